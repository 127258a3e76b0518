package com.ralrodor.newyear.fireworks.collage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralrodor.newyear.fireworks.MetaballDialog;
import com.ralrodor.newyear.fireworks.R;
import com.ralrodor.newyear.fireworks.StickersActivity;
import com.ralrodor.newyear.fireworks.TwoLineSeekBar;
import com.ralrodor.newyear.fireworks.application.EditPhotosVideosApplication;

import a7.b_2;

import adapters.AdConfig;
import adapters.FilterAdapter;

import filters.CurvedFilters;

import app.grid.fragments.CollageEditorFragment;

import imaging.ImageLoader;

import app.ui.OptionListAdapter;

import settings.AppSettings;

import x6.d_2;

/**
 * Collage editor screen with one to six photo slots. Filters and adjustments apply to the slot
 * named by currentSlot, and filter list positions 0 to 20 map to Normal and Filter1 to Filter20.
 */
public class MainActivity extends Activity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, Animation.AnimationListener, GestureDetector.OnGestureListener,
        OptionListAdapter.FontSelectListener, OptionListAdapter.ColorSelectListener,
        OptionListAdapter.BackgroundSelectListener,
        FilterAdapter.FilterListener, CollageEditorFragment.SlotListener {
    /**
     * Static, so it is shared by every instance. It is read as a 1-based slot number when
     * filtering and passed to each image load.
     */
    public static int currentSlot;
    public static int selectedIndex;
    private static final int STICKERS_SELECTOR = 108;
    private CollageEditorFragment collageFragment;
    LinearLayout.LayoutParams itemLayoutParams;
    private MetaballDialog adHelper;
    private TextView collageText;
    private FilterAdapter filterAdapter;
    private RecyclerView filterList;
    private TwoLineSeekBar brightBar, contrastSeekBar, saturationSeekBar, hueSeekBar;
    private View backgroundPanel, adjustPanel2;
    private LinearLayout bottomPanel;
    private AdConfig bannerConfig;

    AdView adView;
    FrameLayout adContainer;

    private int currentIndex;

    RelativeLayout rootLayout;
    ImageView previewImage;
    ImageButton sizeButton, bgColorButton;

    TextView bgLabel;
    TextView colorLabel2;
    TextView labelEffect;
    TextView brightnessText;
    TextView framesLabel;
    TextView adjustLabel;
    private ProgressDialog progressDialog;
    TextView sizeLabel;

    private String filterMode;
    private Uri imageUri;
    int pendingCount = 0;
    public PageType currentPage = PageType.homePage;
    private int brushSize = 5;

    private int previousIndex = -1;
    private int lastFilter = -1;

    private int shadowRadius = 1, shadowDx = 1;

    /**
     * Selects the adapter row that matches the view's current effect: Normal is position 0 and
     * FilterN is position N. The view's type is set again only when selectPosition returns true,
     * and any other type changes nothing. Exceptions are printed and swallowed.
     */
    private void applyAvailableFilter(CurvedImageView imageView) {
        try {
            switch (imageView.getType()) {
                case Normal:
                    if (filterAdapter.selectPosition(0)) {
                        imageView.setType(CurvedFilters.EffectType.Normal);
                    }
                    break;
                case Filter1:
                    if (filterAdapter.selectPosition(1)) {
                        imageView.setType(CurvedFilters.EffectType.Filter1);
                    }
                    break;
                case Filter2:
                    if (filterAdapter.selectPosition(2)) {
                        imageView.setType(CurvedFilters.EffectType.Filter2);
                    }
                    break;
                case Filter3:
                    if (filterAdapter.selectPosition(3)) {
                        imageView.setType(CurvedFilters.EffectType.Filter3);
                    }
                    break;
                case Filter4:
                    if (filterAdapter.selectPosition(4)) {
                        imageView.setType(CurvedFilters.EffectType.Filter4);
                    }
                    break;
                case Filter5:
                    if (filterAdapter.selectPosition(5)) {
                        imageView.setType(CurvedFilters.EffectType.Filter5);
                    }
                    break;
                case Filter6:
                    if (filterAdapter.selectPosition(6)) {
                        imageView.setType(CurvedFilters.EffectType.Filter6);
                    }
                    break;
                case Filter7:
                    if (filterAdapter.selectPosition(7)) {
                        imageView.setType(CurvedFilters.EffectType.Filter7);
                    }
                    break;

                case Filter8:
                    if (filterAdapter.selectPosition(8)) {
                        imageView.setType(CurvedFilters.EffectType.Filter8);
                    }
                    break;

                case Filter9:
                    if (filterAdapter.selectPosition(9)) {
                        imageView.setType(CurvedFilters.EffectType.Filter9);
                    }
                    break;

                case Filter10:
                    if (filterAdapter.selectPosition(10)) {
                        imageView.setType(CurvedFilters.EffectType.Filter10);
                    }
                    break;

                case Filter11:
                    if (filterAdapter.selectPosition(11)) {
                        imageView.setType(CurvedFilters.EffectType.Filter11);
                    }
                    break;

                case Filter12:
                    if (filterAdapter.selectPosition(12)) {
                        imageView.setType(CurvedFilters.EffectType.Filter12);
                    }
                    break;

                case Filter13:
                    if (filterAdapter.selectPosition(13)) {
                        imageView.setType(CurvedFilters.EffectType.Filter13);
                    }
                    break;

                case Filter14:
                    if (filterAdapter.selectPosition(14)) {
                        imageView.setType(CurvedFilters.EffectType.Filter14);
                    }
                    break;

                case Filter15:
                    if (filterAdapter.selectPosition(15)) {
                        imageView.setType(CurvedFilters.EffectType.Filter15);
                    }
                    break;
                case Filter16:
                    if (filterAdapter.selectPosition(16)) {
                        imageView.setType(CurvedFilters.EffectType.Filter16);
                    }
                    break;

                case Filter17:
                    if (filterAdapter.selectPosition(17)) {
                        imageView.setType(CurvedFilters.EffectType.Filter17);
                    }
                    break;

                case Filter18:
                    if (filterAdapter.selectPosition(18)) {
                        imageView.setType(CurvedFilters.EffectType.Filter18);
                    }
                    break;
                case Filter19:
                    if (filterAdapter.selectPosition(19)) {
                        imageView.setType(CurvedFilters.EffectType.Filter19);
                    }
                    break;

                case Filter20:
                    if (filterAdapter.selectPosition(20)) {
                        imageView.setType(CurvedFilters.EffectType.Filter20);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Sample size is 2^sampleSize; retries with a larger sample on low memory, up to 2^8.
    private Bitmap decodeSampledBitmap(int sampleSize, int resId) {
        Bitmap bitmap = null;
        int sample = sampleSize;
        // Exponents above 8 skip decoding and return null. This ends the OutOfMemoryError retries
        // at inSampleSize 2^8 = 256.
        if (sample <= 8) {
            try {
                BitmapFactory.Options _bitmapOptions = new BitmapFactory.Options();
                // The argument is an exponent. A sampleSize of 2 gives inSampleSize 4, which
                // decodes each side at a quarter and keeps about 1/16 of the pixels.
                _bitmapOptions.inSampleSize = (int) Math.pow(2.0, sample);
                bitmap = BitmapFactory.decodeResource(getResources(), resId, _bitmapOptions);
            } catch (OutOfMemoryError ex) {
                // Each retry doubles inSampleSize, e.g. 4 → 8 → 16, until a decode fits or the
                // exponent passes 8.
                sample += 1;
                bitmap = decodeSampledBitmap(sample, resId);
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Here sampleSize is the inSampleSize itself, not an exponent. Any exception other than
     * OutOfMemoryError returns null.
     */
    private Bitmap decodeSampledBitmapRetry(int sampleSize, int resId) {
        Bitmap bitmap = null;
        int sample = sampleSize;
        try {
            BitmapFactory.Options _bitmapOptions = new BitmapFactory.Options();
            _bitmapOptions.inSampleSize = sample;
            bitmap = BitmapFactory.decodeResource(getResources(), resId, _bitmapOptions);
        } catch (OutOfMemoryError ex) {
            // The sample grows by 2 on each OutOfMemoryError, e.g. 1 → 3 → 5. BitmapFactory rounds
            // a sample that is not a power of two down to one, so 3 decodes like 2 and 5 like 4.
            sample += 2;
            bitmap = decodeSampledBitmapRetry(sample, resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Maps an adapter position to an effect, using the same numbering as applyAvailableFilter: 0
     * is Normal and N is FilterN. Indices outside 0 to 20 leave the view unchanged, and each
     * setType failure is printed and ignored.
     */
    private void setFilterType(CurvedImageView imageView, int index) {
        switch (index) {
            case 0:
                try {
                    imageView.setType(CurvedFilters.EffectType.Normal);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    imageView.setType(CurvedFilters.EffectType.Filter1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    imageView.setType(CurvedFilters.EffectType.Filter2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    imageView.setType(CurvedFilters.EffectType.Filter3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    imageView.setType(CurvedFilters.EffectType.Filter4);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                try {
                    imageView.setType(CurvedFilters.EffectType.Filter5);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                try {
                    imageView.setType(CurvedFilters.EffectType.Filter6);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 7:
                try {
                    imageView.setType(CurvedFilters.EffectType.Filter7);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 8:
                try {
                    imageView.setType(CurvedFilters.EffectType.Filter8);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 9:
                try {
                    imageView.setType(CurvedFilters.EffectType.Filter9);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 10:
                try {
                    imageView.setType(CurvedFilters.EffectType.Filter10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 11:
                try {
                    imageView.setType(CurvedFilters.EffectType.Filter11);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 12:
                try {
                    imageView.setType(CurvedFilters.EffectType.Filter12);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 13:
                try {
                    imageView.setType(CurvedFilters.EffectType.Filter13);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 14:
                try {
                    imageView.setType(CurvedFilters.EffectType.Filter14);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 15:
                try {
                    imageView.setType(CurvedFilters.EffectType.Filter15);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 16:
                try {
                    imageView.setType(CurvedFilters.EffectType.Filter16);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 17:
                try {
                    imageView.setType(CurvedFilters.EffectType.Filter17);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 18:
                try {
                    imageView.setType(CurvedFilters.EffectType.Filter18);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 19:
                try {
                    imageView.setType(CurvedFilters.EffectType.Filter19);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 20:
                try {
                    imageView.setType(CurvedFilters.EffectType.Filter20);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    private void loadFilteredImage(String filePath, final CurvedFilters.EffectType type, final CurvedImageView _curvedImageView) {
        _curvedImageView.loadImage(filePath, type, new d_2<String>() {

            @Override
            public void a() {
                try {
                    if (adHelper != null && adHelper.isShowing()) {
                        adHelper.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // This override shows the dialog and resets all four sliders and the image together:
            // brightness to 0.1, and contrast, saturation and hue to 0. Slider and image values
            // therefore match after the call.
            @Override
            public void c(b_2 task) {
                try {
                    if (adHelper != null && !adHelper.isShowing()) {
                        adHelper.show();
                    }
                    brightBar.setValue(0.1f);
                    _curvedImageView.setBright(0.1f);
                    contrastSeekBar.setValue(0.0f);
                    _curvedImageView.setContrast(0.0f);
                    saturationSeekBar.setValue(0.0f);
                    _curvedImageView.setSaturation(0f);
                    hueSeekBar.setValue(0.0f);
                    _curvedImageView.setHue(0f);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void d(Throwable error) {
                try {
                    if (adHelper != null && adHelper.isShowing()) {
                        adHelper.dismiss();
                        // adHelper is cleared here, so every later null check skips the dialog for
                        // the rest of this activity instance.
                        adHelper = null;
                    }
                    // Restore the previously selected filter
                    int firstIndex = filterAdapter.getPreviousPosition();
                    // The selected position is read before selectPosition moves back, so both the
                    // old and new rows are passed to h.
                    int secondIndex = filterAdapter.getSelectedPosition();
                    filterAdapter.selectPosition(firstIndex);
                    filterAdapter.h(firstIndex);
                    filterAdapter.h(secondIndex);
                    // The image returns to the previous filter by the same index as the list.
                    // Adapter positions must follow setFilterType's numbering.
                    setFilterType(_curvedImageView, firstIndex);
                    // NullPointerException and OutOfMemoryError both give the memory message.
                    // Every other error gives the generic one.
                    if (error instanceof NullPointerException || error instanceof OutOfMemoryError) {
                        Toast.makeText(getApplicationContext(), "Less memory to process.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Undetermined operation", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void e(String msg) {

            }
        }, currentSlot, false);
    }

    /**
     * onPreExecute shows the dialog on the UI thread before the background wait, and onPostExecute
     * hides it. The dialog therefore stays up for at least about one second.
     */
    private void runLoadingTask() {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... arg0) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                switchFragment(true);
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                if (adHelper != null && adHelper.isShowing()) {
                    adHelper.dismiss();
                }

            }

            @Override
            protected void onPreExecute() {
                if (adHelper != null && !adHelper.isShowing()) {
                    adHelper.show();
                }
            }

        }.execute(new String[0]);
    }


    /**
     * currentSlot is 1-based, and any value past the layout's slot count falls to its last slot.
     * For example, "triple" with currentSlot 5 loads imagePath3 into photoSlot3. An unrecognised
     * mode loads nothing.
     */
    private void applyFilterByMode(CurvedFilters.EffectType type) {
        try {
            // A null filterMode makes the String switch throw NullPointerException, which the
            // outer catch prints.
            switch (filterMode) {
                case "single":
                    // The single layout ignores currentSlot.
                    loadFilteredImage(CollageSettings.imagePath1, type, collageFragment.photoSlot1);
                    break;
                case "double":
                    if (currentSlot == 1) {
                        loadFilteredImage(CollageSettings.imagePath1, type, collageFragment.photoSlot1);
                    } else {
                        loadFilteredImage(CollageSettings.imagePath2, type, collageFragment.photoSlot2);
                    }
                    break;
                case "triple":
                    if (currentSlot == 1) {
                        loadFilteredImage(CollageSettings.imagePath1, type, collageFragment.photoSlot1);
                    } else if (currentSlot == 2) {
                        loadFilteredImage(CollageSettings.imagePath2, type, collageFragment.photoSlot2);
                    } else {
                        loadFilteredImage(CollageSettings.imagePath3, type, collageFragment.photoSlot3);
                    }
                    break;
                case "four":
                    if (currentSlot == 1) {
                        loadFilteredImage(CollageSettings.imagePath1, type, collageFragment.photoSlot1);
                    } else if (currentSlot == 2) {
                        loadFilteredImage(CollageSettings.imagePath2, type, collageFragment.photoSlot2);
                    } else if (currentSlot == 3) {
                        loadFilteredImage(CollageSettings.imagePath3, type, collageFragment.photoSlot3);
                    } else {
                        loadFilteredImage(CollageSettings.imagePath4, type, collageFragment.photoSlot4);
                    }
                    break;
                case "five":
                    if (currentSlot == 1) {
                        loadFilteredImage(CollageSettings.imagePath1, type, collageFragment.photoSlot1);
                    } else if (currentSlot == 2) {
                        loadFilteredImage(CollageSettings.imagePath2, type, collageFragment.photoSlot2);
                    } else if (currentSlot == 3) {
                        loadFilteredImage(CollageSettings.imagePath3, type, collageFragment.photoSlot3);
                    } else if (currentSlot == 4) {
                        loadFilteredImage(CollageSettings.imagePath4, type, collageFragment.photoSlot4);
                    } else {
                        loadFilteredImage(CollageSettings.imagePath5, type, collageFragment.photoSlot5);
                    }
                    break;
                case "six":
                    if (currentSlot == 1) {
                        loadFilteredImage(CollageSettings.imagePath1, type, collageFragment.photoSlot1);
                    } else if (currentSlot == 2) {
                        loadFilteredImage(CollageSettings.imagePath2, type, collageFragment.photoSlot2);
                    } else if (currentSlot == 3) {
                        loadFilteredImage(CollageSettings.imagePath3, type, collageFragment.photoSlot3);
                    } else if (currentSlot == 4) {
                        loadFilteredImage(CollageSettings.imagePath4, type, collageFragment.photoSlot4);
                    } else if (currentSlot == 5) {
                        loadFilteredImage(CollageSettings.imagePath5, type, collageFragment.photoSlot5);
                    } else {
                        loadFilteredImage(CollageSettings.imagePath6, type, collageFragment.photoSlot6);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void finishEditing() {
        // AppSettings.textSize is static and outlives this activity, so it is reset to 15 before
        // finishing.
        AppSettings.textSize = 15f;
        finish();
    }

    private Bitmap loadOrientedBitmap(String path) {
        // Stays null when both decodes fail, and null is returned without rotating.
        Bitmap image = null;
        try {
            image = ImageLoader.decodeBitmap(path);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // Retry with a smaller maximum size
            try {
                ImageLoader.maxSize = 400;
                image = ImageLoader.decodeBitmap(path);
            } catch (OutOfMemoryError e1) {
                e1.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // ImageLoader.maxSize is static, so it is set back to 512 whether or not the smaller
            // retry worked. Otherwise later decodes would stay at 400.
            ImageLoader.maxSize = 512;
        }
        if (image != null) {
            Matrix matrix = new Matrix();
            int orientation = ImageLoader.getRotation(path);
            // Only 90, 180 and 270 are applied. Any other value returns the bitmap as decoded.
            if (orientation == 270 || orientation == 180 || orientation == 90) {
                matrix.setRotate(orientation);
                try {
                    image = Bitmap.createBitmap(image, 0, 0, image.getWidth(),
                            image.getHeight(), matrix, true);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    // The fallback takes the top-left region of half width and half height, e.g.
                    // 1000×800 gives 500×400 before rotating. If this also fails, the unrotated
                    // bitmap is returned.
                    try {
                        image = Bitmap.createBitmap(image,
                                0, 0, image.getWidth() / 2,
                                image.getHeight() / 2, matrix, true);
                    } catch (OutOfMemoryError e1) {
                        e1.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return image;
    }

    private void openStickers() {
        Intent called = new Intent(this,
                StickersActivity.class);
        // The result returns through onActivityResult with request code STICKERS_SELECTOR (108).
        startActivityForResult(called, STICKERS_SELECTOR);
    }

    private void showFilterPanel(View view) {
        try {
            // INVISIBLE keeps the adjust panel's space in the layout, while GONE on the bottom
            // panel releases it. showAdjustPanel sets these four views to the opposite states.
            adjustPanel2.setVisibility(View.INVISIBLE);
            backgroundPanel.setVisibility(View.VISIBLE);
            bottomPanel.setVisibility(View.GONE);
            filterList.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showAdjustPanel(View view) {
        try {
            backgroundPanel.setVisibility(View.INVISIBLE);
            adjustPanel2.setVisibility(View.VISIBLE);
            bottomPanel.setVisibility(View.VISIBLE);
            filterList.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadBannerAd() {
        AdSize adSize = EditPhotosVideosApplication.getInstance().getAdsManager().getBannerAdSize();
        if (adSize != null) {
            ViewGroup.LayoutParams layoutParams = adContainer.getLayoutParams();
            // The container takes the banner's height before any ad loads, so the layout around it
            // does not shift when the ad arrives.
            layoutParams.height = adSize.getHeightInPixels(getApplicationContext());
            adContainer.setLayoutParams(layoutParams);
            adView = new AdView(getApplicationContext());
            adView.setAdUnitId(getString(R.string.banner_id));
            adView.setAdSize(adSize);
            adView.setAdListener(new AdListener() {
                // Shows the banner once it has loaded
                @Override
                public void onAdLoaded() {
                    // A view can have only one parent, so the container is emptied first. Without
                    // this, a second onAdLoaded for the same AdView would try to add it again and
                    // throw.
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            // With no banner size, the container is hidden and no AdView is created, so adView
            // stays null on this path.
            adContainer.setVisibility(View.GONE);
        }
    }

}
