/*
 * Maps a page index to a fresh frame-category fragment, and reports the page count and titles
 * passed in at construction. Callers must keep tabCount, the titles array and the six cases of
 * getItem in step.
 */
package com.ralrodor.newyear.fireworks.photoframes;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.torvolin.TorvoLinFragment;
import app.torvolin.BirthdayFragment;
import app.torvolin.FlowerFrameFragment;
import app.torvolin.HoardingFramesFragment;
import app.torvolin.LoveFramesFragment;
import app.torvolin.WeddingFrameFragment;

public class PhotoFramesPagerAdapter extends FragmentPagerAdapter {
    private final int tabCount;
    private final String[] titles;

    PhotoFramesPagerAdapter(final FragmentManager fm, final int tabCount, final String[] titles) {
        super(fm);
        this.tabCount = tabCount;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        // Position must be below titles.length. The page count comes from tabCount rather than
        // titles.length, so a tabCount larger than the array makes this throw
        // ArrayIndexOutOfBoundsException.
        return titles[position];
    }

    @Override
    public Fragment getItem(final int position) {
        // Each call builds a new fragment instance rather than reusing one, and only indices 0 to
        // 5 have a fragment.
        switch (position) {
            case 0:
               return new FlowerFrameFragment();
            case 1:
                return new HoardingFramesFragment();
            case 2:
                return new TorvoLinFragment();
            case 3:
                return new BirthdayFragment();
            case 4:
                return new WeddingFrameFragment();
            case 5:
                return new LoveFramesFragment();

        }
        // Any position outside 0 to 5 falls through to here and yields null.
        return null;
    }


}
