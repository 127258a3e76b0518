/*
 * Lists the user's saved JPEG and PNG images from two MediaStore buckets in a two-column grid, and
 * lets the user long-press images to pick them for deletion. onCreateView builds the grid. It
 * either restores mediaList and selectedList from MediaListHolder or runs queryImages on an IO
 * thread through loadImages, and then builds the reusable delete dialog. CreationsActivity calls
 * handleBack and onDeleteClicked. The fragment in turn shows or hides that activity's pager
 * paging, tabs, title, count and cancel views whenever selectionMode changes. A deletion finishes
 * either at once in the dialog's yes handler or later in onActivityResult, under request 40046,
 * 40047 or, for deletions made in ShareActivity, 12345.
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
import com.ralrodor.newyear.fireworks.FileScanner;
import com.ralrodor.newyear.fireworks.MediaListHolder;
import com.ralrodor.newyear.fireworks.MediaSaver;
import com.ralrodor.newyear.fireworks.R;
import com.ralrodor.newyear.fireworks.activities.CreationsActivity;
import com.ralrodor.newyear.fireworks.activities.ShareActivity;
import com.ralrodor.newyear.fireworks.application.EditPhotosVideosApplication;
import com.ralrodor.newyear.fireworks.media.Media;

import app.mainthread.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

/**
 * Registered as the host activity's back and delete listener in onViewCreated. Both callbacks work
 * on the same selectionMode and selectedList that the adapter's click handlers update.
 */
public class CreationsFragment extends Fragment implements CreationsActivity.ImagesBackListener, CreationsActivity.ImagesDeleteListener{

    /**
     * Rows shown by the grid, in adapter order. Each removal here is followed by notifyItemRemoved
     * at the same index, so adapter positions stay aligned with this list.
     */
    private final ArrayList<Media> mediaList = new ArrayList<>();
    /**
     * Images picked for deletion. Entries are taken from mediaList by the click handlers, and the
     * delete paths find them again with mediaList.indexOf.
     */
    private final ArrayList<Media> selectedList = new ArrayList<>();
    /**
     * Holds the image-loading subscription created in loadImages.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private CreationsAdapter adapter;
    /**
     * True while a selection is active. It is set by the first long press or by a restored
     * selection, and set back to false on each path that clears or empties selectedList.
     */
    private boolean selectionMode;
    private Dialog deleteDialog;
    /**
     * Host captured in onAttach. It is cast to CreationsActivity wherever the toolbar views are
     * touched, so the fragment relies on being hosted there.
     */
    private Activity activity;
    private ImageView noImageView;
    /**
     * Screen width in pixels divided by 2.08, assigned in onCreateView.
     */
    private float thumbnailSize;
    private RecyclerView recyclerView;
    private LottieAnimationView progressBar;

    /**
     * Takes no arguments. All state is built in onCreateView.
     */
    public static CreationsFragment newInstance() {
        return new CreationsFragment();
    }

    /**
     * Runs on the IO thread as the map step of loadImages. It asks MediaStore for images whose
     * bucket name equals either the folder name or that name followed by " NL", sorted newest
     * taken first, and refills mediaList with the rows whose display name ends in .jpg, .jpeg or
     * .png. Any exception is printed, and mediaList keeps whatever was added before the failure.
     */
    private String queryImages(String text) {
        final String HIDDEN_FOLDER_PATH = "Edit Photos And Videos";

        try {
            // The two values bind in order to the two ? placeholders of the selection string
            // below.
            String[] arrayOfString = {HIDDEN_FOLDER_PATH + " NL",HIDDEN_FOLDER_PATH };
            Cursor cursor = requireActivity().getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DISPLAY_NAME},
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME +"=? OR "+MediaStore.Images.Media.BUCKET_DISPLAY_NAME+"=? " , arrayOfString, "datetaken DESC");
            if (cursor != null) {
                // Cleared only once a cursor exists, so a null cursor leaves the previous contents
                // of mediaList in place.
                mediaList.clear();
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    String fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));
                    // endsWith is case-sensitive, so a name ending in .JPG or .PNG does not pass
                    // this test.
                    if (fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") || fileName.endsWith(".png")) {
                        final long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                        // Builds the item's content URI from the row id. For example, id 42 gives
                        // the external images URI with /42 appended. onBindViewHolder later parses
                        // this string for Glide.
                        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                        Media media = new Media();
                        media.setUri(uri.toString());
                        media.setDisplayName(fileName);
                        media.setId(id);
                        mediaList.add(media);
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returned unchanged so the stream still emits one item. The observer's onNext ignores it.
        return text;
    }

    /**
     * One-item source whose only job is to trigger queryImages on the scheduler that loadImages
     * picks.
     */
    private static Observable<String> createFilesSource() {

        return Observable.just("files");
    }

    /**
     * Built once from onCreateView and reused. onDeleteClicked only shows it again, so it must exist before
     * the first delete request.
     */
    private void showDeleteDialog() {

        try {

            // Each call creates a new Dialog and overwrites the field, so onDeleteClicked always
            // shows the most recently built one.
            deleteDialog = new Dialog(requireActivity());
            deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background lets only the layout's own shape show around the
            // content.
            deleteDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            deleteDialog.setContentView(R.layout.delete_conformation_dialog);

            TextView textView = deleteDialog.findViewById(R.id.text);
            ImageView cancelImageView = deleteDialog.findViewById(R.id.cancel_conformationDialog);

            textView.setText(getString(R.string.delete_selected_images));

            cancelImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // The null and isShowing checks make a tap on an already-closed dialog do
                        // nothing.
                        if (deleteDialog != null && deleteDialog.isShowing()) {
                            deleteDialog.dismiss();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            deleteDialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // The dialog is closed before any branch below runs, including the one
                        // that hands off to a system prompt.
                        if (deleteDialog != null && deleteDialog.isShowing()) {
                            deleteDialog.dismiss();
                        }

                        // The branch depends on the selection size: exactly one item, more than
                        // one, or zero. With zero, the tap only closes the dialog.
                        if (selectedList.size() == 1) {
                            try {

                                // The position is taken before the delete so the same index can be
                                // removed from mediaList and reported to the adapter.
                                int index = mediaList.indexOf(selectedList.get(0));
                                // The return value picks the branch below: null is treated as a
                                // finished delete, and anything else is launched for the user to
                                // confirm.
                                IntentSender intentSender = MediaSaver.deleteMedia(requireActivity(), selectedList.get(0));

                                // A non-null sender means the delete waits for the user. The
                                // result comes back in onActivityResult as request 40046, which retries with
                                // selectedList.get(0), so the selection must stay unchanged until
                                // then.
                                if (intentSender != null) {
                                    // The system has to ask the user before this file can be deleted
                                    try {
                                        startIntentSenderForResult(intentSender, 40046, null, 0, 0, 0, null);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }else {
                                    try {
                                        String path = mediaList.get(index).getUri();
                                        mediaList.remove(index);
                                        adapter.notifyItemRemoved(index);
                                        // Rows after the removed one move up, and their click
                                        // lambdas captured the old positions at bind time.
                                        // Rebinding from index onward refreshes them. For example,
                                        // removing index 2 from 6 items rebinds the four remaining
                                        // rows from 2 on.
                                        adapter.notifyItemRangeChanged(index, mediaList.size());
                                        selectedList.clear();
                                        Toast.makeText(requireActivity(), "Files deleted successfully.", Toast.LENGTH_SHORT).show();
                                        // The selection is dropped and the activity's toolbar
                                        // returns to browse mode. This block is repeated on every
                                        // exit path and must stay in step with onResume.
                                        selectionMode = false;
                                        ((CreationsActivity) activity).viewPager.setPagingEnabled(true);
                                        ((CreationsActivity) activity).enableTabs();
                                        ((CreationsActivity) activity).deleteButton.setVisibility(View.GONE);
                                        ((CreationsActivity) activity).titleView.setVisibility(View.VISIBLE);
                                        ((CreationsActivity) activity).deleteCountView.setVisibility(View.GONE);
                                        ((CreationsActivity) activity).cancelButton.setVisibility(View.GONE);

                                        // When nothing is left, the placeholder image replaces the
                                        // empty grid.
                                        if (mediaList.size() == 0) {
                                            noImageView.setVisibility(View.VISIBLE);
                                        }

                                        // FileScanner is constructed with the removed item's URI
                                        // string, and the instance is not kept.
                                        new FileScanner(activity.getApplicationContext(), path);

                                    }catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (selectedList.size() > 1) {

                            // Above 29 the whole selection goes into one request for the user's
                            // approval. The list is only updated in onActivityResult on request 40047.
                            if (MediaSaver.isAndroidVersionAbove(29)) {
                                // One sender covers the whole selection. A null result launches
                                // nothing and leaves the selection and selection mode as they
                                // were.
                                IntentSender intentSender = MediaSaver.deleteMediaBatch(requireActivity(), selectedList);

                                if (intentSender != null) {
                                    try {
                                        startIntentSenderForResult(intentSender, 40047, null, 0, 0, 0, null);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            } else {

                                // On this path each image is deleted in turn. Items whose call
                                // returns a sender are not removed from mediaList; only null
                                // results are.
                                for (int i = 0; i < selectedList.size(); i++) {
                                    // The index is looked up again on each pass because earlier
                                    // removals shift later items. For example, after index 1 is
                                    // removed, the item that was at 3 is now at 2.
                                    int index = mediaList.indexOf(selectedList.get(i));
                                    IntentSender intentSender = MediaSaver.deleteMedia(requireActivity(), selectedList.get(i));

                                    if( intentSender == null) {
                                        String path = mediaList.get(index).getUri();
                                        mediaList.remove(index);
                                        adapter.notifyItemRemoved(index);
                                        adapter.notifyItemRangeChanged(index, mediaList.size());

                                        new FileScanner(activity.getApplicationContext(), path);
                                    }
                                }

                                // The selection is cleared even for items that stayed in
                                // mediaList, and the toast text is the same whatever number was
                                // removed.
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

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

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
     * Runs queryImages on Schedulers.io() and delivers the completion on the main thread. The
     * subscription is added to disposables.
     */
    private void loadImages() {

        try {

            // The progress bar is shown in onStart and hidden in onComplete. The adapter is attached only after
            // the query has filled mediaList.
            disposables.add(

                    createFilesSource()
                            .map(this::queryImages)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(new DisposableObserver<String>() {
                                @Override
                                public void onNext(String s) {

                                }

                                // queryImages catches its own exceptions, so the map step
                                // completes normally even when the query fails.
                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                protected void onStart() {
                                    super.onStart();
                                    progressBar.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onComplete() {

                                    try {

                                        progressBar.setVisibility(View.GONE);

                                        // A non-empty list hides the placeholder and attaches the
                                        // adapter. An empty list shows the placeholder and leaves
                                        // the grid with no adapter.
                                        if (mediaList.size() > 0) {
                                            noImageView.setVisibility(View.GONE);

                                            // From Q on, the newest-first query order is reversed,
                                            // so the grid starts from the oldest image. For
                                            // example, rows returned as [C, B, A] become [A, B,
                                            // C].
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                                Collections.reverse(mediaList);
                                            }

                                            // The adapter is attached only now, after mediaList is
                                            // filled, so the first layout reads the final list.
                                            // getItemCount reads mediaList directly.
                                            recyclerView.setAdapter(adapter);
                                        } else {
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
     * Reapplies the toolbar state for the current selectionMode each time the fragment resumes,
     * such as after ShareActivity or a system delete prompt closes. In selection mode it also
     * shows the count as selectedList.size().
     */
    @Override
    public void onResume() {
        super.onResume();

        try {

            if(selectionMode) {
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

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the live list objects into the MediaListHolder singleton: the selection goes through
     * setPhotos and the full list through setGifs. onCreateView reads them back with the matching
     * getters when a saved state exists. Nothing is written into the Bundle itself.
     */
    @Override
    public void onSaveInstanceState(Bundle instate) {
        super.onSaveInstanceState(instate);

        try {
            MediaListHolder.getInstance().setPhotos(selectedList);
            MediaListHolder.getInstance().setGifs(mediaList);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers this fragment with the host activity for back presses and delete-button events.
     * Both registrations use requireActivity, so they need an attached host.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((CreationsActivity)requireActivity()).setImagesBackListener(this);
        ((CreationsActivity)requireActivity()).setImagesDeleteListener(this);
    }

    /**
     * Returns false after leaving selection mode, which means the press was used here. Returns
     * true when no selection is active, which leaves the press to the caller.
     */
    @Override
    public boolean handleBack() {

        if(selectionMode) {
            try {
                // notifyItemChanged only schedules a rebind, and the rebind runs after the clear
                // below. onBindViewHolder then sees an empty selection and hides each tick.
                for(Media media : selectedList) {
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
            }catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        return true;
    }

    /**
     * With true, drops the selection the same way handleBack does, with no files deleted. With
     * false, shows the confirmation dialog if it has been built and is not already open.
     */
    @Override
    public void onDeleteClicked(boolean deleteSelected) {

        try {

            if(deleteSelected) {

                for(Media media : selectedList) {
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

                // A null dialog means showDeleteDialog has not completed, and the request is
                // dropped.
                if( deleteDialog != null && !deleteDialog.isShowing()) {
                    deleteDialog.show();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles three kinds of result: 12345 for deletions made in ShareActivity, 40046 for one
     * confirmed delete, and 40047 for a confirmed batch. Any other code, or a result that is not
     * RESULT_OK such as a cancel, leaves both lists and selectionMode untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 12345 && resultCode == Activity.RESULT_OK) {

            try {
                // ShareActivity returns the Media items it removed. They are matched below by id
                // rather than with indexOf.
                ArrayList<Media> deletedList = data.getParcelableArrayListExtra("deleted_list");

                if( deletedList != null && deletedList.size() > 0) {

                    for(int i=0; i< deletedList.size(); i++) {
                        long id  = deletedList.get(i).getId();
                        int index = -1;
                        // Linear search for the first row with the same id. An id that is not
                        // present leaves index at -1, and that item is skipped.
                        for(int j=0; j<mediaList.size(); j++) {
                            if( mediaList.get(j).getId() == id ) {
                                index = j;
                                break;
                            }
                        }

                        if( index > -1 ) {
                            mediaList.remove(index);
                            adapter.notifyItemRemoved(index);
                            adapter.notifyItemRangeChanged(index, mediaList.size());
                        }
                    }

                    // Checked once after the whole batch, so the placeholder appears only when the
                    // list ends empty.
                    if (mediaList.size() == 0) {
                        noImageView.setVisibility(View.VISIBLE);
                    }

                    deletedList.clear();

                }

            }catch (Exception e) {
                e.printStackTrace();
            }
        } else if( requestCode == 40046 && resultCode == Activity.RESULT_OK) {
            try {

                // The user allowed the deletion, so try it again
                IntentSender intentSender = MediaSaver.deleteMedia(requireActivity(), selectedList.get(0));
                // Only a null result removes the row and ends selection mode. Any other result
                // leaves the list and selection as they were.
                if( intentSender == null) {
                    try {
                        int index = mediaList.indexOf(selectedList.get(0));
                        mediaList.remove(index);
                        adapter.notifyItemRemoved(index);
                        adapter.notifyItemRangeChanged(index, mediaList.size());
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

                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if( requestCode == 40047 && resultCode == Activity.RESULT_OK) {
            try {

                // Each approved item is removed one by one. indexOf runs again per item because
                // earlier removals shift later positions.
                for (int i = 0; i < selectedList.size(); i++) {
                    int index = mediaList.indexOf(selectedList.get(i));
                    mediaList.remove(index);
                    adapter.notifyItemRemoved(index);
                    adapter.notifyItemRangeChanged(index, mediaList.size());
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
                    noImageView.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the host only when the context is an Activity. Otherwise the field keeps its old
     * value, and onItemClick falls back to getActivity().
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if(context instanceof Activity) {
            activity = (Activity)context;
        }
    }

    /**
     * Inflates the grid, fills it from the saved lists or a fresh query, and then builds the
     * delete dialog. Everything after inflation runs in one try block, so an exception skips the
     * remaining steps, including the dialog, and the view is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_creation_images, container, false);

        try {

            noImageView = view.findViewById(R.id.noImage);
            noImageView.setImageResource(R.drawable.no_creations);
            noImageView.setVisibility(View.GONE);
            progressBar = view.findViewById(R.id.creations_progress_bar);

            ((CreationsActivity)activity).deleteButton.setVisibility(View.GONE);

            float scalingDimens = getResources().getDisplayMetrics().widthPixels;
            // For example, a 1080 px wide screen gives 1080 / 2.08, about 519.2 px.
            thumbnailSize = scalingDimens / 2.08f;

            recyclerView  = view.findViewById(R.id.grid_view);
            // Tells RecyclerView that adapter changes do not change its own size, so it can skip
            // some relayouts when items are added or removed.
            recyclerView.setHasFixedSize(true);
            // Two vertical columns, matching the roughly half-width cells that ImageViewHolder
            // sizes.
            StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            SimpleItemAnimator animator = (SimpleItemAnimator)recyclerView.getItemAnimator();
            // Change animations are turned off, so the notifyItemChanged call after each tick
            // toggle redraws the cell in place instead of cross-fading it.
            Objects.requireNonNull(animator).setSupportsChangeAnimations(false);
            recyclerView.setLayoutManager(mLayoutManager);

            adapter = new CreationsAdapter();

            // When a saved state exists, the lists come from MediaListHolder, and the query runs
            // only if the holder has no images. A non-empty saved selection puts the fragment back
            // into selection mode.
            if( savedInstanceState != null) {

                ArrayList<Media> selectedPhotos = MediaListHolder.getInstance().getPhotos();
                ArrayList<Media> imagesList = MediaListHolder.getInstance().getGifs();

                // The holder's lists are copied into this fragment's own final lists with addAll.
                if( imagesList != null && imagesList.size() > 0 ) {
                    mediaList.addAll(imagesList);

                    if( selectedPhotos != null && selectedPhotos.size() > 0 ) {
                        selectedList.addAll(selectedPhotos);
                        // A restored selection also needs the toolbar state. onResume reapplies
                        // the full selection-mode set, including the count.
                        selectionMode = true;
                        ((CreationsActivity) activity).viewPager.setPagingEnabled(false);
                        ((CreationsActivity) activity).disableTabs();
                        ((CreationsActivity) activity).deleteButton.setVisibility(View.VISIBLE);
                    }

                    // A restored list is attached directly, with no query and no progress bar.
                    recyclerView.setAdapter(adapter);
                    noImageView.setVisibility(View.GONE);

                } else {
                    // The holder has no images, so the grid is rebuilt from MediaStore as on a
                    // first launch.
                    loadImages();
                }

            } else {
                loadImages();
            }

            // Runs on every view creation, independent of whether the grid was restored or
            // queried.
            EditPhotosVideosApplication.getInstance().getAdsManager().preloadAds();
            // Must run on every view creation, because onDeleteClicked only shows an existing
            // dialog.
            showDeleteDialog();

        }catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Binds rows of mediaList by position and reads selectionMode and selectedList from the
     * fragment. It keeps no list of its own.
     */
    private class CreationsAdapter extends RecyclerView.Adapter<CreationsAdapter.ImageViewHolder> {

        @Override
        public void onBindViewHolder(ImageViewHolder imageViewHolder, @SuppressLint("RecyclerView") final int position) {
            try {
                // Glide.with(requireActivity()) ties the image request to the host activity's
                // lifecycle.
                Glide.with(requireActivity()).load(Uri.parse(mediaList.get(position).getUri())).into(imageViewHolder.imageView);

                // Both lambdas capture the position at bind time. The range notifications after
                // each removal rebind the shifted rows so the captured values match mediaList
                // again.
                imageViewHolder.card.setOnClickListener(view -> onItemClick(position, imageViewHolder, view));

                imageViewHolder.card.setOnLongClickListener(view -> onItemLongClick(position, imageViewHolder, view));

                // The tick shows selection state on rebind. onItemClick and onItemLongClick call
                // notifyItemChanged(position) after every toggle.
                if( selectedList.contains(mediaList.get(position))) {
                    imageViewHolder.tickSymbol.setVisibility(View.VISIBLE);
                } else {
                    imageViewHolder.tickSymbol.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Outside selection mode a tap opens the image. Inside it, a tap toggles the image's
         * selection, and removing the last pick also leaves selection mode.
         */
        private void onItemClick(int position, ImageViewHolder imageViewHolder, View view) {
            try {

                // Outside selection mode a tap opens ShareActivity with the full list and the
                // tapped position. Deletions made there return in onActivityResult under 12345.
                if( !selectionMode ) {
                    try {

                        // activity is normally set in onAttach. getActivity() is the fallback when it is still
                        // null here.
                        if(activity == null) {
                            activity =  getActivity();
                        }

                        // isAdded keeps the launch from running while the fragment is detached,
                        // where Fragment.startActivityForResult throws.
                        if( activity != null && isAdded()) {
                            Intent intent = new Intent(activity, ShareActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelableArrayList("media_list",mediaList);
                            intent.putExtras(bundle);
                            // ShareActivity receives both the full list and this position, so it
                            // can start on the tapped image.
                            intent.putExtra("imagePosition", position);
                            intent.putExtra("isFrom", true);
                            intent.putExtra("isGif", false);
                            intent.putExtra("shareUri", mediaList.get(position).getUri());
                            startActivityForResult(intent, 12345);
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Toggles the tapped item and updates the count shown by the activity after
                    // each change.
                    if( selectedList.contains(mediaList.get(position))) {
                        selectedList.remove(mediaList.get(position));
                        ((CreationsActivity) activity).deleteCountView.setText(String.valueOf(selectedList.size()));
                        // Accessibility text counts from 1, so position 0 is read as image 1.
                        imageViewHolder.card.setContentDescription((position+1)+" image unselected from deletion.");
                    } else {
                        selectedList.add(mediaList.get(position));
                        ((CreationsActivity) activity).deleteCountView.setText(String.valueOf(selectedList.size()));
                        imageViewHolder.card.setContentDescription((position+1)+" image selected for delete.");
                    }

                    // Rebinding this cell shows or hides its tick from the updated selectedList.
                    notifyItemChanged(position);

                    // Unselecting the last item by tap returns the toolbar to browse mode, as the
                    // other exit paths do.
                    if(  selectedList.size() == 0 ) {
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
         * Toggles the pressed item like a tap in selection mode, and also enters selection mode
         * when it picks the first item. Returning true consumes the long press so the click
         * listener does not also fire.
         */
        private boolean onItemLongClick(int position, ImageViewHolder imageViewHolder, View view) {

            try {
                if( selectedList.contains(mediaList.get(position))) {
                    selectedList.remove(mediaList.get(position));
                    ((CreationsActivity) activity).deleteCountView.setText(String.valueOf(selectedList.size()));
                    imageViewHolder.card.setContentDescription((position+1)+" image unselected from deletion.");

                    if(  selectedList.size() == 0 ) {
                        selectionMode = false;
                        ((CreationsActivity) activity).viewPager.setPagingEnabled(true);
                        ((CreationsActivity) activity).enableTabs();
                        ((CreationsActivity) activity).deleteButton.setVisibility(View.GONE);
                        ((CreationsActivity) activity).titleView.setVisibility(View.VISIBLE);
                        ((CreationsActivity) activity).deleteCountView.setVisibility(View.GONE);
                        ((CreationsActivity) activity).cancelButton.setVisibility(View.GONE);
                    }
                } else {
                    // The toolbar switches to selection mode before the first item is added. The
                    // count set just after then reads 1.
                    if( selectedList.size() == 0 ) {
                        selectionMode = true;
                        ((CreationsActivity) activity).viewPager.setPagingEnabled(false);
                        ((CreationsActivity) activity).disableTabs();
                        ((CreationsActivity) activity).deleteButton.setVisibility(View.VISIBLE);
                        ((CreationsActivity) activity).titleView.setVisibility(View.GONE);
                        ((CreationsActivity) activity).deleteCountView.setVisibility(View.VISIBLE);
                        ((CreationsActivity) activity).cancelButton.setVisibility(View.VISIBLE);
                    }
                    selectedList.add(mediaList.get(position));
                    ((CreationsActivity) activity).deleteCountView.setText(String.valueOf(selectedList.size()));
                    imageViewHolder.card.setContentDescription((position+1)+" image selected for delete.");
                }

                notifyItemChanged(position);
            }catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }

        /**
         * Converts dp to pixels with densityDpi / 160 and truncates. For example, 8 dp at 420 dpi
         * is 8 × 2.625 = 21.0, which gives 21 px.
         */
        private int dpToPx(float dp, Context context){
            float px = dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
            return (int)px;
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the fragment's context. The card is sized in the holder constructor,
            // so rebinding never resizes it.
            View v = LayoutInflater.from(getContext()).inflate(R.layout.image_adapter_creations, parent, false);

            return new ImageViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return mediaList.size();
        }

        /**
         * Holds one cell's card, image and tick overlay, and sizes the card once from the screen
         * width when it is created.
         */
        class ImageViewHolder extends RecyclerView.ViewHolder {
            public FrameLayout tickSymbol;
            public CardView card;
            public ImageView imageView;

            ImageViewHolder(@NonNull View view) {
                super(view);

                RelativeLayout layout = view.findViewById(R.id.root_layout);
                tickSymbol = view.findViewById(R.id.tick_symbol);
                card = view.findViewById(R.id.card);
                imageView = view.findViewById(R.id.creation_imageView);

                DisplayMetrics dm = getResources().getDisplayMetrics();

                // The card is half the screen width minus 8 dp, and its height is 6 dp less than
                // its width. For example, on a 1080 px screen at 420 dpi: 540 − 21 = 519 px wide,
                // and 519 − 15 = 504 px tall, since 6 dp is 15.75, truncated to 15.
                int myWidth = dm.widthPixels / 2 - dpToPx(8f, getContext().getApplicationContext());
                int height = myWidth - dpToPx(6f, getContext().getApplicationContext());

                // The cast requires the card's parent in image_adapter_creations to be a
                // RelativeLayout.
                RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) card.getLayoutParams();
                relativeParams.width = myWidth;
                relativeParams.height = height;
                // Adds a 3 dp top margin to separate rows, for example 7 px at 420 dpi after 7.875
                // is truncated.
                relativeParams.setMargins(0, dpToPx(3f, getContext().getApplicationContext()), 0, 0);
                card.setLayoutParams(relativeParams);
            }
        }
    }
}
