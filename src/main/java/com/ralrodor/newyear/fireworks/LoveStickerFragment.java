/*
 * Displays the PNG and JPG files of the LoveStickers folder under the app's external files
 * directory in a three-column grid and passes taps to the host. onAttach saves the host context.
 * onCreateView derives the folder, scans it and sets an adapter inside a try block. loadStickers
 * can later rescan and set a fresh adapter. Each adapter casts its context to StickerClickListener
 * and reports clicks with the "LoveStickers" tag.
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

public class LoveStickerFragment extends Fragment {
    /**
     * Context from onAttach. It supplies the external files directory and is the context
     * loadStickers gives its adapters.
     */
    public Context context;
    private RecyclerView stickerGrid;
    /**
     * Absolute image paths from the latest scan that found files; null until such a scan.
     */
    private ArrayList<String> stickerPaths;
    /**
     * The adapter constructor overwrites this from its context, so it reflects the latest adapter.
     */
    private StickerClickListener callback;
    /**
     * Folder path built in onCreateView, which loadStickers requires.
     */
    private String directory;

    public static LoveStickerFragment newInstance() {
        LoveStickerFragment fragment = new LoveStickerFragment();
        return fragment;
    }

    /**
     * This rescan sorts files with util.FileNameComparator.INSTANCE before filtering, while the first scan in onCreateView
     * keeps listFiles order. It needs directory and stickerGrid from onCreateView, and it passes
     * the field context from onAttach to the adapter.
     */
    public void loadStickers() {
        File d = new File(directory);
        // Making the folder first turns a missing folder into an empty listing rather than a null
        // one.
        if (!d.exists()) {
            d.mkdirs();
        }
        File[] files = d.listFiles();
        // Empty or null listings leave both stickerPaths and the current adapter unchanged.
        if (files != null && files.length > 0) {
            stickerPaths = new ArrayList<String>();
            stickerPaths.clear();
            Arrays.sort(files, util.FileNameComparator.INSTANCE);
            for (File file : files) {
                String path = file.getName();
                // Matching is case-sensitive on the name's end: "heart.png" is kept, while
                // "heart.PNG" and "heart.jpeg" are not.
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
        // A null external files directory, a failed cast or any other exception is printed, and
        // the inflated view is returned anyway, possibly with no adapter.
        try {
            directory = context.getExternalFilesDir(null).getAbsolutePath() + "/Edit Photos And Videos/.LoveStickers1/";
            File d = new File(directory);
            if (!d.exists()) {
                d.mkdirs();
            }
            File[] files = d.listFiles();
            // Nothing found leaves stickerPaths as it was: null first time, or the list from an
            // earlier scan.
            if (files != null && files.length > 0) {
                stickerPaths = new ArrayList<>();
                stickerPaths.clear();
                for (File file : files) {
                    String path = file.getName();
                    if (path.endsWith("png") || path.endsWith("jpg")) {
                        stickerPaths.add(file.getAbsolutePath());
                    }
                }
            }

            stickerGrid = stickerFragmentView.findViewById(R.id.sticker_grid);
            // Three columns per row.
            stickerGrid.setLayoutManager(new GridLayoutManager(getContext(), 3));
            // The adapter receives getContext(), and that context becomes the click callback
            // through the constructor's cast.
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
            // Throws ClassCastException if the given context does not implement
            // StickerClickListener.
            callback = (StickerClickListener) context;
        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates through the fragment's getContext(), not the adapter's context field.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.sticker, parent, false);
            return new StickerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(StickerViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // Trims the final four characters, so "/d/heart.png" becomes "/d/heart" for the
            // content description.
            String tempString = stickerPaths.get(position).substring(0,stickerPaths.get(position).length()-4);
            holder.newTag.setContentDescription("character " + tempString + " sticker");
            com.bumptech.glide.Glide.with(context)
                    .load(stickerPaths.get(position))
                    .centerCrop()
                    .thumbnail(0.1F)
                    .into(holder.newTag);

            // The listener holds the position from this bind and looks up the path in stickerPaths
            // when tapped.
            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onStickerClick("LoveStickers", position, stickerPaths.get(position));
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the list handed to the constructor, which every caller passes as
            // stickerPaths.
            return stickers.size();
        }

        @Override
        public long getItemId(int position) {
            // Uses the position itself as the item id.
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
