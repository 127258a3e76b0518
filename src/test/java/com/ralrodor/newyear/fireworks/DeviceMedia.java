package com.ralrodor.newyear.fireworks;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the device's media decoding, which Robolectric lacks: a song's real length, read from
 * its file by ffprobe. As MediaMetadataRetriever it is registered for every run (robolectric.properties);
 * for MediaPlayer, AppTestSupport.installStandIns installs it.
 */
@Implements(MediaMetadataRetriever.class)
public class DeviceMedia extends ShadowMediaMetadataRetriever {
    private String source;

    @Implementation
    @Override
    protected void setDataSource(Context context, Uri uri) {
        source = uri.toString();
    }

    @Implementation
    @Override
    protected String extractMetadata(int keyCode) {
        return keyCode == MediaMetadataRetriever.METADATA_KEY_DURATION ? String.valueOf(lengthMillis(source)) : null;
    }

    /** Each song that a MediaPlayer is given lasts as long as its file. */
    static void installPlayer() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource ->
                new ShadowMediaPlayer.MediaInfo((int) lengthMillis(ReflectionHelpers.getField(dataSource, "dataSource")), 0));
    }

    /** A song's length in milliseconds; the song is a path, or a file:, content: or http: address. */
    static long lengthMillis(String song) {
        try {
            if (song.startsWith("content:")) {
                File copy = File.createTempFile("song", null);
                copy.deleteOnExit();
                try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(Uri.parse(song))) {
                    Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                song = copy.getPath();
            } else if (song.startsWith("file:")) {
                song = Uri.parse(song).getPath();
            }
            Process ffprobe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", song)
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String seconds = new String(ffprobe.getInputStream().readAllBytes()).trim();
            return (long) (Double.parseDouble(seconds) * 1000);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
