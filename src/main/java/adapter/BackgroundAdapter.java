package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrodor.newyear.fireworks.R;

import java.util.ArrayList;

import com.bumptech.glide.Glide;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundHolder> {
    private Integer[] images;
    private ArrayList<String> names;
    private Context context;
    private LayoutInflater inflater;
    private int layoutRes;
    private String className;

    public BackgroundAdapter(Context context, Integer[] images,ArrayList<String> names) {
        this.context = context;
        this.names = names;
        this.images = images;
        className=context.getClass().getSimpleName();
        init(this.context, this.className);
    }

    /**
     * @return the number of items
     */
    @Override
    public int getItemCount() {
        // Images come first, then names. With 5 images and 3 names there are 8 items, and position
        // 6 shows names.get(1).
        return this.images.length + names.size();
    }

    /**
     * Initializes the adapter with a context and a background item resource layout
     *
     * @param pContext The context
     */
    public void init(Context pContext, String className) {
        // className is not read here, and the layout is always bg_item.
        this.inflater = LayoutInflater.from(pContext);
        this.layoutRes = R.layout.bg_item;
    }

    /**
     * Modifies the content of the {@link RecyclerView.ViewHolder}.
     *
     * @param pHolder   The ViewHolder which should be updated to represent the contents of the item at the given position in the data set.
     * @param pPosition The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(final BackgroundHolder pHolder, final int pPosition) {
        if (pPosition < this.images.length) {
            Glide.with(context).load(this.images[pPosition]).thumbnail(1.0f).animate(R.anim.zoomin_recycle).skipMemoryCache(false).into(pHolder.image);
        }

        else if(pPosition>=this.images.length && pPosition<this.images.length+names.size()){
            Glide.with(context).load(names.get(pPosition-this.images.length)).thumbnail(1.0f).animate(R.anim.zoomin_recycle).skipMemoryCache(false).into(pHolder.image);
        }

        // Reports the combined position, so a caller must subtract images.length to index names.
        // The context must implement ItemClickListener.
        pHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ItemClickListener)context).onItemClick(pPosition);
            }
        });
    }

    /**
     * Creates a new {@link RecyclerView.ViewHolder} when the layout manager needs a new ViewHolder.
     *
     * @param pViewGroup The ViewGroup into which the new View will be added after it is bound to an adapter position.
     * @param pI      The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     */
    @Override
    public BackgroundHolder onCreateViewHolder(ViewGroup pViewGroup, int pI) {
        View rootView = this.inflater.inflate(this.layoutRes, pViewGroup, false);
        BackgroundHolder mGridItemViewHolder = new BackgroundHolder(rootView);
        return mGridItemViewHolder;
    }

    /**
     * A class that represents each row of item in RecyclerView
     */
    class BackgroundHolder extends RecyclerView.ViewHolder {
        /**
         * The image displayed in background selection item
         **/
        private ImageView image;

        /**
         * The constructor for each row item view
         *
         * @param pV The view of the row
         */
        BackgroundHolder(View pV) {
            super(pV);
            this.image = (ImageView) pV.findViewById(R.id.iv);
        }
    }


    public interface ItemClickListener {
        void onItemClick(int pos);

    }

}
