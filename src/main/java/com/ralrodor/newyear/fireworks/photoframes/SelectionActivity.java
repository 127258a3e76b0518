/*
 * Shows six frame categories as swipeable pages under a row of coloured clip titles, and loads a
 * banner ad when the app's settings allow it. onCreate fills a TabPagerAdapter with one fragment
 * per category, taken from PhotoFramesPagerAdapter.getItem. onFrameSelected stores the chosen
 * frame's position and category, then opens GalleryActivity. onActivityResult, on request code 1
 * with an OK result, forwards the returned image URI together with those stored values to
 * FramesSelectedActivity. The ad view is built after onCreate returns and is destroyed in
 * onDestroy.
 */
package com.ralrodor.newyear.fireworks.photoframes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.ralrodor.newyear.fireworks.MagicIndicator;
import com.ralrodor.newyear.fireworks.R;
import com.ralrodor.newyear.fireworks.application.EditPhotosVideosApplication;
import com.ralrodor.newyear.fireworks.PagerIndicator;
import com.ralrodor.newyear.fireworks.custom_galry_multiple.GalleryActivity;
import com.ralrodor.newyear.fireworks.PagerTitleView;
import com.ralrodor.newyear.fireworks.LinePagerIndicator;
import com.ralrodor.newyear.fireworks.ClipTitleView;
import com.ralrodor.newyear.fireworks.CommonNavigator;
import com.ralrodor.newyear.fireworks.ObservableAdapter;
import app.ui.TabPagerAdapter;
import com.ralrodor.newyear.fireworks.DensityUtil;
import com.ralrodor.newyear.fireworks.ViewPagerHelper;

import adapter.FrameAdapter;

/**
 * selectedPosition and selectedCategory are shared state, written by onFrameSelected and read
 * later by onActivityResult.
 */
public class SelectionActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener, FrameAdapter.FrameSelectListener {

    /**
     * The order is load-bearing: index i picks the title colour in createItem and the
     * fragment in PhotoFramesPagerAdapter.getItem, so reordering here needs the same change in
     * both.
     */
    private final String[] categories = {"FLOWERS","HOARDING","BEACH","BIRTHDAY","WEDDING", "LOVE"};
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    /**
     * Holds 0 and null until onFrameSelected first runs, and onActivityResult sends whatever is
     * stored at that moment.
     */
    private int selectedPosition;
    private String selectedCategory;


    //banner ad
    AdView adView;
    /**
     * Looked up in onCreate before the post that calls loadBannerAd. It stays null if setup throws
     * earlier, which is why onDestroy checks it.
     */
    FrameLayout adContainer;

    /**
     * Sizes the container to the banner's height before the ad is built. A null size from the ads
     * manager hides the container instead of loading anything.
     */
    private void loadBannerAd() {
        AdSize adSize = EditPhotosVideosApplication.getInstance().getAdsManager().getBannerAdSize();

        if (adSize != null) {
            ViewGroup.LayoutParams layoutParams = adContainer.getLayoutParams();
            // getHeightInPixels converts the ad size to pixels for this device, so the container
            // matches the banner exactly.
            layoutParams.height = adSize.getHeightInPixels(getApplicationContext());
            adContainer.setLayoutParams(layoutParams);

            // Built with the application context rather than the activity.
            adView = new AdView(getApplicationContext());
            adView.setAdUnitId(getString(R.string.banner_id));
            adView.setAdSize(adSize);
            // The listener keeps adContainer and adView.
            adView.setAdListener(new BannerAdListener(adContainer, adView));

            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
        } else {
            // GONE removes the container from the layout, so no blank strip is left where the ad
            // would be.
            adContainer.setVisibility(View.GONE);
        }
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab positions are used directly as page indices.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // The position and category forwarded here are the ones stored by the last
            // onFrameSelected call.
            if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
                Uri selectedImage = data.getData();
                // A null URI does nothing and shows no toast.
                if(selectedImage!=null) {
                    Intent selectedFramesIntent = new Intent(getApplicationContext(), FramesSelectedActivity.class);
                    selectedFramesIntent.putExtra("uri", selectedImage.toString());
                    selectedFramesIntent.putExtra("position", selectedPosition);
                    selectedFramesIntent.putExtra("is_uri",true);
                    selectedFramesIntent.putExtra("from", selectedCategory);
                    startActivity(selectedFramesIntent);
                }
            } else {
                // This toast shows for any other request code, a non-OK result or missing data,
                // not only for a cancelled pick.
                Toast.makeText(this,"You haven't picked Image",Toast.LENGTH_LONG).show();
            }
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this,"Something went wrong",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the status bar for this screen before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.selection_lay);
        // Any exception during setup is only logged, which can leave the pager or the ad unset.
        try {
            MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
            viewPager = (ViewPager) findViewById(R.id.pager);

            CommonNavigator commonNavigator = new CommonNavigator(this, true);
            commonNavigator.setSkimOver(true);
            commonNavigator.setAdapter(new ObservableAdapter() {
                @Override
                public int getCount() {
                    // Six titles, one per entry of categories.
                    return categories.length;
                }

                @Override
                public PagerIndicator createHeaderView(Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    float navigatorHeight = context.getResources().getDimension(R.dimen.common_navigator_height);
                    float borderWidth = DensityUtil.dipToPx(context, 1.0);
                    // Worked example: with a 40px navigator height and a 1dp border of 3px, the
                    // line height is 40 - 2*3 = 34px and the round radius is 34/2.2 ≈ 15.5px.
                    float lineHeight = navigatorHeight - 2 * borderWidth;
                    indicator.setLineHeight(lineHeight);
                    indicator.setRoundRadius(lineHeight / 2.2f);
                    indicator.setYOffset(0);
                    indicator.setColors(getResources().getColor(R.color.theme_color));
                    return indicator;
                }

                @Override
                public PagerTitleView createItem(Context context, final int f) {
                    ClipTitleView clipTitleView = new ClipTitleView(context);

                    if(f==0){
                        clipTitleView.setText(categories[0]);
                        clipTitleView.setTextColor(getResources().getColor(R.color.my_color_1));
                    }

                    if(f==1){
                        clipTitleView.setText(categories[1]);
                        clipTitleView.setTextColor(getResources().getColor(R.color.my_color_13));
                    }

                    if(f==2){
                        clipTitleView.setText(categories[2]);
                        clipTitleView.setTextColor(getResources().getColor(R.color.meterial15));
                    }

                    if(f==3){
                        clipTitleView.setText(categories[3]);
                        clipTitleView.setTextColor(getResources().getColor(R.color.my_color_2));
                    }

                    if(f==4){
                        clipTitleView.setText(categories[4]);
                        clipTitleView.setTextColor(getResources().getColor(R.color.my_color_16));
                    }

                    if(f==5){
                        clipTitleView.setText(categories[5]);
                        clipTitleView.setTextColor(getResources().getColor(R.color.my_color_3));
                    }

                    clipTitleView.setClipColor(Color.WHITE);
                    clipTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a title jumps the pager to the same index, keeping the title
                            // order and page order aligned.
                            viewPager.setCurrentItem(f);
                        }
                    });
                    return clipTitleView;
                }
            });

            pagerAdapter =new TabPagerAdapter(getSupportFragmentManager());
            for (int i = 0; i < categories.length; i++) {
                Bundle bundle = new Bundle();
                bundle.putString("category_name",categories[i]);
                bundle.putInt("columns" ,2);
                bundle.putInt("position",i);
                // This adapter serves here only as a source for getItem(i). Since getItem returns
                // a new fragment for index i, page i pairs categories[i] with the matching
                // fragment.
                PhotoFramesPagerAdapter photoFramesPagerAdapter = new PhotoFramesPagerAdapter(getSupportFragmentManager(), categories.length, categories);
                Fragment f = photoFramesPagerAdapter.getItem(i);
                pagerAdapter.addFragment(f, categories[i]);
            }
            // The adapter is set only after all six fragments have been added.
            viewPager.setAdapter(pagerAdapter);

            magicIndicator.setNavigator(commonNavigator);
            ViewPagerHelper.bind(magicIndicator, viewPager);

            // ViewPager keeps up to 3 pages alive on each side of the current one. For example,
            // from page 2 that covers indices -1 to 5, so all six pages stay alive.
            viewPager.setOffscreenPageLimit(3);


            //banner ad
            adContainer = findViewById(R.id.adContainerView);
            if (EditPhotosVideosApplication.getInstance().getSettings().canRequestAds()) {
                // post queues loadBannerAd to run on the UI thread after onCreate returns. When
                // ads may not be requested, the container is left as the layout defines it.
                adContainer.post(this::loadBannerAd);
            }




        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Views are cleared from the container before the ad is destroyed.
            if (adContainer != null) {
                adContainer.removeAllViews();
            }
            if (adView != null) {
                adView.destroy();
                // Nulling the field makes a repeated cleanup skip destroy.
                adView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFrameSelected(int pos, String category)
    {

        // Stored before the gallery is launched, so a later onActivityResult can forward the same
        // frame and category.
        selectedPosition=pos;
        selectedCategory = category;

       // Opened with startActivity and no request code, passing a photo_frames flag, the frame
       // position and the category name as extras.
       Intent intent = new Intent(getApplicationContext(),GalleryActivity.class);
       intent.putExtra("photo_frames",true);
       intent.putExtra("position",pos);
       intent.putExtra("whichFrame",selectedCategory);
       startActivity(intent);
    }
}
