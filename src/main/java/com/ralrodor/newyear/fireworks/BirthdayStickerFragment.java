/*
 * Shows the PNG and JPG images from one folder under the app's external files directory as a
 * three-column grid and reports taps to the host. onAttach stores the context. onCreateView builds
 * the folder path, does the first scan and sets the first adapter. loadStickers can rescan later
 * and swap in a new adapter. Every adapter casts its context to StickerClickListener, and it reads
 * the fragment's stickerPaths list when binding.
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

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class BirthdayStickerFragment extends Fragment {
    /**
     * Host context from onAttach, used to build the folder path and handed to each adapter as its
     * click listener.
     */
    private Context context;
    public RecyclerView stickerGrid;
    /**
     * Absolute image paths. This stays null until a scan finds at least one entry, and each scan
     * replaces it with a new list.
     */
    public ArrayList<String> stickerPaths;
    /**
     * Written by each StickerAdapter constructor, so it holds the context of the adapter built
     * most recently.
     */
    private StickerClickListener callback;
    private String directory;

    public static BirthdayStickerFragment newInstance() {
        BirthdayStickerFragment fragment = new BirthdayStickerFragment();
        return fragment;
    }

    /**
     * Unlike onCreateView, this rescan does not sort, so the order is whatever listFiles returns.
     * It needs directory and stickerGrid from onCreateView: before that, new File(null) throws. An
     * empty or unreadable folder leaves the current adapter as it was.
     */
    public void loadStickers() {
        File d = new File(directory);
        if (!d.exists()) {
            d.mkdirs();
        }
        // listFiles returns null if the path is not a readable directory, so the null check below
        // covers a failed mkdirs.
        File[] files = d.listFiles();
        if (files != null && files.length > 0) {
            stickerPaths = new ArrayList<String>();
            stickerPaths.clear();
            for (File file : files) {
                String path = file.getName();
                // The test is case-sensitive and ignores the dot: "star.png" and "star.jpg" pass,
                // while "star.PNG" and "star.jpeg" do not.
                if (path.endsWith("png") || path.endsWith("jpg")) {
                    stickerPaths.add(file.getAbsolutePath());
                }
            }
            StickerAdapter adapter = new StickerAdapter(context, stickerPaths);
            stickerGrid.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View stickerFragmentView = inflater.inflate(R.layout.stickers_fragemnt, container, false);
        // getExternalFilesDir can return null when shared storage is unavailable; with no try
        // here, that exception escapes onCreateView.
        directory = context.getExternalFilesDir(null).getAbsolutePath() + "/Edit Photos And Videos/.BirthdayStickers1/";

        File d = new File(directory);
        if (!d.exists()) {
            d.mkdirs();
        }
        File[] files = d.listFiles();
        // If nothing is listed, stickerPaths keeps its old value, which is null on first creation
        // or the list from an earlier scan.
        if (files != null && files.length > 0) {
            stickerPaths = new ArrayList<String>();
            stickerPaths.clear();

            // Sorting before filtering means the kept paths follow the comparator order.
            Arrays.sort(files, util.FileNameComparator.INSTANCE);
            for (File file : files) {
                String path = file.getName();
                if (path.endsWith("png") || path.endsWith("jpg")) {
                    stickerPaths.add(file.getAbsolutePath());
                }
            }
        }

        stickerGrid = (RecyclerView) stickerFragmentView.findViewById(R.id.sticker_grid);
        stickerGrid.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // A null list means no scan found files, so the grid is left without an adapter and shows
        // nothing.
        if (stickerPaths != null)
            stickerGrid.setAdapter(new StickerAdapter(context, stickerPaths));

        return stickerFragmentView;
    }

    private class StickerAdapter extends RecyclerView.Adapter<StickerViewHolder> {
        Context context;
        private final ArrayList<String> stickers;

        public StickerAdapter(Context context, ArrayList<String> items) {
            this.context = context;
            stickers = items;
            // The host context must implement StickerClickListener or this cast throws
            // ClassCastException. The result goes into the outer fragment's field.
            callback = (StickerClickListener) context;
        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.sticker, parent, false);
            return new StickerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(StickerViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // Drops the last four characters, so "/d/star.png" becomes "/d/star" and the
            // description carries the full path minus its extension.
            String tempString = stickerPaths.get(position).substring(0,stickerPaths.get(position).length()-4);
            holder.newTag.setContentDescription("character " + tempString + " sticker");
            com.bumptech.glide.Glide.with(context)
                    .load(stickerPaths.get(position))
                    .centerCrop()
                    .thumbnail(0.1F)
                    .into(holder.newTag);

            // The listener keeps the position from bind time and sends the "BirthdayStickers" tag,
            // that position and the path currently at that index.
            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onStickerClick("BirthdayStickers", position, stickerPaths.get(position));
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count comes from the constructor's list. Each caller passes stickerPaths, so it
            // matches the list that onBindViewHolder reads.
            return stickers.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    private class StickerViewHolder extends RecyclerView.ViewHolder {
        private final ImageView newTag;
        private final CardView card;

        StickerViewHolder(View v) {
            super(v);
            card =  v.findViewById(R.id.main);
            newTag = v.findViewById(R.id.newtag);
        }
    }
}
