/*
 * Shows the png and jpg files in an app-specific external folder as a three-column grid of Glide
 * thumbnails, and reports a tapped cell to the host activity through a StickerClickListener call
 * tagged "CrownStickers". onAttach keeps the host context, and onCreateView builds the folder
 * path, scans it unsorted and binds the first adapter. reloadStickers rescans the same folder in
 * util.FileNameComparator order and swaps in a new adapter. It reads stickersDir and stickerGrid,
 * which only onCreateView sets, so it must run after the view exists.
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

public class CrownFragment extends Fragment {
    public ArrayList<String> stickerPaths;
    public Context context;
    private RecyclerView stickerGrid;
    private String stickersDir;
    private StickerClickListener listener;

    public CrownFragment() {
    }

    public static CrownFragment newInstance() {
        CrownFragment fragment = new CrownFragment();
        return fragment;
    }

    /**
     * Before onCreateView, stickersDir is null and new File(null) throws NullPointerException,
     * which this method doesn't catch. When the folder yields no files, the old list and adapter
     * stay in place.
     */
    public void reloadStickers() {
        File folder = new File(stickersDir);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        File[] files = folder.listFiles();

        if (files != null && files.length > 0) {
            stickerPaths = new ArrayList<>();
            stickerPaths.clear();
            Arrays.sort(files, util.FileNameComparator.INSTANCE); // Sorts the array


            for (File file : files) {
                String filename = file.getName();
                // The check is on the raw name and is case-sensitive: "star.png" is kept, while
                // "star.PNG" and "star.jpeg" are skipped.
                if (filename.endsWith("png") || filename.endsWith("jpg")) {
                    stickerPaths.add(file.getAbsolutePath());
                }
            }

            RecyclerView.Adapter adapter = new CrownStickerAdapter(context, stickerPaths);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.stickers_fragemnt, container, false);

        try {
            // getExternalFilesDir can return null when shared storage is unavailable; the
            // resulting exception lands in the catch below, and the view is returned with no
            // layout manager or adapter on its grid.
            stickersDir = context.getExternalFilesDir(null).getAbsolutePath() + "/Edit Photos And Videos/.CrownStickers1/";

            File folder = new File(stickersDir);
            if (!folder.exists()) {
                folder.mkdirs();
            }

            File[] files = folder.listFiles();

            if (files != null && files.length > 0) {
                stickerPaths = new ArrayList<>();
                stickerPaths.clear();

                for (File file : files) {
                    String filename = file.getName();
                    if (filename.endsWith("png") || filename.endsWith("jpg")) {
                        stickerPaths.add(file.getAbsolutePath());
                    }
                }
            }


            stickerGrid = view.findViewById(R.id.sticker_grid);
            stickerGrid.setLayoutManager(new GridLayoutManager(getContext(), 3));

            // stickerPaths stays null when the folder has no matching files, so no adapter is set
            // and the grid shows nothing.
            if (stickerPaths != null) {
                RecyclerView.Adapter adapter = new CrownStickerAdapter(getContext(), stickerPaths);
                stickerGrid.setAdapter((adapter));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


        return view;
    }

    /**
     * Its constructor also sets the fragment's listener by casting the given context, so the host
     * must implement StickerClickListener or a ClassCastException is thrown.
     */
    private  class CrownStickerAdapter extends RecyclerView.Adapter<CrownStickerViewHolder> {

    private final ArrayList<String> paths;
    Context context;

    public CrownStickerAdapter(Context context,  ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
        listener = (StickerClickListener) this.context;

    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public void onBindViewHolder(final CrownStickerViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // Drops the last four characters, the extension, from the full path, so "/x/star.png"
        // becomes "/x/star". Binding reads the fragment's stickerPaths, which is the same list
        // passed in as paths wherever this adapter is made.
        String name = stickerPaths.get(position).substring(0, stickerPaths.get(position).length() - 4);
        holder.thumbnail.setContentDescription("character " + name + " sticker");

        // Glide loads a tenth-size version first as a quick placeholder, then the full image
        // cropped to fill the cell.
        com.bumptech.glide.Glide.with(context)
                .load(stickerPaths.get(position))
                .centerCrop()
                .thumbnail(0.1f)
                .into(holder.thumbnail);


        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The position captured at bind time is used, and the path is read from
                // stickerPaths at tap time.
                listener.onStickerClick("CrownStickers",position, stickerPaths.get(position));
            }
        });
    }

        @Override
        public CrownStickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


            View view = LayoutInflater.from(getContext()).inflate(R.layout.sticker, parent, false);
            return new CrownStickerViewHolder(view);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    private class CrownStickerViewHolder extends RecyclerView.ViewHolder {

        private final CardView cardView;
        private final ImageView thumbnail;

        CrownStickerViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.main);
            thumbnail = view.findViewById(R.id.newtag);
        }
    }
}
