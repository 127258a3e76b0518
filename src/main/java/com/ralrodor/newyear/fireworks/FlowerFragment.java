/*
 * Shows the png and jpg images found in a fixed sticker folder under the app's external files
 * directory as a three-column grid, and reports a tapped image to the hosting context.
 * onCreateView resolves the folder, builds the path list and installs the adapter. loadStickers
 * later rescans the same folder, sorted by FileNameComparator, and swaps in a fresh adapter. Each
 * adapter loads images with Glide and forwards clicks to the listener cast from its context.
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

import util.FileNameComparator;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class FlowerFragment extends Fragment {

    /**
     * Set by each StickerAdapter constructor from its context, so the host passed in must
     * implement StickerClickListener or the cast throws.
     */
    private StickerClickListener listener;
    public Context context;
    public RecyclerView recyclerView;
    /**
     * Absolute paths of the images shown; stays null until a scan finds at least one file, and
     * onBindViewHolder reads paths from this field.
     */
    public ArrayList<String> filePaths;
    private String stickerDir;

    public static FlowerFragment newInstance() {
        FlowerFragment fragment = new FlowerFragment();
        return fragment;
    }

    /**
     * Needs stickerDir and recyclerView from onCreateView; if called earlier, the null path throws
     * inside the try and is only printed. When the folder is empty, the current list and adapter
     * stay as they are.
     */
    public void loadStickers() {
        try {
            File directory = new File(stickerDir);
            if (!directory.exists()) {
                directory.mkdirs();
            }

            File[] files = directory.listFiles();
            if (files != null && files.length > 0) {
                filePaths = new ArrayList<>();
                filePaths.clear();

                // Sorting before filtering fixes the grid order, while the list built in
                // onCreateView keeps listFiles order, which the platform does not guarantee.
                Arrays.sort(files, FileNameComparator.INSTANCE);

                for (File file : files) {
                    String name = file.getName();
                    // Matches any name whose last three letters are png or jpg, with or without a
                    // dot before them.
                    if (name.endsWith("png") || name.endsWith("jpg")) {
                        filePaths.add(file.getAbsolutePath());
                    }
                }

                // Update RecyclerView
                StickerAdapter adapter = new StickerAdapter(context, filePaths);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so onCreateView can build the folder path and loadStickers can hand it to a new
        // adapter.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.stickers_fragemnt, container, false);

        try {
            // getExternalFilesDir can return null when shared storage is unavailable; the
            // resulting exception is caught below and the view is returned without a grid adapter.
            stickerDir = context.getExternalFilesDir(null).getAbsolutePath() + "/Edit Photos And Videos/.FlowerStickers1/";
            File directory = new File(stickerDir);
            if (!directory.exists()) {
                directory.mkdirs();
            }

            File[] files = directory.listFiles();
            if (files != null && files.length > 0) {
                filePaths = new ArrayList<>();
                filePaths.clear();

                for (File file : files) {
                    String name = file.getName();

                    if (name.endsWith("png") || name.endsWith("jpg")) {
                        filePaths.add(file.getAbsolutePath());
                    }
                }
            }

            recyclerView = root.findViewById(R.id.sticker_grid);
            // The adapter is set only when the scan produced a list, so an empty folder leaves the
            // grid without an adapter.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            if (filePaths != null) {
                StickerAdapter adapter = new StickerAdapter(getContext(), filePaths);
                recyclerView.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return root;
    }

    private class StickerAdapter extends RecyclerView.Adapter<StickerViewHolder> {
        Context context;
        private final ArrayList<String> paths;

        public StickerAdapter(Context ctx, ArrayList<String> paths) {
            context = ctx;
            this.paths = paths;
            // Assigns the fragment's shared listener, overwritten by every new adapter; the
            // context must implement StickerClickListener.
            listener = (StickerClickListener) context;
        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            Context context = FlowerFragment.this.getContext();
            LayoutInflater li = LayoutInflater.from(context);
            View view = li.inflate(R.layout.sticker, viewGroup, false);
            return new StickerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(StickerViewHolder stickerViewHolder, @SuppressLint("RecyclerView") final int position) {
            // Drops the last four characters, the extension and its dot for a name like rose.png,
            // so /dir/rose.png becomes /dir/rose; the whole path, not just the file name, goes
            // into the description.
            String name = filePaths.get(position).substring(0, filePaths.get(position).length() - 4);
            stickerViewHolder.newTagView.setContentDescription("character " + name + " sticker");
            Glide.with(context).load(filePaths.get(position))
                    .centerCrop().thumbnail(0.1f).into(stickerViewHolder.newTagView);

            stickerViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the fixed category FlowerStickers, the position captured at bind
                    // time and that item's file path.
                    listener.onStickerClick("FlowerStickers", position, filePaths.get(position));
                }
            });
        }

        @Override
        public long getItemId(int index) {
            // Item ids are simply adapter positions.
            return index;
        }

        @Override
        public int getItemCount() {
            return paths.size();
        }
    }

    private class StickerViewHolder extends RecyclerView.ViewHolder {
        private final CardView cardView;
        private final ImageView newTagView;

        StickerViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.main);
            newTagView = itemView.findViewById(R.id.newtag);
        }
    }

}
