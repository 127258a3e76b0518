/*
 * Only sets up inherited state: the constructor gives its parent a layout name and a frame list,
 * and all other behaviour comes from SingleGridFragment.
 */
package app.grid.fragments;

import com.ralrodor.newyear.fireworks.R;

/**
 * Tab listing the frames for the "five" layout in a three-column grid.
 */
public class TextureTabFragment extends SingleGridFragment {

    public TextureTabFragment() {
        layoutName = "five";
        // Eighteen drawables, grid5a through grid5r, in letter order; the array order is the order
        // the frames reach the parent.
        this.frameIds = new Integer[]{
                R.drawable.grid5a, R.drawable.grid5b,
                R.drawable.grid5c, R.drawable.grid5d,
                R.drawable.grid5e, R.drawable.grid5f,
                R.drawable.grid5g, R.drawable.grid5h,
                R.drawable.grid5i, R.drawable.grid5j,
                R.drawable.grid5k, R.drawable.grid5l,
                R.drawable.grid5m, R.drawable.grid5n,
                R.drawable.grid5o, R.drawable.grid5p,
                R.drawable.grid5q, R.drawable.grid5r
        };
    }
}
