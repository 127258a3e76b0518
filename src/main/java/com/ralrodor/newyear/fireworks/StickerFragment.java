/*
 * Fragment that shows the png and jpg files of a sticker folder in app-specific external storage
 * as a three-column grid. onCreateView builds the folder path, creates the folder if it is absent,
 * collects matching file paths into stickerPaths and attaches a StickerAdapter; loadStickers
 * repeats the scan sorted by FileNameComparator and replaces the adapter. Each cell loads its
 * image with Glide and sends taps to the host context, which the adapter casts to
 * StickerClickListener. onAttach must run before both because they read context, and loadStickers
 * also needs stickerGrid and stickerDir from onCreateView.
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

public class StickerFragment extends Fragment {

    private RecyclerView stickerGrid;
    private String stickerDir;
    /**
     * Stays null until a scan finds at least one file; binding reads this field rather than the
     * adapter's own paths.
     */
    public ArrayList<String> stickerPaths;
    private StickerClickListener clickListener;
    public Context context;

    public static StickerFragment newInstance() {
        return new StickerFragment();
    }

    /**
     * Rescans the folder; if it has no files, the current list and adapter are left as they were.
     */
    public void loadStickers() {
        File file = new File(stickerDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        File[] files = file.listFiles();
        // listFiles returns null when the path is not a readable directory, and then nothing
        // changes.
        if (files != null && files.length > 0) {
            stickerPaths = new ArrayList<>();
            stickerPaths.clear();
            // Sorts the File array in place before filtering, so the paths follow the comparator's
            // order.
            Arrays.sort(files, FileNameComparator.INSTANCE);
            for (File f : files) {
                final String file_np = f.getName().toString();
                // The match is on the last letters only and is case-sensitive, so a name ending in
                // ".PNG" is skipped.
                if (file_np.endsWith("png") || file_np.endsWith("jpg")) {
                    stickerPaths.add(f.getAbsolutePath());
                }
            }
            // A new adapter is built on each call, and its constructor also reassigns
            // clickListener from context.
            StickerAdapter stickerAdapter = new StickerAdapter(context, stickerPaths);
            stickerGrid.setAdapter(stickerAdapter);
            stickerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for building the storage path and for the adapters.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.stickers_fragemnt, container, false);
        // Any exception here, such as a null from getExternalFilesDir or a host that is not a
        // StickerClickListener, is printed and the view is still returned, possibly with no
        // adapter set.
        try {
            // The folder is the app's external files directory plus "/Edit Photos And
            // Videos/.MustacheStickers1/".
            stickerDir = context.getExternalFilesDir(null).getAbsolutePath() + "/Edit Photos And Videos/" + ".MustacheStickers" + "1/";
            File file = new File(stickerDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                stickerPaths = new ArrayList<>();
                stickerPaths.clear();
                // Unlike loadStickers this scan does not sort, so the order is whatever listFiles
                // returns, which is not guaranteed.
                for (File f : files) {
                    final String file_np = f.getName().toString();
                    if (file_np.endsWith("png") || file_np.endsWith("jpg")) {
                        stickerPaths.add(f.getAbsolutePath());
                    }
                }
            }
            stickerGrid = (RecyclerView) inflate.findViewById(R.id.sticker_grid);
            stickerGrid.setLayoutManager(new GridLayoutManager(getContext(), 3));
            // When no files were found no adapter is set and the grid stays empty.
            if (stickerPaths != null) {
                stickerGrid.setAdapter(new StickerAdapter(getContext(), stickerPaths));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inflate;
    }

    private class StickerViewHolder extends RecyclerView.ViewHolder {
        private final CardView cardView;
        private final ImageView badgeView;

        StickerViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.main);
            badgeView = view.findViewById(R.id.newtag);

        }
    }

    private class StickerAdapter extends RecyclerView.Adapter<StickerViewHolder> {
        Context context;

        public StickerAdapter(Context context, ArrayList<String> paths) {
            this.context = context;
            this.paths = paths;
            // The context must implement StickerClickListener or the cast throws
            // ClassCastException; the result is stored in the fragment's field.
            clickListener = (StickerClickListener) context;
        }

        private final ArrayList<String> paths;

        @Override
        public int getItemCount() {
            return paths.size();
        }

        @Override
        public long getItemId(int position) {
            // The item id is simply the position.
            return position;
        }

        @Override
        public void onBindViewHolder(StickerViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
            // Drops the last four characters, the extension and its dot, from the full path, so
            // "/x/star.png" gives "/x/star" in the description.
            String name = stickerPaths.get(position).substring(0, stickerPaths.get(position).length() - 4);
            viewHolder.badgeView.setContentDescription("character " + name + " sticker");
            // thumbnail(0.1f) first shows a tenth-size version while the full image loads.
            Glide.with(context).load(stickerPaths.get(position)).centerCrop().thumbnail(0.1f).into(viewHolder.badgeView);
            viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the position captured at bind time and always reports the fixed folder
                    // label "MustacheStickers".
                    clickListener.onStickerClick("MustacheStickers", position, stickerPaths.get(position));

                }
            });

        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflates one R.layout.sticker cell per view holder.
            return new StickerViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.sticker, viewGroup, false));
        }

    }

}
