/*
 * Shows a two-column grid of StickerPack cards, each a square half the screen wide holding the
 * pack's thumbnail bitmap and title. A tapped pack is passed, with its index and path, to the host
 * activity through OnStickerSelectedListener. The constructor keeps a reference to the given list,
 * so the caller can change it and then call refreshAdapter to redraw. Taps reach the listener only
 * when NetworkUtils reports a connection; otherwise a short toast is shown.
 */
package com.ralrodor.newyear.fireworks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class DownloadFragment extends Fragment {

    private final ArrayList<StickerPack> items;
    private Context context;
    private MoreStickersAdapter adapter;
    private RelativeLayout.LayoutParams itemLayoutParams;
    private DownloadFragment.OnStickerSelectedListener listener;
    private int selectedIndex;

    public DownloadFragment() {
        // The no-argument form starts with an empty list, which is also what the system uses when
        // it recreates the fragment.
        this(new ArrayList<>());
    }

    public DownloadFragment(ArrayList<StickerPack> items) {
        this.items = items;

    }

    public interface OnStickerSelectedListener {
        void onStickerSelected(int index, StickerPack item, String path);
    }

    public void refreshAdapter() {

        // adapter is null until onCreateView has run, so an earlier call does nothing.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
        // The host activity must implement OnStickerSelectedListener, or this cast throws
        // ClassCastException.
        this.listener = (DownloadFragment.OnStickerSelectedListener) this.context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.download_layout, container, false);

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // On a 1080-pixel-wide screen each cell is 540 by 540 pixels; this one params object is
        // reused by every bound item.
        itemLayoutParams = new RelativeLayout.LayoutParams(screenWidth / 2, screenWidth / 2);
        adapter = new MoreStickersAdapter();
        RecyclerView list = view.findViewById(R.id.gridview);
        list.setHasFixedSize(true);
        list.setLayoutManager(new GridLayoutManager(getContext(), 2));
        list.setAdapter(adapter);


        return view;
    }

    private class MoreStickersAdapter extends RecyclerView.Adapter<MoreStickersAdapter.MoreStickerViewHolder> {
        @Override
        public int getItemCount() {
            return items.size();
        }
        @Override
        public void onBindViewHolder(MoreStickerViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            holder.itemLayout.setLayoutParams(itemLayoutParams);
            holder.thumbnail.setImageBitmap(items.get(position).getThumbnail());
            holder.titleView.setText(items.get(position).getTitle());

            holder.itemLayout.setOnClickListener(view -> onItemClicked(position, view));


        }

        private void onItemClicked(int position, View view) {
            // selectedIndex is recorded even when the network check below fails.
            selectedIndex = position;

            if (NetworkUtils.isNetworkAvailable(context)) {

                StickerPack item = items.get(selectedIndex);
                String path = item.getPath();

                listener.onStickerSelected(selectedIndex, item, path);

            } else {
                Toast.makeText(context, "Internet not connected", Toast.LENGTH_SHORT).show();
            }
        }



        @Override
        public MoreStickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


            View view = getLayoutInflater().inflate(R.layout.more_stickers_adapter, parent, false);
            return new MoreStickerViewHolder(view);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        class MoreStickerViewHolder extends RecyclerView.ViewHolder {

            ImageView thumbnail;
            TextView titleView;
            RelativeLayout itemLayout;

            MoreStickerViewHolder(View view) {
                super(view);
                thumbnail = view.findViewById(R.id.creation_imageView);
                titleView = view.findViewById(R.id.cat_title);
                itemLayout = view.findViewById(R.id.rl_griditem_creation);
            }
        }
    }
}
