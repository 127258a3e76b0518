/*
 * Shows the bundled sticker drawables in a three-column grid and reports taps to the hosting
 * activity. onAttach keeps the host as the click listener and onCreateView builds the grid. The
 * adapter reads AssetResourceIds.allResourceIds for both its item count and each cell, so the grid
 * always follows that array's order and length. Each tap sends the tab "stickerTab", the cell's
 * position and the drawable's resource name.
 */
package com.ralrodor.newyear.fireworks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

/**
 * Three-column grid of the bundled stickers, in the order of AssetResourceIds.allResourceIds. A
 * click reports the tab "stickerTab" with the index into that array and the drawable's name as
 * path; the host implements StickerClickListener.
 */
public class GeneralFragment extends Fragment {
    private StickerClickListener callback;

    public GeneralFragment() {
    }

    public static GeneralFragment newInstance() {
        return new GeneralFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host does not implement
        // StickerClickListener. The click handlers set in onBindViewHolder rely on callback being
        // set here before any cell is tapped.
        callback = (StickerClickListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stickers_fragemnt, container, false);
        RecyclerView stickerGrid = view.findViewById(R.id.sticker_grid);
        stickerGrid.setLayoutManager(new GridLayoutManager(getContext(), 3));
        stickerGrid.setAdapter(new StickerAdapter());
        return view;
    }

    private class StickerAdapter extends RecyclerView.Adapter<StickerViewHolder> {
        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StickerViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.sticker, parent, false));
        }

        @Override
        public void onBindViewHolder(StickerViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // The position indexes straight into the array, so it stays in range only while
            // getItemCount returns that same array's length.
            int resId = AssetResourceIds.allResourceIds[position];
            Glide.with(getContext()).load(resId).centerCrop().into(holder.newTag);
            // getResourceName returns the full package:type/entry form of the name, not just the
            // entry.
            holder.card.setOnClickListener(v -> callback.onStickerClick("stickerTab", position, getResources().getResourceName(resId)));
        }

        @Override
        public int getItemCount() {
            return AssetResourceIds.allResourceIds.length;
        }
    }

    /**
     * Holds the card that takes the tap and the image that Glide fills for one cell.
     */
    private class StickerViewHolder extends RecyclerView.ViewHolder {
        private final ImageView newTag;
        private final CardView card;

        StickerViewHolder(View v) {
            super(v);
            card = v.findViewById(R.id.main);
            newTag = v.findViewById(R.id.newtag);
        }
    }
}
