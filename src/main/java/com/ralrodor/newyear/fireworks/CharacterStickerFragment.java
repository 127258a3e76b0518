/*
 * Lists the PNG and JPG files of the CharacterStickers folder under the app's external files
 * directory as a three-column grid and forwards taps to the host. onAttach stores the host in
 * my_context, which onCreateView uses for the folder path. onCreateView then sets context from
 * getContext() for later use by loadStickers. Each adapter casts the context it receives to
 * StickerClickListener. Clicks report the "CharacterStickers" tag, the position and the absolute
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

public class CharacterStickerFragment extends Fragment {
    /**
     * This stays null until onCreateView assigns getContext(). loadStickers reads it to build its
     * adapter.
     */
    public Context context;
    public RecyclerView stickerGrid;
    /**
     * Paths from the last scan that found files; null if no scan has.
     */
    public ArrayList<String> stickerPaths;
    /**
     * Set by every StickerAdapter constructor from the context handed to it.
     */
    private StickerClickListener callback;
    /**
     * Built in onCreateView. loadStickers would pass null to File and throw if called earlier.
     */
    private String directory;
    /**
     * Context from onAttach, used only to locate the external files directory.
     */
    private Context my_context;

    public static CharacterStickerFragment newInstance() {
        CharacterStickerFragment fragment = new CharacterStickerFragment();
        return fragment;
    }

    /**
     * The adapter built here uses the field context, which is only assigned in onCreateView, so
     * this method must run after the view has been created. Unlike the first scan, this rescan
     * sorts files by util.FileNameComparator.INSTANCE.
     */
    public void loadStickers() {
        File d = new File(directory);
        if (!d.exists()) {
            d.mkdirs();
        }
        File[] files = d.listFiles();
        // Skipping on empty or null input keeps the previous adapter and list untouched.
        if (files != null && files.length > 0) {
            stickerPaths = new ArrayList<>();
            stickerPaths.clear();
            Arrays.sort(files, util.FileNameComparator.INSTANCE);
            for (File file : files) {
                String path = file.getName();
                // The check is case-sensitive: "hero.png" is kept, while "hero.PNG" and
                // "hero.jpeg" are dropped.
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
        this.my_context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View stickerFragmentView = inflater.inflate(R.layout.stickers_fragemnt, container, false);

        // getExternalFilesDir can return null when storage is unavailable; nothing catches the
        // exception that would follow here.
        directory = my_context.getExternalFilesDir(null).getAbsolutePath() + "/Edit Photos And Videos/.CharacterStickers1/";
        File d = new File(directory);
        if (!d.exists()) {
            d.mkdirs();
        }
        File[] files = d.listFiles();
        // With no files, stickerPaths stays null on first creation, or keeps an earlier scan's
        // list.
        if (files != null && files.length > 0) {
            stickerPaths = new ArrayList<>();
            stickerPaths.clear();
            // This first scan keeps the raw listFiles order.
            for (File file : files) {
                String path = file.getName();
                if (path.endsWith("png") || path.endsWith("jpg")) {
                    stickerPaths.add(file.getAbsolutePath());
                }
            }
        }

        // Sets the field that loadStickers depends on, so loadStickers only works after this
        // point.
        context = getContext();
        stickerGrid = (RecyclerView) stickerFragmentView.findViewById(R.id.sticker_grid);
        // Three columns per row.
        stickerGrid.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // No adapter is set when no scan has produced a list, so the grid stays empty.
        if (stickerPaths != null)
            stickerGrid.setAdapter(new StickerAdapter(getContext(), stickerPaths));

        return stickerFragmentView;
    }

    private class StickerAdapter extends RecyclerView.Adapter<StickerViewHolder> {
        Context context;
        private final ArrayList<String> stickers;

        public StickerAdapter(Context context, ArrayList<String> items) {
            this.context = context;
            stickers = items;
            // A context that is not a StickerClickListener makes this cast throw
            // ClassCastException.
            callback = (StickerClickListener) context;
        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the fragment's context, while Glide below uses the adapter's own
            // context field.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.sticker, parent, false);
            return new StickerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(StickerViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // Removes the last four characters: "/d/hero.jpg" becomes "/d/hero", and that path
            // appears in the content description.
            String tempString = stickerPaths.get(position).substring(0,stickerPaths.get(position).length()-4);
            holder.newTag.setContentDescription("character " + tempString + " sticker");
            com.bumptech.glide.Glide.with(context)
                    .load(stickerPaths.get(position))
                    .centerCrop()
                    .thumbnail(0.1F)
                    .into(holder.newTag);

            // The click sends the position captured when the item was bound, along with the path
            // at that index in the fragment's stickerPaths.
            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onStickerClick("CharacterStickers", position, stickerPaths.get(position));
                }
            });
        }

        @Override
        public int getItemCount() {
            // Size of the constructor's list. Every caller passes stickerPaths, the list the
            // binder indexes.
            return stickers.size();
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, so an item's id follows its place in the list.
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
