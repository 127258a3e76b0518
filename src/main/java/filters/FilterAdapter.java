/*
 * Positions live only in selectedPosition and previousPosition; each change rebinds both rows so
 * only the selected one has a white background. A tap goes through setSelectedPosition, and the
 * listener hears of it only when the selection really changed. A caller rolls back with
 * setSelectedPosition(getPreviousPosition()): with 2 selected, tapping 5 gives previous 2 and
 * selected 5, and restoring 2 makes 5 the previous one.
 */
package filters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrodor.newyear.fireworks.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of filter thumbnails. Tapping one selects it, marks it and reports it to the listener;
 * the previous selection is remembered so a failed filter can be rolled back.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
    private final List<FilterItem> items = new ArrayList<>();
    private final LayoutInflater inflater;
    private FilterListener listener;
    /**
     * Starts at 0, so the first filter is marked before any tap.
     */
    private int selectedPosition;
    private int previousPosition;

    public FilterAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setFilterListener(FilterListener listener) {
        this.listener = listener;
    }

    public void addFilter(FilterItem item) {
        items.add(item);
        // Only the new last row is announced, since items are only appended.
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Returns false, and changes nothing, when the position is already selected.
     */
    public boolean setSelectedPosition(int position) {
        if (position == selectedPosition) {
            return false;
        }
        previousPosition = selectedPosition;
        selectedPosition = position;
        // Both rows are rebound so the old one loses the white mark and the new one gains it.
        notifyItemChanged(previousPosition);
        notifyItemChanged(selectedPosition);
        return true;
    }

    public int getPreviousPosition() {
        return previousPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterViewHolder(inflater.inflate(R.layout.filter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        FilterItem item = items.get(position);
        holder.thumbnail.setImageResource(item.getDrawableRes());
        holder.itemView.setBackgroundColor(position == selectedPosition ? Color.WHITE : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens, not captured at bind time, because
                // rows can shift after binding; tapping the selected filter returns false and
                // reports nothing.
                if (setSelectedPosition(holder.getAdapterPosition()) && listener != null) {
                    listener.onFilterSelected(item);
                }
            }
        });
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {
        private final ImageView thumbnail;

        FilterViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.filter_thumbnail);
        }
    }

    public interface FilterListener {
        void onFilterSelected(FilterItem item);
    }
}
