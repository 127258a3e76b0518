package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.ralrodor.newyear.fireworks.R;
import com.ralrodor.newyear.fireworks.media.Media;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

/**
 * The share screen's pages over a media list, for a LoopingViewPager: when looping, n items (n > 1)
 * sit on n + 2 pages, page 0 repeating the last item and page n + 1 the first. A page shows a GIF,
 * a video's first frame with a play button that asks the listener to open the full-screen player,
 * or a zoomable still, each from the item's content Uri.
 */
public class MediaPagerAdapter extends PagerAdapter {
    private final Context context;
    private ArrayList<Media> mediaList;
    private final boolean isInfinite;
    private final boolean isGif;
    private final boolean isVideo;
    private MediaPagerListener listener;

    public MediaPagerAdapter(Context context, ArrayList<Media> mediaList, boolean isInfinite, boolean isGif, boolean isVideo) {
        this.context = context;
        this.mediaList = mediaList;
        this.isInfinite = isInfinite;
        this.isGif = isGif;
        this.isVideo = isVideo;
    }

    public void updateList(ArrayList<Media> list) {
        mediaList = list;
        notifyDataSetChanged();
    }

    public void setListener(MediaPagerListener listener) {
        this.listener = listener;
    }

    private boolean isLooping() {
        return isInfinite && mediaList.size() > 1;
    }

    @Override
    public int getCount() {
        return isLooping() ? mediaList.size() + 2 : mediaList.size();
    }

    /**
     * Every page is rebuilt after updateList, so a deleted item's page does not linger.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int page) {
        int position = page;
        if (isLooping()) {
            position = page == 0 ? mediaList.size() - 1 : page == mediaList.size() + 1 ? 0 : page - 1;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.share_pager_adapter_item, container, false);
        String uri = mediaList.get(position).getUri();
        SubsamplingScaleImageView image = view.findViewById(R.id.preview_image_dialog);
        GifImageView gifView = view.findViewById(R.id.gifView);
        VideoView videoView = view.findViewById(R.id.videoView);
        ImageView playImageView = view.findViewById(R.id.play_imageView);

        image.setVisibility(isGif || isVideo ? View.GONE : View.VISIBLE);
        gifView.setVisibility(isGif ? View.VISIBLE : View.GONE);
        videoView.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        playImageView.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        if (isGif) {
            Glide.with(context).load(uri).into(gifView);
        } else if (isVideo) {
            videoView.setVideoPath(uri);
            // Seeks to 1 ms so the page shows a frame under the play button.
            videoView.seekTo(1);
            playImageView.setOnClickListener(v -> {
                if (listener != null) listener.triggerExpandClick();
            });
        } else {
            image.setImage(ImageSource.uri(uri));
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int page, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public interface MediaPagerListener {
        void triggerExpandClick();
    }
}
