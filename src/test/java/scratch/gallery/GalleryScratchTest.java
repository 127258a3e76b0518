package scratch.gallery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrodor.newyear.fireworks.R;
import com.ralrodor.newyear.fireworks.activities.CustomMusicActivity;
import com.ralrodor.newyear.fireworks.videomaker.SDcard_music_list_activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import mediastore.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GalleryScratchTest {
    static void waitFor(RecyclerView rv) throws Exception {
        for (int i = 0; i < 200 && (rv.getAdapter() == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 1200);
    }
    static void shot(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap b = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }

    @Test
    public void customMusic() throws Exception {
        try { Robolectric.buildActivity(CustomMusicActivity.class).setup(); } catch (Throwable t) { }
        ActivityController<CustomMusicActivity> c = Robolectric.buildActivity(CustomMusicActivity.class).setup();
        CustomMusicActivity a = c.get();
        RecyclerView rv = a.findViewById(R.id.songs_recycler_view);
        waitFor(rv);
        assertEquals(19, rv.getAdapter().getItemCount());
        shot(a, "custom_music");
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.song_selection_layout).performClick();
        Intent r = shadowOf(a).getResultIntent();
        String path = r.getStringExtra("music");
        assertTrue(path, new File(path).length() > 1000);
        assertTrue(path.endsWith("birthday1.mp3"));
    }

    @Test
    public void sdcardMusic() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStoreProvider.AUTHORITY);
        ContentValues v = new ContentValues();
        v.put(MediaStore.Audio.Media.DISPLAY_NAME, "song.mp3");
        v.put(MediaStore.Audio.Media.DURATION, 185400L);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
        ActivityController<SDcard_music_list_activity> c = Robolectric.buildActivity(SDcard_music_list_activity.class).setup();
        SDcard_music_list_activity a = c.get();
        RecyclerView rv = a.findViewById(R.id.songs_recycler_view);
        waitFor(rv);
        assertEquals(1, rv.getAdapter().getItemCount());
        shot(a, "sd_music");
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("3:05", ((android.widget.TextView) row.findViewById(R.id.song_duration_text_view)).getText().toString());
        row.findViewById(R.id.song_selection_layout).performClick();
        Intent r = shadowOf(a).getResultIntent();
        assertEquals(185400L, r.getLongExtra("duration", 0));
        assertTrue(r.getStringExtra("absolutePath").endsWith("song.mp3"));
    }
}
