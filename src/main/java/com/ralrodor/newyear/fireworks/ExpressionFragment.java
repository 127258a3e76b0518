/*
 * Lists png and jpg files from an app-specific external folder and shows them as a three-column
 * grid of Glide thumbnails. A tapped cell is passed to the host activity through a
 * StickerClickListener call tagged "ExpressionStickers". onAttach stores the host context, and
 * onCreateView fixes the folder path, scans it unsorted and sets the first adapter. reloadStickers
 * rescans the folder in util.FileNameComparator order and installs a fresh adapter. The folder
 * path and grid come only from onCreateView, so reloadStickers has work to do only once the view
 * exists.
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

public class ExpressionFragment extends Fragment {
    public Context context;
    private ArrayList<String> stickerPaths;
    private RecyclerView stickerGrid;
    private String stickersDir;
    private StickerClickListener listener;

    public ExpressionFragment() {
    }

    public static ExpressionFragment newInstance() {
        ExpressionFragment fragment = new ExpressionFragment();
        return fragment;
    }

    /**
     * Errors here are printed rather than thrown: when called before onCreateView, the null folder
     * path makes new File fail and the grid stays untouched. An empty folder leaves the previous
     * list and adapter showing.
     */
    public void reloadStickers() {
        try {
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
                    // The suffix match is case-sensitive and ignores the dot: "a.png" passes,
                    // while "a.JPG" and "a.webp" don't.
                    if (filename.endsWith("png") || filename.endsWith("jpg")) {
                        stickerPaths.add(file.getAbsolutePath());
                    }
                }

                RecyclerView.Adapter adapter = new ExpressionStickerAdapter(context, stickerPaths);
                stickerGrid.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }


        } catch (Exception e) {
            e.printStackTrace();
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
            // getExternalFilesDir returns null when shared storage isn't available. The exception
            // then reaches the catch below, and the grid is left without a layout manager or
            // adapter.
            stickersDir = context.getExternalFilesDir(null).getAbsolutePath() + "/Edit Photos And Videos/.ExpressionStickers1/";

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

            // No matching files leaves stickerPaths null, so no adapter is attached and the grid
            // stays empty until a reload finds some.
            if (stickerPaths != null) {
                RecyclerView.Adapter adapter = new ExpressionStickerAdapter(getContext(), stickerPaths);
                stickerGrid.setAdapter((adapter));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


        return view;
    }

    /**
     * Creating it also assigns the fragment's listener by casting the context, so the host
     * activity must implement StickerClickListener or construction throws ClassCastException.
     */
    private class ExpressionStickerAdapter extends RecyclerView.Adapter<ExpressionStickerViewHolder> {

        private final ArrayList<String> paths;
        Context context;

        public ExpressionStickerAdapter(Context context,  ArrayList<String> paths) {
            this.context = context;
            this.paths = paths;
            listener = (StickerClickListener) this.context;

        }

        @Override
        public int getItemCount() {
            return paths.size();
        }

        @Override
        public void onBindViewHolder(final ExpressionStickerViewHolder holder, @SuppressLint("RecyclerView") final int position) {

            // Removes four characters, the extension and its dot, from the whole path, so
            // "/d/wink.jpg" becomes "/d/wink". Items are read from the fragment's stickerPaths,
            // which is the list each caller passes in as paths.
            String name = stickerPaths.get(position).substring(0, stickerPaths.get(position).length() - 4);
            holder.thumbnail.setContentDescription("character " + name + " sticker");



            // thumbnail(0.1f) shows a tenth-size load while the full image, cropped to fill the
            // cell, arrives.
            com.bumptech.glide.Glide.with(context)
                    .load(stickerPaths.get(position))
                    .centerCrop()
                    .thumbnail(0.1f)
                    .into(holder.thumbnail);


            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // position is fixed at bind time; the path is looked up in stickerPaths when
                    // the tap happens.
                    listener.onStickerClick("ExpressionStickers",position, stickerPaths.get(position));
                }
            });
        }

        @Override
        public ExpressionStickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


            View view = LayoutInflater.from(getContext()).inflate(R.layout.sticker, parent, false);
            return new ExpressionStickerViewHolder(view);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    private class ExpressionStickerViewHolder extends RecyclerView.ViewHolder {

        private final CardView cardView;
        private final ImageView thumbnail;

        ExpressionStickerViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.main);
            thumbnail = view.findViewById(R.id.newtag);
        }
    }
}
