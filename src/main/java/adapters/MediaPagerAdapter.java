package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.ralrodor.newyear.fireworks.R;
import com.ralrodor.newyear.fireworks.custom_pager.LoopingPagerAdapter;
import com.ralrodor.newyear.fireworks.media.Media;
import com.ralrodor.newyear.fireworks.samplingimageview.ImageSource;
import com.ralrodor.newyear.fireworks.samplingimageview.SubsamplingScaleImageView;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

/**
 * The share screen's looping pages over a media list: a GIF, a video's first frame with a play
 * button that asks the listener to open the full-screen player, or a zoomable still. Each page
 * loads the item's content Uri.
 */
public class MediaPagerAdapter extends LoopingPagerAdapter<Media> {
    private final boolean isGif;
    private final boolean isVideo;
    private MediaPagerListener listener;

    public MediaPagerAdapter(Context context, ArrayList<Media> itemList, boolean isInfinite, boolean isGif, boolean isVideo) {
        super(context, itemList, isInfinite);
        this.isGif = isGif;
        this.isVideo = isVideo;
    }

    public void updateList(ArrayList<Media> list) {
        setItemList(list);
    }

    public void setListener(MediaPagerListener listener) {
        this.listener = listener;
    }

    @Override
    protected View inflateView(int viewType, ViewGroup container, int listPosition) {
        return LayoutInflater.from(context).inflate(R.layout.share_pager_adapter_item, container, false);
    }

    @Override
    protected void bindView(View convertView, int listPosition, int viewType) {
        String uri = itemList.get(listPosition).getUri();
        SubsamplingScaleImageView image = convertView.findViewById(R.id.preview_image_dialog);
        GifImageView gifView = convertView.findViewById(R.id.gifView);
        VideoView videoView = convertView.findViewById(R.id.videoView);
        ImageView playImageView = convertView.findViewById(R.id.play_imageView);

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
            playImageView.setOnClickListener(view -> {
                if (listener != null) listener.triggerExpandClick();
            });
        } else {
            image.setImage(ImageSource.uri(uri));
        }
    }

    public interface MediaPagerListener {
        void triggerExpandClick();
    }
}
