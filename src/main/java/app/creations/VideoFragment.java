/*
 * Plays one video URI in a VideoView, with an ImageButton laid over it that acts as a play/pause
 * control. The URI comes from the constructor or from playVideo. It is written as a string in
 * onSaveInstanceState and parsed back in onCreateView. onResume starts playback and hides the
 * button, and onPause pauses it. Tapping the video shows the button with an icon that matches the
 * current state. When playback finishes, the button shows the play icon again. Each step catches
 * any Exception and prints its stack trace instead of throwing.
 */
package app.creations;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.ralrodor.newyear.fireworks.R;

/**
 * Video viewer
 */

public class VideoFragment extends Fragment {

    /**
     * Set by the constructor or by playVideo, and replaced in onCreateView by the value saved
     * under "videoUri" when state is being restored.
     */
    private Uri videoUri;
    private VideoView videoView;
    private ImageButton playButton;

    public VideoFragment() {
        // Required empty public constructor
    }

    /**
     * The URI lives only in this field, not in fragment arguments. It survives recreation only
     * through the string onSaveInstanceState writes.
     */
    public VideoFragment(Uri uri) {
        this.videoUri = uri;
    }

    public static VideoFragment newInstance(Uri videoUri) {
        VideoFragment fragment = new VideoFragment(videoUri);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            this.videoView = null;
            this.playButton = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // videoView is null before onCreateView runs and after onDestroy clears it.
            if (videoView != null) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (videoView != null) {
                // Playback starts on every resume, whether or not the video was playing when the
                // fragment was paused.
                videoView.start();
            }
            playButton.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
            // Uses the same key that onCreateView reads back with Uri.parse.
            outState.putString("videoUri", videoUri.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the given video from the start
     */

    public void playVideo(Uri uri) {
        try {
            this.videoUri = uri;
            // When this runs before onCreateView, only the field is updated, and onCreateView
            // later loads that URI into the new VideoView.
            if (videoView != null) {
                videoView.setVideoURI(uri);
                playButton.setVisibility(View.GONE);
                videoView.requestFocus();
                // Always restarts from the beginning, even when the same URI was already loaded.
                videoView.seekTo(0);
                videoView.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_video_playing, container, false);
        try {
            videoView = (VideoView) v.findViewById(R.id.videoView);
            playButton = (ImageButton) v.findViewById(R.id.play_button);
            if (savedInstanceState != null) {
                // The restored string takes the place of any URI that was passed to the
                // constructor.
                this.videoUri = Uri.parse(savedInstanceState.getString("videoUri"));
            }

            if (videoUri != null) {
                videoView.setVideoURI(videoUri);
            }

            // A tap on the video only reveals the button; the button's own listener is what
            // toggles playback.
            videoView.setOnClickListener(view -> showControls(view));

            videoView.setOnCompletionListener(mp -> onPlaybackCompleted(mp));

            playButton.setOnClickListener(view -> togglePlayback(view));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Enable the playback controls
     */
    private void showControls(View view) {
        try {
            playButton.setVisibility(View.VISIBLE);
            // The icon shows the action a tap will perform: pause while the video is playing, play
            // otherwise.
            if (videoView.isPlaying()) {
                playButton.setImageResource(R.drawable.ic_pause);
            } else {
                playButton.setImageResource(R.drawable.ic_play);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called when mediaplayer completes playback
     */
    private void onPlaybackCompleted(MediaPlayer mp) {
        try {
            // Shows the button again after onResume, playVideo or togglePlayback hid it, so the
            // user can replay the video.
            playButton.setVisibility(View.VISIBLE);
            playButton.setImageResource(R.drawable.ic_play);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the playback state
     */
    private void togglePlayback(View view) {
        try {
            if (videoView.isPlaying()) {
                videoView.pause();
                playButton.setImageResource(R.drawable.ic_play);
            } else {
                // Starting from a non-playing state seeks to 0, so a video paused partway through
                // restarts from the beginning instead of resuming where it stopped.
                playButton.setVisibility(View.GONE);
                playButton.setImageResource(R.drawable.ic_pause);
                videoView.seekTo(0);
                videoView.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
