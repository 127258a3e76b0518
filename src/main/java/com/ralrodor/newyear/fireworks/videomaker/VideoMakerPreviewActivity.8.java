package com.ralrodor.newyear.fireworks.videomaker;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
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
import androidx.core.content.ContextCompat;

import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdView;
import com.ralrodor.newyear.fireworks.R;
import com.ralrodor.newyear.fireworks.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.imaging.ImageViews;

import app.themes.SelectionState;

import app.transitions.TransitionPickerHost;

import app.ui.OptionListAdapter;

public class VideoMakerPreviewActivity extends AppCompatActivity implements View.OnClickListener, TransitionPickerHost.OnItemClickListener, TransitionPickerHost.OnItemSelectedListener , OptionListAdapter.FontSelectListener , OptionListAdapter.ColorSelectListener , OptionListAdapter.BackgroundSelectListener{

    ImageView backgroundView;
    ImageView placeholderView;
    private MediaPlayer mediaPlayer;
    AdView adView;
    FrameLayout adContainer;

    private boolean doneClicked;
    ImageView frontImage;
    ImageView backImage;

    private YoYo.YoYoString entryAnimation;
    private YoYo.YoYoString exitAnimation;
    private RelativeLayout overlayLayout;
    private InputMethodManager inputMethodManager;
    private EditText textInput;
    private int[] colorList;
    private int textColor;
    private int shadowRadius;
    private int shadowDx;
    private int shadowDy;
    private int shadowColor;
    private TextView audioText;
    private Dialog progressDialog2;
    private Animation animation;
    private Dialog progressDialog;
    private CircleProgressBarWithNumber progressBar;


    @Override
    public void onDestroy() {
        super.onDestroy();

        // The ad view is detached from its container before destroy().
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        if (adView != null) {
            adView.destroy();
            adView = null;
        }

        // Showing dialogs are dismissed so no window outlives the activity.
        if (progressDialog2 != null && progressDialog2.isShowing()) {
            progressDialog2.dismiss();
            progressDialog2 = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        currentIndex = 0;
        // Pending runs are removed so none touch views after destruction.
        handler.removeCallbacks(playbackThread);
        handler.removeCallbacks(effectPrepareThread);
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
        if (!doneClicked) {
            if (SelectionState.hasAudio && SelectionState.audioChanged) {
                // Cleared before use so later resumes take the branch below and do not reload the
                // same clip as new.
                SelectionState.audioChanged = false;
                // Delay in ms is the length of the chosen clip, so start 5 s and end 20 s gives
                // 15000 ms. Both fields are whole seconds.
                delayHandler.postDelayed(playbackRunnable, (long) (((SelectionState.audioEndSeconds * 1000) - (SelectionState.audioStartSeconds * 1000))));
                try {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(SelectionState.audioPath);
                    mediaPlayer.setLooping(true);
                    mediaPlayer.prepare();
                    SelectionState.audioPrepared = true;
                    mediaPlayer.start();
                    // The seek comes after start(), so the clip plays from its chosen start rather
                    // than the top of the file.
                    mediaPlayer.seekTo(SelectionState.audioStartSeconds * 1000);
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
                // Frames restart at zero, matching the audio restart above.
                frameIndex = 0;
                // Drop any pending playback run first, so only one chain of frames is ever queued.
                handler.removeCallbacks(playbackThread);
                currentTransition = defaultTransition;
                handler.postDelayed(playbackThread, 1);
            } else if (SelectionState.hasAudio && SelectionState.audioPath != null) {
                currentTransition = defaultTransition;
                delayHandler.postDelayed(playbackRunnable, (long) (((SelectionState.audioEndSeconds * 1000) - (SelectionState.audioStartSeconds * 1000))));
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
                    mediaPlayer.seekTo(SelectionState.audioStartSeconds * 1000);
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
            // After Done, resuming resets the preview and marks it unsaved instead of restarting
            // playback.
            resetPreview();
            isSaved = false;

            SelectionState.hasAudio = true;
            placeholderView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.reset();
            mediaPlayer.stop();
        }
        super.onStop();
    }

    private class CaptureTask implements Runnable{

        private void updateProgress() {
            try{
                if(currentIndex <= 99) {

                    // Each call adds 4, so 25 calls take the bar from 0 to 100, and the overlay
                    // shows only at exactly 100.
                    progressBar.incrementProgressBy(4);
                    if(progressBar.getProgress() == 100)
                    {
                        overlayLayout.setVisibility(View.VISIBLE);
                        audioText.setVisibility(View.VISIBLE);
                    }

                }
                // Past 99 captures the bar no longer moves, but the overlay is still forced
                // visible.
                if(currentIndex >= 100) {

                    overlayLayout.setVisibility(View.VISIBLE);
                    audioText.setVisibility(View.VISIBLE);
                }

                saveBitmap(captureView(findViewById(R.id.mainrelative)), currentIndex);

            } catch (Exception e) {
                // Any failure here, including a failed save, is swallowed and only clears the
                // thread's interrupt flag.
                Thread.interrupted();
            }
        }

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
            // The background goes on the canvas before the view, so the content draws on top.
            // White stands in when there is none, because JPEG keeps no alpha.
            if (bgDrawable != null) {
                bgDrawable.draw(bitmapCanvas);
            } else {
                bitmapCanvas.drawColor(Color.WHITE);
            }


            v.draw(bitmapCanvas);
            return viewBitmap;
        }


        /**
         * Writes image<i>.jpg, replacing any older file with the same index. Recycles bmp, so the
         * caller must not use it afterwards.
         */
        private void saveBitmap(Bitmap bmp, int i) throws IOException {

            File destDir = new File(StorageUtils.getCachedDirectory(getApplicationContext()) + File.separator + "Edit Photos And Videos" + File.separator + "images" + File.separator);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            File destImage = new File(destDir, "image" + i + ".jpg");

            if (destImage.exists()) {
                destImage.delete();
            }

            FileOutputStream out = new FileOutputStream(destImage);
            try {
                // Always scaled to 1000x1000 whatever the view's shape, without filtering. On
                // out-of-memory the retry uses quality 50 instead of 90.
                Bitmap.createScaledBitmap(bmp, 1000, 1000, false).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }catch (OutOfMemoryError error){
                Bitmap.createScaledBitmap(bmp, 1000, 1000, false).compress(Bitmap.CompressFormat.JPEG, 50, out);
                error.printStackTrace();
            }

            if (!bmp.isRecycled()) {
                bmp.recycle();
            }

            out.flush();
            out.close();

        }

        class UpdateProgressTask implements Runnable {
            @Override
            public void run() {

                try {
                    CaptureTask.this.updateProgress();
                    // Order matters: capture the current index, then advance, then queue the next
                    // effect at once.
                    VideoMakerPreviewActivity.this.nextCounter();
                    handler.postDelayed(effectPrepareThread, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void run() {
            // Work is posted to the UI thread because it reads and changes views.
            runOnUiThread(new UpdateProgressTask());
        }
    }

    private class DelayedEffectRunnable implements Runnable {

        class ApplyTransitionTask implements Runnable {

            @Override
            public void run() {

                playTransition(currentTransition);
            }
        }

        @Override
        public void run() {
            // The transition touches views, so it runs on the UI thread.
            runOnUiThread(new ApplyTransitionTask());
        }

    }

    @Override
    public void onColorSelected(int ndx) {
        // ndx must lie within colorList, whose entries are color resource ids resolved to ARGB
        // here.
        textColor = ContextCompat.getColor(getApplicationContext(), colorList[ndx]);
        textInput.setTextColor(textColor);
    }

    @Override
    public void onBackgroundSelected(int ndx) {
        // Only the shadow colour changes. Radius and offsets keep their current values.
        shadowColor = ContextCompat.getColor(getApplicationContext(), colorList[ndx]);
        textInput.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }

    private int currentIndex = 0;
    private String defaultTransition = "Fade";
    private String currentTransition = "Fade";
    private int frameIndex = 0;
    private Handler handler;
    private Boolean isSaved = Boolean.FALSE;
    private Handler delayHandler;
    private Thread effectPrepareThread;
    private Thread playbackThread;
    LinearLayout.LayoutParams layoutParams;
}
