/*
 * Draws one bitmap through a Matrix and lets the user move, rotate, scale and remove it by touch.
 * setBitmap copies the image, derives scale bounds from viewSize and centres it. onDraw maps the
 * four bitmap corners through the matrix, draws the image, an outline and handle icons, and stores
 * a hit rectangle at each corner. onTouchEvent tests those rectangles to choose between the delete
 * callback, rotate-and-scale, pinch zoom and drag, each post-multiplying the same matrix. Frame
 * lists can be decoded on a background task, paired with mirrored copies and applied later through
 * the public handler, which callers must assign first.
 */
package com.ralrodor.newyear.fireworks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.MotionEventCompat;

import java.util.ArrayList;

public class StickerEditor extends AppCompatImageView {
    private Paint paint;
    public Handler handler;
    /**
     * When true, onDraw draws the handle icons and, for views whose id is not 0, the outline.
     */
    public boolean inEdit;
    public Bitmap bitmap;
    private Matrix matrix;
    private int deleteIconHeight, deleteIconWidth;
    private int resizeIconWidth, resizeIconHeight;
    private int flipIconWidth, flipIconHeight;
    private int cornerWidth, cornerHeight;
    /**
     * Scale bounds derived by loadIconsAndScale from viewSize and the bitmap's longer side.
     */
    private float minScale, maxScale;
    private double halfDiagonal;
    private float lastX, lastY;
    private boolean isDragging, isRotating, isZooming;
    private float lastAngle, lastDistance;
    private StickerOperationListener operationListener;
    private Bitmap deleteIcon, resizeIcon;
    private float initialPinchDistance, initialWidth;
    /**
     * Next position in bitmaps for getNext; postRunnable for id 0 reads flippedBitmaps at this
     * index without advancing it.
     */
    private int bitmapIndex;
    private Bitmap flippedBitmap;
    /**
     * Hit areas centred on the mapped corners and refreshed each onDraw: flipRect at the top-left
     * triggers onDeleteClicked, cornerRect is at the top-right, resizeRect at the bottom-right,
     * deleteRect at the bottom-left.
     */
    private Rect cornerRect, resizeRect, deleteRect, flipRect;
    private Context context;
    private ArrayList<Bitmap> bitmaps;
    private ArrayList<Bitmap> flippedBitmaps;
    private int bitmapCount;
    private int ids;
    /**
     * Pivot for rotation and scaling, set by updateCenter when a gesture starts.
     */
    private PointF midPoint;
    private int viewSize;

    /**
     * Distance from the first pointer to the gesture pivot; its ratio between move events is the
     * rotate handle's scale factor.
     */
    private float distanceFromCenter(MotionEvent event) {
        float cx = midPoint.x;
        float cy = midPoint.y;
        return (float) Math.hypot(event.getX(0) - cx, event.getY(0) - cy);
    }

    /**
     * Bounds follow the longer side: with viewSize 800 and a 400 by 200 bitmap, minsize is 100,
     * minScale 100 / 400 = 0.25 and maxScale 800 / 400 = 2. A side already under minsize gives
     * minScale 1, and one over viewSize gives maxScale 1.
     */
    private void loadIconsAndScale() {
        if (bitmap.getWidth() >= bitmap.getHeight()) {
            // viewSize / 8 is integer division before widening, so viewSize 100 gives 12, not
            // 12.5.
            float minsize = viewSize / 8;
            if (bitmap.getWidth() < minsize) {
                minScale = 1.0f;
            } else {
                minScale = (minsize * 1.0f) / bitmap.getWidth();
            }
            if (bitmap.getWidth() > viewSize) {
                maxScale = 1.0f;
            } else {
                maxScale = (viewSize * 1.0f) / bitmap.getWidth();
            }
        } else {
            float minsize = viewSize / 8;
            if (bitmap.getHeight() < minsize) {
                minScale = 1.0f;
            } else {
                minScale = (minsize * 1.0f) / bitmap.getHeight();
            }
            if (bitmap.getHeight() > viewSize) {
                maxScale = 1.0f;
            } else {
                maxScale = (viewSize * 1.0f) / bitmap.getHeight();
            }
        }

        // icon_corner is decoded from the delete icon resource, so cornerWidth and cornerHeight
        // equal the delete icon's size.
        Bitmap icon_corner = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_delete);
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_delete);
        Bitmap flipIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.flip);
        resizeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_resize);


        deleteIconWidth = (int) (deleteIcon.getWidth() * 1.0f);
        deleteIconHeight = (int) (deleteIcon.getHeight() * 1.0f);
        resizeIconWidth = (int) (resizeIcon.getWidth() * 1.0f);
        resizeIconHeight = (int) (resizeIcon.getHeight() * 1.0f);
        flipIconWidth = (int) (flipIcon.getWidth() * 1.0f);
        flipIconHeight = (int) (flipIcon.getHeight() * 1.0f);
        cornerWidth = (int) (icon_corner.getWidth() * 1.0f);
        cornerHeight = (int) (icon_corner.getHeight() * 1.0f);
    }

    /**
     * Maps the bitmap's corners with the affine part of the matrix (x' = v0*x + v1*y + v2, y' =
     * v3*x + v4*y + v5) and orders them top-left, top-right, bottom-right, bottom-left so
     * consecutive entries form the quad's edges.
     */
    private boolean isTouchInside(MotionEvent event) {
        float[] values = new float[9];
        matrix.getValues(values);
        float x1 = values[0] * 0 + values[1] * 0 + values[2];
        float y1 = values[3] * 0 + values[4] * 0 + values[5];
        float x2 = values[0] * bitmap.getWidth() + values[1] * 0 + values[2];
        float y2 = values[3] * bitmap.getWidth() + values[4] * 0 + values[5];
        float x3 = values[0] * 0 + values[1] * bitmap.getHeight() + values[2];
        float y3 = values[3] * 0 + values[4] * bitmap.getHeight() + values[5];
        float x4 = values[0] * bitmap.getWidth() + values[1] * bitmap.getHeight() + values[2];
        float y4 = values[3] * bitmap.getWidth() + values[4] * bitmap.getHeight() + values[5];
        float[] x = new float[4];
        float[] y = new float[4];
        x[0] = x1;
        x[1] = x2;
        x[2] = x4;
        x[3] = x3;
        y[0] = y1;
        y[1] = y2;
        y[2] = y4;
        y[3] = y3;
        return isPointInQuad(x, y, event.getX(0), event.getY(0));
    }

    private boolean isInRect(MotionEvent event, Rect rf) {
        int left = rf.left;
        int right = rf.right;
        int top = rf.top;
        int bottom = rf.bottom;
        return event.getX(0) >= left && event.getX(0) <= right && event.getY(0) >= top && event.getY(0) <= bottom;
    }

    /**
     * Same test as isInRect, but with the resize rectangle grown by 20 pixels on every side, which
     * makes the bottom-right handle easier to grab and keep.
     */
    private boolean isInResizeArea(MotionEvent event) {
        int left = resizeRect.left - 20;
        int top = resizeRect.top - 20;
        int right = resizeRect.right + 20;
        int bottom = resizeRect.bottom + 20;
        return event.getX(0) >= left && event.getX(0) <= right && event.getY(0) >= top && event.getY(0) <= bottom;
    }

    /**
     * Sets the pivot halfway between the bitmap's mapped top-left corner and the first pointer: an
     * origin at (100, 100) and a touch at (300, 300) give (200, 200).
     */
    private void updateCenter(MotionEvent event) {
        float[] values = new float[9];
        matrix.getValues(values);
        float x = values[0] * 0 + values[1] * 0 + values[2];
        float y = values[3] * 0 + values[4] * 0 + values[5];
        float width = x + event.getX(0);
        float height = y + event.getY(0);
        midPoint.set(width / 2, height / 2);
    }

    // The point lies inside the quad when the four triangles it forms with the edges
    // (areas by Heron's formula) add up to the quad's area.
    private boolean isPointInQuad(float[] x, float[] y, float a, float b) {
        double d1, d2, d3, d4, d5, d6, d7, d8, p1, p2, p3, p4, s1, s2, s3, s4, total;
        d1 = Math.hypot(x[0] - x[1], y[0] - y[1]);
        d2 = Math.hypot(x[1] - x[2], y[1] - y[2]);
        d3 = Math.hypot(x[3] - x[2], y[3] - y[2]);
        d4 = Math.hypot(x[0] - x[3], y[0] - y[3]);
        d5 = Math.hypot(a - x[0], b - y[0]);
        d6 = Math.hypot(a - x[1], b - y[1]);
        d7 = Math.hypot(a - x[2], b - y[2]);
        d8 = Math.hypot(a - x[3], b - y[3]);
        p1 = (d1 + d5 + d6) / 2;
        p2 = (d2 + d6 + d7) / 2;
        p3 = (d3 + d7 + d8) / 2;
        p4 = (d4 + d8 + d5) / 2;
        s1 = Math.sqrt((p1 - d1) * p1 * (p1 - d5) * (p1 - d6));
        s2 = Math.sqrt((p2 - d2) * p2 * (p2 - d6) * (p2 - d7));
        s3 = Math.sqrt((p3 - d3) * p3 * (p3 - d7) * (p3 - d8));
        s4 = Math.sqrt((p4 - d4) * p4 * (p4 - d8) * (p4 - d5));
        total = s1 + s2 + s3 + s4;
        // The quad is a scaled, rotated rectangle, so its area is top edge d1 times right edge d2;
        // a point outside makes the triangles overlap and their sum exceed it. A 10 by 10 square
        // and its centre give four triangles of 25, totalling 100, matching q; the 0.5 tolerance
        // absorbs rounding.
        double q = d1 * d2;
        return Math.abs(q - total) < 0.5;
    }

    /**
     * Angle in degrees, from -180 to 180, of the first pointer as seen from the bitmap's mapped
     * top-left corner; rotation uses the change between calls.
     */
    private float getAngle(MotionEvent event) {
        float[] values = new float[9];
        matrix.getValues(values);
        float x1 = values[0] * 0 + values[1] * 0 + values[2];
        float y1 = values[3] * 0 + values[4] * 0 + values[5];
        float x3 = event.getX(0);
        float y3 = event.getY(0);
        float angle = (float) Math.atan2(y3 - y1, x3 - x1);
        return (float) Math.toDegrees(angle);
    }

    /**
     * Retries after each OutOfMemoryError with the sample size raised by 2 (2, 4, 6 and so on),
     * recursing until a decode succeeds; any other exception ends the attempt.
     */
    private void decodeBitmapSafely(int resId, int sampleSize) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), resId, options);
            setBitmap(bmp);
        } catch (OutOfMemoryError err) {
            decodeBitmapSafely(resId, sampleSize + 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Half the unscaled diagonal, so 300 by 400 gives 250; the rotate handle divides the finger's
     * distance from the pivot by this to estimate the current scale.
     */
    private void updateHalfDiagonal() {
        halfDiagonal = Math.hypot(
                bitmap.getWidth(),
                bitmap.getHeight()
        ) / 2.0;
    }

    private float getPinchDistance(MotionEvent event) {
        // Returns 0 unless exactly two pointers are down, which callers treat as too close to
        // zoom.
        if (event.getPointerCount() == 2) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }
        return 0;
    }

    @Override
    public Matrix getImageMatrix() {
        return matrix;
    }

    public boolean getInEdit() {
        return inEdit;
    }

    public int getIds() {
        return ids;
    }

    public void setIds(int ids) {
        this.ids = ids;
    }

    /**
     * Cycles through bitmaps: with bitmapCount 3 it returns indices 0, 1, 2, 0 and so on. At least
     * one bitmap must be loaded, since get(0) on an empty list throws.
     */
    public Bitmap getNext() {
        if (bitmapIndex >= bitmapCount) {
            bitmapIndex = 0;
        }
        Bitmap result = bitmaps.get(bitmapIndex);
        bitmapIndex++;
        return result;
    }

    @Override
    public void setImageResource(int resId) {
        try {
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), resId);
            setBitmap(bmp);
        } catch (OutOfMemoryError e) {
            decodeBitmapSafely(resId, 2);
            e.printStackTrace();
        }
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    protected StickerEditor() {
        super(null);
        context = getContext();
        paint = new Paint();
        matrix = new Matrix();
        cornerRect = new Rect();
        resizeRect = new Rect();
        deleteRect = new Rect();
        flipRect = new Rect();
        bitmaps = new ArrayList<>();
        flippedBitmaps = new ArrayList<>();
        midPoint = new PointF();
    }

    public void setOperationListener(StickerOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * Clears both lists, then decodes each resource on a background task and stores it next to a
     * horizontally mirrored copy made with preScale(-1, 1), so both lists share indices. A failing
     * resource is skipped after printing. onPostExecute runs on the main thread and queues
     * postRunnable on handler after 200 ms, while the calling thread pauses 100 ms after starting
     * the task.
     */
    public void setImageResourceType(int[] resourceIds) {
        bitmaps.clear();
        flippedBitmaps.clear();
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... strs) {

                for (int resourceId : resourceIds) {
                    try {
                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
                        bitmaps.add(bitmap);

                        Matrix matrix = new Matrix();
                        matrix.preScale(-1.0f, 1.0f);

                        flippedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        flippedBitmaps.add(flippedBitmap);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // Set once the loop finishes; getNext relies on it to wrap around.
                bitmapCount = bitmaps.size();
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                postDelayedRun();
            }
        }.execute();

        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Views with id 0 show the mirrored bitmap at the current index without advancing; others take
     * the next frame from getNext. setBitmap resets the matrix in both cases.
     */
    Runnable postRunnable = new Runnable() {
        @Override
        public void run() {
            if (getId() == 0) {
                setBitmap(flippedBitmaps.get(bitmapIndex));
            } else {
                setBitmap(getNext());
            }
        }
    };

    /**
     * handler must be assigned before this runs, since the field is only read here.
     */
    public void postDelayedRun() {
        handler.postDelayed(postRunnable, 200L);
    }

    /**
     * Same flow as setImageResourceType, but the given bitmaps are stored as they are, each next
     * to a new mirrored copy.
     */
    public void setImageResourceType_bitmaps(final ArrayList<Bitmap> bitmapList) {
        bitmaps.clear();
        flippedBitmaps.clear();
        new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... strs) {

                for (Bitmap bitmap : bitmapList) {
                    try {
                        bitmaps.add(bitmap);

                        Matrix matrix = new Matrix();
                        matrix.preScale(-1.0f, 1.0f);

                        flippedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        flippedBitmaps.add(flippedBitmap);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                bitmapCount = bitmaps.size();
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                postDelayedRun();
            }
        }.execute();

        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores null. Works on a mutable ARGB_8888 copy, resets the matrix and recomputes the
     * diagonal and scale bounds, then starts at the midpoint of those bounds, scaled about the
     * bitmap's centre and shifted so that centre sits at (viewSize / 2, viewSize / 2). minScale
     * 0.25 and maxScale 2 give an initial scale of 1.125.
     */
    public void setBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            try {
                matrix.reset();
                this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                updateHalfDiagonal();
                loadIconsAndScale();
                int w = this.bitmap.getWidth();
                int h = this.bitmap.getHeight();
                // Keeps the unscaled width; pinch zoom divides the on-screen width by it to
                // estimate the current scale.
                initialWidth = w;
                float initialScale = (minScale + maxScale) / 2;
                matrix.postScale(initialScale, initialScale, w / 2, h / 2);
                matrix.postTranslate(viewSize / 2 - w / 2, viewSize / 2 - h / 2);
                invalidate();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Swaps the image without copying or resetting the matrix, so position, rotation and scale
     * carry over, and the scale bounds stay those of the previous bitmap.
     */
    public void setFlipBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /**
     * onStickerTouched fires after every touch event the view consumes; onDeleteClicked fires when
     * a press lands on the top-left handle.
     */
    public interface StickerOperationListener {
        void onStickerTouched(StickerEditor stickerView);

        void onDeleteClicked();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            float[] values = new float[9];
            matrix.getValues(values);
            float x1 = values[0] * 0 + values[1] * 0 + values[2];
            float y1 = values[3] * 0 + values[4] * 0 + values[5];
            float x2 = values[0] * bitmap.getWidth() + values[1] * 0 + values[2];
            float y2 = values[3] * bitmap.getWidth() + values[4] * 0 + values[5];
            float x3 = values[0] * 0 + values[1] * bitmap.getHeight() + values[2];
            float y3 = values[3] * 0 + values[4] * bitmap.getHeight() + values[5];
            float x4 = values[0] * bitmap.getWidth() + values[1] * bitmap.getHeight() + values[2];
            float y4 = values[3] * bitmap.getWidth() + values[4] * bitmap.getHeight() + values[5];
            canvas.save();
            canvas.drawBitmap(bitmap, matrix, null);
            // Each handle rectangle is centred on a mapped corner and sized by an icon, and it is
            // refreshed on every draw, so hit tests follow the last frame drawn.
            cornerRect.left = (int) (x2 - deleteIconWidth / 2);
            cornerRect.right = (int) (x2 + deleteIconWidth / 2);
            cornerRect.top = (int) (y2 - deleteIconHeight / 2);
            cornerRect.bottom = (int) (y2 + deleteIconHeight / 2);
            resizeRect.left = (int) (x4 - resizeIconWidth / 2);
            resizeRect.right = (int) (x4 + resizeIconWidth / 2);
            resizeRect.top = (int) (y4 - resizeIconHeight / 2);
            resizeRect.bottom = (int) (y4 + resizeIconHeight / 2);
            flipRect.left = (int) (x1 - flipIconWidth / 2);
            flipRect.right = (int) (x1 + flipIconWidth / 2);
            flipRect.top = (int) (y1 - flipIconHeight / 2);
            flipRect.bottom = (int) (y1 + flipIconHeight / 2);
            deleteRect.left = (int) (x3 - cornerWidth / 2);
            deleteRect.right = (int) (x3 + cornerWidth / 2);
            deleteRect.top = (int) (y3 - cornerHeight / 2);
            deleteRect.bottom = (int) (y3 + cornerHeight / 2);

            // A view with id 0 always shows its outline, and other views show it only in edit
            // mode. Both icons appear only in edit mode, the delete icon at the top-left and the
            // resize icon at the bottom-right.
            if (getId() == 0) {
                canvas.drawLine(x1, y1, x2, y2, paint);
                canvas.drawLine(x2, y2, x4, y4, paint);
                canvas.drawLine(x3, y3, x4, y4, paint);
                canvas.drawLine(x3, y3, x1, y1, paint);
                if (inEdit) {
                    canvas.drawBitmap(deleteIcon, null, flipRect, null);
                    canvas.drawBitmap(resizeIcon, null, resizeRect, null);
                }
            } else {
                if (inEdit) {
                    canvas.drawLine(x1, y1, x2, y2, paint);
                    canvas.drawLine(x2, y2, x4, y4, paint);
                    canvas.drawLine(x3, y3, x4, y4, paint);
                    canvas.drawLine(x3, y3, x1, y1, paint);

                    canvas.drawBitmap(deleteIcon, null, flipRect, null);
                    canvas.drawBitmap(resizeIcon, null, resizeRect, null);
                }
            }
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stays true unless ACTION_DOWN misses the sticker and every handle; returning false lets
        // the press pass to views beneath, and no later events of that gesture reach this view.
        boolean retVal = true;
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isRotating = false;
                isDragging = false;
                isZooming = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts zooming only when the two fingers are more than 20 pixels
                // apart; the pivot is then midway between the mapped top-left corner and the first
                // finger.
                if (getPinchDistance(event) > 20f) {
                    initialPinchDistance = getPinchDistance(event);
                    isZooming = true;
                    updateCenter(event);
                } else {
                    isZooming = false;
                }
                isDragging = false;
                isRotating = false;
                break;
            case MotionEvent.ACTION_DOWN:
                // Handles are checked in this order, so a handle wins where it overlaps the
                // sticker body: top-left deletes, bottom-right with its 20-pixel margin starts
                // rotate-and-scale, bottom-left is consumed, top-right redraws, and the body
                // starts a drag.
                if (isInRect(event, flipRect)) {
                    if (operationListener != null) {
                        operationListener.onDeleteClicked();
                    }
                } else if (isInResizeArea(event)) {
                    isRotating = true;
                    lastAngle = getAngle(event);
                    updateCenter(event);
                    lastDistance = distanceFromCenter(event);
                } else if (isInRect(event, deleteRect)) {
                    // A touch on the bottom-left corner is consumed without any action.
                } else if (isInRect(event, cornerRect)) {
                    invalidate();
                } else if (isTouchInside(event)) {
                    isDragging = true;
                    lastX = event.getX(0);
                    lastY = event.getY(0);
                    // Removing the view and adding it back to its RelativeLayout parent makes it
                    // the last child, so it is drawn above its siblings.
                    RelativeLayout viewGroup = (RelativeLayout) getParent();
                    try {
                        viewGroup.removeView(this);
                        viewGroup.addView(this);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    retVal = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isZooming) {
                    float dist = getPinchDistance(event);
                    float scale = 1f;
                    // Damped scale: fingers that started 100 pixels apart and are now 200 apart
                    // give ratio 2 and scale 1 + 1 * 0.09 = 1.09. initialPinchDistance stays
                    // fixed, so the factor is applied again on every move event while the fingers
                    // stay apart.
                    if (dist != 0f && !(dist < 20f)) {
                        float pinchRatio = dist / initialPinchDistance;
                        float sensitivity = 0.09f;
                        scale = 1f + (pinchRatio - 1f) * sensitivity;
                    }
                    // w1 is the horizontal span between the bottom-left and bottom-right handles.
                    // The projected span divided by initialWidth estimates the scale, and
                    // shrinking below minScale or growing above maxScale is cancelled by resetting
                    // scale to 1.
                    int w1 = Math.abs(deleteRect.left - resizeRect.left);
                    float my = w1 * scale;
                    float dm = my / initialWidth;
                    if ((dm <= minScale && scale < 1f) || (dm >= maxScale && scale > 1f)) {
                        scale = 1f;
                    } else {
                        lastDistance = distanceFromCenter(event);
                    }
                    matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    invalidate();
                } else if (isRotating) {
                    // Rotates about the pivot by twice the change in the finger's angle, then
                    // scales by how far the finger moved from the pivot: lastDistance 100 and a
                    // new distance of 110 give scale 1.1.
                    matrix.postRotate(2 * (getAngle(event) - lastAngle), midPoint.x, midPoint.y);
                    lastAngle = getAngle(event);
                    float ratio = distanceFromCenter(event) / lastDistance;
                    float scale = 1f;
                    // Scaling is blocked when distance over halfDiagonal passes a bound in the
                    // direction of motion; if the finger has also left the enlarged resize area,
                    // rotate mode ends until the next press.
                    if ((distanceFromCenter(event) / halfDiagonal <= minScale && ratio < 1f) || (distanceFromCenter(event) / halfDiagonal >= maxScale && ratio > 1)) {
                        if (!isInResizeArea(event)) {
                            isRotating = false;
                        }
                    } else {
                        scale = ratio;
                        lastDistance = distanceFromCenter(event);
                    }
                    matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    invalidate();
                } else if (isDragging) {
                    float x = event.getX(0);
                    float y = event.getY(0);
                    // Moves by the change since the last event, so the sticker follows the finger
                    // without jumping to it.
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                break;
        }
        // Fires for every consumed event, including moves and the final up.
        if (retVal && operationListener != null) {
            operationListener.onStickerTouched(this);
        }
        return retVal;
    }
}
