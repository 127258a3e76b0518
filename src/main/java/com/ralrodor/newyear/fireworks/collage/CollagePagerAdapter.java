/*
 * Pager adapter for the collage screen: the caller fixes the page count and titles, and getItem
 * builds a new fragment for each of six fixed positions.
 */
package com.ralrodor.newyear.fireworks.collage;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.grid.fragments.LayoutTabFragment;
import app.grid.fragments.ShapeTabFragment;
import app.grid.fragments.SingleGridFragment;
import app.grid.fragments.SixGridFragment;
import app.grid.fragments.TextureTabFragment;
import app.grid.fragments.TripleGridFragment;

public class CollagePagerAdapter extends FragmentPagerAdapter {

	private final String[] titles;
	private       int      pageCount;

	CollagePagerAdapter(FragmentManager fm , int pageCount , String[] titles) {
		super(fm);
		this.pageCount = pageCount;
		this.titles    = titles;
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// position must be below titles.length, or the lookup throws
		// ArrayIndexOutOfBoundsException.
		return titles[position];
	}

	@Override
	public Fragment getItem(int position) {

		switch (position) {
			case 0 :
				return new SingleGridFragment();
			case 1 :
				return new LayoutTabFragment();
			case 2 :
				return new TripleGridFragment();
			case 3 :
				return new ShapeTabFragment();
			case 4 :
				return new TextureTabFragment();
			case 5 :
				return new SixGridFragment();
		}
		// Only positions 0 to 5 map to a fragment and any other position returns null, so
		// pageCount must not exceed 6 for every page to get one.
		return null;
	}

}
