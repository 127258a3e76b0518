/*
 * Lists this app's saved creations from the device media store and shows them in three tabs
 * (images, GIFs, videos), with an optional banner ad above them. onCreate wires the pager, tabs
 * and buttons, then on a fresh start queries the media store off the main thread and, when that
 * finishes, jumps to the first tab that has files. The tab fragments register back and delete
 * listeners through the setters, and the activity routes the back key and the delete and cancel
 * buttons to the listener of the visible tab. The selected tab position is the only state kept
 * across recreation, through onSaveInstanceState.
 */
package com.ralrodor.newyear.fireworks.activities;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.creations.CreationsFragment;
import app.creations.CreationsFragment2;
import app.creations.GifCreationsFragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.material.tabs.TabLayout;
import com.ralrodor.newyear.fireworks.MediaListHolder;
import com.ralrodor.newyear.fireworks.NonSwipeableViewPager;
import com.ralrodor.newyear.fireworks.R;
import com.ralrodor.newyear.fireworks.application.EditPhotosVideosApplication;

import io.reactivex.Observable;
import app.mainthread.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CreationsActivity extends AppCompatActivity {

    /**
     * Tab index (0 images, 1 GIFs, 2 videos) kept up to date by the tab-selected listener and used
     * by onBackPressed to pick a handler.
     */
    private int currentTab = 0;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Filled only by loadMediaNames and never cleared, so they hold results from the single
     * fresh-start query; they only decide which tab opens first.
     */
    private final ArrayList<String> imageFiles = new ArrayList<>();
    private final ArrayList<String> gifFiles = new ArrayList<>();
    private final ArrayList<String> videoFiles = new ArrayList<>();
    AdView adView;
    FrameLayout adContainer;
    public NonSwipeableViewPager viewPager;
    public TextView deleteCountView;
    public AppCompatImageView deleteButton;
    public AppCompatImageView cancelButton;
    public TextView titleView;
    protected ImagesBackListener imagesBackListener;
    protected GifsBackListener gifsBackListener;
    protected VideosBackListener videosBackListener;
    protected ImagesDeleteListener imagesDeleteListener;
    protected GifsDeleteListener gifsDeleteListener;
    protected VideosDeleteListener videosDeleteListener;
    private TabLayout tabLayout;

    /**
     * Runs on the io scheduler as the map step; returns its argument unchanged so it can sit
     * inside the Rx chain, and its real output is the three file-name lists. Any exception is
     * printed and swallowed, leaving whatever was added before it.
     */
    private String loadMediaNames(String str) {
        try {
            // Matches two bucket names: the creations folder name, and the same name followed by "
            // NL".
            String selection = "bucket_display_name=? OR bucket_display_name=? ";
            String[] selectionArgs = {getString(R.string.app_creations_folder_name) + " NL", getString(R.string.app_creations_folder_name)};

            // Newest first by date taken, so each list keeps that order.
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DISPLAY_NAME}, selection, selectionArgs, MediaStore.Images.Media.DATE_TAKEN + " DESC");
            if (cursor != null) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    String fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    // Extension checks are case-sensitive, so "photo.JPG" lands in no list; other
                    // image types are dropped too.
                    if (fileName.endsWith(".jpg")
                            || fileName.endsWith(".jpeg")
                            || fileName.endsWith(".png")) {
                        imageFiles.add(fileName);
                    } else if (fileName.endsWith(".gif")) {
                        gifFiles.add(fileName);
                    }
                }
                cursor.close();
            }

            // Same selection and buckets as the image query, but against video media; only names
            // ending in ".mp4" are kept.
            cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media.DISPLAY_NAME}, selection, selectionArgs, MediaStore.Video.Media.DATE_TAKEN + " DESC");
            if (cursor != null) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    String fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                    if (fileName.endsWith(".mp4")) {
                        videoFiles.add(fileName);
                    }
                }
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return str;
    }

    /**
     * Emits the single value "files" and completes, so the map step in loadMediaAndSelectTab runs
     * exactly once, followed by onComplete.
     */
    private static Observable<String> createFilesObservable() {
        return Observable.just("files");
    }

    /**
     * Posted from onCreate so the container already has layout params to resize. A null size from
     * the ads manager hides the container instead of loading.
     */
    private void loadBannerAd() {
        AdSize adSize = EditPhotosVideosApplication.getInstance().getAdsManager().getBannerAdSize();
        if(adSize != null) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) adContainer.getLayoutParams();
            // Reserves the banner's height in pixels up front; BannerAdListener attaches the view
            // only after the ad loads.
            layoutParams.height = adSize.getHeightInPixels(getApplicationContext());
            adContainer.setLayoutParams(layoutParams);

            adView = new AdView(getApplicationContext());
            adView.setAdUnitId(getString(R.string.banner_id));
            adView.setAdSize(adSize);
            adView.setAdListener(new BannerAdListener(adContainer, adView));

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The order of addFragment calls fixes the tab positions 0 IMAGE, 1 GIF, 2 VIDEO, which
     * onBackPressed, the delete and cancel buttons, and loadMediaAndSelectTab all rely on.
     */
    private void setupViewPager(ViewPager viewPager) {
        try {
            TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
            CreationsFragment imagesFragment = CreationsFragment.newInstance();
            GifCreationsFragment gifsFragment = GifCreationsFragment.newInstance();
            CreationsFragment2 videosFragment = CreationsFragment2.newInstance();
            tabPagerAdapter.addFragment(imagesFragment, "IMAGE");
            tabPagerAdapter.addFragment(gifsFragment, "GIF");
            tabPagerAdapter.addFragment(videosFragment, "VIDEO");
            viewPager.setAdapter(tabPagerAdapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The disposable joins the composite field. Because of observeOn, onComplete runs on the main
     * thread only after loadMediaNames has filled the lists.
     */
    private void loadMediaAndSelectTab() {
        try {
            disposables.add(createFilesObservable().map(str -> {
                return CreationsActivity.this.loadMediaNames(str);
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<String>() {

                @Override
                protected void onStart() {
                    super.onStart();
                }

                @Override
                public void onNext(String filesOutput) {}

                // Errors are ignored, so a failed query leaves the pager on the tab set in
                // onCreate.
                @Override
                public void onError(Throwable th) {}

                @Override
                public void onComplete() {
                    // Picks the first non-empty category. For example, with 0 images, 3 GIFs and 5
                    // videos it selects tab 1; with nothing found it stays on tab 0.
                    try {
                        if(imageFiles.size() > 0) {
                            viewPager.setCurrentItem(0);
                        } else if(gifFiles.size() > 0) {
                            viewPager.setCurrentItem(1);
                        } else if(videoFiles.size() > 0) {
                            viewPager.setCurrentItem(2);
                        } else {
                            viewPager.setCurrentItem(0);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Implemented by the tab fragments; handleBack returns true when the activity may close, false
     * when the fragment consumed the back press itself.
     */
    public interface ImagesBackListener {
        boolean handleBack();
    }

    public interface GifsBackListener {
        boolean handleBack();
    }

    public interface VideosBackListener {
        boolean handleBack();
    }

    /**
     * cancel is false when the delete button is tapped and true when the cancel button is tapped.
     */
    public interface ImagesDeleteListener {
        void onDeleteClicked(boolean cancel);
    }

    public interface GifsDeleteListener {
        void onDeleteClicked(boolean cancel);
    }

    public interface VideosDeleteListener {
        void onDeleteClicked(boolean cancel);
    }

    public void setImagesBackListener(ImagesBackListener imagesBackListener) {
        this.imagesBackListener = imagesBackListener;
    }

    public void setImagesDeleteListener(ImagesDeleteListener imagesDeleteListener) {
        this.imagesDeleteListener = imagesDeleteListener;
    }

    public void setGifsBackListener(GifsBackListener gifsBackListener) {
        this.gifsBackListener = gifsBackListener;
    }

    public void setGifsDeleteListener(GifsDeleteListener gifsDeleteListener) {
        this.gifsDeleteListener = gifsDeleteListener;
    }

    public void setVideosBackListener(VideosBackListener videosBackListener) {
        this.videosBackListener = videosBackListener;
    }

    public void setVideosDeleteListener(VideosDeleteListener videosDeleteListener) {
        this.videosDeleteListener = videosDeleteListener;
    }

    /**
     * Only finishes the activity when the current tab's handler returns true. If that tab has no
     * registered listener, hasHandledBack stays false and back does nothing.
     */
    @Override
    public void onBackPressed() {
        boolean hasHandledBack = false;
        try {
            if(currentTab == 0) {
                if(imagesBackListener != null) {
                    hasHandledBack = imagesBackListener.handleBack();
                }
            } else if(currentTab == 1) {
                if(gifsBackListener != null) {
                    hasHandledBack = gifsBackListener.handleBack();
                }
            } else {
                if(videosBackListener != null) {
                    hasHandledBack = videosBackListener.handleBack();
                }
            }

            if(hasHandledBack) {
                // Clears the shared media holder before leaving; onCreate recreates it through
                // ensureInstance.
                MediaListHolder.instance = null;
                super.onBackPressed();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView to take effect.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_creations);

        try {
            Bundle extras = getIntent().getExtras();
            boolean shouldLoadBannerAd = false;
            if (extras != null) {
                // The ad is shown only when the launching intent sets "showBannerAd" to true and
                // the app settings allow ad requests; otherwise the container is hidden.
                shouldLoadBannerAd = extras.getBoolean("showBannerAd", false);
            }

            adContainer = findViewById(R.id.adContainerView);
            if(shouldLoadBannerAd) {
                if(EditPhotosVideosApplication.getInstance().getSettings().canRequestAds()) {
                    adContainer.post(() -> loadBannerAd());
                } else {
                    adContainer.setVisibility(View.GONE);
                }
            } else {
                adContainer.setVisibility(View.GONE);
            }

            viewPager = findViewById(R.id.viewpager);
            cancelButton = findViewById(R.id.cancel_image_view);
            deleteCountView = findViewById(R.id.delete_count);
            titleView = findViewById(R.id.textCreation);
            deleteButton = findViewById(R.id.delete);
            setupViewPager(viewPager);
            // With three pages and a limit of 2, every page stays within reach of the visible one,
            // so all three fragments stay created whichever tab is shown.
            viewPager.setOffscreenPageLimit(2);
            viewPager.setPagingEnabled(true);
            MediaListHolder.ensureInstance();
            tabLayout = findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
            // A restored instance reuses the saved tab and skips the media query, so the user's
            // tab is not overridden by the auto-selection.
            if (savedInstanceState != null) {
                currentTab = savedInstanceState.getInt("currentTabPosition");
            } else {
                loadMediaAndSelectTab();
            }
            // On a fresh start this selects tab 0 until the async query completes and may move the
            // pager.
            viewPager.setCurrentItem(currentTab);
            // Added after setupWithViewPager; later pager moves, including the one from
            // onComplete, reach this listener through the linked TabLayout and update currentTab.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    currentTab = tab.getPosition();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Uses the TabLayout's live selection rather than currentTab to choose the
                        // fragment's delete listener.
                        if (tabLayout.getSelectedTabPosition() == 0) {
                            if (imagesDeleteListener != null) {
                                imagesDeleteListener.onDeleteClicked(false);
                            }
                        } else if (tabLayout.getSelectedTabPosition() == 1) {
                            if (gifsDeleteListener != null) {
                                gifsDeleteListener.onDeleteClicked(false);
                            }
                        } else {
                            if (videosDeleteListener != null) {
                                videosDeleteListener.onDeleteClicked(false);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (tabLayout.getSelectedTabPosition() == 0) {
                            if (imagesDeleteListener != null) {
                                imagesDeleteListener.onDeleteClicked(true);
                            }
                        } else if (tabLayout.getSelectedTabPosition() == 1) {
                            if (gifsDeleteListener != null) {
                                gifsDeleteListener.onDeleteClicked(true);
                            }
                        } else {
                            if (videosDeleteListener != null) {
                                videosDeleteListener.onDeleteClicked(true);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The banner is removed from its container before it is destroyed, and the field is
            // nulled so it is not destroyed twice.
            if(adContainer != null) {
                adContainer.removeAllViews();
            }
            if(adView != null) {
                adView.destroy();
                adView = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        try {
            // Same key that onCreate reads back when restoring.
            bundle.putInt("currentTabPosition", currentTab);
            super.onSaveInstanceState(bundle);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists whose indices must stay aligned, so each
     * addFragment adds one entry to both; all fragments are added before the adapter is set on the
     * pager.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return (Fragment) this.fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }
    }

    /**
     * Takes the TabLayout's first child as the strip holding the tab views and makes each tab
     * non-clickable; enableTabs reverses exactly these steps.
     */
    public void disableTabs() {
        LinearLayout linearLayout = (LinearLayout) ((ViewGroup) tabLayout.getChildAt(0));
        linearLayout.setEnabled(false);
        int i = 0;
        while (i < linearLayout.getChildCount()) {
            View v = linearLayout.getChildAt(i);
            v.setClickable(false);
            i++;
        }
    }

    public void enableTabs() {
        LinearLayout linearLayout = (LinearLayout) ((ViewGroup) tabLayout.getChildAt(0));
        linearLayout.setEnabled(true);
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View v = linearLayout.getChildAt(i);
            v.setClickable(true);
        }
    }
}
