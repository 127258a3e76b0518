/*
 * Plays the intent's images as a slideshow and can export it as an MP4. Each step runs
 * playTransition on the UI thread: an entry effect on the front view, then an exit on the back
 * view and a post of the next step, until frameIndex reaches the image count. A looping
 * MediaPlayer plays the SelectionState song from trimStart. Tool buttons set panelMode, and a
 * shared tap animation then opens the matching panel, picker or text dialog. Done reruns the show
 * while CaptureTask saves a JPEG every 100 ms, and the last slide starts the FFmpeg encode.
 */
package com.ralrodor.newyear.fireworks.videomaker;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralrodor.newyear.fireworks.AssetResourceIds;
import com.ralrodor.newyear.fireworks.DiscreteSeekBar;
import com.ralrodor.newyear.fireworks.FileScanner;
import com.ralrodor.newyear.fireworks.R;
import com.ralrodor.newyear.fireworks.StickersActivity;
import com.ralrodor.newyear.fireworks.StorageUtils;
import com.ralrodor.newyear.fireworks.TaskRunner;
import com.ralrodor.newyear.fireworks.activities.CustomMusicActivity;
import com.ralrodor.newyear.fireworks.activities.ShareActivity;
import com.ralrodor.newyear.fireworks.application.EditPhotosVideosApplication;
import com.ralrodor.newyear.fireworks.colorpicker.ColorPicker;
import com.ralrodor.newyear.fireworks.new_sticker_view.StickerView;
import com.ralrodor.newyear.fireworks.videomaker.Video_related.Image;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import app.imaging.ImageViews;

import app.themes.MediaPathUtils;
import app.themes.RecyclerItemClickListener;
import app.themes.SelectionState;
import app.themes.ThemeAdapter;
import app.themes.ThemeItem;

import app.ui.OptionListAdapter;

import audio.AudioFile;
import audio.AudioUtils;

import files.PathHelper;

import permission.PermissionHelper;

import picker.TransitionPickerHost;

import stickers.ImageSticker;
import stickers.TextStickerBuilder;

import version.AndroidVersion;

/**
 * Preview screen that plays transitions between two stacked images with optional looping audio,
 * then hands an FFmpeg export to ShareActivity.
 * Activity that plays the chosen images as a slideshow, one entry effect per slide, with optional
 * background music. It can encode the result once the last slide has played. It registers itself
 * as the listener for the transition picker and for the font, color and background lists.
 * Preview screen for a slideshow built from the images passed in the intent. It hosts the editing
 * panels (animations, music, duration, backgrounds, frames, stickers, text) and restarts playback
 * when the slide duration changes.
 */
public class VideoMakerPreviewActivity extends AppCompatActivity implements View.OnClickListener,
        TransitionPickerHost.ItemSelectionListener, TransitionPickerHost.ItemActionListener,
        OptionListAdapter.FontSelectListener, OptionListAdapter.ColorSelectListener, OptionListAdapter.BackgroundSelectListener {

    /**
     * Request code for StickersActivity, started from panel case 8. onActivityResult compares
     * against the literal 108 rather than this constant, so the two values must be changed
     * together or sticker results stop being recognised.
     */
    private static final int REQUEST_STICKER = 108;
    /**
     * Request code for the device song list opened from panel case 3. onActivityResult matches it
     * as the literal 10 and expects an absolutePath extra plus a duration extra in milliseconds,
     * so this value and that literal have to stay equal.
     */
    private static final int REQUEST_SYSTEM_SONG = 10;
    /**
     * Request code for CustomMusicActivity opened from panel case 2. onActivityResult matches it
     * as the literal 11 and reads a file path from the music extra; a cancelled pick with this
     * code still returns the screen to the music panel.
     */
    private static final int REQUEST_CUSTOM_SONG = 11;
    RecyclerView effectList;
    LinearLayout defaultMusicLayout;
    LinearLayout galleryMusicLayout;
    LinearLayout effectPanel;
    TextView audioText;
    TextView effectDuration;
    AdView adView;
    ImageView iconView;
    RelativeLayout loadingLayout;
    TextView animButtonText;
    FrameLayout adContainer;
    TextView musicLabel;
    LinearLayout musicPanel;
    TextView label;
    private LinearLayout animsPanel;
    private String outputPath;
    private String[] previews;
    /**
     * Number of export frames captured so far. CaptureTask writes each snapshot as
     * image<currentIndex>.jpg and then advances it through nextCounter, and FFmpeg reads those
     * files as the image%d.jpg sequence. showProgressDialog resets it to 0, so each export numbers
     * its frames from image0.jpg, and onDestroy also sets it back to 0.
     */
    private int currentIndex = 0;
    /**
     * Path of the last song returned by a picker in onActivityResult. setupTransitionList uses it
     * instead of the audio_sample intent extra when hasMedia is true, so the two fields are read
     * together.
     */
    private String cachedAudioPath;
    /**
     * defaultTransition holds the label picked in the list. currentTransition is what the pending
     * runnable plays, and it is copied from defaultTransition right before each restart.
     * The default transition is "Fade", and each restart resets currentTransition to it.
     */
    private String defaultTransition = "Fade";
    private String currentTransition = "Fade";
    private boolean isMuted = false;
    /**
     * Position in imagePaths of the slide to show next. Every effect case in playTransition
     * increments it before its animation runs, and the end listener compares it with
     * imagePaths.length to detect the last slide. Each restart, replay and export run sets it back
     * to 0 before posting the first step.
     */
    private int frameIndex = 0;
    private ArrayList<Image> images;
    /**
     * Cleanup task created on the first call to startBackgroundLoad. Because the reference is
     * kept, any later call finds it non-null and does not queue the deletion again.
     */
    private TaskRunner.TaskCallback<Boolean> loadTask;
    /**
     * File name of the current export, Video_<current millis>.mp4, set by encodeSlideshowVideo.
     * saveVideoToMediaStore reads this field for the display name and the pre-API 30 destination
     * file, so it must be set before the copy runs.
     */
    private String outputName;
    /**
     * Text-entry dialog. showTextDialog builds a fresh one each time the text tool is used, and
     * onDestroy dismisses it if it is still showing.
     */
    private Dialog progressDialog;
    /**
     * When true, the end listener of the last slide calls encodeSlideshowVideo after stopping the
     * capture loop. showProgressDialog is the only place that sets it to true, at the start of an
     * export run.
     */
    private Boolean isSaved = Boolean.FALSE;
    /**
     * Set once the Done bounce animation has finished. From then on onResume does not resume the
     * plain preview but runs resetPreviewState again, which starts a new capture run.
     */
    private boolean doneClicked;
    /**
     * Width used by computeFrameSize to fit each slide. It is filled from the display metrics in
     * onCreate and again in setupTransitionList, but only while it is still 0.
     */
    private int screenWidth;
    private int screenHeight;
    private int selectedPosition = -1;
    /**
     * When true, setupTransitionList takes the starting song from cachedAudioPath instead of the
     * audio_sample extra. onActivityResult sets it after a song pick, and panel case 9 sets it as
     * well.
     */
    private boolean hasMedia;
    /**
     * Shadow settings for the text field in the text dialog. They are passed to setShadowLayer
     * together with shadowColor each time a shadow bar or shadow colour changes, and the finished
     * text sticker copies them from the field.
     */
    private int shadowRadius = 1;
    private int shadowDx = 1;
    private int shadowDy = 1;
    /**
     * Preview player for the song. setupTransitionList creates the first one and onActivityResult
     * replaces it after a song pick. Restarts use the sequence reset, setDataSource, setLooping,
     * prepare, start and seekTo(trimStart * 1000), so the song always resumes from the trim start.
     */
    private MediaPlayer mediaPlayer;
    // Restarts playback from the selected position when the player is running
    final Runnable playbackRunnable = new Runnable() {
        // Posted on delayHandler with a delay equal to the trimmed length, so after trimEnd minus
        // trimStart seconds the song is sent back to trimStart. It does not post itself again;
        // each restart that wants a rewind posts it anew.
        public void run() {
            // Acts only on a player that is already playing. When previewActive is false the
            // player is left paused and does not restart here.
            if (VideoMakerPreviewActivity.this.mediaPlayer.isPlaying()) {
                // The pause and, while the preview is active, the start and seek form the rewind.
                // If previewActive is false, the song stays paused here until a later restart
                // reloads it.
                VideoMakerPreviewActivity.this.mediaPlayer.pause();
                if (SelectionState.previewActive) {
                    VideoMakerPreviewActivity.this.mediaPlayer.start();
                    // seekTo takes milliseconds, so trimStart is scaled by 1000; a value of 5
                    // seeks to 5000 ms.
                    VideoMakerPreviewActivity.this.mediaPlayer.seekTo(SelectionState.trimStart * 1000);
                }
            }
        }
    };
    /**
     * Size of the header area, measured once after its first layout. squareSize is the smaller of
     * the two and becomes both sides of the preview container, so the slides are always shown in a
     * square.
     */
    private int measuredWidth;
    private int measuredHeight;
    private int squareSize;
    /**
     * Colour last chosen in the background colour picker. It is passed to ColorPicker as its
     * starting colour, so the picker reopens on the previous choice.
     */
    private int strokeColor = Color.BLACK;
    /**
     * Target height in pixels for Picasso. computeFrameSize writes it for each slide and loadImage
     * passes it to resize, so it must be computed before the image is loaded.
     */
    private int currentSpeed;
    /**
     * Slide length in seconds from the duration bar, equal to the bar value plus one; value 2
     * gives 3. It is multiplied by 1000 to produce slideDuration.
     */
    private float currentVolume;
    /**
     * Milliseconds per slide. 3000 ms corresponds to seek bar progress 2.
     * Entry and exit duration in milliseconds, cast to long for YoYo.
     */
    private float slideDuration=3000.0f;
    private ImageView addMusicButton;
    private ImageView backButton;
    private InputMethodManager inputMethodManager;
    /**
     * Tap animation shared by every tool button. Its one end listener reads panelMode to decide
     * what to open, so onClick must set the mode before starting the animation; a second tap
     * before the end only changes which mode is read.
     */
    private Animation clickAnimation;
    /**
     * Colour for the next text sticker. onColorSelected sets it from the palette, and it is kept
     * between dialogs because it is a field rather than a dialog local.
     */
    private int textColor = Color.BLACK;
    /**
     * Main-thread handler that carries both the slide chain (playbackThread) and the capture loop
     * (effectPrepareThread). removeCallbacks on it with either object stops that chain;
     * setupTransitionList replaces the instance made in onCreate.
     */
    private Handler handler;
    /**
     * The most recent entry and exit animations. Every restart stops both with stop(true) before
     * clearing the two image views, so an animation of the previous run cannot continue over the
     * new one.
     */
    private YoYo.YoYoString entryAnimation;
    private YoYo.YoYoString exitAnimation;
    /**
     * Zoom-in animation played on a panel when it opens; hideAnimation, the zoom-out, is played
     * when it closes.
     */
    private Animation animation;
    private int defaultSpeed = 1;
    private Animation hideAnimation;
    private RelativeLayout footerLayout;
    /**
     * Value of the image_pos intent extra. 0 gives both slide views CENTER_CROP, any other value
     * FIT_CENTER; resetPreviewState applies the same rule again before an export.
     */
    private int imagePos;
    /**
     * Edit field of the current text dialog. onFontSelected, onColorSelected and both shadow
     * callbacks write to it, so they are usable only after showTextDialog has created it.
     */
    private EditText textInput;
    /**
     * Circular progress view inside the export dialog. CaptureTask adds 4 to it for each captured
     * frame.
     */
    private CircleProgressBarWithNumber progressBar;
    private TextView progressText;
    /**
     * Slide duration control. A value v means v + 1 seconds per slide, so the range starts at 1
     * second for value 0.
     */
    private DiscreteSeekBar durationSeekBar;
    /**
     * Uri of the starting song, built in setupTransitionList from a file path and passed to the
     * metadata reader and to MediaPathUtils.resolvePath.
     */
    private Uri audioUri;
    private RelativeLayout headerLayout;
    private RelativeLayout footerLayout1;
    /**
     * Background choices shown in the background list; list positions line up with this array,
     * which onBackgroundSelected indexes. Position 0 is not used as an image there: it opens a
     * colour picker instead.
     */
    private int[] backgroundResIds = new int[]{
            R.drawable.color, R.drawable.animated_background, R.drawable.birthday_balloon_background,
            R.drawable.birthday_circle_background, R.drawable.blue_design_background, R.drawable.blue_line_background,
            R.drawable.blur_background, R.drawable.blur_circle_background, R.drawable.blur_love_background, R.drawable.bright_background,
            R.drawable.bright_flower_background, R.drawable.circled_background, R.drawable.design_background, R.drawable.green_background,
            R.drawable.happy_birthday_background, R.drawable.love_symbols_background, R.drawable.red_love_background, R.drawable.sparkle_background,
            R.drawable.threed_background, R.drawable.white_butterfly_background, R.drawable.white_sparkle_background};
    /**
     * Frame overlays shown in the frames list; onBorderSelected indexes this array. Position 0
     * clears the frame instead of decoding its drawable.
     */
    private int[] borderResIds = new int[]{R.drawable.noborder,
            R.drawable.ballons_border, R.drawable.balloons_design_border,
            R.drawable.balloons_flag_border, R.drawable.blue_green_border, R.drawable.circle_balloons_border,
            R.drawable.circle_border, R.drawable.colourful_life_border,
            R.drawable.design_love_symbols_border, R.drawable.designed_border, R.drawable.garden_border, R.drawable.grey_yellow_border,
            R.drawable.love_symbol_line_border, R.drawable.multi_balloons_border, R.drawable.multi_color_border, R.drawable.multi_love_symbol_border,
            R.drawable.paint_brush_border, R.drawable.pink_love_symbol_border, R.drawable.red_line_border, R.drawable.red_love_symbol_border,
            R.drawable.yellow_frame_border};
    private LinearLayout bottomPanel;
    RelativeLayout framesLayout;
    ImageView backgroundImage;
    private RelativeLayout overlayLayout;
    /**
     * Layer over the preview that receives image and text stickers. releaseStickerView hides its
     * controls, and Done does that before the export starts.
     */
    private StickerView stickerView;
    ImageView frameImage;
    RecyclerView bgsRecycler;
    LinearLayout bgLayout;
    private ImageView bgsButton;
    private ImageView framesButton;
    private ImageView addAnimsButton;
    ImageView blurImage;
    ImageView flipView;
    ImageView frontImage;
    ImageView backImage;
    TextView durationLabel;
    RecyclerView borderList;
    private Dialog progressDialog2;
    ImageView placeholderView;
    ImageView backgroundView;
    /**
     * Handler used only for playbackRunnable. Keeping it apart from handler means removing slide
     * callbacks does not cancel a pending audio rewind, and the other way round.
     */
    private Handler delayHandler;
    LinearLayout effectButton;
    private ColorPicker colorPicker;
    /**
     * Target width in pixels for Picasso. computeFrameSize writes it for each slide and loadImage
     * passes it to resize together with currentSpeed.
     */
    private int currentColorIndex;
    TextView progressLabel;
    private ImageView durationIcon;
    private ImageView alignIcon;
    LinearLayout.LayoutParams layoutParams;
    /**
     * Pool for the "Random" effect; must be non-empty.
     * Valid indexes are 0 to 6. An index taken from a wider range would throw
     * ArrayIndexOutOfBoundsException.
     */
    private Techniques[] entryTechniques = new Techniques[]{Techniques.Bounce, Techniques.ZoomIn,
            Techniques.SlideInLeft, Techniques.FlipInX,
            Techniques.Shake, Techniques.Wobble, Techniques.SlideInUp};
    /**
     * Pool for the "Slide" effect; must be non-empty.
     * Valid indexes are 0 to 3, a shorter range than entryTechniques, so the two arrays cannot
     * share one index bound.
     */
    private Techniques[] exitTechniques = new Techniques[]{Techniques.SlideInRight, Techniques.SlideInLeft,
            Techniques.SlideInUp, Techniques.SlideInDown};
    /**
     * Posted on handler as a Runnable and never started, so only its run method is used, which
     * executes DelayedEffectRunnable and so advances the slideshow by one step.
     */
    private Thread playbackThread;
    /**
     * CaptureTask of the current export. playTransition starts it once as a thread, and from then
     * on UpdateProgressTask reposts it on handler every 100 ms. showProgressDialog replaces it for
     * each export, and the last slide removes its pending post.
     */
    private Thread effectPrepareThread;
    /**
     * Font files under the fonts asset folder, in the order of the font grid; onFontSelected
     * indexes this array by position. Entry 0 is the typeface the text field starts with.
     */
    private String[] fontFileNames = new String[]{
            "arial_font_dfalt.ttf",
            "times_font.ttf",
            "AlexBrush-Regular.ttf",
            "disco_type_2.ttf",
            "discol__type_3.ttf",
            "good_times_rg_4.ttf",
            "kenyan_coffee_bad_it_5.ttf",
            "kenyan_coffee_bad_6.ttf",
            "kenyan_coffee_rag_it_7.ttf",
            "kenyan_coffee_rag_8.ttf",
            "negative_space_9.ttf",
            "actionj.ttf",
            "barbatrick.ttf",
            "BRICK.TTF",
            "BroadcastTitling.ttf",
            "Casper.ttf",
            "chant.ttf",
            "CHLORINR.TTF",
            "ChopinScript.ttf",
            "DancingScript-Bold.otf",
            "earwig factory rg.ttf",
            "Eutemia.ttf",
            "glazkrak.ttf",
            "giant tigers.ttf",
            "HOMOARAK.TTF",
            "GreatVibes-Regular.ttf",
            "James Almacen.ttf",
            "LittleLordFontleroyNF.ttf"
    };
    /**
     * 140 colour resources shared by the text colour grid and the shadow colour grid.
     * onColorSelected and onBackgroundSelected(int) resolve the tapped index through this array.
     */
    private int[] colorList = new int[]{R.color.color1, R.color.color2, R.color.color3,
            R.color.color4, R.color.color5, R.color.color6,
            R.color.color7, R.color.color8, R.color.color9,
            R.color.color10, R.color.color11, R.color.color12,
            R.color.color13, R.color.color14, R.color.color15,
            R.color.color16, R.color.color17, R.color.color18,
            R.color.color19, R.color.color20, R.color.color21,
            R.color.color22, R.color.color23, R.color.color24,
            R.color.color25, R.color.color26, R.color.color27,
            R.color.color28, R.color.color29, R.color.color30,
            R.color.color31, R.color.color32, R.color.color33,
            R.color.color34, R.color.color35, R.color.color36,
            R.color.color37, R.color.color38, R.color.color39,
            R.color.color40, R.color.color41, R.color.color42,
            R.color.color43, R.color.color44, R.color.color45,
            R.color.color46, R.color.color47, R.color.color48,
            R.color.color49, R.color.color50, R.color.color51,
            R.color.color52, R.color.color53, R.color.color54,
            R.color.color55, R.color.color56, R.color.color57,
            R.color.color58, R.color.color59, R.color.color60,
            R.color.color61, R.color.color62, R.color.color63,
            R.color.color64, R.color.color65, R.color.color66,
            R.color.color67, R.color.color68, R.color.color69,
            R.color.color70, R.color.color71, R.color.color72,
            R.color.color73, R.color.color74, R.color.color75,
            R.color.color76, R.color.color77, R.color.color78,
            R.color.color79, R.color.color80, R.color.color81,
            R.color.color82, R.color.color83, R.color.color84,
            R.color.color85, R.color.color86, R.color.color87,
            R.color.color88, R.color.color89, R.color.color90,
            R.color.color91, R.color.color92, R.color.color93,
            R.color.color94, R.color.color95, R.color.color96,
            R.color.color97, R.color.color98, R.color.color99,
            R.color.color100, R.color.color101, R.color.color102,
            R.color.color103, R.color.color104, R.color.color105,
            R.color.color106, R.color.color107, R.color.color108,
            R.color.color109, R.color.color110, R.color.color111,
            R.color.color112, R.color.color113, R.color.color114,
            R.color.color115, R.color.color116, R.color.color117,
            R.color.color118, R.color.color119, R.color.color120,
            R.color.color121, R.color.color122, R.color.color123,
            R.color.color124, R.color.color125, R.color.color126,
            R.color.color127, R.color.color128, R.color.color129,
            R.color.color130, R.color.color131, R.color.color132,
            R.color.color133, R.color.color134, R.color.color135,
            R.color.color136, R.color.color137, R.color.color138,
            R.color.color139, R.color.color140};
    private ImageView backgroundImage1;
    /**
     * Slide file paths copied in order from the title of each Image in the intent. Its length is
     * the number of slides per run and the value frameIndex is compared with.
     */
    private String[] imagePaths;
    /**
     * Factor for the gap between slides and for the exit animation delays. It is not assigned
     * anywhere in this class, so it stays 0 and those delays are 0 ms.
     */
    private int delaySeconds;
    private ImageView effectImage;
    private int shadowColor;
    /**
     * Active tool: 1 effects, 2 default songs, 3 device songs, 4 music panel, 5 duration, 6
     * backgrounds, 7 frames, 8 stickers, 9 text, 0 none. onClick sets it, the tap animation's end
     * listener acts on it and onBackPressed closes the panel it names.
     */
    private int panelMode;
    TextView bgText;
    TextView framesLabel;
    TextView countLabel;
    LinearLayout titleLayout;
    private LinearLayout birthdayStickersLayout;

    @Override
    @SuppressLint("ResourceAsColor")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, which is why the window
        // setup comes first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_new_preview);

        String birthdayStickersDir = StorageUtils.getCachedDirectory(getApplicationContext()) + "/" + "Edit Photos And Videos" + "/" + ".BirthdayStickers/";
        String characterStickersDir = StorageUtils.getCachedDirectory(getApplicationContext()) + "/" + "Edit Photos And Videos" + "/" + ".CharacterStickers/";

        String expressionStickersDir = StorageUtils.getCachedDirectory(getApplicationContext()) + "/" + "Edit Photos And Videos" + "/" + ".ExpressionStickers/";

        String flowerStickersDir = StorageUtils.getCachedDirectory(getApplicationContext()) + "/" + "Edit Photos And Videos" + "/" + ".FlowerStickers/";

        String loveStickersDir = StorageUtils.getCachedDirectory(getApplicationContext()) + "/" + "Edit Photos And Videos" + "/" + ".LoveStickers/";

        String smileyStickersDir = StorageUtils.getCachedDirectory(getApplicationContext()) + "/" + "Edit Photos And Videos" + "/" + ".SmileyStickers/";

        DisplayMetrics disMatrics = getResources().getDisplayMetrics();
        // A width already set is kept; only a field that is still 0 takes the display width.
        if (screenWidth == 0) {
            screenWidth = disMatrics.widthPixels;
        }
        addAnimsButton = (ImageView) findViewById(R.id.addanims);
        stickerView = (StickerView) findViewById(R.id.sticker_view);
        // Left unlocked so that added stickers can be moved and edited on the preview.
        stickerView.setLocked(false);
        // Every tool button plays this animation; the action for the tool waits for its end
        // listener further down in this method.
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
        // Marks the preview as running. playbackRunnable and the duration bar change playback only
        // while this flag is set.
        SelectionState.previewActive = true;
        placeholderView = (ImageView) findViewById(R.id.ivVideoReplay);
        placeholderView.setImageResource(R.drawable.play2);

        // The replay icon appears at the end of each run. Tapping it replays the slides from the
        // first one and reloads the song at trimStart.
        placeholderView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startPlayback();

            }
        });
        // Any touch on the middle area hides the sticker controls. Returning true consumes the
        // event, so it does not reach views underneath.
        layout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                releaseStickerView();

                return true;
            }
        });
        backgroundImage = (ImageView) findViewById(R.id.background_image);

        // Both start as Fade, the first label in the effect list, so the first run uses the fade
        // effect.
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
        frontImage = (ImageView) findViewById(R.id.ivPreviewImageview1);
        backImage = (ImageView) findViewById(R.id.ivPreviewBackImage1);
        // image_pos decides how the slides fill the square: 0 crops them to fill it, any other
        // value fits the whole image inside it.
        imagePos = getIntent().getIntExtra("image_pos", 0);
        if (imagePos == 0) {
            frontImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            backImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            frontImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            backImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        effectList = (RecyclerView) findViewById(R.id.rvPreviewThemes1);

        backButton = (ImageView) findViewById(R.id.toolbarBackBtn);

        flipView = (ImageView) findViewById(R.id.watermark_img);

        final Animation bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.btn_bounce);


        durationSeekBar = (DiscreteSeekBar) findViewById(R.id.seekbarDuration);
        durationSeekBar.setVisibility(View.INVISIBLE);
        images = new ArrayList<Image>();

        // The slides come from the values extra. imagePaths keeps the title of each Image as its
        // file path, in the same order; an empty list leaves nothing to play, and the first lookup
        // in playTransition then fails inside its catch.
        images = getIntent().getParcelableArrayListExtra("values");
        handler = new Handler();

        imagePaths = new String[images.size()];
        for (int i = 0; i < images.size(); i++) {
            imagePaths[i] = images.get(i).title;
        }


        // Must run before the listeners below and onResume rely on them: it creates handler,
        // delayHandler, mediaPlayer and both playback runnables, and when a starting song is found
        // it starts the first run straight away.
        setupTransitionList();

        bgLayout = (LinearLayout) findViewById(R.id.bg_layout);
        framesLayout = (RelativeLayout) findViewById(R.id.frames_layout);
        bgsRecycler = (RecyclerView) findViewById(R.id.bgs_scroll);
        borderList = (RecyclerView) findViewById(R.id.frames_scroll);


        new LinearLayoutManager(this).setOrientation(LinearLayoutManager.HORIZONTAL);
        // false means the items are not reversed.
        bgsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Positions in this list line up with backgroundResIds, which onBackgroundSelected
        // indexes; the frames list below does the same with borderResIds.
        TransitionPickerHost transitionPickerHost = new TransitionPickerHost(this, backgroundResIds, EditorTab.BACKGROUND);
        bgsRecycler.setAdapter(transitionPickerHost);
        borderList.setLayoutManager(new LinearLayoutManager(this, 0, false));

        TransitionPickerHost borderPicker = new TransitionPickerHost(this, borderResIds, EditorTab.FRAMES);
        borderList.setAdapter(borderPicker);
        footerLayout = (RelativeLayout) findViewById(R.id.mainrelative);
        headerLayout = (RelativeLayout) findViewById(R.id.widthh);
        // Waits for the first layout, when the header has real measured sizes, and removes itself
        // first so the square is sized only once.
        headerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                headerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                measuredHeight = headerLayout.getMeasuredHeight();
                measuredWidth = headerLayout.getMeasuredWidth();
                // Example: a 1080 by 1400 pixel area gives a 1080 pixel square, centred in its
                // parent by the rule below.
                squareSize = minOf(measuredWidth, measuredHeight);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(squareSize, squareSize);
                // Centres the footer in its parent.
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                footerLayout.setLayoutParams(layoutParams);
            }
        });

        titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        // Done plays a bounce first. The export starts only when that animation ends, so the
        // button press is visible before the progress dialog covers the screen.
        doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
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

                        // onResume checks this flag, so coming back to this screen after Done
                        // starts the capture again instead of the normal preview.
                        doneClicked = true;
                        releaseStickerView();
                        // Stops the song, restores the scale type and starts the export run
                        // through showProgressDialog.
                        resetPreviewState();
                    }
                });
            }
        });
        // Tints the back icon while it is pressed and clears the tint on release or cancel;
        // returning true keeps the rest of the gesture on this view.
        backButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        backButton.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                        // No break here: ACTION_UP falls through to ACTION_CANCEL, so the tint is
                        // also cleared after going back.
                        onBackPressed();
                    case MotionEvent.ACTION_CANCEL:
                        backButton.getDrawable().clearColorFilter();

                        backButton.invalidate();
                        break;
                }
                return true;

            }
        });

        // Set before the listener below is attached, so this first value triggers no restart.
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

                // Example: bar value 2 gives currentVolume 3 and, further down, slideDuration 3000
                // ms.
                currentVolume = value + 1;
                // The new duration is applied and the show restarted only while the preview is
                // active and a song path exists; otherwise only currentVolume changes.
                if (SelectionState.previewActive) {
                    if (SelectionState.audioPath != null) {
                        // Schedules the one-time rewind after the trimmed length; trimStart 0 and
                        // trimEnd 40 give 40000 ms.
                        delayHandler.postDelayed(playbackRunnable, SelectionState.trimEnd * 1000 - SelectionState.trimStart * 1000);
                        try {
                            if (mediaPlayer == null)
                                mediaPlayer = new MediaPlayer();
                            // The song is reloaded from the start so that it lines up with the
                            // restarted slides. An IOException only prints its trace, and the
                            // slides restart without audio.
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(SelectionState.audioPath);
                            mediaPlayer.setLooping(true);
                            mediaPlayer.prepare();
                            SelectionState.audioPrepared = true;
                            mediaPlayer.start();
                            mediaPlayer.seekTo(SelectionState.trimStart * 1000);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        slideDuration = currentVolume * 1000;
                        if (entryAnimation != null) {
                            entryAnimation.stop(true);
                        }
                        if (exitAnimation != null) {
                            exitAnimation.stop(true);
                        }
                        placeholderView.setVisibility(View.INVISIBLE);
                        frontImage.setImageBitmap(null);
                        backImage.setImageBitmap(null);
                        frameIndex = 0;
                        // Any pending step of the previous run is removed before the new post, so
                        // only one chain of slides runs at a time. The same stop, clear, reset,
                        // remove and post sequence appears in every restart in this class.
                        handler.removeCallbacks(playbackThread);
                        currentTransition = defaultTransition;
                        // A 1 ms delay queues the first step behind the current UI work instead of
                        // running it inside this callback.
                        handler.postDelayed(playbackThread, 1);
                    }
                }


            }
        });

        addAnimsButton.getDrawable().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.meterial19), PorterDuff.Mode.SRC_ATOP);
        animButtonText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.meterial19));
        // Sets the bar from the default duration: (3000 / 1000) - 1 = 2.
        durationSeekBar.setProgress((int) ((slideDuration / 1000) - 1));
        clickAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // onClick set panelMode just before this animation started. Each panel case hides
                // every other panel, greys their buttons and labels and then opens or closes its
                // own; the picker cases start another screen instead.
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


                        // A second tap on the open tool closes it and resets panelMode to 0, so
                        // Back then leaves the screen.
                        if (animsPanel.getVisibility() == View.VISIBLE) {
                            panelMode = 0;
                            addAnimsButton.getDrawable().clearColorFilter();
                            animButtonText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));

                            animsPanel.setVisibility(View.INVISIBLE);
                            animsPanel.startAnimation(hideAnimation);
                        } else {
                            // Opening highlights the button and label in the accent colour, zooms
                            // the panel in and sets its alpha back to 1.
                            addAnimsButton.getDrawable().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.meterial19), PorterDuff.Mode.SRC_ATOP);
                            animButtonText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.meterial19));
                            animsPanel.setVisibility(View.VISIBLE);
                            animsPanel.startAnimation(VideoMakerPreviewActivity.this.animation);
                            animsPanel.setAlpha(1.0f);
                        }

                        break;
                    case 2:
                        // panelMode stays 2 while the song list is open; onActivityResult then
                        // sets it to 4, so the music panel is treated as the open one afterwards.
                        startActivityForResult(new Intent(VideoMakerPreviewActivity.this, CustomMusicActivity.class), REQUEST_CUSTOM_SONG);

                        break;
                    case 3:
                        // When AndroidVersion.isTiramisuOrAbove() is true, the device song list
                        // needs READ_MEDIA_AUDIO; without it a permission request with code 13 is
                        // made and the list is not opened.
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


                        // Toggles effectPanel, the panel that panelMode 4 stands for; closing it
                        // resets the mode to 0.
                        if (effectPanel.getVisibility() == View.VISIBLE) {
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


                        // The duration bar is shown and hidden together with titleLayout, so it
                        // can be changed only while this panel is open.
                        if (titleLayout.getVisibility() == View.VISIBLE) {
                            panelMode = 0;
                            durationIcon.getDrawable().clearColorFilter();
                            durationLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                            durationSeekBar.setVisibility(View.INVISIBLE);

                            titleLayout.setVisibility(View.INVISIBLE);
                            titleLayout.startAnimation(hideAnimation);
                        } else {
                            durationIcon.getDrawable().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.meterial19), PorterDuff.Mode.SRC_ATOP);
                            durationLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.meterial19));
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


                        if (bgLayout.getVisibility() == View.VISIBLE) {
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


                        if (framesLayout.getVisibility() == View.VISIBLE) {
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

                        // The sticker button stays highlighted while StickersActivity is open;
                        // onActivityResult for request 108 clears it whether or not a sticker came
                        // back.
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
                        hasMedia = true;

                        effectPanel.setVisibility(View.INVISIBLE);
                        titleLayout.setVisibility(View.INVISIBLE);
                        bgLayout.setVisibility(View.INVISIBLE);
                        framesLayout.setVisibility(View.INVISIBLE);
                        animsPanel.setVisibility(View.INVISIBLE);
                        durationSeekBar.setVisibility(View.INVISIBLE);
                        bottomPanel.setVisibility(View.INVISIBLE);
                        birthdayStickersLayout.setVisibility(View.INVISIBLE);


                        // The text button stays highlighted while the dialog is open; the dialog's
                        // dismiss listener greys it again.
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
        // The banner is loaded only when ad requests are allowed, and only after the container has
        // been laid out, because its height is set from the ad size.
        if (EditPhotosVideosApplication.getInstance().getSettings().canRequestAds()) {
            adContainer.post(() -> loadBannerAd());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the banner, both dialogs and the pending slide and capture steps, so no posted
        // work touches the destroyed views.
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        if (adView != null) {
            adView.destroy();
            adView = null;
        }

        if (progressDialog2 != null && progressDialog2.isShowing()) {
            progressDialog2.dismiss();
            progressDialog2 = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        currentIndex = 0;
        handler.removeCallbacks(playbackThread);
        handler.removeCallbacks(effectPrepareThread);
        // backgroundView is whichever image view loadImage drew into last.
        if (backgroundView != null) {
            ImageViews.release(this.backgroundView);
        }
    }

    @Override
    protected void onPause() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.stop();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Three cases: a new song was picked, a song was already set, or Done was pressed before
        // this screen was left.
        if (!doneClicked) {
            // onActivityResult sets audioChanged when a song comes back. The flag is cleared first
            // so this branch runs once, and the song then restarts from trimStart and the slides
            // from the first one.
            if (SelectionState.audioEnabled && SelectionState.audioChanged) {
                SelectionState.audioChanged = false;
                delayHandler.postDelayed(playbackRunnable, (long) (((SelectionState.trimEnd * 1000) - (SelectionState.trimStart * 1000))));
                try {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(SelectionState.audioPath);
                    mediaPlayer.setLooping(true);
                    mediaPlayer.prepare();
                    SelectionState.audioPrepared = true;
                    mediaPlayer.start();
                    mediaPlayer.seekTo(SelectionState.trimStart * 1000);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                if (entryAnimation != null) {
                    entryAnimation.stop(true);
                }
                if (exitAnimation != null) {
                    exitAnimation.stop(true);
                }
                placeholderView.setVisibility(View.INVISIBLE);
                frontImage.setImageBitmap(null);
                backImage.setImageBitmap(null);
                frameIndex = 0;
                handler.removeCallbacks(playbackThread);
                currentTransition = defaultTransition;
                handler.postDelayed(playbackThread, 1);
            } else if (SelectionState.audioEnabled && SelectionState.audioPath != null) {
                currentTransition = defaultTransition;
                delayHandler.postDelayed(playbackRunnable, (long) (((SelectionState.trimEnd * 1000) - (SelectionState.trimStart * 1000))));
                try {
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                    }
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(SelectionState.audioPath);
                    mediaPlayer.setLooping(true);
                    mediaPlayer.prepare();
                    SelectionState.audioPrepared = true;
                    mediaPlayer.start();
                    mediaPlayer.seekTo(SelectionState.trimStart * 1000);
                } catch (IOException e1) {
                    e1.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                if (entryAnimation != null) {
                    entryAnimation.stop(true);
                }
                if (exitAnimation != null) {
                    exitAnimation.stop(true);
                }
                placeholderView.setVisibility(View.INVISIBLE);
                frameIndex = 0;
                frontImage.setImageBitmap(null);
                backImage.setImageBitmap(null);
                handler.removeCallbacks(playbackThread);
                handler.postDelayed(playbackThread, 1);
            }
        } else {
            // Returning after Done runs the capture again through resetPreviewState and leaves the
            // replay icon hidden.
            resetPreviewState();
            isSaved = false;

            SelectionState.audioEnabled = true;
            placeholderView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Only a player that is still playing is reset and stopped here.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.reset();
            mediaPlayer.stop();
        }
        super.onStop();
    }

    /**
     * Captures one frame of the preview per step. run only hands the work to the UI thread, where
     * views can be drawn. The first step comes from playTransition starting this object as a
     * thread; later steps are reposts of the same object on handler, which run it on the main
     * thread directly.
     */
    private class CaptureTask extends Thread{

        private void updateProgress() {
            try{
                // Each capture adds 4 to the bar while the counter is at most 99; from 0, the bar
                // reaches 100 after 25 captures, and the overlay and the audio text are then
                // shown.
                if(currentIndex <= 99) {

                    progressBar.incrementProgressBy(4);
                    if(progressBar.getProgress() == 100)
                    {
                        overlayLayout.setVisibility(View.VISIBLE);
                        audioText.setVisibility(View.VISIBLE);
                    }

                }
                // From the 100th capture on, the overlay and the audio text stay visible
                // regardless of the bar.
                if(currentIndex >= 100) {

                    overlayLayout.setVisibility(View.VISIBLE);
                    audioText.setVisibility(View.VISIBLE);
                }

                // Snapshots the preview container R.id.mainrelative, the same view as
                // footerLayout, and writes it as the frame numbered with the current counter
                // value.
                saveBitmap(captureView(findViewById(R.id.mainrelative)), currentIndex);

            } catch (Exception e) {
                // Errors end this step without a rethrow, so UpdateProgressTask still advances the
                // counter and schedules the next capture.
                Thread.interrupted();
            }
        }

        /**
         * Draws the view's background, or white when it has none, and then the view itself into a
         * bitmap of the view's current size.
         */
        private Bitmap captureView(View v) {

            Bitmap viewBitmap ;
            try{
                viewBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                        Bitmap.Config.ARGB_8888);
            }catch (OutOfMemoryError e){
                viewBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                        Bitmap.Config.ARGB_4444);
                e.printStackTrace();
            }

            Canvas bitmapCanvas = new Canvas(viewBitmap);

            Drawable bgDrawable = v.getBackground();
            if (bgDrawable != null) {
                bgDrawable.draw(bitmapCanvas);
            } else {
                bitmapCanvas.drawColor(Color.WHITE);
            }


            v.draw(bitmapCanvas);
            return viewBitmap;
        }


        /**
         * Writes bmp as image<i>.jpg in the cached images folder that encodeSlideshowVideo passes
         * to FFmpeg, creating the folder if it is missing.
         */
        private void saveBitmap(Bitmap bmp, int i) throws IOException {

            File destDir = new File(StorageUtils.getCachedDirectory(getApplicationContext()) + File.separator + "Edit Photos And Videos" + File.separator + "images" + File.separator);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            File destImage = new File(destDir, "image" + i + ".jpg");

            // An older frame with the same number is deleted first, so this capture takes its
            // place.
            if (destImage.exists()) {
                destImage.delete();
            }

            FileOutputStream out = new FileOutputStream(destImage);
            try {
                // Scaled to 1000 by 1000 pixels without filtering and stored at JPEG quality 90;
                // after an OutOfMemoryError the same is retried at quality 50.
                Bitmap.createScaledBitmap(bmp, 1000, 1000, false).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }catch (OutOfMemoryError error){
                Bitmap.createScaledBitmap(bmp, 1000, 1000, false).compress(Bitmap.CompressFormat.JPEG, 50, out);
                error.printStackTrace();
            }

            // The full-size snapshot is recycled once encoded, since every capture allocates a new
            // one.
            if (!bmp.isRecycled()) {
                bmp.recycle();
            }

            out.flush();
            out.close();

        }

        /**
         * One capture step on the UI thread: capture, advance the counter, then schedule the next
         * step.
         */
        class UpdateProgressTask implements Runnable {
            @Override
            public void run() {

                try {
                    CaptureTask.this.updateProgress();
                    // Order matters: capture the current index, then advance, then queue the next
                    // capture 100 ms later, as ffmpeg reads the frames at 10 per second.
                    VideoMakerPreviewActivity.this.nextCounter();
                    handler.postDelayed(effectPrepareThread, 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Used for the first step only, when playTransition starts this object as a thread.
         */
        @Override
        public void run() {
            runOnUiThread(new UpdateProgressTask());
        }
    }


    /**
     * Text colour from the palette: ndx indexes colorList, and the colour is applied to the field
     * and also stored in textColor for the sticker built on Done.
     */
    @Override
    public void onColorSelected(int ndx) {
        textColor = ContextCompat.getColor(getApplicationContext(), colorList[ndx]);
        textInput.setTextColor(textColor);
    }

    /**
     * Shadow colour from the second palette; it is applied together with the current radius and
     * offsets, so earlier shadow bar settings are kept.
     */
    @Override
    public void onBackgroundSelected(int ndx) {
        shadowColor = ContextCompat.getColor(getApplicationContext(), colorList[ndx]);
        textInput.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }

    // Request codes: 10 = audio picked with path and duration, 11 = music file, 108 = sticker picker.
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Stays 0 if the duration of a custom song cannot be read, which then makes trimEnd 0.
        long mp3Duration = 0;
        // 10 is REQUEST_SYSTEM_SONG, the device song list opened in panel case 3.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            final String path = data.getStringExtra("absolutePath");
            // Arrives in milliseconds and is kept in whole seconds, as for request 11.
            final long duration = TimeUnit.MILLISECONDS.toSeconds(data.getLongExtra("duration", 0));
            final Uri audioUri = Uri.parse(path);
            // Marks a new song so that onResume, which runs after this method, restarts the song
            // and the slides.
            SelectionState.audioChanged = true;
            SelectionState.duration = duration;
            // The whole song is used: trimStart 0 and trimEnd its length in whole seconds; 215000
            // ms gives the range 0 to 215.
            SelectionState.trimStart = 0;
            SelectionState.trimEnd = (int) SelectionState.duration;
            try {
                SelectionState.audioPath = audioUri.toString();
                cachedAudioPath = audioUri.toString();
                hasMedia = true;
                // A new player is created and started at position 0; setLooping keeps it playing
                // past the end.
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(SelectionState.audioPath);
                mediaPlayer.setLooping(true);
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (final Exception exception) {
                exception.printStackTrace();
            }
            if (entryAnimation != null) {
                entryAnimation.stop(true);
            }
            if (exitAnimation != null) {
                exitAnimation.stop(true);
            }
            placeholderView.setVisibility(View.INVISIBLE);
            frameIndex = 0;
            frontImage.setImageBitmap(null);
            backImage.setImageBitmap(null);
            currentTransition = defaultTransition;
            // The same restart steps as the other restarts: stop both animations, clear both
            // views, go back to slide 0, drop the pending step and post a new one.
            handler.removeCallbacks(playbackThread);
            handler.postDelayed(playbackThread, 1L);
            // Leaves the music panel as the open panel, so Back closes it.
            panelMode = 4;
        } else if (requestCode == 11 && resultCode == RESULT_OK) {
            final String audioPath = data.getStringExtra("music");
            cachedAudioPath = audioPath;
            hasMedia = true;
            final Uri uri = Uri.fromFile(new File(audioPath));
            // The length comes from the file's metadata in milliseconds and is stored in whole
            // seconds; 183500 ms gives 183.
            if (uri.getPath() != null) {
                SelectionState.audioChanged = true;
                final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(this, uri);
                    final String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    mp3Duration = Long.parseLong(duration);
                    retriever.release();
                } catch (final Exception exception) {
                    exception.printStackTrace();
                }
                SelectionState.duration = TimeUnit.MILLISECONDS.toSeconds(mp3Duration);
                SelectionState.trimStart = 0;
                SelectionState.trimEnd = (int) SelectionState.duration;
                try {
                    // resolvePath turns the file Uri back into the path that the player, the
                    // rewind and the FFmpeg step read from SelectionState.
                    SelectionState.audioPath = MediaPathUtils.resolvePath(this, uri);
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(SelectionState.audioPath);
                    mediaPlayer.setLooping(true);
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (final Exception exception) {
                    exception.printStackTrace();
                }
                if (entryAnimation != null) {
                    entryAnimation.stop(true);
                }
                if (exitAnimation != null) {
                    exitAnimation.stop(true);
                }
                placeholderView.setVisibility(View.INVISIBLE);
                frameIndex = 0;
                frontImage.setImageBitmap(null);
                backImage.setImageBitmap(null);
                currentTransition = defaultTransition;
                handler.removeCallbacks(playbackThread);
                handler.postDelayed(playbackThread, 1L);
            }
            panelMode = 4;
        } else if (requestCode == 11 && resultCode == RESULT_CANCELED) {
            panelMode = 4;
        } else if (requestCode == 10 && resultCode == RESULT_CANCELED) {
            panelMode = 4;
        } else if (requestCode == 108 && resultCode == RESULT_OK) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                String path = null;
                int clickPosition = 0;
                String fromWhichTab = null;
                if (bundle != null) {
                    fromWhichTab = bundle.getString("fromWhichTab");
                    path = bundle.getString("path");
                    clickPosition = bundle.getInt("clickPosition");
                }

                if (path != null && fromWhichTab != null) {
                    // Built-in stickers are decoded from the resource at clickPosition in
                    // AssetResourceIds.allResourceIds; any other tab decodes the file at path.
                    if (fromWhichTab.equals("stickerTab")) {
                        Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), AssetResourceIds.allResourceIds[clickPosition]);
                        ImageSticker drawableSticker = new ImageSticker(mBitmap);
                        stickerView.addSticker(drawableSticker);
                    } else {
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        ImageSticker drawableSticker = new ImageSticker(bitmap);
                        stickerView.addSticker(drawableSticker);
                    }
                }
            }
            // Whether or not a sticker was added, the sticker tool is closed and its button and
            // label are greyed.
            panelMode = 0;
            alignIcon.getDrawable().clearColorFilter();
            countLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
        } else if (requestCode == 108 && resultCode == RESULT_CANCELED) {
            panelMode = 0;
            alignIcon.getDrawable().clearColorFilter();
            countLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first closes whichever panel is open and resets panelMode to 0; only with no panel
        // open does it leave the screen.
        switch (panelMode) {
            case 1:
                addAnimsButton.getDrawable().clearColorFilter();
                animButtonText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                animsPanel.setVisibility(View.INVISIBLE);
                animsPanel.startAnimation(hideAnimation);
                panelMode = 0;
                break;
            case 2:
            // Modes 2, 3, 8 and 9 belong to pickers or the text dialog, and Back does nothing here
            // while they are set.
            case 3:
            case 8:
            case 9:
                break;
            case 4:
                addMusicButton.getDrawable().clearColorFilter();
                musicLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                effectPanel.setVisibility(View.INVISIBLE);
                effectPanel.startAnimation(hideAnimation);
                panelMode = 0;
                break;
            case 5:
                durationIcon.getDrawable().clearColorFilter();
                durationLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                titleLayout.setVisibility(View.INVISIBLE);
                titleLayout.startAnimation(hideAnimation);
                panelMode = 0;
                break;
            case 6:
                bgsButton.getDrawable().clearColorFilter();
                bgText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                bgLayout.setVisibility(View.INVISIBLE);
                bgLayout.startAnimation(hideAnimation);
                panelMode = 0;
                break;
            case 7:
                framesButton.getDrawable().clearColorFilter();
                framesLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                framesLayout.setVisibility(View.INVISIBLE);
                framesLayout.startAnimation(hideAnimation);
                panelMode = 0;
                break;
            default:
                super.onBackPressed();
                break;
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onClick(View v) {
        // Each tool only records its mode and plays the shared tap animation; the end listener in
        // onCreate does the actual work.
        final int id = v.getId();
        switch (id) {
            case R.id.gallery_music:
                panelMode = 3;
                v.startAnimation(clickAnimation);
                break;
            case R.id.default_music:
                panelMode = 2;
                v.startAnimation(clickAnimation);
                break;
            case R.id.addmusic:
                panelMode = 4;
                v.startAnimation(clickAnimation);
                break;
            case R.id.addanims:
                panelMode = 1;
                v.startAnimation(clickAnimation);
                break;
            case R.id.bgs:
                panelMode = 6;
                v.startAnimation(clickAnimation);
                break;
            case R.id.frames:
                panelMode = 7;
                v.startAnimation(clickAnimation);
                break;
            case R.id.duration:
                panelMode = 5;
                v.startAnimation(clickAnimation);
                break;
            case R.id.stickers:
                panelMode = 8;
                v.startAnimation(clickAnimation);
                break;
            case R.id.text:
                panelMode = 9;
                v.startAnimation(clickAnimation);
                break;
        }
    }

    /**
     * Deletes every file in the cached images folder, where CaptureTask writes the export frames.
     */
    private void deleteTempImages() {
        try {
            String templete_path = StorageUtils.getCachedDirectory(getApplicationContext()) + java.io.File.separator + "Edit Photos And Videos" + java.io.File.separator + "images" + java.io.File.separator;
            if (new File(templete_path).exists()) {
                File tempDir = new File(templete_path);
                if (!tempDir.exists()) {
                    tempDir.mkdirs();
                }
                if (tempDir.isDirectory()) {
                    String[] children = tempDir.list();
                    if (children != null) {
                        for (int i = 0; i < children.length; i++) {
                            Log.e("Delete", i + "");
                            File file = new File(tempDir, children[i]);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the effect list and the playback objects, then loads the starting song and starts the
     * first run when one is found.
     */
    private void setupTransitionList() {
        this.musicPanel.setVisibility(View.VISIBLE);
        this.effectList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // The labels are the strings playTransition switches on, so each one needs a matching
        // case. first to tenth use Wave, StandUp, Tada, Wobble, Swing, RubberBand, Hinge, DropOut,
        // Flash and Landing as their entry techniques.
        final ArrayList<ThemeItem> items = new ArrayList<ThemeItem>(25);
        items.add(new ThemeItem(R.drawable.fade_icon, "Fade"));
        items.add(new ThemeItem(R.drawable.bounce_icon, "Bounce"));
        items.add(new ThemeItem(R.drawable.random_icon, "Random"));
        items.add(new ThemeItem(R.drawable.slide_icon, "Slide"));
        items.add(new ThemeItem(R.drawable.zoom_icon, "Zoom"));
        items.add(new ThemeItem(R.drawable.rotate_icon, "Rotate"));
        items.add(new ThemeItem(R.drawable.flip_icon, "Flip"));
        items.add(new ThemeItem(R.drawable.roll_icon, "Rolling"));

        items.add(new ThemeItem(R.drawable.wave, "first"));
        items.add(new ThemeItem(R.drawable.standup, "second"));
        items.add(new ThemeItem(R.drawable.tada, "third"));
        items.add(new ThemeItem(R.drawable.wobble, "fourth"));
        items.add(new ThemeItem(R.drawable.swing, "fifth"));
        items.add(new ThemeItem(R.drawable.rubberband, "sixth"));
        items.add(new ThemeItem(R.drawable.hinge, "seventh"));
        items.add(new ThemeItem(R.drawable.dropout, "eight"));
        items.add(new ThemeItem(R.drawable.flash, "ninth"));
        items.add(new ThemeItem(R.drawable.landing, "tenth"));
        // Created here because the song code below and the click handler use it.
        mediaPlayer = new MediaPlayer();
        final ThemeAdapter adapter = new ThemeAdapter(items, VideoMakerPreviewActivity.this);
        this.effectList.setAdapter(adapter);
        this.effectList.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.ItemClickCallback() {
            @Override
            public void onItemClick(View view, final int pos) {
                VideoMakerPreviewActivity.this.placeholderView.setVisibility(View.INVISIBLE);
                try {
                    VideoMakerPreviewActivity.this.defaultTransition = items.get(pos).getLabel();
                } catch (ArrayIndexOutOfBoundsException e) {
                    VideoMakerPreviewActivity.this.defaultTransition = items.get(pos + 1).getLabel();
                    e.printStackTrace();
                }

                if (VideoMakerPreviewActivity.this.entryAnimation != null) {
                    VideoMakerPreviewActivity.this.entryAnimation.stop(true);
                }
                if (VideoMakerPreviewActivity.this.exitAnimation != null) {
                    VideoMakerPreviewActivity.this.exitAnimation.stop(true);
                }
                VideoMakerPreviewActivity.this.frontImage.setImageBitmap(null);
                VideoMakerPreviewActivity.this.backImage.setImageBitmap(null);
                // Audio is reloaded only when it is enabled and a path exists; otherwise only the
                // slides restart.
                if (SelectionState.audioEnabled) {
                    if (SelectionState.audioPath != null) {
                        // The delay is the remaining clip length in milliseconds. For example,
                        // trimEnd 30 and trimStart 5 give 25000 ms.
                        delayHandler.postDelayed(playbackRunnable, SelectionState.trimEnd * 1000 - SelectionState.trimStart * 1000);
                        try {
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(SelectionState.audioPath);
                            mediaPlayer.setLooping(true);
                            mediaPlayer.prepare();
                            SelectionState.audioPrepared = true;
                            mediaPlayer.start();
                            // The seek runs after start(), so playback begins at trimStart
                            // seconds. For example, 5 seeks to 5000 ms.
                            mediaPlayer.seekTo(SelectionState.trimStart * 1000);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                VideoMakerPreviewActivity.this.frameIndex = 0;
                VideoMakerPreviewActivity.this.handler.removeCallbacks(VideoMakerPreviewActivity.this.playbackThread);
                VideoMakerPreviewActivity.this.currentTransition = VideoMakerPreviewActivity.this.defaultTransition;
                VideoMakerPreviewActivity.this.handler.postDelayed(VideoMakerPreviewActivity.this.playbackThread, 1);
            }
        }));
        this.currentTransition = this.defaultTransition;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        if (screenWidth == 0)
            screenWidth = metrics.widthPixels;
        // Replaces the handler made in onCreate; both belong to the main thread.
        handler = new Handler();
        currentIndex = 0;
        // The capture task exists from the start but runs only after showProgressDialog has set
        // isMuted.
        effectPrepareThread = new CaptureTask();
        // Wrapped in a Thread only so that it can be posted as a Runnable.
        playbackThread = new Thread(new DelayedEffectRunnable());
        delayHandler = new Handler();

        // The song comes from the last pick when hasMedia is set, otherwise from the audio_sample
        // extra.
        String audio_sample = hasMedia ? cachedAudioPath : getIntent().getStringExtra("audio_sample");
        if (audio_sample != null) {
            audioUri = Uri.fromFile(new File(audio_sample));
        }
        // With a song, audio is enabled, the full length becomes the trim range, the player starts
        // and the first run is posted.
        if (audioUri.getPath() != null) {
            SelectionState.audioEnabled = true;
            long millSecond = 0L;
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(this, audioUri);
                // The duration metadata is in milliseconds. If reading it fails, millSecond stays
                // 0 and trimEnd becomes 0.
                millSecond = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                mediaMetadataRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Example: 95400 ms gives 95 seconds, so trimEnd becomes 95.
            long second = TimeUnit.MILLISECONDS.toSeconds(millSecond);
            SelectionState.duration = second;
            SelectionState.trimStart = 0;
            SelectionState.trimEnd = (int) second;

            try {
                // The resolved path is stored in SelectionState, where the rewind, the restarts
                // and the export read it.
                SelectionState.audioPath = MediaPathUtils.resolvePath(this, audioUri);
                mediaPlayer.setDataSource(SelectionState.audioPath);
                mediaPlayer.setLooping(true);
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (this.entryAnimation != null)
                this.entryAnimation.stop(true);
            if (this.exitAnimation != null)
                this.exitAnimation.stop(true);
            this.placeholderView.setVisibility(View.INVISIBLE);
            frameIndex = 0;
            this.frontImage.setImageBitmap(null);
            this.backImage.setImageBitmap(null);
            currentTransition = defaultTransition;
            handler.removeCallbacks(playbackThread);
            handler.postDelayed(playbackThread, 1);
        }
    }

    /**
     * Deletes every file in the cached video folder, where encodeSlideshowVideo writes its output.
     */
    private void deleteVideoFiles() {
        try {
            String templete_path = StorageUtils.getCachedDirectory(getApplicationContext()) + java.io.File.separator + "Edit Photos And Videos" + "/video";
            if (new File(templete_path).exists()) {
                File tempDir = new File(templete_path);
                if (!tempDir.exists()) {
                    tempDir.mkdirs();
                }
                if (tempDir.isDirectory()) {
                    String[] children = tempDir.list();
                    if (children != null) {
                        for (int i = 0; i < children.length; i++) {
                            Log.e("Delete", i + "");
                            File file = new File(tempDir, children[i]);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the command without blocking. The callback copies the result into the Movies collection
     * and opens ShareActivity, or clears the temporary files after a failure.
     */
    private void executeFfmpegCommand(final String[] command) {
        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                // Return code 0 means FFmpeg finished without error.
                if (returnCode == 0) {
                    if (progressDialog2 != null && progressDialog2.isShowing()) {
                        progressDialog2.dismiss();
                    }
                    Toast.makeText(VideoMakerPreviewActivity.this, "Video created successfully!", Toast.LENGTH_LONG).show();

                    Uri outUri = null;
                    // These branches match saveVideoToMediaStore's own check, since R is API 30:
                    // from R on, the relative path Movies/<folder> is used as relative_path;
                    // before R, the absolute public Movies folder is created and used for _data.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        try {
                            File file = new java.io.File(Environment.DIRECTORY_MOVIES, getString(R.string.app_creations_folder_name));
                            outUri = saveVideoToMediaStore(getApplicationContext(), outputPath, file);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            final File folder = new java.io.File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), getString(R.string.app_creations_folder_name));
                            if (!folder.exists()) {
                                folder.mkdirs();
                            }
                            File splashImage = new File(outputPath);
                            if (!splashImage.exists()) {
                                splashImage.mkdirs();
                            }

                            outUri = saveVideoToMediaStore(getApplicationContext(), outputPath, folder);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (progressDialog2 != null && progressDialog2.isShowing())
                        progressDialog2.dismiss();
                    final Uri shareUri = outUri;
                    // A null Uri means the copy into MediaStore failed; temporary files are
                    // cleared and the user is asked to try again.
                    if (shareUri == null) {
                        startBackgroundLoad();
                        Toast.makeText(getApplicationContext(), "something went wrong,pls try again", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // ShareActivity receives the MediaStore Uri as a string, together with flags
                    // marking the result as a video rather than a GIF.
                    final Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
                    intent.putExtra("shareUri", shareUri.toString());
                    intent.putExtra("isVideo", true);
                    intent.putExtra("isFrom", false);
                    intent.putExtra("isGif", false);
                    intent.putExtra("imagePosition", 0);
                    startActivity(intent);
                    // The song choice is cleared before finishing, so a later session does not
                    // start with it.
                    SelectionState.audioPath = "";
                    SelectionState.audioEnabled = false;
                    finish();
                } else {
                    if (progressDialog2 != null && progressDialog2.isShowing()) {
                        progressDialog2.dismiss();
                    }
                    // On failure, the temporary frames, audio and video files are removed in the
                    // background.
                    startBackgroundLoad();
                    Toast.makeText(getApplicationContext(), "something went wrong,pls try again", Toast.LENGTH_SHORT).show();
                    return;
                }

            }
        });
    }

    /**
     * Reads only the image bounds and fits the longer side to screenWidth while keeping the aspect
     * ratio. With screenWidth 1080, a 4000 by 3000 photo gives 1080 by 810 and a 3000 by 4000
     * photo gives 810 by 1080. The width goes to currentColorIndex and the height to currentSpeed
     * for loadImage.
     */
    private void computeFrameSize(String photoPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoPath, options);

        float photoWidth = options.outWidth;
        float photoHeight = options.outHeight;

        float desiredWidth = 0;
        float desiredHeight = 0;

        float aspectRatio = photoWidth / photoHeight;
        // A square image has ratio 1, takes the else branch and gets screenWidth on both sides.
        if (aspectRatio > 1) {
            desiredWidth = screenWidth;
            desiredHeight = (float) (screenWidth / aspectRatio);
        } else {
            desiredHeight = screenWidth;
            desiredWidth = (float) (screenWidth * aspectRatio);
        }
        currentColorIndex = (int) desiredWidth;
        currentSpeed = (int) desiredHeight;
    }


    /**
     * Sets the container height to the banner height before loading; with no size from the ads
     * manager the container is hidden instead.
     */
    private void loadBannerAd() {
        AdSize adSize = EditPhotosVideosApplication.getInstance().getAdsManager().getBannerAdSize();
        if (adSize != null) {
            ViewGroup.LayoutParams layoutParams = adContainer.getLayoutParams();
            layoutParams.height = adSize.getHeightInPixels(getApplicationContext());
            adContainer.setLayoutParams(layoutParams);
            adView = new AdView(getApplicationContext());
            adView.setAdUnitId(getString(R.string.banner_id));
            adView.setAdSize(adSize);
            adView.setAdListener(new PreviewBannerAdListener(this));
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the bytes of each existing file in sourceFiles, in list order, into dest in 1 KB
     * chunks. dest is truncated first, missing files are skipped, and a file listed twice is
     * written twice, which createAudioClip relies on to loop one clip.
     */
    private void concatFiles(File dest, List<File> sourceFiles) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(dest);
            FileInputStream main;

            try {
                main = new FileInputStream(dest);
            } catch (IOException e) {
                Log.e("GABBARSINGH 222", e.getMessage());
                try {
                    e.printStackTrace();
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                } catch (Throwable t) {
                    Log.e("GABBARSINGH 333", t.getMessage());
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                        t.printStackTrace();
                    }
                    t.printStackTrace();
                }
                return;
            } catch (Throwable t) {
                Log.e("GABBARSINGH 444", t.getMessage());
                fos.flush();
                fos.close();
                t.printStackTrace();
                return;
            }

            try {
                for (File next : sourceFiles) {
                    if (next.exists()) {
                        FileInputStream fis = new FileInputStream(next);
                        SequenceInputStream sis = new SequenceInputStream(main, fis);
                        int temp;
                        byte[] buffer = new byte[1024];
                        while ((temp = fis.read(buffer)) != -1) {
                            fos.write(buffer, 0, temp);
                        }
                        fis.close();
                        sis.close();
                    }
                }
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("GABBARSINGH 111", e.getMessage());
                    return;
                }
                main.close();
            } catch (Throwable t) {
                // failures while copying are dropped silently
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            Log.e("GABBARSINGH 555", ioe.getMessage());
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Decodes a drawable at 1/inputSameple of its size. Each OutOfMemoryError retries with the
     * factor raised by 2, so 2, then 4, then 6; any other exception returns null.
     */
    private Bitmap decodeSampledResource(int inputSameple, int id) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = inputSameple;
            return BitmapFactory.decodeResource(getResources(), id, options);
        } catch (OutOfMemoryError e) {
            inputSameple += 2;
            return decodeSampledResource(inputSameple, id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Hides the sticker handles; Done calls this before the export so the handles are not
     * captured.
     */
    private void releaseStickerView() {
        if (stickerView != null) {
            stickerView.setShowControls(false);
            stickerView.refresh();
        }
    }

    // Plays the transition for the current slide: shows its image on the front view, animates it in
    // with the selected effect and, when that ends, animates the back view out and schedules the next slide.
    private void playTransition(String selectedEffect) {
        File imageFile;
        try {
            String imagePath = imagePaths[this.frameIndex];
            imageFile = new File(imagePath + "");

            // isMuted acts as a one-shot request: the next call starts effectPrepareThread once
            // and clears the flag. A Thread object can be started only once, so
            // showProgressDialog makes a new one for each export.
            if(isMuted){
                effectPrepareThread.start();
                isMuted = false;
            }

            // A missing file advances nothing and posts nothing, so the run stops on that slide.
            if (imageFile.exists() ){
                // The size must be computed before loadImage. This method already runs on the UI
                // thread, so runOnUiThread below runs its block at once, after the size is set.
                computeFrameSize(imageFile.getAbsolutePath());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loadImage(frontImage, imageFile.getAbsolutePath());

                        } catch (OutOfMemoryError e) {
                            Toast.makeText(VideoMakerPreviewActivity.this, "Picture too large", Toast.LENGTH_SHORT).show();
                        } catch (
                                Exception e) {
                            Toast.makeText(VideoMakerPreviewActivity.this, "load animation", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // Each case increments frameIndex and plays an entry animation on frontImage for
                // slideDuration. Its end listener posts the next step, stops everything after the
                // last slide, and plays an exit animation of the same image on backImage.
                switch (selectedEffect) {
                    // No list item carries the label none; this case advances and posts the next
                    // step without any animation.
                    case "none":
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                frameIndex++;
                                if (frameIndex ==imagePaths.length){
                                    placeholderView.setVisibility(View.VISIBLE);

                                    SelectionState.audioChanged=false;
                                    if (mediaPlayer != null) {
                                        mediaPlayer.pause();
                                    }
                                    handler.removeCallbacks(playbackThread);
                                    handler.removeCallbacks(effectPrepareThread);
                                    if (isSaved) {
                                        encodeSlideshowVideo();
                                    }
                                }
                                handler.postDelayed(playbackThread, delaySeconds * 1000);

                            }
                        });
                        break;
                    case "Bounce":
                        frameIndex++;
                        placeholderView.setVisibility(View.INVISIBLE);

                        // pivot(Float.MAX_VALUE, Float.MAX_VALUE) is passed for Bounce, Fade,
                        // Zoom, Rotate, Flip, Slide and Random; the remaining cases leave the
                        // pivot unset. Bounce uses BounceIn to enter and RollOut to leave.
                        entryAnimation = YoYo.with(Techniques.BounceIn).duration((long) slideDuration).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    // The next step is posted first and removed again when this
                                    // was the last slide, so the chain stops there. With
                                    // delaySeconds at 0, the next slide's entry starts while this
                                    // slide's exit plays on the back view.
                                    handler.postDelayed(playbackThread, delaySeconds * 1000);
                                    if (frameIndex == imagePaths.length) {
                                        placeholderView.setVisibility(View.VISIBLE);
                                        SelectionState.audioChanged = false;

                                        if (mediaPlayer != null) {
                                            mediaPlayer.pause();
                                        }
                                        handler.removeCallbacks(playbackThread);
                                        handler.removeCallbacks(effectPrepareThread);
                                        // Only an export run encodes, and only after the capture
                                        // loop has been removed, so no frame is written during the
                                        // encode.
                                        if (isSaved) {
                                            encodeSlideshowVideo();
                                        }
                                    }
                                    // The back view gets the same image as the front one, so the
                                    // exit plays over the slide just shown.
                                    loadImage(backImage, imageFile.getAbsolutePath());
                                    // The exit starts after delaySeconds * 800 ms, which is 0
                                    // while delaySeconds stays 0.
                                    exitAnimation = YoYo.with(Techniques.RollOut).duration((long) slideDuration).delay(delaySeconds*800).interpolate(new AccelerateDecelerateInterpolator()).withListener(new EmptyAnimatorListener()).playOn(backImage);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }

                                class EmptyAnimatorListener implements Animator.AnimatorListener {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                }
                            }).

                            playOn(frontImage);
                        break;

                    case "Fade":
                        frameIndex++;
                        placeholderView.setVisibility(View.INVISIBLE);

                        // Fade waits 500 ms before its entry starts, so each Fade slide takes
                        // slideDuration plus half a second.
                        entryAnimation = YoYo.with(Techniques.FadeIn).pivot(Float.MAX_VALUE, Float.MAX_VALUE).duration((long) slideDuration).delay(500).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                handler.postDelayed(playbackThread, delaySeconds * 1000);
                                if (frameIndex == imagePaths.length) {
                                    placeholderView.setVisibility(View.VISIBLE);
                                    SelectionState.audioChanged = false;
                                    if (mediaPlayer != null) {
                                        mediaPlayer.pause();
                                    }
                                    handler.removeCallbacks(playbackThread);
                                    handler.removeCallbacks(effectPrepareThread);
                                    if (isSaved) {
                                        encodeSlideshowVideo();
                                    }
                                }
                                loadImage(backImage, imageFile.getAbsolutePath());
                                exitAnimation = YoYo.with(Techniques.FadeOut).duration((long) slideDuration).delay(delaySeconds*800).interpolate(new AccelerateDecelerateInterpolator()).withListener(new EmptyAnimatorListener()).playOn(backImage);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }

                            class EmptyAnimatorListener implements Animator.AnimatorListener {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            }
                        }).

                                playOn(frontImage);
                        break;
                    case "Zoom":
                        frameIndex++;
                        placeholderView.setVisibility(View.INVISIBLE);

                        // Zoom enters with ZoomIn and leaves with ZoomOutDown.
                        entryAnimation = YoYo.with(Techniques.ZoomIn).duration((long) slideDuration).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    handler.postDelayed(playbackThread, delaySeconds * 1000);
                                    if (frameIndex == imagePaths.length) {
                                        placeholderView.setVisibility(View.VISIBLE);
                                        SelectionState.audioChanged = false;
                                        if (mediaPlayer != null) {
                                            mediaPlayer.pause();
                                        }
                                        handler.removeCallbacks(playbackThread);
                                        handler.removeCallbacks(effectPrepareThread);
                                        if (isSaved) {
                                            encodeSlideshowVideo();
                                        }
                                    }
                                    loadImage(backImage, imageFile.getAbsolutePath());
                                    exitAnimation = YoYo.with(Techniques.ZoomOutDown).duration((long) slideDuration).delay(delaySeconds*800).interpolate(new AccelerateDecelerateInterpolator()).withListener(new EmptyAnimatorListener()).playOn(backImage);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }

                                class EmptyAnimatorListener implements Animator.AnimatorListener {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                }
                            }).

                                playOn(frontImage);
                        break;
                    case "Rotate":
                        frameIndex++;
                        placeholderView.setVisibility(View.INVISIBLE);

                        // Rotate pairs RotateInUpLeft on the front view with RotateOutDownRight on
                        // the back view.
                        entryAnimation = YoYo.with(Techniques.RotateInUpLeft).pivot(Float.MAX_VALUE, Float.MAX_VALUE).duration((long) slideDuration).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    handler.postDelayed(playbackThread, delaySeconds * 1000);
                                    if (frameIndex == imagePaths.length) {
                                        placeholderView.setVisibility(View.VISIBLE);
                                        SelectionState.audioChanged = false;
                                        if (mediaPlayer != null) {
                                            mediaPlayer.pause();
                                        }
                                        handler.removeCallbacks(playbackThread);
                                        handler.removeCallbacks(effectPrepareThread);
                                        if (isSaved) {
                                            encodeSlideshowVideo();
                                        }
                                    }
                                    loadImage(backImage, imageFile.getAbsolutePath());
                                    exitAnimation = YoYo.with(Techniques.RotateOutDownRight).duration((long) slideDuration).delay(delaySeconds*800).interpolate(new AccelerateDecelerateInterpolator()).withListener(new EmptyAnimatorListener()).playOn(backImage);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }

                                class EmptyAnimatorListener implements Animator.AnimatorListener {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                }
                            }).

                                playOn(frontImage);

                        break;
                    case "Flip":
                        frameIndex++;
                        placeholderView.setVisibility(View.INVISIBLE);

                        // Flip enters with FlipInX and leaves with FlipOutY.
                        entryAnimation = YoYo.with(Techniques.FlipInX).pivot(Float.MAX_VALUE, Float.MAX_VALUE).duration((long) slideDuration).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    handler.postDelayed(playbackThread, delaySeconds * 1000);
                                    if (frameIndex == imagePaths.length) {
                                        placeholderView.setVisibility(View.VISIBLE);
                                        SelectionState.audioChanged = false;
                                        if (mediaPlayer != null) {
                                            mediaPlayer.pause();
                                        }
                                        handler.removeCallbacks(playbackThread);
                                        handler.removeCallbacks(effectPrepareThread);
                                        if (isSaved) {
                                            encodeSlideshowVideo();
                                        }
                                    }
                                    loadImage(backImage, imageFile.getAbsolutePath());
                                    exitAnimation = YoYo.with(Techniques.FlipOutY).duration((long) slideDuration).delay(delaySeconds*800).interpolate(new AccelerateDecelerateInterpolator()).withListener(new EmptyAnimatorListener()).playOn(backImage);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }

                                class EmptyAnimatorListener implements Animator.AnimatorListener {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                }
                            }).

                                playOn(frontImage);
                        break;

                    case "Slide": {
                        // nextInt throws IllegalArgumentException when exitTechniques is
                        // empty. That happens before frameIndex++, so the outer catch leaves the
                        // index unchanged and no next slide is posted. A fresh Random is made on
                        // each call; the choice is uniform over the array.
                        int techniqueIndex = new Random().nextInt(exitTechniques.length);
                        frameIndex++;
                        placeholderView.setVisibility(View.INVISIBLE);
                        // The entry comes from exitTechniques; the exit is always
                        // SlideOutRight.
                        entryAnimation = YoYo.with(exitTechniques[techniqueIndex]).duration((long) slideDuration).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    handler.postDelayed(playbackThread, delaySeconds * 1000);
                                    if (frameIndex == imagePaths.length) {
                                        SelectionState.audioChanged = false;
                                        placeholderView.setVisibility(View.VISIBLE);
                                        if (mediaPlayer != null) {
                                            mediaPlayer.pause();
                                        }
                                        handler.removeCallbacks(playbackThread);
                                        handler.removeCallbacks(effectPrepareThread);
                                        if (isSaved) {
                                            encodeSlideshowVideo();
                                        }
                                    }
                                    loadImage(backImage, imageFile.getAbsolutePath());
                                    // Slide is the only case whose exit delay factor is 900 rather
                                    // than 800.
                                    exitAnimation = YoYo.with(Techniques.SlideOutRight).duration((long) slideDuration).delay(delaySeconds*900).interpolate(new AccelerateDecelerateInterpolator()).withListener(new EmptyAnimatorListener()).playOn(backImage);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }

                                class EmptyAnimatorListener implements Animator.AnimatorListener {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                }
                            }).

                                playOn(frontImage);
                        break;
                    }

                    case "Random": {
                        // One of the seven entryTechniques is picked per slide, with a 500 ms
                        // start delay like Fade; the exit is always RollOut.
                        int techniqueIndex = new Random().nextInt(entryTechniques.length);
                        frameIndex++;
                        placeholderView.setVisibility(View.INVISIBLE);
                        entryAnimation = YoYo.with(entryTechniques[techniqueIndex]).duration((long) slideDuration).delay(500).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    handler.postDelayed(playbackThread, delaySeconds * 1000);
                                    if (frameIndex == imagePaths.length) {
                                        placeholderView.setVisibility(View.VISIBLE);
                                        SelectionState.audioChanged = false;
                                        if (mediaPlayer != null) {
                                            mediaPlayer.pause();
                                        }
                                        handler.removeCallbacks(playbackThread);
                                        handler.removeCallbacks(effectPrepareThread);
                                        if (isSaved) {
                                            encodeSlideshowVideo();
                                        }
                                    }
                                    loadImage(backImage, imageFile.getAbsolutePath());
                                    exitAnimation = YoYo.with(Techniques.RollOut).duration((long) slideDuration).delay(delaySeconds*800).interpolate(new AccelerateDecelerateInterpolator()).withListener(new EmptyAnimatorListener()).playOn(backImage);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }

                                class EmptyAnimatorListener implements Animator.AnimatorListener {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                }
                            }).

                                playOn(frontImage);
                        break;
                    }

                    case "Rolling":
                        frameIndex++;
                        placeholderView.setVisibility(View.INVISIBLE);
                        // Rolling and the numbered effects set no pivot and no start delay.
                        entryAnimation = YoYo.with(Techniques.RollIn).duration((long) slideDuration).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    handler.postDelayed(playbackThread, delaySeconds * 1000);
                                    if (frameIndex == imagePaths.length) {
                                        SelectionState.audioChanged = false;
                                        placeholderView.setVisibility(View.VISIBLE);
                                        if (mediaPlayer != null) {
                                            mediaPlayer.pause();
                                        }
                                        handler.removeCallbacks(playbackThread);
                                        handler.removeCallbacks(effectPrepareThread);
                                        if (isSaved) {
                                            encodeSlideshowVideo();
                                        }
                                    }
                                    loadImage(backImage, imageFile.getAbsolutePath());
                                    exitAnimation = YoYo.with(Techniques.RollOut).duration((long) slideDuration).delay(delaySeconds*800).interpolate(new AccelerateDecelerateInterpolator()).withListener(new EmptyAnimatorListener()).playOn(backImage);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }

                                class EmptyAnimatorListener implements Animator.AnimatorListener {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                }
                            }).

                                playOn(frontImage);
                        break;
                    case "first":
                        frameIndex++;
                        placeholderView.setVisibility(View.INVISIBLE);
                        // first and all later numbered effects leave with RollOut, except seventh,
                        // which uses Hinge, and tenth, which uses TakingOff.
                        entryAnimation = YoYo.with(Techniques.Wave).duration((long) slideDuration).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    handler.postDelayed(playbackThread, delaySeconds * 1000);
                                    if (frameIndex == imagePaths.length) {
                                        SelectionState.audioChanged = false;
                                        placeholderView.setVisibility(View.VISIBLE);
                                        if (mediaPlayer != null) {
                                            mediaPlayer.pause();
                                        }
                                        handler.removeCallbacks(playbackThread);
                                        handler.removeCallbacks(effectPrepareThread);
                                        if (isSaved) {
                                            encodeSlideshowVideo();
                                        }
                                    }
                                    loadImage(backImage, imageFile.getAbsolutePath());
                                    exitAnimation = YoYo.with(Techniques.RollOut).duration((long) slideDuration).delay(delaySeconds*800).interpolate(new AccelerateDecelerateInterpolator()).withListener(new EmptyAnimatorListener()).playOn(backImage);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }

                                class EmptyAnimatorListener implements Animator.AnimatorListener {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                }
                            }).

                                playOn(frontImage);
                        break;
                    case "second":

                        frameIndex++;
                        placeholderView.setVisibility(View.INVISIBLE);

                        entryAnimation = YoYo.with(Techniques.StandUp).duration((long) slideDuration).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    handler.postDelayed(playbackThread, delaySeconds * 1000);
                                    if (frameIndex == imagePaths.length) {
                                        placeholderView.setVisibility(View.VISIBLE);
                                        SelectionState.audioChanged = false;
                                        if (mediaPlayer != null) {
                                            mediaPlayer.pause();
                                        }
                                        handler.removeCallbacks(playbackThread);
                                        handler.removeCallbacks(effectPrepareThread);
                                        if (isSaved) {
                                            encodeSlideshowVideo();
                                        }
                                    }
                                    loadImage(backImage, imageFile.getAbsolutePath());
                                    exitAnimation = YoYo.with(Techniques.RollOut).duration((long) slideDuration).delay(delaySeconds*800).interpolate(new AccelerateDecelerateInterpolator()).withListener(new EmptyAnimatorListener()).playOn(backImage);

                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }

                                class EmptyAnimatorListener implements Animator.AnimatorListener {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                }
                            }).

                                playOn(frontImage);
                        break;
                    case "third":
                        frameIndex++;
                        placeholderView.setVisibility(View.INVISIBLE);
                        entryAnimation = YoYo.with(Techniques.Tada).duration((long) slideDuration).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    handler.postDelayed(playbackThread, delaySeconds * 1000);
                                    if (frameIndex == imagePaths.length) {
                                        SelectionState.audioChanged = false;
                                        placeholderView.setVisibility(View.VISIBLE);
                                        if (mediaPlayer != null) {
                                            mediaPlayer.pause();
                                        }
                                        handler.removeCallbacks(playbackThread);
                                        handler.removeCallbacks(effectPrepareThread);
                                        if (isSaved) {
                                            encodeSlideshowVideo();
                                        }
                                    }
                                    loadImage(backImage, imageFile.getAbsolutePath());
                                    exitAnimation = YoYo.with(Techniques.RollOut).duration((long) slideDuration).delay(delaySeconds*800).interpolate(new AccelerateDecelerateInterpolator()).withListener(new EmptyAnimatorListener()).playOn(backImage);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }

                                class EmptyAnimatorListener implements Animator.AnimatorListener {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                }
                            }).

                                playOn(frontImage);
                        break;

                    case "fourth":
                        frameIndex++;
                        placeholderView.setVisibility(View.INVISIBLE);
                        entryAnimation = YoYo.with(Techniques.Wobble).duration((long) slideDuration).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    handler.postDelayed(playbackThread, delaySeconds * 1000);
                                    if (frameIndex == imagePaths.length) {
                                        SelectionState.audioChanged = false;
                                        placeholderView.setVisibility(View.VISIBLE);
                                        if (mediaPlayer != null) {
                                            mediaPlayer.pause();
                                        }
                                        handler.removeCallbacks(playbackThread);
                                        handler.removeCallbacks(effectPrepareThread);
                                        if (isSaved) {
                                            encodeSlideshowVideo();
                                        }
                                    }
                                    loadImage(backImage, imageFile.getAbsolutePath());
                                    exitAnimation = YoYo.with(Techniques.RollOut).duration((long) slideDuration).delay(delaySeconds*800).interpolate(new AccelerateDecelerateInterpolator()).withListener(new EmptyAnimatorListener()).playOn(backImage);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }

                                class EmptyAnimatorListener implements Animator.AnimatorListener {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                }
                            }).

                                playOn(frontImage);
                        break;

                    case "fifth":
                        frameIndex++;
                        placeholderView.setVisibility(View.INVISIBLE);
                        entryAnimation = YoYo.with(Techniques.Swing).duration((long) slideDuration).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    handler.postDelayed(playbackThread, delaySeconds * 1000);
                                    if (frameIndex == imagePaths.length) {
                                        SelectionState.audioChanged = false;
                                        placeholderView.setVisibility(View.VISIBLE);
                                        if (mediaPlayer != null) {
                                            mediaPlayer.pause();
                                        }
                                        handler.removeCallbacks(playbackThread);
                                        handler.removeCallbacks(effectPrepareThread);
                                        if (isSaved) {
                                            encodeSlideshowVideo();
                                        }
                                    }
                                    loadImage(backImage, imageFile.getAbsolutePath());
                                    exitAnimation = YoYo.with(Techniques.RollOut).duration((long) slideDuration).delay(delaySeconds*800).interpolate(new AccelerateDecelerateInterpolator()).withListener(new EmptyAnimatorListener()).playOn(backImage);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }

                                class EmptyAnimatorListener implements Animator.AnimatorListener {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                }
                            }).

                                playOn(frontImage);
                        break;

                    case "sixth":
                        frameIndex++;
                        placeholderView.setVisibility(View.INVISIBLE);
                        entryAnimation = YoYo.with(Techniques.RubberBand).duration((long) slideDuration).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    handler.postDelayed(playbackThread, delaySeconds * 1000);
                                    if (frameIndex == imagePaths.length) {
                                        SelectionState.audioChanged = false;
                                        placeholderView.setVisibility(View.VISIBLE);
                                        if (mediaPlayer != null) {
                                            mediaPlayer.pause();
                                        }
                                        handler.removeCallbacks(playbackThread);
                                        handler.removeCallbacks(effectPrepareThread);
                                        if (isSaved) {
                                            encodeSlideshowVideo();
                                        }
                                    }
                                    loadImage(backImage, imageFile.getAbsolutePath());
                                    exitAnimation = YoYo.with(Techniques.RollOut).duration((long) slideDuration).delay(delaySeconds*800).interpolate(new AccelerateDecelerateInterpolator()).withListener(new EmptyAnimatorListener()).playOn(backImage);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }

                                class EmptyAnimatorListener implements Animator.AnimatorListener {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                }
                            }).

                                playOn(frontImage);
                        break;

                    case "seventh":
                        frameIndex++;
                        placeholderView.setVisibility(View.INVISIBLE);
                        entryAnimation = YoYo.with(Techniques.Hinge).duration((long) slideDuration).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    handler.postDelayed(playbackThread, delaySeconds * 1000);
                                    if (frameIndex == imagePaths.length) {
                                        SelectionState.audioChanged = false;
                                        placeholderView.setVisibility(View.VISIBLE);
                                        if (mediaPlayer != null) {
                                            mediaPlayer.pause();
                                        }
                                        handler.removeCallbacks(playbackThread);
                                        handler.removeCallbacks(effectPrepareThread);
                                        if (isSaved) {
                                            encodeSlideshowVideo();
                                        }
                                    }
                                    loadImage(backImage, imageFile.getAbsolutePath());
                                    // seventh uses Hinge both to enter and to leave.
                                    exitAnimation = YoYo.with(Techniques.Hinge).duration((long) slideDuration).delay(delaySeconds*800).interpolate(new AccelerateDecelerateInterpolator()).withListener(new EmptyAnimatorListener()).playOn(backImage);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }

                                class EmptyAnimatorListener implements Animator.AnimatorListener {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                }
                            }).

                                playOn(frontImage);
                        break;

                    case "eight":
                        frameIndex++;
                        placeholderView.setVisibility(View.INVISIBLE);
                        entryAnimation = YoYo.with(Techniques.DropOut).duration((long) slideDuration).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    handler.postDelayed(playbackThread, delaySeconds * 1000);
                                    if (frameIndex == imagePaths.length) {
                                        SelectionState.audioChanged = false;
                                        placeholderView.setVisibility(View.VISIBLE);
                                        if (mediaPlayer != null) {
                                            mediaPlayer.pause();
                                        }
                                        handler.removeCallbacks(playbackThread);
                                        handler.removeCallbacks(effectPrepareThread);
                                        if (isSaved) {
                                            encodeSlideshowVideo();
                                        }
                                    }
                                    loadImage(backImage, imageFile.getAbsolutePath());
                                    exitAnimation = YoYo.with(Techniques.RollOut).duration((long) slideDuration).delay(delaySeconds*800).interpolate(new AccelerateDecelerateInterpolator()).withListener(new EmptyAnimatorListener()).playOn(backImage);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }

                                class EmptyAnimatorListener implements Animator.AnimatorListener {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                }
                            }).

                                playOn(frontImage);
                        break;
                    case "ninth":
                        frameIndex++;
                        placeholderView.setVisibility(View.INVISIBLE);
                        entryAnimation = YoYo.with(Techniques.Flash).duration((long) slideDuration).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    handler.postDelayed(playbackThread, delaySeconds * 1000);
                                    if (frameIndex == imagePaths.length) {
                                        SelectionState.audioChanged = false;
                                        placeholderView.setVisibility(View.VISIBLE);
                                        if (mediaPlayer != null) {
                                            mediaPlayer.pause();
                                        }
                                        handler.removeCallbacks(playbackThread);
                                        handler.removeCallbacks(effectPrepareThread);
                                        if (isSaved) {
                                            encodeSlideshowVideo();
                                        }
                                    }
                                    loadImage(backImage, imageFile.getAbsolutePath());
                                    exitAnimation = YoYo.with(Techniques.RollOut).duration((long) slideDuration).delay(delaySeconds*800).interpolate(new AccelerateDecelerateInterpolator()).withListener(new EmptyAnimatorListener()).playOn(backImage);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }

                                class EmptyAnimatorListener implements Animator.AnimatorListener {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                }
                            }).

                                playOn(frontImage);
                        break;
                    case "tenth":
                        frameIndex++;
                        placeholderView.setVisibility(View.INVISIBLE);
                        entryAnimation = YoYo.with(Techniques.Landing).duration((long) slideDuration).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    handler.postDelayed(playbackThread, delaySeconds * 1000);
                                    if (frameIndex == imagePaths.length) {
                                        SelectionState.audioChanged = false;
                                        placeholderView.setVisibility(View.VISIBLE);
                                        if (mediaPlayer != null) {
                                            mediaPlayer.pause();
                                        }
                                        handler.removeCallbacks(playbackThread);
                                        handler.removeCallbacks(effectPrepareThread);
                                        if (isSaved) {
                                            encodeSlideshowVideo();
                                        }
                                    }
                                    loadImage(backImage, imageFile.getAbsolutePath());
                                    // tenth pairs Landing on the way in with TakingOff on the way
                                    // out.
                                    exitAnimation = YoYo.with(Techniques.TakingOff).duration((long) slideDuration).delay(delaySeconds*800).interpolate(new AccelerateDecelerateInterpolator()).withListener(new EmptyAnimatorListener()).playOn(backImage);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }

                                class EmptyAnimatorListener implements Animator.AnimatorListener {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                }
                            }).

                                playOn(frontImage);
                        break;

                }
            }
        }catch(
                Exception e)

        {
            // These failures all arrive before frameIndex is advanced: an index past the end, an
            // empty technique pool or a null effect name.
            // The step is then dropped with nothing posted to the handler, so the show halts
            // silently apart from the stack trace.
            e.printStackTrace();
        }

    }

    /**
     * position indexes fontFileNames, and the typeface is loaded from the app assets under fonts/.
     */
    @Override
    public void onFontSelected(int position) {
        textInput.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontFileNames[position]));
    }

    /**
     * Position 0 opens a colour picker seeded with strokeColor. Any other position sets
     * backgroundResIds[position] as the background, falling back to a half-size decoded bitmap
     * after an OutOfMemoryError.
     */
    @Override
    public void onBackgroundSelected(int position, ImageView imageView) {
        if (position == 0) {

            colorPicker = new ColorPicker(this, this.getApplicationContext(), this.strokeColor, true, new ColorPicker.ColorListener() {

                @Override
                public void onColorPicked(ColorPicker picker, int color) {

                    // The picked colour is kept so the picker starts from it the next time.
                    VideoMakerPreviewActivity.this.strokeColor = color;
                    VideoMakerPreviewActivity.this.backgroundImage.setBackgroundColor(color);
                    VideoMakerPreviewActivity.this.colorPicker.hidePicker();
                }

            });

            colorPicker.showPicker();

        } else {
            try {

                backgroundImage.setBackgroundResource(backgroundResIds[position]);
            } catch (OutOfMemoryError error) {
                Bitmap decodeSampledResource = decodeSampledResource(2, backgroundResIds[position]);

                // The fallback bitmap is set as the image of the view, not as its background.
                backgroundImage.setImageBitmap(decodeSampledResource);
                error.printStackTrace();
            }
        }
    }

    /**
     * Position 0 clears the frame overlay; any other position decodes borderResIds[position] at
     * full size.
     */
    @Override
    public void onBorderSelected(int position, ImageView imageView) {
        if (position == 0) {
            frameImage.setImageBitmap(null);
        } else {

            Bitmap decodeSB = BitmapFactory.decodeResource(getResources(), borderResIds[position]);
            frameImage.setImageBitmap(decodeSB);

        }
    }


    /**
     * Loads the file into imageView resized to the size from the last computeFrameSize call, and
     * remembers the view so onDestroy can release it.
     */
    public void loadImage(ImageView imageView, String path) {
        backgroundView = imageView;
        Picasso.with(getApplicationContext())
                .load(new File(path))
                .resize(currentColorIndex, currentSpeed)
                .into(imageView);
    }

    /**
     * Copies the file at sourcePath into the MediaStore video collection and returns its content
     * Uri, or null on any failure. It reads outputName, so encodeSlideshowVideo must have set it
     * first.
     */
    public Uri saveVideoToMediaStore(Context context, String sourcePath, File destinationDir) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            File sourceFile = new File(sourcePath);

            // From API 30 the row is inserted with relative_path and is_pending 1 while the bytes
            // are copied, then is_pending is set to 0. Before that, the absolute destination path
            // is given in _data.
            if (Build.VERSION.SDK_INT >= 30) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("_display_name", outputName);
                contentValues.put("date_added", Long.valueOf(System.currentTimeMillis()));
                contentValues.put("mime_type", "video/mp4");
                contentValues.put("date_modified", Long.valueOf(System.currentTimeMillis()));
                // Example: Movies/<folder> is stored as Movies/<folder>/.
                contentValues.put("relative_path", destinationDir + File.separator);
                contentValues.put("is_pending", 1);
                Uri uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);

                try {
                    InputStream inputStream = new FileInputStream(sourceFile);
                    OutputStream outputStream = contentResolver.openOutputStream(uri);
                    byte[] buffer = new byte[1024];
                    // Copies in 1 KB chunks until read returns 0 or -1.
                    while (true) {
                        int bytesRead = inputStream.read(buffer);
                        if (bytesRead <= 0) {
                            break;
                        }
                        outputStream.write(buffer, 0, bytesRead);
                    }
                    contentValues.clear();
                    contentValues.put("is_pending", 0);
                    contentResolver.update(uri, contentValues, null, null);
                    inputStream.close();
                    outputStream.flush();
                    outputStream.close();
                    new FileScanner(context, uri.toString());
                    return uri;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                File destinationFile = new File(destinationDir, outputName);
                ContentValues contentValues = new ContentValues();
                contentValues.put("_data", destinationFile.getAbsolutePath());
                contentValues.put("_display_name", outputName);
                contentValues.put("date_added", Long.valueOf(System.currentTimeMillis()));
                contentValues.put("mime_type", "video/mp4");
                contentValues.put("date_modified", Long.valueOf(System.currentTimeMillis()));
                Uri insertedUri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);

                try {
                    InputStream inputStream = new FileInputStream(sourceFile);
                    OutputStream outputStream = contentResolver.openOutputStream(insertedUri);
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int bytesRead = inputStream.read(buffer);
                        if (bytesRead <= 0) {
                            break;
                        }
                        outputStream.write(buffer, 0, bytesRead);
                    }

                    // The same values are written again once the copy has finished.
                    contentResolver.update(insertedUri, contentValues, null, null);
                    inputStream.close();
                    outputStream.flush();
                    outputStream.close();
                    new FileScanner(context, insertedUri.toString());
                    return insertedUri;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the FFmpeg command for the captured frames and starts it; the output goes to the
     * cached video folder as Video_<millis>.mp4.
     */
    public void encodeSlideshowVideo() {
        try {
            outputName = "Video_" + System.currentTimeMillis() + ".mp4";
            File outputDir = new File(StorageUtils.getCachedDirectory(getApplicationContext()) + File.separator + "Edit Photos And Videos/video");
            if (!outputDir.exists()) {
                outputDir.mkdirs();
            }
            File outputFile = new File(outputDir, outputName);
            outputPath = outputFile.getAbsolutePath();
            String[] commands;

            // -r 10 before the input reads image0.jpg, image1.jpg and so on at 10 frames per
            // second, matching the 100 ms capture interval, so 60 frames give 6 seconds. With
            // audio, the looped clip is the second input, and -shortest ends the file with the
            // shorter stream.
            if (SelectionState.audioEnabled) {
                commands = new String[]{
                        "-y", "-r", 10 + "",
                        "-i", StorageUtils.getCachedDirectory(getApplicationContext()) + File.separator + "Edit Photos And Videos" + File.separator + "images" + File.separator + "image%d.jpg",
                        "-i", createAudioClip().getAbsolutePath(),
                        "-strict", "experimental",
                        "-vcodec", "libx264", "-preset", "ultrafast", "-crf", 25 + "",
                        "-shortest", outputFile.getAbsolutePath()
                };
            } else {
                // Without audio, only the image sequence is encoded.
                commands = new String[]{
                        "-y", "-r", 10 + "",
                        "-i", StorageUtils.getCachedDirectory(getApplicationContext()) + File.separator + "Edit Photos And Videos" + File.separator + "images" + File.separator + "image%d.jpg",
                        "-strict", "experimental",
                        "-vcodec", "libx264", "-preset", "ultrafast", "-crf", 25 + "",
                        "-shortest", outputFile.getAbsolutePath()
                };
            }


            MediaScannerConnection.scanFile(VideoMakerPreviewActivity.this, new String[]{outputPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });
            // Each argument is logged under the Command tag.
            for (String command : commands) {
                Log.e("Command", command);
            }

            executeFfmpegCommand(commands);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cuts the song to the trim range and repeats the cut enough times to cover the slideshow. If
     * the song cannot be read or cut, the untrimmed source file is returned instead.
     */
    @SuppressLint({"SimpleDateFormat"})
    public File createAudioClip() {
        try {
            AudioFile mp3Media = AudioFile.create(SelectionState.audioPath, new AudioFile.ProgressListener() {
                @Override
                public boolean onProgress(double progress) {
                    return true;
                }
            });

            int i = 0;
            int channels = mp3Media != null ? mp3Media.getChannels() : 0;
            int sampleRate = mp3Media != null ? mp3Media.getSampleRate() : 0;
            // The trim bounds in seconds are converted using the channel count and sample rate;
            // writeFile gets the start and the span between start and end.
            int startTimeInMs = AudioUtils.secondsToFrames(SelectionState.trimStart, channels, sampleRate);
            int endTimeInMs = AudioUtils.secondsToFrames(SelectionState.trimEnd, channels, sampleRate);
            String extension = PathHelper.getExtension(SelectionState.audioPath);
            File cutFile = mp3Media != null ? mp3Media.writeFile(new File(StorageUtils.getCachedDirectory(getApplicationContext()) + File.separator + "Edit Photos And Videos" + File.separator + "audios" + File.separator + "myaudio_" + new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date()) + "." + extension), startTimeInMs, endTimeInMs - startTimeInMs) : null;

            if (cutFile != null && !cutFile.equals("")) {

                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                Uri parse = Uri.parse(cutFile.getAbsolutePath());
                if (parse == null) {
                    return new File(SelectionState.audioPath);
                }
                // The cut file's length is read back and converted from milliseconds to whole
                // seconds; 8400 ms gives 8.
                mediaMetadataRetriever.setDataSource(this, parse);
                long duration = Long.parseLong(mediaMetadataRetriever.extractMetadata(9));
                mediaMetadataRetriever.release();
                long seconds = TimeUnit.MILLISECONDS.toSeconds(duration);
                int frame;
                // frame estimates the show length in seconds as images times (slide seconds + 1);
                // 5 images at 3000 ms give 20. Any duration other than 1000 to 4000 ms uses a
                // factor of 6.
                if (slideDuration == 1000.0f) {
                    frame = images.size() * 2;
                } else if (slideDuration == 2000.0f) {
                    frame = images.size() * 3;
                } else if (slideDuration == 3000.0f) {
                    frame = images.size() * 4;
                } else if (slideDuration == 4000.0f) {
                    frame = images.size() * 5;
                } else {
                    frame = images.size() * 6;
                }


                int repeatCount;
                // repeatCount is frame divided by the clip length in whole seconds, rounded down;
                // a clip under 1 second uses 1. With frame 20 and an 8-second clip, it is 2.
                if (seconds != 0L) {
                    repeatCount = (int) ((long) frame / seconds);
                } else {
                    repeatCount = 1;
                }
                List<File> inputFiles = new ArrayList<>();

                // repeatCount + 1 copies are listed; 3 copies of an 8-second clip give 24 seconds
                // for a 20-second estimate.
                while (i < repeatCount + 1) {
                    inputFiles.add(cutFile);
                    i++;
                }

                File finalAudio = new File(StorageUtils.getCachedDirectory(getApplicationContext()) + File.separator + "Edit Photos And Videos" + File.separator + "audios" + File.separator + "myaudio_" + new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date()) + "." + extension);
                // The joined audio gets a new timestamped name in the same audios folder.
                concatFiles(finalAudio, inputFiles);
                return finalAudio;

            }
            return new File(SelectionState.audioPath);
        } catch (Exception e) {
            e.printStackTrace();
            // Falls back to the untrimmed source audio, so the encode still runs.
            return new File(SelectionState.audioPath);
        }
    }

    /**
     * Prepares the export run: stops the song, restores the scale type from imagePos, hides the
     * replay icon and hands over to showProgressDialog.
     */
    void resetPreviewState() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            try {
                mediaPlayer.stop();

            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
        }

        if (imagePos == 0) {
            frontImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            backImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            frontImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            backImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        if (placeholderView.getVisibility() == View.VISIBLE) {
            placeholderView.setVisibility(View.INVISIBLE);
        }

        showProgressDialog();
    }

    /**
     * Returns the current value and then increments it; from 0 it returns 0 and leaves 1.
     * CaptureTask calls it after each frame is written.
     */
    int nextCounter() {
        return currentIndex++;
    }

    /**
     * Replays the preview from the first slide and reloads the song at trimStart when audio is on.
     * It needs mediaPlayer, delayHandler and handler from setupTransitionList.
     */
    void startPlayback() {
        placeholderView.setVisibility(View.INVISIBLE);

        if (entryAnimation != null) {
            entryAnimation.stop(true);
        }
        if (exitAnimation != null) {
            exitAnimation.stop(true);
        }

        frontImage.setImageBitmap(null);
        backImage.setImageBitmap(null);
        if (SelectionState.audioEnabled) {
            if (SelectionState.audioPath != null) {

                delayHandler.postDelayed(playbackRunnable, (SelectionState.trimEnd * 1000) - (SelectionState.trimStart * 1000));
                try {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(SelectionState.audioPath);
                    mediaPlayer.setLooping(true);
                    mediaPlayer.prepare();
                    SelectionState.audioPrepared = true;
                    mediaPlayer.start();
                    mediaPlayer.seekTo(SelectionState.trimStart * 1000);
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        frameIndex = 0;
        handler.removeCallbacks(playbackThread);
        currentTransition = defaultTransition;
        handler.postDelayed(playbackThread, 1);
    }

    /**
     * Builds and shows the bottom text-entry dialog and wires its tabs, seek bars and palettes. It
     * expects inputMethodManager, stickerView, fontFileNames, colorList, effectImage and progressLabel to be set
     * already, since none of them is assigned here.
     */
    void showTextDialog() {

        progressDialog = null;
        progressDialog = new Dialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.text, null);
        progressDialog.setContentView(customView);

        progressDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        progressDialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        progressDialog.getWindow().setGravity(Gravity.BOTTOM);
        progressDialog.getWindow().setSoftInputMode(37);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setCancelable(true);
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        final RelativeLayout bottomLayout = (RelativeLayout) progressDialog.findViewById(R.id.bottom_relative);
        final RelativeLayout keyboardLayout = (RelativeLayout) progressDialog.findViewById(R.id.keyboard_layout);
        final RelativeLayout fontLayout = (RelativeLayout) progressDialog.findViewById(R.id.font_layout);
        final RelativeLayout colorLayout = (RelativeLayout) progressDialog.findViewById(R.id.color_layout);
        final RelativeLayout bgColorLayout = (RelativeLayout) progressDialog.findViewById(R.id.bg_color_layout);
        final RelativeLayout fontCardView = (RelativeLayout) progressDialog.findViewById(R.id.font_card_view);
        final RelativeLayout colorCardView = (RelativeLayout) progressDialog.findViewById(R.id.color_card_view);
        final LinearLayout shadowColorView = (LinearLayout) progressDialog.findViewById(R.id.shadow_color_view);
        final RelativeLayout textLayout = (RelativeLayout) progressDialog.findViewById(R.id.activity_my_tri_core_text);
        final RelativeLayout doneButton = (RelativeLayout) progressDialog.findViewById(R.id.done);
        RecyclerView fontRecyclerView = (RecyclerView) progressDialog.findViewById(R.id.font_recycler_view);
        RecyclerView colorsRecyclerView = (RecyclerView) progressDialog.findViewById(R.id.colors_recycle_view);
        RecyclerView shadowColorRecyclerView = (RecyclerView) progressDialog.findViewById(R.id.shadow_color_recycle_view);
        final DiscreteSeekBar seekBarIntensity = (DiscreteSeekBar) progressDialog.findViewById(R.id.seek_bar_intencity);
        DiscreteSeekBar seekBarXShadow = (DiscreteSeekBar) progressDialog.findViewById(R.id.seek_bar_x_shadow);
        DiscreteSeekBar seekBarYShadow = (DiscreteSeekBar) progressDialog.findViewById(R.id.seek_bar_y_shadow);
        // Kept in a field because the font, colour and shadow callbacks of this activity write to
        // it.
        textInput = (EditText) progressDialog.findViewById(R.id.et_text);
        textInput.requestFocus();
        seekBarIntensity.setMax(25);
        seekBarIntensity.setProgress(0);
        seekBarIntensity.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // Value 0 is stored as radius 1; values 1 to 25 are used as they are.
                if (value == 0) {
                    shadowRadius = 1;
                } else {
                    shadowRadius = value;
                }

                textInput.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });

        // progress 0..20 maps to a shadow offset of -10..10
        seekBarXShadow.setMax(20);
        seekBarXShadow.setProgress(10);
        seekBarXShadow.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // Example: value 13 gives shadowDx 3, value 4 gives -6.
                if(value==10){
                    shadowDx = 0;
                }else if(value > 10){
                    shadowDx = value-10;
                }else if(value < 10){
                    shadowDx = value-10;
                }

                textInput.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });

        seekBarYShadow.setMax(20);
        seekBarYShadow.setProgress(10);
        seekBarYShadow.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // Same mapping for the vertical offset: value 15 gives shadowDy 5.
                if(value==10){
                    shadowDy = 0;
                }else if(value > 10){
                    shadowDy = value-10;
                }else if(value < 10){
                    shadowDy = value-10;
                }

                textInput.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text only shows a hint, and the dialog stays open.
                if (textInput.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Please enter some text", Toast.LENGTH_SHORT).show();

                } else {
                    textInput.setCursorVisible(false);
                    // The sticker copies the field's shadow and typeface and the chosen textColor,
                    // so the dialog settings carry over to it.
                    TextStickerBuilder builder = new TextStickerBuilder(getApplicationContext());
                    builder.setText(textInput.getText());
                    int shadowColor = textInput.getShadowColor();
                    float dx = textInput.getShadowDx();
                    float dy = textInput.getShadowDy();
                    float radius = textInput.getShadowRadius();
                    builder.setShadowLayer(radius, dx, dy, shadowColor);
                    builder.setTypeface(textInput.getTypeface());
                    builder.setTextColor(textColor);
                    stickerView.setTextMode(true);
                    stickerView.setAlpha(textInput.getAlpha());
                    builder.resizeText();
                    stickerView.addSticker(builder);
                    stickerView.setLocked(false);
                    progressDialog.dismiss();
                }

            }
        });
        // Fonts use a 4-column grid; both palettes use 10 columns over the same colorList. Each
        // adapter also receives a tag string.
        fontRecyclerView.setLayoutManager(new GridLayoutManager(this, 4, RecyclerView.VERTICAL, false));
        fontRecyclerView.setAdapter(new OptionListAdapter(this, fontFileNames, "FONTS"));
        colorsRecyclerView.setLayoutManager(new GridLayoutManager(this, 10, RecyclerView.VERTICAL, false));
        colorsRecyclerView.setAdapter(new OptionListAdapter(this, colorList, "COLOR LIST"));
        shadowColorRecyclerView.setLayoutManager(new GridLayoutManager(this, 10, RecyclerView.VERTICAL, false));
        shadowColorRecyclerView.setAdapter(new OptionListAdapter(this, colorList, "BG LIST"));

        keyboardLayout.setBackgroundColor(Color.BLACK);
        // The tabs behave alike: the tapped tab turns black, and any other open card is hidden
        // with its tab cleared. The keyboard tab also refocuses the field and asks for the soft
        // keyboard, while the other tabs hide it.
        keyboardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fontCardView.getVisibility() == View.VISIBLE) {
                    fontLayout.setBackgroundColor(Color.TRANSPARENT);
                    fontCardView.setVisibility(View.GONE);
                } else if (colorCardView.getVisibility() == View.VISIBLE) {
                    colorLayout.setBackgroundColor(Color.TRANSPARENT);
                    colorCardView.setVisibility(View.GONE);
                }else if (shadowColorView.getVisibility() == View.VISIBLE) {
                    bgColorLayout.setBackgroundColor(Color.TRANSPARENT);
                    shadowColorView.setVisibility(View.GONE);
                }
                keyboardLayout.setBackgroundColor(Color.BLACK);
                textInput.requestFocus();
                inputMethodManager.showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        fontLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textInput.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(textLayout.getWindowToken(), 0);
                keyboardLayout.setBackgroundColor(Color.TRANSPARENT);
                if (colorCardView.getVisibility() == View.VISIBLE) {
                    colorLayout.setBackgroundColor(Color.TRANSPARENT);
                    colorCardView.setVisibility(View.GONE);
                }
                else if (shadowColorView.getVisibility() == View.VISIBLE) {
                    bgColorLayout.setBackgroundColor(Color.TRANSPARENT);
                    shadowColorView.setVisibility(View.GONE);
                }
                fontLayout.setBackgroundColor(Color.BLACK);
                fontCardView.setVisibility(View.VISIBLE);
            }
        });

        colorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textInput.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(textLayout.getWindowToken(), 0);
                keyboardLayout.setBackgroundColor(Color.TRANSPARENT);
                if (fontCardView.getVisibility() == View.VISIBLE) {
                    fontLayout.setBackgroundColor(Color.TRANSPARENT);
                    fontCardView.setVisibility(View.GONE);
                }
                else if (shadowColorView.getVisibility() == View.VISIBLE) {
                    bgColorLayout.setBackgroundColor(Color.TRANSPARENT);
                    shadowColorView.setVisibility(View.GONE);
                }
                colorLayout.setBackgroundColor(Color.BLACK);
                colorCardView.setVisibility(View.VISIBLE);
            }
        });




        bgColorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textInput.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(textLayout.getWindowToken(), 0);
                keyboardLayout.setBackgroundColor(Color.TRANSPARENT);
                if (fontCardView.getVisibility() == View.VISIBLE) {
                    fontLayout.setBackgroundColor(Color.TRANSPARENT);
                    fontCardView.setVisibility(View.GONE);
                }
                else if (colorCardView.getVisibility() == View.VISIBLE) {
                    colorLayout.setBackgroundColor(Color.TRANSPARENT);
                    colorCardView.setVisibility(View.GONE);
                }
                bgColorLayout.setBackgroundColor(Color.BLACK);
                shadowColorView.setVisibility(View.VISIBLE);
            }
        });
        // Keyboard height is the screen height minus the bottom of the visible frame; 2400 minus
        // 1500 gives 900.
        textLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                textLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = getResources().getDisplayMetrics().heightPixels;
                int keypadHeight = screenHeight - r.bottom;

                // size the bottom panel to the soft keyboard's height once it shows
                if (keypadHeight > 100) {
                    // The bottom panel is sized only while it is still invisible, so it takes the
                    // first keyboard height seen and keeps it.
                    if (bottomLayout.getVisibility() == View.INVISIBLE) {
                        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, keypadHeight);
                        bottomLayout.setLayoutParams(layoutParams);
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        textInput.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontFileNames[0]));
        textInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the field closes any open card and highlights the keyboard tab;
                // returning false lets the EditText handle the touch as usual.
                if( fontCardView.getVisibility() == View.VISIBLE) {
                    fontLayout.setBackgroundColor(Color.TRANSPARENT);
                    fontCardView.setVisibility(View.GONE);
                    keyboardLayout.setBackgroundColor(Color.BLACK);
                }
                else if( colorCardView.getVisibility() == View.VISIBLE) {
                    colorLayout.setBackgroundColor(Color.TRANSPARENT);
                    colorCardView.setVisibility(View.GONE);
                    keyboardLayout.setBackgroundColor(Color.BLACK);
                }
                else if (shadowColorView.getVisibility() == View.VISIBLE) {
                    bgColorLayout.setBackgroundColor(Color.TRANSPARENT);
                    shadowColorView.setVisibility(View.GONE);
                    keyboardLayout.setBackgroundColor(Color.BLACK);
                }
                return false;
            }
        });
        // Closing the dialog in any way greys the text tool again.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                effectImage.getDrawable().clearColorFilter();
                progressLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
            }
        });
    }


    /**
     * Starts an export run: shows a blocking progress dialog, stops the current run, then restarts
     * from slide 0 and frame 0 with isMuted and isSaved set. The first step therefore starts the
     * capture loop, and the last step encodes.
     */
    void showProgressDialog() {
        loadingLayout.setVisibility(View.VISIBLE);
        progressDialog2 = new Dialog(this);
        progressDialog2.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        progressDialog2.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        progressDialog2.setContentView(R.layout.progress_layout);
        // Not cancellable, so the run cannot be dismissed midway.
        progressDialog2.setCancelable(false);
        progressDialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(progressDialog2.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        progressDialog2.getWindow().setAttributes(layoutParams);
        // These views come from this dialog and CaptureTask uses them, so this method must run
        // before capturing starts.
        progressBar = (CircleProgressBarWithNumber) progressDialog2.findViewById(R.id.progress_id);
        overlayLayout = (RelativeLayout) progressDialog2.findViewById(R.id.round_progress);
        audioText = (TextView) progressDialog2.findViewById(R.id.audio_textview);
        if (progressDialog2 != null) {
            progressDialog2.show();
        }
        if (entryAnimation != null) {
            entryAnimation.stop(true);
        }
        if (exitAnimation != null) {
            exitAnimation.stop(true);
        }
        handler.removeCallbacks(playbackThread);
        handler.removeCallbacks(effectPrepareThread);
        placeholderView.setVisibility(View.INVISIBLE);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                backImage.setImageBitmap(null);
                frontImage.setImageBitmap(null);
            }
        });
        frameIndex = 0;
        currentIndex = 0;
        // Posted before the flags below are set, but it runs only after this method returns, so
        // playTransition sees isMuted and isSaved as true.
        handler.postDelayed(playbackThread, 0L);
        effectPrepareThread = new CaptureTask();
        isMuted = true;
        isSaved = true;

    }


    /**
     * Deletes the temporary frames, audio clips and video through TaskRunner. The task object is
     * created once and kept, so later calls do nothing.
     */
    private void startBackgroundLoad() {
        if (loadTask == null) {
            loadTask = new TaskRunner.TaskCallback<Boolean>() {
                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                public Boolean doInBackground() {
                    deleteTempImages();
                    deleteAudioCache();
                    deleteVideoFiles();
                    return Boolean.FALSE;
                }

                @Override
                public void onPostExecute(Boolean result) {
                }
            };

            TaskRunner.execute(loadTask);

        }
    }

    /**
     * Returns the smaller of two ints; when they are equal, first is returned.
     */
    private int minOf(int first, int second) {
        if (first > second) {
            return second;
        }
        return first;
    }

    // Removes every file from the cached audio folder, if that folder exists
    private void deleteAudioCache() {
        try {
            String f = StorageUtils.getCachedDirectory(getApplicationContext()) + File.separator + "Edit Photos And Videos" + File.separator + "audios" + File.separator;
            if (new File(f).exists()) {
                File dir = new File(f);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                if (dir.isDirectory()) {
                    String[] children = dir.list();
                    if (children != null) {
                        for (int i = 0; i < children.length; i++) {
                            Log.e("Delete", "" + i);
                            File file = new File(dir, children[i]);
                            // The song in use (the default one lives here) stays, so a later Done
                            // still has its audio input.
                            if (file.exists() && !file.getPath().equals(SelectionState.audioPath)) {
                                file.delete();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the work to the main thread, so playTransition always runs there, whichever thread or
     * handler runs this runnable.
     * This is posted through a Handler, not started as a thread. When it runs, it hops to the UI
     * thread and reads currentTransition at that moment, so a later selection changes what the
     * next post plays.
     */
    private class DelayedEffectRunnable implements Runnable {
        DelayedEffectRunnable() {
        }

        public void run() {
            VideoMakerPreviewActivity.this.runOnUiThread(new ApplyTransitionTask());
        }

        class ApplyTransitionTask implements Runnable {
            ApplyTransitionTask() {
            }

            public void run() {
                VideoMakerPreviewActivity.this.playTransition(VideoMakerPreviewActivity.this.currentTransition);
            }
        }
    }
}
