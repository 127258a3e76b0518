/*
 * Runs one media store query for audio, filtered by album unless the album is "All", and sorts it
 * by date added, newest first. Each row becomes a Music object, and the list is cached until a
 * refresh is asked for. The context and album are fixed at construction, through
 * MusicViewModelFactory.
 */
package viewmodel;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.format.Formatter;

import androidx.lifecycle.ViewModel;

import com.ralrodor.newyear.fireworks.model.Music;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's songs from the media store, newest first. album "All" takes every album; any
 * other value only the songs of that album.
 */
public class MusicViewModel extends ViewModel {
    private final Context context;
    private final String album;
    private List<Music> music;

    /**
     * Package-private, and there is no no-argument constructor, so instances come from
     * MusicViewModelFactory.
     */
    MusicViewModel(Context context, String album) {
        this.context = context;
        this.album = album;
    }

    /** Queries the media store on the first call, and again when refresh is set. */
    public List<Music> loadMusic(boolean refresh) {
        // The query runs on the calling thread. Later calls without refresh return the same list
        // object.
        if (music == null || refresh) {
            music = queryMusic();
        }
        return music;
    }

    private List<Music> queryMusic() {
        List<Music> list = new ArrayList<>();
        // The album is matched exactly through a bound ? argument, and only the exact string "All"
        // drops the filter.
        String selection = "All".equals(album) ? null : MediaStore.Audio.Media.ALBUM + "=?";
        String[] args = selection == null ? null : new String[]{album};
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.ALBUM_ID};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, selection, args, MediaStore.Audio.Media.DATE_ADDED + " DESC")) {
            // A null cursor skips the loop and gives an empty list. Try-with-resources closes a
            // non-null cursor even if reading a row throws.
            while (cursor != null && cursor.moveToNext()) {
                Music song = new Music();
                // Column indexes 0 to 6 follow the projection's order, so the two must change
                // together.
                song.id = cursor.getLong(0);
                song.title = cursor.getString(1);
                // The size is kept as display text formatted for the context's locale, not as a
                // byte count.
                song.size = Formatter.formatFileSize(context, cursor.getLong(2));
                song.songName = cursor.getString(3);
                song.absolutePath = cursor.getString(4);
                song.duration = cursor.getLong(5);
                song.albumArt = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), cursor.getLong(6)).toString();
                list.add(song);
            }
        }
        return list;
    }
}
