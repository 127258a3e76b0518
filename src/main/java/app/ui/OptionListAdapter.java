/*
 * Renders one of four pickers, chosen by the mode string. "COLOR LIST" and "BG LIST" show tinted
 * swatches built from color resource ids, "SHADERS" shows image resources in square cards, and
 * "FONTS" shows a sample label drawn in each font file from assets. The mode decides the layout in
 * onCreateViewHolder, which views the holder finds, which array getItemCount measures, and the
 * binding and click handling in onBindViewHolder. Color, background and font picks cast the
 * Context to the matching listener interface, so that Context must implement it. Color and shader
 * picks are reported only once the shared bounce animation ends.
 */
package app.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrodor.newyear.fireworks.R;

public class OptionListAdapter extends RecyclerView.Adapter<OptionListAdapter.OptionViewHolder> {
    /**
     * Text shown in each font row, indexed by position alongside fontFiles.
     */
    private String[] fontNames = {"ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC",
            "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC"
            , "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC"};
    private String[] fontFiles;
    private Context context;
    /**
     * Color or drawable resource ids, used by every mode except FONTS.
     */
    private int[] resourceIds;
    /**
     * Index of the highlighted font row; it starts at 0, so the first font shows as selected
     * before any tap.
     */
    private int selectedFont = 0;
    /**
     * Screen metrics for sizing shader cards; only the int[] constructor sets them.
     */
    private DisplayMetrics dm;
    /**
     * One animation instance shared by every row; each tap installs its own listener on it,
     * replacing the one set before.
     */
    private Animation bounceAnimation;
    private String mode;
    private Fragment host;

    /**
     * For the id-based modes: stores the array reference as given, reads the display metrics and
     * loads the bounce animation.
     */
    public OptionListAdapter(Context context, int[] ResourceIds, String mode) {
        this.context = context;
        this.resourceIds = ResourceIds;
        this.mode = mode;
        this.dm = context.getResources().getDisplayMetrics();
        this.bounceAnimation = AnimationUtils.loadAnimation(this.context, R.anim.bounce_animation_item);
    }

    /**
     * For FONTS: the strings are asset file names under fonts/, and display metrics are not read
     * here.
     */
    public OptionListAdapter(Context context, String[] ResourceIds, String mode) {
        this.context = context;
        this.fontFiles = ResourceIds;
        this.mode = mode;
        this.bounceAnimation = AnimationUtils.loadAnimation(this.context, R.anim.bounce_animation_item);
    }

    @Override
    public void onBindViewHolder(@NonNull final OptionViewHolder holder, final int position) {
        // MULTIPLY tints the fixed drawable, so its own colors scale the chosen color. The ids
        // must be color resources.
        // mutate() keeps each row's tint its own, since drawables of one resource share their
        // state.
        if ((this.mode.equals("COLOR LIST")) || (this.mode.equals("BG LIST"))) {
            holder.image.setImageResource(R.drawable.fixed_color_bg);
            holder.image.getDrawable().mutate().setColorFilter(this.context.getResources().getColor(this.resourceIds[position]), PorterDuff.Mode.MULTIPLY);
        }
        if (this.mode.equals("FONTS")) {
            holder.label.setText(this.fontNames[position]);
            // The asset path is fonts/ plus the entry, so an entry "a.ttf" loads fonts/a.ttf.
            Typeface font = Typeface.createFromAsset(this.context.getAssets(), "fonts/" + this.fontFiles[position]);
            holder.label.setTypeface(font);
        }
        if (this.mode.equals("SHADERS")) {
            holder.shaderImage.setImageResource(this.resourceIds[position]);
            // Cards are square at one fifth of the screen width; a screen 1080 px wide gives 216
            // by 216 px.
            holder.cardView.setLayoutParams(new RelativeLayout.LayoutParams(this.dm.widthPixels / 5, this.dm.widthPixels / 5));
        }
        // Click handling also depends on the mode; each case captures this row's position in its
        // listener.
        switch (this.mode) {
            case "BG LIST":
                holder.image.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        ((BackgroundSelectListener) OptionListAdapter.this.context).onBackgroundSelected(position);
                    }
                });
                break;
            case "FONTS":
                holder.touchView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        ((FontSelectListener) OptionListAdapter.this.context).onFontSelected(position);
                        // notifyDataSetChanged rebinds all rows, so the old highlight dims and the
                        // new one brightens.
                        OptionListAdapter.this.selectedFont = position;
                        OptionListAdapter.this.notifyDataSetChanged();
                        OptionListAdapter.this.bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                            }
                        });
                    }

                });

                // The selected font row is fully opaque, and the others are drawn at 20 percent
                // alpha.
                if (OptionListAdapter.this.selectedFont == position) {
                    holder.selectedImage.setAlpha(1.0f);
                    break;
                } else {
                    holder.selectedImage.setAlpha(0.2f);
                    break;
                }
            case "COLOR LIST":
                holder.image.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The pick is reported from onAnimationEnd, so the Context hears of it
                        // only after the bounce finishes.
                        holder.image.startAnimation(bounceAnimation);
                        bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                ((ColorSelectListener) context).onColorSelected(position);
                            }
                        });
                    }
                });
                break;
            case "SHADERS":
                holder.shaderImage.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Same pattern as colors, but here the card bounces and the result goes to
                        // the host field rather than the Context.
                        holder.cardView.startAnimation(bounceAnimation);
                        OptionListAdapter.this.bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                ((ShaderSelectListener) OptionListAdapter.this.host).onShaderSelected(position);
                            }
                        });
                    }
                });
                break;
        }
    }

    /**
     * The layout depends on mode, and both color modes share color_img_layout.
     */
    @NonNull
    @Override
    public OptionListAdapter.OptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        switch (this.mode) {
            case "BG LIST":
                view = LayoutInflater.from(this.context).inflate(R.layout.color_img_layout, parent, false);
                break;
            case "FONTS":
                view = LayoutInflater.from(this.context).inflate(R.layout.font_item_layout, parent, false);
                break;
            case "COLOR LIST":
                view = LayoutInflater.from(this.context).inflate(R.layout.color_img_layout, parent, false);
                break;
            case "SHADERS":
                // SHADERS inflates with context, like the other modes.
                view = LayoutInflater.from(this.context).inflate(R.layout.shaders_item_layout, parent, false);
                break;
            default:
                view = null;
                break;
        }
        return new OptionListAdapter.OptionViewHolder(view);
    }

    /**
     * Counts the array that the mode binds from; an unknown mode gives no rows.
     */
    @Override
    public int getItemCount() {
        switch (this.mode) {
            case "BG LIST":
                return this.resourceIds.length;
            case "FONTS":
                return this.fontFiles.length;
            case "COLOR LIST":
                return this.resourceIds.length;
            case "SHADERS":
                return this.resourceIds.length;
            default:
                return 0;
        }
    }

    /**
     * Implemented by the Context in BG LIST mode; receives the tapped row index at once.
     */
    public interface BackgroundSelectListener {
        void onBackgroundSelected(int idx);
    }

    /**
     * Implemented by the Context in COLOR LIST mode; called after the bounce ends.
     */
    public interface ColorSelectListener {
        void onColorSelected(int idx);
    }

    /**
     * Implemented by the Context in FONTS mode; called before selectedFont changes and the rows
     * rebind.
     */
    public interface FontSelectListener {
        void onFontSelected(int idx);
    }

    /**
     * Receives shader picks through the host field after the card's bounce ends.
     */
    public interface ShaderSelectListener {
        void onShaderSelected(int idx);
    }

    /**
     * Inner rather than static so it can read the adapter's mode. It looks up only the views that
     * its mode's layout has and leaves the others null, and binding touches only those views.
     */
    class OptionViewHolder extends RecyclerView.ViewHolder {
        private TextView label;
        private View touchView;
        private ImageView image;
        private ImageView selectedImage;
        private CardView cardView;
        private ImageView shaderImage;


        OptionViewHolder(View itemView) {
            super(itemView);
            switch (OptionListAdapter.this.mode) {
                case "BG LIST":
                    this.image = (ImageView) itemView.findViewById(R.id.img_view);
                    return;
                case "FONTS":
                    this.touchView = itemView.findViewById(R.id.font_touch);
                    this.label = (TextView) itemView.findViewById(R.id.tv_font);
                this.selectedImage = (ImageView) itemView.findViewById(R.id.font_seletd_img_view);
                return;
                case "COLOR LIST":
                    this.image = (ImageView) itemView.findViewById(R.id.img_view);
                    return;
                case "SHADERS":
                    this.cardView = (CardView) itemView.findViewById(R.id.shaders_item_card_view);
                    this.shaderImage = (ImageView) itemView.findViewById(R.id.shaders_img_view);
                    return;
                default:
                    return;
            }
        }
    }
}
