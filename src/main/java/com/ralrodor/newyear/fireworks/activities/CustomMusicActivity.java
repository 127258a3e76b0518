/*
 * Presents a song list, lets the user preview entries, and returns the chosen song to the calling
 * activity as a result. On creation a background task copies three bundled raw songs into the edit
 * folder and resolves sixteen catalogue URLs to previously downloaded copies where they exist. It
 * fills a shared playlist, and the adapter is only built on that list after the task completes.
 * Adapter callbacks drive the rest: one hands a path back through setResult and finishes, the
 * other downloads the song at a position into the .Music folder and swaps the playlist entry for
 * the local file. Playback owned by the adapter is stopped on back, pause, stop and destroy.
 */
package com.ralrodor.newyear.fireworks.activities;

import io.reactivex.disposables.CompositeDisposable;

import app.ui.MusicListAdapter;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrodor.newyear.fireworks.DownloadHosts;
import com.ralrodor.newyear.fireworks.FileScanner;
import com.ralrodor.newyear.fireworks.NetworkUtils;
import com.ralrodor.newyear.fireworks.R;
import com.ralrodor.newyear.fireworks.StorageUtils;
import com.ralrodor.newyear.fireworks.TaskRunner;
import com.ralrodor.newyear.fireworks.layoutManager.LinearLayoutManagerWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Acts as the adapter's MusicActionListener, and the adapter reaches this activity through that
 * interface; it is registered in onPostExecute of the load task.
 */
public class CustomMusicActivity extends androidx.appcompat.app.AppCompatActivity implements MusicListAdapter
        .MusicActionListener {

    private RecyclerView recyclerView;
    /**
     * Holds String paths or URLs in display order. Indices 0 to 2 are the bundled songs and index
     * 3 onward follow defaultSongUrls, so catalogue entry i sits at playlist position i + 3. It is
     * filled on the background task and handed by reference to the adapter.
     */
    private final ArrayList<Object> playlist = new ArrayList<>();
    private MusicListAdapter adapter;
    private WeakReference<CustomMusicActivity> activityRef;
    /**
     * Weak references to this activity, cleared in onDestroy; listenerRef supplies the listener
     * given to the adapter.
     */
    private WeakReference<MusicListAdapter.MusicActionListener> listenerRef;
    /**
     * Order matters because collectLocalSongs keeps it. The text after the last slash of each URL
     * is the file name looked for on disk, e.g. "happy day.mp3".
     */
    private final String[] defaultSongUrls = {
            "https://cdn.example/music/acoustic.mp3",
            "https://cdn.example/music/ambient.mp3",
            "https://cdn.example/music/beauteous.mp3",
            "https://cdn.example/music/catch-it.mp3",
            "https://cdn.example/music/Circus.mp3",
            "https://cdn.example/music/Disco.mp3",
            "https://cdn.example/music/eco.mp3",
            "https://cdn.example/music/Fantasy.mp3",
            "https://cdn.example/music/guitar.mp3",
            "https://cdn.example/music/happy day.mp3",
            "https://cdn.example/music/inside you.mp3",
            "https://cdn.example/music/inspired.mp3",
            "https://cdn.example/music/motivational.mp3",
            "https://cdn.example/music/paris.mp3",
            "https://cdn.example/music/powerful.mp3",
            "https://cdn.example/music/whistle.mp3"};
    /**
     * Rebuilt by collectLocalSongs with one entry per catalogue URL, either an absolute local path
     * or the URL itself.
     */
    private final ArrayList<String> localSongs = new ArrayList<>();
    /**
     * musicDir is the .Music subfolder of editDir inside the cache directory. Downloads land in
     * musicDir and bundled songs in editDir.
     */
    private String musicDir, editDir;
    private ProgressBar progressBar;
    private final CompositeDisposable sessionToken = new CompositeDisposable();

    // Uses an already downloaded copy of each song when present, otherwise its remote URL.
    private void collectLocalSongs() {

        try {

            localSongs.clear();

            // The folder is created when absent. If it is still empty or unreadable, listFiles
            // gives null or zero entries and the else branch copies every URL unchanged.
            File dir = new File(musicDir);
            if (!dir.exists()) {
                //noinspection ResultOfMethodCallIgnored
                dir.mkdirs();
            }

            File[] f = dir.listFiles();
            if (f != null && f.length > 0) {
                int count = 0;
                boolean exist = false;

                // Scans the directory for a file with each URL's name. For example, with only
                // "paris.mp3" on disk, the 14th entry becomes its absolute path and the other
                // fifteen stay URLs. count tracks the same index as the loop, so
                // defaultSongUrls[count] is the current value.
                for (String value : defaultSongUrls) {

                    String fileName = value;
                    // Keeps only the part after the last slash; the comparison below is an exact,
                    // case-sensitive String.equals.
                    fileName = fileName.substring(fileName.lastIndexOf("/") + 1);

                    for (File value1 : f) {
                        if (fileName.equals(value1.getName())) {
                            exist = true;
                            localSongs.add(value1.getAbsolutePath());
                            break;
                        }
                    }

                    if (!exist) {
                        localSongs.add(defaultSongUrls[count]);
                    }
                    // Reset for each URL; without it one match would suppress the URL fallback for
                    // every later song.
                    exist = false;
                    count++;
                }
            } else {
                if (defaultSongUrls.length > 0) {
                    Collections.addAll(localSongs, defaultSongUrls);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Copies the raw resource with the given name into editDir as "<name>.mp3", then passes the
     * new file to FileScanner. IOExceptions are printed and swallowed, so callers learn of a
     * failure only through the file's state on disk.
     */
    private void copyRawResource(String fileName) {

        try {

            // getIdentifier returns 0 for an unknown name, and openRawResource then throws
            // Resources.NotFoundException. That is not an IOException, so it propagates to the
            // caller, whose own catch handles it.
            InputStream inputStream = getResources().openRawResource(getResources()
                    .getIdentifier(fileName, "raw",
                            getPackageName()));

            File file = new File(editDir, fileName + ".mp3");
            FileOutputStream fileOutputStream = new FileOutputStream(file);

            // 32 * 64 * 1024 gives a 2,097,152-byte buffer; a read returning 0 or -1 ends the
            // loop.
            byte[] buffer = new byte[32 * 64 * 1024];
            try {
                int len1;
                while ((len1 = inputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, len1);
                }
            } finally {
                // Both streams are closed even when a read or write throws.
                inputStream.close();
                fileOutputStream.close();
            }
            new FileScanner(getApplicationContext(), file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept as a field so onDestroy can reach the load task.
     */
    private TaskRunner.TaskCallback<Boolean> loadTask;

    @Override
    public void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.custom_music_layout);

        try {

            activityRef = new WeakReference<>(CustomMusicActivity.this);
            listenerRef = new WeakReference<>(CustomMusicActivity.this);
            // Both paths come from the same cache root, so editDir is the parent of musicDir.
            musicDir = StorageUtils.getCachedDirectory(getApplicationContext()) +
                    "/Edit Photos And Videos/" +
                    ".Music";
            editDir = StorageUtils.getCachedDirectory(getApplicationContext()) +
                    "/Edit Photos And Videos";

            recyclerView = findViewById(R.id.songs_recycler_view);

            progressBar = findViewById(R.id.progress_bar);
            ImageView back = findViewById(R.id.back);
            back.setOnClickListener(this::onBackClicked);

            // The background part builds the whole playlist. onPostExecute hides the progress bar
            // and binds the adapter only then, so adapter stays null until loading ends and every
            // later use checks or relies on that.
            loadTask = new TaskRunner.TaskCallback<Boolean>() {

                @Override
                public Boolean doInBackground() {

                    try {
                        File f1 = new File(editDir + "/birthday1.mp3");
                        if (!f1.exists()) {
                            copyRawResource("birthday1");
                        }
                        File f2 = new File(editDir + "/birthday2.mp3");
                        if (!f2.exists()) {
                            copyRawResource("birthday2");
                        }
                        File f3 = new File(editDir + "/birthday3.mp3");
                        if (!f3.exists()) {
                            copyRawResource("birthday3");
                        }

                        // The three bundled paths are added even if a copy failed with an
                        // IOException. This keeps positions 0 to 2 reserved for them, which
                        // onItemDownloadRequested relies on.
                        playlist.add(f1.getAbsolutePath());
                        playlist.add(f2.getAbsolutePath());
                        playlist.add(f3.getAbsolutePath());
                        collectLocalSongs();
                        playlist.addAll(localSongs);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // The Boolean result is always null, and onPostExecute ignores it.
                    return null;
                }

                @Override
                public void onPostExecute(Boolean res) {

                    try {
                        progressBar.setVisibility(View.GONE);
                        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getApplicationContext()));
                        adapter = new MusicListAdapter(getApplicationContext(), playlist);
                        // While the activity is alive, listenerRef.get() is this activity, so
                        // adapter events come back to the two callbacks below.
                        adapter.setListener(listenerRef.get());
                        recyclerView.setNestedScrollingEnabled(false);
                        recyclerView.setItemViewCacheSize(15);
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setItemAnimator(null);
                        recyclerView.setAdapter(adapter);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };
            // Starts the load; until it finishes the recycler view has no adapter.
            TaskRunner.execute(loadTask);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Called when the user picks an entry. The path is returned to the caller as the "music" extra
     * with "fromCustomMusic" set to true, then the activity finishes. For positions 0 to 2 the
     * passed path is replaced with the bundled file in editDir, which is copied again first if it
     * is gone; e.g. position 1 returns editDir + "/birthday2.mp3". Any other position returns
     * filePath as given, which may still be a remote URL.
     */
    @Override
    public void onItemDownloadRequested(int position, String filePath) {

        try {
            // The first three entries are bundled songs copied out of the raw resources.
            if (position <= 2) {
                try {
                    File file;
                    if (position == 0) {
                        file = new File(editDir + "/birthday1.mp3");
                        if (!file.exists()) {
                            copyRawResource("birthday1");
                        }
                    } else if (position == 1) {
                        file = new File(editDir + "/birthday2.mp3");
                        if (!file.exists()) {
                            copyRawResource("birthday2");
                        }
                    } else {
                        file = new File(editDir + "/birthday3.mp3");
                        if (!file.exists()) {
                            copyRawResource("birthday3");
                        }
                    }
                    // If the copy throws, filePath keeps the value the adapter passed.
                    filePath = file.getAbsolutePath();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            Intent intent = new Intent();
            intent.putExtra("music", filePath);
            intent.putExtra("fromCustomMusic", true);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private int downloadPosition;

    /**
     * Records the position and starts a download of that entry after a network check. The position
     * is kept in a field because the background task reads it later.
     */
    @Override
    public void onItemStopped(int position) {

        downloadPosition = position;
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            checkInternetAndDownload();
        } else {
            String message = getString(R.string.check_internet);
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    private File downloadDir;

    /**
     * Ensures musicDir exists and stores it in downloadDir for the download task, then checks the
     * network again before starting.
     */
    private void checkInternetAndDownload() {

        try {
            downloadDir = new File(musicDir);
            if (!downloadDir.exists()) {
                //noinspection ResultOfMethodCallIgnored
                downloadDir.mkdirs();
            }

            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                downloadSelectedSong();
            } else {
                Toast.makeText(getApplicationContext(), "No Internet",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the progress bar and downloads the playlist entry at downloadPosition in the
     * background. The result carries both the saved path and the position, so the completion step
     * can update the matching row.
     */
    private void downloadSelectedSong() {

        try {
            progressBar.setVisibility(View.VISIBLE);

            TaskRunner.execute(new TaskRunner.TaskCallback<String>() {

                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                public String doInBackground() {

                    InputStream input = null;

                    try {
                        // Captured at the start so the encoded result names this position.
                        int position = downloadPosition;
                        // The entry must be a URL string. A local path left by an earlier download
                        // makes new URL throw MalformedURLException, and the catch below turns
                        // that into a null result.
                        URL url = new URL(playlist.get(downloadPosition).toString());
                        String path = url.getPath();
                        // lastIndexOf keeps the leading slash, so "/music/paris.mp3" gives
                        // "/paris.mp3". File(parent, child) still resolves that under downloadDir.
                        String fileName = path != null ? path.substring(path.lastIndexOf('/')) : null;
                        File file = fileName != null ? new File(downloadDir, fileName) : null;
                        String filePath;

                        // The request goes to the address that DownloadHosts.address builds from
                        // the entry's URL, not to the URL itself.
                        HttpURLConnection connection = (HttpURLConnection) new URL(DownloadHosts.address(url.toString())).openConnection();
                        connection.setDoInput(true);
                        connection.connect();
                        input = connection.getInputStream();

                        // Bytes go first to "<name>.part" and are renamed to the final name only
                        // after the stream ends. A .part file does not match the exact names
                        // collectLocalSongs looks for.
                        File partFile = file != null ? new File(downloadDir, fileName + ".part") : null;
                        FileOutputStream output = partFile != null ? new FileOutputStream(partFile) : null;
                        int responseCode;
                        byte[] buffer = new byte[4096];
                        // responseCode holds the byte count of each read, not an HTTP status; -1
                        // marks the end of the stream.
                        while ((responseCode = input.read(buffer)) != -1) {
                            //noinspection ConstantConditions
                            output.write(buffer, 0, responseCode);
                        }
                        if (output != null) {
                            output.flush();
                            output.close();
                            // A failed rename becomes an exception, so the result is null rather
                            // than a path to a file that does not exist.
                            if (!partFile.renameTo(file)) {
                                throw new IOException("Could not rename " + partFile);
                            }
                        }

                        if (file != null) {
                            new FileScanner(getApplicationContext(), file.getAbsolutePath());
                        }

                        // Result is "<downloaded path>:<list position>".
                        filePath = file != null ? file.getAbsolutePath() + ":" + position : null;

                        return filePath;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        try {
                            if (input != null) {
                                input.close();
                            }
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                    return null;
                }

                // Hides the progress bar. With a non-null result, it splits off the position,
                // clears the adapter's previous selection and refreshes that row, then selects the
                // downloaded row. It also replaces that row's URL in the playlist with the local
                // path, so a later pick returns the file. A null result only hides the bar.
                @Override
                public void onPostExecute(String filePath) {

                    try {
                        progressBar.setVisibility(View.GONE);

                        if (sessionToken == null) {
                            try {
                                Bundle bundle = new Bundle();
                                Intent intent = getIntent();
                                intent.putExtra("restart", true);
                                intent.putExtra("downloadImagePosition", downloadPosition);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                intent.putExtras(bundle);
                                finish();
                                startActivity(intent);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            if (filePath != null) {
                                try {
                                    // For example, "<musicDir>/paris.mp3:16" splits into the path
                                    // and position 16, which is catalogue index 13 plus 3.
                                    String[] downloadResult = filePath.split(":");
                                    int position = Integer.parseInt(downloadResult[1]);
                                    filePath = downloadResult[0];
                                    int selectedMusicPosition = adapter.getSelectedPosition();

                                    // The old selection is captured before it is cleared so that
                                    // its row can be redrawn unselected.
                                    if (adapter.getSelectedPosition() > -1) {
                                        adapter.setSelectedPosition(-1);
                                        adapter.notifyItemChanged(selectedMusicPosition);
                                    }
                                    adapter.setSelectedPosition(position);
                                    playlist.set(position, filePath);
                                } catch (NumberFormatException ex) {
                                    ex.printStackTrace();
                                }
                            }

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stops and resets the adapter's player only if it is playing; it does nothing before the
     * adapter exists, and IllegalStateException from the player is printed and ignored.
     */
    private void stopMusic() {

        try {
            if (adapter != null) {
                try {
                    MediaPlayer mediaPlayer = adapter.getMediaPlayer();
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                    }
                } catch (IllegalStateException ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Playback is stopped before the default back handling finishes the activity.
     */
    @Override
    public void onBackPressed() {

        try {
            stopMusic();
            super.onBackPressed();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Detaches the adapter's listener, calls onPreExecute and then cancel on the load task, and
     * clears and nulls both weak references.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();
        try {
            stopMusic();
            if (adapter != null) {
                adapter.releaseListener();
            }
            if (loadTask != null) {
                loadTask.onPreExecute();
                loadTask.cancel();
            }
            if (activityRef != null) {
                activityRef.clear();
                activityRef = null;
            }
            if (listenerRef != null) {
                listenerRef.clear();
                listenerRef = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
        try {
            stopMusic();
            // After playback stops, hands the adapter's playing position back to its clickItem
            // together with the recycler view, so the adapter can update that row.
            if (adapter != null && recyclerView != null) {
                adapter.clickItem(recyclerView, adapter.getPlayingPosition());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Also stops playback when the activity stops.
     */
    @Override
    protected void onStop() {

        super.onStop();
        try {
            stopMusic();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
