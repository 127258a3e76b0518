/*
 * Shows the PNG and JPG files of the CapStickers folder under the app's external files directory
 * in a three-column grid and forwards taps to the host. onAttach keeps the host context.
 * onCreateView builds the path, scans the folder and installs an adapter, all inside a try block.
 * loadStickers rescans and replaces the adapter. Adapters cast their context to
 * StickerClickListener, and each click passes the "CapStickers" tag, a position and an absolute
 * path.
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

public class CapStickerFragment extends Fragment {
    /**
     * Host context kept from onAttach. It is used for the folder path and passed by loadStickers
     * to new adapters.
     */
    public Context context;
    private RecyclerView stickerGrid;
    /**
     * Holds the absolute paths from the latest scan that found files; it stays null if none ever
     * did.
     */
    public ArrayList<String> stickerPaths;
    /**
     * Assigned by the StickerAdapter constructor from whichever context that adapter received.
     */
    private StickerClickListener callback;
    /**
     * Folder path ending in a slash, built in onCreateView. loadStickers reads it, so it must not
     * run before the view exists.
     */
    private String directory;

    public static CapStickerFragment newInstance() {
        CapStickerFragment fragment = new CapStickerFragment();
        return fragment;
    }

    /**
     * Rescans with a sort by util.FileNameComparator.INSTANCE, whereas onCreateView keeps listFiles order. It relies on
     * directory and stickerGrid being set by onCreateView, and it hands the onAttach context to
     * the adapter.
     */
    public void loadStickers() {
        File d = new File(directory);
        // Creating the folder first lets listFiles return an empty array instead of null for a
        // folder that does not exist yet.
        if (!d.exists()) {
            d.mkdirs();
        }
        File[] files = d.listFiles();
        // An empty or unlisted folder skips both the rebuild and the adapter swap, so the grid
        // keeps its old items.
        if (files != null && files.length > 0) {
            stickerPaths = new ArrayList<String>();
            stickerPaths.clear();
            Arrays.sort(files, util.FileNameComparator.INSTANCE);
            for (File file : files) {
                String path = file.getName();
                // The suffix check is case-sensitive and does not require a dot: "a.jpg" passes,
                // but "a.JPG" and "a.jpeg" are skipped.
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
        // Any exception here, such as getExternalFilesDir returning null or a failed context cast,
        // is printed, and the inflated view is still returned, possibly with no adapter.
        try {
            directory = context.getExternalFilesDir(null).getAbsolutePath() + "/Edit Photos And Videos/.CapStickers1/";
            File d = new File(directory);
            if (!d.exists()) {
                d.mkdirs();
            }
            File[] files = d.listFiles();
            // When nothing is found, stickerPaths is not reset, so a list from an earlier scan can
            // survive into a recreated view.
            if (files != null && files.length > 0) {
                stickerPaths = new ArrayList<String>();
                stickerPaths.clear();
                for (File file : files) {
                    String path = file.getName();
                    if (path.endsWith("png") || path.endsWith("jpg")) {
                        stickerPaths.add(file.getAbsolutePath());
                    }
                }
            }

            stickerGrid =  stickerFragmentView.findViewById(R.id.sticker_grid);
            stickerGrid.setLayoutManager(new GridLayoutManager(getContext(), 3));
            // This adapter gets getContext() rather than the onAttach field, and that context also
            // becomes the click callback.
            if (stickerPaths != null)
                stickerGrid.setAdapter(new StickerAdapter(getContext(), stickerPaths));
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
            // The cast throws ClassCastException unless the context implements
            // StickerClickListener.
            callback = (StickerClickListener) context;
        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.sticker, parent, false);
            return new StickerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(StickerViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // Cuts four characters off the end: "/d/cap1.png" becomes "/d/cap1", which goes into
            // the accessibility description.
            String tempString = stickerPaths.get(position).substring(0,stickerPaths.get(position).length()-4);
             holder.newTag.setContentDescription("character " + tempString + " sticker");
            com.bumptech.glide.Glide.with(context)
                    .load(stickerPaths.get(position))
                    .centerCrop()
                    .thumbnail(0.1F)
                    .into(holder.newTag);

            // The captured position is the one from this bind; the path is read from the
            // fragment's current stickerPaths at click time.
            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onStickerClick("CapStickers", position, stickerPaths.get(position));
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the constructor's list. Callers pass stickerPaths, so this is the same list
            // the binder reads when the adapter is built.
            return stickers.size();
        }

        @Override
        public long getItemId(int position) {
            // Each item's id is simply its position.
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
