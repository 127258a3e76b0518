/*
 * Runs the collage editing screen. It reads the layout group ("single" to "six") and the layout
 * index from the launching intent, decodes the chosen photos on a background task into the static
 * CollageSettings bitmaps, then builds a CollageEditor fragment in switchFragment and registers
 * itself as that fragment's slot listener. The toolbar rows open one bottom panel at a time (size,
 * backgrounds, colors, frames, overlays, color effects), closing the others and recording the open
 * one in currentPage, which onBackPressed uses to close it or to finish. The filter strip and the
 * four TwoLineSeekBars act on the photo slot the fragment last reported through onSlotPicked, kept
 * in the static currentSlot. Text and image stickers go onto a StickerView through a bottom dialog
 * and a picker activity. Done draws rootLayout into a bitmap, saves it through MediaSaver and
 * hands the share step to the ads manager.
 */
package com.ralrodor.newyear.fireworks.collage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import ui.collage.CollageAdapter;
import com.ralrodor.newyear.fireworks.AssetResourceIds;
import com.ralrodor.newyear.fireworks.DiscreteSeekBar;
import com.ralrodor.newyear.fireworks.MediaSaver;
import com.ralrodor.newyear.fireworks.MetaballDialog;
import com.ralrodor.newyear.fireworks.R;
import com.ralrodor.newyear.fireworks.StickerEditor;
import com.ralrodor.newyear.fireworks.StickersActivity;
import com.ralrodor.newyear.fireworks.TwoLineSeekBar;
import com.ralrodor.newyear.fireworks.activities.ShareActivity;
import com.ralrodor.newyear.fireworks.application.EditPhotosVideosApplication;
import com.ralrodor.newyear.fireworks.colorpicker.ColorPicker;
import com.ralrodor.newyear.fireworks.layoutManager.LinearLayoutManagerWrapper;
import com.ralrodor.newyear.fireworks.media.Media;
import com.ralrodor.newyear.fireworks.new_sticker_view.StickerView;

import app.grid.fragments.CollageEditorFragment;
import fragments.CollageEditor;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

import effects.EffectSettings;
import filters.CurvedFilters;
import filters.FilterAdapter;
import filters.FilterItem;
import filters.RecyclerViewAnimator;

import imaging.ImageLoader;

import app.ui.OptionListAdapter;

import settings.AppSettings;

import stickers.ImageSticker;
import stickers.TextStickerBuilder;

public class MainActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        Animation.AnimationListener, GestureDetector.OnGestureListener, OptionListAdapter.FontSelectListener,
        OptionListAdapter.ColorSelectListener, OptionListAdapter.BackgroundSelectListener,
        FilterAdapter.FilterListener, CollageEditorFragment.SlotListener {

    // Editing page currently shown
    enum PageType {
        /**
         * The resting state with no panel open. resetPage finishes the activity from here, and
         * every handler that closes its own panel sets this value again.
         */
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

    public static int layoutWidth;
    public static int layoutHeight;
    /**
     * Static and 1-based. It holds the slot last reported by onSlotPicked, with 0 meaning none
     * yet. onCreate sets it to 0, and the effects button refuses to open the adjust panel until it
     * changes. Because it is static, the value is shared by every instance and outlives this one,
     * and other classes can read it.
     */
    public static int currentSlot;
    /**
     * Static index into the layout array for filterMode. onCreate starts it from the intent's
     * "position" extra and selectItem replaces it. switchFragment reads it to choose both the
     * layout resource and the fragment tag, so it must stay within 0..17, since each group array
     * holds 18 layouts.
     */
    public static int filterIndex;
    /**
     * onActivityResult accepts a result only when it arrives with this code, so other requests
     * never add stickers.
     */
    private static final int PIP_STICKER_REQUEST_CODE = 108;
    /**
     * Busy dialog shown while a filter is applied and while runLoadingTask waits. onError and
     * onDestroy may set it to null after dismissing it, so every use checks for null first.
     */
    private MetaballDialog adHelper;
    /**
     * Label under the stickers button, bound to R.id.stickers_text. The stickers row turns it to
     * the highlight color, and onActivityResult and the color row turn it grey again.
     */
    TextView colorLabel2;
    private int screenWidth;
    /**
     * The live editor fragment, replaced on every switchFragment call. Its photoSlot1 to
     * photoSlot6 fields are the image views that the slot callbacks, the filter loader and the
     * four adjustment bars read and write. Layouts with fewer slots leave the higher fields unset,
     * and the handlers guard against that by null checks or try/catch.
     */
    private CollageEditorFragment collageFragment;
    private InputMethodManager inputMethodManager;
    private ColorPicker colorPicker;
    /**
     * EditText of the most recent text dialog, bound again each time showTextDialog runs. The
     * font, color and shadow callbacks style it directly, and the dialog's Done handler copies its
     * text, shadow and typeface into the sticker.
     */
    private EditText textInput;
    /**
     * Holds the text-entry dialog built by showTextDialog, not a progress dialog. The Done handler
     * dismisses it once a sticker has been added.
     */
    private Dialog loadingDialog;
    private RecyclerView frameList;
    private RecyclerView backgroundList;
    /**
     * Layout params for the text dialog's bottom area. They are rebuilt with the measured keyboard
     * height the first time the keyboard is seen.
     */
    LinearLayout.LayoutParams itemLayoutParams;
    /**
     * Last option position passed to selectItem or selectColorOption.
     */
    private int optionIndex;
    /**
     * Adapter of the background pattern list. selectColorOption replaces it with a fresh instance
     * after a preset color is applied.
     */
    private CollageAdapter backgroundAdapter;
    /**
     * fadeInAnim and fadeOutAnim are loaded from zoom_enter and zoom_exit. The same two Animation
     * objects serve every panel, so each toggle starts one of them on the view being shown or
     * hidden.
     */
    private Animation fadeInAnim;
    private Animation fadeOutAnim;
    private TextView brightnessText;
    /**
     * Public, so another class may set it. Every use here checks for null and only calls
     * setInEdit(false), which turns off its edit state before a panel opens or a screenshot is
     * taken.
     */
    public StickerEditor editOverlay;
    private TextView contrastText;
    /**
     * Row of adjustment sliders (R.id.edit_linear_layout). showAdjustPanel shows it and
     * showFilterPanel removes it with GONE.
     */
    LinearLayout bottomPanel;
    private TextView colorLabel;
    /**
     * Despite its name, this is the horizontal list of overlay borders built from borderIds. The
     * frames_lyt row toggles it, and overlayButton and bgLabel mark it as open.
     */
    RecyclerView colorEffectsPanel;
    private TextView hueText;
    /**
     * Collage canvas (R.id.main_layout). The first layout pass makes it a square as wide as the
     * display, and Done captures this view into the saved image.
     */
    RelativeLayout rootLayout;
    private FilterAdapter filterAdapter;
    /**
     * Container of the bottom panels (R.id.more_2). Each toolbar handler makes it visible before
     * toggling its own panel.
     */
    RelativeLayout bottomBar;
    private RecyclerView filterList;
    Bundle extras;
    private TwoLineSeekBar brightBar;
    /**
     * Second reference to the editor fragment. After switchFragment it points to the same object
     * as collageFragment, and the background and color handlers paint its bottomBar. At the start
     * of the next switchFragment call it still names the old fragment, whose tag is used to remove
     * it.
     */
    private CollageEditorFragment colorPreviewBinding;
    private TwoLineSeekBar contrastSeekBar;
    public TextView doneButton;
    private TwoLineSeekBar saturationSeekBar;
    RecyclerView colorList;
    private TwoLineSeekBar hueSeekBar;
    /**
     * Weak reference to this activity as the fragment's SlotListener. switchFragment passes
     * listenerRef.get() to each new fragment, so the callbacks reach this instance while it is
     * alive.
     */
    private WeakReference<CollageEditorFragment.SlotListener> listenerRef;
    private ConstraintLayout adjustPanel;
    private View backgroundPanel;
    private View adjustPanel2;
    private LinearLayout sizePanel;
    /**
     * Weak for the same reason as listenerRef. A null from get() means the context is gone and
     * should not be used.
     */
    private WeakReference<Context> contextRef;
    /**
     * Weak reference to this activity as the FilterAdapter listener. onCreate reads it once to
     * register the adapter callback.
     */
    private WeakReference<FilterAdapter.FilterListener> pickerListenerRef;
    /**
     * slot1Settings to slot6Settings hold the effect type and adjustments of each slot, saved by
     * switchFragment(true) from the outgoing fragment. onSlotLoaded applies slot N's copy once the
     * new fragment reports that slot as loaded, then sets the field to null so it is applied only
     * once.
     */
    private EffectSettings slot1Settings;
    private EffectSettings slot2Settings;
    private EffectSettings slot3Settings;
    private EffectSettings slot4Settings;
    private EffectSettings slot5Settings;
    private EffectSettings slot6Settings;
    /**
     * Banner view built in loadBannerAd. onDestroy destroys it and clears the field.
     */
    AdView adView;
    private int displayWidth;
    /**
     * Holder for the banner. loadBannerAd sets its height before the ad arrives, or hides it when
     * no banner size is available.
     */
    FrameLayout adContainer;
    private int displayHeight;
    /**
     * Parent of the canvas (R.id.main_layout1). Its layout listener squares rootLayout once the
     * first layout has happened.
     */
    RelativeLayout collageLayout;
    /**
     * Preview image (R.id.effect_image) filled by showPreview.
     */
    ImageView previewImage;
    ImageButton sizeButton;
    Animation buttonAnim;
    ImageButton overlayButton;
    /**
     * Press feedback (dummy_anim) started on a toolbar button whenever its row is tapped.
     * buttonAnim, loaded from button_anim, is only used on Done and carries the share step in its
     * listener.
     */
    Animation buttonPressAnimation;
    ImageButton framesButton;
    TextView sizeLabel;
    ImageButton adjustButton;
    ImageButton backgroundButton;
    TextView framesLabel;
    ImageButton bgColorButton;
    TextView adjustLabel;
    public ImageButton backButton;
    TextView bgLabel;
    public ImageButton colorButton;
    TextView labelEffect;
    /**
     * Sticker area (R.id.sticker_relative). A touch on it turns off editOverlay's edit state.
     */
    RelativeLayout bottomPanel2;
    TextView bgColorText;
    /**
     * Non-cancelable dialog with an "Effect Applying" message, built in onCreate. onDestroy
     * dismisses it if it is showing.
     */
    private ProgressDialog progressDialog;
    TextView collageText;
    private int screenHeight;
    /**
     * Group name from the intent extra "whichFrame". The switches here match "single", "double",
     * "triple", "four", "five" and "six". Any other value matches no case, so no slot is edited,
     * no bitmaps are decoded and switchFragment keeps the default tag without putting a layout
     * argument.
     */
    private String filterMode;
    /**
     * Canvas that holds text and image stickers. deselectSticker clears its active sticker before
     * a capture.
     */
    private StickerView stickerView;
    /**
     * URI of the last saved collage, set by the Done handler. It is not reset when a later save
     * fails, so the share step uses whatever value it still holds.
     */
    private Uri imageUri;
    int pendingCount = 0;
    /**
     * Page shown by the bottom toolbar. resetPage switches on it when back is pressed, and the
     * text dialog's dismiss listener and onActivityResult set it back to homePage.
     */
    public PageType currentPage = PageType.homePage;
    /**
     * Background strip items. Entry 0 is the "no background" choice, and entries 1 onward equal
     * patternIds in the same order, shifted by one. selectBackground therefore maps adapter
     * position p to patternIds[p - 1].
     */
    private final Integer[] backgroundIds = {com.ralrodor.newyear.fireworks.R.drawable.no_background,
            com.ralrodor.newyear.fireworks.R.drawable.black_flower_collage_background,
            com.ralrodor.newyear.fireworks.R.drawable.blue_design_collage_background,
            com.ralrodor.newyear.fireworks.R.drawable.circle_collage_background,
            com.ralrodor.newyear.fireworks.R.drawable.curved_line_collage_background,
            com.ralrodor.newyear.fireworks.R.drawable.dark_green_collage_background,
            com.ralrodor.newyear.fireworks.R.drawable.design_collage_background,
            com.ralrodor.newyear.fireworks.R.drawable.flower_collage_background,
            com.ralrodor.newyear.fireworks.R.drawable.handle_collage_background,
            com.ralrodor.newyear.fireworks.R.drawable.light_blue_collage_background,
            com.ralrodor.newyear.fireworks.R.drawable.light_green_collage_background,
            com.ralrodor.newyear.fireworks.R.drawable.multi_color_collage_background,
            com.ralrodor.newyear.fireworks.R.drawable.multi_color_line_collage_background,
            com.ralrodor.newyear.fireworks.R.drawable.multi_triangle_collage_background,
            com.ralrodor.newyear.fireworks.R.drawable.pink_love_collage_background,
            com.ralrodor.newyear.fireworks.R.drawable.ring_collage_background,
            com.ralrodor.newyear.fireworks.R.drawable.sparkle_collage_background,
            com.ralrodor.newyear.fireworks.R.drawable.triangle_collage_background,
            com.ralrodor.newyear.fireworks.R.drawable.white_design_collage_background,
            com.ralrodor.newyear.fireworks.R.drawable.yellow_design_collage_background,
            com.ralrodor.newyear.fireworks.R.drawable.yellow_lined_collage_background};
    /**
     * The 20 background patterns without the "none" entry. selectBackground reads them at position
     * minus one and stores the chosen id in lastFilter.
     */
    private Integer[] patternIds = {com.ralrodor.newyear.fireworks.R.drawable.black_flower_collage_background,
            com.ralrodor.newyear.fireworks.R.drawable.blue_design_collage_background,
            com.ralrodor.newyear.fireworks.R.drawable.circle_collage_background,
            com.ralrodor.newyear.fireworks.R.drawable.curved_line_collage_background,
            com.ralrodor.newyear.fireworks.R.drawable.dark_green_collage_background,
            com.ralrodor.newyear.fireworks.R.drawable.design_collage_background,
            com.ralrodor.newyear.fireworks.R.drawable.flower_collage_background,
            com.ralrodor.newyear.fireworks.R.drawable.handle_collage_background,
            com.ralrodor.newyear.fireworks.R.drawable.light_blue_collage_background,
            com.ralrodor.newyear.fireworks.R.drawable.light_green_collage_background,
            com.ralrodor.newyear.fireworks.R.drawable.multi_color_collage_background,
            com.ralrodor.newyear.fireworks.R.drawable.multi_color_line_collage_background,
            com.ralrodor.newyear.fireworks.R.drawable.multi_triangle_collage_background,
            com.ralrodor.newyear.fireworks.R.drawable.pink_love_collage_background,
            com.ralrodor.newyear.fireworks.R.drawable.ring_collage_background,
            com.ralrodor.newyear.fireworks.R.drawable.sparkle_collage_background,
            com.ralrodor.newyear.fireworks.R.drawable.triangle_collage_background,
            com.ralrodor.newyear.fireworks.R.drawable.white_design_collage_background,
            com.ralrodor.newyear.fireworks.R.drawable.yellow_design_collage_background,
            com.ralrodor.newyear.fireworks.R.drawable.yellow_lined_collage_background};
    /**
     * Overlay border items for colorEffectsPanel. Entry 0 is the "no border" choice, followed by
     * 20 border icons.
     */
    private Integer[] borderIds = {com.ralrodor.newyear.fireworks.R.drawable.noborder,
            com.ralrodor.newyear.fireworks.R.drawable.border_icon1,
            com.ralrodor.newyear.fireworks.R.drawable.border_icon2,
            com.ralrodor.newyear.fireworks.R.drawable.border_icon3,
            com.ralrodor.newyear.fireworks.R.drawable.border_icon4,
            com.ralrodor.newyear.fireworks.R.drawable.border_icon5,
            com.ralrodor.newyear.fireworks.R.drawable.border_icon6,
            com.ralrodor.newyear.fireworks.R.drawable.border_icon7,
            com.ralrodor.newyear.fireworks.R.drawable.border_icon8,
            com.ralrodor.newyear.fireworks.R.drawable.border_icon9,
            com.ralrodor.newyear.fireworks.R.drawable.border_icon10,
            com.ralrodor.newyear.fireworks.R.drawable.border_icon11,
            com.ralrodor.newyear.fireworks.R.drawable.border_icon12,
            com.ralrodor.newyear.fireworks.R.drawable.border_icon13,
            com.ralrodor.newyear.fireworks.R.drawable.border_icon14,
            com.ralrodor.newyear.fireworks.R.drawable.border_icon15,
            com.ralrodor.newyear.fireworks.R.drawable.border_icon16,
            com.ralrodor.newyear.fireworks.R.drawable.border_icon17,
            com.ralrodor.newyear.fireworks.R.drawable.border_icon18,
            com.ralrodor.newyear.fireworks.R.drawable.border_icon19,
            com.ralrodor.newyear.fireworks.R.drawable.border_icon20};
    /**
     * Preview images for showPreview. Index previewIx - 1 is read, so preview positions 1..20 map
     * to image1..image20.
     */
    private Integer[] imageIds = {com.ralrodor.newyear.fireworks.R.drawable.image1,
            com.ralrodor.newyear.fireworks.R.drawable.image2, com.ralrodor.newyear.fireworks.R.drawable.image3,
            com.ralrodor.newyear.fireworks.R.drawable.image4, com.ralrodor.newyear.fireworks.R.drawable.image5,
            com.ralrodor.newyear.fireworks.R.drawable.image6, com.ralrodor.newyear.fireworks.R.drawable.image7,
            com.ralrodor.newyear.fireworks.R.drawable.image8, com.ralrodor.newyear.fireworks.R.drawable.image9,
            com.ralrodor.newyear.fireworks.R.drawable.image10, com.ralrodor.newyear.fireworks.R.drawable.image11,
            com.ralrodor.newyear.fireworks.R.drawable.image12, com.ralrodor.newyear.fireworks.R.drawable.image13,
            com.ralrodor.newyear.fireworks.R.drawable.image14, com.ralrodor.newyear.fireworks.R.drawable.image15,
            com.ralrodor.newyear.fireworks.R.drawable.image16, com.ralrodor.newyear.fireworks.R.drawable.image17,
            com.ralrodor.newyear.fireworks.R.drawable.image18, com.ralrodor.newyear.fireworks.R.drawable.image19,
            com.ralrodor.newyear.fireworks.R.drawable.image20};
    /**
     * Each grid set holds 18 thumbnails lettered a to r, and all six sets have the same length, so
     * an index valid in one set is valid in all of them. currentImages starts as this same array,
     * not a copy. Writing an element through either name changes both, and since the field is
     * public, other classes can change it too.
     */
    public Integer[] grid1Ids = {com.ralrodor.newyear.fireworks.R.drawable.grid1a,
            com.ralrodor.newyear.fireworks.R.drawable.grid1b, com.ralrodor.newyear.fireworks.R.drawable.grid1c,
            com.ralrodor.newyear.fireworks.R.drawable.grid1d, com.ralrodor.newyear.fireworks.R.drawable.grid1e,
            com.ralrodor.newyear.fireworks.R.drawable.grid1f, com.ralrodor.newyear.fireworks.R.drawable.grid1g,
            com.ralrodor.newyear.fireworks.R.drawable.grid1h, com.ralrodor.newyear.fireworks.R.drawable.grid1i,
            com.ralrodor.newyear.fireworks.R.drawable.grid1j, com.ralrodor.newyear.fireworks.R.drawable.grid1k,
            com.ralrodor.newyear.fireworks.R.drawable.grid1l, com.ralrodor.newyear.fireworks.R.drawable.grid1m,
            com.ralrodor.newyear.fireworks.R.drawable.grid1n, com.ralrodor.newyear.fireworks.R.drawable.grid1o,
            com.ralrodor.newyear.fireworks.R.drawable.grid1p, com.ralrodor.newyear.fireworks.R.drawable.grid1q,
            com.ralrodor.newyear.fireworks.R.drawable.grid1r};
    /**
     * Thumbnail set offered when filterMode is "double". switchFragment makes it currentImages,
     * and its 18 entries line up with the 18 layouts in firstGroupLayouts.
     */
    public Integer[] grid2Ids = {com.ralrodor.newyear.fireworks.R.drawable.grid2a,
            com.ralrodor.newyear.fireworks.R.drawable.grid2b, com.ralrodor.newyear.fireworks.R.drawable.grid2c,
            com.ralrodor.newyear.fireworks.R.drawable.grid2d, com.ralrodor.newyear.fireworks.R.drawable.grid2e,
            com.ralrodor.newyear.fireworks.R.drawable.grid2f, com.ralrodor.newyear.fireworks.R.drawable.grid2g,
            com.ralrodor.newyear.fireworks.R.drawable.grid2h, com.ralrodor.newyear.fireworks.R.drawable.grid2i,
            com.ralrodor.newyear.fireworks.R.drawable.grid2j, com.ralrodor.newyear.fireworks.R.drawable.grid2k,
            com.ralrodor.newyear.fireworks.R.drawable.grid2l, com.ralrodor.newyear.fireworks.R.drawable.grid2m,
            com.ralrodor.newyear.fireworks.R.drawable.grid2n, com.ralrodor.newyear.fireworks.R.drawable.grid2o,
            com.ralrodor.newyear.fireworks.R.drawable.grid2p, com.ralrodor.newyear.fireworks.R.drawable.grid2q,
            com.ralrodor.newyear.fireworks.R.drawable.grid2r};
    /**
     * Thumbnails for "triple". The third and fourth entries are grid3d then grid3c, the same order
     * as triple4 then triple3 in tripleGroupLayouts, so position 2 pairs with triple4 and position
     * 3 with triple3.
     */
    public Integer[] grid3Ids = {com.ralrodor.newyear.fireworks.R.drawable.grid3a,
            com.ralrodor.newyear.fireworks.R.drawable.grid3b, com.ralrodor.newyear.fireworks.R.drawable.grid3d,
            com.ralrodor.newyear.fireworks.R.drawable.grid3c, com.ralrodor.newyear.fireworks.R.drawable.grid3e,
            com.ralrodor.newyear.fireworks.R.drawable.grid3f, com.ralrodor.newyear.fireworks.R.drawable.grid3g,
            com.ralrodor.newyear.fireworks.R.drawable.grid3h, com.ralrodor.newyear.fireworks.R.drawable.grid3i,
            com.ralrodor.newyear.fireworks.R.drawable.grid3j, com.ralrodor.newyear.fireworks.R.drawable.grid3k,
            com.ralrodor.newyear.fireworks.R.drawable.grid3l, com.ralrodor.newyear.fireworks.R.drawable.grid3m,
            com.ralrodor.newyear.fireworks.R.drawable.grid3n, com.ralrodor.newyear.fireworks.R.drawable.grid3o,
            com.ralrodor.newyear.fireworks.R.drawable.grid3p, com.ralrodor.newyear.fireworks.R.drawable.grid3q,
            com.ralrodor.newyear.fireworks.R.drawable.grid3r};
    /**
     * Thumbnails for "four". switchFragment assigns them to currentImages, and they pair with
     * fourGroupLayouts by position.
     */
    public Integer[] grid4Ids = {com.ralrodor.newyear.fireworks.R.drawable.grid4a,
            com.ralrodor.newyear.fireworks.R.drawable.grid4b, com.ralrodor.newyear.fireworks.R.drawable.grid4c,
            com.ralrodor.newyear.fireworks.R.drawable.grid4d, com.ralrodor.newyear.fireworks.R.drawable.grid4e,
            com.ralrodor.newyear.fireworks.R.drawable.grid4f, com.ralrodor.newyear.fireworks.R.drawable.grid4g,
            com.ralrodor.newyear.fireworks.R.drawable.grid4h, com.ralrodor.newyear.fireworks.R.drawable.grid4i,
            com.ralrodor.newyear.fireworks.R.drawable.grid4j, com.ralrodor.newyear.fireworks.R.drawable.grid4k,
            com.ralrodor.newyear.fireworks.R.drawable.grid4l, com.ralrodor.newyear.fireworks.R.drawable.grid4m,
            com.ralrodor.newyear.fireworks.R.drawable.grid4n, com.ralrodor.newyear.fireworks.R.drawable.grid4o,
            com.ralrodor.newyear.fireworks.R.drawable.grid4p, com.ralrodor.newyear.fireworks.R.drawable.grid4q,
            com.ralrodor.newyear.fireworks.R.drawable.grid4r};
    /**
     * Thumbnails for "five", paired with fiveGroupLayouts by position.
     */
    public Integer[] grid5Ids = {com.ralrodor.newyear.fireworks.R.drawable.grid5a,
            com.ralrodor.newyear.fireworks.R.drawable.grid5b, com.ralrodor.newyear.fireworks.R.drawable.grid5c,
            com.ralrodor.newyear.fireworks.R.drawable.grid5d, com.ralrodor.newyear.fireworks.R.drawable.grid5e,
            com.ralrodor.newyear.fireworks.R.drawable.grid5f, com.ralrodor.newyear.fireworks.R.drawable.grid5g,
            com.ralrodor.newyear.fireworks.R.drawable.grid5h, com.ralrodor.newyear.fireworks.R.drawable.grid5i,
            com.ralrodor.newyear.fireworks.R.drawable.grid5j, com.ralrodor.newyear.fireworks.R.drawable.grid5k,
            com.ralrodor.newyear.fireworks.R.drawable.grid5l, com.ralrodor.newyear.fireworks.R.drawable.grid5m,
            com.ralrodor.newyear.fireworks.R.drawable.grid5n, com.ralrodor.newyear.fireworks.R.drawable.grid5o,
            com.ralrodor.newyear.fireworks.R.drawable.grid5p, com.ralrodor.newyear.fireworks.R.drawable.grid5q,
            com.ralrodor.newyear.fireworks.R.drawable.grid5r};
    /**
     * Thumbnails for "six", paired with sixthGroupLayouts by position.
     */
    public Integer[] grid6Ids = {com.ralrodor.newyear.fireworks.R.drawable.grid6a,
            com.ralrodor.newyear.fireworks.R.drawable.grid6b, com.ralrodor.newyear.fireworks.R.drawable.grid6c,
            com.ralrodor.newyear.fireworks.R.drawable.grid6d, com.ralrodor.newyear.fireworks.R.drawable.grid6e,
            com.ralrodor.newyear.fireworks.R.drawable.grid6f, com.ralrodor.newyear.fireworks.R.drawable.grid6g,
            com.ralrodor.newyear.fireworks.R.drawable.grid6h, com.ralrodor.newyear.fireworks.R.drawable.grid6i,
            com.ralrodor.newyear.fireworks.R.drawable.grid6j, com.ralrodor.newyear.fireworks.R.drawable.grid6k,
            com.ralrodor.newyear.fireworks.R.drawable.grid6l, com.ralrodor.newyear.fireworks.R.drawable.grid6m,
            com.ralrodor.newyear.fireworks.R.drawable.grid6n, com.ralrodor.newyear.fireworks.R.drawable.grid6o,
            com.ralrodor.newyear.fireworks.R.drawable.grid6p, com.ralrodor.newyear.fireworks.R.drawable.grid6q,
            com.ralrodor.newyear.fireworks.R.drawable.grid6r};
    // Grid thumbnails currently offered; starts with the first grid set
    private Integer[] currentImages = grid1Ids;
    /**
     * Layouts for "single", indexed by filterIndex, with 18 entries. The file numbers are not in
     * numeric order (single5 comes before single4, and single14 to 18 come before single13), so
     * index 3 loads single5 and index 12 loads single13.
     */
    int[] layoutIds = {com.ralrodor.newyear.fireworks.R.layout.single1_fragment_layout,
            com.ralrodor.newyear.fireworks.R.layout.single2_fragment_layout,
            com.ralrodor.newyear.fireworks.R.layout.single3_fragment_layout,
            com.ralrodor.newyear.fireworks.R.layout.single5_fragment_layout,
            com.ralrodor.newyear.fireworks.R.layout.single4_fragment_layout,
            com.ralrodor.newyear.fireworks.R.layout.single6_fragment_layout,
            com.ralrodor.newyear.fireworks.R.layout.single7_fragment_layout,
            com.ralrodor.newyear.fireworks.R.layout.single14_fragment_layout,
            com.ralrodor.newyear.fireworks.R.layout.single15_fragment_layout,
            com.ralrodor.newyear.fireworks.R.layout.single16_fragment_layout,
            com.ralrodor.newyear.fireworks.R.layout.single17_fragment_layout,
            com.ralrodor.newyear.fireworks.R.layout.single18_fragment_layout,
            com.ralrodor.newyear.fireworks.R.layout.single13_fragment_layout,
            com.ralrodor.newyear.fireworks.R.layout.single8_fragment_layout,
            com.ralrodor.newyear.fireworks.R.layout.single9_fragment_layout,
            com.ralrodor.newyear.fireworks.R.layout.single10_fragment_layout,
            com.ralrodor.newyear.fireworks.R.layout.single11_fragment_layout,
            com.ralrodor.newyear.fireworks.R.layout.single12_fragment_layout};
    /**
     * Millisecond timestamp taken when Done saves. It is passed to MediaSaver and reused for the
     * shared file's display name, for example "1700000000000.jpg".
     */
    private long elapsedTime;

    /**
     * Layouts for "double", 18 entries: first to twelveth, then double14, double13 and double15 to
     * double18. Index 12 is therefore double14 and index 13 is double13.
     */
    int[] firstGroupLayouts = new int[]{R.layout.first_fragment_layout, R.layout.second_fragment_layout,
            R.layout.third_fragment_layout,
            R.layout.fouth_fragment_layout, R.layout.fifth_fragment_layout, R.layout.sixth_fragment_layout,
            R.layout.seventh_fragment_layout, R.layout.eight_fragment_layout, R.layout.ninth_fragment_layout,
            R.layout.tenth_fragment_layout, R.layout.eleventh_fragment_layout,
            R.layout.twelveth_fragment_layout, R.layout.double14_fragment_layout,
            R.layout.double13_fragment_layout, R.layout.double15_fragment_layout, R.layout.double16_fragment_layout,
            R.layout.double17_fragment_layout, R.layout.double18_fragment_layout
    };
    /**
     * Layouts for "triple", 18 entries, with triple4 at index 2 and triple3 at index 3.
     */
    int[] tripleGroupLayouts = new int[]{R.layout.triple1_fragment_layout, R.layout.triple2_fragment_layout,
            R.layout.triple4_fragment_layout, R.layout.triple3_fragment_layout,
            R.layout.triple5_fragment_layout, R.layout.triple6_fragment_layout, R.layout.triple7_fragment_layout,
            R.layout.triple8_fragment_layout, R.layout.triple9_fragment_layout,
            R.layout.triple10_fragment_layout,
            R.layout.triple11_fragment_layout, R.layout.triple12_fragment_layout, R.layout.triple13_fragment_layout, R.layout.triple14_fragment_layout,
            R.layout.triple15_fragment_layout, R.layout.triple16_fragment_layout, R.layout.triple17_fragment_layout, R.layout.triple18_fragment_layout};
    /**
     * Layouts for "four", 18 entries in file-number order.
     */
    int[] fourGroupLayouts = new int[]{R.layout.four1_fragment_layout, R.layout.four2_fragment_layout,
            R.layout.four3_fragment_layout, R.layout.four4_fragment_layout, R.layout.four5_fragment_layout, R.layout.four6_fragament_layout, R.layout.four7_fragment_layout,
            R.layout.four8_fragment_layout, R.layout.four9_fragment_layout, R.layout.four10_fragment_layout, R.layout.four11_fragment_layout, R.layout.four12_fragment_layout, R.layout.four13_fragment_layout,
            R.layout.four14_fragment_layout, R.layout.four15_fragment_layout, R.layout.four16_fragment_layout, R.layout.four17_fragment_layout, R.layout.four18_fragment_layout
    };
    /**
     * Layouts for "five", 18 entries. five18 sits at index 12, between five12 and five13, so
     * five13 to five17 are at indexes 13 to 17.
     */
    int[] fiveGroupLayouts = new int[]{R.layout.five1_fragment_layout, R.layout.five2_fragment_layout,
            R.layout.five3_fragment_layout, R.layout.five4_fragment_layout, R.layout.five5_fragment_layout,
            R.layout.five6_fragment_layout, R.layout.five7_fragment_layout, R.layout.five8_fragment_layout, R.layout.five9_fragment_layout, R.layout.five10_fragment_layout,
            R.layout.five11_fragment_layout, R.layout.five12_fragment_layout, R.layout.five18_fragment_layout, R.layout.five13_fragment_layout, R.layout.five14_fragment_layout,
            R.layout.five15_fragment_layout, R.layout.five16_fragment_layout, R.layout.five17_fragment_layout};
    /**
     * Layouts for "six", 18 entries in file-number order.
     */
    int[] sixthGroupLayouts = new int[]{R.layout.sixth1_fragment_layout, R.layout.sixth2_fragment_layout,
            R.layout.sixth3_fragment_layout, R.layout.sixth4_fragment_layout, R.layout.sixth5_fragment_layout, R.layout.sixth6_fragment_layout, R.layout.sixth7_fragment_layout,
            R.layout.sixth8_fragment_layout, R.layout.sixth9_fragment_layout, R.layout.sixth10_fragment_layout, R.layout.sixth11_fragment_layout, R.layout.sixth12_fragment_layout, R.layout.sixth13_fragment_layout,
            R.layout.sixth14_fragment_layout, R.layout.sixth15_fragment_layout, R.layout.sixth16_fragment_layout, R.layout.sixth17_fragment_layout, R.layout.sixth18_fragment_layout
    };

    /**
     * Margin between slots, passed to each new fragment as the "margin" argument. The size bar
     * sets it to half its value, with a minimum of 1, and the starting 5 matches the bar's
     * starting value of 10.
     */
    private int brushSize = 5;
    /**
     * Plain background color, passed to new fragments as "color". It changes through the color
     * strip or the color picker.
     */
    private int backgroundColor = Color.WHITE;
    /**
     * Resource id of the chosen background pattern, or -1 when a plain color is used.
     * switchFragment passes it as "bg", so the pattern survives a layout swap.
     */
    private int lastFilter = -1;
    /*Fonts parameter*/

    private int defaultTextColor = Color.BLACK;
    /**
     * Font files under the assets "fonts/" folder. The font grid's positions index this array, and
     * entry 0 is the typeface each new text dialog starts with. Positions must stay below its 28
     * entries.
     */
    private String[] fontFileNames = new String[]{"arial_font_dfalt.ttf", "times_font.ttf", "AlexBrush-Regular.ttf", "disco_type_2.ttf", "discol__type_3.ttf", "good_times_rg_4.ttf", "kenyan_coffee_bad_it_5.ttf",
            "kenyan_coffee_bad_6.ttf", "kenyan_coffee_rag_it_7.ttf", "kenyan_coffee_rag_8.ttf", "negative_space_9.ttf", "actionj.ttf",
            "barbatrick.ttf", "BRICK.TTF", "BroadcastTitling.ttf", "Casper.ttf", "chant.ttf", "CHLORINR.TTF", "ChopinScript.ttf", "DancingScript-Bold.otf",
            "earwig factory rg.ttf", "Eutemia.ttf", "glazkrak.ttf", "giant tigers.ttf", "HOMOARAK.TTF", "GreatVibes-Regular.ttf",
            "James Almacen.ttf",
            "LittleLordFontleroyNF.ttf"};
    /*Color constants*/
    private int[] colorResourceIds = new int[]{R.color.color1, R.color.color2, R.color.color3, R.color.color4,
            R.color.color5, R.color.color6, R.color.color7, R.color.color8, R.color.color9, R.color.color10,
            R.color.color11, R.color.color12, R.color.color13, R.color.color14, R.color.color15, R.color.color16,
            R.color.color17, R.color.color18, R.color.color19, R.color.color20, R.color.color21, R.color.color22,
            R.color.color23, R.color.color24, R.color.color25, R.color.color26, R.color.color27, R.color.color28,
            R.color.color29, R.color.color30, R.color.color31, R.color.color32, R.color.color33, R.color.color34,
            R.color.color35, R.color.color36, R.color.color37, R.color.color38, R.color.color39, R.color.color40,
            R.color.color41, R.color.color42, R.color.color43, R.color.color44, R.color.color45, R.color.color46,
            R.color.color47, R.color.color48, R.color.color49, R.color.color50, R.color.color51, R.color.color52,
            R.color.color53, R.color.color54, R.color.color55, R.color.color56, R.color.color57, R.color.color58,
            R.color.color59, R.color.color60, R.color.color61, R.color.color62, R.color.color63, R.color.color64,
            R.color.color65, R.color.color66, R.color.color67, R.color.color68, R.color.color69, R.color.color70,
            R.color.color71, R.color.color72, R.color.color73, R.color.color74, R.color.color75, R.color.color76,
            R.color.color77, R.color.color78, R.color.color79, R.color.color80, R.color.color81, R.color.color82,
            R.color.color83, R.color.color84, R.color.color85, R.color.color86, R.color.color87, R.color.color88,
            R.color.color89, R.color.color90, R.color.color91, R.color.color92, R.color.color93, R.color.color94,
            R.color.color95, R.color.color96, R.color.color97, R.color.color98, R.color.color99, R.color.color100,
            R.color.color101, R.color.color102, R.color.color103, R.color.color104, R.color.color105, R.color.color106,
            R.color.color107, R.color.color108, R.color.color109, R.color.color110, R.color.color111, R.color.color112,
            R.color.color113, R.color.color114, R.color.color115, R.color.color116, R.color.color117, R.color.color118,
            R.color.color119, R.color.color120, R.color.color121, R.color.color122, R.color.color123, R.color.color124,
            R.color.color125, R.color.color126, R.color.color127, R.color.color128, R.color.color129, R.color.color130,
            R.color.color131, R.color.color132, R.color.color133, R.color.color134, R.color.color135, R.color.color136,
            R.color.color137, R.color.color138, R.color.color139, R.color.color140
    };
    /**
     * Text color for new stickers, set by onColorSelected. It is copied into the sticker on Done
     * and keeps its value between dialogs.
     */
    private int textColor = Color.WHITE;
    /**
     * shadowRadius, shadowDx and shadowDy are shared by the three shadow bars. Each bar listener,
     * and onBackgroundSelected, redraws textInput's shadow from all three plus defaultTextColor,
     * which serves as the shadow color.
     */
    private int shadowRadius = 1;
    private int shadowDx = 1;
    private int shadowDy = 1;
    /**
     * Color strip items. Entry 0 is a drawable rather than a color, and selectColorOption treats
     * position 0 as "open the color picker", so only positions 1 onward are resolved as colors.
     */
    public Integer[] materialColorIds = {
            R.drawable.color, R.color.meterial0, R.color.meterial2, R.color.meterial1, R.color.meterial3, R.color.meterial4,
            R.color.meterial5, R.color.meterial6, R.color.meterial7, R.color.meterial8, R.color.meterial9, R.color.meterial10
            , R.color.meterial11, R.color.meterial12, R.color.meterial13, R.color.meterial14, R.color.meterial15, R.color.meterial16,
            R.color.meterial17, R.color.meterial18, R.color.meterial19};

    /**
     * Delegates to MediaSaver with elapsedTime, which the caller must set just before, and returns
     * the URI it reports.
     */
    private Uri saveBitmapToUri(Bitmap bitmap) {
        return MediaSaver.saveBitmap(getApplicationContext(), bitmap, elapsedTime);
    }

    /**
     * Selects the adapter row that matches the view's current effect: Normal is position 0 and
     * FilterN is position N. The view's type is set again only when setSelectedPosition returns true,
     * and any other type changes nothing. Exceptions are printed and swallowed.
     */
    private void applyAvailableFilter(CurvedImageView imageView) {
        // onSlotPicked calls this so the filter strip highlights the newly picked slot's effect.
        // The positions here must stay in step with the addFilter order in onCreate (Normal, then
        // Filter1 to Filter20), and with setFilterType, which maps the other way.
        try {
            switch (imageView.getType()) {
                case Normal:
                    if (filterAdapter.setSelectedPosition(0)) {
                        imageView.setType(CurvedFilters.EffectType.Normal);
                    }
                    break;
                case Filter1:
                    if (filterAdapter.setSelectedPosition(1)) {
                        imageView.setType(CurvedFilters.EffectType.Filter1);
                    }
                    break;
                case Filter2:
                    if (filterAdapter.setSelectedPosition(2)) {
                        imageView.setType(CurvedFilters.EffectType.Filter2);
                    }
                    break;
                case Filter3:
                    if (filterAdapter.setSelectedPosition(3)) {
                        imageView.setType(CurvedFilters.EffectType.Filter3);
                    }
                    break;
                case Filter4:
                    if (filterAdapter.setSelectedPosition(4)) {
                        imageView.setType(CurvedFilters.EffectType.Filter4);
                    }
                    break;
                case Filter5:
                    if (filterAdapter.setSelectedPosition(5)) {
                        imageView.setType(CurvedFilters.EffectType.Filter5);
                    }
                    break;
                case Filter6:
                    if (filterAdapter.setSelectedPosition(6)) {
                        imageView.setType(CurvedFilters.EffectType.Filter6);
                    }
                    break;
                case Filter7:
                    if (filterAdapter.setSelectedPosition(7)) {
                        imageView.setType(CurvedFilters.EffectType.Filter7);
                    }
                    break;

                case Filter8:
                    if (filterAdapter.setSelectedPosition(8)) {
                        imageView.setType(CurvedFilters.EffectType.Filter8);
                    }
                    break;

                case Filter9:
                    if (filterAdapter.setSelectedPosition(9)) {
                        imageView.setType(CurvedFilters.EffectType.Filter9);
                    }
                    break;

                case Filter10:
                    if (filterAdapter.setSelectedPosition(10)) {
                        imageView.setType(CurvedFilters.EffectType.Filter10);
                    }
                    break;

                case Filter11:
                    if (filterAdapter.setSelectedPosition(11)) {
                        imageView.setType(CurvedFilters.EffectType.Filter11);
                    }
                    break;

                case Filter12:
                    if (filterAdapter.setSelectedPosition(12)) {
                        imageView.setType(CurvedFilters.EffectType.Filter12);
                    }
                    break;

                case Filter13:
                    if (filterAdapter.setSelectedPosition(13)) {
                        imageView.setType(CurvedFilters.EffectType.Filter13);
                    }
                    break;

                case Filter14:
                    if (filterAdapter.setSelectedPosition(14)) {
                        imageView.setType(CurvedFilters.EffectType.Filter14);
                    }
                    break;

                case Filter15:
                    if (filterAdapter.setSelectedPosition(15)) {
                        imageView.setType(CurvedFilters.EffectType.Filter15);
                    }
                    break;
                case Filter16:
                    if (filterAdapter.setSelectedPosition(16)) {
                        imageView.setType(CurvedFilters.EffectType.Filter16);
                    }
                    break;

                case Filter17:
                    if (filterAdapter.setSelectedPosition(17)) {
                        imageView.setType(CurvedFilters.EffectType.Filter17);
                    }
                    break;

                case Filter18:
                    if (filterAdapter.setSelectedPosition(18)) {
                        imageView.setType(CurvedFilters.EffectType.Filter18);
                    }
                    break;
                case Filter19:
                    if (filterAdapter.setSelectedPosition(19)) {
                        imageView.setType(CurvedFilters.EffectType.Filter19);
                    }
                    break;

                case Filter20:
                    if (filterAdapter.setSelectedPosition(20)) {
                        imageView.setType(CurvedFilters.EffectType.Filter20);
                    }
                    break;
                // Only the 21 types above have a position, so any other effect type skips both the
                // strip and the view.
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
        // With the starting value 1 that selectBackground uses, up to eight attempts run with
        // inSampleSize 2, 4, 8 and so on up to 256. Past 8 nothing is decoded and null is returned
        // to the caller.
        if (sample <= 8) {
            try {
                BitmapFactory.Options _bitmapOptions = new BitmapFactory.Options();
                // The value is a power of two. For example, sample 1 gives 2, which halves each
                // side and quarters the pixel count.
                _bitmapOptions.inSampleSize = (int) Math.pow(2.0, sample);
                bitmap = BitmapFactory.decodeResource(getResources(), resId, _bitmapOptions);
            } catch (OutOfMemoryError ex) {
                sample += 1;
                // The retry's result replaces bitmap, and the out-of-memory trace prints only
                // after the deeper attempts have returned.
                bitmap = decodeSampledBitmap(sample, resId);
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Unlike decodeSampledBitmap, sampleSize is used as given, not as a power of two. After each
     * out-of-memory failure it grows by 2, so a start of 2 tries 2, then 4, then 6. Any other
     * exception returns null.
     */
    private Bitmap decodeSampledBitmapRetry(int sampleSize, int resId) {
        Bitmap bitmap = null;
        int sample = sampleSize;
        try {
            BitmapFactory.Options _bitmapOptions = new BitmapFactory.Options();
            _bitmapOptions.inSampleSize = sample;
            bitmap = BitmapFactory.decodeResource(getResources(), resId, _bitmapOptions);
        } catch (OutOfMemoryError ex) {
            sample += 2;
            bitmap = decodeSampledBitmapRetry(sample, resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Maps a filter-strip position to its effect: 0 is Normal and N in 1..20 is FilterN. This is
     * the inverse of applyAvailableFilter. onError uses it to put the view back on the previous
     * filter without touching the adapter, and values outside 0..20 change nothing.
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
            // Positions outside 0..20 fall here and leave the view's effect as it was.
            default:
                break;
        }
    }

    /**
     * Asks the slot view to reload filePath with the given effect, passing currentSlot and false
     * to loadImage. The observer shows the busy dialog and resets the adjustments when loading
     * starts, hides the dialog on completion, and rolls the strip back on error. Whether the
     * callbacks arrive on the UI thread depends on CurvedImageView.loadImage.
     */
    private void loadFilteredImage(String filePath, final CurvedFilters.EffectType type, final CurvedImageView _curvedImageView) {
        _curvedImageView.loadImage(filePath, type, new Observer<String>() {

            // Called when the filtered image is ready. It only dismisses the busy dialog, and a
            // failure while dismissing is printed.
            @Override
            public void onComplete() {
                try {
                    if (adHelper != null && adHelper.isShowing()) {
                        adHelper.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Called as loading starts. A new filter always begins from default adjustments, so
            // the bars and the view are reset together.
            @Override
            public void onSubscribe(Disposable task) {
                try {
                    if (adHelper != null && !adHelper.isShowing()) {
                        adHelper.show();
                    }
                    // Brightness 0.1 with contrast, saturation and hue at 0 are the same defaults
                    // used by onCreate and onSlotCleared. Each bar and the view are set
                    // separately, so the slider readouts and the slot agree.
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

            // On failure the busy dialog goes away, the strip selection moves back to the previous
            // row, and the view returns to that row's effect. A toast then tells the user what
            // went wrong.
            @Override
            public void onError(Throwable error) {
                try {
                    // After an error that finds the dialog showing, adHelper becomes null. Every
                    // later caller checks for null, so from then on no busy dialog appears.
                    if (adHelper != null && adHelper.isShowing()) {
                        adHelper.dismiss();
                        adHelper = null;
                    }
                    // Restore the previously selected filter
                    int firstIndex = filterAdapter.getPreviousPosition();
                    // The selected position is read before setSelectedPosition moves back, so both the
                    // old and new rows are passed to notifyItemChanged.
                    int secondIndex = filterAdapter.getSelectedPosition();
                    filterAdapter.setSelectedPosition(firstIndex);
                    filterAdapter.notifyItemChanged(firstIndex);
                    filterAdapter.notifyItemChanged(secondIndex);
                    // Restores the previous effect on the view through setFilterType's position
                    // mapping, without starting another image load.
                    setFilterType(_curvedImageView, firstIndex);
                    // NullPointerException and OutOfMemoryError get the low-memory message, and
                    // every other error gets the general message.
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
            public void onNext(String msg) {

            }
        }, currentSlot, false);
    }

    /**
     * Shows the busy dialog, waits one second on a background thread, then rebuilds the fragment
     * on the UI thread with switchFragment(true), which saves each slot's effects first.
     * selectItem calls this after it changes filterIndex.
     */
    private void runLoadingTask() {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... arg0) {
                try {
                    // Fixed one-second delay. An interrupt only prints its trace and ends the wait
                    // early.
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                // The new fragment is built before the dialog is dismissed, so the dialog stays up
                // through the swap.
                switchFragment(true);
                if (adHelper != null && adHelper.isShowing()) {
                    adHelper.dismiss();
                }

            }

            @Override
            protected void onPreExecute() {
                // Runs on the UI thread before the background wait, so the dialog is visible for
                // the whole second.
                if (adHelper != null && !adHelper.isShowing()) {
                    adHelper.show();
                }
            }

        }.execute(new String[0]);
    }


    /**
     * currentSlot is 1-based, and any value past the layout's slot count falls to its last slot.
     * For example, "triple" with currentSlot 5 loads thirdImagePath into photoSlot3. An unrecognised
     * mode loads nothing.
     */
    private void applyFilterByMode(CurvedFilters.EffectType type) {
        try {
            // A null filterMode makes the string switch throw NullPointerException, which the
            // catch below prints, and no image is loaded.
            switch (filterMode) {
                case "single":
                    loadFilteredImage(CollageSettings.firstImagePath, type, collageFragment.photoSlot1);
                    break;
                case "double":
                    if (currentSlot == 1) {
                        loadFilteredImage(CollageSettings.firstImagePath, type, collageFragment.photoSlot1);
                    } else {
                        loadFilteredImage(CollageSettings.secondImagePath, type, collageFragment.photoSlot2);
                    }
                    break;
                case "triple":
                    if (currentSlot == 1) {
                        loadFilteredImage(CollageSettings.firstImagePath, type, collageFragment.photoSlot1);
                    } else if (currentSlot == 2) {
                        loadFilteredImage(CollageSettings.secondImagePath, type, collageFragment.photoSlot2);
                    } else {
                        loadFilteredImage(CollageSettings.thirdImagePath, type, collageFragment.photoSlot3);
                    }
                    break;
                case "four":
                    if (currentSlot == 1) {
                        loadFilteredImage(CollageSettings.firstImagePath, type, collageFragment.photoSlot1);
                    } else if (currentSlot == 2) {
                        loadFilteredImage(CollageSettings.secondImagePath, type, collageFragment.photoSlot2);
                    } else if (currentSlot == 3) {
                        loadFilteredImage(CollageSettings.thirdImagePath, type, collageFragment.photoSlot3);
                    } else {
                        loadFilteredImage(CollageSettings.fourthImagePath, type, collageFragment.photoSlot4);
                    }
                    break;
                case "five":
                    if (currentSlot == 1) {
                        loadFilteredImage(CollageSettings.firstImagePath, type, collageFragment.photoSlot1);
                    } else if (currentSlot == 2) {
                        loadFilteredImage(CollageSettings.secondImagePath, type, collageFragment.photoSlot2);
                    } else if (currentSlot == 3) {
                        loadFilteredImage(CollageSettings.thirdImagePath, type, collageFragment.photoSlot3);
                    } else if (currentSlot == 4) {
                        loadFilteredImage(CollageSettings.fourthImagePath, type, collageFragment.photoSlot4);
                    } else {
                        loadFilteredImage(CollageSettings.fifthImagePath, type, collageFragment.photoSlot5);
                    }
                    break;
                case "six":
                    if (currentSlot == 1) {
                        loadFilteredImage(CollageSettings.firstImagePath, type, collageFragment.photoSlot1);
                    } else if (currentSlot == 2) {
                        loadFilteredImage(CollageSettings.secondImagePath, type, collageFragment.photoSlot2);
                    } else if (currentSlot == 3) {
                        loadFilteredImage(CollageSettings.thirdImagePath, type, collageFragment.photoSlot3);
                    } else if (currentSlot == 4) {
                        loadFilteredImage(CollageSettings.fourthImagePath, type, collageFragment.photoSlot4);
                    } else if (currentSlot == 5) {
                        loadFilteredImage(CollageSettings.fifthImagePath, type, collageFragment.photoSlot5);
                    } else {
                        loadFilteredImage(CollageSettings.sixthImagePath, type, collageFragment.photoSlot6);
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
        // AppSettings.textSize is static, so this value stays set after the activity has finished.
        AppSettings.textSize = 15f;
        finish();
    }

    /**
     * Decodes path through ImageLoader, then turns the bitmap upright by the angle
     * ImageLoader.getRotation reports. It runs on the loading task's background thread in
     * onCreate. It returns null when both decode attempts fail, and the unrotated bitmap when
     * rotation itself fails with an exception.
     */
    private Bitmap loadOrientedBitmap(String path) {
        Bitmap image = null;
        try {
            image = ImageLoader.decodeBitmap(path);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // Retry with a smaller maximum size
            try {
                // maxSize is static, so the lower limit applies to every ImageLoader caller until
                // it is set back below.
                ImageLoader.maxSize = 400;
                image = ImageLoader.decodeBitmap(path);
            } catch (OutOfMemoryError e1) {
                e1.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // Set to 512 whether or not the retry worked, which means any other value held before
            // is replaced.
            ImageLoader.maxSize = 512;
        }
        if (image != null) {
            Matrix matrix = new Matrix();
            int orientation = ImageLoader.getRotation(path);
            // Only 90, 180 and 270 cause a rotation. Zero or any other value keeps the bitmap as
            // decoded.
            if (orientation == 270 || orientation == 180 || orientation == 90) {
                matrix.setRotate(orientation);
                try {
                    // The true flag filters the pixels while rotating. The rotated copy replaces
                    // image in the local variable.
                    image = Bitmap.createBitmap(image, 0, 0, image.getWidth(),
                            image.getHeight(), matrix, true);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    try {
                        // This retry takes the top-left region of half the width and half the
                        // height. For a 4000x3000 bitmap that is the 2000x1500 corner, which is
                        // then rotated.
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
        // The result returns through onActivityResult with request code PIP_STICKER_REQUEST_CODE (108).
        startActivityForResult(called, PIP_STICKER_REQUEST_CODE);
    }

    /**
     * Switches the adjust panel to its filter tab: the filters bar and filter strip appear, and
     * the edit bar and slider row are hidden.
     */
    private void showFilterPanel(View view) {
        try {
            adjustPanel2.setVisibility(View.INVISIBLE);
            backgroundPanel.setVisibility(View.VISIBLE);
            // The slider row uses GONE so it no longer takes space, while the edit bar uses
            // INVISIBLE and keeps its place.
            bottomPanel.setVisibility(View.GONE);
            filterList.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the adjust panel to its slider tab, the mirror image of showFilterPanel.
     */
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

    /**
     * Runs through adContainer.post from onCreate, and only when the app's settings allow ad
     * requests. The container's height is set to the banner height before the request, so the
     * space is reserved while the ad loads.
     */
    private void loadBannerAd() {
        AdSize adSize = EditPhotosVideosApplication.getInstance().getAdsManager().getBannerAdSize();
        // A null size from the ads manager means no banner; the container is hidden so it takes no
        // space.
        if (adSize != null) {
            ViewGroup.LayoutParams layoutParams = adContainer.getLayoutParams();
            layoutParams.height = adSize.getHeightInPixels(getApplicationContext());
            adContainer.setLayoutParams(layoutParams);
            // Built with the application context. onDestroy removes it from the container and
            // destroys it.
            adView = new AdView(getApplicationContext());
            adView.setAdUnitId(getString(R.string.banner_id));
            adView.setAdSize(adSize);
            adView.setAdListener(new AdListener() {
                // Shows the banner once it has loaded
                @Override
                public void onAdLoaded() {
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                }
            });
            // A default request with no extra targeting. The listener above adds the view only
            // after it loads.
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }
    /**
     * Closes the panel that currentPage names, turns its button and label back to grey and returns
     * to homePage. On homePage, and on pages without a case here (stickersPage and textPage), it
     * finishes the activity instead. onBackPressed is its caller.
     */
    private void resetPage()
    {
        switch (currentPage)
        {
            case homePage:
                finishEditing();
                break;
            case sizePage:
                sizeButton.getDrawable().clearColorFilter();
                sizeLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                // The fade-out starts before the view is hidden. A parent still draws a child that
                // has a running animation even when the child is invisible, so the exit animation
                // plays.
                sizePanel.startAnimation(fadeOutAnim);
                sizePanel.setVisibility(View.INVISIBLE);
                currentPage = PageType.homePage;
                break;
            case bgPage:
                backgroundButton.getDrawable().clearColorFilter();
                // The backgrounds page greys framesLabel, which is the label bound to
                // R.id.backgrounds_text.
                framesLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                backgroundList.startAnimation(fadeOutAnim);
                backgroundList.setVisibility(View.INVISIBLE);
                currentPage = PageType.homePage;
                break;
            case colorPage:
                bgColorButton.getDrawable().clearColorFilter();
                bgColorText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                colorList.startAnimation(fadeOutAnim);
                colorList.setVisibility(View.INVISIBLE);
                currentPage = PageType.homePage;
                break;
            case framesPage:
                framesButton.getDrawable().clearColorFilter();
                // The frames page greys collageText (R.id.collage_text), the label under
                // framesButton.
                collageText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                frameList.startAnimation(fadeOutAnim);
                frameList.setVisibility(View.INVISIBLE);
                currentPage = PageType.homePage;
                break;
            case overlayPage:
                overlayButton.getDrawable().clearColorFilter();
                // The overlay page greys bgLabel (R.id.overlay_text), the label under
                // overlayButton.
                bgLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                colorEffectsPanel.startAnimation(fadeOutAnim);
                colorEffectsPanel.setVisibility(View.INVISIBLE);
                currentPage = PageType.homePage;
                break;
            case colorEffectsPage:
                adjustButton.getDrawable().clearColorFilter();
                // The color-effects page greys adjustLabel (R.id.effects_text) and hides the
                // adjust panel.
                adjustLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                adjustPanel.startAnimation(fadeOutAnim);
                adjustPanel.setVisibility(View.INVISIBLE);
                currentPage = PageType.homePage;
                break;
            // stickersPage and textPage land here. Both are normally set back to homePage by
            // onActivityResult or by the dialog's dismiss listener first.
            default:
                finishEditing();
                break;
        }

    }

    /**
     * Font grid callback. pos indexes fontFileNames, and only the dialog's EditText changes here;
     * the Done handler later copies its typeface onto the sticker.
     */
    @Override
    public void onFontSelected(int pos)
    {
        textInput.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontFileNames[pos]));

    }

    /**
     * Frame strip callback. The thumbnail position becomes the new layout index in filterIndex,
     * and runLoadingTask swaps the layout after its one-second wait, carrying each slot's effects
     * over.
     */
    public void selectItem(int ix, ImageView view)
    {
        // set filter
        optionIndex = ix;
        filterIndex = ix;
        runLoadingTask();
    }

    /**
     * Index 0 passes pendingCount to setImageResource as a resource id. Other indexes show
     * imageIds[previewIx - 1], so valid positions are 1..20.
     */
    public void showPreview(int previewIx, ImageView view)
    {
        if (previewIx == 0)
            previewImage.setImageResource(pendingCount);
        else
        {
            try
            {
                previewImage.setImageResource(imageIds[previewIx - 1]);
            } catch (OutOfMemoryError e)
            {
                // On out-of-memory, the same image is decoded at inSampleSize 2 (half width and
                // half height) and set as a bitmap instead.
                previewImage.setImageBitmap(decodeSampledBitmapRetry(2, imageIds[previewIx - 1]));
                e.printStackTrace();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resolves materialColorIds[pos] to a color and paints the fragment's bottomBar with it. The
     * color is stored in backgroundColor and lastFilter is cleared to -1, so the next fragment
     * gets the plain color and no pattern.
     */
    public void applyBackgroundColor(int pos)
    {
        lastFilter = -1;
        backgroundColor = ContextCompat.getColor(getApplicationContext(), materialColorIds[pos]);
        colorPreviewBinding.bottomBar.setBackgroundColor(backgroundColor);
        colorPreviewBinding.bottomBar.invalidate();
    }

    /**
     * FilterAdapter callback. The chosen effect goes to the photo in currentSlot through
     * applyFilterByMode.
     */
    @Override
    public void onFilterSelected(FilterItem item)
    {
        applyFilterByMode(item.getType());
    }

    /**
     * Builds a new bottom-anchored dialog for typing a text sticker. It has tabs for keyboard,
     * fonts, text colors and shadow colors, plus three shadow bars. Each call creates a fresh
     * dialog and rebinds textInput, while textColor, the shadow fields and defaultTextColor keep
     * their values in the activity. Done turns the styled text into a TextStickerBuilder sticker
     * on stickerView.
     */
    void showTextDialog()
    {

        // The braced block below always runs, so a new dialog replaces any earlier one rather than
        // reusing it.
        loadingDialog = null;
        {
            loadingDialog = new Dialog(this);

            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater layoutInflater =
                    (LayoutInflater) getSystemService
                            (Context.LAYOUT_INFLATER_SERVICE);
            View v = layoutInflater.inflate(R.layout.text, null);
            loadingDialog.setContentView(v);
            // Width and height are written into the window attributes before show(), which makes
            // the dialog full width and as tall as its content.
            loadingDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;

            loadingDialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            loadingDialog.getWindow().setGravity(Gravity.BOTTOM);
            // ADJUST_PAN keeps the window's size and pans it above the keyboard.
            // STATE_ALWAYS_VISIBLE asks for the keyboard when the dialog's window gets focus.
            loadingDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0)); // for transparent dialog
            // Cancelable, so back or an outside tap dismisses it, and the dismiss listener below
            // still resets the page.
            loadingDialog.setCancelable(true);
            loadingDialog.show();
        }
        final RelativeLayout bottomLayout = (RelativeLayout)
                loadingDialog.findViewById(R.id.bottom_relative);
        final RelativeLayout whiteLayout = (RelativeLayout)
                loadingDialog.findViewById(R.id.keyboard_layout);
        final RelativeLayout fontLayout = (RelativeLayout)
                loadingDialog.findViewById(R.id.font_layout);
        final RelativeLayout colorLayout = (RelativeLayout)
                loadingDialog.findViewById(R.id.color_layout);
        final RelativeLayout bgColorLayout = (RelativeLayout)
                loadingDialog.findViewById(R.id.bg_color_layout);

        final RelativeLayout fontCardView = (RelativeLayout) loadingDialog.findViewById(R.id.font_card_view);
        final RelativeLayout colorCardView = loadingDialog.findViewById(R.id.color_card_view);
        final LinearLayout shadowColorCardView = loadingDialog.findViewById(R.id.shadow_color_view);
        final RelativeLayout textLayout = (RelativeLayout)
                loadingDialog.findViewById(R.id.activity_my_tri_core_text);
        final RelativeLayout done = (RelativeLayout)
                loadingDialog.findViewById(R.id.done);

        final RecyclerView fontRecycleView = loadingDialog.findViewById(R.id.font_recycler_view);
        final RecyclerView colorsRecycleView = loadingDialog.findViewById(R.id.colors_recycle_view);
        final RecyclerView shadowColorRecycleView = loadingDialog.findViewById(R.id.shadow_color_recycle_view);
        final DiscreteSeekBar seekBarIntencity = loadingDialog.findViewById(R.id.seek_bar_intencity);
        final DiscreteSeekBar seekBarXShadow = loadingDialog.findViewById(R.id.seek_bar_x_shadow);
        final DiscreteSeekBar seekBarYShadow = loadingDialog.findViewById(R.id.seek_bar_y_shadow);

        // Focus goes to the text field at once so typing can start; the keyboard tab is shown as
        // the open one below.
        textInput = (EditText) loadingDialog.findViewById(R.id.et_text);
        textInput.requestFocus();


        // Radius bar 0..25 starting at 0. A value of 0 is stored as radius 1, so this bar never
        // removes the shadow: 0 gives 1, 1 gives 1 and 7 gives 7.
        seekBarIntencity.setMax(25);
        seekBarIntencity.setProgress(0);
        seekBarIntencity.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(
                    DiscreteSeekBar seekBar, int value, boolean fromUser)
            {
                if (value == 0)
                {
                    shadowRadius = 1;
                } else
                {
                    shadowRadius = value;
                }
                textInput.setShadowLayer(shadowRadius, shadowDx, shadowDy, defaultTextColor);
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar)
            {

            }
        });
        // X offset bar 0..20 with its centre at 10. The offset is value minus 10, so 0 gives -10,
        // 10 gives 0 and 20 gives 10.
        seekBarXShadow.setMax(20);
        seekBarXShadow.setProgress(10);
        seekBarXShadow.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(
                    DiscreteSeekBar seekBar, int value, boolean fromUser)
            {
                if (value == 10)
                {
                    shadowDx = 0;
                } else if (value > 10)
                {
                    shadowDx = value - 10;
                } else
                {
                    shadowDx = value - 10;
                }
                textInput.setShadowLayer(shadowRadius, shadowDx, shadowDy, defaultTextColor);
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar)
            {

            }
        });
        // Y offset bar with the same mapping as the X bar: progress 3 gives an offset of -7 and
        // progress 15 gives 5.
        seekBarYShadow.setMax(20);
        seekBarYShadow.setProgress(10);
        seekBarYShadow.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(
                    DiscreteSeekBar seekBar, int value, boolean fromUser)
            {
                if (value == 10)
                {
                    shadowDy = 0;
                } else if (value > 10)
                {
                    shadowDy = value - 10;
                } else
                {
                    shadowDy = value - 10;
                }
                textInput.setShadowLayer(shadowRadius, shadowDx, shadowDy, defaultTextColor);
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar)
            {

            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Empty text only shows a toast and leaves the dialog open.
                if (textInput.getText().toString().equals(""))
                {
                    Toast.makeText(getApplicationContext(), "Please enter some text", Toast.LENGTH_SHORT).show();
                } else
                {
                    // The cursor is hidden before the text is copied into the sticker.
                    textInput.setCursorVisible(false);

                    // The sticker takes the EditText's text, shadow and typeface plus the stored
                    // textColor, so everything set through the tabs carries over.
                    TextStickerBuilder textSticker = new TextStickerBuilder(getApplicationContext());
                    textSticker.setText(textInput.getText());
                    // The shadow is read back from the EditText, which gives the values last
                    // applied by setShadowLayer from any of the bars or the shadow-color grid.
                    int shadowColor = textInput.getShadowColor();
                    float dx = textInput.getShadowDx();
                    float dy = textInput.getShadowDy();
                    textSticker.setShadowLayer(textInput.getShadowRadius(), dx, dy, shadowColor);
                    textSticker.setTypeface(textInput.getTypeface());
                    textSticker.setTextColor(textColor);

                    // Text mode is switched on and the EditText's alpha is applied to the whole
                    // sticker view before the sticker is added.
                    stickerView.setTextMode(true);
                    stickerView.setAlpha(textInput.getAlpha());
                    // The text is sized before the sticker is added, and the controls are hidden
                    // right after, so the new sticker appears without its handles.
                    textSticker.resizeText();
                    stickerView.addSticker(textSticker);
                    stickerView.setShowControls(false);

                    loadingDialog.dismiss();
                }
            }
        });
        // Four-column font grid. This activity is passed as the listener, and a choice reaches
        // onFontSelected with its index into fontFileNames.
        fontRecycleView.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        OptionListAdapter f = new OptionListAdapter(this, fontFileNames, "FONTS");
        fontRecycleView.setAdapter(f);

        //colors list
        colorsRecycleView.setLayoutManager(new GridLayoutManager(this, 10, GridLayoutManager.VERTICAL, false));
        // Both ten-column color grids use colorResourceIds, and the mode string tells the adapter
        // which list it shows. onColorSelected and onBackgroundSelected index that same array by
        // position.
        OptionListAdapter c = new OptionListAdapter(this, colorResourceIds, "COLOR LIST");
        colorsRecycleView.setAdapter(c);

        //shadow color list
        shadowColorRecycleView.setLayoutManager(new GridLayoutManager(this, 10, GridLayoutManager.VERTICAL, false));
        // Shadow-color grid. onBackgroundSelected turns its position into defaultTextColor, which
        // is used as the shadow color.
        OptionListAdapter s = new OptionListAdapter(this, colorResourceIds, "BG LIST");
        shadowColorRecycleView.setAdapter(s);

        // A black background marks the open tab. The keyboard tab starts as the open one.
        whiteLayout.setBackgroundColor(Color.BLACK);
        // Keyboard tab. It closes the first card found open, checking font, then color, then
        // shadow, marks itself open and shows the keyboard again.
        whiteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if (fontCardView.getVisibility() == View.VISIBLE)
                {
                    fontLayout.setBackgroundColor(Color.TRANSPARENT);
                    fontCardView.setVisibility(View.GONE);
                } else if (colorCardView.getVisibility() == View.VISIBLE)
                {
                    colorLayout.setBackgroundColor(Color.TRANSPARENT);
                    colorCardView.setVisibility(View.GONE);
                } else if (shadowColorCardView.getVisibility() == View.VISIBLE)
                {
                    bgColorLayout.setBackgroundColor(Color.TRANSPARENT);
                    shadowColorCardView.setVisibility(View.GONE);
                }
                whiteLayout.setBackgroundColor(Color.BLACK);
                textInput.requestFocus();
                inputMethodManager.showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);

            }
        });
        // Font tab. It hides the keyboard using textLayout's window token, closes an open color or
        // shadow card, then marks itself and shows the font card. The color and shadow tabs below
        // follow the same pattern.
        fontLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                textInput.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(textLayout.getWindowToken(), 0);
                whiteLayout.setBackgroundColor(Color.TRANSPARENT);
                if (colorCardView.getVisibility() == View.VISIBLE)
                {
                    colorLayout.setBackgroundColor(Color.TRANSPARENT);
                    colorCardView.setVisibility(View.GONE);
                } else if (shadowColorCardView.getVisibility() == View.VISIBLE)
                {
                    bgColorLayout.setBackgroundColor(Color.TRANSPARENT);
                    shadowColorCardView.setVisibility(View.GONE);
                }
                fontLayout.setBackgroundColor(Color.BLACK);
                fontCardView.setVisibility(View.VISIBLE);
            }
        });
        // Color tab. It closes the font or shadow card before showing the text-color card.
        colorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                textInput.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(textLayout.getWindowToken(), 0);
                whiteLayout.setBackgroundColor(Color.TRANSPARENT);
                if (fontCardView.getVisibility() == View.VISIBLE)
                {
                    fontLayout.setBackgroundColor(Color.TRANSPARENT);
                    fontCardView.setVisibility(View.GONE);
                } else if (shadowColorCardView.getVisibility() == View.VISIBLE)
                {
                    bgColorLayout.setBackgroundColor(Color.TRANSPARENT);
                    shadowColorCardView.setVisibility(View.GONE);
                }
                colorLayout.setBackgroundColor(Color.BLACK);
                colorCardView.setVisibility(View.VISIBLE);
            }
        });
        // Shadow-color tab. It closes the font or color card before showing the shadow-color card.
        bgColorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                textInput.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(textLayout.getWindowToken(), 0);
                whiteLayout.setBackgroundColor(Color.TRANSPARENT);
                if (fontCardView.getVisibility() == View.VISIBLE)
                {
                    fontLayout.setBackgroundColor(Color.TRANSPARENT);
                    fontCardView.setVisibility(View.GONE);
                } else if (colorCardView.getVisibility() == View.VISIBLE)
                {
                    colorLayout.setBackgroundColor(Color.TRANSPARENT);
                    colorCardView.setVisibility(View.GONE);
                }
                bgColorLayout.setBackgroundColor(Color.BLACK);
                shadowColorCardView.setVisibility(View.VISIBLE);
            }
        });
        // Measures the keyboard as screenHeight minus the bottom of the visible frame. For
        // example, a screenHeight of 1920 and r.bottom of 1100 gives 820.
        textLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout()
                    {

                        Rect r = new Rect();
                        textLayout.getWindowVisibleDisplayFrame(r);
                        textLayout.getRootView().getHeight();

                        // r.bottom is the position above soft keypad or device button.
                        // if keypad is shown, the r.bottom is smaller than that before.
                        int keypadHeight = screenHeight - r.bottom;


                        // Above 100 px, the hidden bottom area is sized to the keyboard height and
                        // shown. The INVISIBLE check makes this happen only the first time, so the
                        // option cards later fill the space the keyboard used.
                        if (keypadHeight > 100 && bottomLayout.getVisibility() == View.INVISIBLE)
                        {
                            itemLayoutParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    keypadHeight);
                            bottomLayout.setLayoutParams(itemLayoutParams);
                            bottomLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
        // New dialogs start with fontFileNames[0], whatever font the previous dialog used.
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/" + fontFileNames[0]);
        textInput.setTypeface(type);
        // Touching the text closes an open card and marks the keyboard tab open again.
        textInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                if (fontCardView.getVisibility() == View.VISIBLE)
                {
                    fontLayout.setBackgroundColor(Color.TRANSPARENT);
                    fontCardView.setVisibility(View.GONE);
                    whiteLayout.setBackgroundColor(Color.BLACK);
                } else if (colorCardView.getVisibility() == View.VISIBLE)
                {
                    colorLayout.setBackgroundColor(Color.TRANSPARENT);
                    colorCardView.setVisibility(View.GONE);
                    whiteLayout.setBackgroundColor(Color.BLACK);
                } else if (shadowColorCardView.getVisibility() == View.VISIBLE)
                {
                    bgColorLayout.setBackgroundColor(Color.TRANSPARENT);
                    shadowColorCardView.setVisibility(View.GONE);
                    whiteLayout.setBackgroundColor(Color.BLACK);
                }
                // Returning false lets the EditText handle the same touch itself, for the cursor
                // and the keyboard.
                return false;
            }
        });
        // Runs on every dismissal, whether by Done or by cancel. It sets the page back to homePage
        // and greys the text button, so resetPage does not see textPage afterwards.
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                currentPage = PageType.homePage;
                backButton.getDrawable().clearColorFilter();
                labelEffect.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
            }
        });


    }


    /**
     * Hides sticker controls and clears the active sticker, and does nothing when stickerView is
     * null. captureScreenshot calls it so handles are not saved.
     */
    public void deselectSticker()
    {
        if (stickerView != null)
        {
            stickerView.setShowControls(false);
            stickerView.clearActiveSticker();
        }
    }

    /**
     * Fragment callback when a slot is picked. It records the slot in currentSlot, then syncs the
     * filter strip and the four bars to that view's stored effects. Values outside 1..6 only
     * change currentSlot.
     */
    @Override
    public void onSlotPicked(int value) {
        try {
            // Set before the bars are moved, so any seek callbacks these setValue calls cause act
            // on the newly picked slot.
            currentSlot = value;
            switch (value) {
                case 1:
                    try {

                        applyAvailableFilter(collageFragment.photoSlot1);
                        // Bars hold ten times the view's value, the inverse of the listeners'
                        // division by 10. A view brightness of 2.5 puts the bar at 25, which maps
                        // back to 2.5.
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

    /**
     * Fragment callback once slot N's image is in place. It applies the effects saved by
     * switchFragment(true) and clears the saved copy, so a layout swap keeps each photo's filter
     * and adjustments. On the first build nothing was saved and nothing happens. The parameter
     * hides the static currentSlot, so the picked slot is not changed.
     */
    @Override
    public void onSlotLoaded(int currentSlot) {
        switch (currentSlot) {
            case 1:
                try {

                    // Both the new view and a saved copy must exist. A slot the new layout lacks
                    // keeps its copy until a later layout with that slot loads.
                    if (collageFragment.photoSlot1 != null && slot1Settings != null) {
                        collageFragment.photoSlot1.setType(slot1Settings.getType());
                        collageFragment.photoSlot1.setBright(slot1Settings.getBright());
                        collageFragment.photoSlot1.setContrast(slot1Settings.getContrast());
                        collageFragment.photoSlot1.setSaturation(slot1Settings.getSaturation());
                        collageFragment.photoSlot1.setHue(slot1Settings.getHue());
                        // Cleared so that a later load of the same slot does not apply these
                        // values again.
                        slot1Settings = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {

                    if (collageFragment.photoSlot2 != null && slot2Settings != null) {
                        collageFragment.photoSlot2.setType(slot2Settings.getType());
                        collageFragment.photoSlot2.setBright(slot2Settings.getBright());
                        collageFragment.photoSlot2.setContrast(slot2Settings.getContrast());
                        collageFragment.photoSlot2.setSaturation(slot2Settings.getSaturation());
                        collageFragment.photoSlot2.setHue(slot2Settings.getHue());
                        slot2Settings = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {

                    if (collageFragment.photoSlot3 != null && slot3Settings != null) {
                        collageFragment.photoSlot3.setType(slot3Settings.getType());
                        collageFragment.photoSlot3.setBright(slot3Settings.getBright());
                        collageFragment.photoSlot3.setContrast(slot3Settings.getContrast());
                        collageFragment.photoSlot3.setSaturation(slot3Settings.getSaturation());
                        collageFragment.photoSlot3.setHue(slot3Settings.getHue());
                        slot3Settings = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {

                    if (collageFragment.photoSlot4 != null && slot4Settings != null) {
                        collageFragment.photoSlot4.setType(slot4Settings.getType());
                        collageFragment.photoSlot4.setBright(slot4Settings.getBright());
                        collageFragment.photoSlot4.setContrast(slot4Settings.getContrast());
                        collageFragment.photoSlot4.setSaturation(slot4Settings.getSaturation());
                        collageFragment.photoSlot4.setHue(slot4Settings.getHue());
                        slot4Settings = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                try {

                    if (collageFragment.photoSlot5 != null && slot5Settings != null) {
                        collageFragment.photoSlot5.setType(slot5Settings.getType());
                        collageFragment.photoSlot5.setBright(slot5Settings.getBright());
                        collageFragment.photoSlot5.setContrast(slot5Settings.getContrast());
                        collageFragment.photoSlot5.setSaturation(slot5Settings.getSaturation());
                        collageFragment.photoSlot5.setHue(slot5Settings.getHue());
                        slot5Settings = null;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                try {

                    if (collageFragment.photoSlot6 != null && slot6Settings != null) {
                        collageFragment.photoSlot6.setType(slot6Settings.getType());
                        collageFragment.photoSlot6.setBright(slot6Settings.getBright());
                        collageFragment.photoSlot6.setContrast(slot6Settings.getContrast());
                        collageFragment.photoSlot6.setSaturation(slot6Settings.getSaturation());
                        collageFragment.photoSlot6.setHue(slot6Settings.getHue());
                        slot6Settings = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Fragment callback for a cleared slot. It resets that view to Normal with the default
     * adjustments (brightness 0.1, the rest 0), then closes the color-effects panel and returns to
     * homePage.
     */
    @Override
    public void onSlotCleared(int value) {
        switch (value) {
            case 1:
                collageFragment.photoSlot1.setType(CurvedFilters.EffectType.Normal);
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
        // The panel closes for any value, including ones outside 1..6.
        adjustButton.getDrawable().clearColorFilter();
        adjustLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));

        adjustPanel.startAnimation(fadeOutAnim);
        adjustPanel.setVisibility(View.INVISIBLE);
        currentPage = PageType.homePage;
    }


    /**
     * Draws v into a new bitmap the same size as v and returns it. The result is null when v is
     * null or creation fails; for instance, a view not yet laid out has a width or height of 0,
     * createBitmap throws, and the catch below leaves the result null.
     */
    public Bitmap captureScreenshot(View v) {
        // editOverlay is taken out of edit mode first so it is drawn in its normal state in the
        // saved image.
        if (editOverlay != null) {
            editOverlay.setInEdit(false);
        }
        // Likewise the sticker handles, which would otherwise be saved with the collage.
        deselectSticker();
        Bitmap screenshot = null;
        try {
            if (v != null) {
                try {
                    // ARGB_8888 uses 4 bytes per pixel, so a 1080x1080 view needs about 4.7 MB.
                    // The ARGB_4444 fallback halves that at the cost of color depth.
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
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
        }
        // Asks for a garbage collection after the large allocation. The runtime treats this only
        // as a hint.
        System.gc();
        return screenshot;
    }


    /**
     * Handles the sticker chosen in StickersActivity. "stickerTab" results decode a bundled
     * resource from AssetResourceIds.allResourceIds at clickPosition, and any other tab decodes
     * the file at path. Whatever the result code, the page returns to homePage and the stickers
     * button is greyed, undoing what the stickers row set.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A canceled picker skips straight to the page reset at the end.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PIP_STICKER_REQUEST_CODE) {
                if (data != null) {
                    String fromWhichTab = null;
                    String path = null;
                    // clickPosition stays 0 when the bundle has no such key, which selects the
                    // first bundled sticker.
                    int clickPosition = 0;
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        fromWhichTab = bundle.getString("fromWhichTab");
                        path = bundle.getString("path");
                        clickPosition = bundle.getInt("clickPosition");

                    }

                    // Both keys are required, even for "stickerTab", where only the position is
                    // used to choose the image.
                    if (path != null && fromWhichTab != null) {
                        if (fromWhichTab.equals("stickerTab")) {
                            // The decoded resource becomes an ImageSticker at its full size.
                            Bitmap stickerBmp = BitmapFactory.decodeResource(getResources(), AssetResourceIds.allResourceIds[clickPosition]);
                            ImageSticker sticker = new ImageSticker(stickerBmp);
                            stickerView.addSticker(sticker);
                        } else {
                            // Gallery files are decoded at full resolution with no sampling.
                            Bitmap bmp = BitmapFactory.decodeFile(path);
                            ImageSticker sticker = new ImageSticker(bmp);
                            stickerView.addSticker(sticker);
                        }
                    }
                }
            }
        }
        // Runs for every request code and result, so the page state does not stay on stickersPage.
        currentPage = PageType.homePage;
        colorButton.getDrawable().clearColorFilter();
        colorLabel2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
    }

    /**
     * Back first resets the fragment's static per-slot cleared flags, then lets resetPage close
     * the open panel or finish. The flags are zeroed on every press, including presses that only
     * close a panel.
     */
    @Override
    public void onBackPressed() {
        // These six static fields belong to CollageEditorFragment and are shared across instances,
        // so the reset reaches any fragment that reads them.
        CollageEditorFragment.slot1Cleared = 0;
        CollageEditorFragment.slot2Cleared = 0;
        CollageEditorFragment.slot3Cleared = 0;
        CollageEditorFragment.slot4Cleared = 0;
        CollageEditorFragment.slot5Cleared = 0;
        CollageEditorFragment.slot6Cleared = 0;
        resetPage();
    }

    /**
     * Only the color_lyt row is registered with this listener, so other ids fall through and
     * nothing happens. Like the other toolbar handlers, it closes every other open panel and then
     * toggles its own.
     */
    @Override
    public void onClick(View v) {
        // The tap first drops editOverlay's edit state and plays the press animation on
        // bgColorButton.
        if (v.getId() == R.id.color_lyt) {
            if (editOverlay != null) {
                editOverlay.setInEdit(false);
            }
            bgColorButton.startAnimation(buttonPressAnimation);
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
            // Each block below closes one panel if it is open: grey icon, grey label, fade-out,
            // then hidden. The toggle of this row's own list comes last.
            if (backgroundList.getVisibility() == View.VISIBLE) {
                backgroundButton.getDrawable().clearColorFilter();
                framesLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                backgroundList.startAnimation(fadeOutAnim);
                backgroundList.setVisibility(View.INVISIBLE);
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
                // The list was open, so this tap closes it and the page returns to home.
                currentPage = PageType.homePage;

                bgColorButton.getDrawable().clearColorFilter();
                bgColorText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));

                colorList.startAnimation(fadeOutAnim);
                colorList.setVisibility(View.INVISIBLE);
            } else {


                // SRC_ATOP tints only the drawable's opaque pixels with the highlight color,
                // keeping the icon's shape. Every toolbar handler uses the same highlight.
                bgColorButton.getDrawable().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.meterial19), PorterDuff.Mode.SRC_ATOP);
                bgColorText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.meterial19));

                // currentPage is set before the list appears, so back closes this list through
                // resetPage's colorPage case.
                currentPage = PageType.colorPage;
                colorList.startAnimation(fadeInAnim);
                colorList.setVisibility(View.VISIBLE);

            }
        }

    }


    /**
     * Wires the whole editor. It reads the intent, sets up the filter strip and the four
     * adjustment bars, starts decoding the photos in the background, and builds the first fragment
     * when decoding finishes. It then binds the toolbar rows and the size and corner bars, and
     * loads the banner and ads last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full screen, so the window gets the whole display height that the text dialog's keyboard
        // measurement compares against.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.collage);

        // The listener references are weak, but this activity is alive while they are read, so
        // each get() returns this instance.
        listenerRef = new WeakReference<>(this);
        contextRef = new WeakReference<>(this);

        pickerListenerRef = new WeakReference<>(this);

        stickerView = (StickerView) findViewById(R.id.sticker_view);
        // Unlocked so stickers can be moved and resized.
        stickerView.setLocked(false);

        backgroundButton = (ImageButton) findViewById(R.id.backgrounds);

        // currentSlot is static and may still hold a slot from an earlier editor. Setting 0 blocks
        // the effects panel until the new fragment reports a pick.
        currentSlot = 0;

        extras = getIntent().getExtras();

        // The intent must carry extras: "position" gives the layout index and "whichFrame" the
        // group. Without a bundle, getInt throws a NullPointerException here.
        filterIndex = extras.getInt("position");
        filterMode = extras.getString("whichFrame");
        // Feedback animation played on Done. Its listener later carries the share step.
        buttonAnim = AnimationUtils.loadAnimation(
                getApplicationContext(),
                R.anim.button_anim
        );
        LinearLayout size_lyt = (LinearLayout) findViewById(R.id.size_lyt);
        LinearLayout bgs_lyt = (LinearLayout) findViewById(R.id.bgs_lyt);
        bottomPanel2 = (RelativeLayout) findViewById(R.id.sticker_relative);
        LinearLayout color_lyt = (LinearLayout) findViewById(R.id.color_lyt);
        LinearLayout clg_lyt = (LinearLayout) findViewById(R.id.clg_lyt);

        LinearLayout frames_lyt = (LinearLayout) findViewById(R.id.frames_lyt);
        LinearLayout stickers_lyt = (LinearLayout) findViewById(R.id.stickers_lyt);
        LinearLayout text_lyt = (LinearLayout) findViewById(R.id.text_lyt);
        LinearLayout effects_lyt = (LinearLayout) findViewById(R.id.effects_lyt);


        sizeLabel = (TextView) findViewById(R.id.size_text);
        framesLabel = (TextView) findViewById(R.id.backgrounds_text);
        bgColorText = (TextView) findViewById(R.id.bg_color_text);
        collageText = (TextView) findViewById(R.id.collage_text);
        bgLabel = (TextView) findViewById(R.id.overlay_text);
        colorLabel2 = (TextView) findViewById(R.id.stickers_text);
        labelEffect = (TextView) findViewById(R.id.text_text);
        adjustLabel = (TextView) findViewById(R.id.effects_text);

        // Both dialogs use the same style and cannot be canceled by the user. Only progressDialog
        // is kept in a field, so onDestroy can dismiss it.
        progressDialog = new ProgressDialog(MainActivity.this, R.style.AppCompatAlertDialogStyle2);
        progressDialog.setMessage("Effect Applying .....");
        progressDialog.setCancelable(false);


        ProgressDialog progressDialogs = new ProgressDialog(MainActivity.this, R.style.AppCompatAlertDialogStyle2);
        progressDialogs.setMessage("Please Wait .....");
        progressDialogs.setCancelable(false);

        // Filter strip and adjust panel. The panel holds both the strip and the slider row, and
        // the two tab buttons below switch between them.
        filterList = (RecyclerView) findViewById(R.id.filters_recycle);
        adjustPanel = (ConstraintLayout) findViewById(R.id.filters_rel_layout);


        View filterButton = (ConstraintLayout) findViewById(R.id.show_filter_relative_layout);

        View editButton = (ConstraintLayout) findViewById(R.id.show_edit_relative_layout);

        // These views are the two halves of the adjust panel that showFilterPanel and
        // showAdjustPanel swap.
        bottomPanel = findViewById(R.id.edit_linear_layout);


        backgroundPanel = findViewById(R.id.filters_bar);

        adjustPanel2 = findViewById(R.id.edit_bar);

        // The four bars' listeners divide their value by 10 before applying it to the picked slot,
        // and onSlotPicked multiplies by 10 when syncing them.
        brightBar = (TwoLineSeekBar) findViewById(R.id.brightness_seekBar);
        contrastSeekBar = (TwoLineSeekBar) findViewById(R.id.contrast_seekBar);
        saturationSeekBar = (TwoLineSeekBar) findViewById(R.id.saturation_seekBar);
        hueSeekBar = (TwoLineSeekBar) findViewById(R.id.hue_seekBar);

        brightnessText = (TextView) findViewById(R.id.brightness_value);
        contrastText = ((TextView) findViewById(R.id.contrast_value));
        colorLabel = (TextView) findViewById(R.id.saturation_value);
        hueText = (TextView) findViewById(R.id.hue_value);


        // Starting values match the defaults that loadFilteredImage and onSlotCleared apply:
        // brightness 0.1, and contrast, saturation and hue 0.
        brightBar.reset();
        brightBar.setSeekRange(-1000, 1000, 0, 1.0f);
        brightBar.setValue(0.1f);

        contrastSeekBar.reset();
        contrastSeekBar.setSeekRange(-1000, 1000, 0, 1.0f);
        contrastSeekBar.setValue(0.0f);

        saturationSeekBar.reset();
        saturationSeekBar.setSeekRange(-1000, 1000, 0, 1.0f);
        saturationSeekBar.setValue(0.0f);

        hueSeekBar.reset();
        hueSeekBar.setSeekRange(-1000, 1000, 0, 1.0f);
        hueSeekBar.setValue(0.0f);


        // Filter tab of the adjust panel. It shows the strip and hides the sliders.
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showFilterPanel(v);
            }
        });


        // Slider tab of the adjust panel. It shows the sliders and hides the strip.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showAdjustPanel(v);
            }
        });

        // Shows v/10 and applies it to the picked slot. For example, v = 250 shows "25" and sets
        // brightness 25.0, while v = -35 shows "-3" because the cast truncates toward zero,
        // although the view gets -3.5. A slot outside filterMode's count is ignored: "single"
        // accepts only slot 1, "double" slots 1 and 2, and so on.
        brightBar.setOnSeekChangeListener(new TwoLineSeekBar.SeekChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSeekChanged(float v, float v2) {


                try {
                    // The readout is the integer part of v/10, so the text and the applied value
                    // can differ by a fraction.
                    brightnessText.setText(Integer.toString((int) ((float) (v) / 10)));


                    // Slot views are not null-checked here. A missing view throws a
                    // NullPointerException, which the catch below prints.
                    switch (filterMode) {
                        case "single":
                            if (currentSlot == 1) {

                                collageFragment.photoSlot1.setBright(((float) (v) / 10));

                            }
                            break;

                        ////************* Double Frame *****************//////////////
                        case "double":
                            if (currentSlot == 1) {

                                collageFragment.photoSlot1.setBright(((float) (v) / 10));


                            } else if (currentSlot == 2) {
                                collageFragment.photoSlot2.setBright(((float) (v) / 10));


                            }
                            break;


                        ////************* Triple Frame *****************//////////////
                        case "triple":
                            if (currentSlot == 1) {
                                collageFragment.photoSlot1.setBright(((float) (v) / 10));


                            } else if (currentSlot == 2) {

                                collageFragment.photoSlot2.setBright(((float) (v) / 10));


                            } else if (currentSlot == 3) {
                                collageFragment.photoSlot3.setBright(((float) (v) / 10));


                            }

                            break;


                        ////************* Four Frame *****************//////////////
                        case "four":
                            if (currentSlot == 1) {
                                collageFragment.photoSlot1.setBright(((float) (v) / 10));


                            } else if (currentSlot == 2) {
                                collageFragment.photoSlot2.setBright(((float) (v) / 10));


                            } else if (currentSlot == 3) {
                                collageFragment.photoSlot3.setBright(((float) (v) / 10));


                            } else if (currentSlot == 4) {
                                collageFragment.photoSlot4.setBright(((float) (v) / 10));


                            }
                            break;


                        ////************* Five Frame *****************//////////////
                        case "five":
                            if (currentSlot == 1) {
                                collageFragment.photoSlot1.setBright(((float) (v) / 10));


                            } else if (currentSlot == 2) {
                                collageFragment.photoSlot2.setBright(((float) (v) / 10));


                            } else if (currentSlot == 3) {
                                collageFragment.photoSlot3.setBright(((float) (v) / 10));


                            } else if (currentSlot == 4) {
                                collageFragment.photoSlot4.setBright(((float) (v) / 10));


                            } else if (currentSlot == 5) {
                                collageFragment.photoSlot5.setBright(((float) (v) / 10));


                            }

                            break;


                        ////************* Six Frame *****************//////////////
                        case "six":
                            if (currentSlot == 1) {
                                collageFragment.photoSlot1.setBright(((float) (v) / 10));


                            } else if (currentSlot == 2) {

                                collageFragment.photoSlot2.setBright(((float) (v) / 10));


                            } else if (currentSlot == 3) {
                                collageFragment.photoSlot3.setBright(((float) (v) / 10));


                            } else if (currentSlot == 4) {
                                collageFragment.photoSlot4.setBright(((float) (v) / 10));


                            } else if (currentSlot == 5) {
                                collageFragment.photoSlot5.setBright(((float) (v) / 10));


                            } else if (currentSlot == 6) {
                                collageFragment.photoSlot6.setBright(((float) (v) / 10));


                            }

                            break;

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSeekStarted(float v, float v2) {

            }
        });

        // Contrast follows the same rule as brightness: the readout shows the integer part of
        // v/10, and v/10 goes to the picked slot if filterMode has that slot.
        contrastSeekBar.setOnSeekChangeListener(new TwoLineSeekBar.SeekChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSeekChanged(float v, float v2) {


                try {
                    // For example, v = 120 shows "12" and sets contrast 12.0 on the slot.
                    contrastText.setText(Integer.toString((int) ((float) (v) / 10)));

                    switch (filterMode) {
                        case "single":
                            if (currentSlot == 1) {

                                collageFragment.photoSlot1.setContrast(((float) (v) / 10));

                            }
                            break;

                        ////************* Double Frame *****************//////////////
                        case "double":
                            if (currentSlot == 1) {

                                collageFragment.photoSlot1.setContrast(((float) (v) / 10));

                            } else if (currentSlot == 2) {
                                collageFragment.photoSlot2.setContrast(((float) (v) / 10));

                            }
                            break;


                        ////************* Triple Frame *****************//////////////
                        case "triple":
                            if (currentSlot == 1) {
                                collageFragment.photoSlot1.setContrast(((float) (v) / 10));

                            } else if (currentSlot == 2) {

                                collageFragment.photoSlot2.setContrast(((float) (v) / 10));

                            } else if (currentSlot == 3) {
                                collageFragment.photoSlot3.setContrast(((float) (v) / 10));

                            }

                            break;


                        ////************* Four Frame *****************//////////////
                        case "four":
                            if (currentSlot == 1) {
                                collageFragment.photoSlot1.setContrast(((float) (v) / 10));

                            } else if (currentSlot == 2) {
                                collageFragment.photoSlot2.setContrast(((float) (v) / 10));

                            } else if (currentSlot == 3) {
                                collageFragment.photoSlot3.setContrast(((float) (v) / 10));

                            } else if (currentSlot == 4) {
                                collageFragment.photoSlot4.setContrast(((float) (v) / 10));

                            }

                            break;


                        ////************* Five Frame *****************//////////////
                        case "five":
                            if (currentSlot == 1) {
                                collageFragment.photoSlot1.setContrast(((float) (v) / 10));

                            } else if (currentSlot == 2) {
                                collageFragment.photoSlot2.setContrast(((float) (v) / 10));

                            } else if (currentSlot == 3) {
                                collageFragment.photoSlot3.setContrast(((float) (v) / 10));

                            } else if (currentSlot == 4) {
                                collageFragment.photoSlot4.setContrast(((float) (v) / 10));

                            } else if (currentSlot == 5) {
                                collageFragment.photoSlot5.setContrast(((float) (v) / 10));

                            }

                            break;


                        ////************* Six Frame *****************//////////////
                        case "six":
                            if (currentSlot == 1) {
                                collageFragment.photoSlot1.setContrast(((float) (v) / 10));

                            } else if (currentSlot == 2) {

                                collageFragment.photoSlot2.setContrast(((float) (v) / 10));

                            } else if (currentSlot == 3) {
                                collageFragment.photoSlot3.setContrast(((float) (v) / 10));

                            } else if (currentSlot == 4) {
                                collageFragment.photoSlot4.setContrast(((float) (v) / 10));

                            } else if (currentSlot == 5) {
                                collageFragment.photoSlot5.setContrast(((float) (v) / 10));

                            } else if (currentSlot == 6) {
                                collageFragment.photoSlot6.setContrast(((float) (v) / 10));

                            }

                            break;

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSeekStarted(float v, float v2) {

            }
        });
        // Hue follows the same v/10 rule and the same per-group slot limits as brightness and
        // contrast.
        hueSeekBar.setOnSeekChangeListener(new TwoLineSeekBar.SeekChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSeekChanged(float v, float v2) {


                try {
                    hueText.setText(Integer.toString((int) ((float) (v) / 10)));

                    switch (filterMode) {
                        case "single":
                            if (currentSlot == 1) {

                                collageFragment.photoSlot1.setHue(((float) (v) / 10));

                            }
                            break;

                        ////************* Double Frame *****************//////////////
                        case "double":
                            if (currentSlot == 1) {
                                collageFragment.photoSlot1.setHue(((float) (v) / 10));


                            } else if (currentSlot == 2) {
                                collageFragment.photoSlot2.setHue(((float) (v) / 10));


                            }
                            break;


                        ////************* Triple Frame *****************//////////////
                        case "triple":
                            if (currentSlot == 1) {
                                collageFragment.photoSlot1.setHue(((float) (v) / 10));


                            } else if (currentSlot == 2) {

                                collageFragment.photoSlot2.setHue(((float) (v) / 10));


                            } else if (currentSlot == 3) {
                                collageFragment.photoSlot3.setHue(((float) (v) / 10));


                            }

                            break;


                        ////************* Four Frame *****************//////////////
                        case "four":
                            if (currentSlot == 1) {
                                collageFragment.photoSlot1.setHue(((float) (v) / 10));


                            } else if (currentSlot == 2) {
                                collageFragment.photoSlot2.setHue(((float) (v) / 10));


                            } else if (currentSlot == 3) {
                                collageFragment.photoSlot3.setHue(((float) (v) / 10));


                            } else if (currentSlot == 4) {
                                collageFragment.photoSlot4.setHue(((float) (v) / 10));


                            }

                            break;


                        ////************* Five Frame *****************//////////////
                        case "five":
                            if (currentSlot == 1) {
                                collageFragment.photoSlot1.setHue(((float) (v) / 10));


                            } else if (currentSlot == 2) {
                                collageFragment.photoSlot2.setHue(((float) (v) / 10));


                            } else if (currentSlot == 3) {
                                collageFragment.photoSlot3.setHue(((float) (v) / 10));


                            } else if (currentSlot == 4) {
                                collageFragment.photoSlot4.setHue(((float) (v) / 10));


                            } else if (currentSlot == 5) {
                                collageFragment.photoSlot5.setHue(((float) (v) / 10));


                            }

                            break;


                        ////************* Six Frame *****************//////////////
                        case "six":
                            if (currentSlot == 1) {
                                collageFragment.photoSlot1.setHue(((float) (v) / 10));


                            } else if (currentSlot == 2) {

                                collageFragment.photoSlot2.setHue(((float) (v) / 10));


                            } else if (currentSlot == 3) {
                                collageFragment.photoSlot3.setHue(((float) (v) / 10));


                            } else if (currentSlot == 4) {
                                collageFragment.photoSlot4.setHue(((float) (v) / 10));


                            } else if (currentSlot == 5) {
                                collageFragment.photoSlot5.setHue(((float) (v) / 10));


                            } else if (currentSlot == 6) {
                                collageFragment.photoSlot6.setHue(((float) (v) / 10));

                            }

                            break;

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSeekStarted(float v, float v2) {

            }
        });

        // Saturation follows the same v/10 rule. Its readout is colorLabel, the text bound to
        // R.id.saturation_value.
        saturationSeekBar.setOnSeekChangeListener(new TwoLineSeekBar.SeekChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSeekChanged(float v, float v2) {
                try {
                    // For example, v = -80 shows "-8" and sets saturation -8.0 on the picked slot.
                    colorLabel.setText(Integer.toString((int) ((float) (v) / 10)));

                    switch (filterMode) {
                        case "single":
                            if (currentSlot == 1) {

                                collageFragment.photoSlot1.setSaturation(((float) (v) / 10));

                            }
                            break;

                        ////************* Double Frame *****************//////////////
                        case "double":
                            if (currentSlot == 1) {
                                collageFragment.photoSlot1.setSaturation(((float) (v) / 10));

                            } else if (currentSlot == 2) {
                                collageFragment.photoSlot2.setSaturation(((float) (v) / 10));

                            }
                            break;


                        ////************* Triple Frame *****************//////////////
                        case "triple":
                            if (currentSlot == 1) {
                                collageFragment.photoSlot1.setSaturation(((float) (v) / 10));

                            } else if (currentSlot == 2) {
                                collageFragment.photoSlot2.setSaturation(((float) (v) / 10));

                            } else if (currentSlot == 3) {
                                collageFragment.photoSlot3.setSaturation(((float) (v) / 10));

                            }

                            break;


                        ////************* Four Frame *****************//////////////
                        case "four":
                            if (currentSlot == 1) {
                                collageFragment.photoSlot1.setSaturation(((float) (v) / 10));

                            } else if (currentSlot == 2) {
                                collageFragment.photoSlot2.setSaturation(((float) (v) / 10));

                            } else if (currentSlot == 3) {
                                collageFragment.photoSlot3.setSaturation(((float) (v) / 10));

                            } else if (currentSlot == 4) {
                                collageFragment.photoSlot4.setSaturation(((float) (v) / 10));

                            }

                            break;


                        ////************* Five Frame *****************//////////////
                        case "five":
                            if (currentSlot == 1) {
                                collageFragment.photoSlot1.setSaturation(((float) (v) / 10));

                            } else if (currentSlot == 2) {
                                collageFragment.photoSlot2.setSaturation(((float) (v) / 10));

                            } else if (currentSlot == 3) {
                                collageFragment.photoSlot3.setSaturation(((float) (v) / 10));

                            } else if (currentSlot == 4) {
                                collageFragment.photoSlot4.setSaturation(((float) (v) / 10));

                            } else if (currentSlot == 5) {
                                collageFragment.photoSlot5.setSaturation(((float) (v) / 10));

                            }

                            break;


                        ////************* Six Frame *****************//////////////
                        case "six":
                            if (currentSlot == 1) {
                                collageFragment.photoSlot1.setSaturation(((float) (v) / 10));

                            } else if (currentSlot == 2) {

                                collageFragment.photoSlot2.setSaturation(((float) (v) / 10));

                            } else if (currentSlot == 3) {
                                collageFragment.photoSlot3.setSaturation(((float) (v) / 10));

                            } else if (currentSlot == 4) {
                                collageFragment.photoSlot4.setSaturation(((float) (v) / 10));

                            } else if (currentSlot == 5) {
                                collageFragment.photoSlot5.setSaturation(((float) (v) / 10));

                            } else if (currentSlot == 6) {
                                collageFragment.photoSlot6.setSaturation(((float) (v) / 10));

                            }

                            break;

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSeekStarted(float v, float v2) {

            }
        });


        // The adapter gets the context and its listener through the weak references, which both
        // resolve to this activity here.
        filterAdapter = new FilterAdapter(contextRef.get());
        filterAdapter.setFilterListener(pickerListenerRef.get());

        // Insertion order fixes the positions: Normal at 0 and FilterN at N. applyAvailableFilter
        // and setFilterType both rely on this, so inserting or reordering a row would shift every
        // mapping.
        filterAdapter.addFilter(new FilterItem(CurvedFilters.EffectType.Normal, R.drawable.normal_filter));
        filterAdapter.addFilter(new FilterItem(CurvedFilters.EffectType.Filter1, R.drawable.filter1));
        filterAdapter.addFilter(new FilterItem(CurvedFilters.EffectType.Filter2, R.drawable.filter2));
        filterAdapter.addFilter(new FilterItem(CurvedFilters.EffectType.Filter3, R.drawable.filter3));
        filterAdapter.addFilter(new FilterItem(CurvedFilters.EffectType.Filter4, R.drawable.filter4));
        filterAdapter.addFilter(new FilterItem(CurvedFilters.EffectType.Filter5, R.drawable.filter5));
        filterAdapter.addFilter(new FilterItem(CurvedFilters.EffectType.Filter6, R.drawable.filter6));
        filterAdapter.addFilter(new FilterItem(CurvedFilters.EffectType.Filter7, R.drawable.filter7));
        filterAdapter.addFilter(new FilterItem(CurvedFilters.EffectType.Filter8, R.drawable.filter8));
        filterAdapter.addFilter(new FilterItem(CurvedFilters.EffectType.Filter9, R.drawable.filter9));
        filterAdapter.addFilter(new FilterItem(CurvedFilters.EffectType.Filter10, R.drawable.filter10));
        filterAdapter.addFilter(new FilterItem(CurvedFilters.EffectType.Filter11, R.drawable.filter11));
        filterAdapter.addFilter(new FilterItem(CurvedFilters.EffectType.Filter12, R.drawable.filter12));
        filterAdapter.addFilter(new FilterItem(CurvedFilters.EffectType.Filter13, R.drawable.filter13));
        filterAdapter.addFilter(new FilterItem(CurvedFilters.EffectType.Filter14, R.drawable.filter14));
        filterAdapter.addFilter(new FilterItem(CurvedFilters.EffectType.Filter15, R.drawable.filter15));
        filterAdapter.addFilter(new FilterItem(CurvedFilters.EffectType.Filter16, R.drawable.filter16));
        filterAdapter.addFilter(new FilterItem(CurvedFilters.EffectType.Filter17, R.drawable.filter17));
        filterAdapter.addFilter(new FilterItem(CurvedFilters.EffectType.Filter18, R.drawable.filter18));
        filterAdapter.addFilter(new FilterItem(CurvedFilters.EffectType.Filter19, R.drawable.filter19));
        filterAdapter.addFilter(new FilterItem(CurvedFilters.EffectType.Filter20, R.drawable.filter20));

        // Horizontal strip using LinearLayoutManagerWrapper rather than the plain
        // LinearLayoutManager that the other lists use.
        filterList.setLayoutManager(new LinearLayoutManagerWrapper(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        filterList.setAdapter(filterAdapter);

        // The default item animator is a SimpleItemAnimator. Turning off change animations stops
        // the cross-fade when notifyItemChanged redraws the old and new selected rows.
        SimpleItemAnimator defaultItemAnimator = (SimpleItemAnimator) filterList.getItemAnimator();
        defaultItemAnimator.setSupportsChangeAnimations(false);
        // An extra animator is attached to the filter strip.
        RecyclerViewAnimator animator = new RecyclerViewAnimator();
        animator.attachToRecyclerView(filterList);


        // Touching the sticker area drops editOverlay's edit state.
        bottomPanel2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (editOverlay != null)
                    editOverlay.setInEdit(false);
                // Returning false leaves the touch for the sticker area's own handling.
                return false;
            }
        });
        // Shared press animation for every toolbar button.
        buttonPressAnimation = AnimationUtils.loadAnimation(
                this,
                R.anim.dummy_anim
        );


        // Created before the loading task and any filter load, both of which show it. Every caller
        // still checks for null.
        adHelper = new MetaballDialog(MainActivity.this);

        // Decodes the chosen photos off the UI thread into the static CollageSettings bitmap fields.
        // Only as many paths are read as the mode has slots: "four" reads firstImagePath to fourthImagePath
        // and leaves fifthBitmap and sixthBitmap untouched. If one load throws, the rest of that case is
        // skipped, and the later bitmaps keep whatever they held before. The fragment is still
        // built in onPostExecute either way.
        new AsyncTask<String, String, String>(){


            @Override
            protected String doInBackground(String... strings) {
                // Runs on a background thread and reads the static CollageSettings paths. The
                // bitmaps it writes are static fields too, so the fragment built afterwards and
                // onDestroy both see them.
                switch (filterMode) {
                    case "single":
                        try {
                            CollageSettings.firstBitmap = loadOrientedBitmap(CollageSettings.firstImagePath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;


                    case "double":
                        try {
                            CollageSettings.firstBitmap = loadOrientedBitmap(CollageSettings.firstImagePath);
                            CollageSettings.secondBitmap = loadOrientedBitmap(CollageSettings.secondImagePath);

                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;


                    case "triple":
                        try {
                            CollageSettings.firstBitmap = loadOrientedBitmap(CollageSettings.firstImagePath);
                            CollageSettings.secondBitmap = loadOrientedBitmap(CollageSettings.secondImagePath);
                            CollageSettings.thirdBitmap = loadOrientedBitmap(CollageSettings.thirdImagePath);

                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case "four":

                        try {
                            CollageSettings.firstBitmap = loadOrientedBitmap(CollageSettings.firstImagePath);
                            CollageSettings.secondBitmap = loadOrientedBitmap(CollageSettings.secondImagePath);
                            CollageSettings.thirdBitmap = loadOrientedBitmap(CollageSettings.thirdImagePath);
                            CollageSettings.fourthBitmap = loadOrientedBitmap(CollageSettings.fourthImagePath);

                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case "five":

                        try {
                            CollageSettings.firstBitmap = loadOrientedBitmap(CollageSettings.firstImagePath);
                            CollageSettings.secondBitmap = loadOrientedBitmap(CollageSettings.secondImagePath);
                            CollageSettings.thirdBitmap = loadOrientedBitmap(CollageSettings.thirdImagePath);
                            CollageSettings.fourthBitmap = loadOrientedBitmap(CollageSettings.fourthImagePath);
                            CollageSettings.fifthBitmap = loadOrientedBitmap(CollageSettings.fifthImagePath);

                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case "six":
                        try {
                            CollageSettings.firstBitmap = loadOrientedBitmap(CollageSettings.firstImagePath);
                            CollageSettings.secondBitmap = loadOrientedBitmap(CollageSettings.secondImagePath);
                            CollageSettings.thirdBitmap = loadOrientedBitmap(CollageSettings.thirdImagePath);
                            CollageSettings.fourthBitmap = loadOrientedBitmap(CollageSettings.fourthImagePath);
                            CollageSettings.fifthBitmap = loadOrientedBitmap(CollageSettings.fifthImagePath);
                            CollageSettings.sixthBitmap = loadOrientedBitmap(CollageSettings.sixthImagePath);

                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }

                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                // Runs on the UI thread after all decoding is done and, because it is queued, only
                // after onCreate has returned.
                super.onPostExecute(s);
                // false makes switchFragment add the first fragment instead of replacing one, and
                // skips saving slot effects since there is no old fragment.
                switchFragment(false);
                // The frames strip is built from currentImages, which switchFragment has just set for filterMode.
                CollageAdapter collageFrameAdapter = new CollageAdapter(MainActivity.this, currentImages, CollageSettings.EditMode.FRAMES);
                frameList.setAdapter(collageFrameAdapter);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
        }.execute();


        // Parent whose first layout pass squares the canvas, see the listener below.
        collageLayout = (RelativeLayout) findViewById(R.id.main_layout1);

        // Size panel that holds the margin and corner bars set up near the end of this method.
        sizePanel = (LinearLayout) findViewById(R.id.size_seekbar);

        // The display metrics give the full screen size in pixels, which the text dialog compares
        // against the visible frame.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenHeight = metrics.heightPixels;
        // screenWidth receives the screen width in pixels, and screenHeight the height.
        screenWidth = metrics.widthPixels;

        // Done is always visible. Its click saves and shares the canvas.
        doneButton = (TextView) findViewById(R.id.done);

        doneButton.setVisibility(View.VISIBLE);

        LinearLayout size_lyt2 = (LinearLayout) findViewById(R.id.size_layout);


        // Overlay list. The OVERLAYS mode tells CollageAdapter that these are border items from
        // borderIds.
        colorEffectsPanel = (RecyclerView) findViewById(R.id.overlay_view);
        colorEffectsPanel.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The overlay adapter receives this activity and the border ids, with OVERLAYS as its
        // mode.
        CollageAdapter collageStickerAdapter = new CollageAdapter(MainActivity.this, borderIds, CollageSettings.EditMode.OVERLAYS);
        colorEffectsPanel.setAdapter(collageStickerAdapter);

        // Background list using backgroundIds, whose first entry is the "no background" choice.
        backgroundList = (RecyclerView) findViewById(R.id.bg_view1);
        backgroundList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        backgroundAdapter = new CollageAdapter(MainActivity.this, backgroundIds, CollageSettings.EditMode.BACKGROUND);
        backgroundList.setAdapter(backgroundAdapter);

        // Container for the bottom panels, shown by each toolbar tap.
        bottomBar = (RelativeLayout) findViewById(R.id.more_2);


        // The canvas captured by Done. It is made visible below, and its size is set after the
        // first layout pass.
        rootLayout = (RelativeLayout) findViewById(R.id.main_layout);

        bgColorButton = (ImageButton) findViewById(R.id.bg_color);

        sizeButton = (ImageButton) findViewById(R.id.bg_size);

        framesButton = (ImageButton) findViewById(R.id.frames);
        overlayButton = (ImageButton) findViewById(R.id.overlay);
        // colorButton is the stickers button (R.id.stickers).
        colorButton = (ImageButton) findViewById(R.id.stickers);
        // backButton is the text tool's button (R.id.text), not a navigation control.
        backButton = (ImageButton) findViewById(R.id.text);
        // adjustButton is the color-effects button (R.id.color_effects).
        adjustButton = (ImageButton) findViewById(R.id.color_effects);

        overlayButton = (ImageButton) findViewById(R.id.overlay);


        // Loaded from right_out. Its only use here is the listener near the end of this method
        // that hides bottomBar when it finishes.
        Animation rightOutAnim = AnimationUtils.loadAnimation(
                getApplicationContext(),
                R.anim.right_out
        );
        // zoom_enter and zoom_exit become the shared show and hide animations for every panel.
        fadeInAnim = AnimationUtils.loadAnimation(
                getApplicationContext(),
                R.anim.zoom_enter
        );
        fadeOutAnim = AnimationUtils.loadAnimation(
                getApplicationContext(),
                R.anim.zoom_exit
        );
        // The canvas is shown before its first layout, when the listener below squares it.
        rootLayout.setVisibility(View.VISIBLE);
        // Runs after a layout pass and sizes rootLayout to a centred square as wide as the
        // display. For example, a 1080 px wide screen gives a 1080x1080 canvas.
        collageLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {


            @Override
            public void onGlobalLayout() {
                // The listener is removed on its first run, so the square size is applied once.
                rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                displayWidth = displayMetrics.widthPixels;

                // square canvas as wide as the screen
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(displayWidth, displayWidth);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                rootLayout.setLayoutParams(params);
            }
        });

        // Preview image filled by showPreview.
        previewImage = (ImageView) findViewById(R.id.effect_image);


        // Done handler. It captures and saves the canvas on the UI thread, then attaches an
        // animation listener that starts the share flow when buttonAnim ends.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doneButton.startAnimation(buttonAnim);


                // Capturing first turns off edit state and sticker handles, see captureScreenshot.
                Bitmap bmp = captureScreenshot(rootLayout);

                if (bmp != null) {


                    // The same timestamp goes to MediaSaver and to the shared display name.
                    elapsedTime = System.currentTimeMillis();
                    imageUri = saveBitmapToUri(bmp);

                }
                // The listener is attached after startAnimation but before the animation ends, so
                // onAnimationEnd still fires for this tap.
                buttonAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // When capture or saving fails, imageUri keeps the value of an earlier
                        // save. With no earlier save it is null and nothing opens.
                        if (imageUri != null) {

                            // The share step is passed to showInterstitialAd as a callback with 1.
                            // When and whether it runs is decided by the ads manager.
                            EditPhotosVideosApplication
                                    .getInstance()
                                    .getAdsManager()
                                    .showInterstitialAd(
                                            () -> shareImage(),
                                            1
                                    );
                        }
                    }

                    // Opens ShareActivity with the saved URI as a string under "shareUri", and
                    // with "isFrom" and "isGif" both false.
                    private void shareImage() {
                        Media media = new Media();
                        media.setPath(imageUri.toString());
                        media.setDisplayName(elapsedTime + ".jpg");

                        Intent shareIntent = new Intent(getApplicationContext(), ShareActivity.class);
                        Bundle bundle = new Bundle();
                        shareIntent.putExtras(bundle);
                        shareIntent.putExtra("shareUri", imageUri.toString());
                        shareIntent.putExtra("isFrom", false);
                        shareIntent.putExtra("isGif", false);
                        MainActivity.this.startActivity(shareIntent);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });


            }
        });

        // The color row is handled by this activity's onClick, which checks for R.id.color_lyt.
        color_lyt.setOnClickListener(this);


        // Size row. It closes the other panels, then toggles sizePanel, which holds the margin and
        // corner bars.
        size_lyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editOverlay != null)
                    editOverlay.setInEdit(false);

                sizeButton.startAnimation(buttonPressAnimation);

                // bottomBar must be visible before any of its panels can show.
                bottomBar.setVisibility(View.VISIBLE);

                if (backgroundList.getVisibility() == View.VISIBLE) {
                    backgroundButton.getDrawable().clearColorFilter();
                    framesLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                    backgroundList.startAnimation(fadeOutAnim);

                    backgroundList.setVisibility(View.INVISIBLE);
                }


                if (colorList.getVisibility() == View.VISIBLE) {
                    bgColorButton.getDrawable().clearColorFilter();
                    bgColorText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                    colorList.startAnimation(fadeOutAnim);
                    colorList.setVisibility(View.INVISIBLE);
                }


                if (frameList.getVisibility() == View.VISIBLE) {
                    collageText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                    framesButton.getDrawable().clearColorFilter();
                    frameList.startAnimation(fadeOutAnim);

                    frameList.setVisibility(View.INVISIBLE);
                }
                if (colorEffectsPanel.getVisibility() == View.VISIBLE) {
                    bgLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                    overlayButton.getDrawable().clearColorFilter();
                    colorEffectsPanel.startAnimation(fadeOutAnim);

                    colorEffectsPanel.setVisibility(View.INVISIBLE);
                }
                if (adjustPanel.getVisibility() == View.VISIBLE) {
                    adjustLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                    adjustButton.getDrawable().clearColorFilter();
                    adjustPanel.startAnimation(fadeOutAnim);

                    adjustPanel.setVisibility(View.INVISIBLE);
                }
                // The size panel's own toggle comes last, after every other panel is closed.
                if (sizePanel.getVisibility() == View.VISIBLE) {
                    currentPage = PageType.homePage;
                    sizeButton.getDrawable().clearColorFilter();
                    sizeLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                    sizePanel.startAnimation(fadeOutAnim);

                    sizePanel.setVisibility(View.INVISIBLE);
                } else {
                    sizeButton.getDrawable().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.meterial19), PorterDuff.Mode.SRC_ATOP);
                    sizeLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.meterial19));
                    currentPage = PageType.sizePage;
                    sizePanel.startAnimation(fadeInAnim);
                    sizePanel.setVisibility(View.VISIBLE);
                }

            }
        });

        // frameList gets its adapter in the loading task's onPostExecute, which needs
        // currentImages chosen by switchFragment. That callback runs after onCreate returns, so
        // the field is already assigned by then.
        frameList = (RecyclerView) findViewById(R.id.frames_view);
        frameList.setLayoutManager(new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false));

        // Color strip using materialColorIds, whose entry 0 opens the color picker in
        // selectColorOption.
        colorList = (RecyclerView) findViewById(R.id.pick_color);
        colorList.setLayoutManager(new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false));
        CollageAdapter collageColorListAdapter = new CollageAdapter(MainActivity.this, materialColorIds, CollageSettings.EditMode.STICKER_COLOR);
        colorList.setAdapter(collageColorListAdapter);

        // Frames row. It closes the other panels and toggles frameList, the thumbnails of the
        // layouts in the current group.
        clg_lyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editOverlay != null)
                    editOverlay.setInEdit(false);

                framesButton.startAnimation(buttonPressAnimation);
                bottomBar.setVisibility(View.VISIBLE);
                if (colorList.getVisibility() == View.VISIBLE) {
                    bgColorButton.getDrawable().clearColorFilter();
                    bgColorText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                    colorList.startAnimation(fadeOutAnim);
                    colorList.setVisibility(View.INVISIBLE);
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
                if (backgroundList.getVisibility() == View.VISIBLE) {
                    backgroundButton.getDrawable().clearColorFilter();
                    framesLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                    backgroundList.startAnimation(fadeOutAnim);
                    backgroundList.setVisibility(View.INVISIBLE);
                }


                // Toggle: an open frame list closes and the page returns home; otherwise it opens
                // as framesPage.
                if (frameList.getVisibility() == View.VISIBLE) {
                    currentPage = PageType.homePage;
                    framesButton.getDrawable().clearColorFilter();
                    collageText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                    frameList.startAnimation(fadeOutAnim);
                    frameList.setVisibility(View.INVISIBLE);
                } else {
                    framesButton.getDrawable().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.meterial19), PorterDuff.Mode.SRC_ATOP);
                    collageText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.meterial19));
                    currentPage = PageType.framesPage;
                    frameList.startAnimation(fadeInAnim);
                    frameList.setVisibility(View.VISIBLE);
                }

                // Asks for a collection after the frame strip is shown or hidden. The runtime
                // treats this only as a hint.
                System.gc();
            }
        });

        // Despite the layout id, this row toggles the overlay list (colorEffectsPanel) and
        // highlights overlayButton.
        frames_lyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editOverlay != null)
                    editOverlay.setInEdit(false);

                overlayButton.startAnimation(buttonPressAnimation);
                bottomBar.setVisibility(View.VISIBLE);
                if (colorList.getVisibility() == View.VISIBLE) {
                    bgColorButton.getDrawable().clearColorFilter();
                    bgColorText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));

                    colorList.startAnimation(fadeOutAnim);
                    colorList.setVisibility(View.INVISIBLE);
                }


                if (frameList.getVisibility() == View.VISIBLE) {
                    framesButton.getDrawable().clearColorFilter();
                    collageText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                    frameList.startAnimation(fadeOutAnim);
                    frameList.setVisibility(View.INVISIBLE);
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


                if (backgroundList.getVisibility() == View.VISIBLE) {
                    backgroundButton.getDrawable().clearColorFilter();
                    framesLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));

                    backgroundList.startAnimation(fadeOutAnim);
                    backgroundList.setVisibility(View.INVISIBLE);
                }


                // Toggle of the overlay list: open closes to home, closed opens as overlayPage.
                if (colorEffectsPanel.getVisibility() == View.VISIBLE) {
                    currentPage = PageType.homePage;
                    overlayButton.getDrawable().clearColorFilter();
                    bgLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                    colorEffectsPanel.startAnimation(fadeOutAnim);
                    colorEffectsPanel.setVisibility(View.INVISIBLE);
                } else {

                    overlayButton.getDrawable().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.meterial19), PorterDuff.Mode.SRC_ATOP);

                    bgLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.meterial19));
                    currentPage = PageType.overlayPage;
                    colorEffectsPanel.startAnimation(fadeInAnim);
                    colorEffectsPanel.setVisibility(View.VISIBLE);
                }


            }
        });

        // Stickers row. It closes every panel, highlights the stickers button, sets stickersPage
        // and opens the picker. onActivityResult greys the button again. Unlike the other rows, it
        // neither touches editOverlay nor shows bottomBar.
        stickers_lyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                colorButton.startAnimation(buttonPressAnimation);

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

                if (colorList.getVisibility() == View.VISIBLE) {
                    bgColorButton.getDrawable().clearColorFilter();
                    bgColorText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                    colorList.startAnimation(fadeOutAnim);
                    colorList.setVisibility(View.INVISIBLE);
                }
                if (backgroundList.getVisibility() == View.VISIBLE) {
                    backgroundButton.getDrawable().clearColorFilter();
                    framesLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));

                    backgroundList.startAnimation(fadeOutAnim);
                    backgroundList.setVisibility(View.INVISIBLE);
                }


                // The highlight stays on while the picker activity is in front.
                colorButton.getDrawable().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.meterial19), PorterDuff.Mode.SRC_ATOP);
                colorLabel2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.meterial19));
                currentPage = PageType.stickersPage;
                // The sticker arrives later through onActivityResult with the picker's request
                // code.
                openStickers();


            }
        });
        // Text row. It closes every panel, highlights the text button, sets textPage and opens the
        // text dialog, whose dismiss listener returns to home.
        text_lyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editOverlay != null)
                    editOverlay.setInEdit(false);

                backButton.startAnimation(buttonPressAnimation);
                if (colorList.getVisibility() == View.VISIBLE) {
                    bgColorButton.getDrawable().clearColorFilter();
                    bgColorText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                    colorList.startAnimation(fadeOutAnim);

                    colorList.setVisibility(View.INVISIBLE);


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

                if (backgroundList.getVisibility() == View.VISIBLE) {
                    backgroundButton.getDrawable().clearColorFilter();
                    framesLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                    backgroundList.startAnimation(fadeOutAnim);
                    backgroundList.setVisibility(View.INVISIBLE);

                }
                // The highlight lasts until the dialog is dismissed.
                backButton.getDrawable().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.meterial19), PorterDuff.Mode.SRC_ATOP);
                labelEffect.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.meterial19));
                currentPage = PageType.textPage;
                showTextDialog();


            }
        });

        // Starting state: home page, with every toolbar icon and label grey.
        currentPage = PageType.homePage;
        backgroundButton.getDrawable().clearColorFilter();
        sizeButton.getDrawable().clearColorFilter();
        bgColorButton.getDrawable().clearColorFilter();
        framesButton.getDrawable().clearColorFilter();
        overlayButton.getDrawable().clearColorFilter();
        colorButton.getDrawable().clearColorFilter();
        backButton.getDrawable().clearColorFilter();
        adjustButton.getDrawable().clearColorFilter();
        framesLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
        sizeLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
        bgColorText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
        collageText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
        bgLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
        colorLabel2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
        labelEffect.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
        adjustLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));

        // Backgrounds row. It closes the other panels and toggles backgroundList, marked by
        // backgroundButton and framesLabel.
        bgs_lyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editOverlay != null)
                    editOverlay.setInEdit(false);

                backgroundButton.startAnimation(buttonPressAnimation);

                bottomBar.setVisibility(View.VISIBLE);

                if (sizePanel.getVisibility() == View.VISIBLE) {

                    sizeButton.getDrawable().clearColorFilter();
                    sizeLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));

                    sizePanel.startAnimation(fadeOutAnim);
                    sizePanel.setVisibility(View.INVISIBLE);
                }


                if (colorList.getVisibility() == View.VISIBLE) {
                    bgColorButton.getDrawable().clearColorFilter();
                    bgColorText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                    colorList.startAnimation(fadeOutAnim);
                    colorList.setVisibility(View.INVISIBLE);
                }


                if (frameList.getVisibility() == View.VISIBLE) {
                    collageText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                    framesButton.getDrawable().clearColorFilter();
                    frameList.startAnimation(fadeOutAnim);
                    frameList.setVisibility(View.INVISIBLE);
                }
                if (colorEffectsPanel.getVisibility() == View.VISIBLE) {
                    bgLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                    overlayButton.getDrawable().clearColorFilter();
                    colorEffectsPanel.startAnimation(fadeOutAnim);
                    colorEffectsPanel.setVisibility(View.INVISIBLE);
                }
                if (adjustPanel.getVisibility() == View.VISIBLE) {
                    adjustButton.getDrawable().clearColorFilter();
                    adjustLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                    adjustPanel.startAnimation(fadeOutAnim);
                    adjustPanel.setVisibility(View.INVISIBLE);
                }
                // Toggle of the background list: open closes to home, closed opens as bgPage.
                if (backgroundList.getVisibility() == View.VISIBLE) {
                    backgroundButton.getDrawable().clearColorFilter();
                    framesLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                    backgroundList.startAnimation(fadeOutAnim);

                    backgroundList.setVisibility(View.INVISIBLE);
                } else {

                    backgroundButton.getDrawable().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.meterial19), PorterDuff.Mode.SRC_ATOP);
                    framesLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.meterial19));
                    currentPage = PageType.bgPage;
                    backgroundList.startAnimation(fadeInAnim);
                    backgroundList.setVisibility(View.VISIBLE);
                }
            }
        });

        // Color-effects row. The adjust panel opens only after the fragment has reported a picked
        // slot.
        effects_lyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editOverlay != null)
                    editOverlay.setInEdit(false);

                adjustButton.startAnimation(buttonPressAnimation);
                // With no slot picked (0), a toast asks for one and no panel changes.
                if (currentSlot == 0) {
                    Toast.makeText(getApplicationContext(), "please select the gallery image to apply coloreffects", Toast.LENGTH_SHORT).show();
                } else {
                    bottomBar.setVisibility(View.VISIBLE);
                    if (colorList.getVisibility() == View.VISIBLE) {
                        bgColorButton.getDrawable().clearColorFilter();
                        bgColorText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                        colorList.startAnimation(fadeOutAnim);

                        colorList.setVisibility(View.INVISIBLE);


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


                    if (sizePanel.getVisibility() == View.VISIBLE) {
                        sizeButton.getDrawable().clearColorFilter();
                        sizeLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                        sizePanel.startAnimation(fadeOutAnim);
                        sizePanel.setVisibility(View.INVISIBLE);
                    }

                    if (backgroundList.getVisibility() == View.VISIBLE) {
                        backgroundButton.getDrawable().clearColorFilter();
                        framesLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                        backgroundList.startAnimation(fadeOutAnim);
                        backgroundList.setVisibility(View.INVISIBLE);

                    }


                    // Toggle of the adjust panel: open closes to home, closed opens as
                    // colorEffectsPage.
                    if (adjustPanel.getVisibility() == View.VISIBLE) {

                        adjustButton.getDrawable().clearColorFilter();
                        adjustLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                        adjustPanel.startAnimation(fadeOutAnim);
                        adjustPanel.setVisibility(View.INVISIBLE);


                    } else {

                        adjustButton.getDrawable().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.meterial19), PorterDuff.Mode.SRC_ATOP);

                        adjustLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.meterial19));
                        currentPage = PageType.colorEffectsPage;
                        adjustPanel.startAnimation(fadeInAnim);
                        adjustPanel.setVisibility(View.VISIBLE);
                    }


                }

            }
        });

        // Margin bar 0..100 starting at 10. Its listener halves the value into brushSize.
        final DiscreteSeekBar seekBarSize = (DiscreteSeekBar) findViewById(R.id.seekBar_size);
        seekBarSize.setMax(100);
        seekBarSize.setProgress(10);

        // Corner bar 0..100 starting at 15. Its listener stores the value in CurvedImageView's
        // static cornerRadius.
        final DiscreteSeekBar seekBarCorner = (DiscreteSeekBar) findViewById(R.id.seekBar_corner);
        seekBarCorner.setMax(100);
        seekBarCorner.setProgress(15);

        seekBarCorner.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {

                try {


                    // cornerRadius is static, so the value is shared by every CurvedImageView.
                    // This listener only stores it and asks no view to redraw.
                    CurvedImageView.cornerRadius = value;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {


            }
        });

        // The progress is set again before the listener is attached.
        seekBarSize.setProgress(10);
        seekBarSize.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {

                try {

                    // Margin is value / 2 with a minimum of 1: 10 gives 5, 3 gives 1, 0 gives 1
                    // and 100 gives 50. The stored brushSize also becomes the "margin" argument of
                    // later fragments.
                    brushSize = value / 2;
                    if (brushSize <= 1) {
                        brushSize = 1;
                    }
                    // Calling this on a null collageFragment throws a NullPointerException.
                    // The catch below keeps the bar responsive if that happens.
                    collageFragment.setSlotMargins(brushSize);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {


            }
        });

        // When rightOutAnim ends, bottomBar goes GONE.
        rightOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottomBar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Banner holder. The lookup happens before any banner load is posted.
        adContainer = findViewById(R.id.adContainerView);


        // The banner is requested only when the app's settings allow ad requests.
        if (EditPhotosVideosApplication.getInstance().getSettings().canRequestAds()) {
            // post defers the banner load to the UI thread's queue, so it runs after onCreate
            // returns.
            adContainer.post(() -> {
                loadBannerAd();
            });
        }
        // Obtained here for the text dialog's tab handlers, which show and hide the keyboard.
        inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Preloads ads so the interstitial passed to showInterstitialAd on Done may already be
        // loaded.
        EditPhotosVideosApplication
                .getInstance()
                .getAdsManager()
                .preloadAds();
    }

    /**
     * Removes and destroys the banner, dismisses the dialogs, then recycles the six static slot
     * bitmaps and sets them to null. Because those bitmaps are static, nothing from this editor is
     * carried into a later one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // The banner is removed from its holder before it is destroyed.
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        if (adView != null) {
            adView.destroy();
            adView = null;
        }


        // Each dialog is dismissed and cleared only if it is showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // adHelper is cleared only when it was showing; otherwise the field keeps the dialog.
        if (adHelper != null && adHelper.isShowing()) {
            adHelper.dismiss();
            adHelper = null;
        }


        // Each bitmap is recycled only if it is not already recycled, then its field is set to
        // null. A slot the group never used is skipped because its field is null.
        if (CollageSettings.firstBitmap != null && !CollageSettings.firstBitmap.isRecycled()) {
            CollageSettings.firstBitmap.recycle();
            CollageSettings.firstBitmap = null;
        }
        if (CollageSettings.secondBitmap != null && !CollageSettings.secondBitmap.isRecycled()) {
            CollageSettings.secondBitmap.recycle();
            CollageSettings.secondBitmap = null;
        }
        if (CollageSettings.thirdBitmap != null && !CollageSettings.thirdBitmap.isRecycled()) {
            CollageSettings.thirdBitmap.recycle();
            CollageSettings.thirdBitmap = null;
        }
        if (CollageSettings.fourthBitmap != null && !CollageSettings.fourthBitmap.isRecycled()) {
            CollageSettings.fourthBitmap.recycle();
            CollageSettings.fourthBitmap = null;
        }
        if (CollageSettings.fifthBitmap != null && !CollageSettings.fifthBitmap.isRecycled()) {
            CollageSettings.fifthBitmap.recycle();
            CollageSettings.fifthBitmap = null;
        }
        if (CollageSettings.sixthBitmap != null && !CollageSettings.sixthBitmap.isRecycled()) {
            CollageSettings.sixthBitmap.recycle();
            CollageSettings.sixthBitmap = null;
        }



    }

    /**
     * Text-color grid callback. It resolves colorResourceIds[position], shows it on the EditText,
     * and stores it in textColor for the sticker made on Done.
     */
    @Override
    public void onColorSelected(final int position) {
        textColor = ContextCompat.getColor(getApplicationContext(), colorResourceIds[position]);
        textInput.setTextColor(textColor);
    }

    /**
     * Shadow-color grid callback. It resolves colorResourceIds[position] into defaultTextColor and
     * redraws the shadow with the current radius and offsets.
     */
    @Override
    public void onBackgroundSelected(final int position) {
        defaultTextColor = ContextCompat.getColor(getApplicationContext(), colorResourceIds[position]);
        textInput.setShadowLayer(shadowRadius, shadowDx, shadowDy, defaultTextColor);
    }

    /**
     * Builds a new editor fragment for the current filterMode and filterIndex. If remove is true,
     * it first snapshots the old fragment's per-slot effects and then replaces that fragment.
     */
    void switchFragment(final boolean remove) {
        // Fragment transactions go through the platform FragmentManager, matching the platform
        // Fragment types used here.
        final FragmentManager fm = getFragmentManager();

        // Effects are saved only when replacing. A null slot view leaves its saved field
        // unchanged, so a copy from an earlier swap can survive until onSlotLoaded uses it.
        if (remove && collageFragment != null) {

            // Each block copies the type and the four adjustments into a new EffectSettings for
            // onSlotLoaded to apply to the new fragment.
            if (collageFragment.photoSlot1 != null) {
                slot1Settings = new EffectSettings();
                slot1Settings.setType(collageFragment.photoSlot1.getType());
                slot1Settings.setBright(collageFragment.photoSlot1.getBright());
                slot1Settings.setContrast(collageFragment.photoSlot1.getContrast());
                slot1Settings.setSaturation(collageFragment.photoSlot1.getSaturation());
                slot1Settings.setHue(collageFragment.photoSlot1.getHue());
            }

            if (collageFragment.photoSlot2 != null) {
                slot2Settings = new EffectSettings();
                slot2Settings.setType(collageFragment.photoSlot2.getType());
                slot2Settings.setBright(collageFragment.photoSlot2.getBright());
                slot2Settings.setContrast(collageFragment.photoSlot2.getContrast());
                slot2Settings.setSaturation(collageFragment.photoSlot2.getSaturation());
                slot2Settings.setHue(collageFragment.photoSlot2.getHue());
            }

            if (collageFragment.photoSlot3 != null) {
                slot3Settings = new EffectSettings();
                slot3Settings.setType(collageFragment.photoSlot3.getType());
                slot3Settings.setBright(collageFragment.photoSlot3.getBright());
                slot3Settings.setContrast(collageFragment.photoSlot3.getContrast());
                slot3Settings.setSaturation(collageFragment.photoSlot3.getSaturation());
                slot3Settings.setHue(collageFragment.photoSlot3.getHue());
            }

            if (collageFragment.photoSlot4 != null) {
                slot4Settings = new EffectSettings();
                slot4Settings.setType(collageFragment.photoSlot4.getType());
                slot4Settings.setBright(collageFragment.photoSlot4.getBright());
                slot4Settings.setContrast(collageFragment.photoSlot4.getContrast());
                slot4Settings.setSaturation(collageFragment.photoSlot4.getSaturation());
                slot4Settings.setHue(collageFragment.photoSlot4.getHue());
            }

            if (collageFragment.photoSlot5 != null) {
                slot5Settings = new EffectSettings();
                slot5Settings.setType(collageFragment.photoSlot5.getType());
                slot5Settings.setBright(collageFragment.photoSlot5.getBright());
                slot5Settings.setContrast(collageFragment.photoSlot5.getContrast());
                slot5Settings.setSaturation(collageFragment.photoSlot5.getSaturation());
                slot5Settings.setHue(collageFragment.photoSlot5.getHue());
            }

            if (collageFragment.photoSlot6 != null) {
                slot6Settings = new EffectSettings();
                slot6Settings.setType(collageFragment.photoSlot6.getType());
                slot6Settings.setBright(collageFragment.photoSlot6.getBright());
                slot6Settings.setContrast(collageFragment.photoSlot6.getContrast());
                slot6Settings.setSaturation(collageFragment.photoSlot6.getSaturation());
                slot6Settings.setHue(collageFragment.photoSlot6.getHue());
            }


        }

        // getExtras returns a new copy of the intent's bundle, so the puts below change only the
        // fragment's arguments. The bundle still carries "position" and "whichFrame".
        final Bundle args = getIntent().getExtras();
        // A new instance every time; the old fragment is removed below.
        collageFragment = new CollageEditor();
        // Default tag, kept when filterMode matches no case.
        String fragId = "2f1";

        switch (filterMode) {
            case "single":
                currentImages = grid1Ids;
                // filterIndex must be within 0..17, since every layout array has 18 entries.
                args.putInt("layout", layoutIds[filterIndex]);
                // "tab" carries the group number, from 1 for "single" to 6 for "six".
                args.putInt("tab", 1);
                // The tag is the group size plus the one-based layout index. For example, "double"
                // with filterIndex 2 gives "2f3".
                fragId = "1f" + (filterIndex + 1);
                break;
            case "double":
                currentImages = grid2Ids;
                args.putInt("layout", firstGroupLayouts[filterIndex]);
                args.putInt("tab", 2);
                fragId = "2f" + (filterIndex + 1);
                break;
            case "triple":
                currentImages = grid3Ids;
                args.putInt("layout", tripleGroupLayouts[filterIndex]);
                args.putInt("tab", 3);
                fragId = "3f" + (filterIndex + 1);
                break;
            case "six":
                currentImages = grid6Ids;
                args.putInt("layout", sixthGroupLayouts[filterIndex]);
                args.putInt("tab", 6);
                fragId = "6f" + (filterIndex + 1);
                break;
            case "four":

                currentImages = grid4Ids;
                args.putInt("layout", fourGroupLayouts[filterIndex]);
                args.putInt("tab", 4);
                fragId = "4f" + (filterIndex + 1);
                break;
            case "five":
                currentImages = grid5Ids;
                args.putInt("layout", fiveGroupLayouts[filterIndex]);
                args.putInt("tab", 5);
                fragId = "5f" + (filterIndex + 1);
                break;
        }
        // Carries the current background color, the pattern id (or -1) and the margin into the new
        // fragment, so a layout swap keeps them.
        args.putInt("color", backgroundColor);
        args.putInt("bg", lastFilter);
        args.putInt("margin", brushSize);
        collageFragment.setArguments(args);


        // remove=true replaces whatever is in R.id.fragment_layout, and the first build adds the
        // fragment instead.
        final FragmentTransaction ft = fm.beginTransaction();
        try {
            if (remove) {
                ft.replace(R.id.fragment_layout, collageFragment, fragId);
            } else {
                ft.add(R.id.fragment_layout, collageFragment, fragId);
            }
            // A failing commit is only printed, and the fragment is not shown.
            ft.commit();
        } catch (final Exception e) {
            e.printStackTrace();
        }

        // Remove the previously shown collage fragment
        if (colorPreviewBinding != null) {
            // colorPreviewBinding still names the old fragment here. Its tag is read before the
            // field is cleared, and a second transaction removes the fragment with that tag if one
            // is found.
            final String tag = colorPreviewBinding.getTag();
            colorPreviewBinding = null;

            final FragmentTransaction trans = fm.beginTransaction();
            try {
                // The lookup uses the old tag. When the old and new tags are the same string,
                // findFragmentByTag decides which fragment is found.
                final Fragment tmpFrag = fm.findFragmentByTag(tag);
                if (tmpFrag != null) {
                    trans.remove(tmpFrag);
                }
            } catch (final Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // A commit that throws IllegalStateException is retried with
                    // commitAllowingStateLoss, and a failure of the retry is printed.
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
                    // popBackStack throwing IllegalStateException is printed and ignored.
                    fm.popBackStack();
                } catch (final IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
        // The new fragment becomes colorPreviewBinding and receives this activity as its slot
        // listener through listenerRef.
        colorPreviewBinding = collageFragment;
        if (colorPreviewBinding != null) {
            colorPreviewBinding.setListener(listenerRef.get());
        }

        System.gc();
    }

    /**
     * Background strip callback. Position 0 means a plain color, with lastFilter set to -1 and
     * backgroundColor painted. Position p above 0 paints patternIds[p - 1] and records that id in
     * lastFilter; for example, position 3 uses circle_collage_background.
     */
    public void selectBackground(final int position, final ImageView item) {
        // Position 0 keeps backgroundColor as it was and only drops the pattern.
        if (position == 0) {
            lastFilter = -1;
            colorPreviewBinding.bottomBar.setBackgroundColor(backgroundColor);
        }else {
            try {
                // lastFilter is set before the resource is applied, so it holds the id even when
                // applying it runs out of memory.
                lastFilter = patternIds[position - 1];
                colorPreviewBinding.bottomBar.setBackgroundResource(patternIds[position - 1]);

            } catch (OutOfMemoryError e) {
                // On out-of-memory the pattern is decoded at inSampleSize 2, or larger after
                // further failures, and set as a BitmapDrawable.
                BitmapDrawable bmp = new BitmapDrawable(getResources(), decodeSampledBitmap(1,
                        patternIds[position - 1]));
                colorPreviewBinding.bottomBar.setBackground(bmp);
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Redraws the bottom bar after either branch.
        colorPreviewBinding.bottomBar.invalidate();

    }

    /**
     * Color strip callback. Position 0 opens a ColorPicker seeded with backgroundColor. Other
     * positions apply materialColorIds[position] through applyBackgroundColor, then set a new
     * background adapter on backgroundList.
     */
    public void selectColorOption(int position, ImageView itemImage) {
        optionIndex = position;
        if (position == 0) {
            // A picked color becomes backgroundColor and clears the pattern, then the picker
            // closes itself through the field it is stored in.
            colorPicker = new ColorPicker(this, getApplicationContext(), backgroundColor, true, new ColorPicker.ColorListener() {
                @Override
                public void onColorPicked(ColorPicker dialog, int selectedColor) {
                    lastFilter = -1;
                    backgroundColor = selectedColor;
                    colorPreviewBinding.bottomBar.setBackgroundColor(backgroundColor);
                    colorPreviewBinding.bottomBar.invalidate();
                    // colorPicker refers to this same picker, so the callback hides the dialog it
                    // came from.
                    colorPicker.hidePicker();
                }
            });
            colorPicker.showPicker();
        } else {

            // Applying a preset color clears lastFilter; the background list then gets a new
            // adapter.
            applyBackgroundColor(position);
            backgroundAdapter = new CollageAdapter(this, backgroundIds, CollageSettings.EditMode.BACKGROUND);
            backgroundList.setAdapter(backgroundAdapter);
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

    /**
     * No GestureDetector is created in this class, so these callbacks are only there to satisfy
     * the interface.
     */
    @Override
    public boolean onDown(final MotionEvent e) {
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

    /**
     * The bars here use DiscreteSeekBar and TwoLineSeekBar listeners, so these platform SeekBar
     * callbacks stay empty.
     */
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
