package com.ralrodor.newyear.fireworks.videomaker;

import android.app.Dialog;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdView;
import com.ralrodor.newyear.fireworks.DiscreteSeekBar;
import com.ralrodor.newyear.fireworks.R;
import com.ralrodor.newyear.fireworks.StorageUtils;
import com.ralrodor.newyear.fireworks.TaskRunner;
import com.ralrodor.newyear.fireworks.colorpicker.ColorPicker;
import com.ralrodor.newyear.fireworks.new_sticker_view.StickerView;
import com.ralrodor.newyear.fireworks.videomaker.Video_related.Image;

import java.io.File;
import java.util.ArrayList;

import app.themes.SelectionState;

import app.ui.OptionListAdapter;

import transition.TransitionPickerHost;

public class VideoMakerPreviewActivity extends AppCompatActivity implements View.OnClickListener,
        TransitionPickerHost.TransitionSelectListener, TransitionPickerHost.TransitionCloseListener,
        OptionListAdapter.FontSelectListener, OptionListAdapter.ColorSelectListener, OptionListAdapter.BackgroundSelectListener {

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
    private int currentIndex = 0;
    private String cachedAudioPath;
    private String defaultTransition = "Fade";
    private String currentTransition = "Fade";
    private boolean isMuted = false;
    private int frameIndex = 0;
    private ArrayList<Image> images;
    private TaskRunner.TaskCallback<Boolean> loadTask;
    private String outputName;
    private Dialog progressDialog;
    private Boolean isSaved = false;
    private boolean doneClicked;
    private int screenWidth;
    private int screenHeight;
    /**
     * Starts at -1, below any valid list index, so nothing counts as selected at first.
     */
    private int selectedPosition = -1;
    private boolean hasMedia;
    private int shadowRadius = 1;
    private int shadowDx = 1;
    private int shadowDy = 1;
    private MediaPlayer mediaPlayer;
    // Restarts playback from the selected position when the player is running
    final Runnable playbackRunnable = new Runnable() {
        public void run() {
            // Acts only on a player that is already playing. When playbackEnabled is false the
            // player is left paused and does not restart here.
            if (VideoMakerPreviewActivity.this.mediaPlayer.isPlaying()) {
                VideoMakerPreviewActivity.this.mediaPlayer.pause();
                if (SelectionState.playbackEnabled) {
                    VideoMakerPreviewActivity.this.mediaPlayer.start();
                    // seekTo takes milliseconds, so seekSeconds is scaled by 1000; a value of 5
                    // seeks to 5000 ms.
                    VideoMakerPreviewActivity.this.mediaPlayer.seekTo(SelectionState.seekSeconds * 1000);
                }
            }
        }
    };
    private int measuredWidth;
    private int measuredHeight;
    private int squareSize;
    /**
     * Holds an ARGB value directly, unlike the resource ids in colorList.
     */
    private int strokeColor = Color.BLACK;
    private int currentSpeed;
    private float currentVolume;
    private float slideDuration=3000.0f;
    private ImageView addMusicButton;
    private ImageView backButton;
    private InputMethodManager inputMethodManager;
    private Animation clickAnimation;
    private int textColor = Color.BLACK;
    private Handler handler;
    private YoYo.YoYoString entryAnimation;
    private YoYo.YoYoString exitAnimation;
    private Animation animation;
    private int defaultSpeed = 1;
    private Animation hideAnimation;
    private LinearLayout footerLayout;
    private int imagePos;
    private EditText textInput;
    private CircleProgressBarWithNumber progressBar1;
    private TextView progressText;
    private DiscreteSeekBar durationSeekBar;
    private Uri audioUri;
    private RelativeLayout headerLayout;
    private RelativeLayout footerLayout1;
    /**
     * There are 21 entries, indexes 0 to 20. Index 0 is the plain color drawable, and a list
     * position maps straight to this order, so inserting an entry shifts every later one.
     */
    private int[] backgroundResIds = new int[]{
            R.drawable.color, R.drawable.animated_background, R.drawable.birthday_balloon_background,
            R.drawable.birthday_circle_background, R.drawable.blue_design_background, R.drawable.blue_line_background,
            R.drawable.blur_background, R.drawable.blur_circle_background, R.drawable.blur_love_background, R.drawable.bright_background,
            R.drawable.bright_flower_background, R.drawable.circled_background, R.drawable.design_background, R.drawable.green_background,
            R.drawable.happy_birthday_background, R.drawable.love_symbols_background, R.drawable.red_love_background, R.drawable.sparkle_background,
            R.drawable.threed_background, R.drawable.white_butterfly_background, R.drawable.white_sparkle_background};
    /**
     * There are 21 entries, and index 0 is noborder. Keeping that entry first keeps position 0 as
     * the no-border choice.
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
    private StickerView stickerView;
    ImageView frameImage;
    RecyclerView bgsRecycler;
    LinearLayout bgLayout;
    private ImageView bgsButton;
    private ImageView framesButton;
    private ImageView addAnimsButton;
    ImageView blurImage;
    ImageView flipView;
    ImageView backImage;
    TextView durationLabel;
    RecyclerView borderList;
    private Dialog progressDialog2;
    ImageView placeholderView;
    ImageView backgroundView;
    private Handler delayHandler;
    LinearLayout effectButton;
    private ColorPicker colorPicker;
    private int currentColorIndex;
    TextView progressLabel;
    private ImageView backgroundIcon;
    private ImageView alignIcon;
    LinearLayout.LayoutParams layoutParams;
    /**
     * Valid indexes are 0 to 6. An index taken from a wider range would throw
     * ArrayIndexOutOfBoundsException.
     */
    private Techniques[] entryTechniques = new Techniques[]{Techniques.Bounce, Techniques.ZoomIn,
            Techniques.SlideInLeft, Techniques.FlipInX,
            Techniques.Shake, Techniques.Wobble, Techniques.SlideInUp};
    /**
     * Valid indexes are 0 to 3, a shorter range than entryTechniques, so the two arrays cannot
     * share one index bound.
     */
    private Techniques[] exitTechniques = new Techniques[]{Techniques.SlideInRight, Techniques.SlideInLeft,
            Techniques.SlideInUp, Techniques.SlideInDown};
    private Thread playbackThread;
    private Thread effectThread;
    /**
     * Names are kept verbatim: the mix of spaces, upper case, .TTF and .otf means no entry can be
     * built from a pattern. There are 28 entries, indexes 0 to 27.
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
     * Entries are resource ids, not ARGB values; each must be resolved through the resources
     * before it is used as a color. color1 to color140 give valid indexes 0 to 139.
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


    private void startBackgroundLoad() {
        // loadTask is never cleared in this class, so the cleanup runs at most once per activity
        // instance and later calls do nothing.
        if (loadTask == null) {
            loadTask = new TaskRunner.TaskCallback<Boolean>() {
                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                public Boolean doInBackground() {
                    // The three deletions run in order on the background thread. deleteAudioCache
                    // catches its own exceptions, so an audio cleanup failure does not stop
                    // deleteVideoFiles.
                    deleteTempImages();
                    deleteAudioCache();
                    deleteVideoFiles();
                    // The result is always FALSE and onPostExecute ignores it; the task exists
                    // only for its side effects.
                    return Boolean.FALSE;
                }

                @Override
                public void onPostExecute(Boolean result) {
                }
            };

            TaskRunner.execute(loadTask);

        }
    }

    private int minOf(int first, int second) {
        // When the values are equal, first is returned, which is the same value.
        if (first > second) {
            return second;
        }
        return first;
    }

    // Removes every file from the cached audio folder, if that folder exists
    private void deleteAudioCache() {
        try {
            // The path ends with a separator; removing a segment changes which folder is emptied.
            String f = StorageUtils.getCachedDirectory(getApplicationContext()) + File.separator + "Edit Photos And Videos" + File.separator + "audios" + File.separator;
            if (new File(f).exists()) {
                File dir = new File(f);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                if (dir.isDirectory()) {
                    String[] children = dir.list();
                    // File.list returns null on an I/O error or when the path is not a directory,
                    // so the null check guards the loop.
                    if (children != null) {
                        // Only direct children are removed. File.delete fails on a non-empty
                        // subdirectory, and its result is ignored, so such entries stay.
                        for (int i = 0; i < children.length; i++) {
                            Log.e("Delete", "" + i);
                            File file = new File(dir, children[i]);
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
     * Hands the work to the main thread, so playTransition always runs there, whichever thread or
     * handler runs this runnable.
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
                // Reads currentTransition when it runs, not when it was scheduled, so a transition
                // picked during the delay is the one that plays.
                VideoMakerPreviewActivity.this.playTransition(VideoMakerPreviewActivity.this.currentTransition);
            }
        }
    }

}
