/*
 * Turns a tap on a RecyclerView row into a callback that receives the tapped child view and its
 * adapter position. Each intercepted touch event goes to a GestureDetector whose listener reports
 * a single tap-up as handled. The callback runs only when that detector reports a tap, a child
 * lies under the touch point and a callback was supplied. Because every event is left unconsumed,
 * the list still scrolls and handles touches normally.
 */
package app.themes;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener{
    private ItemClickCallback listener;
    private GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, ItemClickCallback listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new TapGestureListener());
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean z) {

    }

    // Reports a single tap on a child view; the event itself is never consumed.
    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        View childView = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
        // Thanks to short-circuiting, the detector sees only events that land on a child while a
        // callback is set. It returns true on the up event of a single tap, which is the one event
        // that fires the callback.
        if (null != childView && null != listener && gestureDetector.onTouchEvent(motionEvent)) {
            // getChildAdapterPosition can return RecyclerView.NO_POSITION (-1) if the row's
            // adapter position is unknown, and that value is passed on as is.
            listener.onItemClick(childView, recyclerView.getChildAdapterPosition(childView));
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
    }

    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        TapGestureListener() {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            // Returning true here is what makes gestureDetector.onTouchEvent return true for a
            // completed tap.
            return true;
        }
    }

    public interface ItemClickCallback {
        void onItemClick(View view, int position);
    }
}
