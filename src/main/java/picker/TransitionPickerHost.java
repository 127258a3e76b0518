/*
 * Builds a square thumbnail for each drawable id in resIds. A tap passes the item's current
 * position and its ImageView to the hosting activity, cast to one of two listener interfaces
 * chosen by the tab given at construction. The adapter keeps no selection state, so what a tap
 * does is up to the activity.
 */
package picker;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrodor.newyear.fireworks.videomaker.EditorTab;

/**
 * A strip of drawables to choose from: the video preview's backgrounds (EditorTab.BACKGROUND) or
 * borders (EditorTab.FRAMES). A tap hands the position to the activity, which implements the
 * listener of that tab.
 */
public class TransitionPickerHost extends RecyclerView.Adapter<TransitionPickerHost.ItemHolder> {
    public interface ItemSelectionListener {
        void onBackgroundSelected(int position, ImageView imageView);
    }

    public interface ItemActionListener {
        void onBorderSelected(int position, ImageView imageView);
    }

    private final Activity activity;
    private final int[] resIds;
    private final EditorTab tab;

    public TransitionPickerHost(Activity activity, int[] resIds, EditorTab tab) {
        this.activity = activity;
        this.resIds = resIds;
        this.tab = tab;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each cell is 64dp converted to pixels, with an eighth of that as the margin on every
        // side. For example, density 2 gives a 128px cell with 16px margins, and the fixed size
        // makes the image crop to fill.
        int size = (int) (64 * activity.getResources().getDisplayMetrics().density);
        ImageView image = new ImageView(activity);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(size / 8, size / 8, size / 8, size / 8);
        image.setLayoutParams(params);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ItemHolder(image);
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        holder.image.setImageResource(resIds[position]);
        // A new listener is set on every bind and replaces the one left from the view's previous
        // position.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // BACKGROUND goes to ItemSelectionListener and any other tab to
                // ItemActionListener, so the activity must implement the matching interface or the
                // cast throws ClassCastException. The position is read from the holder at tap
                // time, not taken from bind time.
                if (tab == EditorTab.BACKGROUND) {
                    ((ItemSelectionListener) activity).onBackgroundSelected(holder.getAdapterPosition(), holder.image);
                } else {
                    ((ItemActionListener) activity).onBorderSelected(holder.getAdapterPosition(), holder.image);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // There is one item per drawable id, so an empty array shows an empty strip.
        return resIds.length;
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ItemHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
