package com.ralrodor.newyear.fireworks.videomaker;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.appcompat.app.AppCompatActivity;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdView;
import com.ralrodor.newyear.fireworks.FileScanner;
import com.ralrodor.newyear.fireworks.StorageUtils;
import com.ralrodor.newyear.fireworks.colorpicker.ColorPicker;
import com.ralrodor.newyear.fireworks.videomaker.Video_related.Image;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import audio.AudioFile;
import audio.AudioUtils;

import files.PathHelper;

import imaging.ImageLoader;

import picker.TransitionPickerHost;

import app.themes.SelectionState;

import app.ui.OptionListAdapter;

// This file shows one section of the video maker preview screen. This section covers
// encoding the slideshow with ffmpeg, building the audio clip, saving the result to the
// media store, playback control, and loading images and fonts for the preview.
public class VideoMakerPreviewActivity extends AppCompatActivity implements View.OnClickListener,
        TransitionPickerHost.ItemSelectionListener, TransitionPickerHost.ItemActionListener,
        OptionListAdapter.FontSelectListener, OptionListAdapter.ColorSelectListener,
        OptionListAdapter.BackgroundSelectListener {

    private ArrayList<Image> images;
    private Handler handler;
    private int currentIndex = 0;
    private String currentTransition = "Fade";
    private String defaultTransition = "Fade";
    private boolean isMuted = false;
    private int frameIndex = 0;
    private Thread playbackThread;
    private MediaPlayer mediaPlayer;
    private YoYo.YoYoString entryAnimation;
    private YoYo.YoYoString exitAnimation;
    private int imagePos;
    private float slideDuration = 3000.0F;

    ImageView placeholderView;
    ImageView backgroundView;

    LinearLayout.LayoutParams layoutParams;

    ImageView backgroundImage;
    ImageView backImage, frontImage, frameImage;
    private ColorPicker colorPicker;

    private EditText textInput;

    private InputMethodManager inputMethodManager;

    AdView adView;

    private Handler delayHandler;
    private String outputPath, outputName;
    private int currentColorIndex, currentSpeed;
    private int strokeColor;

    private String[] fontFileNames;
    private int[] colorList;
    private int[] backgroundResIds;
    private int[] borderResIds;

    @Override
    public void onFontSelected(int position) {
        // Font files are loaded from the assets fonts folder. The position must index
        // fontFileNames.
        textInput.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontFileNames[position]));
    }

    @Override
    public void onBackgroundSelected(int position, ImageView imageView) {
        if (position == 0) {

            // Position 0 opens a colour picker instead of a background resource. The picked colour
            // is kept in strokeColor and becomes the picker's starting colour next time.
            colorPicker = new ColorPicker(this, this.getApplicationContext(), this.strokeColor, true, new ColorPicker.OnColorChangedListener() {

                @Override
                public void onColorChanged(ColorPicker picker, int color) {

                    VideoMakerPreviewActivity.this.strokeColor = color;
                    VideoMakerPreviewActivity.this.backgroundImage.setBackgroundColor(color);
                    VideoMakerPreviewActivity.this.colorPicker.dismiss();
                }

            });

            colorPicker.show();

        } else {
            try {

                backgroundImage.setBackgroundResource(backgroundResIds[position]);
            } catch (OutOfMemoryError error) {
                // If the full resource runs out of memory, a version sampled by 2 is decoded. It
                // is set as the image rather than the background.
                Bitmap decodeSampledResource = decodeSampledResource(2, backgroundResIds[position]);

                backgroundImage.setImageBitmap(decodeSampledResource);
                error.printStackTrace();
            }
        }
    }

    @Override
    public void onBorderSelected(int position, ImageView imageView) {
        // Position 0 means no border, so the frame overlay is cleared.
        if (position == 0) {
            frameImage.setImageBitmap(null);
        } else {

            Bitmap decodeSB = BitmapFactory.decodeResource(getResources(), borderResIds[position]);
            frameImage.setImageBitmap(decodeSB);

        }
    }


    public void loadImage(ImageView imageView, String path) {
        backgroundView = imageView;
        ImageLoader.with(getApplicationContext())
                .load(new File(path))
                .resize(currentColorIndex, currentSpeed)
                .into(imageView);
    }

    public Uri saveVideoToMediaStore(Context context, String sourcePath, File destinationDir) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            File sourceFile = new File(sourcePath);

            // From API 30 the row is placed by relative_path and guarded by is_pending. Older
            // releases give an absolute file path in _data instead.
            if (Build.VERSION.SDK_INT >= 30) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("_display_name", outputName);
                contentValues.put("date_added", Long.valueOf(System.currentTimeMillis()));
                contentValues.put("mime_type", "video/mp4");
                contentValues.put("date_modified", Long.valueOf(System.currentTimeMillis()));
                // relative_path is the directory followed by a trailing separator. The file name
                // comes only from _display_name.
                contentValues.put("relative_path", destinationDir + File.separator);
                contentValues.put("is_pending", 1);
                Uri uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);

                try {
                    InputStream inputStream = new FileInputStream(sourceFile);
                    OutputStream outputStream = contentResolver.openOutputStream(uri);
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int bytesRead = inputStream.read(buffer);
                        // read returns -1 at end of stream. A zero-byte read also ends the copy.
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

                    // Re-applies the same values after the copy. Unlike the API 30 branch, there
                    // is no pending flag to clear.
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
        // Reached only when an exception was caught in either branch, so callers must handle null.
        return null;
    }

    public void encodeSlideshowVideo() {
        try {
            // The name embeds the current epoch milliseconds, giving Video_<millis>.mp4.
            outputName = "Video_" + System.currentTimeMillis() + ".mp4";
            File outputDir = new File(StorageUtils.getCachedDirectory(getApplicationContext()) + File.separator + "Edit Photos And Videos/video");
            if (!outputDir.exists()) {
                // mkdirs also creates any missing parent directories.
                outputDir.mkdirs();
            }
            File outputFile = new File(outputDir, outputName);
            outputPath = outputFile.getAbsolutePath();
            String[] commands;

            if (SelectionState.audioEnabled) {
                // The image%d.jpg pattern reads a numbered image sequence at 10 images per second.
                // -shortest ends the output when the shorter of the video and audio streams runs
                // out. -y overwrites any existing file.
                commands = new String[]{
                        "-y", "-r", 10 + "",
                        "-i", StorageUtils.getCachedDirectory(getApplicationContext()) + File.separator + "Edit Photos And Videos" + File.separator + "images" + File.separator + "image%d.jpg",
                        "-i", createAudioClip().getAbsolutePath(),
                        "-strict", "experimental",
                        "-vcodec", "libx264", "-preset", "ultrafast", "-crf", 25 + "",
                        "-shortest", outputFile.getAbsolutePath()
                };
            } else {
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
            for (String command : commands) {
                Log.e("Command", command);
            }

            executeFfmpegCommand(commands);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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
            // If the audio could not be opened, channels and sampleRate fall back to 0. writeFile
            // is then skipped, and the original audio path is returned below.
            int channels = mp3Media != null ? mp3Media.getChannels() : 0;
            int sampleRate = mp3Media != null ? mp3Media.getSampleRate() : 0;
            int startTimeInMs = AudioUtils.secondsToFrames(SelectionState.trimStart, channels, sampleRate);
            int endTimeInMs = AudioUtils.secondsToFrames(SelectionState.trimEnd, channels, sampleRate);
            String extension = PathHelper.getExtension(SelectionState.audioPath);
            // Writes only the trimmed span, starting at the trimStart frame and lasting (end -
            // start) frames.
            File cutFile = mp3Media != null ? mp3Media.writeFile(new File(StorageUtils.getCachedDirectory(getApplicationContext()) + File.separator + "Edit Photos And Videos" + File.separator + "audios" + File.separator + "myaudio_" + new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date()) + "." + extension), startTimeInMs, endTimeInMs - startTimeInMs) : null;

            if (cutFile != null && !cutFile.equals("")) {

                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                Uri parse = Uri.parse(cutFile.getAbsolutePath());
                // Falls back to the untrimmed source audio.
                if (parse == null) {
                    return new File(SelectionState.audioPath);
                }
                mediaMetadataRetriever.setDataSource(this, parse);
                long duration = Long.parseLong(mediaMetadataRetriever.extractMetadata(9));
                mediaMetadataRetriever.release();
                // The extracted value is treated as milliseconds. For example, 7500 ms truncates
                // to 7 s.
                long seconds = TimeUnit.MILLISECONDS.toSeconds(duration);
                int frame;
                // For 1000 to 4000 ms slides, frame is images × (seconds per slide + 1). Any other
                // duration uses ×6. For example, 5 images at 3000 ms gives 20.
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
                if (seconds != 0L) {
                    // Integer division. For example, frame 20 with a 7 s clip gives 2. A clip
                    // longer than frame gives 0. A clip under one second (seconds 0) is forced to
                    // 1, which also avoids dividing by zero.
                    repeatCount = (int) ((long) frame / seconds);
                } else {
                    repeatCount = 1;
                }
                List<File> inputFiles = new ArrayList<>();

                // Adds repeatCount + 1 copies, so the list always holds at least one. For example,
                // a repeatCount of 2 gives 3 copies of the cut clip.
                while (i < repeatCount + 1) {
                    inputFiles.add(cutFile);
                    i++;
                }

                File finalAudio = new File(StorageUtils.getCachedDirectory(getApplicationContext()) + File.separator + "Edit Photos And Videos" + File.separator + "audios" + File.separator + "myaudio_" + new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date()) + "." + extension);
                concatFiles(finalAudio, inputFiles);
                return finalAudio;

            }
            return new File(SelectionState.audioPath);
        } catch (IOException e) {
            e.printStackTrace();
            // A null here makes the createAudioClip().getAbsolutePath() call in
            // encodeSlideshowVideo throw. Its catch then swallows it, so no encode is run.
            return null;
        }
    }

    void resetPreviewState() {
        // stop is only called while playing. An IllegalStateException from it is logged and
        // preview setup continues.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            try {
                mediaPlayer.stop();

            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
        }

        // imagePos 0 crops to fill the view. Any other value fits the whole image inside it.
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

    int nextCounter() {
        // Post-increment: the first call returns 0, then 1, and so on.
        return currentIndex++;
    }

    void startPlayback() {
        placeholderView.setVisibility(View.INVISIBLE);

        // Running entry and exit animations are stopped before the images are cleared, so a
        // restart begins from a blank state.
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

                // The delay equals the trimmed span in milliseconds. For example, trimStart 5 and
                // trimEnd 12 give 7000 ms.
                delayHandler.postDelayed(playbackRunnable, (SelectionState.trimEnd * 1000) - (SelectionState.trimStart * 1000));
                try {
                    // Reset first so setDataSource can be called on a player that already holds a
                    // source.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(SelectionState.audioPath);
                    mediaPlayer.setLooping(true);
                    // Synchronous prepare, so start and seekTo below run on a ready player.
                    mediaPlayer.prepare();
                    SelectionState.playbackStarted = true;
                    mediaPlayer.start();
                    // Seeking after start moves playback to the trim start. With looping on, the
                    // player wraps to the file start, not to trimStart.
                    mediaPlayer.seekTo(SelectionState.trimStart * 1000);
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        frameIndex = 0;
        // Removing pending callbacks before posting keeps only one scheduled playback step. This
        // matters when startPlayback runs more than once.
        handler.removeCallbacks(playbackThread);
        currentTransition = defaultTransition;
        handler.postDelayed(playbackThread, 1);
    }


}
