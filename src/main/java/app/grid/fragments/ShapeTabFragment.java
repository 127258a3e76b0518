/*
 * Only sets up inherited state: the constructor gives its parent a layout name and a frame list,
 * and all other behaviour comes from SingleGridFragment.
 */
package app.grid.fragments;

import com.ralrodor.newyear.fireworks.R;

/**
 * Tab listing the frames for the "four" layout in a three-column grid.
 */
public class ShapeTabFragment extends SingleGridFragment {

    public ShapeTabFragment() {
        layoutName = "four";
        // Eighteen drawables, grid4a through grid4r, in letter order; the array order is the order
        // the frames reach the parent.
        this.frameIds = new Integer[]{
                R.drawable.grid4a, R.drawable.grid4b,
                R.drawable.grid4c, R.drawable.grid4d,
                R.drawable.grid4e, R.drawable.grid4f,
                R.drawable.grid4g, R.drawable.grid4h,
                R.drawable.grid4i, R.drawable.grid4j,
                R.drawable.grid4k, R.drawable.grid4l,
                R.drawable.grid4m, R.drawable.grid4n,
                R.drawable.grid4o, R.drawable.grid4p,
                R.drawable.grid4q, R.drawable.grid4r
        };
    }
}
