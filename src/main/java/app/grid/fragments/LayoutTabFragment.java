package app.grid.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.FrameAdapter;
import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import com.ralrodor.newyear.fireworks.R;
import com.ralrodor.newyear.fireworks.photoframes.FrameSection;

/**
 * Tab listing the frames for the "double" layout in a three-column grid.
 */
public class LayoutTabFragment extends Fragment {
	public Integer[] frameIds;
    /**
     * Passed to FrameAdapter with every frame so the adapter knows which layout the frames belong
     * to.
     */
    String layoutName = "double";

    public LayoutTabFragment() {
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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate layout
		View view = inflater.inflate(R.layout.bg_tab, container, false);

		// Setup recyclerview
		RecyclerView recyclerView = view.findViewById(R.id.allView);
		// Three columns per row: the 18 frames fill six complete rows.
		GridLayoutManager gm = new GridLayoutManager(getContext(), 3);
		recyclerView.setLayoutManager(gm);

        // Setup adapter
		FrameAdapter mAdapter = new FrameAdapter(getContext(),
                frameIds, FrameSection.ALLVIEW, layoutName);
		// The wrapper, not mAdapter, is set on the list, so the entry animation settings below
		// take effect.
		AnimationAdapter recAdapter = new ScaleInAnimationAdapter(mAdapter);
		recAdapter.setFirstOnly(true);
		recAdapter.setDuration(500);
		// A tension of 0.5 gives a slight overshoot before settling; 0 would give none.
		recAdapter.setInterpolator(new OvershootInterpolator(0.5f));
		recyclerView.setAdapter(recAdapter);

        return view;
	}
}
