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
 * Tab listing the frames for the "four" layout in a three-column grid.
 */
public class ShapeTabFragment extends Fragment {
	public Integer[] frameIds;
    /**
     * Passed to FrameAdapter with every frame so the adapter knows which layout the frames belong
     * to.
     */
    String layoutName = "four";

    public ShapeTabFragment() {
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
