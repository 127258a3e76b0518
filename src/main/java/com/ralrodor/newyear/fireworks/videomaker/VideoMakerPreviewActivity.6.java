package com.ralrodor.newyear.fireworks.videomaker;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import com.daimajia.androidanimations.library.YoYo;
import com.ralrodor.newyear.fireworks.AssetResourceIds;
import com.ralrodor.newyear.fireworks.R;
import com.ralrodor.newyear.fireworks.new_sticker_view.StickerView;

import java.io.File;
import java.util.concurrent.TimeUnit;
import app.themes.MediaPathUtils;
import app.themes.SelectionState;
import app.ui.OptionListAdapter;
import stickers.ImageSticker;
import transition.TransitionPickerHost;

/**
 * Preview screen. panelMode records the open panel: 0 is none, 1 anims, 4 music/effect, 5
 * duration, 6 backgrounds, 7 frames; 2, 3, 8 and 9 are also set by onClick.
 */
public class VideoMakerPreviewActivity extends AppCompatActivity implements
        View.OnClickListener,
        TransitionPickerHost.TransitionSelectListener,
        TransitionPickerHost.TransitionPreviewListener,
        OptionListAdapter.FontSelectListener,
        OptionListAdapter.ColorSelectListener,
        OptionListAdapter.BackgroundSelectListener {
    ImageView placeholderView;
    ImageView frontImage, backImage;
    LinearLayout durationPanel;
    TextView animButtonText;
    TextView musicLabel;
    TextView durationLabel;
    TextView bgText;
    TextView framesLabel;
    TextView countLabel;
    LinearLayout animsPanel;
    RelativeLayout framesLayout;
    LinearLayout bgLayout;
    LinearLayout effectPanel;
    private MediaPlayer mediaPlayer;
    private Handler handler;
    private YoYo.YoYoString entryAnimation;
    private YoYo.YoYoString exitAnimation;
    private Thread playbackThread;
    private int panelMode;
    private String defaultTransition = "Fade";
    private String currentTransition = "Fade";
    private int frameIndex = 0;
    private String cachedAudioPath;
    private boolean hasMedia;
    private Animation hideAnimation;
    private Animation clickAnimation;
    private ImageView addAnimsButton;
    private ImageView addMusicButton;
    private ImageView backgroundIcon;
    private ImageView bgsButton;
    private ImageView framesButton;
    private ImageView alignIcon;
    private StickerView stickerView;
    private InputMethodManager inputMethodManager;

    // Request codes: 10 = audio picked with path and duration, 11 = music file, 108 = sticker picker.
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Stays 0 if reading the metadata fails, so request 11 then stores a duration of 0
        // seconds.
        long mp3Duration = 0;
        if (requestCode == 10 && resultCode == RESULT_OK) {
            // Requires a non-null data intent with an "absolutePath" extra; unlike request 108,
            // data is not null-checked here.
            final String path = data.getStringExtra("absolutePath");
            // Stored unchanged, with no millisecond-to-second conversion as done for request 11.
            final long duration = data.getLongExtra("duration", 0);
            final Uri audioUri = Uri.parse(path);
            SelectionState.selected = true;
            SelectionState.duration = duration;
            SelectionState.start = 0;
            // The int cast drops any value beyond int range.
            SelectionState.durationValue = (int) SelectionState.duration;
            // hasMedia and cachedAudioPath are set before prepare(), so they stay set even if
            // playback throws.
            try {
                SelectionState.sourceUri = audioUri.toString();
                cachedAudioPath = audioUri.toString();
                hasMedia = true;
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(SelectionState.sourceUri);
                mediaPlayer.setLooping(true);
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (final Exception exception) {
                exception.printStackTrace();
            }
            // Stop both YoYo animations before the image views are cleared, so neither keeps
            // acting on them.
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
            // Remove any queued run first so only one playback runnable is pending, then restart
            // it from frame 0 with the default transition.
            handler.removeCallbacks(playbackThread);
            // The Thread is posted as a Runnable, so its run() executes on the handler's looper,
            // not on a new thread.
            handler.postDelayed(playbackThread, 1L);
            panelMode = 4;
        } else if (requestCode == 11 && resultCode == RESULT_OK) {
            final String audioPath = data.getStringExtra("music");
            cachedAudioPath = audioPath;
            hasMedia = true;
            final Uri uri = Uri.fromFile(new File(audioPath));
            if (uri.getPath() != null) {
                SelectionState.selected = true;
                final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(this, uri);
                    final String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // A missing duration makes parseLong throw; the catch leaves mp3Duration at 0.
                    mp3Duration = Long.parseLong(duration);
                    retriever.release();
                } catch (final Exception exception) {
                    exception.printStackTrace();
                }
                // Truncates to whole seconds, e.g. 185400 ms gives 185.
                SelectionState.duration = TimeUnit.MILLISECONDS.toSeconds(mp3Duration);
                SelectionState.start = 0;
                SelectionState.durationValue = (int) SelectionState.duration;
                try {
                    SelectionState.sourceUri = MediaPathUtils.resolvePath(this, uri);
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(SelectionState.sourceUri);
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
            // Set even when the URI has no path, so the music panel mode is kept.
            panelMode = 4;
        } else if (requestCode == 11 && resultCode == RESULT_CANCELED) {
            panelMode = 4;
        } else if (requestCode == 10 && resultCode == RESULT_CANCELED) {
            panelMode = 4;
        } else if (requestCode == 108 && resultCode == RESULT_OK) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                String path = null;
                // Defaults to 0 when the bundle is missing. It indexes allResourceIds, so it must
                // be within that array's bounds.
                int clickPosition = 0;
                String fromWhichTab = null;
                if (bundle != null) {
                    fromWhichTab = bundle.getString("fromWhichTab");
                    path = bundle.getString("path");
                    clickPosition = bundle.getInt("clickPosition");
                }

                // Both extras are required, even for the sticker tab, which uses clickPosition
                // rather than path.
                if (path != null && fromWhichTab != null) {
                    if (fromWhichTab.equals("stickerTab")) {
                        // Sticker-tab items come from bundled resources by position; any other tab
                        // decodes the image file at path.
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
            // OK and cancel both close the sticker mode (0) and restore the default tint and label
            // colour.
            panelMode = 0;
            alignIcon.getDrawable().clearColorFilter();
            countLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
        } else if (requestCode == 108 && resultCode == RESULT_CANCELED) {
            panelMode = 0;
            alignIcon.getDrawable().clearColorFilter();
            countLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
        }
        // Called after this screen's own handling, for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back closes the open panel by clearing its icon tint, greying its label, hiding it,
        // playing hideAnimation and returning to mode 0.
        switch (panelMode) {
            case 1:
                addAnimsButton.getDrawable().clearColorFilter();
                animButtonText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                animsPanel.setVisibility(View.INVISIBLE);
                animsPanel.startAnimation(hideAnimation);
                panelMode = 0;
                break;
            // In these modes back is consumed and does nothing.
            case 2:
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
                backgroundIcon.getDrawable().clearColorFilter();
                durationLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                durationPanel.setVisibility(View.INVISIBLE);
                durationPanel.startAnimation(hideAnimation);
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
            // Only mode 0 or an unknown mode leaves the screen.
            default:
                super.onBackPressed();
                break;
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onClick(View v) {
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
            // Mode 4 is the same mode the audio results return to.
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
}
