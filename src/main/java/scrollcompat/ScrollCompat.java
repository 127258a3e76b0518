package scrollcompat;

import android.view.View;

public class ScrollCompat {

    /**
     * Sets a view's scroll position and tells whether it draws with hardware acceleration; a
     * subclass does it in the way its platform level allows.
     */
    public abstract static class ViewWrapper {
        protected View view;

        protected ViewWrapper(View view) {
            this.view = view;
        }

        public abstract boolean isHardwareAccelerated();

        public abstract void setScrollPosition(int position);
    }
}
