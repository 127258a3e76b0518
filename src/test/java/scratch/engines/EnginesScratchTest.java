package scratch.engines;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.google.android.cameraview.CameraView;
import com.ralrodor.newyear.fireworks.AllImageView;
import com.ralrodor.newyear.fireworks.StickerEditor;
import com.ralrodor.newyear.fireworks.gifmaker.GifEncoder;
import com.ralrodor.newyear.fireworks.new_sticker_view.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import filters.CurvedFilters;
import filters.FilterAdapter;
import filters.FilterItem;
import gesture.TransformGestureDetector;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import stickers.ImageSticker;
import stickers.TextStickerBuilder;
import y5.EffectRenderer;
import y5.OffscreenRenderer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EnginesScratchTest {
    Context ctx = RuntimeEnvironment.getApplication();

    private Bitmap draw(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    private void layout(View v, int w, int h) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
    }

    private MotionEvent ev(int action, float x, float y) {
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
    }

    @Test
    public void stickers() throws Exception {
        FrameLayout parent = new FrameLayout(ctx);
        parent.setBackgroundColor(Color.WHITE);
        StickerView sv = new StickerView(ctx, null);
        parent.addView(sv, new FrameLayout.LayoutParams(-1, -1));
        layout(parent, 400, 400);
        Bitmap red = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        sv.addSticker(new ImageSticker(red));
        Bitmap withControls = draw(parent);
        // sticker 200x200 centred: 100..300
        assertEquals(Color.RED, withControls.getPixel(200, 200));
        System.out.println("handle pixel: " + Integer.toHexString(withControls.getPixel(100, 100)) + " " + Integer.toHexString(withControls.getPixel(300, 300)));
        assertEquals(Color.BLUE, withControls.getPixel(305, 305));
        sv.setTextMode(true);
        java.io.FileOutputStream fc = new java.io.FileOutputStream("/tmp/engines_controls.png");
        draw(parent).compress(Bitmap.CompressFormat.PNG, 100, fc);
        fc.close();
        sv.setTextMode(false);
        sv.setShowControls(false);
        Bitmap saved = draw(parent);
        assertEquals(Color.RED, saved.getPixel(200, 200));
        assertEquals(Color.WHITE, saved.getPixel(305, 305));
        // drag by (50, 0)
        parent.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 200, 200));
        parent.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 250, 200));
        parent.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 250, 200));
        Bitmap moved = draw(parent);
        assertEquals(Color.WHITE, moved.getPixel(120, 200));
        assertEquals(Color.RED, moved.getPixel(330, 200));
        // handle zoom: drag bottom-right from (350,300) to (450,400)? sticker now 150..350
        parent.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 350, 300));
        parent.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 300, 250));
        parent.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 300, 250));
        sv.setShowControls(false);
        Bitmap zoomed = draw(parent);
        assertEquals(Color.WHITE, zoomed.getPixel(160, 110));
        assertEquals(Color.RED, zoomed.getPixel(250, 200));
        // delete handle at top-left; show controls by tapping sticker
        parent.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 250, 200));
        parent.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 250, 200));
        // corners after zoom at 0.5 about centre (250,200): 200..300, 150..250
        parent.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 200, 150));
        parent.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 200, 150));
        sv.setShowControls(false);
        assertEquals(Color.WHITE, draw(parent).getPixel(250, 200));

        // text sticker
        TextStickerBuilder t = new TextStickerBuilder(ctx);
        t.setText("Hello\nWorld!!");
        t.setShadowLayer(3, 2, 2, Color.BLACK);
        t.setTextColor(Color.GREEN);
        t.resizeText();
        System.out.println("text " + t.getWidth() + "x" + t.getHeight());
        sv.setTextMode(true);
        sv.addSticker(t);
        sv.setShowControls(false);
        sv.clearActiveSticker();
        Bitmap text = draw(parent);
        int green = 0;
        for (int x = 0; x < 400; x++) for (int y = 0; y < 400; y++) if (text.getPixel(x, y) == Color.GREEN) green++;
        System.out.println("green pixels " + green);
        assertTrue(green > 100);
        sv.setLocked(true);
        assertFalse(sv.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 200, 200)));
        java.io.FileOutputStream fo = new java.io.FileOutputStream("/tmp/engines_sticker.png");
        text.compress(Bitmap.CompressFormat.PNG, 100, fo);
        fo.close();
        new StickerEditor(ctx).setInEdit(false);
    }

    @Test
    public void filters() throws Exception {
        Bitmap src = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.rgb(200, 120, 40));
        Set<Integer> colors = new HashSet<>();
        EffectRenderer r = new EffectRenderer(ctx, CurvedFilters.EffectType.Normal);
        for (CurvedFilters.EffectType type : CurvedFilters.EffectType.values()) {
            OffscreenRenderer o = new OffscreenRenderer(20, 20);
            o.setRenderer(r);
            r.setEffectType(type);
            r.setBitmap(src);
            o.render();
            int p = o.getBitmap().getPixel(10, 10);
            o.destroy();
            r.release();
            System.out.println(type + " " + Integer.toHexString(p));
            if (type == CurvedFilters.EffectType.Normal) assertEquals(src.getPixel(10, 10), p);
            colors.add(p);
        }
        assertEquals(21, colors.size());

        // AllImageView
        File f = new File(ctx.getCacheDir(), "frame.jpg");
        FileOutputStream out = new FileOutputStream(f);
        Bitmap big = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        big.eraseColor(Color.rgb(200, 120, 40));
        big.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        AllImageView view = new AllImageView(ctx, null);
        AtomicReference<Bitmap> got = new AtomicReference<>();
        AtomicInteger idx = new AtomicInteger(-1);
        AtomicReference<String> next = new AtomicReference<>();
        view.setInterfaceContext((b, i) -> { got.set(b); idx.set(i); });
        view.loadFilteredImage(f.getAbsolutePath(), 3, CurvedFilters.EffectType.Filter1, new Observer<String>() {
            public void onSubscribe(Disposable d) { view.setBright(0.1f); view.setHue(0f); }
            public void onNext(String s) { next.set(s); }
            public void onError(Throwable e) { e.printStackTrace(); }
            public void onComplete() { }
        });
        for (int i = 0; i < 100 && next.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(f.getAbsolutePath(), next.get());
        assertEquals(3, idx.get());
        int p = got.get().getPixel(50, 50);
        System.out.println("filtered " + got.get().getWidth() + "x" + got.get().getHeight() + " " + Integer.toHexString(p));
        assertEquals(Color.red(p), Color.green(p), 3);

        FilterAdapter a = new FilterAdapter(ctx);
        a.addFilter(new FilterItem(CurvedFilters.EffectType.Normal, 0));
        a.addFilter(new FilterItem(CurvedFilters.EffectType.Filter1, 0));
        assertTrue(a.setSelectedPosition(1));
        assertFalse(a.setSelectedPosition(1));
        assertEquals(0, a.getPreviousPosition());
        androidx.recyclerview.widget.RecyclerView rv = new androidx.recyclerview.widget.RecyclerView(ctx);
        rv.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(ctx, 0, false));
        AtomicReference<FilterItem> sel = new AtomicReference<>();
        a.setFilterListener(sel::set);
        rv.setAdapter(a);
        layout(rv, 400, 100);
        System.out.println("children " + rv.getChildCount());
        rv.getChildAt(0).performClick();
        assertEquals(CurvedFilters.EffectType.Normal, sel.get().getType());
    }

    @Test
    public void curved() throws Exception {
        File f = new File(ctx.getCacheDir(), "slot.jpg");
        FileOutputStream out = new FileOutputStream(f);
        Bitmap big = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        big.eraseColor(Color.rgb(200, 120, 40));
        big.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        com.ralrodor.newyear.fireworks.collage.CurvedImageView civ = new com.ralrodor.newyear.fireworks.collage.CurvedImageView(ctx, null);
        civ.setupPipeline(ctx, CurvedFilters.EffectType.Normal);
        AtomicReference<String> next = new AtomicReference<>();
        civ.loadImage(f.getAbsolutePath(), CurvedFilters.EffectType.Filter20, new Observer<String>() {
            public void onSubscribe(Disposable d) { civ.setBright(0.1f); civ.setContrast(0f); civ.setSaturation(0f); civ.setHue(0f); }
            public void onNext(String s) { next.set(s); }
            public void onError(Throwable e) { e.printStackTrace(); }
            public void onComplete() { }
        }, 1, false);
        for (int i = 0; i < 100 && next.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap b = com.ralrodor.newyear.fireworks.collage.CollageSettings.firstBitmap;
        System.out.println("curved " + b.getWidth() + " " + Integer.toHexString(b.getPixel(5, 5)));
        assertTrue(Color.blue(b.getPixel(5, 5)) > 180);
        civ.setSaturation(-100f);
        for (int i = 0; i < 40; i++) { Thread.sleep(25); shadowOf(Looper.getMainLooper()).idle(); }
        assertNotNull(civ.getResultantColorMatrixColorFilter());
        assertEquals(-100f, civ.getSaturation(), 0.01f);
        layout(civ, 200, 200);
        civ.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
        layout(civ, 200, 200);
        Bitmap shown = draw(civ);
        int p = shown.getPixel(100, 100);
        System.out.println("shown " + Integer.toHexString(p));
        assertEquals(Color.red(p), Color.blue(p), 3);
    }

    @Test
    public void gif() throws Exception {
        GifEncoder e = new GifEncoder(true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        e.start(out, -1, -1);
        int[] cols = {Color.RED, Color.GREEN, Color.BLUE};
        for (int c : cols) {
            Bitmap b = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
            b.eraseColor(c);
            e.addFrame(out, b, 300);
        }
        e.finish(out);
        byte[] gif = out.toByteArray();
        assertTrue(new String(gif, 0, 6).equals("GIF89a"));
        assertTrue(new String(gif, "ISO-8859-1").contains("NETSCAPE2.0"));
        ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(gif));
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(in);
        assertEquals(3, reader.getNumImages(true));
        assertEquals(120, reader.getWidth(0));
        java.awt.image.BufferedImage img = reader.read(1);
        System.out.println("frame1 " + Integer.toHexString(img.getRGB(10, 10)));
        assertEquals(0xFF00FF00, img.getRGB(10, 10));
        Bitmap bmp = BitmapFactory.decodeByteArray(gif, 0, gif.length);
        long t0 = System.currentTimeMillis();
        GifEncoder e2 = new GifEncoder(true);
        ByteArrayOutputStream o2 = new ByteArrayOutputStream();
        e2.start(o2, -1, -1);
        for (int k = 0; k < 3; k++) {
            Bitmap b = Bitmap.createBitmap(1080, 864, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            for (int x = 0; x < 1080; x += 10) { android.graphics.Paint pp = new android.graphics.Paint(); pp.setColor(Color.HSVToColor(new float[]{x / 3f, 0.8f, 0.9f})); c.drawRect(x, 0, x + 10, 864 - k * 100, pp); }
            e2.addFrame(o2, b, 800);
        }
        e2.finish(o2);
        System.out.println("big gif ms " + (System.currentTimeMillis() - t0) + " bytes " + o2.size());
        System.out.println("android decode " + bmp);
    }

    @Test
    public void ffmpegAndCamera() throws Exception {
        File dir = new File(ctx.getCacheDir(), "Edit Photos And Videos/images");
        dir.mkdirs();
        for (int i = 0; i < 5; i++) {
            Bitmap b = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
            b.eraseColor(Color.rgb(i * 50, 100, 200));
            FileOutputStream o = new FileOutputStream(new File(dir, "image" + i + ".jpg"));
            Bitmap.createScaledBitmap(b, 1000, 1000, false).compress(Bitmap.CompressFormat.JPEG, 90, o);
            o.close();
        }
        File audio = new File(ctx.getCacheDir(), "clip.mp3");
        assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=3", audio.getAbsolutePath()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor());
        for (boolean withAudio : new boolean[]{true, false}) {
            File output = new File(ctx.getCacheDir(), "Video_" + withAudio + ".mp4");
            String[] commands = withAudio ? new String[]{
                    "-y", "-r", 10 + "",
                    "-i", dir + File.separator + "image%d.jpg",
                    "-i", audio.getAbsolutePath(),
                    "-strict", "experimental",
                    "-vcodec", "libx264", "-preset", "ultrafast", "-crf", 25 + "",
                    "-shortest", output.getAbsolutePath()
            } : new String[]{
                    "-y", "-r", 10 + "",
                    "-i", dir + File.separator + "image%d.jpg",
                    "-strict", "experimental",
                    "-vcodec", "libx264", "-preset", "ultrafast", "-crf", 25 + "",
                    "-shortest", output.getAbsolutePath()
            };
            AtomicInteger rc = new AtomicInteger(-99);
            AtomicReference<Thread> th = new AtomicReference<>();
            FFmpeg.executeAsync(commands, (id, code) -> { rc.set(code); th.set(Thread.currentThread()); });
            for (int i = 0; i < 400 && rc.get() == -99; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(0, rc.get());
            assertSame(Looper.getMainLooper().getThread(), th.get());
            Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_name,width,height:format=format_name,duration", "-of", "compact", output.getAbsolutePath()).redirectErrorStream(true).start();
            String info = new String(probe.getInputStream().readAllBytes());
            probe.waitFor();
            System.out.println(info);
            assertTrue(info.contains("h264"));
            assertTrue(info.contains("mp4"));
            assertEquals(withAudio, info.contains("codec_name=aac"));
        }
        AtomicInteger rc = new AtomicInteger(-99);
        FFmpeg.executeAsync(new String[]{"-i", "/nonexistent.jpg", "/tmp/x.mp4"}, (id, code) -> rc.set(code));
        for (int i = 0; i < 100 && rc.get() == -99; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotEquals(0, rc.get());

        android.app.Activity act = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        CameraView cam = new CameraView(act, null);
        act.setContentView(cam, new android.view.ViewGroup.LayoutParams(320, 240));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("cam " + cam.getWidth() + "x" + cam.getHeight());
        AtomicReference<byte[]> jpeg = new AtomicReference<>();
        AtomicInteger opened = new AtomicInteger();
        cam.addCallback(new CameraView.Callback() {
            public void onCameraOpened(CameraView v) { opened.incrementAndGet(); }
            public void onPictureTaken(CameraView v, byte[] data) { jpeg.set(data); }
        });
        cam.start();
        assertEquals(1, opened.get());
        cam.setFacing(1);
        cam.setFlash(3);
        cam.takePicture();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap shot = BitmapFactory.decodeByteArray(jpeg.get(), 0, jpeg.get().length);
        assertEquals(cam.getWidth(), shot.getWidth());
        assertEquals(cam.getHeight(), shot.getHeight());
        cam.stop();
    }

    @Test
    public void gestures() {
        AtomicReference<Float> scale = new AtomicReference<>();
        AtomicInteger starts = new AtomicInteger();
        TransformGestureDetector d = new TransformGestureDetector(new TransformGestureDetector.SimpleListener() {
            public boolean onDragStart(View v, TransformGestureDetector t) { starts.incrementAndGet(); return true; }
            public boolean onDrag(View v, TransformGestureDetector t) { scale.set(t.getScaleFactor()); t.getCurrentSpanVector().set(0, 0); return false; }
        });
        View v = new View(ctx);
        d.onTouchEvent(v, ev(MotionEvent.ACTION_DOWN, 100, 100));
        d.onTouchEvent(v, two(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
        d.onTouchEvent(v, two(MotionEvent.ACTION_MOVE, 100, 100, 300, 100));
        assertEquals(1, starts.get());
        assertEquals(2f, scale.get(), 0.001f);
        d.onTouchEvent(v, two(MotionEvent.ACTION_MOVE, 100, 100, 100, 300));
        assertEquals(1f, scale.get(), 0.001f);
        assertEquals(90f, d.getRotation(), 0.01f);
        assertEquals(100f, d.getFocusX(), 0.01f);
        assertEquals(200f, d.getFocusY(), 0.01f);
    }

    private MotionEvent two(int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
        }
        coords[0].x = x0; coords[0].y = y0; coords[1].x = x1; coords[1].y = y1;
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
