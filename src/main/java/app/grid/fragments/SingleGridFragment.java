/*
 * Shows the eighteen single-layout frame thumbnails in a three-column grid. The ids are fixed when
 * the fragment is constructed. Together with the "single" layout name and FrameSection.ALLVIEW
 * they go to a FrameAdapter, which is wrapped in an adapter that scales items in as they appear.
 */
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

public class SingleGridFragment extends Fragment {
	/**
	 * The array order is the display order: eighteen ids make six rows of three.
	 */
	public Integer[] frameIds;
    /**
     * Passed to FrameAdapter with the ids so the adapter receives the single layout name.
     */
    String layoutName = "single";

    public SingleGridFragment() {
        this.frameIds = new Integer[]{
                R.drawable.grid1a, R.drawable.grid1b,
                R.drawable.grid1c, R.drawable.grid1d,
                R.drawable.grid1e, R.drawable.grid1f,
                R.drawable.grid1g, R.drawable.grid1h,
                R.drawable.grid1i, R.drawable.grid1j,
                R.drawable.grid1k, R.drawable.grid1l,
                R.drawable.grid1m, R.drawable.grid1n,
                R.drawable.grid1o, R.drawable.grid1p,
                R.drawable.grid1q, R.drawable.grid1r
        };
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate layout
		View view = inflater.inflate(R.layout.bg_tab, container, false);

		// Setup recyclerview
		RecyclerView recyclerView = view.findViewById(R.id.allView);
		// Three columns: item index 7 lands in row 7/3 = 2 and column 7%3 = 1, both 0-based.
		GridLayoutManager gm = new GridLayoutManager(getContext(), 3);
		recyclerView.setLayoutManager(gm);

        // Setup adapter
		FrameAdapter mAdapter = new FrameAdapter(getContext(),
                frameIds, FrameSection.ALLVIEW, layoutName);
		AnimationAdapter recAdapter = new ScaleInAnimationAdapter(mAdapter);
		// Each item animates only the first time it is bound, not when scrolled back into view;
		// the animation lasts 500 ms with an overshoot of tension 0.5, which carries the scale
		// slightly past full size before it settles.
		recAdapter.setFirstOnly(true);
		recAdapter.setDuration(500);
		recAdapter.setInterpolator(new OvershootInterpolator(0.5f));
		recyclerView.setAdapter(recAdapter);

        return view;
	}
}
