package com.ralrodor.newyear.fireworks.videomaker;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralrodor.newyear.fireworks.R;
import com.ralrodor.newyear.fireworks.StorageUtils;
import com.ralrodor.newyear.fireworks.activities.ShareActivity;
import com.ralrodor.newyear.fireworks.application.EditPhotosVideosApplication;
import com.ralrodor.newyear.fireworks.new_sticker_view.StickerView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.themes.MediaPathUtils;
import app.themes.RecyclerItemClickListener;
import app.themes.SelectionState;
import app.themes.ThemeAdapter;
import app.themes.ThemeItem;

import app.ui.OptionListAdapter;

import picker.TransitionPickerHost;

/**
 * Preview screen that plays transitions between two stacked images with optional looping audio,
 * then hands an FFmpeg export to ShareActivity.
 */
public class VideoMakerPreviewActivity extends AppCompatActivity implements View.OnClickListener, TransitionPickerHost.SelectionListener, TransitionPickerHost.ChangeListener, OptionListAdapter.FontSelectListener, OptionListAdapter.ColorSelectListener, OptionListAdapter.BackgroundSelectListener {
    private InputMethodManager inputMethodManager;
    AdView adView;
    private boolean hasMedia;
    private LinearLayout musicPanel;
    ImageView placeholderView;
    private Handler handler;
    private int currentIndex = 0;
    private Handler delayHandler;
    LinearLayout.LayoutParams layoutParams;
    private String outputPath;
    private Dialog progressDialog2;
    /**
     * defaultTransition holds the label picked in the list. currentTransition is what the pending
     * runnable plays, and it is copied from defaultTransition right before each restart.
     */
    private String defaultTransition = "Fade"; // fade by default
    private String currentTransition = "Fade";
    private int screenWidth;
    private int shadowDy;
    private int frameIndex = 0;
    ImageView frontImage;
    ImageView backImage;
    private StickerView stickerView;
    RecyclerView effectList;
    private YoYo.YoYoString exitAnimation;
    private YoYo.YoYoString entryAnimation;
    private int currentColorIndex;
    private int currentSpeed;

    private MediaPlayer mediaPlayer;
    private Thread playbackThread;
    FrameLayout adContainer;
    private Uri audioUri;
    private Thread effectPrepareThread;
    private String cachedAudioPath;

    /**
     * This is posted through a Handler, not started as a thread. When it runs, it hops to the UI
     * thread and reads currentTransition at that moment, so a later selection changes what the
     * next post plays.
     */
    private class DelayedEffectRunnable implements Runnable {
        @Override
        public void run() {
            VideoMakerPreviewActivity.this.runOnUiThread(new ApplyTransitionTask());
        }

        class ApplyTransitionTask implements Runnable {
            @Override
            public void run() {
                VideoMakerPreviewActivity.this.playTransition(VideoMakerPreviewActivity.this.currentTransition);
            }
        }
    }

    /**
     * Deletes only the entries directly inside the cached images folder. Every failure is logged
     * and swallowed, so a partly cleared folder is not reported.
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

    private void setupTransitionList() {
        this.musicPanel.setVisibility(View.VISIBLE);
        this.effectList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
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
        // One player is created here and reused by the click handler, which resets it before
        // giving it a new source.
        mediaPlayer = new MediaPlayer();
        final ThemeAdapter adapter = new ThemeAdapter(items, VideoMakerPreviewActivity.this);
        this.effectList.setAdapter(adapter);
        this.effectList.k(new RecyclerItemClickListener(this, new RecyclerItemClickListener.ItemClickCallback() {
            @Override
            public void onItemClick(View view, final int pos) {
                VideoMakerPreviewActivity.this.placeholderView.setVisibility(View.INVISIBLE);
                try {
                    // The label string is the value later handed to playTransition.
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
                if (SelectionState.isAudioEnable) {
                    if (SelectionState.audioPath != null) {
                        // The delay is the remaining clip length in milliseconds. For example,
                        // videoLength 30 and audioStartTime 5 give 25000 ms.
                        delayHandler.postDelayed(playbackRunnable, SelectionState.videoLength * 1000 - SelectionState.audioStartTime * 1000);
                        try {
                            // setDataSource is only accepted in the idle state, so reset() is
                            // needed because the player may already hold the audio set up earlier.
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(SelectionState.audioPath);
                            mediaPlayer.setLooping(true);
                            mediaPlayer.prepare();
                            SelectionState.isAudioPlaying = true;
                            mediaPlayer.start();
                            // The seek runs after start(), so playback begins at audioStartTime
                            // seconds. For example, 5 seeks to 5000 ms.
                            mediaPlayer.seekTo(SelectionState.audioStartTime * 1000);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Restarting from frame 0 and removing any pending post keeps a single transition
                // loop running after each selection.
                VideoMakerPreviewActivity.this.frameIndex = 0;
                VideoMakerPreviewActivity.this.handler.removeCallbacks(VideoMakerPreviewActivity.this.playbackThread);
                VideoMakerPreviewActivity.this.currentTransition = VideoMakerPreviewActivity.this.defaultTransition;
                // A 1 ms delay queues the first transition instead of running it inside the click
                // callback.
                VideoMakerPreviewActivity.this.handler.postDelayed(VideoMakerPreviewActivity.this.playbackThread, 1);
            }
        }));
        this.currentTransition = this.defaultTransition;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // A width already set is kept, and the display width is only the fallback.
        if (screenWidth == 0)
            screenWidth = metrics.widthPixels;
        handler = new Handler();
        currentIndex = 0;
        effectPrepareThread = new Thread(new CaptureTask());
        playbackThread = new Thread(new DelayedEffectRunnable());
        delayHandler = new Handler();

        // When hasMedia is set, the cached path wins over the intent extra.
        String audio_sample = hasMedia ? cachedAudioPath : getIntent().getStringExtra("audio_sample");
        if (audio_sample != null) {
            audioUri = Uri.fromFile(new File(audio_sample));
        }
        if (audioUri.getPath() != null) {
            SelectionState.isAudioEnable = true;
            long millSecond = 0L;
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(this, audioUri);
                // The duration metadata is in milliseconds. If reading it fails, millSecond stays
                // 0 and videoLength becomes 0.
                millSecond = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                mediaMetadataRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The conversion truncates. For example, 61900 ms becomes 61 seconds.
            long second = TimeUnit.MILLISECONDS.toSeconds(millSecond);
            SelectionState.audioLow = second;
            SelectionState.audioStartTime = 0;
            SelectionState.videoLength = (int) second;

            // A failure here is only logged, and the visual preview below still starts without
            // sound.
            try {
                SelectionState.audioPath = MediaPathUtils.resolvePath(this, audioUri);
                mediaPlayer.setDataSource(SelectionState.audioPath);
                mediaPlayer.setLooping(true);
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // These steps match the click path, so the default transition previews as soon as the
            // screen is set up.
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
     * Same as deleteTempImages, but for the cached video folder.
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

    private void executeFfmpegCommand(final String[] command) {
        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                // Only return code 0 counts as success. Any other code dismisses the dialog, calls
                // startBackgroundLoad and keeps this activity open.
                if (returnCode == 0) {
                    if (progressDialog2 != null && progressDialog2.isShowing()) {
                        progressDialog2.dismiss();
                    }
                    Toast.makeText(VideoMakerPreviewActivity.this, "Video created successfully!", Toast.LENGTH_LONG).show();

                    Uri outUri = null;
                    // On Android 11 and later the target is a path relative to Movies. Older
                    // versions build the public Movies folder directly and create it first.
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

                    final Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
                    intent.putExtra("shareUri", shareUri.toString());
                    intent.putExtra("isVideo", true);
                    intent.putExtra("isFrom", false);
                    intent.putExtra("isGif", false);
                    intent.putExtra("position", 0);
                    startActivity(intent);
                    // Audio selection state is static, so it is cleared here to keep the next
                    // session from inheriting this clip's audio.
                    SelectionState.audioPath = "";
                    SelectionState.isAudioEnable = false;
                    finish();
                } else {
                    if (progressDialog2 != null && progressDialog2.isShowing()) {
                        progressDialog2.dismiss();
                    }
                    startBackgroundLoad();
                    Toast.makeText(getApplicationContext(), "something went wrong,pls try again", Toast.LENGTH_SHORT).show();
                    return;
                }

            }
        });
    }

    /**
     * Reads only the image bounds, with no pixel decode, and fits the frame to screenWidth.
     * Landscape: 4000x3000 on a 1080 screen gives a ratio of 1.333 and a 1080x810 frame. Portrait
     * or square: 3000x4000 gives 810x1080. The width goes into currentColorIndex and the height
     * into currentSpeed.
     */
    private void computeFrameSize(String photoPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoPath, options);

        float photoWidth = options.outWidth;
        float photoHeight = options.outHeight;

        float desiredWidth = 0;
        float desiredHeight = 0;

        float aspectRatio = photoWidth / photoHeight;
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
     * A null size hides the container. Otherwise the container takes the ad's pixel height before
     * loading, so the layout does not jump when the ad appears.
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
            adView.setAdListener(new BannerAdListener(adContainer, adView));
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the contents of each existing source file into dest in list order, in 1 KB chunks.
     * Missing sources are skipped, and dest is overwritten rather than appended to.
     */
    private void concatFiles(File dest, List<File> sourceFiles) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(dest);
            FileInputStream main;

            // If dest cannot be reopened for reading, the output stream is closed and nothing is
            // copied.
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
                        // Bytes are copied from fis directly. Closing sis also closes the streams
                        // it wraps.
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
     * After an OutOfMemoryError, the decode is retried with inSampleSize raised by 2, for example
     * 1, 3, 5, and each retry decodes fewer pixels. Any other exception returns null.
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
     * Deactivates the sticker view and refreshes it, so no sticker stays in the active state. Does
     * nothing when no view is set.
     */
    private void releaseStickerView() {
        if (stickerView != null) {
            stickerView.setActive(false);
            stickerView.refresh();
        }
    }

}
