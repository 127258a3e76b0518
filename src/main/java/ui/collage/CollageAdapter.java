/*
 * Feeds a RecyclerView of image cards for the collage editor, one card per entry in resourceIds,
 * or per bitmap when bitmapMode is set. onBindViewHolder picks each card's accessibility
 * description and image according to editMode. It then wires a click that records selectedPosition
 * and either reports straight to the host or plays the shared bounce animation. When that
 * animation ends, its listener calls the MainActivity method matching the mode and rebinds the
 * whole list. The context must be a MainActivity, and for CHANGE_FRAMES it must also be a
 * SelectionListener.
 */
package ui.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrodor.newyear.fireworks.R;
import com.ralrodor.newyear.fireworks.collage.MainActivity;
import com.ralrodor.newyear.fireworks.collage.CollageSettings.EditMode;

import java.util.ArrayList;

import com.bumptech.glide.Glide;

public class CollageAdapter extends RecyclerView.Adapter<CollageAdapter.ItemHolder> {
    /**
     * The same object as context, cast once in initialize; every selection callback goes through
     * it.
     */
    private MainActivity activity;
    /**
     * One Animation instance shared by every card, so it holds only the listener set by the latest
     * click.
     */
    private Animation bounceAnimation;
    /**
     * When true, items come from bitmaps with effect descriptions; the constructor sets it false,
     * so resourceIds supplies the items.
     */
    private final boolean bitmapMode;
    private ArrayList<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Written on each click and read when the bounce ends, so the end callback acts on the most
     * recent click.
     */
    private int selectedPosition;
    private Context context;
    private int layoutResId;
    private EditMode editMode;
    private LayoutInflater inflater;
    private Integer[] resourceIds;

    /**
     * Implemented by the host context to receive CHANGE_FRAMES picks, which skip the animation.
     */
    public interface SelectionListener {
        void onItemSelected(int position);
    }

    public CollageAdapter(Context context, Integer[] resourceIds, EditMode mode) {
        this.context = context;
        this.resourceIds = resourceIds;
        bitmapMode = false;
        // Must run before binding starts, since it sets the inflater and layoutResId that
        // onCreateViewHolder reads.
        initialize(context, mode);
        bounceAnimation = AnimationUtils.loadAnimation(context, R.anim.bounce_animation);
    }

    /**
     * Maps positions 0 through 18 to effect names for screen readers; any other position leaves
     * the existing description unchanged.
     */
    private void setEffectDescription(ImageView image, int position) {
        switch (position) {
            case 0:
                image.setContentDescription("original effect");
                break;
            case 1:
                image.setContentDescription("GrayscaleFilter effect");
                break;
            case 2:
                image.setContentDescription("ChannelMixFilter light effect");
                break;
            case 3:
                image.setContentDescription("ChannelMixFilter bright effect");
                break;
            case 4:
                image.setContentDescription("SharpenFilter effect");
                break;
            case 5:
                image.setContentDescription("EdgeFilter effect");
                break;
            case 6:
                image.setContentDescription("blue effect");
                break;
            case 7:
                image.setContentDescription("pink effect");
                break;
            case 8:
                image.setContentDescription("greenish effect");
                break;
            case 9:
                image.setContentDescription("negative effect");
                break;
            case 10:
                image.setContentDescription("black and white effect");
                break;
            case 11:
                image.setContentDescription("black effect");
                break;
            case 12:
                image.setContentDescription("pencil sketch effect");
                break;
            case 13:
                image.setContentDescription("dark effect");
                break;
            case 14:
                image.setContentDescription("bright effect");
                break;
            case 15:
                image.setContentDescription("glass effect");
                break;
            case 16:
                image.setContentDescription("solarized effect");
                break;
            case 17:
                image.setContentDescription("blur effect");
                break;
            case 18:
                image.setContentDescription("mixed effect");
                break;
        }
    }

    /**
     * Positions 0 through 20 name the swatches, with 0 as the picker itself; outside that range
     * nothing is set.
     */
    private void setColorDescription(ImageView image, int position) {
        switch (position) {
            case 0:
                image.setContentDescription("color picker");
                break;
            case 1:
                image.setContentDescription("white");
                break;
            case 2:
                image.setContentDescription("gray");
                break;
            case 3:
                image.setContentDescription("maroon");
                break;
            case 4:
                image.setContentDescription("dark red");
                break;
            case 5:
                image.setContentDescription("light red");
                break;
            case 6:
                image.setContentDescription("pink");
                break;
            case 7:
                image.setContentDescription("light pink");
                break;
            case 8:
                image.setContentDescription("dark pink");
                break;
            case 9:
                image.setContentDescription("dark purple");
                break;
            case 10:
                image.setContentDescription("dark blue");
                break;
            case 11:
                image.setContentDescription("blue");
                break;
            case 12:
                image.setContentDescription("light blue");
                break;
            case 13:
                image.setContentDescription("blue");
                break;
            case 14:
                image.setContentDescription("green");
                break;
            case 15:
                image.setContentDescription("dark green");
                break;
            case 16:
                image.setContentDescription("light green");
                break;
            case 17:
                image.setContentDescription("light green");
                break;
            case 18:
                image.setContentDescription("light green");
                break;
            case 19:
                image.setContentDescription("yellow");
                break;
            case 20:
                image.setContentDescription("choclate");
                break;
        }
    }

    private void initialize(Context context, EditMode mode) {
        inflater = LayoutInflater.from(context);
        // Throws ClassCastException unless the context is a MainActivity.
        activity = (MainActivity) context;
        this.editMode = mode;
        layoutResId = R.layout.bg_view_item;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, final int position) {
        if (bitmapMode) {
            setEffectDescription(holder.image, position);
            holder.image.setImageBitmap(bitmaps.get(position));
        } else {
            if (this.editMode == EditMode.STICKER_COLOR) {
                setColorDescription(holder.image, position);
            } else {
                // Builds the description from the resource's entry name with underscores turned
                // into spaces, e.g. an entry bg_star_1 reads as bg star 1.
                String resourceName = activity.getResources().getResourceEntryName(resourceIds[position]);
                String description = resourceName.replaceAll("_", " ");
                holder.image.setContentDescription(description);
            }

            // FRAMES and STICKER_COLOR set the resource directly. Other modes load through
            // Glide, center-cropped, with a loading placeholder.
            if (this.editMode == EditMode.FRAMES ||
                    this.editMode == EditMode.STICKER_COLOR) {
                holder.image.setImageResource(resourceIds[position]);
            } else {

                // thumbnail(1.0f) asks Glide for a preview at the full target size alongside the
                // main load.
                Glide.with(activity).load(resourceIds[position]).centerCrop().placeholder(R.drawable.loading).thumbnail(
                        1.0f).into(holder.image);
            }

        }

        // A recycled card may still be bouncing from a row it showed before, so its animation is
        // cleared before reuse.
        holder.card.clearAnimation();
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured at bind time; notifyDataSetChanged rebinds every
                // card and refreshes it.
                selectedPosition = position;
                holder.card.clearAnimation();
                switch (editMode) {
                    case CHANGE_FRAMES:
                        ((CollageAdapter.SelectionListener) context).onItemSelected(position);
                        break;
                    case BACKGROUND:
                        // These five modes only start the bounce; the real selection happens in
                        // onAnimationEnd, after the bounce finishes.
                        holder.card.startAnimation(bounceAnimation);
                        break;
                    case FRAMES:
                        holder.card.startAnimation(bounceAnimation);
                        break;
                    case STICKER_COLOR:
                        holder.card.startAnimation(bounceAnimation);
                        break;
                    case OVERLAYS:
                        holder.card.startAnimation(bounceAnimation);
                        break;
                    case EFFECTS:
                        holder.card.startAnimation(bounceAnimation);
                        break;

                    default:
                        // Every mode not listed above applies the selection at once, without a
                        // bounce.
                        activity.selectBackground(position, holder.image);
                        break;
                }

                // Replaces any listener set by an earlier click, so the end callback sees this
                // click's holder and position.
                bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Each branch passes the remembered position and the clicked card's image
                        // to the matching activity method. It then calls notifyDataSetChanged so
                        // every card rebinds. EFFECTS reuses selectBackground, the same as
                        // BACKGROUND.
                        if (editMode == EditMode.BACKGROUND) {
                            activity.selectBackground(selectedPosition, holder.image);
                            notifyDataSetChanged();
                        } else if (editMode == EditMode.FRAMES) {
                            activity.selectItem(selectedPosition, holder.image);
                            notifyDataSetChanged();
                        } else if (editMode == EditMode.OVERLAYS) {
                            activity.showPreview(selectedPosition, holder.image);
                            notifyDataSetChanged();
                        } else if (editMode == EditMode.STICKER_COLOR) {
                            activity.selectColorOption(selectedPosition, holder.image);
                            notifyDataSetChanged();
                        } else if (editMode == EditMode.EFFECTS) {
                            {
                                activity.selectBackground(selectedPosition, holder.image);
                                notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the layout chosen in initialize without attaching it, because RecyclerView
        // attaches the view itself.
        View v = inflater.inflate(layoutResId, parent, false);
        return new ItemHolder(v);
    }

    @Override
    public int getItemCount() {
        // The count follows the same source that onBindViewHolder indexes, bitmaps or resourceIds,
        // so bound positions stay within it.
        if (bitmapMode) {
            return bitmaps.size();
        }
        return resourceIds.length;
    }

    /**
     * Holds the card's image and CardView, looked up by id in the inflated item; either is null if
     * the layout lacks that id.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        private final ImageView image;
        CardView card;

        ItemHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv);
            card = (CardView) itemView.findViewById(R.id.bgs_card);
        }
    }
}
