package com.ralrodor.newyear.fireworks.collage;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.ads.AdView;
import ui.collage.CollageAdapter;
import com.ralrodor.newyear.fireworks.StickerView2;
import com.ralrodor.newyear.fireworks.TwoLineSeekBar;
import com.ralrodor.newyear.fireworks.colorpicker.ColorPicker;
import com.ralrodor.newyear.fireworks.new_sticker_view.StickerView;

import data.DataManager;

import app.grid.fragments.CollageEditorFragment;

import java.lang.ref.WeakReference;

import filters.FilterAdapter;
import filters.FilterSetting;

import app.ui.OptionListAdapter;

/**
 * The activity acts as the listener for clicks, seek bar changes, animation callbacks, gestures,
 * font, color and background picks, filter picks and slot events. Every view or adapter handed
 * this instance reports to the callbacks implemented in this one class.
 */
public class MainActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        Animation.AnimationListener, GestureDetector.OnGestureListener, OptionListAdapter.FontSelectListener,
        OptionListAdapter.ColorSelectListener, OptionListAdapter.BackgroundSelectListener,
        FilterAdapter.FilterListener, CollageEditorFragment.SlotListener {

    // Editing page currently shown
    enum PageType {
        /**
         * Declaration order fixes ordinal() and the order values() returns. Inserting or
         * reordering constants changes both for every later constant.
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

    /**
     * Static, so the last value written is shared by every instance of this activity and stays set
     * after the activity is destroyed. Until something assigns it, it reads 0.
     */
    public static int layoutWidth;
    /**
     * Shared and long-lived in the same way as layoutWidth, and also 0 until assigned.
     */
    public static int layoutHeight;
    private CollageEditorFragment collageFragment;
    private InputMethodManager inputMethodManager;
    private ColorPicker colorPicker;
    private EditText textInput;
    private Dialog loadingDialog;
    private RecyclerView frameList;
    private RecyclerView backgroundList;
    LinearLayout.LayoutParams itemLayoutParams;
    private int optionIndex;
    private CollageAdapter backgroundAdapter;
    private Animation fadeInAnim;
    private Animation fadeOutAnim;
    private TextView firstAdjustLabel;
    public StickerView2 editOverlay;
    private TextView secondAdjustLabel;
    LinearLayout bottomPanel;
    private TextView thirdAdjustLabel;
    RecyclerView overlayList;
    private TextView fourthAdjustLabel;
    RelativeLayout rootLayout;
    private FilterAdapter filterAdapter;
    RelativeLayout bottomBar;
    private RecyclerView filterList;
    Bundle extras;
    private TwoLineSeekBar firstAdjustSeekBar;
    private CollageEditorFragment previewFragment;
    private TwoLineSeekBar secondAdjustSeekBar;
    public TextView doneButton;
    private TwoLineSeekBar thirdAdjustSeekBar;
    private RecyclerView stickerList;
    private TwoLineSeekBar fourthAdjustSeekBar;
    /**
     * Held weakly, so this field alone does not keep the listener alive. get() returns null once
     * the listener has been collected, so every use needs a null check.
     */
    private WeakReference<CollageEditorFragment.SlotListener> slotListenerRef;
    private ConstraintLayout adjustPanel;
    private View backgroundPanel;
    private View adjustPanel2;
    private LinearLayout sizePanel;
    /**
     * Weak for the same reason as slotListenerRef. A null from get() means the context is gone and
     * should not be used.
     */
    private WeakReference<Context> contextRef;
    /**
     * Weak like the other listener reference, so get() can return null once the filter listener
     * has been collected.
     */
    private WeakReference<FilterAdapter.FilterListener> filterListenerRef;
    private FilterSetting firstFilterSetting;
    private FilterSetting secondFilterSetting;
    private FilterSetting thirdFilterSetting;
    private FilterSetting fourthFilterSetting;
    private FilterSetting fifthFilterSetting;
    private FilterSetting sixthFilterSetting;
    AdView adView;
    private int displayWidth;
    FrameLayout adContainer;
    private int displayHeight;
    RelativeLayout collageLayout;
    ImageView previewImage;
    ImageButton sizeButton;
    Animation buttonAnim;
    ImageButton overlayButton;
    Animation buttonPressAnimation;
    ImageButton framesButton;
    TextView sizeLabel;
    ImageButton adjustButton;
    TextView overlayLabel;
    ImageButton backgroundButton;
    TextView framesLabel;
    ImageButton bgColorButton;
    TextView adjustLabel;
    public ImageButton backButton;
    TextView bgLabel;
    public ImageButton colorButton;
    TextView labelEffect;
    RelativeLayout bottomPanel2;
    TextView bgColorText;
    private ProgressDialog progressDialog;
    TextView collageText;
    private int screenHeight;
    private DataManager dataManager;
    private String filterMode;
    private StickerView stickerView;
    private long lastClickTime;
    private Uri imageUri;
    int frameClick = 0;
    /**
     * Starts on the home page. It is public, so code outside this class can move the activity to
     * another page.
     */
    public PageType currentPage = PageType.homePage;
    /**
     * Index 0 is the "no background" entry. The remaining 20 are the same drawables as patternIds,
     * in the same order, so backgroundIds[i + 1] is patternIds[i]. Adding a pattern to one list
     * but not the other shifts every later position by one.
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
     * This list has no empty choice. It is exactly one shorter than backgroundIds (20 versus 21),
     * and the difference is the leading no_background entry.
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
     * Index 0 is the no-border choice, followed by border_icon1 to border_icon20, so a border's
     * number equals its index (border_icon7 is at 7). There are 21 entries in all.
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
     * Twenty entries, image1 to image20 in order, so imageN sits at index N - 1.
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
     * an index valid in one set is valid in all of them. currentGridIds starts as this same array,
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
    private Integer[] currentGridIds = grid1Ids;
    /**
     * Eighteen layouts, the same count as each gridNIds set (a to r). The order follows position,
     * not the number in the resource name: single5 comes before single4, and single14 to single18
     * come before single13. If one index picks both a thumbnail and a layout, the two lists must
     * change together.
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
}
