/*
 * Adapts a wrapped View to ScrollCompat.ViewWrapper by forwarding the hardware-acceleration query
 * and horizontal scrolling to it.
 */
package view.scroll;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import scrollcompat.ScrollCompat;

public class ScrollViewHelper extends ScrollCompat.ViewWrapper {
    public ScrollViewHelper(View innerScrollView) {
        super(innerScrollView);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean isHardwareAccelerated() {
        return view.isHardwareAccelerated();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setScrollPosition(int percentage) {
        // The argument goes to setScrollX unconverted as a pixel offset, so 50 scrolls 50 pixels,
        // not half.
        view.setScrollX(percentage);
    }
}
