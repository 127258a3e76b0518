/*
 * Lists the device's music and returns the tapped song to the calling activity as a result.
 * onCreate sets up the views and starts a TaskRunner task. The task's background step loads songs
 * through a MusicViewModel into musicList. Its onPostExecute step then either attaches a
 * SongListAdapter to the RecyclerView or shows the empty view. stopPlayback halts the adapter's
 * MediaPlayer on back, pause, stop and destroy, and onDestroy also cancels the task and clears the
 * weak references.
 */
package com.ralrodor.newyear.fireworks.videomaker;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.SongListAdapter;

import com.ralrodor.newyear.fireworks.R;
import com.ralrodor.newyear.fireworks.TaskRunner;
import com.ralrodor.newyear.fireworks.layoutManager.LinearLayoutManagerWrapper;
import com.ralrodor.newyear.fireworks.model.Music;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import viewmodel.MusicViewModel;
import viewmodel.MusicViewModelFactory;

public class SDcard_music_list_activity extends AppCompatActivity implements SongListAdapter.SongActionListener {
    /**
     * The task reads this as the ViewModel owner; onDestroy clears and nulls it.
     */
    private WeakReference<SDcard_music_list_activity> activityRef;
    /**
     * Handed to the adapter as its listener, with the same lifecycle as activityRef.
     */
    private WeakReference<SDcard_music_list_activity> listenerRef;
    private SongListAdapter adapter;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView emptyView;

    /**
     * Filled by the task's background step and read by onPostExecute; because it is final, it is
     * never null.
     */
    private final List<Music> musicList = new ArrayList<>();
    private MusicViewModel viewModel;
    private TaskRunner.TaskCallback<Boolean> backgroundTask;

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Stops and resets the player only when it is playing; an IllegalStateException from the
     * player is logged and ignored.
     */
    private void stopPlayback() {
        try {
            if (adapter != null) {
                try {
                    MediaPlayer mediaPlayer = adapter.getMediaPlayer();
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                    }
                } catch (IllegalStateException exception) {
                    exception.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSongAction(int position, boolean isPlay, Music music) {
        try {
            Intent i = new Intent();
            // The caller receives a MediaStore content URI built from the song id, along with its
            // path, name and duration, under RESULT_OK; the activity then closes.
            i.putExtra("music", ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, music.id).toString());
            i.putExtra("absolutePath", music.absolutePath);
            i.putExtra("song_name", music.songName);
            i.putExtra("duration", music.duration);
            setResult(Activity.RESULT_OK, i);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Playback stops before the activity is finished so the preview does not keep playing.
            stopPlayback();
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sd_card_list_layout);

        activityRef = new WeakReference<>(this);
        listenerRef = new WeakReference<>(this);

        recyclerView = findViewById(R.id.songs_recycler_view);
        progressBar = findViewById(R.id.progress_bar);
        emptyView = findViewById(R.id.empty_list_item);

        ImageView backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this::onBackClicked);

        backgroundTask = new TaskRunner.TaskCallback<Boolean>() {
            @Override
            public Boolean doInBackground() {
                try {
                    // The ViewModel is scoped to this activity through activityRef, and the
                    // factory is given the key "All".
                    viewModel = new ViewModelProvider(activityRef.get(), new MusicViewModelFactory(getApplicationContext(), "All")).get(MusicViewModel.class);
                    List<Music> musicList = viewModel.loadMusic(false);
                    SDcard_music_list_activity.this.musicList.addAll(musicList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Always returns null; onPostExecute ignores the result and checks musicList
                // instead.
                return null;
            }

            @Override
            public void onPostExecute(Boolean result) {
                try {
                    // An empty list never gets an adapter, so adapter stays null and the later
                    // null checks skip it.
                    if (musicList != null && musicList.size() > 0) {
                        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getApplicationContext()));
                        adapter = new SongListAdapter(musicList);
                        adapter.setListener(listenerRef.get());
                        recyclerView.setNestedScrollingEnabled(false);
                        recyclerView.setItemViewCacheSize(15);
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setItemAnimator(null);
                        recyclerView.setAdapter(adapter);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    // The progress bar is hidden in both branches.
                    progressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        TaskRunner.execute(backgroundTask);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            stopPlayback();

            if (adapter != null) {
                // Detaches this activity from the adapter before the references to it are cleared.
                adapter.releaseListener();
            }

            if (backgroundTask != null) {
                // The task is cancelled and released so it no longer holds onto this activity.
                backgroundTask.cancel();
                backgroundTask.release();
            }

            if (activityRef != null) {
                activityRef.clear();
                activityRef = null;
            }

            if (listenerRef != null) {
                listenerRef.clear();
                listenerRef = null;
            }

            viewModel = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            stopPlayback();
            // This runs only once onPostExecute has created the adapter, after which the adapter
            // receives its own playing position through clickItem.
            if (adapter != null && recyclerView != null) {
                adapter.clickItem(recyclerView, adapter.getPlayingPosition());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Repeats the stop done in onPause; it does nothing when the player is not playing.
            stopPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
