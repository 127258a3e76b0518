/*
 * The touch point stored in dispatchTouchEvent is the state every later step reads, so it is
 * always set before the grid's own handlers run. startDrag snapshots a cell into hoverCell, and
 * hoverCell being non-null is the drag-in-progress flag. While it is set, onInterceptTouchEvent
 * takes every event, onTouchEvent sends moves to moveHover, and dispatchDraw paints the image
 * above the children. layoutChildren keeps the slot at dragPosition hidden. endDrag clears both,
 * and stopEditMode and ACTION_UP can both call it without harm.
 */
package com.ralrodor.newyear.fireworks.videomaker.dynamicgrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import grid.DynamicGridAdapterInterface;

/**
 * A grid whose items can be dragged to new places. In edit mode a touched item lifts out as an
 * image that follows the finger; when it passes over another item the adapter moves the dragged
 * item there, and letting go drops it. The adapter must implement DynamicGridAdapterInterface.
 */
public class DynamicGridView extends GridView {
    /**
     * The floating image's rectangle in grid coordinates, reused on every move.
     */
    private final Rect hoverBounds = new Rect();
    private BitmapDrawable hoverCell;
    /**
     * The adapter position the dragged item holds now; it follows the item after each swap so
     * layoutChildren hides the right cell.
     */
    private int dragPosition = INVALID_POSITION;
    private int touchX;
    private int touchY;
    /**
     * Distance from the finger to the cell's top-left corner, kept so the image does not jump
     * under the finger: cell left 100 and touch 130 give -30, and a finger at 200 then puts the
     * image's left edge at 170.
     */
    private int offsetX;
    private int offsetY;
    private boolean editMode;
    private ItemSwapListener dragListener;
    private OnDropListener dropListener;

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The column count comes from the adapter, and the cast fails for an adapter without
        // DynamicGridAdapterInterface.
        setNumColumns(((DynamicGridAdapterInterface) adapter).getColumnCount());
    }

    public void setOnDragListener(ItemSwapListener listener) {
        dragListener = listener;
    }

    public void setOnDropListener(OnDropListener listener) {
        dropListener = listener;
    }

    /**
     * Enters edit mode and lifts the item at position under the finger that is down.
     */
    public void startEditMode(int position) {
        editMode = true;
        startDrag(position);
    }

    public void stopEditMode() {
        editMode = false;
        endDrag();
    }

    public boolean isEditMode() {
        return editMode;
    }

    private void startDrag(int position) {
        // getChildAt counts only attached children, so the first visible position is subtracted; a
        // position off screen gives null and no drag starts.
        View cell = getChildAt(position - getFirstVisiblePosition());
        if (cell == null || !((DynamicGridAdapterInterface) getAdapter()).isItemMovable(position)) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(bitmap));
        hoverCell = new BitmapDrawable(getResources(), bitmap);
        hoverBounds.set(cell.getLeft(), cell.getTop(), cell.getRight(), cell.getBottom());
        hoverCell.setBounds(hoverBounds);
        offsetX = cell.getLeft() - touchX;
        offsetY = cell.getTop() - touchY;
        dragPosition = position;
        // The real cell is hidden so only the lifted copy shows where the finger is.
        cell.setVisibility(INVISIBLE);
        // Keeps an enclosing scrolling parent from taking over the gesture during the drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        if (dragListener != null) {
            dragListener.onDragStarted(position);
        }
        invalidate();
    }

    /**
     * Moves the lifted image with the finger, moves the dragged item to the place under the
     * image's centre, and scrolls when the image reaches the top or bottom edge.
     */
    private void moveHover() {
        hoverBounds.offsetTo(touchX + offsetX, touchY + offsetY);
        hoverCell.setBounds(hoverBounds);
        invalidate();
        // The item moves once the image's centre, not the finger, enters another cell.
        int target = pointToPosition(hoverBounds.centerX(), hoverBounds.centerY());
        DynamicGridAdapterInterface adapter = (DynamicGridAdapterInterface) getAdapter();
        // Nothing moves over a gap between cells (INVALID_POSITION), over the item's own place, or
        // over an item that may not move.
        if (target != INVALID_POSITION && target != dragPosition && adapter.isItemMovable(target)) {
            adapter.moveItem(dragPosition, target);
            if (dragListener != null) {
                dragListener.onPositionsChanged(dragPosition, target);
            }
            // The listener gets the old and new positions before dragPosition is updated.
            dragPosition = target;
        }
        // Each move past an edge scrolls a quarter of the image height over 50 ms: a 200 px image
        // scrolls 50 px.
        if (hoverBounds.top < 0) {
            smoothScrollBy(-hoverBounds.height() / 4, 50);
        } else if (hoverBounds.bottom > getHeight()) {
            smoothScrollBy(hoverBounds.height() / 4, 50);
        }
    }

    private void endDrag() {
        if (hoverCell == null) {
            return;
        }
        hoverCell = null;
        dragPosition = INVALID_POSITION;
        // With dragPosition cleared, the relayout lets layoutChildren make the dropped cell
        // visible again.
        requestLayout();
        invalidate();
        if (dropListener != null) {
            dropListener.onDrop();
        }
    }

    /**
     * The dragged item's place stays empty while its image is lifted.
     */
    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        for (int i = 0; i < getChildCount(); i++) {
            // Child i holds position first-visible + i; each child's visibility is set both ways,
            // so views the grid reuses do not stay hidden.
            getChildAt(i).setVisibility(getFirstVisiblePosition() + i == dragPosition ? INVISIBLE : VISIBLE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Stored before super so startEditMode, onInterceptTouchEvent and onTouchEvent all read
        // this event's point.
        touchX = (int) event.getX();
        touchY = (int) event.getY();
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return hoverCell != null || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // pointToPosition returns INVALID_POSITION between cells, so a touch there starts
                // no drag.
                if (editMode && hoverCell == null && pointToPosition(touchX, touchY) != INVALID_POSITION) {
                    startDrag(pointToPosition(touchX, touchY));
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (hoverCell != null) {
                    moveHover();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (hoverCell != null) {
                    endDrag();
                    return true;
                }
                break;
        }
        // Without a drag, events go to the normal grid handling such as scrolling and clicks.
        return super.onTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the lifted image stays on top of them.
        super.dispatchDraw(canvas);
        if (hoverCell != null) {
            hoverCell.draw(canvas);
        }
    }

    public interface ItemSwapListener {
        void onDragStarted(int position);

        void onPositionsChanged(int oldPosition, int newPosition);
    }

    public interface OnDropListener {
        void onDrop();
    }
}
