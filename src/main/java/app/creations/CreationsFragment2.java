/*
 * Shows the .mp4 videos from two MediaStore buckets as a two-column card grid inside
 * CreationsActivity. A tap opens ShareActivity, and a long press starts a selection for deletion.
 * Loading runs loadVideos on an io thread through a one-item RxJava chain, and onComplete then
 * attaches the adapter or shows the placeholder on the main thread. The adapter's click handlers,
 * the host's handleBack and onDeleteClicked callbacks and the delete dialog all share
 * selectionMode and selectedMedia, and each change of mode toggles the same group of host views.
 * Deletions go through MediaSaver; when it returns an IntentSender, the system confirmation runs
 * first and onActivityResult finishes the list update.
 */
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
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.ralrodor.newyear.fireworks.R;
import com.ralrodor.newyear.fireworks.activities.CreationsActivity;
import com.ralrodor.newyear.fireworks.activities.ShareActivity;
import com.ralrodor.newyear.fireworks.FileScanner;
import com.ralrodor.newyear.fireworks.MediaListHolder;
import com.ralrodor.newyear.fireworks.media.Media;
import com.ralrodor.newyear.fireworks.MediaSaver;

import app.mainthread.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

public class CreationsFragment2 extends Fragment implements CreationsActivity.VideosBackListener, CreationsActivity.VideosDeleteListener {

    /**
     * Placeholder shown when mediaList is empty; each path that removes items checks the size
     * afterwards and shows it at zero.
     */
    private ImageView noImageView;
    /**
     * Created in onCreateView before either load path, but only set on recyclerView once there is
     * a loaded or restored list.
     */
    private CreationsAdapter adapter;
    /**
     * Backing list for the adapter. loadVideos fills it on an io thread and the main thread reads
     * it afterwards. Every removal is paired with notifyItemRemoved and notifyItemRangeChanged so
     * the grid stays in step.
     */
    private final ArrayList<Media> mediaList = new ArrayList<>();
    /**
     * Items marked for deletion, found through contains, indexOf and remove, so matching depends
     * on Media equality. The click handlers turn selectionMode off when this becomes empty.
     */
    private final ArrayList<Media> selectedMedia = new ArrayList<>();
    /**
     * Set in onAttach and cast to CreationsActivity throughout to reach the host's pager, tabs,
     * title, count and buttons.
     */
    private Activity activity;
    /**
     * Built once per view by showDeleteDialog and shown later by onDeleteClicked(false).
     */
    private Dialog deleteDialog = null;
    private float imageSize;
    /**
     * When true, a tap toggles selection instead of opening ShareActivity, and onResume puts the
     * host into its selection layout.
     */
    private boolean selectionMode;
    private RecyclerView recyclerView;
    /**
     * Holds the load subscription started by loadCreationsAsync.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Visible from the observer's onStart until onComplete.
     */
    private LottieAnimationView progressBar;


    public static CreationsFragment2 newInstance() {
        return new CreationsFragment2();
    }

    /**
     * Rebuilds mediaList from MediaStore. The argument is passed through untouched so this can sit
     * inside the Observable chain; all errors are printed and swallowed.
     */
    private String loadVideos(String s) {
        try {
            Uri uri;
            String displayName;
            long videoId;

            Cursor videoCursor;
            // Bucket names compared with BUCKET_DISPLAY_NAME; because the selection joins two
            // placeholders with OR, a video in either bucket matches.
            String[] selectionArgs1 = {"Edit Photos And Videos NL", "Edit Photos And Videos"};
            // Only the id and name are read; the playable URI is rebuilt from the id below.
            String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME,};
            String selection = MediaStore.MediaColumns.BUCKET_DISPLAY_NAME + "=? OR "
                    + MediaStore.MediaColumns.BUCKET_DISPLAY_NAME + "=? ";
            // Newest first by DATE_TAKEN. onComplete reverses the list on Q and above, so there
            // the grid shows oldest first.
            String sortOrder = MediaStore.MediaColumns.DATE_TAKEN + " DESC";
            videoCursor = requireActivity().getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection,
                    selectionArgs1, sortOrder);

            if (videoCursor != null) {
                // Cleared only once the query has returned a cursor, so a null cursor leaves the
                // earlier contents in place.
                mediaList.clear();
                for (int i = 0; i < videoCursor.getCount(); i++) {
                    videoCursor.moveToPosition(i);
                    displayName = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                    // Only names ending in .mp4 are kept; other videos in the same buckets are
                    // skipped.
                    if (displayName.endsWith(".mp4")) {
                        videoId = videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media._ID));
                        // Appends the row id to the collection URI, for example id 57 gives the
                        // video collection URI followed by /57; this string is what Glide and the
                        // delete calls use later.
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

        // Returns its input unchanged, so the "files" item passes on to onNext, which ignores it.
        return s;
    }

    /**
     * Emits the single value "files" and then completes; it exists only to trigger one map call to
     * loadVideos.
     */
    private static Observable<String> createFileSource() {
        return Observable.just("files");
    }

    private void showDeleteDialog() {
        try {
            // requireActivity throws if the fragment is detached; the outer catch then leaves
            // deleteDialog unset, and onDeleteClicked skips showing it.
            deleteDialog = new Dialog(requireActivity());
            deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            deleteDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            deleteDialog.setContentView(R.layout.delete_conformation_dialog);
            TextView deleteTextView = deleteDialog.findViewById(R.id.text);
            ImageView cancelConformationDialog = deleteDialog.findViewById(R.id.cancel_conformationDialog);
            deleteTextView.setText(getString(R.string.delete_selected_videos));

            // The close icon, like the "no" button, only dismisses; the selection and selection
            // mode stay as they were.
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
                        // kept so onActivityResult can retry with selectedMedia.get(0).
                        if (selectedMedia.size() == 1) {
                            try {
                                // Position is looked up by equality before deleting, because the
                                // item must be removed from mediaList at that index afterwards.
                                int position = mediaList.indexOf(selectedMedia.get(0));
                                IntentSender intentSender = MediaSaver.deleteMedia(requireActivity(), selectedMedia.get(0));
                                if (intentSender == null) {
                                    try {
                                        // The content URI string is kept before removal and passed
                                        // to FileScanner below.
                                        String path = mediaList.get(position).getUri();
                                        mediaList.remove(position);
                                        // notifyItemRangeChanged from the removed index to the end
                                        // rebinds the later cards, whose click handlers captured
                                        // their old positions at bind time.
                                        adapter.notifyItemRemoved(position);
                                        adapter.notifyItemRangeChanged(position, mediaList.size());
                                        selectedMedia.clear();
                                        Toast.makeText(requireActivity(), "Files deleted successfully.", Toast.LENGTH_SHORT).show();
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
                                        // Only the constructor is called with the removed item's
                                        // URI string; the instance is not kept.
                                        FileScanner fileScanner = new FileScanner(activity.getApplicationContext(), path);
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                } else {
                                    // The system has to confirm the deletion first
                                    startIntentSenderForResult(intentSender, 40046, null, 0, 0, 0, null);
                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        } else if (selectedMedia.size() > 1) {
                            // On Q and above, all selected items go into one system request, and
                            // the list is updated in onActivityResult under code 40047. If deleteMediaBatch
                            // returns null, nothing happens and the selection stays.
                            if (MediaSaver.isAndroidVersionAbove(Build.VERSION_CODES.Q)) {
                                IntentSender intentSender = MediaSaver.deleteMediaBatch(requireActivity(), selectedMedia);
                                if (intentSender != null) {
                                    startIntentSenderForResult(intentSender, 40047, null, 0, 0, 0, null);
                                }
                            } else {
                                // Each item is deleted one by one, and indexOf is recomputed each
                                // time because earlier removals shift later indexes. Items whose
                                // call returns a sender stay in the list.
                                for (int i = 0; i < selectedMedia.size(); i++) {
                                    int position = mediaList.indexOf(selectedMedia.get(i));
                                    IntentSender intentSender = MediaSaver.deleteMedia(requireActivity(), selectedMedia.get(i));
                                    if (intentSender == null) {
                                        String path = mediaList.get(position).getUri();
                                        mediaList.remove(position);
                                        adapter.notifyItemRemoved(position);
                                        adapter.notifyItemRangeChanged(position, mediaList.size());
                                        FileScanner fileScanner = new FileScanner(activity.getApplicationContext(), path);
                                    }
                                }
                                // The selection is cleared and the toast shown after the loop,
                                // whatever the number of calls that returned null.
                                selectedMedia.clear();
                                Toast.makeText(requireActivity(), "Files deleted successfully.", Toast.LENGTH_SHORT).show();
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
     * Loads in the background through the Observable chain; the grid or the placeholder is shown in
     * onComplete().
     */
    private void loadCreationsAsync() {
        try {
            // Chain: the one-item source is mapped through loadVideos on Schedulers.io(), and the
            // observer runs on the main thread, so mediaList is written before onComplete reads
            // it.
            disposables.add(createFileSource()
                    .map(this::loadVideos)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<String>() {
                        @Override
                        protected void onStart() {
                            super.onStart();
                            // onStart runs on the subscribing thread before any emission; that
                            // thread is the main thread when this is called from onCreateView.
                            progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onComplete() {
                            try {
                                progressBar.setVisibility(View.GONE);
                                // After the map step has finished, the size decides between the
                                // grid and the placeholder.
                                if (mediaList.size() > 0) {
                                    noImageView.setVisibility(View.GONE);
                                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        // Reverses the DATE_TAKEN DESC order in place on Q and
                                        // above. Five videos taken newest to oldest as A..E end up
                                        // as E..A.
                                        Collections.reverse(mediaList);
                                    }
                                    // Attaching the adapter here is what first draws the grid; the
                                    // adapter reads mediaList directly.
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
                        public void onError(Throwable throwable) {
                        }

                        @Override
                        public void onNext(String s) {

                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Restores the host's header to match this fragment's own selectionMode whenever it
            // resumes, and refreshes the count from selectedMedia.size().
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
     * selection goes into its favorites slot, the full list into recents. onCreateView reads them back only
     * when savedInstanceState is non-null.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            MediaListHolder.getInstance().setFavorites(selectedMedia);
            MediaListHolder.getInstance().setRecents(mediaList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Registers this fragment with the host, which then calls handleBack and onDeleteClicked
        // on it.
        super.onViewCreated(view, savedInstanceState);
        ((CreationsActivity) requireActivity()).setVideosBackListener(this);
        ((CreationsActivity) requireActivity()).setVideosDeleteListener(this);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public boolean handleBack() {
        // In selection mode, back only clears the selection and returns false. Otherwise it
        // changes nothing and returns true.
        if (selectionMode) {
            try {
                for (Media media : selectedMedia) {
                    // notifyItemChanged only schedules a rebind, which runs on a later layout pass
                    // after the clear below, so those cards bind with their ticks hidden.
                    adapter.notifyItemChanged(mediaList.indexOf(media));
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

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onDeleteClicked(boolean deletingFiles) {
        try {
            // true clears the selection just as back does; false opens the confirmation dialog,
            // whose "yes" button performs the deletion.
            if (deletingFiles) {
                for (Media media : selectedMedia) {
                    adapter.notifyItemChanged(mediaList.indexOf(media));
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
                // Shown only if showDeleteDialog built it and it is not already on screen.
                if (deleteDialog != null && !deleteDialog.isShowing()) {
                    deleteDialog.show();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @SuppressLint({"NotifyDataSetChanged", "StringFormatInvalid"})
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 12345 comes from onItemClicked, 40046 from the single-item delete and
        // 40047 from the batch delete. A different result code falls through every branch, so a
        // refused confirmation leaves both the list and the selection unchanged.
        if (requestCode == 12345 && resultCode == Activity.RESULT_OK) {
            // Drop the items that were deleted in ShareActivity
            try {
                // Items deleted in ShareActivity are sent back under "deleted_list" and matched
                // here by getId() rather than by equality.
                ArrayList<Media> tempDeleted = data.getParcelableArrayListExtra("deleted_list");
                if (tempDeleted != null && tempDeleted.size() > 0) {
                    for (int i = 0; i < tempDeleted.size(); i++) {
                        long mediaId = tempDeleted.get(i).getId();
                        // -1 means the id is no longer in mediaList, and that item is skipped.
                        int index = -1;
                        for (int j = 0; j < mediaList.size(); j++) {
                            if (mediaList.get(j).getId() == mediaId) {
                                index = j;
                                break;
                            }
                        }
                        if (index > -1) {
                            mediaList.remove(index);
                            adapter.notifyItemRemoved(index);
                            adapter.notifyItemRangeChanged(index, mediaList.size());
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
                // The selection is left untouched while the confirmation runs, so get(0) is still
                // the same item; a null sender on this second call is treated as a finished
                // deletion.
                IntentSender intentSender = MediaSaver.deleteMedia(requireActivity(), selectedMedia.get(0));
                if (intentSender == null) {
                    try {
                        int position = mediaList.indexOf(selectedMedia.get(0));
                        mediaList.remove(position);
                        adapter.notifyItemRemoved(position);
                        adapter.notifyItemRangeChanged(position, mediaList.size());
                        selectedMedia.clear();
                        Toast.makeText(requireActivity(), "Files deleted successfully.", Toast.LENGTH_SHORT).show();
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
                // The system request covered the whole selection, so each item is removed by index
                // without calling MediaSaver again. indexOf is recomputed per item because earlier
                // removals shift later positions.
                for (int i = 0; i < selectedMedia.size(); i++) {
                    int position = mediaList.indexOf(selectedMedia.get(i));
                    mediaList.remove(position);
                    adapter.notifyItemRemoved(position);
                    adapter.notifyItemRangeChanged(position, mediaList.size());
                }
                selectedMedia.clear();
                Toast.makeText(requireActivity(), "Files deleted successfully.", Toast.LENGTH_SHORT).show();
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
     * activity stays null if the context is not an Activity; onItemClicked falls back to getActivity() in
     * that case.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Stores the host only when the context is an Activity.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, since the fragment manager adds the view itself.
        View view = inflater.inflate(R.layout.fragment_creation_images, container, false);
        try {
            noImageView = view.findViewById(R.id.noImage);
            // Hidden until a load or restore decides whether the list is empty.
            noImageView.setImageResource(R.drawable.no_creations);
            noImageView.setVisibility(View.GONE);

            progressBar = view.findViewById(R.id.creations_progress_bar);
            ((CreationsActivity) activity).deleteButton.setVisibility(View.GONE);
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            imageSize = metrics.widthPixels;
            imageSize = imageSize / 2.08f;
            recyclerView = view.findViewById(R.id.grid_view);
            recyclerView.setHasFixedSize(true);
            // Two vertical columns, which matches the half-screen card width set in
            // CreationViewHolder.
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            ((SimpleItemAnimator) Objects.requireNonNull(recyclerView.getItemAnimator())).setSupportsChangeAnimations(false);
            recyclerView.setLayoutManager(staggeredGridLayoutManager);
            // Created before both branches so the restore branch and onComplete can attach the
            // same instance.
            adapter = new CreationsAdapter();
            // Recreated: restores from MediaListHolder, querying MediaStore only if it is empty. A non-empty
            // saved selection puts the grid straight back into selection mode. The remaining host
            // views are set by onResume.
            if (savedInstanceState != null) {
                // Filled by onSaveInstanceState; the saved selection is favorites and the full
                // list is recents.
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
                    // The holder has no saved list, so the branch loads from MediaStore as on a
                    // first start.
                    loadCreationsAsync();
                }
            } else {
                loadCreationsAsync();
            }
            // Builds the dialog for each new view; onDeleteClicked only shows it later.
            showDeleteDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Binds mediaList to cards. Toggling an item redraws only its own position through
     * notifyItemChanged(position).
     */
    private class CreationsAdapter extends RecyclerView.Adapter<CreationsAdapter.CreationViewHolder> {

        @NonNull
        @Override
        public CreationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates the card layout; each holder sizes its card in its constructor.
            View view = LayoutInflater.from(CreationsFragment2.this.getContext()).inflate(R.layout.image_adapter_creations, parent, false);
            return new CreationViewHolder(view);
        }

        @SuppressLint("CheckResult")
        @Override
        public void onBindViewHolder(@NonNull final CreationViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            try {
                // Glide loads the video thumbnail from the item's content URI into the card.
                Glide.with(CreationsFragment2.this.requireActivity()).load(Uri.parse(mediaList.get(position).getUri())).into(holder.imageView);
                // The position is captured when the card is bound; removals rebind the later cards
                // so the captured value is refreshed.
                holder.card.setOnClickListener(view -> onItemClicked(position, holder, view));
                holder.card.setOnLongClickListener(new View.OnLongClickListener() {
                    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
                    @Override
                    public boolean onLongClick(View view) {
                        try {
                            // A long press toggles the item. The first selection turns on
                            // selection mode, and removing the last one turns it off.
                            if (selectedMedia.contains(mediaList.get(position))) {
                                selectedMedia.remove(mediaList.get(position));
                                ((CreationsActivity) activity).deleteCountView.setText(String.valueOf(selectedMedia.size()));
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
                            // Rebinds only this card so its tick symbol follows the new selection
                            // state.
                            notifyItemChanged(position);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        // Returning true consumes the long press, so the tap handler does not also
                        // run for it.
                        return true;
                    }
                });
                // Tick visibility is set from selectedMedia on every bind, because recycled
                // holders still show the state of their previous item.
                if (selectedMedia.contains(mediaList.get(position))) {
                    holder.tickSymbol.setVisibility(View.VISIBLE);
                } else {
                    holder.tickSymbol.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @SuppressLint({"NotifyDataSetChanged", "StringFormatInvalid"})
        private void onItemClicked(int position, CreationViewHolder holder, View view) {
            try {
                // Outside selection mode a tap opens the whole list in ShareActivity at this
                // position; in selection mode it only toggles the item.
                if (!selectionMode) {
                    try {
                        if (activity == null) {
                            // Falls back to getActivity() when onAttach received a context that is
                            // not an Activity.
                            activity = CreationsFragment2.this.getActivity();
                        }
                        if (activity != null && CreationsFragment2.this.isAdded()) {
                            Intent intent = new Intent(activity, ShareActivity.class);
                            Bundle bundle = new Bundle();
                            // The whole list is parcelled so ShareActivity can page through it;
                            // deletions made there come back under request code 12345.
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
                    notifyItemChanged(position);
                    // Deselecting the last item by tap ends selection mode; a tap never starts it,
                    // only a long press does.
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
        public int getItemCount() {
            // Reads mediaList directly, so removals elsewhere must be paired with notify calls.
            return mediaList.size();
        }

        private int dpToPx(float dp, Context context) {
            // Scales dp by densityDpi over the 160 dpi baseline. At 480 dpi the factor is 3, so 8
            // dp gives 24 px; the int cast drops any fraction.
            return (int) (dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT));
        }

        /**
         * Holds the card, its image and the tick overlay, and gives each card a fixed size based
         * on the screen width.
         */
        class CreationViewHolder extends RecyclerView.ViewHolder {
            public FrameLayout tickSymbol;
            public CardView card;
            public ImageView imageView;

            CreationViewHolder(View view) {
                super(view);
                RelativeLayout rootView = (RelativeLayout) view.findViewById(R.id.root_layout);
                tickSymbol = (FrameLayout) view.findViewById(R.id.tick_symbol);
                card = (CardView) view.findViewById(R.id.card);
                imageView = (ImageView) view.findViewById(R.id.creation_imageView);
                // Half the screen width minus 8 dp. A 1080 px screen at 480 dpi gives 540 − 24 =
                // 516 px.
                int cardWidth = (CreationsFragment2.this.getResources().getDisplayMetrics().widthPixels / 2) - dpToPx(8, CreationsFragment2.this.getContext().getApplicationContext());
                // Height is 6 dp less than the width; in the same example 516 − 18 = 498 px.
                int cardHeight = cardWidth - dpToPx(6, CreationsFragment2.this.getContext().getApplicationContext());
                RelativeLayout.LayoutParams cardLayoutParams = (RelativeLayout.LayoutParams) card.getLayoutParams();
                cardLayoutParams.width = cardWidth;
                cardLayoutParams.height = cardHeight;
                // A 3 dp top margin, 9 px at 480 dpi, separates the rows in each column.
                cardLayoutParams.setMargins(0, dpToPx(3, CreationsFragment2.this.getContext().getApplicationContext()), 0, 0);
                card.setLayoutParams(cardLayoutParams);
            }
        }
    }
}
