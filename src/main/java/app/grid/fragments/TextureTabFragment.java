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
 * Tab listing the frames for the "five" layout in a three-column grid.
 */
public class TextureTabFragment extends Fragment {
	public Integer[] frameIds;
    /**
     * Passed to FrameAdapter with every frame so the adapter knows which layout the frames belong
     * to.
     */
    String layoutName = "five";

    public TextureTabFragment() {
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
