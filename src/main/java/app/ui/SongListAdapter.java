/*
 * Lists Music records with their title, size, duration and album art, and previews one track at a
 * time through a single shared MediaPlayer. Each track is read from the device media store by its
 * record's id, not from a path. onBindViewHolder draws the play or pause icon from playingPosition
 * and stores that state in the play image's tag. togglePlay reads the tag to decide whether a tap
 * starts or stops, and updates both positions so the affected rows are redrawn. The selection area
 * hands the record to the SongActionListener.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralrodor.newyear.fireworks.R;
import com.ralrodor.newyear.fireworks.model.Music;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class SongListAdapter extends RecyclerView.Adapter<SongListAdapter.SongViewHolder> {
    /**
     * Records in row order, read by adapter position.
     */
    private final List<Music> musicList;
    /**
     * Row that is playing or preparing, or -1 for none; drives the icons in onBindViewHolder.
     */
    private int playingPosition = -1;
    /**
     * The row that was playing before the latest togglePlay; it is redrawn when another row
     * starts.
     */
    private int previousPosition = -1;
    /**
     * One player shared by all rows and returned by getMediaPlayer.
     */
    private MediaPlayer mediaPlayer;
    private SongActionListener listener;

    public SongListAdapter(List<Music> musicList) {
        this.musicList = musicList;
        mediaPlayer = new MediaPlayer();
    }

    public void releaseListener() {
        this.listener = null;
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Fills a recycled row from its record and rebinds both click listeners with that record, so a
     * tap acts on the song now shown.
     */
    @Override
    public void onBindViewHolder(@NonNull SongViewHolder holder, int position) {
        try {
            // Data is read at holder.getAdapterPosition(), and the same index is compared with playingPosition.
            Music song = musicList.get(holder.getAdapterPosition());
            holder.titleText.setText(song.title);
            holder.sizeText.setText(song.size);
            // The "%s" format passes the formatted duration through unchanged.
            holder.durationText.setText(String.format(Locale.getDefault(), "%s", util.TimeFormatter.formatDuration(song.duration)));

            // Glide shows album_bg in place of the album art until the image has loaded.
            Glide.with(holder.titleText.getContext())
                    .load(song.albumArt)
                    .placeholder(R.drawable.album_bg)
                    .into(holder.albumArt);

            if (playingPosition == holder.getAdapterPosition()) {
                holder.playImage.setImageResource(R.drawable.ic_pause1);
                holder.playCard.setContentDescription(holder.playImage.getContext().getResources().getString(R.string.pause_song));
                holder.playImage.setTag("playing");
            } else {
                holder.playImage.setImageResource(R.drawable.ic_play);
                holder.playCard.setContentDescription(holder.playImage.getContext().getResources().getString(R.string.play_song));
                holder.playImage.setTag("paused");
            }


            holder.playCard.setOnClickListener(view -> togglePlay(holder, song, view));
            holder.selectionLayout.setOnClickListener(view -> onAddClick(holder, song, view));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    @NonNull
    @Override
    public SongViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_songs_cut, parent, false);
        return new SongViewHolder(view);
    }

    public void setListener(SongActionListener listener) {
        this.listener = listener;
    }

    /**
     * Acts as a tap on the row's play button; does nothing when findViewHolderForAdapterPosition returns null.
     */
    public void clickItem(RecyclerView recyclerView, int position) {
        SongViewHolder customHolder = (SongViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        if (customHolder != null) {
            customHolder.playCard.performClick();
        }
    }

    /**
     * Prepared callback: starts playback and tags the row "playing"; with a null player only the
     * pause icon is set.
     */
    private static void startPlayback(SongViewHolder holder, final MediaPlayer mp) {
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
     * Completion callback: clears playingPosition and restores the play icon and tag on the row
     * captured at start, without calling notifyItemChanged.
     */
    private void completePlayback(SongViewHolder holder, MediaPlayer mp1) {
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
     * Handles a play-button tap. The positions are recorded and the shared player is silenced
     * before the tag is read. A "paused" row then starts its track fresh, and a "playing" row is
     * stopped and drawn paused.
     */
    @SuppressLint("StaticFieldLeak")
    private void togglePlay(SongViewHolder holder, Music song, final View view) {
        try {
            previousPosition = playingPosition;
            playingPosition = holder.getAdapterPosition();

            // reset() returns the player to idle from any state, which setDataSource requires.
            if (mediaPlayer!=null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
            }

            if (holder.playImage.getTag().equals("paused")) {
                holder.playImage.setImageResource(R.drawable.ic_pause1);
                holder.playImage.setTag("playing");
                notifyItemChanged(previousPosition);
                // Builds a media store content URI from the record's id; an id of 42 appends /42
                // to the external audio URI.
                Uri trackUri = ContentUris.withAppendedId(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        song.id);
                try {
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                } catch (NullPointerException e1) {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    e1.printStackTrace();
                }
                try{
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(holder.playImage.getContext(), trackUri);
                    mediaPlayer.prepareAsync();
                }catch (IOException e){
                    holder.playImage.setImageResource(R.drawable.ic_play);
                    holder.playImage.setTag("paused");
                    Toast.makeText(holder.playImage.getContext(), "This audio file corrupted", Toast.LENGTH_SHORT).show();
                }
                // startPlayback runs once the asynchronous preparation completes.
                mediaPlayer.setOnPreparedListener(mp -> startPlayback(holder,mp));

                mediaPlayer.setOnCompletionListener(mp1 -> completePlayback(holder, mp1));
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
     * Reports the tapped record with isAdded always true; any exception, including one from an
     * unset listener, is printed.
     */
    private void onAddClick(SongViewHolder holder, Music song, View v) {
        try{
            listener.onSongAction(holder.getAdapterPosition(),true,song);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Receives the row position, an added flag and the record.
     */
    public interface SongActionListener {
        void onSongAction(int i, boolean isAdded, Music song);
    }

    /**
     * Holds the views of item_songs_cut, looked up once by id.
     */
    public static class SongViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleText;
        private final TextView durationText;
        private final TextView sizeText;
        private final ImageView albumArt;
        private final ImageView shadeImage;
        private final FrameLayout playCard;
        private final ImageView playImage;

        private final ConstraintLayout selectionLayout;

        public SongViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.song_name_text_view);
            durationText = itemView.findViewById(R.id.song_duration_text_view);
            sizeText = itemView.findViewById(R.id.song_size_text_view);
            albumArt = itemView.findViewById(R.id.album_art_image_view);
            shadeImage = itemView.findViewById(R.id.shade_image_view);
            playCard = itemView.findViewById(R.id.play_card_view);
            playImage = itemView.findViewById(R.id.play_image_view);
            selectionLayout = itemView.findViewById(R.id.song_selection_layout);
        }
    }
}
