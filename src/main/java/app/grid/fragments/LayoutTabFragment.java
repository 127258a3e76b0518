/*
 * Only sets up inherited state: the constructor gives its parent a layout name and a frame list,
 * and all other behaviour comes from SingleGridFragment.
 */
package app.grid.fragments;

import com.ralrodor.newyear.fireworks.R;

/**
 * Tab listing the frames for the "double" layout in a three-column grid.
 */
public class LayoutTabFragment extends SingleGridFragment {

    public LayoutTabFragment() {
        layoutName = "double";
        // Eighteen drawables, grid2a through grid2r, in letter order; the array order is the order
        // the frames reach the parent.
        this.frameIds = new Integer[]{
                R.drawable.grid2a, R.drawable.grid2b,
                R.drawable.grid2c, R.drawable.grid2d,
                R.drawable.grid2e, R.drawable.grid2f,
                R.drawable.grid2g, R.drawable.grid2h,
                R.drawable.grid2i, R.drawable.grid2j,
                R.drawable.grid2k, R.drawable.grid2l,
                R.drawable.grid2m, R.drawable.grid2n,
                R.drawable.grid2o, R.drawable.grid2p,
                R.drawable.grid2q, R.drawable.grid2r
        };
    }
}
