package com.ralrodor.newyear.fireworks.collage;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.ads.AdView;
import com.ralrodor.newyear.fireworks.MetaballDialog;
import com.ralrodor.newyear.fireworks.R;
import com.ralrodor.newyear.fireworks.colorpicker.ColorPicker;

import ui.collage.CollageAdapter;
import fragments.CollageEditor;
import app.grid.fragments.CollageEditorFragment;
import app.ui.OptionListAdapter;
import util.AdConfig;
import util.FilterAdapter;

import java.lang.ref.WeakReference;

/**
 * Hosts the collage editor fragment and the panels that change its background, text and per-photo
 * effects. Many listener methods are empty because the implemented interfaces require them.
 */
public class MainActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, Animation.AnimationListener,
        GestureDetector.OnGestureListener, OptionListAdapter.FontSelectListener, OptionListAdapter.ColorSelectListener,
        OptionListAdapter.BackgroundSelectListener,
        FilterAdapter.FilterListener, CollageEditorFragment.SlotListener {

    AdView adView;
    FrameLayout adContainer;

    RelativeLayout bottomPanel2;

    enum  PageType{
        homePage,
        sizePage,
        overlayPage,
        framesPage,
        stickersPage,
        colorPage,
        textPage,
        colorEffectsPage,
        bgPage
    }

    public ImageButton backButton;
    /**
     * Static, so the chosen layout index is shared across instances. It must be a valid index into
     * whichever layout array switchFragment picks for the current filterMode.
     */
    public static int sharedIndex;

    /**
     * Kept in step with the layout group in switchFragment; the single-photo grid is the default.
     */
    private Integer[] currentImages = grid1Ids;
    /**
     * Passed to the editor fragment as the "margin" argument.
     */
    private int brushSize = 5;
    private int backgroundColor = Color.WHITE;
    /**
     * A lastFilter of -1 means no pattern is applied and the plain backgroundColor is used.
     * Otherwise it holds the pattern resource id.
     */
    private int optionIndex, lastFilter = -1;
    private String filterMode;

    private MetaballDialog adHelper;

    private CollageEditorFragment colorPreviewBinding;

    private RecyclerView optionList;


    private RecyclerView frameList, colorEffectsPanel;
    private EditText textInput;
    private CollageAdapter backgroundAdapter;
    private InputMethodManager inputMethodManager;
    private ColorPicker colorPicker;

    private ProgressDialog progressDialog;
    /**
     * Must be set before switchFragment runs, because it is dereferenced there without a null
     * check. get() may still return null.
     */
    private WeakReference<CollageEditorFragment.SlotListener> listenerRef;
    private int defaultTextColor = Color.BLACK, textColor = Color.WHITE,
        shadowRadius = 1,
            shadowDx = 1,
            shadowDy = 1;



    private CollageEditorFragment collageFragment;

    /**
     * One snapshot per photo slot, in slot order 1 to 6. switchFragment fills them from the
     * outgoing fragment.
     */
    private AdConfig effectSettingsG, effectSettingsH, effectSettingsI, bannerConfig, effectSettingsK,
            effectSettingsL;

    @Override
    public void onDestroy() {
        // The ad views are detached from their container before the AdView is destroyed.
        super.onDestroy();

        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        if (adView != null) {
            adView.destroy();
            adView = null;
        }


        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // adHelper is cleared only while it is showing; a hidden dialog keeps its reference.
        if (adHelper != null && adHelper.isShowing()) {
            adHelper.dismiss();
            adHelper = null;
        }


        // These bitmaps are static and outlive the activity, so each one is recycled and then
        // nulled. This keeps later code from drawing a recycled bitmap. The isRecycled check makes
        // a second call harmless.
        if (CollageAssets.bitmap1 != null && !CollageAssets.bitmap1.isRecycled()) {
            CollageAssets.bitmap1.recycle();
            CollageAssets.bitmap1 = null;
        }
        if (CollageAssets.bitmap2 != null && !CollageAssets.bitmap2.isRecycled()) {
            CollageAssets.bitmap2.recycle();
            CollageAssets.bitmap2 = null;
        }
        if (CollageAssets.bitmap3 != null && !CollageAssets.bitmap3.isRecycled()) {
            CollageAssets.bitmap3.recycle();
            CollageAssets.bitmap3 = null;
        }
        if (CollageAssets.bitmap4 != null && !CollageAssets.bitmap4.isRecycled()) {
            CollageAssets.bitmap4.recycle();
            CollageAssets.bitmap4 = null;
        }
        if (CollageAssets.bitmap5 != null && !CollageAssets.bitmap5.isRecycled()) {
            CollageAssets.bitmap5.recycle();
            CollageAssets.bitmap5 = null;
        }
        if (CollageAssets.bitmap6 != null && !CollageAssets.bitmap6.isRecycled()) {
            CollageAssets.bitmap6.recycle();
            CollageAssets.bitmap6 = null;
        }



    }

    @Override
    public void onColorSelected(final int position) {
        // position indexes colorResourceIds; the resource is resolved to an ARGB int before use.
        textColor = ContextCompat.getColor(getApplicationContext(), colorResourceIds[position]);
        textInput.setTextColor(textColor);
    }

    @Override
    public void onBackgroundSelected(final int position) {
        // This sets the text shadow colour. defaultTextColor holds the shadow colour, not the fill
        // colour.
        defaultTextColor = ContextCompat.getColor(getApplicationContext(), colorResourceIds[position]);
        textInput.setShadowLayer(shadowRadius, shadowDx, shadowDy, defaultTextColor);
    }

    /**
     * Builds a new editor fragment for the current filterMode and sharedIndex. If remove is true,
     * it first snapshots the old fragment's per-slot effects and then replaces that fragment.
     */
    void switchFragment(final boolean remove) {
        final FragmentManager fm = getFragmentManager();

        // The snapshot must happen before collageFragment is reassigned below, or the old slots
        // are lost. A slot that is null keeps its previous snapshot.
        if (remove && collageFragment != null) {

            if (collageFragment.photoSlot1 != null) {
                effectSettingsG = new AdConfig();
                effectSettingsG.setType(collageFragment.photoSlot1.getType());
                effectSettingsG.setBright(collageFragment.photoSlot1.getBright());
                effectSettingsG.setContrast(collageFragment.photoSlot1.getContrast());
                effectSettingsG.setSaturation(collageFragment.photoSlot1.getSaturation());
                effectSettingsG.setHue(collageFragment.photoSlot1.getHue());
            }

            if (collageFragment.photoSlot2 != null) {
                effectSettingsH = new AdConfig();
                effectSettingsH.setType(collageFragment.photoSlot2.getType());
                effectSettingsH.setBright(collageFragment.photoSlot2.getBright());
                effectSettingsH.setContrast(collageFragment.photoSlot2.getContrast());
                effectSettingsH.setSaturation(collageFragment.photoSlot2.getSaturation());
                effectSettingsH.setHue(collageFragment.photoSlot2.getHue());
            }

            if (collageFragment.photoSlot3 != null) {
                effectSettingsI = new AdConfig();
                effectSettingsI.setType(collageFragment.photoSlot3.getType());
                effectSettingsI.setBright(collageFragment.photoSlot3.getBright());
                effectSettingsI.setContrast(collageFragment.photoSlot3.getContrast());
                effectSettingsI.setSaturation(collageFragment.photoSlot3.getSaturation());
                effectSettingsI.setHue(collageFragment.photoSlot3.getHue());
            }

            if (collageFragment.photoSlot4 != null) {
                bannerConfig = new AdConfig();
                bannerConfig.setType(collageFragment.photoSlot4.getType());
                bannerConfig.setBright(collageFragment.photoSlot4.getBright());
                bannerConfig.setContrast(collageFragment.photoSlot4.getContrast());
                bannerConfig.setSaturation(collageFragment.photoSlot4.getSaturation());
                bannerConfig.setHue(collageFragment.photoSlot4.getHue());
            }

            if (collageFragment.photoSlot5 != null) {
                effectSettingsK = new AdConfig();
                effectSettingsK.setType(collageFragment.photoSlot5.getType());
                effectSettingsK.setBright(collageFragment.photoSlot5.getBright());
                effectSettingsK.setContrast(collageFragment.photoSlot5.getContrast());
                effectSettingsK.setSaturation(collageFragment.photoSlot5.getSaturation());
                effectSettingsK.setHue(collageFragment.photoSlot5.getHue());
            }

            if (collageFragment.photoSlot6 != null) {
                effectSettingsL = new AdConfig();
                effectSettingsL.setType(collageFragment.photoSlot6.getType());
                effectSettingsL.setBright(collageFragment.photoSlot6.getBright());
                effectSettingsL.setContrast(collageFragment.photoSlot6.getContrast());
                effectSettingsL.setSaturation(collageFragment.photoSlot6.getSaturation());
                effectSettingsL.setHue(collageFragment.photoSlot6.getHue());
            }


        }

        // The new fragment's arguments reuse the launching intent's extras Bundle.
        final Bundle args = getIntent().getExtras();
        collageFragment = new CollageEditor();
        String fragId = "2f1";

        // filterMode must be non-null, because a switch on a null String throws
        // NullPointerException. For an unmatched value, "layout" and "tab" are not set and the tag
        // stays "2f1".
        switch (filterMode) {
            case "single":
                currentImages = grid1Ids;
                args.putInt("layout", layoutIds[sharedIndex]);
                args.putInt("tab", 1);
                // The tag is the group size plus the one-based layout index. For example, "double"
                // with sharedIndex 2 gives "2f3".
                fragId = "1f" + (sharedIndex + 1);
                break;
            case "double":
                currentImages = grid2Ids;
                args.putInt("layout", firstGroupLayouts[sharedIndex]);
                args.putInt("tab", 2);
                fragId = "2f" + (sharedIndex + 1);
                break;
            case "triple":
                currentImages = grid3Ids;
                args.putInt("layout", tripleGroupLayouts[sharedIndex]);
                args.putInt("tab", 3);
                fragId = "3f" + (sharedIndex + 1);
                break;
            case "six":
                currentImages = grid6Ids;
                args.putInt("layout", sixthGroupLayouts[sharedIndex]);
                args.putInt("tab", 6);
                fragId = "6f" + (sharedIndex + 1);
                break;
            case "four":

                currentImages = grid4Ids;
                args.putInt("layout", fourGroupLayouts[sharedIndex]);
                args.putInt("tab", 4);
                fragId = "4f" + (sharedIndex + 1);
                break;
            case "five":
                currentImages = grid5Ids;
                args.putInt("layout", fiveGroupLayouts[sharedIndex]);
                args.putInt("tab", 5);
                fragId = "5f" + (sharedIndex + 1);
                break;
        }
        // Background colour, pattern and margin are carried into the new fragment so they survive
        // a layout switch.
        args.putInt("color", backgroundColor);
        args.putInt("bg", lastFilter);
        args.putInt("margin", brushSize);
        collageFragment.setArguments(args);


        final FragmentTransaction ft = fm.beginTransaction();
        try {
            // replace swaps out whatever occupies the container; add is used for the first
            // fragment.
            if (remove) {
                ft.replace(R.id.fragment_layout, collageFragment, fragId);
            } else {
                ft.add(R.id.fragment_layout, collageFragment, fragId);
            }
            ft.commit();
        } catch (final Exception e) {
            e.printStackTrace();
        }

        // Remove the previously shown collage fragment
        if (colorPreviewBinding != null) {
            final String tag = colorPreviewBinding.getTag();
            colorPreviewBinding = null;

            final FragmentTransaction trans = fm.beginTransaction();
            try {
                final Fragment tmpFrag = fm.findFragmentByTag(tag);
                if (tmpFrag != null) {
                    trans.remove(tmpFrag);
                }
            } catch (final Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // commit throws IllegalStateException once the activity state has been saved.
                    // In that case the removal is retried with commitAllowingStateLoss.
                    trans.commit();
                } catch (final IllegalStateException e) {
                    try {
                        trans.commitAllowingStateLoss();
                    } catch (final Exception ex) {
                        ex.printStackTrace();
                    }
                    e.printStackTrace();
                }

                try {
                    fm.popBackStack();
                } catch (final IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
        colorPreviewBinding = collageFragment;
        if (colorPreviewBinding != null) {
            // The listener may be null if the weakly held object has been collected.
            colorPreviewBinding.setListener(listenerRef.get());
        }

        System.gc();
    }

    public void onOptionClick(final int position, final ImageView item) {
        // Position 0 is the plain colour entry, so pattern positions are shifted by one. For
        // example, position 3 uses patternIds[2].
        if (position == 0) {
            lastFilter = -1;
            colorPreviewBinding.bottomBar.setBackgroundColor(backgroundColor);
        }else {
            try {
                // lastFilter is recorded before the resource is set, so it holds the pattern even
                // when loading falls back after OutOfMemoryError.
                lastFilter = patternIds[position - 1];
                colorPreviewBinding.bottomBar.setBackgroundResource(patternIds[position - 1]);

            } catch (OutOfMemoryError e) {
                // On OutOfMemoryError, the pattern is decoded through decodeSampledBitmap and set
                // as a drawable instead.
                BitmapDrawable bmp = new BitmapDrawable(getResources(), decodeSampledBitmap(1,
                        patternIds[position - 1]));
                colorPreviewBinding.bottomBar.setBackground(bmp);
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        colorPreviewBinding.bottomBar.invalidate();

    }

    public void selectColorOption(int position, ImageView itemImage) {
        optionIndex = position;
        // Position 0 opens the free colour picker. Other positions apply a preset and rebuild the
        // background list.
        if (position == 0) {
            colorPicker = new ColorPicker(this, getApplicationContext(), backgroundColor, true, new ColorPicker.ColorListener() {
                @Override
                public void onColorPicked(ColorPicker dialog, int selectedColor) {
                    // A picked colour clears any pattern and becomes the background passed to
                    // later fragments.
                    lastFilter = -1;
                    backgroundColor = selectedColor;
                    colorPreviewBinding.bottomBar.setBackgroundColor(backgroundColor);
                    colorPreviewBinding.bottomBar.invalidate();
                    colorPicker.hidePicker();
                }
            });
            colorPicker.showPicker();
        } else {

            applyBackgroundColor(position);
            backgroundAdapter = new CollageAdapter(this, backgroundIds, CollageAssets.AssetType.BACKGROUND);
            optionList.setAdapter(backgroundAdapter);
        }
    }

    public void onImageItemClick(final int position, final ImageView item) {
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public void onAnimationStart(final Animation animation) {
    }

    @Override
    public boolean onDown(final MotionEvent e) {
        // Returns false so the touch event is not consumed here.
        return false;
    }

    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(final MotionEvent e) {
    }

    @Override
    public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(final MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(final MotionEvent e) {
        return false;
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
