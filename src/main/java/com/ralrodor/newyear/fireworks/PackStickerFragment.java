/*
 * Lists one pack's folder under the app's external files directory, keeps the png and jpg paths in
 * sorted name order, and shows them in a three-column grid. onAttach stores the context, and
 * onCreateView sets directory and the grid and does a first scan. loadStickers repeats the scan
 * later. Both paths go through listStickerFiles and collectPaths, and the latter also replaces the
 * public stickerPaths list. The adapter's constructor sets callback, so clicks are reported only
 * once an adapter exists.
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

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import util.FileNameComparator;

/**
 * Three-column grid of the png/jpg stickers in one pack's folder (.<Pack>Stickers1); clicks go to the
 * host, which implements StickerClickListener, with the tab "<Pack>Stickers".
 */
public class PackStickerFragment extends Fragment {
    /**
     * The pack name, such as "Tattoo", builds both the folder name and the tab tag sent on a
     * click.
     */
    private final String pack;
    public Context context;
    private RecyclerView stickerGrid;
    public ArrayList<String> stickerPaths;
    private StickerClickListener callback;
    private String directory;

    protected PackStickerFragment(String pack) {
        this.pack = pack;
    }

    /** Rescans the folder after a download; onCreateView must have run first. */
    public void loadStickers() {
        // A null or empty listing leaves the grid's current adapter in place.
        File[] files = listStickerFiles();
        if (files != null && files.length > 0) {
            StickerAdapter adapter = new StickerAdapter(context, collectPaths(files));
            stickerGrid.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    private File[] listStickerFiles() {
        File d = new File(directory);
        // Creates the folder on first use, so a missing folder lists as empty. listFiles still
        // returns null on an I/O error.
        if (!d.exists()) {
            d.mkdirs();
        }
        return d.listFiles();
    }

    private ArrayList<String> collectPaths(File[] files) {
        stickerPaths = new ArrayList<String>();
        // Sorts the array in place in FileNameComparator's order, which sets both the grid order
        // and the positions reported on click.
        Arrays.sort(files, FileNameComparator.INSTANCE);
        for (File file : files) {
            String name = file.getName();
            // The suffix test has no dot and no case folding. "a.png" and "xpng" match, but
            // "a.PNG" does not.
            if (name.endsWith("png") || name.endsWith("jpg")) {
                stickerPaths.add(file.getAbsolutePath());
            }
        }
        return stickerPaths;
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
            // The folder path looks like <external files>/Edit Photos And
            // Videos/.FruitsStickers1/. If getExternalFilesDir returns null, this line throws, and
            // the catch returns the view with directory and stickerGrid left unset.
            directory = context.getExternalFilesDir(null).getAbsolutePath() + "/Edit Photos And Videos/." + pack + "Stickers1/";
            stickerGrid = stickerFragmentView.findViewById(R.id.sticker_grid);
            stickerGrid.setLayoutManager(new GridLayoutManager(getContext(), 3));
            File[] files = listStickerFiles();
            if (files != null && files.length > 0) {
                stickerGrid.setAdapter(new StickerAdapter(getContext(), collectPaths(files)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stickerFragmentView;
    }

    private class StickerAdapter extends RecyclerView.Adapter<StickerViewHolder> {
        Context context;
        private final ArrayList<String> stickers;

        public StickerAdapter(Context context, ArrayList<String> items) {
            this.context = context;
            stickers = items;
            // The context passed in, whether the stored host or getContext(), must implement
            // StickerClickListener, or this cast throws.
            callback = (StickerClickListener) context;
        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.sticker, parent, false);
            return new StickerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(StickerViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // thumbnail(0.1F) shows a tenth-size image first while the full image loads.
            Glide.with(context).load(stickers.get(position)).centerCrop().thumbnail(0.1F).into(holder.newTag);
            // The tag is the pack name plus "Stickers", such as "FruitsStickers", and the path is
            // the file's absolute path.
            holder.card.setOnClickListener(v -> callback.onStickerClick(pack + "Stickers", position, stickers.get(position)));
        }

        @Override
        public int getItemCount() {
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
            card = v.findViewById(R.id.main);
            newTag = v.findViewById(R.id.newtag);
        }
    }
}
