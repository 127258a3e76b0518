/*
 * Shows a list of song entries as rows titled "Music 1", "Music 2" and so on, and plays one entry
 * at a time through a single shared MediaPlayer. The string form of each entry decides how its row
 * behaves. An entry containing "https" is treated as remote: it shows the shade card, needs a
 * network to play and is never handed to the listener for download. Three ints hold the shared
 * state. togglePlay, pausePlayback and setSelectedPosition update them and call notifyItemChanged,
 * and onBindViewHolder then redraws each affected row's icons and visibility from those ints.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrodor.newyear.fireworks.DownloadHosts;
import com.ralrodor.newyear.fireworks.NetworkUtils;
import com.ralrodor.newyear.fireworks.R;
import com.ralrodor.newyear.fireworks.StorageUtils;

import java.util.ArrayList;

public class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.MusicViewHolder> {
    /**
     * Entries in row order; only their toString() is read, both for the "https" test and as the
     * data source or name handed on.
     */
    private final ArrayList<Object> songs;

    /**
     * Adapter position of the row that is playing or preparing, or -1 when none; onBindViewHolder
     * draws the pause icon only for this row.
     */
    private int playingPosition = -1;
    /**
     * playingPosition as it was before the latest togglePlay, so that row can be redrawn back to
     * the play icon when another row starts.
     */
    private int previousPosition = -1;
    /**
     * Row whose status text is shown, set through setSelectedPosition; -1 marks none.
     */
    private int selectedPosition = -1;
    /**
     * One player reused for every row; togglePlay stops and resets it before each new source, and
     * may replace it with a fresh instance.
     */
    private MediaPlayer mediaPlayer;
    private MusicActionListener listener;

    private final Context context;

    /**
     * The player is created here, so the first tap already has an instance to reset and configure.
     */
    public MusicListAdapter(Context context, ArrayList<Object> songs) {
        this.songs = songs;
        mediaPlayer = new MediaPlayer();
        this.context = context;
        String folderPath = StorageUtils.getCachedDirectory(context) + "/" + "Edit Photos And Videos";
    }

    public void releaseListener() {
        this.listener = null;
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }


    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Redraws a row purely from the adapter fields. The "https" test wins over selection, so a
     * remote entry never shows the status text, even when it is the selected row. The play icon,
     * content description and the "playing"/"paused" tag all follow playingPosition, and that tag
     * is what togglePlay later reads to decide between starting and stopping.
     */
    @Override
    public void onBindViewHolder(@NonNull MusicViewHolder holder, int position) {
        try {
            // Titles are 1-based, so position 0 reads "Music 1".
            String item = String.valueOf(position + 1);
            holder.titleText.setText("Music "+item);
            if (songs.get(holder.getAdapterPosition()).toString().contains("https")) {
                holder.shadeImage.setVisibility(View.VISIBLE);
                holder.statusText.setVisibility(View.GONE);
            } else if (position == selectedPosition) {
                holder.statusText.setVisibility(View.VISIBLE);
                holder.shadeImage.setVisibility(View.GONE);
            } else {
                holder.statusText.setVisibility(View.GONE);
                holder.shadeImage.setVisibility(View.GONE);
            }
            if (playingPosition == holder.getAdapterPosition()) {
                holder.playImage.setImageResource(R.drawable.ic_pause1);
                holder.playCard.setContentDescription(holder.playImage.getContext().getResources().getString(R.string.pause_song));
                holder.playImage.setTag("playing");
            } else {
                holder.playImage.setImageResource(R.drawable.ic_play);
                holder.playCard.setContentDescription(holder.playImage.getContext().getResources().getString(R.string.play_song));
                holder.playImage.setTag("paused");
            }

            // Each bind replaces the recycled holder's click listeners, so a tap always acts on
            // the row currently shown in that holder.
            holder.shadeImage.setOnClickListener(view -> pausePlayback(holder, view));
            holder.playCard.setOnClickListener(view -> togglePlay(holder, view));
            holder.selectionLayout.setOnClickListener(view -> onDownloadClick(holder, view));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the player only when this row is the playing one and audio is actually playing; a row
     * still preparing is left as it is. notifyItemChanged runs before playingPosition is cleared,
     * so the old row is the one redrawn.
     */
    private void pausePlayback(final MusicViewHolder holder, final View v) {
        try{
            if (playingPosition == holder.getAdapterPosition() ) {
                if (mediaPlayer!=null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    holder.playImage.setImageResource(R.drawable.ic_play);
                    holder.playImage.setTag("paused");
                    notifyItemChanged(playingPosition);
                    playingPosition = -1;
                }
            }
        }

        catch (Exception e){
            e.printStackTrace();
        }
        // The listener hears of the stop whether or not anything was stopped, and this call sits
        // outside the try block, so a listener must be set before the shade card is tapped.
        listener.onItemStopped(holder.getAdapterPosition());
    }
    @Override
    public int getItemCount() {
        return songs.size();
    }

    @NonNull
    @Override
    public MusicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_music_item, parent, false);
        return new MusicViewHolder(view);
    }

    /**
     * Each of the three positions is passed to notifyItemChanged, including -1 for any that is unset.
     */
    public void setSelectedPosition(int position) {
        try {
            selectedPosition = position;
            notifyItemChanged(position);
            notifyItemChanged(playingPosition);
            notifyItemChanged(previousPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListener(MusicActionListener listener) {
        this.listener = listener;
    }

    /**
     * Acts as a tap on the row's play button; does nothing when findViewHolderForAdapterPosition returns null.
     */
    public void clickItem(RecyclerView recyclerView, int position) {
        MusicViewHolder customHolder = (MusicViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        if (customHolder != null) {
            customHolder.playCard.performClick();
        }
    }

    /**
     * Prepared callback: starts the prepared player and tags the row "playing". With a null player
     * it only swaps in the pause icon; an IllegalStateException from start() is printed and the
     * tag is left unchanged.
     */
    private static void startPlayback(MusicViewHolder holder, final MediaPlayer mp) {
        try {
            if(mp != null){
                mp.start();
            }else {
                holder.playImage.setImageResource(R.drawable.ic_pause1);
            }
            holder.playImage.setTag("playing");
        } catch (IllegalStateException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Completion callback: clears playingPosition and restores the play icon and tag on the holder
     * captured when playback began, without calling notifyItemChanged.
     */
    private void completePlayback(MusicViewHolder holder, MediaPlayer mp1) {
        try {
            playingPosition = -1;
            holder.playImage.setImageResource(R.drawable.ic_play);
            holder.playImage.setTag("paused");
            mp1.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Handles a tap on a row's play button. It records the old and new positions first and
     * silences the shared player, and only then reads the row's tag. A "paused" row starts its own
     * entry: the previous row is redrawn, the stream type and source are set, and prepareAsync
     * runs with startPlayback and completePlayback attached. A "playing" row is drawn paused and
     * playingPosition is cleared.
     */
    @SuppressLint("StaticFieldLeak")
    private void togglePlay(MusicViewHolder holder, final View view) {
        try {
            previousPosition = playingPosition;
            playingPosition = holder.getAdapterPosition();

            // reset() returns the player to the idle state that setDataSource requires, whatever
            // state it was in; stop() is only called while audio is playing.
            if (mediaPlayer!=null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
            }

            if (holder.playImage.getTag().equals("paused")) {
                // A remote entry while offline only shows a toast, and the icon and tag stay "paused".
                if (songs.get(playingPosition).toString().contains("https") && !NetworkUtils.isNetworkAvailable(context)) {
                    Toast.makeText(holder.playImage.getContext(), context.getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
                    // Clearing playingPosition keeps the unplayed row from being drawn as playing
                    // on its next bind.
                    playingPosition = -1;
                    notifyItemChanged(previousPosition);
                } else {
                    holder.playImage.setImageResource(R.drawable.ic_pause1);
                    holder.playImage.setTag("playing");
                    notifyItemChanged(previousPosition);
                    try {
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    } catch (NullPointerException e1) {
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        e1.printStackTrace();
                    }
                    try{
                        mediaPlayer.reset();
                        // Rows 0 to 2 use the entry string itself as the data source; from row 3
                        // on, the entry is first passed through DownloadHosts.address, so row 4,
                        // for example, never uses its raw string.
                        if(playingPosition > 2){
                            // An online track, not yet downloaded, plays from its address.
                            mediaPlayer.setDataSource(DownloadHosts.address(String.valueOf(songs.get(playingPosition))));
                        }else {
                            mediaPlayer.setDataSource(songs.get(playingPosition).toString());
                        }
                        mediaPlayer.prepareAsync();
                    }catch (Exception e){
                        // Any failure while setting the source or starting preparation puts this
                        // row back to the play icon and "paused" tag and shows a toast.
                        holder.playImage.setImageResource(R.drawable.ic_play);
                        holder.playImage.setTag("paused");
                        Toast.makeText(holder.playImage.getContext(), "This audio file corrupted", Toast.LENGTH_SHORT).show();
                    }
                    mediaPlayer.setOnPreparedListener(mp -> startPlayback(holder,mp));

                    mediaPlayer.setOnCompletionListener(mp1 -> completePlayback(holder, mp1));
                }
            }else {
                // notifyItemChanged receives the old playing row before playingPosition is cleared.
                try {
                    holder.playImage.setImageResource(R.drawable.ic_play);
                    holder.playImage.setTag("paused");
                    notifyItemChanged(playingPosition);
                    playingPosition = -1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * A tap on the selection area. Entries containing "https" only get a toast; any other entry
     * goes to onItemDownloadRequested together with its string form. Exceptions, including one
     * from an unset listener, are printed rather than thrown.
     */
    @SuppressLint("StaticFieldLeak")
    private void onDownloadClick(MusicViewHolder holder, View view) {
        try {
            if (songs.get(holder.getAdapterPosition()).toString().contains("https")) {
                Toast.makeText(context, "Please Download The File.", Toast.LENGTH_SHORT).show();
            } else {
                listener.onItemDownloadRequested(holder.getAdapterPosition(), String.valueOf(songs.get(holder.getAdapterPosition())));
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Callbacks from rows; positions come from holder.getAdapterPosition().
     */
    public interface MusicActionListener {
        /**
         * Called from pausePlayback after each tap on the shade card.
         */
        void onItemStopped(int position);

        /**
         * Called only for entries without "https", with the entry's toString() as songName.
         */
        void onItemDownloadRequested(int position, String songName);
    }

    /**
     * Caches the row's views from custom_music_item, looked up once by id.
     */
    public static class MusicViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleText;
        private final FrameLayout playCard;
        private final ImageView playImage;
        private final ConstraintLayout selectionLayout;

        private final CardView shadeImage;
        private final TextView statusText;

        public MusicViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.song_name_text_view);
            playCard = itemView.findViewById(R.id.play_card_view);
            playImage = itemView.findViewById(R.id.play_image_view);
            selectionLayout = itemView.findViewById(R.id.song_selection_layout);
            shadeImage = itemView.findViewById(R.id.downloadImage);
            statusText = itemView.findViewById(R.id.downloaded_text);
        }
    }


}
