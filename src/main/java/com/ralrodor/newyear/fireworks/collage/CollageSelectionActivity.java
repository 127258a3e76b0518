/*
 * Shows collage frame categories as six tabs: a custom navigator bar with a line indicator sits
 * above a ViewPager whose pages come from CollagePagerAdapter, and tapping a title moves the pager
 * to that page. A frame chosen on a page comes back through onFrameSelected, which opens
 * GalleryActivity in collage mode. A banner is requested only when the consent manager allows it.
 * It is sized from the shared AdsManager, attached by BannerAdListener once loaded, and destroyed
 * in onDestroy.
 */
package com.ralrodor.newyear.fireworks.collage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.ralrodor.newyear.fireworks.MagicIndicator;
import com.ralrodor.newyear.fireworks.PagerIndicator;
import com.ralrodor.newyear.fireworks.PagerTitleView;
import com.ralrodor.newyear.fireworks.R;
import com.ralrodor.newyear.fireworks.ClipTitleView;
import com.ralrodor.newyear.fireworks.CommonNavigator;
import com.ralrodor.newyear.fireworks.DensityUtil;
import com.ralrodor.newyear.fireworks.LinePagerIndicator;
import com.ralrodor.newyear.fireworks.ObservableAdapter;
import com.ralrodor.newyear.fireworks.ViewPagerHelper;
import com.ralrodor.newyear.fireworks.application.EditPhotosVideosApplication;
import com.ralrodor.newyear.fireworks.custom_galry_multiple.GalleryActivity;

import adapter.FrameAdapter;
import app.ui.TabPagerAdapter;

public class CollageSelectionActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener, FrameAdapter.FrameSelectListener {

    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    AdView adView;
    FrameLayout adContainer;
    /**
     * The order of this array sets the tab count, the title text and colour per index, and the
     * page order, so title i and page i always match.
     */
    private String[] categoryNames = {"SINGLE", "DOUBLE", "TRIPLE", "FOUR", "FIVE", "SIX"};

    /**
     * The container is given the ad's pixel height before the AdView exists, so the space is
     * reserved while the ad loads; BannerAdListener adds the view only after a successful load. A
     * null size from AdsManager hides the container instead.
     */
    private void loadBannerAd() {
        AdSize adSize = EditPhotosVideosApplication.getInstance().getAdsManager().getBannerAdSize();
        if (adSize != null) {
            ViewGroup.LayoutParams params = adContainer.getLayoutParams();
            params.height = adSize.getHeightInPixels(getApplicationContext());
            adContainer.setLayoutParams(params);

            adView = new AdView(getApplicationContext());
            adView.setAdUnitId(getString(R.string.banner_id));
            adView.setAdSize(adSize);
            adView.setAdListener(new BannerAdListener(adContainer, adView));

            AdRequest request = new AdRequest.Builder().build();
            adView.loadAd(request);

        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.selection_lay);
        CommonNavigator commonNavigator;
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) findViewById(R.id.pager);
        commonNavigator = new CommonNavigator(this, true);
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new ObservableAdapter() {
            @Override
            public int getCount() {
                return categoryNames.length;
            }

            @Override
            public PagerIndicator createHeaderView(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // The indicator height is the navigator height minus twice the pixel value of 1
                // dp. For example, with a 40 px dimension and dipToPx returning 2, the height is
                // 36 and the radius is 36 / 2.2, about 16.4, which rounds the ends into a pill.
                float dimension =
                        context.getResources().getDimension(R.dimen.common_navigator_height) - (DensityUtil.dipToPx(context, 1.0) * 2.0f);
                linePagerIndicator.setLineHeight(dimension);
                linePagerIndicator.setRoundRadius(dimension / 2.2f);
                linePagerIndicator.setYOffset(0.0f);
                linePagerIndicator.setColors(getResources().getColor(R.color.theme_color));
                return linePagerIndicator;
            }

            @Override
            public PagerTitleView createItem(Context context, final int i) {
                // getCount returns 6, so i is always 0 to 5 and each index gets its own name and
                // colour. The click handler captures i so tapping a title jumps the pager to the
                // same index.
                ClipTitleView dummyPagerTitleView = new ClipTitleView(context);
                if (i == 0) {
                    dummyPagerTitleView.setText(categoryNames[0]);
                    dummyPagerTitleView.setTextColor(getResources().getColor(R.color.my_color_1));
                }
                if (i == 1) {
                    dummyPagerTitleView.setText(categoryNames[1]);
                    dummyPagerTitleView.setTextColor(getResources().getColor(R.color.my_color_13));
                }
                if (i == 2) {
                    dummyPagerTitleView.setText(categoryNames[2]);
                    dummyPagerTitleView.setTextColor(getResources().getColor(R.color.meterial15));
                }
                if (i == 3) {
                    dummyPagerTitleView.setText(categoryNames[3]);
                    dummyPagerTitleView.setTextColor(getResources().getColor(R.color.my_color_2));
                }
                if (i == 4) {
                    dummyPagerTitleView.setText(categoryNames[4]);
                    dummyPagerTitleView.setTextColor(getResources().getColor(R.color.my_color_16));
                }
                if (i == 5) {
                    dummyPagerTitleView.setText(categoryNames[5]);
                    dummyPagerTitleView.setTextColor(getResources().getColor(R.color.my_color_3));
                }

                dummyPagerTitleView.setClipColor(Color.WHITE);
                dummyPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(i);
                    }
                });
                return dummyPagerTitleView;
            }
        });

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // Each pass takes fragment i from a CollagePagerAdapter and adds it with categoryNames[i]
        // as title, so the pager's page order follows the array.
        for (int i = 0; i < categoryNames.length; i++) {
            Bundle bundle = new Bundle();
            bundle.putString("category_name", categoryNames[i]);
            bundle.putInt("columns", 2);
            bundle.putInt("position", i);
            CollagePagerAdapter collagePagerAdapter = new CollagePagerAdapter(getSupportFragmentManager(), 6, categoryNames);
            pagerAdapter.addFragment(collagePagerAdapter.getItem(i), categoryNames[i]);
        }
        viewPager.setAdapter(this.pagerAdapter);

        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // ViewPager keeps up to three pages on each side of the current one alive, so nearby pages
        // are not rebuilt when swiping.
        viewPager.setOffscreenPageLimit(3);

        adContainer = findViewById(R.id.adContainerView);
        if (EditPhotosVideosApplication.getInstance().getSettings().canRequestAds()) {
            // Posting defers the ad request until after onCreate returns, running it on the UI
            // thread once the queued work ahead of it is done.
            adContainer.post(this::loadBannerAd);
        }
    }

    @Override
    protected void onDestroy() {
        // The AdView is removed from its parent before being destroyed, and the field is nulled so
        // a repeated call skips destroy; any exception here is only printed.
        super.onDestroy();
        try {
            if (adContainer != null) {
                adContainer.removeAllViews();
            }

            if (adView != null) {
                adView.destroy();
                adView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFrameSelected(int index, String name) {
        Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
        intent.putExtra("collage", true);
        intent.putExtra("position", index);
        intent.putExtra("whichFrame", name);
        startActivity(intent);
    }


    /**
     * Required by TabLayout.OnTabSelectedListener; unselect and reselect need no action here.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
