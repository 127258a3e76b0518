package com.ralrodor.newyear.fireworks.collage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import com.google.android.gms.ads.AdView;
import com.ralrodor.newyear.fireworks.DiscreteSeekBar;
import com.ralrodor.newyear.fireworks.MetaballDialog;
import com.ralrodor.newyear.fireworks.R;
import com.ralrodor.newyear.fireworks.StickerView2;
import com.ralrodor.newyear.fireworks.TwoLineSeekBar;
import com.ralrodor.newyear.fireworks.activities.ShareActivity;
import com.ralrodor.newyear.fireworks.application.EditPhotosVideosApplication;
import com.ralrodor.newyear.fireworks.layoutManager.LinearLayoutManagerWrapper;
import com.ralrodor.newyear.fireworks.media.Media;
import com.ralrodor.newyear.fireworks.new_sticker_view.StickerView;

import ui.collage.CollageAdapter;
import effects.CurvedFilters;
import filters.FilterAdapter;
import filters.FilterItem;
import filters.FilterLoader;
import filters.RecyclerViewAnimator;
import app.grid.fragments.CollageEditorFragment;
import app.ui.OptionListAdapter;

import java.lang.ref.WeakReference;

/**
 * Collage editor screen for one to six photos, with the count chosen by the "whichFrame" extra. It
 * wires the bottom-bar panels, the per-slot adjust bars, frame, overlay, background and color
 * strips, and saving and sharing, all from onCreate.
 */
public class MainActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, Animation.AnimationListener, GestureDetector.OnGestureListener, OptionListAdapter.FontSelectListener, OptionListAdapter.ColorSelectListener, OptionListAdapter.BackgroundSelectListener, FilterAdapter.FilterListener, CollageEditorFragment.SlotListener {

    public static int currentSlot;
    public static int filterIndex;
    private CollageEditorFragment collageFragment;
    private InputMethodManager imm;
    private RecyclerView colorEffectsPanel;
    private RecyclerView frameList;
    private MetaballDialog adHelper;
    private Animation fadeInAnim;
    private Animation fadeOutAnim;
    private TextView brightnessText;
    public StickerView2 editOverlay;
    private TextView contrastText;
    LinearLayout sizePanel;
    private TextView colorLabel;
    RecyclerView colorList;
    private TextView hueText;
    RelativeLayout collageLayout;
    private FilterAdapter filterAdapter;
    RelativeLayout bottomBar;
    private RecyclerView filterList;
    Bundle extras;
    private TwoLineSeekBar brightBar;
    private TwoLineSeekBar contrastSeekBar;
    private CollageEditorFragment sizeCollageFragment;
    private TwoLineSeekBar saturationSeekBar;
    public TextView doneButton;
    private TwoLineSeekBar hueSeekBar;
    private RecyclerView backgroundList;
    private WeakReference<CollageEditorFragment.SlotListener> listenerRef;
    private ConstraintLayout adjustPanel;
    private View backgroundPanel;
    private View adjustPanel2;
    private LinearLayout bottomPanel;
    private WeakReference<Context> contextRef;
    private WeakReference<FilterAdapter.FilterListener> pickerListenerRef;
    private FilterLoader filterLoader;
    AdView adView;
    private int screenHeight;
    FrameLayout adContainer;
    private int currentIndex;
    RelativeLayout rootLayout;
    ImageView filteredImage;
    ImageButton bgColorButton;
    Animation buttonPressAnimation;
    ImageButton sizeButton;
    Animation buttonAnim;
    ImageButton framesButton;
    TextView sizeLabel;
    ImageButton overlayButton;
    TextView framesLabel;
    ImageButton adjustButton;
    TextView bgColorText;
    ImageButton backgroundButton;
    TextView collageText;
    public ImageButton backButton;
    TextView bgLabel;
    public ImageButton colorButton;
    TextView colorLabel2;
    RelativeLayout bottomPanel2;
    TextView labelEffect;
    private ProgressDialog progressDialog;
    TextView adjustLabel;
    private int displayWidth;
    private CollageAdapter backgroundAdapter;
    private String filterMode;
    private StickerView stickerView;
    private long elapsedTime;
    private Uri imageUri;
    int pendingCount = 0;
    public PageType currentPage = PageType.homePage;
    private Integer[] currentImages = frameIds;
    /**
     * Starts at 5, which matches the size bar's initial progress of 10 halved.
     */
    private int brushSize = 5;
    /**
     * -1 lies outside every list position, so it starts as no selection for all three.
     */
    private int lastBackground = -1;
    private int lastFilter = -1;
    private int lastOverlay = -1;

    /**
     * Records which bottom panel is open. homePage means none is open.
     */
    enum PageType {
        homePage, sizePage, overlayPage, framesPage, stickersPage, colorPage, textPage, colorEffectsPage, bgPage
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fullscreen flag is set before setContentView, so the first layout already runs
        // without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.collage);

        // All three weak references point at this activity. filterAdapter below is handed their
        // referents, not the references, so the adapter holds the activity directly.
        listenerRef = new WeakReference<>(this);
        contextRef = new WeakReference<>(this);

        pickerListenerRef = new WeakReference<>(this);

        stickerView = (StickerView) findViewById(R.id.sticker_view);
        stickerView.setLocked(false);

        backgroundButton = (ImageButton) findViewById(R.id.backgrounds);

        // currentSlot is static and shared by every instance. It is reset here so a slot picked in
        // an earlier editor session is not reused. Slot numbers start at 1, and 0 means none.
        currentSlot = 0;

        // getExtras() returns null when the intent carries no extras, and the next line would then
        // throw. Callers must supply "position" and "whichFrame".
        extras = getIntent().getExtras();

        // A missing "position" reads as 0. filterMode comes from "whichFrame" and drives every
        // per-slot switch in this class.
        filterIndex = extras.getInt("position");
        // getString returns null when "whichFrame" is absent.
        filterMode = extras.getString("whichFrame");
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

        // Not cancelable, so back cannot dismiss it while an effect is being applied; code has to
        // dismiss it.
        progressDialog = new ProgressDialog(MainActivity.this, R.style.AppCompatAlertDialogStyle2);
        progressDialog.setMessage("Effect Applying .....");
        progressDialog.setCancelable(false);


        ProgressDialog progressDialogs = new ProgressDialog(MainActivity.this, R.style.AppCompatAlertDialogStyle2);
        progressDialogs.setMessage("Please Wait .....");
        progressDialogs.setCancelable(false);

        filterList = (RecyclerView) findViewById(R.id.filters_recycle);
        adjustPanel = (ConstraintLayout) findViewById(R.id.filters_rel_layout);


        View filterButton = (ConstraintLayout) findViewById(R.id.show_filter_relative_layout);

        View editButton = (ConstraintLayout) findViewById(R.id.show_edit_relative_layout);

        bottomPanel = findViewById(R.id.edit_linear_layout);


        backgroundPanel = findViewById(R.id.filters_bar);

        adjustPanel2 = findViewById(R.id.edit_bar);

        brightBar = (TwoLineSeekBar) findViewById(R.id.brightness_seekBar);
        contrastSeekBar = (TwoLineSeekBar) findViewById(R.id.contrast_seekBar);
        saturationSeekBar = (TwoLineSeekBar) findViewById(R.id.saturation_seekBar);
        hueSeekBar = (TwoLineSeekBar) findViewById(R.id.hue_seekBar);

        brightnessText = (TextView) findViewById(R.id.brightness_value);
        contrastText = ((TextView) findViewById(R.id.contrast_value));
        colorLabel = (TextView) findViewById(R.id.saturation_value);
        hueText = (TextView) findViewById(R.id.hue_value);


        // Each adjust bar is reset and ranged from -1000 to 1000. The listeners below divide by 10
        // before applying the value.
        brightBar.reset();
        brightBar.setRange(-1000, 1000, 0, 1.0f);
        brightBar.setValue(0.1f);

        contrastSeekBar.reset();
        contrastSeekBar.setRange(-1000, 1000, 0, 1.0f);
        contrastSeekBar.setValue(0.0f);

        saturationSeekBar.reset();
        saturationSeekBar.setRange(-1000, 1000, 0, 1.0f);
        saturationSeekBar.setValue(0.0f);

        hueSeekBar.reset();
        hueSeekBar.setRange(-1000, 1000, 0, 1.0f);
        hueSeekBar.setValue(0.0f);


        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showFilterPanel(v);
            }
        });


        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showAdjustPanel(v);
            }
        });

        brightBar.setOnSeekChangeListener(new TwoLineSeekBar.SeekChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onValueChanged(float v, float v2) {


                try {
                    // Bar values run from -1000 to 1000 and are scaled by 1/10, so the slot
                    // receives -100.0 to 100.0. The label truncates toward zero. For example, v =
                    // 455 shows "45" and passes 45.5f, and v = -455 shows "-45" and passes -45.5f.
                    brightnessText.setText(Integer.toString((int) ((float) (v) / 10)));


                    // Slots are numbered from 1, and only slots that exist in the current mode are
                    // adjusted. In "double" mode a currentSlot of 3 changes only the label. With
                    // currentSlot 0 (no photo chosen) nothing is applied to any slot.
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
            public void onValueStart(float v, float v2) {

            }
        });

        contrastSeekBar.setOnSeekChangeListener(new TwoLineSeekBar.SeekChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onValueChanged(float v, float v2) {


                try {
                    // Same scaling and slot rules as the brightness bar: v / 10 goes to the chosen
                    // slot's contrast, and the label shows the truncated integer.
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
            public void onValueStart(float v, float v2) {

            }
        });
        hueSeekBar.setOnSeekChangeListener(new TwoLineSeekBar.SeekChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onValueChanged(float v, float v2) {


                try {
                    // Same scaling and slot rules as the brightness bar, applied to hue. For
                    // example, v = -1000 gives "-100" and -100.0f.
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
            public void onValueStart(float v, float v2) {

            }
        });

        saturationSeekBar.setOnSeekChangeListener(new TwoLineSeekBar.SeekChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onValueChanged(float v, float v2) {
                try {
                    // Same scaling and slot rules as the brightness bar, applied to saturation.
                    // This label field is named colorLabel but shows the saturation value.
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
            public void onValueStart(float v, float v2) {

            }
        });


        filterAdapter = new FilterAdapter(contextRef.get());
        filterAdapter.setListener(pickerListenerRef.get());

        // Normal goes first, then Filter1 to Filter20, making 21 items. Each item pairs an effect
        // type with its thumbnail drawable.
        filterAdapter.addItem(new FilterItem(CurvedFilters.EffectType.Normal, R.drawable.normal_filter));
        filterAdapter.addItem(new FilterItem(CurvedFilters.EffectType.Filter1, R.drawable.filter1));
        filterAdapter.addItem(new FilterItem(CurvedFilters.EffectType.Filter2, R.drawable.filter2));
        filterAdapter.addItem(new FilterItem(CurvedFilters.EffectType.Filter3, R.drawable.filter3));
        filterAdapter.addItem(new FilterItem(CurvedFilters.EffectType.Filter4, R.drawable.filter4));
        filterAdapter.addItem(new FilterItem(CurvedFilters.EffectType.Filter5, R.drawable.filter5));
        filterAdapter.addItem(new FilterItem(CurvedFilters.EffectType.Filter6, R.drawable.filter6));
        filterAdapter.addItem(new FilterItem(CurvedFilters.EffectType.Filter7, R.drawable.filter7));
        filterAdapter.addItem(new FilterItem(CurvedFilters.EffectType.Filter8, R.drawable.filter8));
        filterAdapter.addItem(new FilterItem(CurvedFilters.EffectType.Filter9, R.drawable.filter9));
        filterAdapter.addItem(new FilterItem(CurvedFilters.EffectType.Filter10, R.drawable.filter10));
        filterAdapter.addItem(new FilterItem(CurvedFilters.EffectType.Filter11, R.drawable.filter11));
        filterAdapter.addItem(new FilterItem(CurvedFilters.EffectType.Filter12, R.drawable.filter12));
        filterAdapter.addItem(new FilterItem(CurvedFilters.EffectType.Filter13, R.drawable.filter13));
        filterAdapter.addItem(new FilterItem(CurvedFilters.EffectType.Filter14, R.drawable.filter14));
        filterAdapter.addItem(new FilterItem(CurvedFilters.EffectType.Filter15, R.drawable.filter15));
        filterAdapter.addItem(new FilterItem(CurvedFilters.EffectType.Filter16, R.drawable.filter16));
        filterAdapter.addItem(new FilterItem(CurvedFilters.EffectType.Filter17, R.drawable.filter17));
        filterAdapter.addItem(new FilterItem(CurvedFilters.EffectType.Filter18, R.drawable.filter18));
        filterAdapter.addItem(new FilterItem(CurvedFilters.EffectType.Filter19, R.drawable.filter19));
        filterAdapter.addItem(new FilterItem(CurvedFilters.EffectType.Filter20, R.drawable.filter20));

        filterList.setLayoutManager(new LinearLayoutManagerWrapper(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        filterList.setAdapter(filterAdapter);

        // The cast holds for RecyclerView's default item animator. With change animations off, an
        // item rebound after a change is redrawn in place instead of cross-fading between two
        // views.
        SimpleItemAnimator defaultItemAnimator = (SimpleItemAnimator) filterList.getItemAnimator();
        defaultItemAnimator.setSupportsChangeAnimations(false);
        RecyclerViewAnimator animator = new RecyclerViewAnimator();
        animator.attachTo(filterList);


        // Returning false leaves the touch unconsumed, so other views still receive it. The only
        // effect here is ending edit mode on the overlay sticker.
        bottomPanel2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (editOverlay != null)
                    editOverlay.setInEdit(false);
                return false;
            }
        });
        buttonPressAnimation = AnimationUtils.loadAnimation(
                this,
                R.anim.dummy_anim
        );


        adHelper = new MetaballDialog(MainActivity.this);

        // Decodes the chosen photos off the UI thread into the static CollageAssets bitmap fields.
        // Only as many paths are read as the mode has slots: "four" reads path1 to path4 and
        // leaves bitmap5 and bitmap6 untouched. If one load throws, the rest of that case is
        // skipped, and the later bitmaps keep whatever they held before. The fragment is still
        // built in onPostExecute either way.
        new AsyncTask<String, String, String>(){


            @Override
            protected String doInBackground(String... strings) {
                // filterMode must be "single", "double", "triple", "four", "five" or "six"; any
                // other non-null value loads nothing. A null value makes the switch statement
                // itself throw.
                switch (filterMode) {
                    case "single":
                        try {
                            CollageAssets.bitmap1 = loadOrientedBitmap(CollageAssets.path1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;


                    case "double":
                        try {
                            CollageAssets.bitmap1 = loadOrientedBitmap(CollageAssets.path1);
                            CollageAssets.bitmap2 = loadOrientedBitmap(CollageAssets.path2);

                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;


                    case "triple":
                        try {
                            CollageAssets.bitmap1 = loadOrientedBitmap(CollageAssets.path1);
                            CollageAssets.bitmap2 = loadOrientedBitmap(CollageAssets.path2);
                            CollageAssets.bitmap3 = loadOrientedBitmap(CollageAssets.path3);

                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case "four":

                        try {
                            CollageAssets.bitmap1 = loadOrientedBitmap(CollageAssets.path1);
                            CollageAssets.bitmap2 = loadOrientedBitmap(CollageAssets.path2);
                            CollageAssets.bitmap3 = loadOrientedBitmap(CollageAssets.path3);
                            CollageAssets.bitmap4 = loadOrientedBitmap(CollageAssets.path4);

                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case "five":

                        try {
                            CollageAssets.bitmap1 = loadOrientedBitmap(CollageAssets.path1);
                            CollageAssets.bitmap2 = loadOrientedBitmap(CollageAssets.path2);
                            CollageAssets.bitmap3 = loadOrientedBitmap(CollageAssets.path3);
                            CollageAssets.bitmap4 = loadOrientedBitmap(CollageAssets.path4);
                            CollageAssets.bitmap5 = loadOrientedBitmap(CollageAssets.path5);

                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case "six":
                        try {
                            CollageAssets.bitmap1 = loadOrientedBitmap(CollageAssets.path1);
                            CollageAssets.bitmap2 = loadOrientedBitmap(CollageAssets.path2);
                            CollageAssets.bitmap3 = loadOrientedBitmap(CollageAssets.path3);
                            CollageAssets.bitmap4 = loadOrientedBitmap(CollageAssets.path4);
                            CollageAssets.bitmap5 = loadOrientedBitmap(CollageAssets.path5);
                            CollageAssets.bitmap6 = loadOrientedBitmap(CollageAssets.path6);

                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }

                return null;
            }

            // onPostExecute is delivered through the main thread's message queue, so it never runs
            // before onCreate returns. That is why frameList, which is only assigned further down
            // in onCreate, is already set here. Moving that assignment out of onCreate would break
            // this line.
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                switchFragment(false);
                // The frames strip is built from currentImages, which starts as frameIds.
                CollageAdapter collageFrameAdapter = new CollageAdapter(MainActivity.this, currentImages, CollageAssets.AssetType.FRAMES);
                frameList.setAdapter(collageFrameAdapter);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
        }.execute();


        collageLayout = (RelativeLayout) findViewById(R.id.main_layout1);

        sizePanel = (LinearLayout) findViewById(R.id.size_seekbar);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenHeight = metrics.heightPixels;
        // currentIndex receives the screen width in pixels, and screenHeight the height.
        currentIndex = metrics.widthPixels;

        doneButton = (TextView) findViewById(R.id.done);

        doneButton.setVisibility(View.VISIBLE);

        LinearLayout size_lyt2 = (LinearLayout) findViewById(R.id.size_layout);


        colorEffectsPanel = (RecyclerView) findViewById(R.id.overlay_view);
        colorEffectsPanel.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        CollageAdapter collageStickerAdapter = new CollageAdapter(MainActivity.this, borderIds, CollageAssets.AssetType.OVERLAYS);
        colorEffectsPanel.setAdapter(collageStickerAdapter);

        backgroundList = (RecyclerView) findViewById(R.id.bg_view1);
        backgroundList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        backgroundAdapter = new CollageAdapter(MainActivity.this, backgroundIds, CollageAssets.AssetType.BACKGROUND);
        backgroundList.setAdapter(backgroundAdapter);

        bottomBar = (RelativeLayout) findViewById(R.id.more_2);


        rootLayout = (RelativeLayout) findViewById(R.id.main_layout);

        bgColorButton = (ImageButton) findViewById(R.id.bg_color);

        sizeButton = (ImageButton) findViewById(R.id.bg_size);

        framesButton = (ImageButton) findViewById(R.id.frames);
        overlayButton = (ImageButton) findViewById(R.id.overlay);
        colorButton = (ImageButton) findViewById(R.id.stickers);
        backButton = (ImageButton) findViewById(R.id.text);
        adjustButton = (ImageButton) findViewById(R.id.color_effects);

        overlayButton = (ImageButton) findViewById(R.id.overlay);


        Animation rightOutAnim = AnimationUtils.loadAnimation(
                getApplicationContext(),
                R.anim.right_out
        );
        fadeInAnim = AnimationUtils.loadAnimation(
                getApplicationContext(),
                R.anim.zoom_enter
        );
        fadeOutAnim = AnimationUtils.loadAnimation(
                getApplicationContext(),
                R.anim.zoom_exit
        );
        rootLayout.setVisibility(View.VISIBLE);
        collageLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {


            @Override
            public void onGlobalLayout() {
                // The listener is removed before setLayoutParams because that call schedules
                // another layout pass, which would otherwise run this again on every pass. On a
                // 1080 px wide display the canvas becomes 1080 x 1080 and stays that size.
                rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                displayWidth = displayMetrics.widthPixels;

                // square canvas as wide as the screen
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(displayWidth, displayWidth);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                rootLayout.setLayoutParams(params);
            }
        });

        filteredImage = (ImageView) findViewById(R.id.effect_image);


        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doneButton.startAnimation(buttonAnim);


                Bitmap bmp = captureScreenshot(rootLayout);

                // When capture returns null, imageUri and elapsedTime keep their earlier values.
                // The share step below then uses the last successful save, or is skipped if
                // nothing has been saved yet.
                if (bmp != null) {


                    elapsedTime = System.currentTimeMillis();
                    imageUri = saveBitmapToUri(bmp);

                }
                // Setting the listener after startAnimation still takes effect, because the end
                // callback comes on a later frame. Each click replaces the previous listener, so
                // only one share runs per animation end.
                buttonAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // A null imageUri means nothing has been saved yet, so neither the
                        // interstitial nor the share screen is shown.
                        if (imageUri != null) {

                            EditPhotosVideosApplication
                                    .getInstance()
                                    .getAdsManager()
                                    .showInterstitialAd(
                                            () -> shareImage(),
                                            1
                                    );
                        }
                    }

                    // The save time in milliseconds becomes the media name: a value of 123456
                    // gives "123456.jpg".
                    private void shareImage() {
                        Media media = new Media();
                        media.setPath(imageUri.toString());
                        media.setDisplayName(elapsedTime + ".jpg");

                        // The extra keys "shareUri", "isFrom" and "isGif" and their types are what
                        // ShareActivity receives. The URI travels as a string, not as a Uri.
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

        color_lyt.setOnClickListener(this);


        // Each bottom-bar button first closes every other open panel: it clears the icon tint,
        // greys the label, plays the zoom-exit animation and sets the panel INVISIBLE. Then it
        // toggles its own panel. INVISIBLE keeps the panel's space in the layout, so the bar does
        // not change height. Closing a button's own panel returns currentPage to homePage; opening
        // it tints the icon and label with meterial19 and sets the page.
        size_lyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // editOverlay may be null here. When it is set, its edit state is ended before the
                // panels change.
                if (editOverlay != null)
                    editOverlay.setInEdit(false);

                sizeButton.startAnimation(buttonPressAnimation);

                bottomBar.setVisibility(View.VISIBLE);

                // frameList and colorList are assigned later in onCreate. A click cannot arrive
                // before onCreate returns, so both are set by the time this runs.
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
                // Only this last branch writes currentPage. Closing the other panels above leaves
                // it unchanged until this line overwrites it.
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

        frameList = (RecyclerView) findViewById(R.id.frames_view);
        frameList.setLayoutManager(new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false));

        colorList = (RecyclerView) findViewById(R.id.pick_color);
        colorList.setLayoutManager(new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false));
        CollageAdapter collageColorListAdapter = new CollageAdapter(MainActivity.this, materialColorIds, CollageAssets.AssetType.STICKER_COLOR);
        colorList.setAdapter(collageColorListAdapter);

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

                // System.gc() is only a request, and the runtime may ignore it.
                System.gc();
            }
        });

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

        // Unlike the toggles, this always selects the stickers page and opens the picker; tapping
        // again opens it again. It neither ends overlay editing nor shows bottomBar.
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


                colorButton.getDrawable().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.meterial19), PorterDuff.Mode.SRC_ATOP);
                colorLabel2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.meterial19));
                currentPage = PageType.stickersPage;
                openStickers();


            }
        });
        // Like the stickers button, this always selects the text page and opens the text dialog
        // instead of toggling a panel.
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
                backButton.getDrawable().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.meterial19), PorterDuff.Mode.SRC_ATOP);
                labelEffect.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.meterial19));
                currentPage = PageType.textPage;
                showTextDialog();


            }
        });

        // Starting state with no panel selected: every icon loses its tint and every label turns
        // grey before any handler runs.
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

        effects_lyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editOverlay != null)
                    editOverlay.setInEdit(false);

                adjustButton.startAnimation(buttonPressAnimation);
                // currentSlot 0 means no photo slot is selected, and onCreate resets it to 0. The
                // adjust bars act on a single slot, so the panel will not open without one.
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


                    // Reached only with a slot selected. From here it toggles like the other
                    // panels, using colorEffectsPage as its page.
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

        // Both bars span 0 to 100. The size bar starts at 10 and the corner bar at 15.
        final DiscreteSeekBar seekBarSize = (DiscreteSeekBar) findViewById(R.id.seekBar_size);
        seekBarSize.setMax(100);
        seekBarSize.setProgress(10);

        final DiscreteSeekBar seekBarCorner = (DiscreteSeekBar) findViewById(R.id.seekBar_corner);
        seekBarCorner.setMax(100);
        seekBarCorner.setProgress(15);

        seekBarCorner.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {

                try {


                    // Progress 0 to 100 is written straight to a static field, so the corner
                    // radius is shared by every CurvedImageView rather than set per slot.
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

        seekBarSize.setProgress(10);
        seekBarSize.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {

                try {

                    // Integer halving with a floor of 1. Progress 10 gives 5 (the initial
                    // brushSize), 7 gives 3, 0 or 1 gives 1, and 100 gives 50.
                    brushSize = value / 2;
                    if (brushSize <= 1) {
                        brushSize = 1;
                    }
                    // Calling this on a null sizeCollageFragment throws a NullPointerException.
                    // The catch below keeps the bar responsive if that happens.
                    sizeCollageFragment.setSlotMargins(brushSize);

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

        // When this animation ends, the bottom bar is set GONE and gives up its layout space. The
        // panels above are only ever made INVISIBLE.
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
        adContainer = findViewById(R.id.adContainerView);


        if (EditPhotosVideosApplication.getInstance().getSettings().canRequestAds()) {
            // post defers the load until the container is attached and has gone through its first
            // layout, so its measured size is known by then.
            adContainer.post(() -> {
                loadBannerAd();
            });
        }
        // Obtained through the application context, so the stored manager is not tied to this
        // activity's context.
        imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Preloading starts only after every view, listener and the banner request above have been
        // set up.
        EditPhotosVideosApplication
                .getInstance()
                .getAdsManager()
                .preloadAds();
    }
}
