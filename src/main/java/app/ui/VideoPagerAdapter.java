/*
 * Builds one pager page for each Media item and shows it as a GIF, a video or a zoomable still
 * image, depending on two flags. Both flags apply to every page, and isGif is checked before
 * isVideo. Each page's inflated root view is itself the page key: instantiateItem adds it to the
 * container and destroyItem removes it.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.ralrodor.newyear.fireworks.R;
import com.ralrodor.newyear.fireworks.media.Media;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.util.ArrayList;
import java.util.Objects;

import pl.droidsonroids.gif.GifImageView;

import com.bumptech.glide.Glide;

public class VideoPagerAdapter extends PagerAdapter {
    private Context context;
    private final ArrayList<Media> mediaList;
    private final boolean isVideo;
    private final boolean isGif;
    /**
     * Holds the video view of the most recently built page; each call to instantiateItem
     * overwrites it.
     */
    private VideoView videoView;
    public VideoPagerAdapter(Context context, ArrayList<Media> mediaList, boolean isGif, boolean isVideo) {
        this.context = context;
        this.mediaList = mediaList;
        this.isGif = isGif;
        this.isVideo = isVideo;
    }

    /**
     * Casts to ConstraintLayout, so the root of share_pager_adapter_item must be one.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ConstraintLayout) object);
    }

    @Override
    public int getCount() {
        return mediaList.size();
    }

    @SuppressLint("ClickableViewAccessibility")
    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Stays null if inflation fails, and Objects.requireNonNull below then throws instead of
        // returning null.
        @SuppressLint("InflateParams") View view = null;
        try{
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.share_pager_adapter_item, container, false);
            SubsamplingScaleImageView previewImage = (SubsamplingScaleImageView) view.findViewById(R.id.preview_image_dialog);
            GifImageView gifView = view.findViewById(R.id.gifView);
            videoView = view.findViewById(R.id.videoView);
            ImageView playImageView = view.findViewById(R.id.play_imageView);

            if(isGif){
                gifView.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.GONE);
                previewImage.setVisibility(View.GONE);
                // Glide loads the item's URI into the GIF view.
                Glide.with(context)
                        .load(mediaList.get(position).getUri())
                        .into(gifView);
            }else if(isVideo){
                videoView.setVisibility(View.VISIBLE);
                previewImage.setVisibility(View.GONE);
                gifView.setVisibility(View.GONE);
                videoView.setVideoURI(Uri.parse((mediaList.get(position).getUri())));
                // Seeks to the 1 ms position right after the URI is set, before any playback
                // starts.
                videoView.seekTo(1);
                playImageView.setVisibility(View.VISIBLE);
                // When playback ends the play button reappears, so the video can be started again.
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        playImageView.setVisibility(View.VISIBLE);
                    }
                });

                // each page's play button starts the video of its own page
                final VideoView pageVideoView = videoView;
                playImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pageVideoView.start();
                        // seekTo(0) after start() makes every tap replay from the beginning.
                        pageVideoView.seekTo(0);
                        playImageView.setVisibility(View.GONE);
                    }
                });


            }else {
                gifView.setVisibility(View.GONE);
                previewImage.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.GONE);

                // The subsampling view loads the still image from the item's URI.
                previewImage.setImage(ImageSource.uri(mediaList.get(position).getUri()));
            }
            container.addView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Objects.requireNonNull(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Pages are keyed by their own view, so an identity comparison is enough.
        return view == object;
    }
}
