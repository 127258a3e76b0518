package com.ralrodor.newyear.fireworks.videomaker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.daimajia.androidanimations.library.YoYo;
import com.ralrodor.newyear.fireworks.DiscreteSeekBar;
import com.ralrodor.newyear.fireworks.R;
import com.ralrodor.newyear.fireworks.StickersActivity;
import com.ralrodor.newyear.fireworks.StorageUtils;
import com.ralrodor.newyear.fireworks.activities.CustomMusicActivity;
import com.ralrodor.newyear.fireworks.application.EditPhotosVideosApplication;
import com.ralrodor.newyear.fireworks.new_sticker_view.StickerView;
import com.ralrodor.newyear.fireworks.videomaker.Video_related.Image;
import adapters.TransitionPickerHost;
import permission.PermissionHelper;
import app.themes.SelectionState;
import app.ui.OptionListAdapter;
import version.AndroidVersion;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Preview screen for a slideshow built from the images passed in the intent. It hosts the editing
 * panels (animations, music, duration, backgrounds, frames, stickers, text) and restarts playback
 * when the slide duration changes.
 */
public class VideoMakerPreviewActivity extends AppCompatActivity
        implements View.OnClickListener, TransitionPickerHost.ItemSelectListener, TransitionPickerHost.ItemDismissListener,
        OptionListAdapter.FontSelectListener, OptionListAdapter.BackgroundSelectListener,
        OptionListAdapter.ColorSelectListener {
    /**
     * Result request codes. Each one tells onActivityResult which screen returned.
     */
    private static final int REQUEST_STICKER = 108;
    private static final int REQUEST_SYSTEM_SONG = 10;
    private static final int REQUEST_CUSTOM_SONG = 11;
    private String[] imagePaths;
    private ImageView addAnimsButton;
    private ImageView addMusicButton;
    private ImageView framesButton;
    private ImageView durationIcon;
    private ImageView alignIcon;
    private ImageView bgsButton;
    private ImageView effectImage;
    private boolean doneClicked;
    LinearLayout.LayoutParams layoutParams;
    TextView bgText;
    RecyclerView bgsRecycler;
    TextView progressLabel;
    private InputMethodManager inputMethodManager;
    private ImageView backButton;
    ImageView frameImage;
    private LinearLayout musicPanel;
    RelativeLayout loadingLayout;
    TextView durationLabel;
    private int currentIndex = 0;
    /**
     * The default transition is "Fade", and each restart resets currentTransition to it.
     */
    private String defaultTransition = "Fade";
    private String currentTransition = "Fade";
    private int frameIndex = 0;
    ImageView previewImage;
    ImageView backImage;
    LinearLayout effectPanel;
    private DiscreteSeekBar durationSeekBar;
    /**
     * Milliseconds per slide. 3000 ms corresponds to seek bar progress 2.
     */
    private float slideDuration = 3000;
    RecyclerView effectList;
    ImageView blurImage;
    private int currentSpeed;
    private Animation clickAnimation;
    private Animation animation, hideAnimation;
    ImageView backgroundImage;
    TextView musicLabel;
    private int panelMode;
    private YoYo.YoYoString entryAnimation;
    private YoYo.YoYoString exitAnimation;
    private Handler delayHandler;
    LinearLayout animsPanel;
    LinearLayout defaultMusicLayout;
    private float currentVolume;
    FrameLayout adContainer;
    TextView animButtonText;
    LinearLayout galleryMusicLayout;
    ImageView flipView;
    LinearLayout bgLayout;
    LinearLayout titleLayout;
    private ArrayList<Image> images;
    private MediaPlayer mediaPlayer;
    private Handler handler;
    RecyclerView borderList;
    private RelativeLayout footerLayout;
    private RelativeLayout headerLayout;
    RelativeLayout framesLayout;
    private StickerView stickerView;
    private LinearLayout bottomPanel;
    TextView countLabel;
    TextView framesLabel;
    private LinearLayout birthdayStickersLayout;
    private int measuredWidth;
    private int measuredHeight;
    /**
     * Side length of the square footer. It stays 0 until the first layout callback runs.
     */
    private int squareSize;
    private int screenWidth;
    private Thread playbackThread;
    ImageView placeholderView;
    private int imagePos;
    private boolean hasMedia;
    private CircleProgressBarWithNumber circleProgressBar;
    private int[] backgroundResources;
    private int[] frameResources;

    @Override
    @SuppressLint("ResourceAsColor")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or the title bar cannot be
        // removed.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_new_preview);

        // Sticker folders sit under the cache directory in "Edit Photos And Videos". Their
        // dot-prefixed names keep them out of ordinary directory listings.
        String str = StorageUtils.getCachedDirectory(getApplicationContext()) + "/" + "Edit Photos And Videos" + "/" + ".BirthdayStickers/";
        String str2 = StorageUtils.getCachedDirectory(getApplicationContext()) + "/" + "Edit Photos And Videos" + "/" + ".CharacterStickers/";

        String str10 = StorageUtils.getCachedDirectory(getApplicationContext()) + "/" + "Edit Photos And Videos" + "/" + ".ExpressionStickers/";

        String str9 = StorageUtils.getCachedDirectory(getApplicationContext()) + "/" + "Edit Photos And Videos" + "/" + ".FlowerStickers/";

        String str3 = StorageUtils.getCachedDirectory(getApplicationContext()) + "/" + "Edit Photos And Videos" + "/" + ".LoveStickers/";

        String str6 = StorageUtils.getCachedDirectory(getApplicationContext()) + "/" + "Edit Photos And Videos" + "/" + ".SmileyStickers/";

        DisplayMetrics disMatrics = getResources().getDisplayMetrics();
        // screenWidth is 0 in a new instance, so the display width is filled in here.
        if (screenWidth == 0) {
            screenWidth = disMatrics.widthPixels;
        }
        addAnimsButton = (ImageView) findViewById(R.id.addanims);
        stickerView = (StickerView) findViewById(R.id.sticker_view);
        stickerView.setLocked(false);
        clickAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.dummy_anim);
        effectPanel = (LinearLayout) findViewById(R.id.music_layout);
        galleryMusicLayout = (LinearLayout) findViewById(R.id.gallery_music);
        defaultMusicLayout = (LinearLayout) findViewById(R.id.default_music);
        animButtonText = (TextView) findViewById(R.id.anim_button_text);
        musicLabel = (TextView) findViewById(R.id.music_text);
        durationLabel = (TextView) findViewById(R.id.duration_text);
        bgText = (TextView) findViewById(R.id.bg_text);
        framesLabel = (TextView) findViewById(R.id.frames_text);
        countLabel = (TextView) findViewById(R.id.stickers_text);
        progressLabel = (TextView) findViewById(R.id.text_text);

        TextView doneButton = (TextView) findViewById(R.id.maindone);

        musicPanel = (LinearLayout) findViewById(R.id.toolbarCreateVideo);
        Context applicationContext = getApplicationContext();
        animation = AnimationUtils.loadAnimation(applicationContext, R.anim.zoom_enter);
        hideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_exit);
        defaultMusicLayout.setOnClickListener(this);
        galleryMusicLayout.setOnClickListener(this);

        loadingLayout = (RelativeLayout) findViewById(R.id.loadinglayout);
        blurImage = (ImageView) findViewById(R.id.blur_img);

        final RelativeLayout layout = (RelativeLayout) findViewById(R.id.midRelative);
        // This flag gates the playback restart in the duration listener.
        SelectionState.previewActive = true;
        placeholderView = (ImageView) findViewById(R.id.ivVideoReplay);
        placeholderView.setImageResource(R.drawable.play2);

        placeholderView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startPlayback();

            }
        });
        // Any touch on the middle area releases the sticker view. Returning true consumes the
        // whole gesture, so views below never receive it.
        layout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                releaseStickerView();

                return true;
            }
        });
        backgroundImage = (ImageView) findViewById(R.id.background_image);

        currentTransition = "Fade";
        defaultTransition = "Fade";
        backgroundImage.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.White));

        frameImage = (ImageView) findViewById(R.id.frame_image);

        animsPanel = (LinearLayout) findViewById(R.id.themes_layout);

        addAnimsButton.setOnClickListener(this);
        durationIcon = (ImageView) findViewById(R.id.duration);
        durationIcon.setOnClickListener(this);
        bgsButton = (ImageView) findViewById(R.id.bgs);
        bgsButton.setOnClickListener(this);
        alignIcon = (ImageView) findViewById(R.id.stickers);
        alignIcon.setOnClickListener(this);
        effectImage = (ImageView) findViewById(R.id.text);
        effectImage.setOnClickListener(this);
        framesButton = (ImageView) findViewById(R.id.frames);
        framesButton.setOnClickListener(this);
        addMusicButton = (ImageView) findViewById(R.id.addmusic);
        addMusicButton.setOnClickListener(this);
        bottomPanel = (LinearLayout) findViewById(R.id.stickers_layout);
        birthdayStickersLayout = (LinearLayout) findViewById(R.id.birtdaystickers);
        previewImage = (ImageView) findViewById(R.id.ivPreviewImageview1);
        backImage = (ImageView) findViewById(R.id.ivPreviewBackImage1);
        imagePos = getIntent().getIntExtra("image_pos", 0);
        // Position 0 fills the square with CENTER_CROP, and any other position fits the whole
        // image. Front and back images always share a scale type so slides line up during a
        // transition.
        if (imagePos == 0) {
            previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            backImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            backImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        effectList = (RecyclerView) findViewById(R.id.rvPreviewThemes1);

        backButton = (ImageView) findViewById(R.id.toolbarBackBtn);

        flipView = (ImageView) findViewById(R.id.watermark_img);

        final Animation bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.btn_bounce);


        durationSeekBar = (DiscreteSeekBar) findViewById(R.id.seekbarDuration);
        durationSeekBar.setVisibility(View.INVISIBLE);
        images = new ArrayList<Image>();

        // The launching intent must supply the "values" list. The empty list created above is
        // replaced by it, and its order sets the slide order.
        images = getIntent().getParcelableArrayListExtra("values");
        handler = new Handler();

        // imagePaths mirrors images index for index.
        imagePaths = new String[images.size()];
        for (int i = 0; i < images.size(); i++) {
            imagePaths[i] = images.get(i).path;
        }


        setupTransitionList();

        bgLayout = (LinearLayout) findViewById(R.id.bg_layout);
        framesLayout = (RelativeLayout) findViewById(R.id.frames_layout);
        bgsRecycler = (RecyclerView) findViewById(R.id.bgs_scroll);
        borderList = (RecyclerView) findViewById(R.id.frames_scroll);


        new LinearLayoutManager(this).setOrientation(0);
        // Orientation 0 is horizontal, and false means the items are not reversed.
        bgsRecycler.setLayoutManager(new LinearLayoutManager(this, 0, false));
        // The same adapter type serves both the background and frame lists. The EditorTab argument
        // tells them apart.
        TransitionPickerHost transitionPickerHost = new TransitionPickerHost(this, backgroundResources, EditorTab.BACKGROUND);
        bgsRecycler.setAdapter(transitionPickerHost);
        borderList.setLayoutManager(new LinearLayoutManager(this, 0, false));

        TransitionPickerHost borderPicker = new TransitionPickerHost(this, frameResources, EditorTab.FRAMES);
        borderList.setAdapter(borderPicker);
        footerLayout = (RelativeLayout) findViewById(R.id.mainrelative);
        headerLayout = (RelativeLayout) findViewById(R.id.widthh);
        // The header size is only known after layout, so the footer is sized in a layout callback.
        headerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first. Setting layout params below triggers another
                // layout pass, which would otherwise run this again.
                headerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                measuredHeight = headerLayout.getMeasuredHeight();
                measuredWidth = headerLayout.getMeasuredWidth();
                squareSize = minOf(measuredWidth, measuredHeight);
                // squareSize is used for both width and height, so the footer is always square.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(squareSize, squareSize);
                // -1 is RelativeLayout.TRUE, which centres the footer in its parent.
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                footerLayout.setLayoutParams(layoutParams);
            }
        });

        titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The done action waits for the bounce animation to finish. The listener is
                // attached after startAnimation, but the end callback still arrives later. Each
                // tap replaces the previous listener.
                view.startAnimation(bounceAnimation);
                bounceAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // The flag is set first, then the sticker is released, then the preview
                        // state is reset.
                        doneClicked = true;
                        releaseStickerView();
                        resetPreviewState();
                    }
                });
            }
        });
        backButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning true for ACTION_DOWN is what makes this view receive the matching UP
                // or CANCEL.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A translucent black tint marks the button as pressed.
                        backButton.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                        // There is no break here on purpose. UP falls through to CANCEL so the
                        // pressed tint is cleared after going back.
                        onBackPressed();
                    case MotionEvent.ACTION_CANCEL:
                        backButton.getDrawable().clearColorFilter();

                        backButton.invalidate();
                        break;
                }
                return true;

            }
        });

        // This is set before the listener is attached, so it cannot trigger a playback restart.
        durationSeekBar.setProgress(2);
        durationSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {

                // The seek bar is zero-based, so one is added to get whole seconds per slide.
                // Progress 0 means 1 second and progress 2 means 3 seconds.
                currentVolume = value + 1;
                // A restart only happens while the preview is active and a song is chosen.
                // Otherwise only currentVolume changes, and slideDuration keeps its old value
                // until a later restart reads it.
                if (SelectionState.previewActive) {
                    if (SelectionState.musicPath != null) {
                        // The delay is the length of the selected song range in milliseconds. For
                        // example, start 10 s and end 40 s gives (40 - 10) * 1000 = 30000 ms.
                        delayHandler.postDelayed(playbackRunnable, SelectionState.musicEndSeconds * 1000 - SelectionState.musicStartSeconds * 1000);
                        try {
                            // One player is reused across restarts. reset() returns it to the idle
                            // state, which setDataSource requires if it was already playing.
                            if (mediaPlayer == null)
                                mediaPlayer = new MediaPlayer();
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(SelectionState.musicPath);
                            mediaPlayer.setLooping(true);
                            // prepare() is synchronous, so the player is ready when start() is
                            // called on the next lines.
                            mediaPlayer.prepare();
                            SelectionState.musicStarted = true;
                            mediaPlayer.start();
                            // The seek comes after start(), so playback begins at the chosen start
                            // of the range rather than at 0.
                            mediaPlayer.seekTo(SelectionState.musicStartSeconds * 1000);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Slide length in milliseconds, for example 3 seconds becomes 3000 ms.
                        slideDuration = currentVolume * 1000;
                        // Stop any running entry and exit animations so the old slide does not
                        // keep animating into the restarted sequence.
                        if (entryAnimation != null) {
                            entryAnimation.stop(true);
                        }
                        if (exitAnimation != null) {
                            exitAnimation.stop(true);
                        }
                        placeholderView.setVisibility(View.INVISIBLE);
                        previewImage.setImageBitmap(null);
                        backImage.setImageBitmap(null);
                        // The slideshow starts again from the first frame.
                        frameIndex = 0;
                        // Remove any pending playback first, so only one copy of it is ever
                        // queued.
                        handler.removeCallbacks(playbackThread);
                        // A restart always goes back to the default transition.
                        currentTransition = defaultTransition;
                        handler.postDelayed(playbackThread, 1);
                    }
                }


            }
        });

        // The animations button starts highlighted, matching the open state that mode 1 toggles.
        addAnimsButton.getDrawable().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.meterial19), PorterDuff.Mode.SRC_ATOP);
        animButtonText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.meterial19));
        // This is the inverse of value + 1 in the listener: 3000 / 1000 - 1 = 2. It keeps the bar
        // in step with slideDuration.
        durationSeekBar.setProgress((int) ((slideDuration / 1000) - 1));
        // Toolbar actions run only when the click animation ends. panelMode is read at that
        // moment, so it must already hold the requested action.
        clickAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Modes 1, 4, 5, 6 and 7 toggle a panel. Each one hides every other panel and
                // greys its button, then shows or hides its own panel. Modes 2, 3 and 8 open
                // another screen, and mode 9 opens the text dialog.
                switch (panelMode) {
                    case 1:

                        addMusicButton.getDrawable().clearColorFilter();
                        durationIcon.getDrawable().clearColorFilter();
                        bgsButton.getDrawable().clearColorFilter();
                        framesButton.getDrawable().clearColorFilter();
                        musicLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                        durationLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                        bgText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                        framesLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));

                        effectPanel.setVisibility(View.INVISIBLE);
                        titleLayout.setVisibility(View.INVISIBLE);
                        bgLayout.setVisibility(View.INVISIBLE);
                        framesLayout.setVisibility(View.INVISIBLE);
                        bottomPanel.setVisibility(View.INVISIBLE);
                        durationSeekBar.setVisibility(View.INVISIBLE);
                        birthdayStickersLayout.setVisibility(View.INVISIBLE);


                        // 0 is View.VISIBLE. A second tap on an open panel closes it and sets
                        // panelMode back to 0.
                        if (animsPanel.getVisibility() == 0) {
                            panelMode = 0;
                            addAnimsButton.getDrawable().clearColorFilter();
                            animButtonText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));

                            animsPanel.setVisibility(View.INVISIBLE);
                            animsPanel.startAnimation(hideAnimation);
                        } else {
                            addAnimsButton.getDrawable().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.meterial19), PorterDuff.Mode.SRC_ATOP);
                            animButtonText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.meterial19));
                            animsPanel.setVisibility(View.VISIBLE);
                            animsPanel.startAnimation(VideoMakerPreviewActivity.this.animation);
                            // Alpha is forced back to fully opaque whenever the panel is shown.
                            animsPanel.setAlpha(1.0f);
                        }

                        break;
                    case 2:
                        startActivityForResult(new Intent(VideoMakerPreviewActivity.this, CustomMusicActivity.class), REQUEST_CUSTOM_SONG);

                        break;
                    case 3:
                        // From Android 13 on, reading audio needs READ_MEDIA_AUDIO. Without it
                        // this tap only asks for the permission and does not open the list. Older
                        // versions open the list directly.
                        if (AndroidVersion.isTiramisuOrAbove()) {
                            if (!PermissionHelper.hasAudioPermission(VideoMakerPreviewActivity.this)) {
                                ActivityCompat.requestPermissions(VideoMakerPreviewActivity.this,
                                        new String[]{
                                                android.Manifest.permission.READ_MEDIA_AUDIO
                                        },
                                        13);
                            } else {
                                startActivityForResult(new Intent(VideoMakerPreviewActivity.this, SDcard_music_list_activity.class), REQUEST_SYSTEM_SONG);
                            }
                        } else {
                            startActivityForResult(new Intent(VideoMakerPreviewActivity.this, SDcard_music_list_activity.class), REQUEST_SYSTEM_SONG);
                        }
                        break;
                    case 4:
                        addAnimsButton.getDrawable().clearColorFilter();
                        durationIcon.getDrawable().clearColorFilter();
                        bgsButton.getDrawable().clearColorFilter();
                        framesButton.getDrawable().clearColorFilter();
                        animButtonText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                        durationLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                        bgText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                        framesLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));

                        titleLayout.setVisibility(View.INVISIBLE);
                        animsPanel.setVisibility(View.INVISIBLE);
                        bgLayout.setVisibility(View.INVISIBLE);
                        bottomPanel.setVisibility(View.INVISIBLE);
                        durationSeekBar.setVisibility(View.INVISIBLE);
                        framesLayout.setVisibility(View.INVISIBLE);
                        birthdayStickersLayout.setVisibility(View.INVISIBLE);


                        if (effectPanel.getVisibility() == 0) {
                            panelMode = 0;
                            addMusicButton.getDrawable().clearColorFilter();
                            musicLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));

                            effectPanel.setVisibility(View.INVISIBLE);
                            effectPanel.startAnimation(hideAnimation);
                        } else {
                            addMusicButton.getDrawable().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.meterial19), PorterDuff.Mode.SRC_ATOP);
                            musicLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.meterial19));
                            effectPanel.setVisibility(View.VISIBLE);
                            effectPanel.startAnimation(VideoMakerPreviewActivity.this.animation);
                            effectPanel.setAlpha(1.0f);
                        }

                        break;
                    case 5:
                        addMusicButton.getDrawable().clearColorFilter();
                        addAnimsButton.getDrawable().clearColorFilter();
                        bgsButton.getDrawable().clearColorFilter();
                        framesButton.getDrawable().clearColorFilter();
                        musicLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                        animButtonText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                        bgText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                        framesLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));

                        effectPanel.setVisibility(View.INVISIBLE);
                        bottomPanel.setVisibility(View.INVISIBLE);

                        animsPanel.setVisibility(View.INVISIBLE);
                        bgLayout.setVisibility(View.INVISIBLE);
                        framesLayout.setVisibility(View.INVISIBLE);
                        birthdayStickersLayout.setVisibility(View.INVISIBLE);


                        if (titleLayout.getVisibility() == 0) {
                            panelMode = 0;
                            durationIcon.getDrawable().clearColorFilter();
                            durationLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                            durationSeekBar.setVisibility(View.INVISIBLE);

                            titleLayout.setVisibility(View.INVISIBLE);
                            titleLayout.startAnimation(hideAnimation);
                        } else {
                            durationIcon.getDrawable().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.meterial19), PorterDuff.Mode.SRC_ATOP);
                            durationLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.meterial19));
                            // The duration seek bar is only visible together with this panel.
                            // Every other mode hides it.
                            durationSeekBar.setVisibility(View.VISIBLE);
                            titleLayout.setVisibility(View.VISIBLE);
                            titleLayout.startAnimation(VideoMakerPreviewActivity.this.animation);
                            titleLayout.setAlpha(1.0f);
                        }

                        break;
                    case 6:
                        addMusicButton.getDrawable().clearColorFilter();
                        durationIcon.getDrawable().clearColorFilter();
                        addAnimsButton.getDrawable().clearColorFilter();
                        framesButton.getDrawable().clearColorFilter();
                        musicLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                        durationLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                        animButtonText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                        framesLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));

                        effectPanel.setVisibility(View.INVISIBLE);
                        titleLayout.setVisibility(View.INVISIBLE);
                        animsPanel.setVisibility(View.INVISIBLE);
                        framesLayout.setVisibility(View.INVISIBLE);
                        bottomPanel.setVisibility(View.INVISIBLE);
                        durationSeekBar.setVisibility(View.INVISIBLE);
                        birthdayStickersLayout.setVisibility(View.INVISIBLE);


                        if (bgLayout.getVisibility() == 0) {
                            panelMode = 0;
                            bgsButton.getDrawable().clearColorFilter();
                            bgText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));

                            bgLayout.setVisibility(View.INVISIBLE);
                            bgLayout.startAnimation(hideAnimation);
                        } else {
                            bgsButton.getDrawable().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.meterial19), PorterDuff.Mode.SRC_ATOP);
                            bgText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.meterial19));
                            bgLayout.setVisibility(View.VISIBLE);
                            bgLayout.startAnimation(VideoMakerPreviewActivity.this.animation);
                            bgLayout.setAlpha(1.0f);
                        }

                        break;
                    case 7:
                        addMusicButton.getDrawable().clearColorFilter();
                        durationIcon.getDrawable().clearColorFilter();
                        bgsButton.getDrawable().clearColorFilter();
                        addAnimsButton.getDrawable().clearColorFilter();
                        musicLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                        durationLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                        bgText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                        animButtonText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                        effectPanel.setVisibility(View.INVISIBLE);
                        titleLayout.setVisibility(View.INVISIBLE);
                        bgLayout.setVisibility(View.INVISIBLE);
                        animsPanel.setVisibility(View.INVISIBLE);
                        bottomPanel.setVisibility(View.INVISIBLE);
                        durationSeekBar.setVisibility(View.INVISIBLE);
                        birthdayStickersLayout.setVisibility(View.INVISIBLE);


                        if (framesLayout.getVisibility() == 0) {
                            panelMode = 0;
                            framesButton.getDrawable().clearColorFilter();
                            framesLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));

                            framesLayout.setVisibility(View.INVISIBLE);
                            framesLayout.startAnimation(hideAnimation);
                        } else {
                            framesButton.getDrawable().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.meterial19), PorterDuff.Mode.SRC_ATOP);
                            framesLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.meterial19));


                            framesLayout.setVisibility(View.VISIBLE);
                            framesLayout.startAnimation(VideoMakerPreviewActivity.this.animation);
                            framesLayout.setAlpha(1.0f);
                        }

                        break;
                    case 8:
                        addMusicButton.getDrawable().clearColorFilter();
                        durationIcon.getDrawable().clearColorFilter();
                        bgsButton.getDrawable().clearColorFilter();
                        framesButton.getDrawable().clearColorFilter();
                        addAnimsButton.getDrawable().clearColorFilter();
                        musicLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                        durationLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                        bgText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                        framesLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                        animButtonText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                        effectPanel.setVisibility(View.INVISIBLE);
                        titleLayout.setVisibility(View.INVISIBLE);
                        bgLayout.setVisibility(View.INVISIBLE);
                        framesLayout.setVisibility(View.INVISIBLE);
                        animsPanel.setVisibility(View.INVISIBLE);
                        durationSeekBar.setVisibility(View.INVISIBLE);

                        // The stickers button is highlighted before the sticker picker is
                        // launched.
                        alignIcon.getDrawable().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.meterial19), PorterDuff.Mode.SRC_ATOP);
                        countLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.meterial19));
                        Intent intent = new Intent(VideoMakerPreviewActivity.this, StickersActivity.class);
                        startActivityForResult(intent, REQUEST_STICKER);

                        break;
                    case 9:
                        addMusicButton.getDrawable().clearColorFilter();
                        durationIcon.getDrawable().clearColorFilter();
                        bgsButton.getDrawable().clearColorFilter();
                        framesButton.getDrawable().clearColorFilter();
                        addAnimsButton.getDrawable().clearColorFilter();
                        musicLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                        durationLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                        bgText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                        framesLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                        animButtonText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                        // hasMedia is set before the text dialog is shown.
                        hasMedia = true;

                        effectPanel.setVisibility(View.INVISIBLE);
                        titleLayout.setVisibility(View.INVISIBLE);
                        bgLayout.setVisibility(View.INVISIBLE);
                        framesLayout.setVisibility(View.INVISIBLE);
                        animsPanel.setVisibility(View.INVISIBLE);
                        durationSeekBar.setVisibility(View.INVISIBLE);
                        bottomPanel.setVisibility(View.INVISIBLE);
                        birthdayStickersLayout.setVisibility(View.INVISIBLE);


                        effectImage.getDrawable().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.meterial19), PorterDuff.Mode.SRC_ATOP);
                        progressLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.meterial19));
                        showTextDialog();

                        break;
                }
            }
        });
        inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        EditPhotosVideosApplication.getInstance().getAdsManager().preloadAds();
        adContainer = (FrameLayout) findViewById(R.id.adContainerView);
        if (EditPhotosVideosApplication.getInstance().getSettings().canRequestAds()) {
            // Posted so the banner loads after onCreate returns, once the container is attached to
            // the window.
            adContainer.post(() -> loadBannerAd());
        }
    }
}
