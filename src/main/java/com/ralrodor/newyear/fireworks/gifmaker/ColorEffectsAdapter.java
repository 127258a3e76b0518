/*
 * Lists color-effect images in a RecyclerView and reports which one was tapped. The item count
 * comes from values, while each row's image and description come from resourceIds at the same
 * position, so resourceIds needs at least as many entries as values. A tap casts the adapter's
 * context to EffectListener and passes it the position, so that context must implement the
 * interface.
 */
package com.ralrodor.newyear.fireworks.gifmaker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrodor.newyear.fireworks.R;

public class ColorEffectsAdapter extends RecyclerView.Adapter<ColorEffectsAdapter.EffectViewHolder>  {

    private int[] values;
    private final int[] resourceIds;
    public Context context;
    private LayoutInflater inflater;
    private int layoutResId;

    ColorEffectsAdapter(Context context, int[] values, int[] resourceIds) {
        this.values = values;
        this.resourceIds = resourceIds;
        this.initContext(context);

    }

    private void initContext(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.layoutResId = R.layout.color_effects_text;
    }

    public int getItemCount() {
        return this.values.length;
    }

    public void onBindViewHolder(ColorEffectsAdapter.EffectViewHolder holder, final int position) {
        // Builds the description from the drawable's entry name with underscores turned to spaces,
        // e.g. an entry named warm_tone reads as "warm tone".
        CharSequence entryName = this.context.getResources().getResourceEntryName(this.resourceIds[position]);
        String description = entryName.toString().replaceAll("_", " ");
        holder.imageView.setContentDescription(description);
        holder.imageView.setImageResource(this.resourceIds[position]);
        holder.imageView.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                EffectListener effectListener = (EffectListener)context;
                effectListener.onEffectSelected(position);
            }
        });
    }

    public ColorEffectsAdapter.EffectViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with no parent, so the layout params of the item layout's root are not applied
        // against the RecyclerView.
        View itemView = this.inflater.inflate(this.layoutResId, (ViewGroup)null);
        ColorEffectsAdapter.EffectViewHolder holder = new ColorEffectsAdapter.EffectViewHolder(itemView);
        return holder;
    }

    public class EffectViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        EffectViewHolder(View itemView) {
            super(itemView);
            this.imageView = (ImageView)itemView.findViewById(R.id.imageView);
        }
    }

    public interface EffectListener {
        void onEffectSelected(int position);
    }
}
