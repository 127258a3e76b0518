package app.creations;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.recyclerview.widget.m_2;

import com.airbnb.lottie.LottieAnimationView;
import com.ralrodor.newyear.fireworks.R;
import com.ralrodor.newyear.fireworks.activities.CreationsActivity;
import com.ralrodor.newyear.fireworks.activities.ShareActivity;
import com.ralrodor.newyear.fireworks.FileScanner;
import com.ralrodor.newyear.fireworks.MediaListHolder;
import com.ralrodor.newyear.fireworks.media.Media;
import com.ralrodor.newyear.fireworks.MediaSaver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

/**
 * Video tab of the creations screen: a two-column grid of .mp4 files from two media buckets, with
 * long-press multi-select and delete. While selectionMode is true the host's paging and tabs are
 * disabled and its delete bar is shown; every path that leaves selection mode restores the same
 * set of views.
 */
public class CreationsFragment2 extends Fragment implements CreationsActivity.VideosBackListener, CreationsActivity.VideosDeleteListener {

    private ImageView noImageView;
    private CreationsAdapter adapter;
    /**
     * Grid contents in display order; adapter positions index straight into this list.
     */
    private final ArrayList<Media> mediaList = new ArrayList<>();
    /**
     * Current selection. Entries are looked up in mediaList with indexOf/contains, so they must be
     * the same Media objects that mediaList holds.
     */
    private final ArrayList<Media> selectedMedia = new ArrayList<>();
    private Activity activity;
    private Dialog deleteDialog = null;
    /**
     * Half the screen width divided by 1.04, e.g. 1080 px / 2.08 ≈ 519 px.
     */
    private float imageSize;
    private boolean selectionMode;
    private RecyclerView recyclerView;
    private final a7.a_2 disposables = new a7.a_2();
    private LottieAnimationView progressBar;


    public static CreationsFragment2 newInstance() {
        return new CreationsFragment2();
    }

    /**
     * Rebuilds mediaList from MediaStore. The argument is passed through untouched so this can sit
     * inside the x6.b_2 chain; all errors are printed and swallowed.
     */
    private String loadVideos(String s) {
        try {
            Uri uri;
            String displayName;
            long videoId;

            Cursor videoCursor;
            // Either bucket name matches, because the selection ORs two BUCKET_DISPLAY_NAME tests.
            String[] selectionArgs1 = {"Edit Photos And Videos NL", "Edit Photos And Videos"};
            String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME,};
            String selection = MediaStore.MediaColumns.BUCKET_DISPLAY_NAME + "=? OR "
                    + MediaStore.MediaColumns.BUCKET_DISPLAY_NAME + "=? ";
            // Newest first by DATE_TAKEN; the list may be reversed again after loading.
            String sortOrder = MediaStore.MediaColumns.DATE_TAKEN + " DESC";
            videoCursor = u1().getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection,
                    selectionArgs1, sortOrder);

            // A null cursor leaves mediaList as it was, since it is only cleared inside this
            // branch.
            if (videoCursor != null) {
                mediaList.clear();
                for (int i = 0; i < videoCursor.getCount(); i++) {
                    videoCursor.moveToPosition(i);
                    displayName = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                    // Only names ending in ".mp4" are kept. The check is case-sensitive, so ".MP4"
                    // is skipped.
                    if (displayName.endsWith(".mp4")) {
                        videoId = videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media._ID));
                        uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId);
                        Media media = new Media();
                        media.setUri(uri.toString());
                        media.setDisplayName(displayName);
                        media.setId(videoId);
                        mediaList.add(media);
                    }
                }
                videoCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The returned value is the same string the source emitted; nothing in this class reads
        // it.
        return s;
    }

    /**
     * Single-item source emitting "files"; it only drives loadVideos.
     */
    private static x6.b_2<String> createFileSource() {
        return x6.b_2.l("files");
    }

    /**
     * Builds the confirmation dialog once. onDeleteClicked(false) only shows it, so if building
     * fails here, delete requests do nothing.
     */
    private void showDeleteDialog() {
        try {
            deleteDialog = new Dialog(u1());
            deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            deleteDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            deleteDialog.setContentView(R.layout.delete_conformation_dialog);
            TextView deleteTextView = deleteDialog.findViewById(R.id.text);
            ImageView cancelConformationDialog = deleteDialog.findViewById(R.id.cancel_conformationDialog);
            deleteTextView.setText(Y(R.string.delete_selected_videos));

            cancelConformationDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (deleteDialog != null && deleteDialog.isShowing()) {
                            deleteDialog.dismiss();
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });

            deleteDialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onClick(View view) {
                    try {
                        if (deleteDialog != null && deleteDialog.isShowing()) {
                            deleteDialog.dismiss();
                        }
                        // Single item: deleteMedia returning null is taken as done at once. A
                        // non-null sender means the system must confirm first; selectedMedia is
                        // kept so q0 can retry with selectedMedia.get(0).
                        if (selectedMedia.size() == 1) {
                            try {
                                int position = mediaList.indexOf(selectedMedia.get(0));
                                IntentSender intentSender = MediaSaver.deleteMedia(u1(), selectedMedia.get(0));
                                if (intentSender == null) {
                                    try {
                                        // Read the uri before removing the entry, because
                                        // afterwards the index points at the next item.
                                        String path = mediaList.get(position).getUri();
                                        mediaList.remove(position);
                                        adapter.k(position);
                                        adapter.j(position, mediaList.size());
                                        selectedMedia.clear();
                                        Toast.makeText(u1(), "Files deleted successfully.", Toast.LENGTH_SHORT).show();
                                        selectionMode = false;
                                        ((CreationsActivity) activity).viewPager.setPagingEnabled(true);
                                        ((CreationsActivity) activity).enableTabs();
                                        ((CreationsActivity) activity).deleteButton.setVisibility(View.GONE);
                                        ((CreationsActivity) activity).titleView.setVisibility(View.VISIBLE);
                                        ((CreationsActivity) activity).deleteCountView.setVisibility(View.GONE);
                                        ((CreationsActivity) activity).cancelButton.setVisibility(View.GONE);
                                        // Show the empty placeholder once the last video is gone.
                                        if (mediaList.size() == 0) {
                                            noImageView.setVisibility(View.VISIBLE);
                                        }
                                        FileScanner fileScanner = new FileScanner(activity.getApplicationContext(), path);
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                } else {
                                    // The system has to confirm the deletion first
                                    P1(intentSender, 40046, null, 0, 0, 0, null);
                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        } else if (selectedMedia.size() > 1) {
                            // On Q and above, all selected items go into one system request, and
                            // the list is updated in q0 under code 40047. If createDeleteRequest
                            // returns null, nothing happens and the selection stays.
                            if (MediaSaver.isAndroidVersionAbove(Build.VERSION_CODES.Q)) {
                                IntentSender intentSender = MediaSaver.deleteMediaBatch(u1(), selectedMedia);
                                if (intentSender != null) {
                                    P1(intentSender, 40047, null, 0, 0, 0, null);
                                }
                            } else {
                                // Below Q, each item is deleted in turn. An item whose deleteMedia
                                // returns a sender stays in mediaList and is not retried here.
                                for (int i = 0; i < selectedMedia.size(); i++) {
                                    // The index is looked up again on every pass, since each
                                    // removal shifts the positions of later items.
                                    int position = mediaList.indexOf(selectedMedia.get(i));
                                    IntentSender intentSender = MediaSaver.deleteMedia(u1(), selectedMedia.get(i));
                                    if (intentSender == null) {
                                        String path = mediaList.get(position).getUri();
                                        mediaList.remove(position);
                                        adapter.k(position);
                                        adapter.j(position, mediaList.size());
                                        FileScanner fileScanner = new FileScanner(activity.getApplicationContext(), path);
                                    }
                                }
                                selectedMedia.clear();
                                Toast.makeText(u1(), "Files deleted successfully.", Toast.LENGTH_SHORT).show();
                                selectionMode = false;
                                ((CreationsActivity) activity).viewPager.setPagingEnabled(true);
                                ((CreationsActivity) activity).enableTabs();
                                ((CreationsActivity) activity).deleteButton.setVisibility(View.GONE);
                                ((CreationsActivity) activity).titleView.setVisibility(View.VISIBLE);
                                ((CreationsActivity) activity).deleteCountView.setVisibility(View.GONE);
                                ((CreationsActivity) activity).cancelButton.setVisibility(View.GONE);
                                if (mediaList.size() == 0) {
                                    noImageView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });

            deleteDialog.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (deleteDialog != null && deleteDialog.isShowing()) {
                            deleteDialog.dismiss();
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads in the background through the x6.b_2 chain; the grid or the placeholder is shown in
     * a().
     */
    private void loadCreationsAsync() {
        try {
            disposables.d(createFileSource()
                    .m(this::loadVideos)
                    .s(n7.a_2.b())
                    .n(z6.a_2.a())
                    .t(new l7.a_2<String>() {
                        @Override
                        protected void f() {
                            super.f();
                            progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void a() {
                            try {
                                progressBar.setVisibility(View.GONE);
                                if (mediaList.size() > 0) {
                                    noImageView.setVisibility(View.GONE);
                                    // On Q and above the query's DATE_TAKEN DESC order is
                                    // reversed, so those devices show the oldest first.
                                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        Collections.reverse(mediaList);
                                    }
                                    // The adapter is attached only when there is something to
                                    // show; an empty result leaves the grid without one.
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    if (noImageView != null) {
                                        noImageView.setVisibility(View.VISIBLE);
                                    }
                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }

                        @Override
                        public void d(Throwable throwable) {
                        }

                        @Override
                        public void e(String s) {

                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reapplies the host's views from selectionMode, because other pages of the same activity
     * change the same views.
     */
    @Override
    public void Q0() {
        super.Q0();
        try {
            if (selectionMode) {
                ((CreationsActivity) activity).viewPager.setPagingEnabled(false);
                ((CreationsActivity) activity).disableTabs();
                ((CreationsActivity) activity).deleteButton.setVisibility(View.VISIBLE);
                ((CreationsActivity) activity).titleView.setVisibility(View.GONE);
                ((CreationsActivity) activity).deleteCountView.setVisibility(View.VISIBLE);
                ((CreationsActivity) activity).deleteCountView.setText(String.valueOf(selectedMedia.size()));
                ((CreationsActivity) activity).cancelButton.setVisibility(View.VISIBLE);
            } else {
                ((CreationsActivity) activity).viewPager.setPagingEnabled(true);
                ((CreationsActivity) activity).enableTabs();
                ((CreationsActivity) activity).deleteButton.setVisibility(View.GONE);
                ((CreationsActivity) activity).titleView.setVisibility(View.VISIBLE);
                ((CreationsActivity) activity).deleteCountView.setVisibility(View.GONE);
                ((CreationsActivity) activity).cancelButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The list and selection are stored in the MediaListHolder singleton instead of the bundle:
     * selection goes into its favorites slot, the full list into recents. z0 reads them back only
     * when savedInstanceState is non-null.
     */
    @Override
    public void R0(@NonNull Bundle outState) {
        super.R0(outState);
        try {
            MediaListHolder.getInstance().setFavorites(selectedMedia);
            MediaListHolder.getInstance().setRecents(mediaList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers this fragment with the host for back and delete events; each U0 call replaces the
     * previous registration.
     */
    @Override
    public void U0(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.U0(view, savedInstanceState);
        ((CreationsActivity) u1()).setVideosBackListener(this);
        ((CreationsActivity) u1()).setVideosDeleteListener(this);
    }

    /**
     * Returns false after leaving selection mode, true if there was no selection to clear.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public boolean handleBack() {
        if (selectionMode) {
            try {
                for (Media media : selectedMedia) {
                    // Each selected item's position is passed to adapter.h before the selection is
                    // cleared.
                    adapter.h(mediaList.indexOf(media));
                }
                selectedMedia.clear();
                selectionMode = false;
                ((CreationsActivity) activity).viewPager.setPagingEnabled(true);
                ((CreationsActivity) activity).enableTabs();
                ((CreationsActivity) activity).deleteButton.setVisibility(View.GONE);
                ((CreationsActivity) activity).titleView.setVisibility(View.VISIBLE);
                ((CreationsActivity) activity).deleteCountView.setVisibility(View.GONE);
                ((CreationsActivity) activity).cancelButton.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * true: cancel the selection without deleting. false: show the confirmation dialog, unless it
     * is already showing.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onDeleteClicked(boolean deletingFiles) {
        try {
            if (deletingFiles) {
                for (Media media : selectedMedia) {
                    adapter.h(mediaList.indexOf(media));
                }
                selectedMedia.clear();
                selectionMode = false;
                ((CreationsActivity) activity).viewPager.setPagingEnabled(true);
                ((CreationsActivity) activity).enableTabs();
                ((CreationsActivity) activity).deleteButton.setVisibility(View.GONE);
                ((CreationsActivity) activity).titleView.setVisibility(View.VISIBLE);
                ((CreationsActivity) activity).deleteCountView.setVisibility(View.GONE);
                ((CreationsActivity) activity).cancelButton.setVisibility(View.GONE);
            } else {
                if (deleteDialog != null && !deleteDialog.isShowing()) {
                    deleteDialog.show();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Results come back under the request codes used when starting them: 12345 from ShareActivity,
     * 40046 for a confirmed single delete, 40047 for a confirmed bulk delete. Keep the codes in
     * sync with the calls.
     */
    @SuppressLint({"NotifyDataSetChanged", "StringFormatInvalid"})
    @Override
    public void q0(int requestCode, int resultCode, Intent data) {
        super.q0(requestCode, resultCode, data);
        if (requestCode == 12345 && resultCode == Activity.RESULT_OK) {
            // Drop the items that were deleted in ShareActivity
            try {
                ArrayList<Media> tempDeleted = data.getParcelableArrayListExtra("deleted_list");
                if (tempDeleted != null && tempDeleted.size() > 0) {
                    for (int i = 0; i < tempDeleted.size(); i++) {
                        long mediaId = tempDeleted.get(i).getId();
                        int index = -1;
                        // Matched by getId(), not by indexOf, because the entries come back
                        // through the result intent rather than being the objects held in
                        // mediaList.
                        for (int j = 0; j < mediaList.size(); j++) {
                            if (mediaList.get(j).getId() == mediaId) {
                                index = j;
                                break;
                            }
                        }
                        if (index > -1) {
                            mediaList.remove(index);
                            adapter.k(index);
                            adapter.j(index, mediaList.size());
                        }
                    }
                    if (mediaList.size() == 0) {
                        noImageView.setVisibility(View.VISIBLE);
                    }
                    tempDeleted.clear();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 40046 && resultCode == Activity.RESULT_OK) {
            // Deletion of a single item was confirmed, try it again
            try {
                // Retries the same deleteMedia call now that the user has agreed. This relies on
                // selectedMedia still holding the item from before the request.
                IntentSender intentSender = MediaSaver.deleteMedia(u1(), selectedMedia.get(0));
                if (intentSender == null) {
                    try {
                        int position = mediaList.indexOf(selectedMedia.get(0));
                        mediaList.remove(position);
                        adapter.k(position);
                        adapter.j(position, mediaList.size());
                        selectedMedia.clear();
                        Toast.makeText(u1(), "Files deleted successfully.", Toast.LENGTH_SHORT).show();
                        selectionMode = false;
                        ((CreationsActivity) activity).viewPager.setPagingEnabled(true);
                        ((CreationsActivity) activity).enableTabs();
                        ((CreationsActivity) activity).deleteButton.setVisibility(View.GONE);
                        ((CreationsActivity) activity).titleView.setVisibility(View.VISIBLE);
                        ((CreationsActivity) activity).deleteCountView.setVisibility(View.GONE);
                        ((CreationsActivity) activity).cancelButton.setVisibility(View.GONE);
                        if (mediaList.size() == 0) {
                            noImageView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } else if (requestCode == 40047 && resultCode == Activity.RESULT_OK) {
            // The system has already deleted all selected items
            try {
                // As in the pre-Q loop, each index is looked up fresh so removals don't shift
                // later lookups. The system has already deleted the files, so only the local list
                // changes.
                for (int i = 0; i < selectedMedia.size(); i++) {
                    int position = mediaList.indexOf(selectedMedia.get(i));
                    mediaList.remove(position);
                    adapter.k(position);
                    adapter.j(position, mediaList.size());
                }
                selectedMedia.clear();
                Toast.makeText(u1(), "Files deleted successfully.", Toast.LENGTH_SHORT).show();
                selectionMode = false;
                ((CreationsActivity) activity).viewPager.setPagingEnabled(true);
                ((CreationsActivity) activity).enableTabs();
                ((CreationsActivity) activity).deleteButton.setVisibility(View.GONE);
                ((CreationsActivity) activity).titleView.setVisibility(View.VISIBLE);
                ((CreationsActivity) activity).deleteCountView.setVisibility(View.GONE);
                ((CreationsActivity) activity).cancelButton.setVisibility(View.GONE);
                if (mediaList.size() == 0) {
                    noImageView.setVisibility(View.VISIBLE);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * activity stays null if the context is not an Activity; onItemClicked falls back to p() in
     * that case.
     */
    @Override
    public void s0(@NonNull Context context) {
        super.s0(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public View z0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_creation_images, container, false);
        try {
            noImageView = view.findViewById(R.id.noImage);
            noImageView.setImageResource(R.drawable.no_creations);
            noImageView.setVisibility(View.GONE);

            progressBar = view.findViewById(R.id.creations_progress_bar);
            ((CreationsActivity) activity).deleteButton.setVisibility(View.GONE);
            DisplayMetrics metrics = S().getDisplayMetrics();
            imageSize = metrics.widthPixels;
            // See the worked number on the imageSize field.
            imageSize = imageSize / 2.08f;
            recyclerView = view.findViewById(R.id.grid_view);
            recyclerView.setHasFixedSize(true);
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            ((m_2) Objects.requireNonNull(recyclerView.getItemAnimator())).Q(false);
            recyclerView.setLayoutManager(staggeredGridLayoutManager);
            adapter = new CreationsAdapter();
            // Recreated: restores from MediaListHolder without querying MediaStore. A non-empty
            // saved selection puts the grid straight back into selection mode. The remaining host
            // views are set by Q0.
            if (savedInstanceState != null) {
                ArrayList<Media> favorites = MediaListHolder.getInstance().getFavorites();
                ArrayList<Media> recents = MediaListHolder.getInstance().getRecents();
                if (recents != null && recents.size() > 0) {
                    mediaList.addAll(recents);
                    if (favorites != null && favorites.size() > 0) {
                        selectedMedia.addAll(favorites);
                        selectionMode = true;
                        ((CreationsActivity) activity).viewPager.setPagingEnabled(false);
                        ((CreationsActivity) activity).disableTabs();
                        ((CreationsActivity) activity).deleteButton.setVisibility(View.VISIBLE);
                    }
                    recyclerView.setAdapter(adapter);
                    noImageView.setVisibility(View.GONE);
                } else {
                    noImageView.setVisibility(View.VISIBLE);
                }
            } else {
                // Fresh start: query MediaStore.
                loadCreationsAsync();
            }
            // The dialog is built on every view creation, replacing any earlier instance.
            showDeleteDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Binds mediaList to cards. Toggling an item redraws only its own position through
     * h(position).
     */
    private class CreationsAdapter extends RecyclerView.g_2<CreationsAdapter.CreationViewHolder> {

        @NonNull
        @Override
        public CreationViewHolder o(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(CreationsFragment2.this.x()).inflate(R.layout.image_adapter_creations, parent, false);
            return new CreationViewHolder(view);
        }

        /**
         * The tick overlay follows membership of selectedMedia, so a rebound card always shows the
         * current selection.
         */
        @SuppressLint("CheckResult")
        @Override
        public void m(@NonNull final CreationViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            try {
                t1.e_2.t(CreationsFragment2.this.u1()).v(Uri.parse(mediaList.get(position).getUri())).n(holder.imageView);
                // position is captured when the card is bound and reused by both click handlers.
                holder.card.setOnClickListener(view -> onItemClicked(position, holder, view));
                holder.card.setOnLongClickListener(new View.OnLongClickListener() {
                    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
                    @Override
                    public boolean onLongClick(View view) {
                        try {
                            // Long press toggles selection. Deselecting the last item leaves
                            // selection mode; selecting the first item enters it.
                            if (selectedMedia.contains(mediaList.get(position))) {
                                selectedMedia.remove(mediaList.get(position));
                                ((CreationsActivity) activity).deleteCountView.setText(String.valueOf(selectedMedia.size()));
                                // Announced position is 1-based: the first card says "1 image
                                // ...".
                                holder.card.setContentDescription((position + 1) + " image unselected from deletion.");
                                if (selectedMedia.size() == 0) {
                                    selectionMode = false;
                                    ((CreationsActivity) activity).viewPager.setPagingEnabled(true);
                                    ((CreationsActivity) activity).enableTabs();
                                    ((CreationsActivity) activity).deleteButton.setVisibility(View.GONE);
                                    ((CreationsActivity) activity).titleView.setVisibility(View.VISIBLE);
                                    ((CreationsActivity) activity).deleteCountView.setVisibility(View.GONE);
                                    ((CreationsActivity) activity).cancelButton.setVisibility(View.GONE);
                                }
                            } else {
                                if (selectedMedia.size() == 0) {
                                    selectionMode = true;
                                    ((CreationsActivity) activity).viewPager.setPagingEnabled(false);
                                    ((CreationsActivity) activity).disableTabs();
                                    ((CreationsActivity) activity).deleteButton.setVisibility(View.VISIBLE);
                                    ((CreationsActivity) activity).titleView.setVisibility(View.GONE);
                                    ((CreationsActivity) activity).deleteCountView.setVisibility(View.VISIBLE);
                                    ((CreationsActivity) activity).cancelButton.setVisibility(View.VISIBLE);
                                }
                                selectedMedia.add(mediaList.get(position));
                                ((CreationsActivity) activity).deleteCountView.setText(String.valueOf(selectedMedia.size()));
                                holder.card.setContentDescription((position + 1) + " image selected for delete.");
                            }
                            h(position);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        // Returning true marks the long press as handled.
                        return true;
                    }
                });
                if (selectedMedia.contains(mediaList.get(position))) {
                    holder.tickSymbol.setVisibility(View.VISIBLE);
                } else {
                    holder.tickSymbol.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Outside selection mode, opens ShareActivity; inside it, toggles the item like a long
         * press. A click cannot start selection mode.
         */
        @SuppressLint({"NotifyDataSetChanged", "StringFormatInvalid"})
        private void onItemClicked(int position, CreationViewHolder holder, View view) {
            try {
                if (!selectionMode) {
                    try {
                        if (activity == null) {
                            activity = CreationsFragment2.this.p();
                        }
                        if (activity != null && CreationsFragment2.this.f0()) {
                            Intent intent = new Intent(activity, ShareActivity.class);
                            Bundle bundle = new Bundle();
                            // Sends the whole list plus the tapped index. Deletions made there
                            // come back as "deleted_list" under code 12345.
                            bundle.putParcelableArrayList("media_list", mediaList);
                            intent.putExtras(bundle);
                            intent.putExtra("imagePosition", position);
                            intent.putExtra("isFrom", true);
                            intent.putExtra("isGif", false);
                            intent.putExtra("isVideo", true);
                            intent.putExtra("shareUri", mediaList.get(position).getUri());
                            startActivityForResult(intent, 12345);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (selectedMedia.contains(mediaList.get(position))) {
                        selectedMedia.remove(mediaList.get(position));
                        ((CreationsActivity) activity).deleteCountView.setText(String.valueOf(selectedMedia.size()));
                        holder.card.setContentDescription((position + 1) + " image unselected from deletion.");
                    } else {
                        selectedMedia.add(mediaList.get(position));
                        ((CreationsActivity) activity).deleteCountView.setText(String.valueOf(selectedMedia.size()));
                        holder.card.setContentDescription((position + 1) + " image selected for delete.");
                    }
                    h(position);
                    // Deselecting the last item by tap also leaves selection mode.
                    if (selectedMedia.size() == 0) {
                        selectionMode = false;
                        ((CreationsActivity) activity).viewPager.setPagingEnabled(true);
                        ((CreationsActivity) activity).enableTabs();
                        ((CreationsActivity) activity).deleteButton.setVisibility(View.GONE);
                        ((CreationsActivity) activity).titleView.setVisibility(View.VISIBLE);
                        ((CreationsActivity) activity).deleteCountView.setVisibility(View.GONE);
                        ((CreationsActivity) activity).cancelButton.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int c() {
            return mediaList.size();
        }

        /**
         * Scales by densityDpi / 160, truncated toward zero; e.g. at 480 dpi, 8 dp = 24 px.
         */
        private int dpToPx(float dp, Context context) {
            return (int) (dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT));
        }

        class CreationViewHolder extends RecyclerView.c0_2 {
            public FrameLayout tickSymbol;
            public CardView card;
            public ImageView imageView;

            CreationViewHolder(View view) {
                super(view);
                RelativeLayout rootView = (RelativeLayout) view.findViewById(R.id.root_layout);
                tickSymbol = (FrameLayout) view.findViewById(R.id.tick_symbol);
                card = (CardView) view.findViewById(R.id.card);
                imageView = (ImageView) view.findViewById(R.id.creation_imageView);
                // Each card is half the screen width minus 8 dp, with the height 6 dp less than
                // the width. At 1080 px and 480 dpi: 540 − 24 = 516 px wide, 516 − 18 = 498 px
                // tall, and a 9 px top margin.
                int cardWidth = (CreationsFragment2.this.S().getDisplayMetrics().widthPixels / 2) - dpToPx(8, CreationsFragment2.this.x().getApplicationContext());
                int cardHeight = cardWidth - dpToPx(6, CreationsFragment2.this.x().getApplicationContext());
                RelativeLayout.LayoutParams cardLayoutParams = (RelativeLayout.LayoutParams) card.getLayoutParams();
                cardLayoutParams.width = cardWidth;
                cardLayoutParams.height = cardHeight;
                cardLayoutParams.setMargins(0, dpToPx(3, CreationsFragment2.this.x().getApplicationContext()), 0, 0);
                card.setLayoutParams(cardLayoutParams);
            }
        }
    }
}
