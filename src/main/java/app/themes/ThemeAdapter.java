/*
 * Shows theme thumbnails in a RecyclerView and keeps one of them marked as selected. selectedIndex
 * starts at 0. Each bind gives the selected row a border drawable and every other row a background
 * colour, sets a content description from the position, and has Glide load the item's image
 * resource into the thumbnail. Tapping a thumbnail stores that row's position as selected and
 * rebinds all rows, which moves the border. The list is held by reference, so getItemCount always
 * reports its current size.
 */
package app.themes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.ralrodor.newyear.fireworks.R;

import java.util.ArrayList;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder>
{
    private ArrayList<ThemeItem> items;
    /**
     * Position of the highlighted row, changed only by a thumbnail click. Starting at 0 means the
     * first row is highlighted at first; with an empty list no row matches.
     */
    private int selectedIndex;
    private Activity activity;


    public ThemeAdapter(ArrayList<ThemeItem> items, Activity activity) {
        selectedIndex = 0;
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        if (selectedIndex == position) {
            holder.thumbnail.setBackgroundResource(R.drawable.bordericccc);
        } else {
            // Both branches set a background because holders are recycled, and a reused view that
            // once had the border would otherwise keep it. The colour's alpha byte is 00, so it is
            // fully transparent.
            holder.thumbnail.setBackgroundColor(Color.parseColor("#00567845"));
        }
        // Only positions 0 to 17 get a description. A recycled view at any other position keeps
        // the description it had before.
        describeAnimation(holder.thumbnail, position);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = position;
                // A full rebind lets the old and new rows redraw together. For example, with row 0
                // selected, tapping row 3 makes row 0 transparent and gives row 3 the border.
                notifyDataSetChanged();
            }
        });
        // The load is asynchronous and replaces whatever image the recycled view showed before.
        Glide.with(activity).load(items.get(position).getResourceId()).into(new GlideDrawableImageViewTarget(holder.thumbnail));
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false uses the parent's layout params without attaching the view, because
        // RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_small_theme, parent, false);
        return new ThemeViewHolder(view);
    }

    static class ThemeViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        ThemeViewHolder(View itemView) {
            super(itemView);
            // The layout must contain an ImageView with this id. If it is missing, thumbnail is
            // null and the first bind throws.
            thumbnail = (ImageView) itemView.findViewById(R.id.ivSmallThemeImage);
        }
    }

    /**
     * Descriptions follow the position, not the ThemeItem, so they match only while the list order
     * matches these cases.
     */
    public void describeAnimation(ImageView vi, int position) {
        switch (position) {
            case 0:
                vi.setContentDescription("fade animation");
                break;
            case 1:
                vi.setContentDescription("Bounce animation");
                break;
            case 2:
                vi.setContentDescription("Random animation");
                break;
            case 3:
                vi.setContentDescription("Slide animation");
                break;
            case 4:
                vi.setContentDescription("Zoom animation");
                break;
            case 5:
                vi.setContentDescription("Rotate animation");
                break;
            case 6:
                vi.setContentDescription("Flip animation");
                break;
            case 7:
                vi.setContentDescription("Rolling animation");
                break;
            case 8:
                vi.setContentDescription("Wave animation");
                break;
            case 9:
                vi.setContentDescription("StandUp animation");
                break;
            case 10:
                vi.setContentDescription("Tada animation");
                break;
            case 11:
                vi.setContentDescription("Wobble animation");
                break;
            case 12:
                vi.setContentDescription("Swing animation");
                break;
            case 13:
                vi.setContentDescription("RubberBand animation");
                break;
            case 14:
                vi.setContentDescription("Hinge animation");
                break;
            case 15:
                vi.setContentDescription("DropOut animation");
                break;
            case 16:
                vi.setContentDescription("Flash animation");
                break;
            case 17:
                vi.setContentDescription("Landing animation");
                break;
            default:
                break;
        }
    }
}
