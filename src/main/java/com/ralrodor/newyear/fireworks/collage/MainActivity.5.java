package com.ralrodor.newyear.fireworks.collage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.ads.AdView;
import com.ralrodor.newyear.fireworks.AssetResourceIds;
import com.ralrodor.newyear.fireworks.R;
import com.ralrodor.newyear.fireworks.StickerView2;
import com.ralrodor.newyear.fireworks.TwoLineSeekBar;
import com.ralrodor.newyear.fireworks.new_sticker_view.StickerView;

import app.grid.fragments.CollageEditorFragment;

import app.ui.OptionListAdapter;

import effects.EffectSettings;
import effects.FilterAdapter;

import imagefilters.CurvedFilters;

import stickers.ImageSticker;

/**
 * Collage editor screen with photo slots numbered 1 to 6. It answers slot events from
 * CollageEditorFragment, keeps the adjust sliders in step with the selected slot, and adds
 * stickers returned by the picker.
 */
public class MainActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, Animation.AnimationListener, GestureDetector.OnGestureListener, OptionListAdapter.FontSelectListener, OptionListAdapter.ColorSelectListener, OptionListAdapter.BackgroundSelectListener, FilterAdapter.FilterListener, CollageEditorFragment.SlotListener {


    /**
     * Results come through onActivityResult only under this code, and any other code adds no
     * sticker.
     */
    private static final int PIP_STICKER_REQUEST_CODE = 108;
    /**
     * Static, so the selected slot number is shared by every instance and outlives this activity.
     */
    public static int currentSlot;
    int pendingCount = 0;

    private CollageEditorFragment collageFragment;
    private RecyclerView colorEffectsPanel;
    private RecyclerView frameList;
    LinearLayout.LayoutParams iconLayoutParams;
    private Animation fadeInAnim;
    private Animation fadeOutAnim;
    public StickerView2 editOverlay;
    LinearLayout sizePanel;
    RecyclerView colorList;
    RelativeLayout bottomBar;
    private TwoLineSeekBar brightBar;
    private TwoLineSeekBar contrastSeekBar;
    private TwoLineSeekBar saturationSeekBar;
    private RecyclerView backgroundPanel;
    private TwoLineSeekBar hueSeekBar;
    private ConstraintLayout adjustPanel;
    /**
     * Saved effect settings waiting for the matching slot view to load. Each is applied once in
     * onSlotLoaded and then set to null.
     */
    private EffectSettings slot1Settings;
    private EffectSettings slot2Settings;
    private EffectSettings slot3Settings;
    private EffectSettings slot4Settings;
    private EffectSettings slot5Settings;
    private EffectSettings slot6Settings;
    AdView adView;
    private int screenHeight;
    private int screenWidth;
    RelativeLayout rootLayout;
    ImageView mainImageView;
    ImageButton bgColorButton;
    Animation buttonPressAnimation;
    ImageButton sizeButton;
    ImageButton framesButton;
    TextView sizeLabel;
    ImageButton overlayButton;
    TextView framesLabel;
    ImageButton adjustButton;
    TextView bgColorText;
    ImageButton backgroundButton;
    TextView collageText;
    TextView bgLabel;
    public ImageButton colorButton;
    TextView colorLabel2;
    TextView adjustLabel;
    private StickerView stickerView;
    public PageType currentPage = PageType.homePage;
    /**
     * -16777216 is 0xFF000000, opaque black in ARGB.
     */
    private int selectedColor = -16777216;

    @Override
    public void onSlotPicked(int value) {
        try {
            // currentSlot is updated even for numbers outside 1 to 6, which otherwise change
            // nothing.
            currentSlot = value;
            switch (value) {
                case 1:
                    // Each slot has its own try block, so a missing slot view prints a stack trace
                    // and stops updating the sliders at that point.
                    try {

                        applyAvailableFilter(collageFragment.photoSlot1);
                        // The slot stores each adjustment at one tenth of the slider scale, so it
                        // is multiplied by 10 for display. A brightness of 0.1 shows as 1.
                        brightBar.setValue(collageFragment.photoSlot1.getBright() * 10);
                        contrastSeekBar.setValue(collageFragment.photoSlot1.getContrast() * 10);
                        saturationSeekBar.setValue(collageFragment.photoSlot1.getSaturation() * 10);
                        hueSeekBar.setValue(collageFragment.photoSlot1.getHue() * 10);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {

                        applyAvailableFilter(collageFragment.photoSlot2);
                        brightBar.setValue(collageFragment.photoSlot2.getBright() * 10);
                        contrastSeekBar.setValue(collageFragment.photoSlot2.getContrast() * 10);
                        saturationSeekBar.setValue(collageFragment.photoSlot2.getSaturation() * 10);
                        hueSeekBar.setValue(collageFragment.photoSlot2.getHue() * 10);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    try {

                        applyAvailableFilter(collageFragment.photoSlot3);
                        brightBar.setValue(collageFragment.photoSlot3.getBright() * 10);
                        contrastSeekBar.setValue(collageFragment.photoSlot3.getContrast() * 10);
                        saturationSeekBar.setValue(collageFragment.photoSlot3.getSaturation() * 10);
                        hueSeekBar.setValue(collageFragment.photoSlot3.getHue() * 10);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    try {

                        applyAvailableFilter(collageFragment.photoSlot4);
                        brightBar.setValue(collageFragment.photoSlot4.getBright() * 10);
                        contrastSeekBar.setValue(collageFragment.photoSlot4.getContrast() * 10);
                        saturationSeekBar.setValue(collageFragment.photoSlot4.getSaturation() * 10);
                        hueSeekBar.setValue(collageFragment.photoSlot4.getHue() * 10);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    try {

                        applyAvailableFilter(collageFragment.photoSlot5);
                        brightBar.setValue(collageFragment.photoSlot5.getBright() * 10);
                        contrastSeekBar.setValue(collageFragment.photoSlot5.getContrast() * 10);
                        saturationSeekBar.setValue(collageFragment.photoSlot5.getSaturation() * 10);
                        hueSeekBar.setValue(collageFragment.photoSlot5.getHue() * 10);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 6:
                    try {

                        applyAvailableFilter(collageFragment.photoSlot6);
                        brightBar.setValue(collageFragment.photoSlot6.getBright() * 10);
                        contrastSeekBar.setValue(collageFragment.photoSlot6.getContrast() * 10);
                        saturationSeekBar.setValue(collageFragment.photoSlot6.getSaturation() * 10);
                        hueSeekBar.setValue(collageFragment.photoSlot6.getHue() * 10);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSlotLoaded(int currentSlot) {
        switch (currentSlot) {
            case 1:
                try {

                    // Saved settings are applied only when both the slot view and its saved
                    // settings exist. They are then dropped so a later load of the same slot does
                    // not apply them again.
                    if (collageFragment.photoSlot1 != null && slot1Settings != null) {
                        collageFragment.photoSlot1.setType(slot1Settings.c());
                        collageFragment.photoSlot1.setBright(slot1Settings.a());
                        collageFragment.photoSlot1.setContrast(slot1Settings.b());
                        collageFragment.photoSlot1.setSaturation(slot1Settings.e());
                        collageFragment.photoSlot1.setHue(slot1Settings.d());
                        slot1Settings = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {

                    if (collageFragment.photoSlot2 != null && slot2Settings != null) {
                        collageFragment.photoSlot2.setType(slot2Settings.c());
                        collageFragment.photoSlot2.setBright(slot2Settings.a());
                        collageFragment.photoSlot2.setContrast(slot2Settings.b());
                        collageFragment.photoSlot2.setSaturation(slot2Settings.e());
                        collageFragment.photoSlot2.setHue(slot2Settings.d());
                        slot2Settings = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {

                    if (collageFragment.photoSlot3 != null && slot3Settings != null) {
                        collageFragment.photoSlot3.setType(slot3Settings.c());
                        collageFragment.photoSlot3.setBright(slot3Settings.a());
                        collageFragment.photoSlot3.setContrast(slot3Settings.b());
                        collageFragment.photoSlot3.setSaturation(slot3Settings.e());
                        collageFragment.photoSlot3.setHue(slot3Settings.d());
                        slot3Settings = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {

                    if (collageFragment.photoSlot4 != null && slot4Settings != null) {
                        collageFragment.photoSlot4.setType(slot4Settings.c());
                        collageFragment.photoSlot4.setBright(slot4Settings.a());
                        collageFragment.photoSlot4.setContrast(slot4Settings.b());
                        collageFragment.photoSlot4.setSaturation(slot4Settings.e());
                        collageFragment.photoSlot4.setHue(slot4Settings.d());
                        slot4Settings = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                try {

                    if (collageFragment.photoSlot5 != null && slot5Settings != null) {
                        collageFragment.photoSlot5.setType(slot5Settings.c());
                        collageFragment.photoSlot5.setBright(slot5Settings.a());
                        collageFragment.photoSlot5.setContrast(slot5Settings.b());
                        collageFragment.photoSlot5.setSaturation(slot5Settings.e());
                        collageFragment.photoSlot5.setHue(slot5Settings.d());
                        slot5Settings = null;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                try {

                    if (collageFragment.photoSlot6 != null && slot6Settings != null) {
                        collageFragment.photoSlot6.setType(slot6Settings.c());
                        collageFragment.photoSlot6.setBright(slot6Settings.a());
                        collageFragment.photoSlot6.setContrast(slot6Settings.b());
                        collageFragment.photoSlot6.setSaturation(slot6Settings.e());
                        collageFragment.photoSlot6.setHue(slot6Settings.d());
                        slot6Settings = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onSlotCleared(int value) {
        switch (value) {
            case 1:
                // There is no null check or try block here, so the slot view for the given number
                // must already exist when this is called.
                collageFragment.photoSlot1.setType(CurvedFilters.EffectType.Normal);
                // A cleared slot returns to the Normal effect with brightness 0.1 rather than 0,
                // which the slider then shows as 1. Contrast, saturation and hue go back to 0.
                collageFragment.photoSlot1.setBright(0.1f);
                collageFragment.photoSlot1.setContrast(0f);
                collageFragment.photoSlot1.setSaturation(0f);
                collageFragment.photoSlot1.setHue(0f);
                break;
            case 2:
                collageFragment.photoSlot2.setType(CurvedFilters.EffectType.Normal);
                collageFragment.photoSlot2.setBright(0.1f);
                collageFragment.photoSlot2.setContrast(0f);
                collageFragment.photoSlot2.setSaturation(0f);
                collageFragment.photoSlot2.setHue(0f);
                break;
            case 3:
                collageFragment.photoSlot3.setType(CurvedFilters.EffectType.Normal);
                collageFragment.photoSlot3.setBright(0.1f);
                collageFragment.photoSlot3.setContrast(0f);
                collageFragment.photoSlot3.setSaturation(0f);
                collageFragment.photoSlot3.setHue(0f);
                break;
            case 4:
                collageFragment.photoSlot4.setType(CurvedFilters.EffectType.Normal);
                collageFragment.photoSlot4.setBright(0.1f);
                collageFragment.photoSlot4.setContrast(0f);
                collageFragment.photoSlot4.setSaturation(0f);
                collageFragment.photoSlot4.setHue(0f);
                break;
            case 5:
                collageFragment.photoSlot5.setType(CurvedFilters.EffectType.Normal);
                collageFragment.photoSlot5.setBright(0.1f);
                collageFragment.photoSlot5.setContrast(0f);
                collageFragment.photoSlot5.setSaturation(0f);
                collageFragment.photoSlot5.setHue(0f);
                break;
            case 6:
                collageFragment.photoSlot6.setType(CurvedFilters.EffectType.Normal);
                collageFragment.photoSlot6.setBright(0.1f);
                collageFragment.photoSlot6.setContrast(0f);
                collageFragment.photoSlot6.setSaturation(0f);
                collageFragment.photoSlot6.setHue(0f);
                break;
        }
        // Clearing a slot also closes the adjust panel, clears its button tint and label colour,
        // and returns to the home page.
        adjustButton.getDrawable().clearColorFilter();
        adjustLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));

        // The fade-out still plays after the panel turns INVISIBLE, because a parent keeps drawing
        // a child that has an animation attached. Unlike GONE, INVISIBLE also keeps the panel's
        // layout space.
        adjustPanel.startAnimation(fadeOutAnim);
        adjustPanel.setVisibility(View.INVISIBLE);
        currentPage = PageType.homePage;
    }


    /**
     * Draws v into a new bitmap and returns it, or returns null when v is null or the bitmap
     * cannot be made.
     */
    public Bitmap captureScreenshot(View v) {
        if (editOverlay != null) {
            // Edit mode on the overlay is switched off first so the capture is drawn in its
            // non-edit state.
            editOverlay.setInEdit(false);
        }
        Bitmap screenshot = null;
        try {
            if (v != null) {
                try {
                    // ARGB_8888 takes 4 bytes per pixel, so a 1080 x 1080 view needs 4,665,600
                    // bytes. The ARGB_4444 fallback needs half that, 2,332,800.
                    screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                } catch (OutOfMemoryError err) {
                    // fall back to a lower-quality config when memory is short
                    screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_4444);
                    err.printStackTrace();
                }

                Canvas c = new Canvas(screenshot);
                v.draw(c);
            }
        } catch (Exception e) {
            // A zero width or height makes createBitmap throw IllegalArgumentException, which is
            // caught here. The method then returns null, as it also does when v is null.
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
        }
        System.gc();
        return screenshot;
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PIP_STICKER_REQUEST_CODE) {
                if (data != null) {
                    String fromWhichTab = null;
                    String path = null;
                    int clickPosition = 0;
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        fromWhichTab = bundle.getString("fromWhichTab");
                        path = bundle.getString("path");
                        clickPosition = bundle.getInt("clickPosition");

                    }

                    if (path != null && fromWhichTab != null) {
                        if (fromWhichTab.equals("stickerTab")) {
                            // Sticker-tab results are decoded from the bundled resource table by
                            // clickPosition, not from path, which only has to be non-null.
                            // clickPosition falls back to 0 when the extras lack it, and it must
                            // be a valid index into allResourceIds.
                            Bitmap stickerBmp = BitmapFactory.decodeResource(getResources(), AssetResourceIds.allResourceIds[clickPosition]);
                            ImageSticker sticker = new ImageSticker(stickerBmp);
                            stickerView.addSticker(sticker);
                        } else {
                            // Other tabs decode the file at path, and BitmapFactory returns null
                            // when the file cannot be decoded.
                            Bitmap bmp = BitmapFactory.decodeFile(path);
                            ImageSticker sticker = new ImageSticker(bmp);
                            stickerView.addSticker(sticker);
                        }
                    }
                }
            }
        }
        // These resets run for every result, including cancelled ones and other request codes.
        currentPage = PageType.homePage;
        colorButton.getDrawable().clearColorFilter();
        colorLabel2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
    }

    @Override
    public void onBackPressed() {
        // The six cleared flags are static fields of the fragment and outlive this activity, so
        // they are zeroed on back.
        CollageEditorFragment.slot1Cleared = 0;
        CollageEditorFragment.slot2Cleared = 0;
        CollageEditorFragment.slot3Cleared = 0;
        CollageEditorFragment.slot4Cleared = 0;
        CollageEditorFragment.slot5Cleared = 0;
        CollageEditorFragment.slot6Cleared = 0;
        // super.onBackPressed() is never called, so back does not finish the activity through the
        // default handling.
        resetPage();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.color_lyt) {
            if (editOverlay != null) {
                editOverlay.setInEdit(false);
            }
            bgColorButton.startAnimation(buttonPressAnimation);
            // colorButton's highlight is cleared whenever this button is pressed, whatever panel
            // was open.
            colorButton.getDrawable().clearColorFilter();
            colorLabel2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));


            LinearLayout.LayoutParams layoutParams;
            bottomBar.setVisibility(View.VISIBLE);
            if (screenWidth >= 1000 && screenHeight >= 1000) {
                layoutParams = new LinearLayout.LayoutParams(100, 100);
            } else
                layoutParams = new LinearLayout.LayoutParams(70, 70);
            layoutParams.leftMargin = (screenWidth / 43);
            layoutParams.gravity = Gravity.CENTER;
            // Every other panel is closed, with its button tint and label colour reset, before the
            // color list toggles, so at most one bottom panel shows at a time.
            if (backgroundPanel.getVisibility() == View.VISIBLE) {
                backgroundButton.getDrawable().clearColorFilter();
                framesLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                backgroundPanel.startAnimation(fadeOutAnim);
                backgroundPanel.setVisibility(View.INVISIBLE);
            }
            if (frameList.getVisibility() == View.VISIBLE) {
                framesButton.getDrawable().clearColorFilter();
                collageText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                frameList.startAnimation(fadeOutAnim);
                frameList.setVisibility(View.INVISIBLE);

            }
            if (colorEffectsPanel.getVisibility() == View.VISIBLE) {
                overlayButton.getDrawable().clearColorFilter();
                bgLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                colorEffectsPanel.startAnimation(fadeOutAnim);
                colorEffectsPanel.setVisibility(View.INVISIBLE);

            }
            if (adjustPanel.getVisibility() == View.VISIBLE) {
                adjustButton.getDrawable().clearColorFilter();
                adjustLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));

                adjustPanel.startAnimation(fadeOutAnim);
                adjustPanel.setVisibility(View.INVISIBLE);

            }
            if (sizePanel.getVisibility() == View.VISIBLE) {
                sizeButton.getDrawable().clearColorFilter();
                sizeLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                sizePanel.startAnimation(fadeOutAnim);
                sizePanel.setVisibility(View.INVISIBLE);

            }
            // toggle the color list: hide it if shown, otherwise highlight the button and show it
            if (colorList.getVisibility() == View.VISIBLE) {
                currentPage = PageType.homePage;

                bgColorButton.getDrawable().clearColorFilter();
                bgColorText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));

                colorList.startAnimation(fadeOutAnim);
                colorList.setVisibility(View.INVISIBLE);
            } else {


                bgColorButton.getDrawable().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.meterial19), PorterDuff.Mode.SRC_ATOP);
                bgColorText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.meterial19));

                // currentPage records the open panel. The other branch sets it back to homePage.
                currentPage = PageType.colorPage;
                colorList.startAnimation(fadeInAnim);
                colorList.setVisibility(View.VISIBLE);

            }
        }

    }

    /**
     * The bottom panel that is active. homePage means none of the panels handled here is open.
     */
    enum PageType {
        homePage,
        sizePage,
        overlayPage,
        framesPage,
        stickersPage,
        colorPage,
        textPage, colorEffectsPage, bgPage
    }
}
