/*
 * Multi-image picker over the device MediaStore. A background task groups every image row into
 * albums, picks a default album and loads its paths; the UI thread then binds an album list, a
 * two-column staggered photo grid and a horizontal strip of chosen images. Tapping a grid
 * thumbnail acts by mode: a preset layout adds up to the layout's count, frames mode returns or
 * forwards one path, collage mode decodes the image into the CollageSettings slot given by
 * targetType and finishes, and otherwise the path joins the strip. Tapping an album reruns the
 * path query for its bucket and rebuilds the grid adapter; imagePaths, selectedAdapter and
 * thumbsDirty are the state these steps share. Tapping the photo counter hands off to
 * AnimatedClickListener, which reads selectedAdapter, layoutType and the mode flags from this
 * object.
 */
package com.ralrodor.newyear.fireworks.custom_galry_multiple;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ralrodor.newyear.fireworks.KprogressHUD.KProgressHUD;
import com.ralrodor.newyear.fireworks.R;
import com.ralrodor.newyear.fireworks.TaskRunner;
import com.ralrodor.newyear.fireworks.collage.CollageSettings;
import com.ralrodor.newyear.fireworks.hlistview.widget.HListView;
import com.ralrodor.newyear.fireworks.photoframes.FramesSelectedActivity;

import java.util.ArrayList;
import java.util.HashSet;

public class MultiSelectGallery implements View.OnClickListener {
    private final HListView selectedList;
    /**
     * Cursor over all external images, newest taken first. It is opened in the constructor and
     * walked only by the album task.
     */
    private final Cursor imageCursor;
    /**
     * Created only in the album task's onPostExecute, so it is null until that task has finished.
     * The grid click handler and AnimationEndListener both read it.
     */
    SelectedAdapter selectedAdapter;
    private final boolean collageMode;
    private final boolean framesMode;
    private final int targetType;
    private AlbumAdapter albumAdapter;
    private final int thumbWidth;
    private boolean clickEnabled;
    /**
     * Paths of the album currently shown in the grid. queryImagesInBucket replaces the list
     * instead of clearing it, so the grid adapter must be rebuilt from the new list. It stays null
     * when no default album was found.
     */
    private ArrayList<String> imagePaths;
    private DisplayImageOptions displayOptions;
    LinearLayout rootLayout;
    private ListView albumList;
    private TextView emptyText;
    /**
     * Album index chosen by pickDefaultAlbum, or -1 when none was chosen.
     */
    private int selectedIndex;
    /**
     * Non-null while the album task is running; loadAlbums starts a task only when this is null.
     */
    private TaskRunner.TaskCallback<Boolean> loadAlbumsTask;
    private ArrayList<AlbumItem> albums;
    /**
     * Album display names already turned into AlbumItems, used to keep one entry per name.
     */
    private HashSet<String> seenBuckets;
    private TaskRunner.TaskCallback<Boolean> loadImagesTask;
    private PhotoGridAdapter photoAdapter;
    private RecyclerView photoGrid;
    private int maxSelection;
    private ImageLoader imageLoader;
    /**
     * When false, AlbumAdapter.getView leaves a recycled row's cover image as it was. It is set
     * true on new rows and on scroll state changes, and false after an album tap.
     */
    private boolean thumbsDirty;
    private final int rowHeight;
GalleryActivity activity;
    /**
     * When true, the selection is checked against layoutType's fixed image count and goes on to
     * the collage screen.
     */
    final boolean hasPresetLayout;
    final String layoutType;
    /**
     * Text that AnimationEndListener shows when the selected count does not match layoutType;
     * empty means nothing to show.
     */
    String errorMessage;
    /**
     * In frames mode, the tapped path is returned to the caller instead of opening
     * FramesSelectedActivity.
     */
    private final boolean returnUriOnly;
    int framePosition;
    /**
     * Outside preset mode, the selected paths are handed back to the caller as a result rather
     * than starting the next screen.
     */
    final boolean returnResult;

    MultiSelectGallery(Context context, LinearLayout root, HListView selectedLinear, RelativeLayout relative, int max_pics, TextView textView, int thumbSize, int rowHeight, boolean hasPresetLayout, String layoutType, int framePosition, boolean returnResult, boolean collageMode, int targetType, boolean framesMode, boolean returnUri) {
        this.returnResult = returnResult;
        this.targetType = targetType;
        this.collageMode = collageMode;
        this.framesMode = framesMode;
        this.thumbsDirty = true;
        this.maxSelection = max_pics;
        this.rootLayout = root;
        this.rowHeight = rowHeight;
        this.hasPresetLayout = hasPresetLayout;
        this.layoutType = layoutType;
        this.returnUriOnly = returnUri;
        this.framePosition = framePosition;

        // The context must be a GalleryActivity; any other context fails this cast.
        this.activity = (GalleryActivity) context;

        this.imageLoader = ImageLoader.getInstance();
        this.albumList = root.findViewById(R.id.listViewImage);
        this.emptyText = root.findViewById(R.id.textview_no_gallery_image);

        // Used for the album covers and the strip images, which are cached both in memory and on
        // disk.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        selectedList = selectedLinear.findViewById(R.id.hListView1);

        selectedList.setHeaderDividersEnabled(true);

        selectedList.setFooterDividersEnabled(true);

        // Gives the selected strip a fixed height of rowHeight, placed below the done view.
        RelativeLayout.LayoutParams vParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                rowHeight);
        vParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        vParams.addRule(RelativeLayout.BELOW, R.id.done);

        selectedList.setLayoutParams(vParams);


        this.photoGrid = root.findViewById(R.id.gridGallery);
        // Half the thumb size, because the grid has two columns; for a thumbSize of 1080, each
        // thumbnail is 540 pixels wide.
        this.thumbWidth = thumbSize / 2;

        final LinearLayout done = selectedLinear.findViewById(R.id.linearBottom);

        TextView tvCounter = relative.findViewById(R.id.textview_photo_counter);

        KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_DETERMINATE)
                .setLabel("Loading...")
                .setBackgroundColor(ContextCompat.getColor(activity, R.color.background))
                .setAnimationSpeed(2)
                .setDimAmount(0.8f);

        clickEnabled = true;

        albums = new ArrayList<AlbumItem>();
        // Reads only the path, id, bucket name and bucket id, newest taken first. The first row
        // seen for an album name is therefore its newest photo and becomes its cover.
        imageCursor = root.getContext().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Images.ImageColumns.DATA,
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.ImageColumns.BUCKET_ID},
                null, null, "datetaken DESC ");
        seenBuckets = new HashSet<>();

        // Runs off the UI thread; the adapters are set only when the task posts back.
        loadAlbums();


        Animation animation = AnimationUtils.loadAnimation(root.getContext(), R.anim.btn_bounce);

        // The counter view acts as the done button: its click runs the bounce animation, then the
        // selection checks in AnimationEndListener.
        tvCounter.setOnClickListener(new AnimatedClickListener(this, animation, max_pics));

    }

    public void onClick(View view) {

    }

    /**
     * One album entry: display name, cover image path, bucket id used for queries, and whether it
     * is highlighted in the list.
     */
    public class AlbumItem {
        private String albumName;
        private String coverPath;
        String bucketId;
        private boolean selected;

        String getAlbumName() {
            return albumName;
        }

        public boolean isSelected() {
            return selected;
        }

        void setAlbumName(String str) {
            this.albumName = str;
        }

        void setCoverPath(String str) {
            this.coverPath = str;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * Backs the album ListView from the shared albums list, drawing the selected album with the
     * accent colours.
     */
    public class AlbumAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        ArrayList<AlbumItem> albums;

        AlbumAdapter(Context cont, ArrayList<AlbumItem> a) {
            this.context = cont;
            this.inflater = LayoutInflater.from(cont);
            this.albums = new ArrayList<AlbumItem>();
            this.albums = a;
        }

        public AlbumItem getItem(int i) {
            return this.albums.get(i);
        }

        public long getItemId(int i) {
            return (long) i;
        }

        public int getCount() {
            return this.albums.size();
        }

        public View getView(int i, View view, ViewGroup viewGroup) {
            View inflate;
            // A freshly inflated row has no image yet, so thumbsDirty is forced true to make sure
            // its cover gets loaded.
            if (view == null) {
                inflate = this.inflater.inflate(R.layout.grid_collage_row_album_item, null);
                thumbsDirty = true;
            } else {
                inflate = view;
            }
            ImageView imageView = inflate.findViewById(R.id.imageView1);
            TextView textView = inflate.findViewById(R.id.albumName);
            CardView cardView = inflate.findViewById(R.id.card);
            // Selected albums get the bgcolor card background with white text; all others get
            // white with black text.
            if (this.albums.get(i).isSelected()) {
                cardView.setBackgroundColor(this.context.getResources().getColor(R.color.bgcolor));
                textView.setTextColor(this.context.getResources().getColor(R.color.White));
            } else {
                cardView.setBackgroundColor(this.context.getResources().getColor(R.color.White));
                textView.setTextColor(this.context.getResources().getColor(R.color.black));
            }
            // Cover loads are skipped while thumbsDirty is false, so right after an album tap,
            // recycled rows keep the images they had.
            if (thumbsDirty) {
                imageLoader.init(ImageLoaderConfiguration.createDefault(this.context));
                imageLoader.displayImage("file://" + this.albums.get(i).coverPath, imageView, displayOptions, new AlbumImageListener());
            }
            textView.setText(this.albums.get(i).albumName);
            return inflate;
        }

        class AlbumImageListener extends SimpleImageLoadingListener {
            public void onLoadingComplete(String str, View ignoredView, Bitmap bitmap) {
                super.onLoadingComplete(str, ignoredView, bitmap);
            }
        }
    }

    /**
     * Goes through SelectedAdapter.addPath, which enforces maxSelection.
     */
    private void addSelectedImage(String imagePath) {
        selectedAdapter.addPath(imagePath);
    }

    /**
     * Reloads the grid for one bucket id. A call made while an earlier load is still running is
     * dropped, because loadImagesTask is cleared only in onPostExecute.
     */
    private void loadAlbumImages(final String album) {
        if (loadImagesTask == null) {

            loadImagesTask = new TaskRunner.TaskCallback<Boolean>() {
                public void onPreExecute() {
                    super.onPreExecute();
                }

                public Boolean doInBackground() {
                    // Runs on the background thread and replaces imagePaths before onPostExecute
                    // builds the adapter from it.
                    queryImagesInBucket(album);
                    return true;
                }

                public void onPostExecute(Boolean bool) {
                    try {
                        emptyText.setVisibility(View.GONE);
                        photoGrid.setVisibility(View.VISIBLE);
                        // A new layout manager and adapter are made on each load, because
                        // imagePaths now points to a new list.
                        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                        photoGrid.setLayoutManager(layoutManager);
                        photoAdapter = new PhotoGridAdapter(rootLayout.getContext(), imagePaths);
                        photoGrid.setAdapter(photoAdapter);
                        loadImagesTask = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            TaskRunner.execute(loadImagesTask);
        }
    }

    /**
     * Backs the horizontal strip of chosen paths. Its list, in selection order, is what
     * AnimationEndListener sends on to the next screen.
     */
    public class SelectedAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        ArrayList<String> selectedPaths;

        SelectedAdapter(Context cont, ArrayList<String> paths) {
            this.context = cont;
            this.inflater = LayoutInflater.from(cont);
            this.selectedPaths = new ArrayList<String>();
            this.selectedPaths = paths;
        }

        public String getItem(int i) {
            return selectedPaths.get(i);
        }

        public long getItemId(int i) {
            return (long) i;
        }

        /**
         * Appends only while fewer than maxSelection paths are held. For example, with
         * maxSelection 20, the 21st add shows the limit toast and changes nothing. The same path
         * can be added more than once.
         */
        private void addPath(String newPath) {
            if (selectedPaths.size() < maxSelection) {
                selectedPaths.add(newPath);
                notifyDataSetChanged();
            } else {
                Toast.makeText(context, "Maximum " + maxSelection + " photos can be selected.", Toast.LENGTH_SHORT).show();
            }
        }

        public int getCount() {
            return selectedPaths.size();
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                v = inflater.inflate(R.layout.grid_collage_test_item_1, null);
            }
            // The view with id remove gets the remove click; the view with id image shows the
            // thumbnail as a rowHeight square.
            ImageView image = v.findViewById(R.id.remove);
            ImageView remove = v.findViewById(R.id.image);
            remove.setLayoutParams(new RelativeLayout.LayoutParams(MultiSelectGallery.this.rowHeight, MultiSelectGallery.this.rowHeight));
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
            imageLoader.displayImage("file://" + selectedPaths.get(position), remove, MultiSelectGallery.this.displayOptions, new SelectedImageListener());
            // The position is fixed at bind time. After a removal, notifyDataSetChanged rebinds
            // the visible rows, so their captured positions match the list again.
            image.setOnClickListener(new RemoveClickListener(position));
            try {
                describeSelectedImage(remove, position);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return v;
        }

        /**
         * Removes by index; an index outside the list is caught and printed, leaving the list
         * unchanged.
         */
        private void removeAt(int selectedIndex) {
            try {
                selectedPaths.remove(selectedIndex);
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        class RemoveClickListener implements View.OnClickListener {
            private final int position;

            RemoveClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(@NonNull View view) {
                removeSelectedAt(position);
            }
        }

        class SelectedImageListener extends SimpleImageLoadingListener {
            SelectedImageListener() {
            }

            public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
                super.onLoadingComplete(imageUri, view, loadedBitmap);
            }
        }

        private void describeSelectedImage(ImageView imageView, int position) {
            imageView.setContentDescription("gallery selected image " + position);
        }

    }

    /**
     * Adds the string at column idx of the cursor's current row. A failure for one row is printed,
     * and that row is skipped.
     */
    private void addImagePath(Cursor cursor, int idx) {
        try {
            imagePaths.add(cursor.getString(idx));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On OutOfMemoryError the call is retried once with imaging.ImageLoader.maxSize set to 400, and the field is set
     * back to 512 either way. Returns null only when both attempts fail.
     */
    private Bitmap decodeRotatedBitmap(String path) {
        Bitmap bitmap;
        try {
            bitmap = imaging.ImageLoader.decodeBitmap(path);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            try {
                imaging.ImageLoader.maxSize = 400;
                bitmap = imaging.ImageLoader.decodeBitmap(path);
            } catch (OutOfMemoryError | Exception e2) {
                e2.printStackTrace();
                bitmap = null;
                imaging.ImageLoader.maxSize = 512;
            }
            imaging.ImageLoader.maxSize = 512;
        }

        // The rotation is read from the file and applied only for 90, 180 or 270 degrees; any
        // other value returns the decoded bitmap as it is.
        if (bitmap != null) {
            int degree = imaging.ImageLoader.getRotation(path);
            if (degree == 270 || degree == 180 || degree == 90) {
                Matrix matrix = new Matrix();
                matrix.setRotate(degree);
                try {

                    // A filter value of true smooths the rotated pixels, and the result replaces
                    // the unrotated bitmap.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    try {
                        // This retry passes half the width and height, so it takes the top-left
                        // region of the source. If it fails too, the unrotated bitmap is kept.
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() / 2, bitmap.getHeight() / 2, matrix, true);
                    } catch (OutOfMemoryError e3) {
                        e3.printStackTrace();
                    }
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    // Prefers the "camera" album, otherwise the album holding the most images.
    private void pickDefaultAlbum() {
        // position stays -1 when no album is named camera and none has more than zero images.
        int position = -1;
        int biggest = 0;
        if (albums != null) {
            int i = 0;
            while (true) {
                if (i >= albums.size()) {
                    break;
                }
                AlbumItem albumItem = albums.get(i);
                if (albumItem == null || albumItem.getAlbumName() == null || !albumItem.getAlbumName().equalsIgnoreCase("camera")) {
                    // Strictly greater, so on a tie the earlier album wins, and a count of -1 from
                    // a failed query never wins. For example, counts of 10, 25 and 25 pick index
                    // 1, unless an album named camera appears, which ends the search at its own
                    // index.
                    if (albums.get(i).bucketId != null && countImagesInBucket(albums.get(i).bucketId) > biggest) {
                        biggest = countImagesInBucket(albums.get(i).bucketId);
                        position = i;
                    }
                    i++;
                } else {
                    position = i;
                    break;
                }
            }
        }
        // This runs on the album task's background thread, so the image query below finishes
        // before onPostExecute builds the grid from imagePaths.
        selectedIndex = position;
        // With no album chosen, imagePaths stays null, and the grid shows nothing because
        // getItemCount returns 0 for null.
        if (selectedIndex != -1 && albumList != null) {
            albums.get(selectedIndex).setSelected(true);
            if (albums.get(selectedIndex).bucketId != null) {
                queryImagesInBucket(albums.get(selectedIndex).bucketId);
            }
        }
    }

    /**
     * Called from the constructor; the null check keeps a second call from starting another task
     * while one is running.
     */
    private void loadAlbums() {
        if (loadAlbumsTask == null) {
            loadAlbumsTask = new TaskRunner.TaskCallback<Boolean>() {
                public void onPreExecute() {
                    super.onPreExecute();
                }

                public Boolean doInBackground() {
                    // Walks every row, using moveToPosition to jump directly to row i of the
                    // constructor's cursor.
                    for (int i = 0; i < imageCursor.getCount(); i++) {
                        AlbumItem albumItem = new AlbumItem();
                        imageCursor.moveToPosition(i);
                        final int dataColumn = imageCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        final int bucketColumn = imageCursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                        final int bucketId = imageCursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
                        imageCursor.getColumnIndex(MediaStore.Images.Media._ID);
                        String bucket = imageCursor.getString(bucketColumn);
                        albumItem.setAlbumName(bucket);
                        albumItem.setCoverPath(imageCursor.getString(dataColumn));
                        albumItem.bucketId = imageCursor.getString(bucketId);
                        // HashSet.add returns false for a name already seen, so only the first,
                        // newest row of each album name becomes an item. Two buckets with the same
                        // display name yield a single entry carrying the first bucket's id.
                        if (seenBuckets.add(bucket)) {
                            albums.add(albumItem);
                        }
                    }
                    pickDefaultAlbum();
                    return true;
                }

                public void onPostExecute(Boolean bool) {
                    try {
                        emptyText.setVisibility(View.GONE);
                        photoGrid.setVisibility(View.VISIBLE);
                        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                        photoGrid.setLayoutManager(layoutManager);
                        photoAdapter = new PhotoGridAdapter(rootLayout.getContext(), imagePaths);
                        photoGrid.setAdapter(photoAdapter);
                        // Posted so the scroll runs after this callback returns, once the album
                        // adapter set below is in place.
                        albumList.post(new ScrollToInitialRunnable(selectedIndex));
                        albumAdapter = new AlbumAdapter(rootLayout.getContext(), albums);
                        // selectedAdapter and its empty list exist only from this point on.
                        selectedAdapter = new SelectedAdapter(activity, new ArrayList<>());
                        selectedList.setAdapter(selectedAdapter);
                        albumList.setAdapter(albumAdapter);
                        albumList.setOnItemClickListener(new AlbumClickListener());
                        albumList.setOnScrollListener(new ScrollListener());
                        loadAlbumsTask = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            TaskRunner.execute(loadAlbumsTask);
        }
    }

    /**
     * Loads the file paths of one bucket, newest added first, into a fresh imagePaths list. If the
     * query throws IllegalArgumentException or returns null, imagePaths is left empty.
     */
    private void queryImagesInBucket(String bucketId) {
        Cursor images = null;
        try {
            images = rootLayout.getContext().getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{
                            MediaStore.Images.ImageColumns.DATA,
                            MediaStore.Images.Media._ID}, MediaStore.Images.ImageColumns.BUCKET_ID + "=?",
                    new String[]{bucketId}, "date_added DESC");
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        imagePaths = new ArrayList<>();
        if (images != null) {
            for (int i = 0; i < images.getCount(); i++) {
                images.moveToPosition(i);
                int dataColumn = images.getColumnIndex(MediaStore.Images.Media.DATA);
                addImagePath(images, dataColumn);
            }
            images.close();
        }
    }


    /**
     * Counts the rows of one bucket, or returns -1 when the resolver gives no cursor. The cursor
     * is closed before returning.
     */
    private int countImagesInBucket(String str) {
        Cursor query = rootLayout.getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "_id"}, "bucket_id=?", new String[]{str}, "datetaken DESC");
        if (query == null) {
            return -1;
        }
        int count = query.getCount();
        query.close();
        return count;
    }


    void setClickEnabled(boolean clickEnabled) {
    }

    /**
     * Clears the flag on every album, marks index i, then redraws the list and scrolls to it. It
     * does nothing on a null or empty list, and i must be a valid index.
     */
    private void selectAlbum(int i) {
        int j = 0;
        if (this.albums != null && this.albums.size() > 0) {
            while (j < this.albums.size()) {
                this.albums.get(j).setSelected(false);
                j += 1;
            }
            this.albums.get(i).setSelected(true);
            if (this.albumAdapter != null) {
                this.albumAdapter.notifyDataSetChanged();
                this.albumList.post(new ScrollToCheckedRunnable(i));
            }
        }
    }

    /**
     * Removes one strip entry and passes the new count to GalleryActivity, so its counter stays in
     * step.
     */
    private void removeSelectedAt(int selectedIndex) {
        selectedAdapter.removeAt(selectedIndex);
        selectedAdapter.notifyDataSetChanged();
        activity.updateSelectedCount(selectedAdapter.getCount());
    }

    class ScrollToInitialRunnable implements Runnable {
        private final int position;

        ScrollToInitialRunnable(int position) {
            this.position = position;
        }

        public void run() {
            albumList.smoothScrollToPosition(position);
        }
    }

    class ScrollToCheckedRunnable implements Runnable {
        private final int position;

        ScrollToCheckedRunnable(int position) {
            this.position = position;
        }

        public void run() {
            albumList.smoothScrollToPosition(position);
        }
    }

    class ScrollListener implements AbsListView.OnScrollListener {
        ScrollListener() {
        }

        /**
         * Any scroll state change re-enables cover loading, so rows recycled while scrolling get
         * their own covers.
         */
        public void onScrollStateChanged(AbsListView view, int state) {
            thumbsDirty = true;
        }

        @Override
        public void onScroll(AbsListView absListView, int i, int i1, int i2) {

        }
    }

    /**
     * Backs the photo grid for one album's paths. Each bind sets the tap action, sizes the
     * thumbnail and loads it with Glide.
     */
    private class PhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<String> paths;
        LayoutInflater inflater;
        Context context;
        SparseBooleanArray checkedStates;

        PhotoGridAdapter(Context cont, ArrayList<String> imagesPaths) {
            new MultiSelectGallery.PhotoGridAdapter.CheckChangeListener();
            this.context = cont;
            this.inflater = LayoutInflater.from(cont);
            this.checkedStates = new SparseBooleanArray();
            this.paths = new ArrayList<String>();
            this.paths = imagesPaths;
        }

        /**
         * Returns the paths whose index has a true entry in checkedStates, in grid order.
         */
        ArrayList<String> getCheckedPaths() {
            ArrayList<String> checked_paths = new ArrayList<String>();
            for (int i = 0; i < paths.size(); i++) {
                if (checkedStates.get(i)) {
                    checked_paths.add(paths.get(i));
                }

            }
            return checked_paths;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            MultiSelectGallery.this.imageLoader.init(ImageLoaderConfiguration.createDefault(this.context));
            View view_1 = this.inflater.inflate(R.layout.grid_collage_row_multiphoto_item, parent, false);
            return new MultiSelectGallery.PhotoGridAdapter.PhotoViewHolder(view_1);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int i) {
            PhotoGridAdapter.PhotoViewHolder holder_1 = (PhotoGridAdapter.PhotoViewHolder) holder;
            // The listener captures i at bind time and is rebuilt on every bind.
            holder_1.thumb.setOnClickListener(new View.OnClickListener() {
                public void onClick(@NonNull View view) {
                    if (MultiSelectGallery.this.hasPresetLayout) {
                        // The start value of 5 is what the five case keeps, since that case
                        // assigns nothing.
                        int minSelection = 5;

                        switch (layoutType) {
                            case "single":
                                minSelection = 1;
                                break;

                            case "double":
                                minSelection = 2;
                                break;

                            case "triple":
                                minSelection = 3;
                                break;

                            case "four":
                                minSelection = 4;
                                break;

                            case "five":
                                break;

                            case "six":
                                minSelection = 6;
                                break;

                            default:
                                minSelection = 1;
                                break;
                        }

                        // Allows a tap only while fewer than minSelection paths are held. For
                        // double, sizes 0 and 1 pass, and the third tap shows "Maximum 2 images
                        // only".
                        if (MultiSelectGallery.this.selectedAdapter.selectedPaths.size() <= minSelection - 1) {
                            String selected = paths.get(i);
                            addSelectedImage(selected);
                            ((GalleryActivity) PhotoGridAdapter.this.context).updateSelectedCount(MultiSelectGallery.this.selectedAdapter.getCount());

                        } else {
                            Toast.makeText(PhotoGridAdapter.this.context, "Maximum " + minSelection + " images only", Toast.LENGTH_SHORT).show();
                        }

                    } else if (MultiSelectGallery.this.framesMode) {
                        String selected = paths.get(i);

                        // Frames mode takes one image: the path is either returned to the caller
                        // or passed on with the frame position and layout type, and the gallery
                        // closes either way.
                        if (MultiSelectGallery.this.returnUriOnly) {
                            Intent intent = new Intent();
                            intent.putExtra("uri", selected);
                            MultiSelectGallery.this.activity.setResult(Activity.RESULT_OK, intent);
                            MultiSelectGallery.this.activity.finish();
                        } else {
                            Intent intent = new Intent(MultiSelectGallery.this.activity, FramesSelectedActivity.class);
                            intent.putExtra("uri", selected);
                            intent.putExtra("position", MultiSelectGallery.this.framePosition);
                            intent.putExtra("from", MultiSelectGallery.this.layoutType);
                            MultiSelectGallery.this.rootLayout.getContext().startActivity(intent);
                            MultiSelectGallery.this.activity.finish();
                        }
                    } else if (MultiSelectGallery.this.collageMode) {
                        String selected = paths.get(i);

                        // targetType 0 to 5 picks which CollageSettings slot gets the path and its
                        // decoded bitmap. Any other value fills no slot but still finishes with
                        // RESULT_OK.
                        switch (MultiSelectGallery.this.targetType) {
                            case 0:
                                CollageSettings.firstImagePath = selected;
                                CollageSettings.firstBitmap = decodeRotatedBitmap(selected);
                                break;
                            case 1:
                                CollageSettings.secondImagePath = selected;
                                CollageSettings.secondBitmap = decodeRotatedBitmap(selected);
                                break;
                            case 2:
                                CollageSettings.thirdImagePath = selected;
                                CollageSettings.thirdBitmap = decodeRotatedBitmap(selected);
                                break;
                            case 3:
                                CollageSettings.fourthImagePath = selected;
                                CollageSettings.fourthBitmap = decodeRotatedBitmap(selected);
                                break;
                            case 4:
                                CollageSettings.fifthImagePath = selected;
                                CollageSettings.fifthBitmap = decodeRotatedBitmap(selected);
                                break;
                            case 5:
                                CollageSettings.sixthImagePath = selected;
                                CollageSettings.sixthBitmap = decodeRotatedBitmap(selected);
                                break;
                        }

                        MultiSelectGallery.this.activity.setResult(Activity.RESULT_OK);
                        MultiSelectGallery.this.activity.finish();

                    } else {
                        if (MultiSelectGallery.this.selectedAdapter.selectedPaths.size() <= 17039368) {
                            String selected = paths.get(i);
                            addSelectedImage(selected);
                            ((GalleryActivity) PhotoGridAdapter.this.context).updateSelectedCount(MultiSelectGallery.this.selectedAdapter.getCount());

                        } else {
                            Toast.makeText(PhotoGridAdapter.this.context, "Maximum " + 10 + " images only", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            // Sizes the view before the load, so the staggered grid can lay out the cell at the
            // image's aspect ratio.
            resizeThumbnail(paths.get(i), holder_1.thumb);

            Glide.with(context)
                    .load(paths.get(i))
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            holder_1.progress.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .skipMemoryCache(false)
                    .into(holder_1.thumb);

            try {
                describeImage(holder_1.thumb, i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return paths == null ? 0 : paths.size();
        }

        class PhotoViewHolder extends RecyclerView.ViewHolder {
            ImageView thumb;
            LottieAnimationView progress;

            PhotoViewHolder(View v) {
                super(v);
                this.thumb = v.findViewById(R.id.imageView1);
                RelativeLayout mainLayout = v.findViewById(R.id.main_relative);
                this.progress = v.findViewById(R.id.progress);
            }
        }

        /**
         * Reads only the image bounds, without decoding pixels, and sets the view to thumbWidth
         * wide with the height scaled to keep the aspect ratio. For example, a 4000 by 2000 image
         * with thumbWidth 500 gives a scale of 0.125 and a height of 250.
         */
        private void resizeThumbnail(String imagePath, ImageView thumb) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);

            float imageHeight = options.outHeight;
            float imageWidth = options.outWidth;
            float scaleFactor = (float) MultiSelectGallery.this.thumbWidth / imageWidth;
            float newHeight = scaleFactor * imageHeight;

            thumb.getLayoutParams().width = MultiSelectGallery.this.thumbWidth;
            thumb.getLayoutParams().height = (int) Math.floor(newHeight);
        }

        private void describeImage(ImageView imageView, int position) {
            imageView.setContentDescription("gallery image " + position);
        }


        class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
            CheckChangeListener() {
            }

            /**
             * The button's tag must be an Integer position, which keys its checked state.
             */
            public void onCheckedChanged(@NonNull CompoundButton compoundButton, boolean isChecked) {
                PhotoGridAdapter.this.checkedStates.put((Integer) compoundButton.getTag(), isChecked);
                MultiSelectGallery.this.photoAdapter.getCheckedPaths().size();
            }
        }
    }

    class AlbumClickListener implements AdapterView.OnItemClickListener {
        AlbumClickListener() {
        }

        /**
         * Does nothing while clickEnabled is false. Otherwise it highlights the album, reloads the
         * grid for its bucket, and sets thumbsDirty false so that rows redrawn by the highlight
         * keep their covers.
         */
        public void onItemClick(@NonNull AdapterView<?> adapterView, View ignoredView, int position, long id) {
            if (MultiSelectGallery.this.clickEnabled) {
                MultiSelectGallery.this.selectAlbum(position);
                if (albums.get(position).bucketId != null) {
                    loadAlbumImages(albums.get(position).bucketId);
                }
                MultiSelectGallery.this.thumbsDirty = false;
            }
        }
    }
}
