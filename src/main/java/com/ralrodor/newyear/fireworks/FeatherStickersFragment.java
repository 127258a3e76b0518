/*
 * Lists png and jpg files from an app-specific external folder in a three-column grid and reports
 * taps to the hosting context. onAttach stores the context. onCreateView builds the folder path,
 * creates the folder if it is missing, collects matching paths and installs an adapter.
 * reloadStickers repeats the scan with sorting and installs a fresh adapter; it uses stickerDir
 * and stickerGrid, which only onCreateView sets, so it must run after the view exists. On a tap
 * the adapter passes the tag "FeatherStickers", the position and the file path to the host's
 * StickerClickListener.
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

public class FeatherStickersFragment extends Fragment {

    private String stickerDir;
    private RecyclerView stickerGrid;
    /**
     * Shared by the fragment and its adapter: binding and clicks read this field, not the
     * adapter's own copy. It stays null until a scan finds at least one file.
     */
    public ArrayList<String> stickerPaths;
    public Context context;
    private StickerClickListener stickerListener;

    public static FeatherStickersFragment newInstance() {
        return new FeatherStickersFragment();
    }

    /**
     * Rebuilds the list in util.FileNameComparator order and swaps in a new adapter. If the folder
     * is empty or cannot be listed, the old list and adapter stay in place.
     */
    public void reloadStickers() {
        File stickerFileDir = new File(stickerDir);
        if (!stickerFileDir.exists()) stickerFileDir.mkdirs();
        File[] stickerFiles = stickerFileDir.listFiles();
        if (stickerFiles != null && stickerFiles.length > 0) {
            stickerPaths = new ArrayList<>();
            stickerPaths.clear();
            Arrays.sort(stickerFiles, util.FileNameComparator.INSTANCE);
            for (File stickerFile: stickerFiles) {
                String name = stickerFile.getName();
                // The suffix test is case sensitive and has no dot, so "star.png" and "bigjpg"
                // pass while "star.PNG" and "notes.txt" are skipped.
                if (!name.endsWith("png") && !name.endsWith("jpg")) continue;
                stickerPaths.add(stickerFile.getAbsolutePath());
            }
            StickerAdapter stickerAdapter = new StickerAdapter(context, stickerPaths);
            stickerGrid.setAdapter(stickerAdapter);
            stickerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View stickerFragmentView = inflater.inflate(R.layout.stickers_fragemnt, container, false);
        try {
            // Any exception in this block, such as a null external files dir or a host that is not
            // a StickerClickListener, is printed. The inflated view is still returned, possibly
            // without a layout manager or adapter.
            stickerDir = context.getExternalFilesDir(null).getAbsolutePath() + "/Edit Photos And Videos/.FeatherStickers1/";
            File stickerFileDir = new File(stickerDir);
            if (!stickerFileDir.exists()) stickerFileDir.mkdirs();
            File[] stickerFiles = stickerFileDir.listFiles();
            if (stickerFiles != null && stickerFiles.length > 0) {
                stickerPaths = new ArrayList<>();
                stickerPaths.clear();
                for (File stickerFile: stickerFiles) {
                    String name = stickerFile.getName();
                    if (!name.endsWith("png") && !name.endsWith("jpg")) continue;
                    stickerPaths.add(stickerFile.getAbsolutePath());
                }
            }
            stickerGrid = stickerFragmentView.findViewById(R.id.sticker_grid);
            stickerGrid.setLayoutManager(new GridLayoutManager(getContext(), 3));
            // Null here means the folder was empty or could not be listed, so the grid gets no
            // adapter and shows nothing.
            if (stickerPaths != null) {
                StickerAdapter stickerAdapter = new StickerAdapter(getContext(), stickerPaths);
                stickerGrid.setAdapter(stickerAdapter);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return stickerFragmentView;
    }

    private class StickerAdapter extends RecyclerView.Adapter<StickerViewHolder> {
        Context context;
        private final ArrayList<String> paths;

        public StickerAdapter(Context context, ArrayList<String> paths) {
            this.context = context;
            this.paths = paths;
            // Each new adapter resets the fragment's listener from its context, so that context
            // must implement StickerClickListener or this cast throws.
            stickerListener = (StickerClickListener) context;
        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View cardContent = LayoutInflater.from(getContext()).inflate(R.layout.sticker, parent, false);
            return new StickerViewHolder(cardContent);
        }

        @Override
        public void onBindViewHolder(StickerViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // Drops the last four characters of the full path, so "/d/star.png" becomes "/d/star"
            // in the accessibility text.
            String stickerName = stickerPaths.get(position).substring(0, stickerPaths.get(position).length() - 4);
            holder.newTagView.setContentDescription("character " + stickerName + " sticker");
            com.bumptech.glide.Glide.with(context).load(stickerPaths.get(position)).centerCrop().thumbnail(0.1f).into(holder.newTagView);
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the one captured at bind time, while the path is read from
                    // the fragment field when the tap happens.
                    stickerListener.onStickerClick("FeatherStickers", position, stickerPaths.get(position));
                }
            });
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so an item's id changes when the list order changes.
            return position;
        }

        @Override
        public int getItemCount() {
            return paths.size();
        }
    }

    private class StickerViewHolder extends RecyclerView.ViewHolder {
        private final ImageView newTagView;
        private final CardView cardView;

        StickerViewHolder(View stickerView) {
            super(stickerView);
            cardView = stickerView.findViewById(R.id.main);
            newTagView = stickerView.findViewById(R.id.newtag);
        }
    }
}
