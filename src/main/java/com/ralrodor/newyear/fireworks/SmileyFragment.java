/*
 * Scans an app-specific external folder for png and jpg files and displays them in a three-column
 * grid with Glide thumbnails. A tapped cell is forwarded to the host activity as a
 * StickerClickListener call tagged "SmileyStickers". onAttach saves the host context, and
 * onCreateView sets the folder path, reads it without sorting and attaches the first adapter.
 * reloadStickers rereads the folder in util.FileNameComparator order behind a new adapter. Because
 * stickersDir and stickerGrid are assigned only in onCreateView, reloadStickers needs the view
 * created first.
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

public class SmileyFragment extends Fragment {
    public ArrayList<String> stickerPaths;
    public Context context;
    private RecyclerView stickerGrid;
    private String stickersDir;
    private StickerClickListener listener;

    public SmileyFragment() {
    }

    public static SmileyFragment newInstance() {
        SmileyFragment fragment = new SmileyFragment();
        return fragment;
    }

    /**
     * There is no try here: an early call reaches new File(null), which throws
     * NullPointerException to the caller. If the folder has no entries, the current list and
     * adapter are kept.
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
                // Only lower-case suffixes count, with no dot check: "smile.png" is listed, while
                // "smile.JPG" and "smile.gif" are not.
                if (filename.endsWith("png") || filename.endsWith("jpg")) {
                    stickerPaths.add(file.getAbsolutePath());
                }
            }

            RecyclerView.Adapter adapter = new SmileyStickerAdapter(context, stickerPaths);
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
            // If getExternalFilesDir gives null because storage is unavailable, the exception is
            // caught below, and the returned view has no layout manager or adapter on its grid.
            stickersDir = context.getExternalFilesDir(null).getAbsolutePath() + "/Edit Photos And Videos/.SmileyStickers1/";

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

            // With no matching files, stickerPaths is still null here, so the grid gets no
            // adapter.
            if (stickerPaths != null) {
                RecyclerView.Adapter adapter = new SmileyStickerAdapter(getContext(), stickerPaths);
                stickerGrid.setAdapter((adapter));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


        return view;
    }

    /**
     * The constructor casts its context into the fragment's listener field, so a host that doesn't
     * implement StickerClickListener makes it throw ClassCastException.
     */
    private  class SmileyStickerAdapter extends RecyclerView.Adapter<SmileyStickerViewHolder> {

    private final ArrayList<String> paths;

    Context context;

    public SmileyStickerAdapter(Context context,  ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
        listener = (StickerClickListener) this.context;

    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public void onBindViewHolder(final SmileyStickerViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // Cuts four characters off the full path to drop the extension, so "/s/grin.png" gives
        // "/s/grin". Data comes from the fragment's stickerPaths, the same list handed in as
        // paths.
        String name = stickerPaths.get(position).substring(0, stickerPaths.get(position).length() - 4);
        holder.thumbnail.setContentDescription("character " + name + " sticker");

        // A tenth-size thumbnail shows first, then the full image cropped to the cell.
        com.bumptech.glide.Glide.with(context)
                .load(stickerPaths.get(position))
                .centerCrop()
                .thumbnail(0.1f)
                .into(holder.thumbnail);


        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Uses the position captured at bind time and reads the path from stickerPaths
                // when tapped.
                listener.onStickerClick("SmileyStickers",position, stickerPaths.get(position));
            }
        });
    }

        @Override
        public SmileyStickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


            View view = LayoutInflater.from(getContext()).inflate(R.layout.sticker, parent, false);
            return new SmileyStickerViewHolder(view);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    private class SmileyStickerViewHolder extends RecyclerView.ViewHolder {

        private final CardView cardView;
        private final ImageView thumbnail;

        SmileyStickerViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.main);
            thumbnail = view.findViewById(R.id.newtag);
        }
    }
}
