/*
 * Shows the device's GIF images from two fixed media-store buckets in a two-column grid, and lets
 * the user long-press items to select and delete them. Loading runs queryGifs on an RxJava io
 * thread to fill mediaList, then attaches GifAdapter on the main thread; the adapter reads
 * mediaList and selectedList directly when binding. A selectionMode flag is shared by adapter
 * clicks, back handling, the host CreationsActivity's delete button and the confirmation dialog,
 * and the paths that leave selection mode clear selectedList and restore the host's pager, tabs
 * and header views. Deletion goes through MediaSaver; when it returns an IntentSender, the
 * fragment starts it and finishes the removal in onActivityResult under the matching request code.
 * Both lists are handed to MediaListHolder on save and read back in onCreateView when the fragment
 * is restored.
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

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.airbnb.lottie.LottieAnimationView;
import com.squareup.picasso.Picasso;
import com.ralrodor.newyear.fireworks.FileScanner;
import com.ralrodor.newyear.fireworks.MediaListHolder;
import com.ralrodor.newyear.fireworks.MediaSaver;
import com.ralrodor.newyear.fireworks.R;
import com.ralrodor.newyear.fireworks.StorageUtils;
import com.ralrodor.newyear.fireworks.activities.CreationsActivity;
import com.ralrodor.newyear.fireworks.activities.ShareActivity;
import com.ralrodor.newyear.fireworks.layoutManager.GridLayoutManagerWrapper;
import com.ralrodor.newyear.fireworks.media.Media;

import java.io.File;
import app.mainthread.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

public class GifCreationsFragment extends Fragment implements CreationsActivity.GifsBackListener, CreationsActivity.GifsDeleteListener {
    /**
     * Request code for opening ShareActivity; its OK result carries a "deleted_list" of Media that
     * are then dropped from the grid.
     */
    private static final int PERMISSION_REQUEST_CODE = 12345;
    /**
     * Request code for the consent IntentSender returned by MediaSaver.deleteMedia for a single
     * selected item.
     */
    private static final int ACTION_REQUEST_UPDATE_MEDIA = 40048;
    /**
     * Request code for the consent IntentSender returned by MediaSaver.deleteMediaBatch when
     * several items are selected.
     */
    private static final int ACTION_REQUEST_UPDATE_MEDIA_BATCH = 40049;

    /**
     * Grid contents in display order; adapter positions index straight into this list, so every
     * removal here is followed by a matching adapter notification.
     */
    private final ArrayList<Media> mediaList = new ArrayList<>();
    /**
     * Items marked for deletion, holding the same Media objects as mediaList, so indexOf and
     * contains locate them there.
     */
    private final ArrayList<Media> selectedList = new ArrayList<>();
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * True while the user is picking items; it switches a tap from opening the share screen to
     * toggling the item's selection.
     */
    private boolean selectionMode;
    /**
     * Built once in onCreateView by showDeleteDialog and shown from onDeleteClicked(false).
     */
    private Dialog deleteDialog;
    private GifAdapter adapter;
    private RecyclerView recyclerView;
    private ImageView noImageView;
    private LottieAnimationView progressBar;
    /**
     * Square size of half the screen width, applied to every row's root layout in
     * onBindViewHolder.
     */
    private RelativeLayout.LayoutParams imageLayoutParams;
    /**
     * Set in onAttach and cast to CreationsActivity wherever the host's pager, tabs and header
     * views are changed.
     */
    private Activity activity;

    public static GifCreationsFragment newInstance() {
        return new GifCreationsFragment();
    }

    /**
     * Runs on the io thread through the map step of loadGifList. It queries external images whose
     * bucket name matches either entry, newest DATE_TAKEN first, keeps only names ending in
     * ".gif", and builds each content URI from the row id. mediaList is the real output; the
     * argument is returned unchanged only so the Rx chain has a value to pass on, and any
     * exception is printed, leaving mediaList as far as it got.
     */
    private String queryGifs(String folderPath) {
        try {
            // Bound in order to the two "?" placeholders of the selection below.
            String[] bucketNames = new String[]{"Edit Photos And Videos NL", "Edit Photos And Videos"};
            Cursor cursor = requireActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME},
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=? OR " + MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=? ", bucketNames, MediaStore.Images.Media.DATE_TAKEN + " DESC");
            if (cursor != null) {
                // Cleared only once a cursor exists, so a reload replaces the list instead of
                // appending to it.
                mediaList.clear();
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);

                    String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                    // The suffix test is case-sensitive, so a name such as "a.GIF" is skipped.
                    if (displayName.endsWith(".gif")) {
                        long id = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        // For id 42 this gives EXTERNAL_CONTENT_URI followed by "/42", the string
                        // later loaded by Picasso and passed to ShareActivity.
                        Uri contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);

                        Media gif = new Media();
                        gif.setUri(contentUri.toString());
                        gif.setDisplayName(displayName);
                        gif.setId(id);
                        mediaList.add(gif);
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return folderPath;
    }

    /**
     * Emits one value, so queryGifs runs exactly once for each subscription.
     */
    private static Observable<String> createFilesObservable() {
        return Observable.just("files");
    }

    /**
     * Builds the dialog once; its buttons read selectedList at click time, so it always acts on
     * the current selection.
     */
    private void showDeleteDialog() {
        /*
         * Delete Confirmation Dialog
         */
        try {
            deleteDialog = new Dialog(requireActivity());
            // Removing the title and making the window background transparent leaves only the
            // custom layout visible.
            deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            deleteDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            deleteDialog.setContentView(R.layout.delete_conformation_dialog);

            TextView mMaterialLoginView = (TextView) deleteDialog.findViewById(R.id.text);
            ImageView cancelDialog = (ImageView) deleteDialog.findViewById(R.id.cancel_conformationDialog);
            cancelDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (deleteDialog != null && deleteDialog.isShowing()) {
                            deleteDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            mMaterialLoginView.setText(getString(R.string.delete_selected_gifs));

            // The yes button first dismisses the dialog, then branches on whether one item or
            // several are selected.
            deleteDialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (deleteDialog != null && deleteDialog.isShowing()) {
                            deleteDialog.dismiss();
                        }
                        if (selectedList.size() == 1) {
                            try {
                                // Position is found before deleteMedia is called, while the item
                                // is still in mediaList.
                                int position = mediaList.indexOf(selectedList.get(0));

                                IntentSender intentSender = MediaSaver.deleteMedia(requireActivity(), selectedList.get(0));
                                // A non-null sender means MediaSaver needs the user's consent;
                                // removal then happens in onActivityResult under
                                // ACTION_REQUEST_UPDATE_MEDIA, so selectedList is left intact for
                                // that step.
                                if (intentSender != null) {
                                    startIntentSenderForResult(intentSender, ACTION_REQUEST_UPDATE_MEDIA, null, 0, 0, 0, null);
                                } else {
                                    try {
                                        // The URI is read before the remove call, because the
                                        // entry is gone afterwards.
                                        String filePath = mediaList.get(position).getUri(); // Get content uri

                                        mediaList.remove(position);
                                        adapter.notifyItemRemoved(position);
                                        // Rebinding the shifted rows refreshes the positions their
                                        // click listeners captured and their content descriptions.
                                        adapter.notifyItemRangeChanged(position, mediaList.size());

                                        selectedList.clear();
                                        Toast.makeText(requireActivity(), "Files deleted successfully.", Toast.LENGTH_SHORT).show();

                                        // Leaving selection mode: paging and tabs are re-enabled,
                                        // the title shows again, and the delete button, count and
                                        // cancel button are hidden.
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

                                        // FileScanner is given the application context and the
                                        // removed item's content URI string.
                                        new FileScanner(activity.getApplicationContext(), filePath);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (selectedList.size() > 1) {
                            // When MediaSaver.isAndroidVersionAbove(Q) holds, all selected items
                            // go in one batch request; if no sender comes back, nothing is removed
                            // and the selection stays.
                            if (MediaSaver.isAndroidVersionAbove(Build.VERSION_CODES.Q)) {
                                IntentSender intentSender = MediaSaver.deleteMediaBatch(requireActivity(), selectedList);
                                if (intentSender != null) {
                                    startIntentSenderForResult(intentSender, ACTION_REQUEST_UPDATE_MEDIA_BATCH, null, 0, 0, 0, null);
                                }
                            } else {
                                // indexOf is evaluated afresh on each pass because earlier
                                // removals shift positions: with mediaList [A, B, C] and selection
                                // [A, C], A is removed at 0, then C is found at 1.
                                for (int i = 0; i < selectedList.size(); i++) {
                                    int position = mediaList.indexOf(selectedList.get(i)); // Get position

                                    IntentSender sender = MediaSaver.deleteMedia(requireActivity(), selectedList.get(i));
                                    // Items for which deleteMedia returns a sender stay in the
                                    // grid; that sender is not started on this path.
                                    if (sender == null) {
                                        String filePath = mediaList.get(position).getUri(); // Get content uri

                                        mediaList.remove(position);
                                        adapter.notifyItemRemoved(position);
                                        adapter.notifyItemRangeChanged(position, mediaList.size());

                                        new FileScanner(activity.getApplicationContext(), filePath);
                                    }
                                }
                                // The selection is cleared and the toast shown whatever number of
                                // items were actually removed.
                                selectedList.clear();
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
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }
            });

            // The no button only dismisses; the selection and selection mode are kept.
            deleteDialog.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (deleteDialog != null && deleteDialog.isShowing()) {
                            deleteDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads mediaList off the main thread and updates the views on it; the subscription is held in
     * disposables.
     */
    private void loadGifList() {
        try {
            disposables.add(createFilesObservable()
                    .map((folderPath) -> queryGifs(folderPath))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<String>() {
                        @Override
                        protected void onStart() {
                            super.onStart();
                            // onStart runs at subscribe time on the calling thread, so the
                            // progress bar appears before the query begins.
                            progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onNext(String s) {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {
                            // Runs on the main thread after the single emission, when mediaList is
                            // fully built.
                            try {
                                progressBar.setVisibility(View.GONE);
                                if (mediaList.size() > 0) {
                                    noImageView.setVisibility(View.GONE);

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        // On Q and later the newest-first query order is reversed
                                        // to oldest-first; on earlier versions it stays
                                        // newest-first.
                                        Collections.reverse(mediaList);
                                    }
                                    // The adapter is attached only now, so its first bind already
                                    // sees the full list.
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    // Guarded because the view is assigned inside a try block in
                                    // onCreateView and may be missing if setup failed early.
                                    if (noImageView != null) {
                                        noImageView.setVisibility(View.VISIBLE);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-applies the host's header controls for the current mode when this page resumes,
     * refreshing the count from selectedList while selecting.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            if (selectionMode) {
                ((CreationsActivity) activity).viewPager.setPagingEnabled(false);
                ((CreationsActivity) activity).disableTabs();
                ((CreationsActivity) activity).deleteButton.setVisibility(View.VISIBLE);
                ((CreationsActivity) activity).titleView.setVisibility(View.GONE);
                ((CreationsActivity) activity).deleteCountView.setVisibility(View.VISIBLE);
                ((CreationsActivity) activity).deleteCountView.setText(String.valueOf(selectedList.size()));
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
     * Stores both lists in the MediaListHolder singleton rather than in the Bundle: the selection
     * under setVideos and the full grid under setFrames, read back in onCreateView with the
     * matching getters.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        MediaListHolder.getInstance().setVideos(selectedList);
        MediaListHolder.getInstance().setFrames(mediaList);
    }

    /**
     * Registers with the host so its back handling and delete button are routed to handleBack and
     * onDeleteClicked; the host must be a CreationsActivity or the cast throws.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((CreationsActivity) requireActivity()).setGifsBackListener(this);
        ((CreationsActivity) requireActivity()).setGifsDeleteListener(this);
    }

    /**
     * In selection mode it rebinds each selected row to hide its tick, clears the selection,
     * restores the host's header and returns false; otherwise it changes nothing and returns true.
     */
    @Override
    public boolean handleBack() {
        /*
         * Clearing the selected image for delete when back button pressed
         */
        if (selectionMode) {
            try {
                for (Media media : selectedList) {
                    // Rows are notified before the clear, since their positions are looked up
                    // through the selected items.
                    int index = mediaList.indexOf(media);
                    adapter.notifyItemChanged(index);
                }
                selectedList.clear();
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
        } else {
            return true;
        }
        return false;
    }

    /**
     * Clears the selection when result is true, otherwise shows the delete confirmation dialog
     *
     * @param result - conformation result
     */
    @Override
    public void onDeleteClicked(boolean result) {
        if (result) {
            // Each selected row is rebound before clearing, so its tick disappears.
            for (Media media : selectedList) {
                int index = mediaList.indexOf(media);
                adapter.notifyItemChanged(index);
            }
            selectedList.clear();
            selectionMode = false;
            ((CreationsActivity) activity).viewPager.setPagingEnabled(true);
            ((CreationsActivity) activity).enableTabs();
            ((CreationsActivity) activity).deleteButton.setVisibility(View.GONE);
            ((CreationsActivity) activity).titleView.setVisibility(View.VISIBLE);
            ((CreationsActivity) activity).deleteCountView.setVisibility(View.GONE);
            ((CreationsActivity) activity).cancelButton.setVisibility(View.GONE);
        } else {
            // The dialog is null when showDeleteDialog failed, and then nothing is shown.
            if (deleteDialog != null && !deleteDialog.isShowing()) {
                deleteDialog.show();
            }
        }
    }

    /**
     * Handles the three request codes and acts only on RESULT_OK; other results leave the lists
     * unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PERMISSION_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            try {
                // Items returned by ShareActivity come back parcelled as new objects, so they are
                // matched to mediaList by id rather than with indexOf.
                ArrayList<Media> deletedFiles = data.getParcelableArrayListExtra("deleted_list");
                if (deletedFiles != null && deletedFiles.size() > 0) {
                    for (int i = 0; i < deletedFiles.size(); i++) {
                        long mediaId = deletedFiles.get(i).getId();
                        int listPosition = -1;
                        // find the position of mediaId in the list
                        for (int j = 0; j < mediaList.size(); j++) {
                            if (mediaList.get(j).getId() == mediaId) {
                                listPosition = j;
                                break;
                            }
                        }
                        // Each match is removed and notified at once, so later ids are searched in
                        // the shortened list.
                        if (listPosition > -1) {
                            mediaList.remove(listPosition);
                            adapter.notifyItemRemoved(listPosition);
                            adapter.notifyItemRangeChanged(listPosition, mediaList.size());
                        }
                    }
                    if (mediaList.size() == 0) {
                        noImageView.setVisibility(View.VISIBLE);
                    }
                    deletedFiles.clear();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == ACTION_REQUEST_UPDATE_MEDIA && resultCode == Activity.RESULT_OK) {
            try {
                // After consent, deleteMedia is called again for the same item, and only a null
                // result is treated as a completed delete.
                IntentSender intentSender = MediaSaver.deleteMedia(requireActivity(), selectedList.get(0));
                if (intentSender == null) {
                    try {
                        // Position is looked up here because selectedList still holds the item
                        // that was sent for consent.
                        int listPosition = mediaList.indexOf(selectedList.get(0));

                        mediaList.remove(listPosition);
                        adapter.notifyItemRemoved(listPosition);
                        adapter.notifyItemRangeChanged(listPosition, mediaList.size());

                        selectedList.clear();
                        Toast.makeText(requireActivity(), "Files deleted successfully.", Toast.LENGTH_SHORT).show();

                        selectionMode = false;
                        ((CreationsActivity) activity).viewPager.setPagingEnabled(true);
                        ((CreationsActivity) activity).enableTabs();
                        ((CreationsActivity) activity).deleteButton.setVisibility(View.GONE);
                        ((CreationsActivity) activity).titleView.setVisibility(View.VISIBLE);
                        ((CreationsActivity) activity).deleteCountView.setVisibility(View.GONE);
                        ((CreationsActivity) activity).cancelButton.setVisibility(View.GONE);

                        if (mediaList.size() == 0) {
                            if (noImageView != null) {
                                noImageView.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == ACTION_REQUEST_UPDATE_MEDIA_BATCH && resultCode == Activity.RESULT_OK) {
            try {
                // Batch consent covers every selected item; each is removed with its position
                // recomputed, as in the one-by-one path of the yes button.
                for (int i = 0; i < selectedList.size(); i++) {
                    int listPosition = mediaList.indexOf(selectedList.get(i)); // Get position

                    mediaList.remove(listPosition);
                    adapter.notifyItemRemoved(listPosition);
                    adapter.notifyItemRangeChanged(listPosition, mediaList.size());
                }
                selectedList.clear();
                Toast.makeText(requireActivity(), "Files deleted successfully.", Toast.LENGTH_SHORT).show();

                selectionMode = false;
                ((CreationsActivity) activity).viewPager.setPagingEnabled(true);
                ((CreationsActivity) activity).enableTabs();
                ((CreationsActivity) activity).deleteButton.setVisibility(View.GONE);
                ((CreationsActivity) activity).titleView.setVisibility(View.VISIBLE);
                ((CreationsActivity) activity).deleteCountView.setVisibility(View.GONE);
                ((CreationsActivity) activity).cancelButton.setVisibility(View.GONE);

                if (mediaList.size() == 0) {
                    if (noImageView != null) {
                        noImageView.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the host for later casts; activity stays null if the context is not an Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    /**
     * Builds the views, sizes the grid, then either restores the lists from MediaListHolder or
     * starts a fresh load, and finally builds the delete dialog. progressBar, adapter and
     * recyclerView are assigned before loadGifList, whose onStart touches the progress bar at
     * once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_creation_images, container, false);
        try {
            noImageView = (ImageView) view.findViewById(R.id.noImage);
            noImageView.setImageResource(R.drawable.no_creations);

            /*
             *  Progress Bar for the list loading
             */
            progressBar = (LottieAnimationView) view.findViewById(R.id.creations_progress_bar);

            ((CreationsActivity) activity).deleteButton.setVisibility(View.GONE);

            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // With a 1080-pixel-wide screen this gives 540 by 540 for each cell.
            int imageWidth = displayMetrics.widthPixels / 2;
            imageLayoutParams = new RelativeLayout.LayoutParams(imageWidth, imageWidth);

            adapter = new GifAdapter();
            recyclerView = (RecyclerView) view.findViewById(R.id.grid_view);
            // Each item's size does not depend on its content, so the RecyclerView skips
            // re-measuring itself when items change.
            recyclerView.setHasFixedSize(true);
            GridLayoutManagerWrapper layoutManager = new GridLayoutManagerWrapper(getContext(), 2);
            RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
            // Throws if the RecyclerView has no animator, and the outer catch then skips the rest
            // of setup, including the load.
            Objects.requireNonNull(itemAnimator);
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            recyclerView.setLayoutManager(layoutManager);

            // Makes sure the creations folder exists under StorageUtils' cached directory; the
            // result of mkdirs is not checked.
            File appCreations = new File(StorageUtils.getCachedDirectory(activity) + "/" + getString(R.string.app_creations_folder_name));
            if (!appCreations.exists()) {
                appCreations.mkdirs();
            }

            if (savedInstanceState != null) {
                // Restored from the values saved in onSaveInstanceState. A non-empty selection puts the fragment
                // straight back into selection mode.
                ArrayList<Media> selectedVideos = MediaListHolder.getInstance().getVideos();
                ArrayList<Media> videos = MediaListHolder.getInstance().getFrames();
                // Restores only when the holder has a non-empty grid; otherwise the list is
                // queried again.
                if (videos != null && videos.size() > 0) {
                    mediaList.addAll(videos);

                    if (selectedVideos != null && selectedVideos.size() > 0) {
                        selectedList.addAll(selectedVideos);
                        selectionMode = true;
                        ((CreationsActivity) activity).viewPager.setPagingEnabled(false);
                        ((CreationsActivity) activity).disableTabs();
                        ((CreationsActivity) activity).deleteButton.setVisibility(View.VISIBLE);
                    }

                    // The restored list is already complete, so the adapter is attached at once
                    // and the empty-state image hidden.
                    recyclerView.setAdapter(adapter);
                    noImageView.setVisibility(View.GONE);
                } else {
                    loadGifList();
                }
            } else {
                loadGifList();
            }

            // Built last, so onDeleteClicked(false) finds a dialog to show.
            showDeleteDialog();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Binds mediaList entries to grid cells and turns taps and long presses into selection changes
     * kept in the fragment's fields.
     */
    private class GifAdapter extends RecyclerView.Adapter<GifAdapter.GifViewHolder> {
        @Override
        public void onBindViewHolder(GifViewHolder holder, @SuppressLint("RecyclerView") int position) {
            try {
                // Every row gets the shared square half-width params built in onCreateView.
                holder.rootLayout.setLayoutParams(imageLayoutParams);
                // Picasso loads the content URI into the row's image.
                Picasso.with(getContext()).load(Uri.parse(mediaList.get(position).getUri())).into(holder.gifImage);
                // Both listeners capture the bind-time position, which the range notifications
                // after removals refresh by rebinding.
                holder.card.setOnClickListener(v -> onItemClick(position, holder, v));

                holder.card.setOnLongClickListener(v -> onItemLongClick(position, holder, v));

                // A row's tick shows exactly when its item is in selectedList, so rebinding is
                // enough to update it.
                if (selectedList.contains(mediaList.get(position))) {
                    holder.tickSymbol.setVisibility(View.VISIBLE);
                } else {
                    holder.tickSymbol.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Outside selection mode a tap opens ShareActivity with the whole list and the tapped
         * position, expecting a result under PERMISSION_REQUEST_CODE; inside it, the tap toggles
         * the item's selection.
         */
        private void onItemClick(int pos, GifViewHolder holder, View view) {
            try {
                if (!selectionMode) {
                    try {
                        // Falls back to getActivity when onAttach did not store an Activity.
                        if (activity == null)
                            activity = getActivity();

                        if (activity != null && isAdded()) {
                            Intent intent = new Intent(activity, ShareActivity.class);

                            Bundle bundle = new Bundle();
                            // The whole list is passed as parcelables, so ShareActivity can page
                            // through it from the tapped position.
                            bundle.putParcelableArrayList("media_list", mediaList);
                            intent.putExtras(bundle);
                            intent.putExtra("imagePosition", pos);
                            intent.putExtra("isFrom", true);
                            intent.putExtra("isGif", true);
                            intent.putExtra("shareUri", mediaList.get(pos).getUri());
                            startActivityForResult(intent, PERMISSION_REQUEST_CODE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (selectedList.contains(mediaList.get(pos))) {
                        selectedList.remove(mediaList.get(pos));
                        ((CreationsActivity) activity).deleteCountView.setText(String.valueOf(selectedList.size()));
                        // The description counts from one, so position 0 is announced as "1 image
                        // unselected from deletion."
                        holder.card.setContentDescription(pos + 1 + " image unselected from deletion.");
                    } else {
                        selectedList.add(mediaList.get(pos));
                        ((CreationsActivity) activity).deleteCountView.setText(String.valueOf(selectedList.size()));
                        holder.card.setContentDescription(pos + 1 + " image selected for delete.");
                    }
                    // Rebinding the row updates its tick from selectedList.
                    notifyItemChanged(pos);
                    // Deselecting the last item ends selection mode and restores the host's
                    // header.
                    if (selectedList.size() == 0) {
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

        /**
         * Toggles selection like a tap in selection mode, but adding to an empty selection also
         * enters selection mode; returning true consumes the long press so no tap follows it.
         */
        private boolean onItemLongClick(int pos, GifViewHolder holder, View view) {
            try {
                if (selectedList.contains(mediaList.get(pos))) {
                    selectedList.remove(mediaList.get(pos));
                    ((CreationsActivity) activity).deleteCountView.setText(String.valueOf(selectedList.size()));
                    holder.card.setContentDescription(pos + 1 + " image unselected from deletion.");

                    if (selectedList.size() == 0) {
                        selectionMode = false;
                        ((CreationsActivity) activity).viewPager.setPagingEnabled(true);
                        ((CreationsActivity) activity).enableTabs();
                        ((CreationsActivity) activity).deleteButton.setVisibility(View.GONE);
                        ((CreationsActivity) activity).titleView.setVisibility(View.VISIBLE);
                        ((CreationsActivity) activity).deleteCountView.setVisibility(View.GONE);
                        ((CreationsActivity) activity).cancelButton.setVisibility(View.GONE);
                    }
                } else {
                    // The host's header switches to delete mode before the first item is added, so
                    // the count then shows 1.
                    if (selectedList.size() == 0) {
                        selectionMode = true;
                        ((CreationsActivity) activity).viewPager.setPagingEnabled(false);
                        ((CreationsActivity) activity).disableTabs();
                        ((CreationsActivity) activity).deleteButton.setVisibility(View.VISIBLE);
                        ((CreationsActivity) activity).titleView.setVisibility(View.GONE);
                        ((CreationsActivity) activity).deleteCountView.setVisibility(View.VISIBLE);
                        ((CreationsActivity) activity).cancelButton.setVisibility(View.VISIBLE);
                    }
                    // A long press on any unselected item adds it, whether or not selection mode
                    // was already on.
                    selectedList.add(mediaList.get(pos));
                    ((CreationsActivity) activity).deleteCountView.setText(String.valueOf(selectedList.size()));
                    holder.card.setContentDescription(pos + 1 + " image selected for delete.");
                }

                notifyItemChanged(pos);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }

        @Override
        public GifViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each cell is inflated from image_adapter_gif without attaching it to the parent; the
            // RecyclerView adds it itself.
            View view = LayoutInflater.from(GifCreationsFragment.this.getContext())
                    .inflate(R.layout.image_adapter_gif, parent, false);

            return new GifViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // The count follows mediaList directly, so it changes as soon as an entry is removed.
            return mediaList.size();
        }

        /**
         * Converts dp to pixels as dp × densityDpi / 160, truncated: at 480 dpi, 8 dp gives 24
         * pixels; at 420 dpi, 8 dp gives 21.
         */
        private int dpToPx(float dp, Context context) {
            float densityDpi = context.getResources().getDisplayMetrics().densityDpi;
            float px = dp * (densityDpi / DisplayMetrics.DENSITY_DEFAULT);

            return (int) px;
        }

        /**
         * Holds one grid cell's views and sizes its card to fit inside the half-width square cell.
         */
        class GifViewHolder extends RecyclerView.ViewHolder {
            public RelativeLayout rootLayout;
            public CardView card;
            public ImageView gifImage;
            public FrameLayout tickSymbol;

            GifViewHolder(View itemView) {
                super(itemView);

                //Initializing the views of image Layout
                rootLayout = (RelativeLayout) itemView.findViewById(R.id.root_layout);
                tickSymbol = (FrameLayout) itemView.findViewById(R.id.tick_symbol);
                card = (CardView) itemView.findViewById(R.id.card);
                gifImage = (ImageView) itemView.findViewById(R.id.gif);

                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                // On a 1080-pixel-wide screen at 480 dpi: 540 − 24 = 516 pixels wide.
                int imageWidth = (displayMetrics.widthPixels / 2) - dpToPx(8, getContext().getApplicationContext());
                int bottomPadding = dpToPx(6, getContext().getApplicationContext());
                // Continuing that example, the height is 516 − 18 = 498 pixels, so the card is
                // slightly shorter than it is wide.
                int imageHeight = imageWidth - bottomPadding;

                // The card's parent must be a RelativeLayout, or this cast throws while the holder
                // is built.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) card.getLayoutParams();
                params.width = imageWidth;
                params.height = imageHeight;
                // A 3 dp top margin, 9 pixels at 480 dpi, so 9 + 498 still fits within the
                // 540-pixel cell.
                int topPadding = dpToPx(3, getContext().getApplicationContext());
                params.setMargins(0, topPadding, 0, 0);
                card.setLayoutParams(params);
            }
        }
    }
}
