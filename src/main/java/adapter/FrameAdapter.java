/*
 * Binds an array of drawable resource ids to RecyclerView rows, choosing the row layout from the
 * FrameSection given at construction. For ALLVIEW rows shown from an activity whose class is
 * CollageSelectionActivity, each card is resized to a third of the screen width and the image is
 * set directly; every other case loads through Glide with a loading placeholder. A tap stores the
 * position and plays one shared click animation, and when that animation ends the context, which
 * must implement FrameSelectListener, receives the stored position and the collage name.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrodor.newyear.fireworks.R;
import com.ralrodor.newyear.fireworks.photoframes.FrameSection;

import com.bumptech.glide.Glide;

/**
 * FrameAdapter is used for showing frames view items.
 */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameHolder> {
    private Integer[] items;
    private Context context;
    private LayoutInflater inflater;
    private int layoutRes;

    private FrameSection viewType;
    private String activityName;
    private int screenWidth;
    private Animation clickAnimation;
    /**
     * Written by the latest tap and read only when the shared animation ends, so the reported
     * position is always that of the most recently tapped row.
     */
    private int selectedPosition;
    private String collageName;

    public FrameAdapter(Context context, Integer[] items, FrameSection viewType, String name) {
        this.items = items;
        this.collageName = name;
        init(context, viewType);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        activityName = context.getClass().getSimpleName();
    }

    /**
     * Context and viewType are stored here, so onCreateViewHolder and FrameHolder depend on this
     * having run first; FrameHolder reads viewType to decide whether to look up the card.
     */
    private void init(Context context, FrameSection viewType) {
        this.clickAnimation = AnimationUtils.loadAnimation(context, R.anim.button_anim);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.viewType = viewType;

        switch (viewType) {
            case ALLVIEW:
                this.layoutRes = R.layout.allview_row1;
                break;
            case FRAMES:
                this.layoutRes = R.layout.bg_item;
                break;
        }
    }

    /**
     * Position 2 of a collage named X gets the description "X collage 3", because the caller
     * passes position + 1.
     */
    private void setDescription(ImageView child, int num) {
        child.setContentDescription(collageName + " collage " + num);
    }

    @Override
    public void onBindViewHolder(final FrameHolder holder, final int position) {

        // The card side is the screen width divided as a float and then truncated, so a 1080 px
        // wide screen gives a 360 by 360 card centred in its parent.
        if (viewType == FrameSection.ALLVIEW && activityName.equals("CollageSelectionActivity")) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) ((float) screenWidth / 3), (int) ((float) screenWidth / 3));
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            holder.card.setCardBackgroundColor(ContextCompat.getColor(context, R.color.Transparent));
            holder.card.setLayoutParams(layoutParams);
        }

        // Only the CollageSelectionActivity ALLVIEW case sets the resource synchronously and gives
        // it a content description; the other branches are identical Glide loads.
        if (viewType == FrameSection.ALLVIEW) {
            if (activityName.equals("CollageSelectionActivity")) {
                holder.image.setImageResource(items[position]);
                setDescription(holder.image, (position + 1));
            } else {
                Glide.with(context)
                        .load(items[position])
                        .centerCrop()
                        .placeholder(R.drawable.loading)
                        .thumbnail(1.0f)
                        .into(holder.image);
            }
        } else {
            Glide.with(context)
                    .load(items[position])
                    .centerCrop()
                    .placeholder(R.drawable.loading)
                    .thumbnail(1.0f)
                    .into(holder.image);
        }

        // A new listener is attached on every bind, replacing the one from the previous position
        // this recycled view showed.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View pV) {
                selectedPosition = position;
                holder.image.startAnimation(clickAnimation);
            }
        });

        // clickAnimation is one object shared by every row, so each bind replaces its listener;
        // all listeners read the same selectedPosition field, so the last one set still reports
        // the last tapped row.
        clickAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ((FrameSelectListener) context).onFrameSelected(selectedPosition, collageName);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public FrameHolder onCreateViewHolder(ViewGroup pViewGroup, int pI) {
        View rootView = inflater.inflate(layoutRes, pViewGroup, false);
        FrameHolder mGridItemViewHolder = new FrameHolder(rootView);
        return mGridItemViewHolder;
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    class FrameHolder extends RecyclerView.ViewHolder {
        private final ImageView image;
        private CardView card;

        FrameHolder(View pV) {
            super(pV);
            this.image = (ImageView) pV.findViewById(R.id.iv);

            // The card is looked up only for ALLVIEW, so FRAMES holders keep a null card;
            // onBindViewHolder touches the card only under ALLVIEW.
            if (viewType == FrameSection.ALLVIEW) {
                this.card = (CardView) pV.findViewById(R.id.card_view);
            }
        }
    }

    public interface FrameSelectListener {
        void onFrameSelected(int position, String collagename);
    }

}
