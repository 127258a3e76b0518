/*
 * Presents the eighteen three-photo frame designs in a three-column grid. The constructor sets the
 * ids. onCreateView passes them with the "triple" layout name and FrameSection.ALLVIEW to a
 * FrameAdapter, then wraps that adapter in ScaleInAnimationAdapter so each thumbnail scales in
 * with a small overshoot on its first appearance.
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

public class TripleGridFragment extends Fragment {
    /**
     * Handed to FrameAdapter with the ids so the adapter receives the triple layout name.
     */
    String layoutName = "triple";
    /**
     * Cells show the array in order, so index 2, the third cell, shows grid3d and index 3 shows
     * grid3c; eighteen ids make six full rows.
     */
    public Integer[] frameIds;

    public TripleGridFragment() {
        this.frameIds = new Integer[]{
                R.drawable.grid3a, R.drawable.grid3b, R.drawable.grid3d,
                R.drawable.grid3c, R.drawable.grid3e, R.drawable.grid3f,
                R.drawable.grid3g, R.drawable.grid3h, R.drawable.grid3i,
                R.drawable.grid3j, R.drawable.grid3k, R.drawable.grid3l,
                R.drawable.grid3m, R.drawable.grid3n, R.drawable.grid3o,
                R.drawable.grid3p, R.drawable.grid3q, R.drawable.grid3r
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        // Inflate layout
        View view = inflater.inflate(R.layout.bg_tab, container, false);

        // Setup recyclerview
        RecyclerView recyclerView = view.findViewById(R.id.allView);
        // With three columns, index 5 falls in row 5/3 = 1 and column 5%3 = 2, zero-based.
        GridLayoutManager gm = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(gm);

        // Setup adapter
        FrameAdapter mAdapter = new FrameAdapter(getContext(), frameIds,
                FrameSection.ALLVIEW, layoutName);
        AnimationAdapter recAdapter = new ScaleInAnimationAdapter(mAdapter);
        // Items animate only on their first binding; the scale-in runs 500 ms, and the 0.5
        // overshoot tension pushes slightly past full size before settling.
        recAdapter.setFirstOnly(true);
        recAdapter.setDuration(500);
        recAdapter.setInterpolator(new OvershootInterpolator(0.5f));
        recyclerView.setAdapter(recAdapter);

        return view;
    }
}
