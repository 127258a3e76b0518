/*
 * Turns a list of image paths into an edited frame sequence and saves it as an animated GIF. Paths
 * from the intent, gallery or camera are decoded into EditedFrame entries in frames, and a
 * FrameCycler thread shows them in turn at frameDelay while recording each frame's on-screen
 * matrix. A filter pick re-filters every frame on a Timer thread, and the bottom buttons set
 * currentPage and start one shared animation whose end opens the matching tool. On Done the
 * capture layout becomes an overlay that GifSaveTask draws over every frame at cropWidth by
 * cropHeight, which stay 0 until the first layout pass.
 */
package com.ralrodor.newyear.fireworks.gifmaker;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrodor.newyear.fireworks.AllImageView;
import com.ralrodor.newyear.fireworks.AssetResourceIds;
import com.ralrodor.newyear.fireworks.BottomMenu;
import com.ralrodor.newyear.fireworks.DiscreteSeekBar;
import com.ralrodor.newyear.fireworks.FileScanner;
import com.ralrodor.newyear.fireworks.R;
import com.ralrodor.newyear.fireworks.StickersActivity;
import com.ralrodor.newyear.fireworks.StorageUtils;
import com.ralrodor.newyear.fireworks.TwoLineSeekBar;
import com.ralrodor.newyear.fireworks.activities.ShareActivity;
import com.ralrodor.newyear.fireworks.custom_galry_multiple.GalleryActivity;
import com.ralrodor.newyear.fireworks.layoutManager.LinearLayoutManagerWrapper;
import com.ralrodor.newyear.fireworks.media.Media;
import com.ralrodor.newyear.fireworks.new_sticker_view.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import filters.FilterAdapter;
import filters.FilterItem;
import filters.RecyclerViewAnimator;
import filters.CurvedFilters;
import version.AndroidVersion;
import stickers.ImageSticker;
import stickers.TextStickerBuilder;
import app.ui.OptionListAdapter;
import app.mainthread.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * The activity is its own listener for the crop-ratio list, the three option lists of the text
 * dialog, the filter list and the frame callback of AllImageView, so each adapter reports a
 * position or item straight into the methods below.
 */
public class MainActivity extends AppCompatActivity implements ColorEffectsAdapter.EffectListener, OptionListAdapter.FontSelectListener, OptionListAdapter.ColorSelectListener, OptionListAdapter.BackgroundSelectListener, FilterAdapter.FilterListener, AllImageView.FrameListener {

    /**
     * Frames in preview and encode order. The UI thread appends and deletes, FrameCycler reads it
     * to advance the preview, the filter Timer reads the paths, and GifSaveTask reads edited and
     * placement. A thumbnail's position in the strip is used as the position in this list when
     * deleting.
     */
    public ArrayList<EditedFrame> frames = new ArrayList<>();
    /**
     * Receives a frame in loadSelectedImages only when a filter other than Normal was selected at
     * the time that frame was loaded.
     */
    public ArrayList<EditedFrame> filteredFrames = new ArrayList<>();
    private boolean fromGallery;
    private Bitmap loadedBitmap;
    private BottomMenu progressHud;
    /**
     * Milliseconds each frame stays on screen in the preview and the delay handed to the encoder
     * for every GIF frame. It starts at 800 and becomes progress * 20 once the preview seek bar
     * reports a change, so its range is 0 to 2000.
     */
    private int frameDelay = 800;

    // Tracks the currently displayed page/panel in the editor UI.
    private EditorPage currentPage = EditorPage.HomePage;

    // Handles zoom-style panel transitions for edit/filter/crop bars.
    private Animation zoomExitAnim;
    private Animation zoomEnterAnim;
    private Animation dummyAnim;

    // View references for the bottom editor controls and labels.
    private ImageButton cropButton;
    private ImageButton effectsButton;
    private ImageButton textButton;
    private ImageButton stickerButton;

    // Timestamp used to name the saved GIF.
    private long startTime;

    private SelectedPhotosAdapter selectedAdapter;
    private AllImageView mainImageView;
    private TextView brightnessValue;
    private TextView contrastValue;
    private TextView saturationValue;
    private TextView hueValue;
    /**
     * The filter list is built on an io thread in loadFilterThumbnails, which reads the activity
     * through these references; get() gives null once the activity has been collected.
     */
    private WeakReference<FilterAdapter.FilterListener> filterListenerRef;
    private WeakReference<Context> contextRef;
    private RecyclerView filtersRecycler;
    // Filter/effect controls for the bottom edit panels.
    private TwoLineSeekBar brightnessBar;
    private TwoLineSeekBar contrastBar;
    private TwoLineSeekBar saturationBar;
    private TwoLineSeekBar hueBar;

    // Layout wrappers that swap between filter, color-effect, crop, and default controls.
    private LinearLayout editLayout;
    private ConstraintLayout filtersLayout;
    private View filtersBar;
    private View editBar;

    // Adapter listing the available image filters.
    private FilterAdapter filterAdapter;
    private LinearLayout ratioLayout;
    private RelativeLayout gifLayout;

    // Display metrics used to pick the decoding sample size.
    private int deviceHeight;
    private int deviceWidth;
    // Cycles through the frames for the preview.
    private FrameCycler frameCycler;
    private RelativeLayout captureLayout;
    // Selected images and their cached thumbnails.
    private ArrayList<String> imagePaths = new ArrayList<>();
    private ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Filled on the background thread of generateThumbnails and handed by reference to
     * SelectedPhotosAdapter, so the adapter sees additions and removals made here without a copy;
     * being final keeps that shared reference fixed.
     */
    final ArrayList<Bitmap> thumbnails = new ArrayList<>();
    ImageButton addImageButton;
    ImageButton addImageVideoButton;
    View.OnLongClickListener longClickListener;
    Bitmap currentBitmap;
    private TextView doneButton;
    LinearLayout.LayoutParams bottomLayoutParams;
    TextView cropLabel;
    TextView effectsLabel;
    TextView textLabel;
    TextView stickersLabel;
    /**
     * Measured size of mainImageView from the first global layout pass in onCreate; applyCropMode
     * derives every crop size from these two values.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * Size of the capture area and of every encoded GIF frame. applyCropMode sets them: MAIN_CROP
     * copies imageWidth and imageHeight, a ratio fits the ratio inside them. Both are 0 until that
     * first call.
     */
    private int cropWidth;
    private int cropHeight;
    private int displayWidth;
    private Dialog dialog;
    private EditText textEditor;
    private InputMethodManager inputMethodManager;
    private StickerView stickerView;
    /**
     * Text settings shared by the dialog's seek bars, the colour and background lists and the Done
     * button. They are fields, so values chosen in one dialog carry into the next one even though
     * its seek bars start at 0, 10 and 10 again.
     */
    private int textColor;
    private int shadowRadius;
    private int shadowDx;
    private int shadowDy;
    private int shadowColor;
    private RelativeLayout middleLayout;
    private RelativeLayout rootLayout;
    /**
     * Bounds of the last image read by decodeFullBitmap's bounds pass, kept as floats for its
     * sample-size division.
     */
    float imageWidthF;
    float imageHeightF;
    /**
     * Pending rotation in degrees. onCreate seeds it from the intent extra "angle"; EXIF reading
     * sets 90, 180 or 270 for rotated files. Whichever decode next finds it above 0 rotates its
     * bitmap by it and resets it to 0, so an intent angle applies to one decode only.
     */
    private int rotationAngle;
    /**
     * Index of the frame the preview shows. FrameCycler increments and wraps it on its own thread,
     * and showCurrentFrame and the UI runnable read it.
     */
    private int currentIndex;
    /**
     * Width and height parts of the chosen crop ratio; applyCropRatio writes them just before
     * calling applyCropMode with OPTIONS_CROP, which reads them.
     */
    private float ratioX;
    private float ratioY;
    private LinearLayout stickerBar;
    private int displayHeight;
    /**
     * Holds the filter-list subscription created in loadFilterList.
     */
    private CompositeDisposable disposables;
    public ImageView hiddenImageView;
    /**
     * True while the selected filter is anything but Normal; loadSelectedImages reads it to decide
     * whether a new frame also goes into filteredFrames.
     */
    private boolean filtersApplied;
    private boolean pickingFromCamera;
    private boolean pickingFromGallery;
    /**
     * Field that receives the result of the latest decodeFullBitmap call, including its rotated
     * copy.
     */
    private Bitmap decodedBitmap;

    /**
     * Ten labels and ten icons for the crop-ratio list. A position here is the cropEffectId that
     * reaches applyCropRatio, where 0 means no crop and 1 to 9 pick fixed ratios.
     */
    private final int[] ratioLabelIds = {R.string.s1, R.string.s2, R.string.s3, R.string.s4, R.string.s5,
            R.string.s6, R.string.s7, R.string.s8, R.string.s9, R.string.s10};

    private final int[] ratioIconIds = {R.drawable.ic_nocrop, R.drawable.crop_1, R.drawable.crop_2,
            R.drawable.crop_3, R.drawable.crop_4, R.drawable.crop_5, R.drawable.crop_6, R.drawable.crop_7,
            R.drawable.crop_8, R.drawable.crop_9};

    /**
     * 140 colour resources. A position from the text colour list or the shadow colour list indexes
     * this array, and ContextCompat resolves it to an ARGB int.
     */
    private final int[] colorIds = {R.color.color1, R.color.color2, R.color.color3, R.color.color4,
            R.color.color5, R.color.color6, R.color.color7, R.color.color8, R.color.color9, R.color.color10,
            R.color.color11, R.color.color12, R.color.color13, R.color.color14, R.color.color15,
            R.color.color16, R.color.color17, R.color.color18, R.color.color19, R.color.color20,
            R.color.color21, R.color.color22, R.color.color23, R.color.color24, R.color.color25,
            R.color.color26, R.color.color27, R.color.color28, R.color.color29, R.color.color30,
            R.color.color31, R.color.color32, R.color.color33, R.color.color34, R.color.color35,
            R.color.color36, R.color.color37, R.color.color38, R.color.color39, R.color.color40,
            R.color.color41, R.color.color42, R.color.color43, R.color.color44, R.color.color45,
            R.color.color46, R.color.color47, R.color.color48, R.color.color49, R.color.color50,
            R.color.color51, R.color.color52, R.color.color53, R.color.color54, R.color.color55,
            R.color.color56, R.color.color57, R.color.color58, R.color.color59, R.color.color60,
            R.color.color61, R.color.color62, R.color.color63, R.color.color64, R.color.color65,
            R.color.color66, R.color.color67, R.color.color68, R.color.color69, R.color.color70,
            R.color.color71, R.color.color72, R.color.color73, R.color.color74, R.color.color75,
            R.color.color76, R.color.color77, R.color.color78, R.color.color79, R.color.color80,
            R.color.color81, R.color.color82, R.color.color83, R.color.color84, R.color.color85,
            R.color.color86, R.color.color87, R.color.color88, R.color.color89, R.color.color90,
            R.color.color91, R.color.color92, R.color.color93, R.color.color94, R.color.color95,
            R.color.color96, R.color.color97, R.color.color98, R.color.color99, R.color.color100,
            R.color.color101, R.color.color102, R.color.color103, R.color.color104, R.color.color105,
            R.color.color106, R.color.color107, R.color.color108, R.color.color109, R.color.color110,
            R.color.color111, R.color.color112, R.color.color113, R.color.color114, R.color.color115,
            R.color.color116, R.color.color117, R.color.color118, R.color.color119, R.color.color120,
            R.color.color121, R.color.color122, R.color.color123, R.color.color124, R.color.color125,
            R.color.color126, R.color.color127, R.color.color128, R.color.color129, R.color.color130,
            R.color.color131, R.color.color132, R.color.color133, R.color.color134, R.color.color135,
            R.color.color136, R.color.color137, R.color.color138, R.color.color139, R.color.color140};

    /**
     * Defaults for new text: textColor -1 is the int for opaque white (all ARGB bits set), the
     * shadow is black with radius 1 and offset 1,1, and the float bounds start at 0.
     */
    public MainActivity() {
        new ArrayList<>();
        disposables = new CompositeDisposable();
        shadowColor = Color.BLACK;
        textColor = -1;
        shadowRadius = 1;
        shadowDx = 1;
        shadowDy = 1;
        imageWidthF = 0.0f;
        imageHeightF = 0.0f;
    }

    /**
     * Asset font files under "fonts/". The font list reports a position into this array, and entry
     * 0 is applied each time the text dialog opens.
     */
    private final String[] fontFiles = new String[]{
            "arial_font_dfalt.ttf",
            "times_font.ttf",
            "AlexBrush-Regular.ttf",
            "disco_type_2.ttf",
            "discol__type_3.ttf",
            "good_times_rg_4.ttf",
            "kenyan_coffee_bad_it_5.ttf",
            "kenyan_coffee_bad_6.ttf",
            "kenyan_coffee_rag_it_7.ttf",
            "kenyan_coffee_rag_8.ttf",
            "negative_space_9.ttf",
            "actionj.ttf",
            "barbatrick.ttf",
            "BRICK.TTF",
            "BroadcastTitling.ttf",
            "Casper.ttf",
            "chant.ttf",
            "CHLORINR.TTF",
            "ChopinScript.ttf",
            "DancingScript-Bold.otf",
            "earwig factory rg.ttf",
            "Eutemia.ttf",
            "glazkrak.ttf",
            "giant tigers.ttf",
            "HOMOARAK.TTF",
            "GreatVibes-Regular.ttf",
            "James Almacen.ttf",
            "LittleLordFontleroyNF.ttf"};

    /**
     * fontId is a position into fontFiles, so it must be below 28; the typeface is built from the
     * asset on every pick and applied to the current dialog's editor.
     */
    @Override
    public void onFontSelected(int fontId) {
        textEditor.setTypeface(Typeface.createFromAsset(
                MainActivity.this.getAssets(), "fonts/"
                        + fontFiles[fontId]));
    }

    /**
     * The second argument is used as a position in frames, not as a filter id. It must be below
     * frames.size(). Only edited is replaced, so original keeps the unfiltered decode.
     */
    @Override
    public void setFrameBitmap(Bitmap filtered, int selectedFilter) {
        frames.get(selectedFilter).edited = filtered;
    }

    /**
     * Records whether a real filter is active, then re-filters every loaded frame with the chosen
     * type; Normal also goes through the re-filter so frames return to the unfiltered look.
     */
    @Override
    public void onFilterSelected(FilterItem filterItem) {
        if (filterItem.getType() == CurvedFilters.EffectType.Normal) {
            filtersApplied = false;
        } else {
            filtersApplied = true;
        }
        startFilterPreview(filterItem.getType());
    }

    /**
     * Hides the sticker handles and redraws; it runs on Done before saveGif draws the capture
     * layout, and when the main image is tapped.
     */
    public void clearStickerSelection() {
        if (stickerView != null) {
            stickerView.setShowControls(false);
            stickerView.refresh();
        }
    }

    /**
     * Decodes every path in imagePaths and appends one EditedFrame per successful decode; frames
     * is never cleared here, so callers put only the new paths in imagePaths first. The gallery
     * result replaces the list and the camera path clears it before opening the camera.
     */
    public void loadSelectedImages() {
        for (int i = 0; i < imagePaths.size(); i++) {
            LinearLayout.LayoutParams myParam;

            // Decoding happens on the calling thread; decodeFullBitmap is synchronized with the
            // thumbnail decoder, so the two threads take turns.
            currentBitmap = decodeFullBitmap(imagePaths.get(i));

            ImageView photo = new ImageView(this);
            // Square tile of a third of the screen width, for example 360 by 360 on a
            // 1080-pixel-wide display.
            myParam = new LinearLayout.LayoutParams(displayWidth / 3, displayWidth / 3);

            photo.setPadding(5, 5, 5, 5);
            photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
            photo.setLayoutParams(myParam);
            photo.setImageBitmap(currentBitmap);
            photo.setTag(i);
            photo.setOnLongClickListener(longClickListener);
            EditedFrame editedFrame = new EditedFrame();
            editedFrame.original = currentBitmap;
            editedFrame.path = imagePaths.get(i);
            // A null decode skips only this path. It adds no frame, just as the thumbnail loop
            // adds no thumbnail for it.
            if (editedFrame.original == null)
                continue;
            try {
                // edited is the mutable copy that the preview shows, filters replace and the encoder
                // draws, while original stays the first decode. On OutOfMemoryError an ARGB_4444 copy
                // is tried, which uses 2 bytes per pixel instead of 4.
                editedFrame.edited = editedFrame.original.copy(Bitmap.Config.ARGB_8888, true);
            } catch (OutOfMemoryError e) {
                try {
                    editedFrame.edited = currentBitmap.copy(Bitmap.Config.ARGB_4444, true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                e.printStackTrace();
            }
            // placement starts from photo's matrix and is replaced with the matrix mainImageView
            // really used once FrameCycler shows this frame; the encoder draws with whichever
            // value it holds at save time.
            editedFrame.placement.set(photo.getImageMatrix());
            frames.add(editedFrame);
            if (filtersApplied) {
                filteredFrames.add(editedFrame);
            }
        }
        // Shows the original bitmap at currentIndex right away so the view is not empty before
        // FrameCycler's first tick.
        showCurrentFrame();
    }

    /**
     * Maps a crop-list position to a ratio: position 1 sets 2:3, 4 sets 4:4 and 9 sets 5:2.
     * Positions 0 and anything unknown restore the uncropped layout.
     */
    private void applyCropRatio(int cropEffectId) {
        switch (cropEffectId) {

            case 0:
                applyCropMode(CropType.MAIN_CROP);
                break;
            case 1:
                ratioX = 2;
                ratioY = 3;
                applyCropMode(CropType.OPTIONS_CROP);
                break;
            case 2:
                ratioX = 3;
                ratioY = 4;
                applyCropMode(CropType.OPTIONS_CROP);
                break;
            case 3:
                ratioX = 3;
                ratioY = 5;
                applyCropMode(CropType.OPTIONS_CROP);
                break;
            case 4:
                ratioX = 4;
                ratioY = 4;
                applyCropMode(CropType.OPTIONS_CROP);
                break;
            case 5:
                ratioX = 4;
                ratioY = 5;
                applyCropMode(CropType.OPTIONS_CROP);
                break;
            case 6:
                ratioX = 4;
                ratioY = 6;
                applyCropMode(CropType.OPTIONS_CROP);
                break;
            case 7:
                ratioX = 5;
                ratioY = 4;
                applyCropMode(CropType.OPTIONS_CROP);
                break;
            case 8:
                ratioX = 5;
                ratioY = 3;
                applyCropMode(CropType.OPTIONS_CROP);
                break;
            case 9:
                ratioX = 5;
                ratioY = 2;
                applyCropMode(CropType.OPTIONS_CROP);
                break;
            default:
                applyCropMode(CropType.MAIN_CROP);
                break;
        }
    }

    /**
     * MAIN_CROP makes the preview, hidden view and capture layout fill their parent and fits the
     * image inside. OPTIONS_CROP centres all three at the computed size with CENTER_CROP, so the
     * preview shows what the GIF frames will contain. The capture layout gets the same size, which
     * later makes the overlay snapshot match the frame size.
     */
    private void applyCropMode(CropType mode) {
        if (mode == CropType.MAIN_CROP) {
            cropWidth = imageWidth;
            cropHeight = imageHeight;
            RelativeLayout.LayoutParams cropLayoutParas = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            hiddenImageView.setLayoutParams(cropLayoutParas);
            mainImageView.setBackgroundColor(Color.TRANSPARENT);
            mainImageView.setLayoutParams(cropLayoutParas);
            captureLayout.setLayoutParams(cropLayoutParas);
            mainImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            hiddenImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mainImageView.invalidate();
            hiddenImageView.invalidate();
            captureLayout.invalidate();
        } else if (mode == CropType.OPTIONS_CROP) {
            // A wide ratio keeps the full width. With a 1080 by 1500 view and 5:3, cropWidth is
            // 1080 and cropHeight is (int)(1080 * 3 / 5) = 648.
            if (ratioX > ratioY) {
                cropWidth = imageWidth;
                cropHeight = (int) (cropWidth * ratioY / ratioX);
            } else if (ratioX < ratioY) {
                cropHeight = imageHeight;
                cropWidth = (int) (cropHeight * ratioX / ratioY);
            } else {
                // Equal parts give a square on the shorter side, for example 1080 by 1080 for a
                // 1080 by 1500 view.
                cropWidth = cropHeight = Math.min(imageWidth, imageHeight);
            }
            RelativeLayout.LayoutParams LayoutParas = new RelativeLayout.LayoutParams(cropWidth, cropHeight);
            LayoutParas.addRule(RelativeLayout.CENTER_IN_PARENT);
            mainImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            hiddenImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mainImageView.setLayoutParams(LayoutParas);
            hiddenImageView.setLayoutParams(LayoutParas);
            captureLayout.setLayoutParams(LayoutParas);
            mainImageView.invalidate();
            hiddenImageView.invalidate();
            captureLayout.invalidate();
        }
    }

    /**
     * Divides the longer side by reqsize and rounds. A 4000 by 3000 image with reqsize 1000 gives
     * round(4.0) = 4; 1400 by 900 gives round(1.4) = 1. Square images take the width branch.
     * BitmapFactory treats results of 1 or less, including 0 for small images, as no subsampling.
     */
    private int calculateSampleSize(BitmapFactory.Options options, int reqsize) {
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;
        int imageSize = 1;
        if (imageWidth >= imageHeight) {
            imageSize = Math.round((float) imageWidth / (float) reqsize);
        } else if (imageHeight > imageWidth) {
            imageSize = Math.round((float) imageHeight / (float) reqsize);
        }
        return imageSize;
    }

    /**
     * Shows the colour-adjustment seek bars and hides the filter list; showFilterPanel below does
     * the reverse, so only one of the two sits under the image.
     */
    private void showEditPanel(View v) {
        try {
            filtersBar.setVisibility(View.INVISIBLE);
            editBar.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.VISIBLE);
            filtersRecycler.setVisibility(View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showFilterPanel(View v) {
        try {
            editBar.setVisibility(View.INVISIBLE);
            filtersBar.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.GONE);
            filtersRecycler.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the multi-image picker in GIF mode, asking for at most 20 minus the frames already
     * loaded, for example 6 when 14 frames exist. The result comes back to onActivityResult with
     * request code 88.
     */
    private void openGallery() {
        Intent myIntent = new Intent(MainActivity.this,
                GalleryActivity.class);
        myIntent.putExtra("collage", false);
        myIntent.putExtra("fromGif", true);
        myIntent.putExtra("max",20-frames.size());
        startActivityForResult(myIntent, 88);
    }

    /**
     * Opens the camera screen; its result arrives with request code 188 and the "images" extra.
     */
    private void openCamera() {
        Intent imagePickerIntent = new Intent(getApplicationContext(), CameraActivity.class);
        imagePickerIntent.putExtra("fromMain", false);
        startActivityForResult(imagePickerIntent, 188);
    }

    /**
     * Runs on an io thread through the map step in loadFilterList. It builds the adapter with 21
     * items, Normal at position 0 and FilterN at position N, the same numbering applyFilterByIndex
     * uses when restoring a filter. The text argument and the empty return value only carry the
     * stream along.
     */
    private String loadFilterThumbnails(String newText) {
        filterAdapter = new FilterAdapter(contextRef.get());
        filterAdapter.setFilterListener(filterListenerRef.get());
        filterAdapter.addFilter(new FilterItem(CurvedFilters.EffectType.Normal, R.drawable.normal_filter));
        filterAdapter.addFilter(new FilterItem(CurvedFilters.EffectType.Filter1, R.drawable.filter1));
        filterAdapter.addFilter(new FilterItem(CurvedFilters.EffectType.Filter2, R.drawable.filter2));
        filterAdapter.addFilter(new FilterItem(CurvedFilters.EffectType.Filter3, R.drawable.filter3));
        filterAdapter.addFilter(new FilterItem(CurvedFilters.EffectType.Filter4, R.drawable.filter4));
        filterAdapter.addFilter(new FilterItem(CurvedFilters.EffectType.Filter5, R.drawable.filter5));
        filterAdapter.addFilter(new FilterItem(CurvedFilters.EffectType.Filter6, R.drawable.filter6));
        filterAdapter.addFilter(new FilterItem(CurvedFilters.EffectType.Filter7, R.drawable.filter7));
        filterAdapter.addFilter(new FilterItem(CurvedFilters.EffectType.Filter8, R.drawable.filter8));
        filterAdapter.addFilter(new FilterItem(CurvedFilters.EffectType.Filter9, R.drawable.filter9));
        filterAdapter.addFilter(new FilterItem(CurvedFilters.EffectType.Filter10, R.drawable.filter10));
        filterAdapter.addFilter(new FilterItem(CurvedFilters.EffectType.Filter11, R.drawable.filter11));
        filterAdapter.addFilter(new FilterItem(CurvedFilters.EffectType.Filter12, R.drawable.filter12));
        filterAdapter.addFilter(new FilterItem(CurvedFilters.EffectType.Filter13, R.drawable.filter13));
        filterAdapter.addFilter(new FilterItem(CurvedFilters.EffectType.Filter14, R.drawable.filter14));
        filterAdapter.addFilter(new FilterItem(CurvedFilters.EffectType.Filter15, R.drawable.filter15));
        filterAdapter.addFilter(new FilterItem(CurvedFilters.EffectType.Filter16, R.drawable.filter16));
        filterAdapter.addFilter(new FilterItem(CurvedFilters.EffectType.Filter17, R.drawable.filter17));
        filterAdapter.addFilter(new FilterItem(CurvedFilters.EffectType.Filter18, R.drawable.filter18));
        filterAdapter.addFilter(new FilterItem(CurvedFilters.EffectType.Filter19, R.drawable.filter19));
        filterAdapter.addFilter(new FilterItem(CurvedFilters.EffectType.Filter20, R.drawable.filter20));
        return "";
    }

    /**
     * A single empty string triggers the adapter build on Schedulers.io(), and onNext then
     * attaches the adapter and its animator on the main thread, where views may be touched.
     * onError does nothing, so a failed build leaves the filter list without an adapter.
     */
    private void loadFilterList() {
        disposables.add(
                createStringObservable().map(newText -> loadFilterThumbnails(newText))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<String>() {

                            @Override
                            protected void onStart() {
                                super.onStart();
                            }

                            @Override
                            public void onNext(String t) {
                                filtersRecycler.setAdapter(filterAdapter);
                                RecyclerViewAnimator animator = new RecyclerViewAnimator();
                                animator.attachToRecyclerView(filtersRecycler);
                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onError(Throwable e) {
                            }
                        })
        );
    }

    /**
     * Used for thumbnails: a bounds-only pass reads the size, a sample size aims for about 400
     * pixels on a 320 by 480 screen and about 1000 elsewhere, and the real decode follows. The
     * result is kept in loadedBitmap, then rotated by EXIF or by a pending rotationAngle. Being
     * synchronized on the activity, it never runs at the same time as decodeFullBitmap.
     */
    private synchronized Bitmap decodeScaledBitmap(String path) {
        try {
            if (path != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                if (deviceWidth == 320 && deviceHeight == 480) {
                    options.inSampleSize = calculateSampleSize(options, 400);
                } else {
                    options.inSampleSize = calculateSampleSize(options, 1000);
                }
                int inSampleSize = options.inSampleSize;
                options.inJustDecodeBounds = false;
                try {
                    loadedBitmap = BitmapFactory.decodeFile(path, options);
                } catch (OutOfMemoryError e) {
                    // On OutOfMemoryError the retry starts at the same sample size, and
                    // decodeWithRetry grows it by 2 on each further failure.
                    decodeWithRetry(inSampleSize, path);
                    e.printStackTrace();
                }
            }

            File file = new File(path);
            ExifInterface exif = null;
            try {
                exif = new ExifInterface(file.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If the EXIF reader could not be created, exif is null here and the outer catch skips
            // the rotation step.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // Only the three rotate tags set an angle; any other orientation leaves rotationAngle
            // as it was, which may still hold the angle from the intent.
            switch (orientation) {
                default:
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotationAngle = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotationAngle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotationAngle = 90;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (loadedBitmap != null) {

            // Rotating by 90 or 270 swaps the sides, so a 1000 by 750 decode becomes 750 by 1000.
            // The angle is reset so the next decode starts fresh.
            if (rotationAngle > 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotationAngle);
                loadedBitmap = Bitmap.createBitmap(loadedBitmap, 0, 0,
                        loadedBitmap.getWidth(),
                        loadedBitmap.getHeight(), matrix, true);
                rotationAngle = 0;
            }

            return loadedBitmap;
        }
        return null;
    }

    /**
     * Emits one empty string and completes; it only starts the filter-list chain.
     */
    private static Observable<String> createStringObservable() {
        return Observable.just("");
    }

    /**
     * Decodes a frame bitmap as ARGB_8888, with a sample size from integer division of the longer
     * side by 1000: 4000 pixels gives 4, 2500 gives 2, 1800 gives 1. It then rotates by EXIF or a
     * pending angle. Decode or EXIF failures are printed and the method returns whatever
     * decodedBitmap holds.
     */
    private synchronized Bitmap decodeFullBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        this.imageWidthF = options.outWidth;
        this.imageHeightF = options.outHeight;
        options.inJustDecodeBounds = false;
        if (Math.max(imageWidthF, imageHeightF) > 1000) {
            options.inSampleSize = (int) (Math.max(imageWidthF, imageHeightF) / 1000);
        }
        try {
            decodedBitmap = BitmapFactory.decodeFile(path, options);
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotationAngle = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotationAngle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotationAngle = 90;
                    break;
            }
            if (rotationAngle > 0) {

                Matrix matrix = new Matrix();
                matrix.postRotate(rotationAngle);
                decodedBitmap = Bitmap.createBitmap(decodedBitmap, 0, 0, decodedBitmap.getWidth(), decodedBitmap.getHeight(), matrix, true);
                rotationAngle = 0;
            }
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return decodedBitmap;
    }

    /**
     * The preview speed slider runs 0 to 100 and starts at 50; each change sets frameDelay to
     * value * 20 ms, so 50 gives 1000 ms and 10 gives 200 ms. FrameCycler and the encoder both
     * read the new value.
     */
    private void setupPreviewSeekBar() {
        final DiscreteSeekBar seekBar = (DiscreteSeekBar) findViewById(R.id.preview_gif_dialog_sb);
        seekBar.setMax(100);
        seekBar.setProgress(50);
        seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int value, boolean fromUser) {
                seekBar.setProgress(value);
                frameDelay = value * 20;
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {

            }
        });
    }

    /**
     * Each OutOfMemoryError calls itself with a sample size 2 larger, so a start of 4 tries 4, 6,
     * 8 and so on until a decode succeeds. Any other exception is printed and loadedBitmap keeps
     * its previous value.
     */
    private void decodeWithRetry(int sampleSize, String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            loadedBitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            decodeWithRetry(sampleSize + 2, path);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Turns a filter-list position into its EffectType on the given view: 0 is Normal and 1 to 20
     * are Filter1 to Filter20. Other positions change nothing. It is used to put back the previous
     * filter when filtering fails.
     */
    private void applyFilterByIndex(AllImageView AllImageView, int filterId) {
        switch (filterId) {
            case 0:

                try {
                    AllImageView.setType(CurvedFilters.EffectType.Normal);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                break;
            case 1:

                try {
                    AllImageView.setType(CurvedFilters.EffectType.Filter1);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 2:
                try {
                    AllImageView.setType(CurvedFilters.EffectType.Filter2);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 3:
                try {
                    AllImageView.setType(CurvedFilters.EffectType.Filter3);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 4:
                try {
                    AllImageView.setType(CurvedFilters.EffectType.Filter4);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 5:
                try {
                    AllImageView.setType(CurvedFilters.EffectType.Filter5);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 6:
                try {
                    AllImageView.setType(CurvedFilters.EffectType.Filter6);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                break;
            case 7:
                try {
                    AllImageView.setType(CurvedFilters.EffectType.Filter7);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                break;
            case 8:
                try {
                    AllImageView.setType(CurvedFilters.EffectType.Filter8);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                break;
            case 9:
                try {
                    AllImageView.setType(CurvedFilters.EffectType.Filter9);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                break;
            case 10:

                try {
                    AllImageView.setType(CurvedFilters.EffectType.Filter10);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 11:
                try {
                    AllImageView.setType(CurvedFilters.EffectType.Filter11);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 12:
                try {
                    AllImageView.setType(CurvedFilters.EffectType.Filter12);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 13:
                try {
                    AllImageView.setType(CurvedFilters.EffectType.Filter13);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 14:
                try {
                    AllImageView.setType(CurvedFilters.EffectType.Filter14);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 15:
                try {
                    AllImageView.setType(CurvedFilters.EffectType.Filter15);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                break;
            case 16:

                try {
                    AllImageView.setType(CurvedFilters.EffectType.Filter16);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                break;
            case 17:

                try {
                    AllImageView.setType(CurvedFilters.EffectType.Filter17);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                break;
            case 18:
                try {
                    AllImageView.setType(CurvedFilters.EffectType.Filter18);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                break;
            case 19:
                try {
                    AllImageView.setType(CurvedFilters.EffectType.Filter19);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                break;
            case 20:
                try {
                    AllImageView.setType(CurvedFilters.EffectType.Filter20);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks the view to re-filter one frame from its path; selectedFilter is the frame's position,
     * which setFrameBitmap uses to store the result. A null path does nothing.
     */
    private void applyFilter(String imagePath, CurvedFilters.EffectType filterId, AllImageView sourceImageView, int selectedFilter) {
        if (imagePath != null) {
            sourceImageView.loadFilteredImage(imagePath, selectedFilter, filterId, new Observer<String>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // The four adjustment bars and the view's values return to the starting values
                    // set in onCreate, brightness 0.1 and the others 0, so a new filter does not
                    // keep old adjustments.
                    try {
                        brightnessBar.setValue(0.1f);
                        sourceImageView.setBright((0.1f));
                        contrastBar.setValue(0.0f);
                        sourceImageView.setContrast((0.0f));
                        saturationBar.setValue(0.0f);
                        sourceImageView.setSaturation((0.0f));
                        hueBar.setValue(0.0f);
                        sourceImageView.setHue((0.0f));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    try {
                        // Revert the filter selection to the previous one.
                        int previousIndex = filterAdapter.getPreviousPosition();
                        int selectedIndex = filterAdapter.getSelectedPosition();

                        filterAdapter.setSelectedPosition(previousIndex);
                        filterAdapter.notifyItemChanged(previousIndex);
                        filterAdapter.notifyItemChanged(selectedIndex);
                        applyFilterByIndex(sourceImageView, previousIndex);

                        // Null-pointer and out-of-memory failures get the low-memory message;
                        // every other error gets the generic one.
                        if (throwable instanceof NullPointerException
                                || throwable instanceof OutOfMemoryError) {
                            Toast.makeText(getApplicationContext(), "Less memory to process.", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(getApplicationContext(), "Undetermined operation", Toast.LENGTH_SHORT).show();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onNext(String o) {
                }
            });
        }
    }

    /**
     * Re-filters every frame on a Timer thread, one frame every 500 ms, starting after 1 ms. For
     * example, five frames are processed at about 1, 501, 1001, 1501 and 2001 ms, and the timer is
     * cancelled after the fifth. Each frame is re-filtered from the path it was decoded from.
     */
    private void startFilterPreview(CurvedFilters.EffectType ourFilterType) {
        if (progressHud != null && !progressHud.isShowing()) {
            progressHud.show();
        }
        // A one-element array gives the anonymous TimerTask a counter it can change, since
        // captured locals must be effectively final.
        final int[] frameIndex = {0};
        Timer timerObj = new Timer();
        TimerTask timerTaskObj = new TimerTask() {
            public void run() {
                // The bound check runs on every tick because frames can shrink while the timer is
                // running.
                if (frameIndex[0] < frames.size()) {
                    applyFilter(frames.get(frameIndex[0]).path, ourFilterType, mainImageView, frameIndex[0]);
                }

                frameIndex[0]++;
                // The timer stops after the last frame; with no frames at all, the first tick
                // already stops it and hides the progress view.
                if (frameIndex[0] >= frames.size()) {
                    timerObj.cancel();
                    if (progressHud != null && progressHud.isShowing()) {
                        progressHud.dismiss();
                    }
                }

            }
        };

        timerObj.schedule(timerTaskObj, 1, 500);
    }

    /**
     * Builds a 250 by 250 centre-cropped thumbnail for each path in imagePaths on a new thread and
     * appends it to thumbnails. Option 0 asks ThumbnailUtils not to recycle the source. A failed
     * decode yields no thumbnail, just as loadSelectedImages adds no frame for it, which keeps
     * strip positions lined up with frames.
     */
    private void generateThumbnails() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < imagePaths.size(); i++) {
                    Bitmap thumb = null;
                    try {
                        thumb = ThumbnailUtils.extractThumbnail(decodeScaledBitmap(imagePaths.get(i)), 250, 250, 0);
                    } catch (OutOfMemoryError ex) {
                        ex.printStackTrace();
                    }
                    if (thumb != null) {
                        thumbnails.add(thumb);
                    }
                }
                // The adapter is notified once, on the UI thread, after every path has been tried.
                runOnUiThread(new Runnable() {
                    public void run() {
                        selectedAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    /**
     * colorId is a position into colorIds; the resolved colour goes to the editor and is kept in
     * textColor, which the Done button gives to the sticker.
     */
    @Override
    public void onColorSelected(int colorId) {
        textColor = ContextCompat.getColor(MainActivity.this.getApplicationContext(),
                colorIds[colorId]);
        textEditor.setTextColor(textColor);

    }

    /**
     * The crop list reports its position here; applyCropRatio resizes the preview and the capture
     * area for it.
     */
    @Override
    public void onEffectSelected(int cropEffectId) {
        applyCropRatio(cropEffectId);
    }

    /**
     * Builds a fresh bottom-anchored text dialog each time and replaces the previous one in
     * dialog. It has four tabs, keyboard, font, colour and shadow colour, and Done turns the text
     * into a sticker.
     */
    void showTextDialog() {
        dialog = null;
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View myView = inflate.inflate(R.layout.text, null);
        dialog.setContentView(myView);
        dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // The keyboard opens with the dialog, and the window pans instead of resizing when it
        // appears.
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCancelable(true);

        if (dialog != null && !dialog.isShowing())
            dialog.show();

        final RelativeLayout linearLayoutBottom = (RelativeLayout) dialog.findViewById(R.id.bottom_relative);

        final RelativeLayout keyboardImageView = (RelativeLayout) dialog.findViewById(R.id.keyboard_layout);
        final RelativeLayout fontImageView = (RelativeLayout) dialog.findViewById(R.id.font_layout);
        final RelativeLayout colorImageView = (RelativeLayout) dialog.findViewById(R.id.color_layout);
        final RelativeLayout backgroundImageView = (RelativeLayout) dialog.findViewById(R.id.bg_color_layout);
        final RelativeLayout fontCardView = (RelativeLayout) dialog.findViewById(R.id.font_card_view);
        final RelativeLayout colorCardView = (RelativeLayout) dialog.findViewById(R.id.color_card_view);
        final LinearLayout backgroundCardView = (LinearLayout) dialog.findViewById(R.id.shadow_color_view);
        final RelativeLayout textRoot = (RelativeLayout) dialog.findViewById(R.id.activity_my_tri_core_text);
        final RelativeLayout doneView = (RelativeLayout) dialog.findViewById(R.id.done);
        final RecyclerView fontsRecycleView = (RecyclerView) dialog.findViewById(R.id.font_recycler_view);

        final RecyclerView colorsRecycleView = (RecyclerView) dialog.findViewById(R.id.colors_recycle_view);
        final RecyclerView bgRecycleView = (RecyclerView) dialog.findViewById(R.id.shadow_color_recycle_view);

        final DiscreteSeekBar intencitySeekBar = (DiscreteSeekBar) dialog.findViewById(R.id.seek_bar_intencity);
        final DiscreteSeekBar xSeekBar = (DiscreteSeekBar) dialog.findViewById(R.id.seek_bar_x_shadow);
        final DiscreteSeekBar ySeekBar = (DiscreteSeekBar) dialog.findViewById(R.id.seek_bar_y_shadow);


        // textEditor is replaced with this dialog's editor, so the font, colour and background
        // callbacks act on the dialog now open.
        textEditor = (EditText) dialog.findViewById(R.id.et_text);
        textEditor.requestFocus();
        // Blur slider from 0 to 25; 0 is raised to radius 1, any other value is used as the
        // radius, for example 7 gives radius 7.
        intencitySeekBar.setMax(25);
        intencitySeekBar.setProgress(0);
        intencitySeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int value, boolean fromUser) {
                if (value == 0) {
                    shadowRadius = 1;
                } else {
                    shadowRadius = value;
                }
                textEditor.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {

            }
        });
        // Progress 10 is the centre, meaning no shadow offset.
        xSeekBar.setMax(20);
        xSeekBar.setProgress(10);
        xSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int value, boolean fromUser) {
                // Both sides use value - 10: progress 3 gives -7, 15 gives 5 and 10 gives 0.
                if (value == 10) {
                    shadowDx = 0;
                } else if (value > 10) {
                    shadowDx = value - 10;
                } else if (value < 10) {
                    shadowDx = value - 10;
                }
                textEditor.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {

            }
        });

        ySeekBar.setMax(20);
        ySeekBar.setProgress(10);
        ySeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int value, boolean fromUser) {
                // Same mapping as the x bar: progress 4 gives a vertical offset of -6 and 18 gives
                // 8.
                if (value == 10) {
                    shadowDy = 0;
                } else if (value > 10) {
                    shadowDy = value - 10;
                } else if (value < 10) {
                    shadowDy = value - 10;
                }
                textEditor.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {

            }
        });
        doneView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Empty text shows a message and keeps the dialog open.
                        if (textEditor.getText().toString().equals("")) {
                            Toast.makeText(getApplicationContext(), "Please enter some text", Toast.LENGTH_SHORT).show();
                        } else {
                            // The sticker copies the text, the shadow the editor currently holds,
                            // the typeface and textColor. The cursor is hidden first, and
                            // stickerView is set constrained with the editor's alpha before the
                            // sticker is added and handles are hidden.
                            textEditor.setCursorVisible(false);
                            TextStickerBuilder mImageSticker = new TextStickerBuilder(getApplicationContext());
                            mImageSticker.setText(textEditor.getText());
                            int shadowColor = textEditor.getShadowColor();
                            float dx = textEditor.getShadowDx();
                            float dy = textEditor.getShadowDy();
                            float shadowRadius = textEditor.getShadowRadius();
                            mImageSticker.setShadowLayer(shadowRadius, dx, dy, shadowColor);
                            mImageSticker.setTypeface(textEditor.getTypeface());
                            mImageSticker.setTextColor(textColor);
                            stickerView.setConstrained(true);
                            stickerView.setAlpha(textEditor.getAlpha());
                            mImageSticker.resizeText();
                            stickerView.addSticker(mImageSticker);
                            stickerView.setShowControls(false);
                            dialog.dismiss();
                        }
                    }
                }
        );
        // Fonts sit in a 4-column grid; the colour and shadow colour lists use 10 columns over the
        // same colorIds array.
        final GridLayoutManager fontsLayoutManager = new GridLayoutManager(MainActivity.this, 4, GridLayoutManager.VERTICAL, false);
        fontsRecycleView.setLayoutManager(fontsLayoutManager);
        OptionListAdapter fontsAdapter = new OptionListAdapter(MainActivity.this, fontFiles, "FONTS");
        fontsRecycleView.setAdapter(fontsAdapter);

        final GridLayoutManager colorsLayoutManager = new GridLayoutManager(MainActivity.this, 10, GridLayoutManager.VERTICAL, false);
        colorsRecycleView.setLayoutManager(colorsLayoutManager);
        OptionListAdapter colorsAdapter = new OptionListAdapter(MainActivity.this, colorIds, "COLOR LIST");
        colorsRecycleView.setAdapter(colorsAdapter);

        final GridLayoutManager bgLayoutManager = new GridLayoutManager(MainActivity.this, 10, GridLayoutManager.VERTICAL, false);
        bgRecycleView.setLayoutManager(bgLayoutManager);
        OptionListAdapter shadowColorsAdapter = new OptionListAdapter(MainActivity.this, colorIds, "BG LIST");
        bgRecycleView.setAdapter(shadowColorsAdapter);

        // The keyboard tab starts highlighted because the editor takes focus and the keyboard
        // shows when the dialog opens.
        keyboardImageView.setBackgroundColor(Color.BLACK);
        keyboardImageView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes whichever option panel it finds visible first, highlights the
                        // keyboard tab again and shows the keyboard.
                        if (fontCardView.getVisibility() == View.VISIBLE) {
                            fontImageView.setBackgroundColor(Color.TRANSPARENT);
                            fontCardView.setVisibility(View.GONE);
                        } else if (colorCardView.getVisibility() == View.VISIBLE) {
                            colorImageView.setBackgroundColor(Color.TRANSPARENT);
                            colorCardView.setVisibility(View.GONE);
                        } else if (backgroundCardView.getVisibility() == View.VISIBLE) {
                            backgroundImageView.setBackgroundColor(Color.TRANSPARENT);
                            backgroundCardView.setVisibility(View.GONE);
                        }
                        keyboardImageView.setBackgroundColor(Color.BLACK);
                        textEditor.requestFocus();
                        // Display the keyboard on Edit Text View
                        inputMethodManager.showSoftInput(textEditor, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
        );
        fontImageView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each option tab hides the keyboard, clears the other tabs' highlight,
                        // closes the other panel it finds open and shows its own panel; the colour
                        // and shadow tabs below follow the same steps.
                        textEditor.clearFocus();
                        inputMethodManager.hideSoftInputFromWindow(textRoot.getWindowToken(), 0);
                        keyboardImageView.setBackgroundColor(Color.TRANSPARENT);
                        if (colorCardView.getVisibility() == View.VISIBLE) {
                            colorImageView.setBackgroundColor(Color.TRANSPARENT);
                            colorCardView.setVisibility(View.GONE);
                        } else if (backgroundCardView.getVisibility() == View.VISIBLE) {
                            backgroundImageView.setBackgroundColor(Color.TRANSPARENT);
                            backgroundCardView.setVisibility(View.GONE);

                        }
                        fontImageView.setBackgroundColor(Color.BLACK);
                        fontCardView.setVisibility(View.VISIBLE);
                    }
                }
        );
        colorImageView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        textEditor.clearFocus();
                        inputMethodManager.hideSoftInputFromWindow(textRoot.getWindowToken(), 0);
                        keyboardImageView.setBackgroundColor(Color.TRANSPARENT);
                        if (fontCardView.getVisibility() == View.VISIBLE) {
                            fontImageView.setBackgroundColor(Color.TRANSPARENT);
                            fontCardView.setVisibility(View.GONE);
                        } else if (backgroundCardView.getVisibility() == View.VISIBLE) {
                            backgroundImageView.setBackgroundColor(Color.TRANSPARENT);
                            backgroundCardView.setVisibility(View.GONE);
                        }
                        colorImageView.setBackgroundColor(Color.BLACK);
                        colorCardView.setVisibility(View.VISIBLE);
                    }
                }
        );
        backgroundImageView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        textEditor.clearFocus();
                        inputMethodManager.hideSoftInputFromWindow(textRoot.getWindowToken(), 0);
                        keyboardImageView.setBackgroundColor(Color.TRANSPARENT);
                        if (fontCardView.getVisibility() == View.VISIBLE) {
                            fontImageView.setBackgroundColor(Color.TRANSPARENT);
                            fontCardView.setVisibility(View.GONE);
                        } else if (colorCardView.getVisibility() == View.VISIBLE) {
                            colorImageView.setBackgroundColor(Color.TRANSPARENT);
                            colorCardView.setVisibility(View.GONE);
                        }
                        backgroundImageView.setBackgroundColor(Color.BLACK);
                        backgroundCardView.setVisibility(View.VISIBLE);
                    }
                }
        );
        textRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The keyboard height is the screen height minus the bottom of the visible frame.
                // With displayHeight 2000 and r.bottom 1150 it is 850, above the 100-pixel
                // threshold, so the bottom area gets 850 pixels and becomes visible. This happens
                // once, while the area is still invisible.
                Rect r = new Rect();
                textRoot.getWindowVisibleDisplayFrame(r);
                int keypadHeight = displayHeight - r.bottom;

                if (keypadHeight > 100) { // keyboard is opened
                    if (linearLayoutBottom.getVisibility() == View.INVISIBLE) {
                        bottomLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, keypadHeight);
                        linearLayoutBottom.setLayoutParams(bottomLayoutParams);
                        linearLayoutBottom.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Font 0 is applied on open, matching the default position of the font list.
        textEditor.setTypeface(Typeface.createFromAsset(
                MainActivity.this.getAssets(), "fonts/"
                        + fontFiles[0]));


        textEditor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent evnt) {
                // Touching the text closes an open option panel and highlights the keyboard tab
                // again; returning false lets the editor handle the touch itself.
                if (fontCardView.getVisibility() == View.VISIBLE) {
                    fontImageView.setBackgroundColor(Color.TRANSPARENT);
                    fontCardView.setVisibility(View.GONE);
                    keyboardImageView.setBackgroundColor(Color.BLACK);
                } else if (colorCardView.getVisibility() == View.VISIBLE) {
                    colorImageView.setBackgroundColor(Color.TRANSPARENT);
                    colorCardView.setVisibility(View.GONE);
                    keyboardImageView.setBackgroundColor(Color.BLACK);
                } else if (backgroundCardView.getVisibility() == View.VISIBLE) {
                    backgroundImageView.setBackgroundColor(Color.TRANSPARENT);
                    backgroundCardView.setVisibility(View.GONE);
                    keyboardImageView.setBackgroundColor(Color.BLACK);
                }
                return false;
            }
        });
        // Closing the dialog in any way removes the highlight that the text button set.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                textButton.getDrawable().clearColorFilter();
                textLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
            }
        });
    }

    /**
     * The chosen colour becomes the shadow colour, not a fill; the shadow is reapplied with the
     * current radius and offsets.
     */
    @Override
    public void onBackgroundSelected(int colorId) {
        shadowColor = ContextCompat.getColor(MainActivity.this.getApplicationContext(),
                colorIds[colorId]);
        textEditor.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Gallery result: the returned list replaces both path lists, so imagePaths holds only the
        // new picks. loadSelectedImages then appends their frames and generateThumbnails their
        // thumbnails.
        if (requestCode == 88 && resultCode == RESULT_OK) {

            selectedPaths.clear();
            imagePaths.clear();
            selectedPaths = data.getStringArrayListExtra("values");
            imagePaths.addAll(selectedPaths);
            loadSelectedImages();
            generateThumbnails();


        } else if (requestCode == 188 && resultCode == RESULT_OK) {

            selectedPaths.clear();
            selectedPaths = data.getStringArrayListExtra("images");
            imagePaths.addAll(selectedPaths);
            loadSelectedImages();
            generateThumbnails();

        } else if (requestCode == 1000 && resultCode == RESULT_OK && data != null) {
            Bundle extras = data.getExtras();
            String fromWhichTab = null;
            String path = null;
            int clickPosition = 0;
            if (extras != null) {
                fromWhichTab = extras.getString(
                        "fromWhichTab");
                path = extras.getString(
                        "path");
                clickPosition = extras.getInt(
                        "clickPosition");
            }
            ImageSticker imageSticker;
            if (path != null && fromWhichTab != null) {
                if (fromWhichTab.equals("stickerTab")) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), AssetResourceIds.allResourceIds[clickPosition]);
                    imageSticker = new ImageSticker(bitmap);
                    stickerView.addSticker(imageSticker);
                } else {
                    imageSticker = new ImageSticker(BitmapFactory.decodeFile(path));
                    stickerView.addSticker(imageSticker);
                }

            }


        }


        // The sticker button highlight is cleared after every result, including cancelled ones and
        // other request codes.
        stickerButton.getDrawable().clearColorFilter();
        stickersLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open effects or crop panel and returns to the home page; on any
        // other page it clears imagePaths and leaves.
        if (currentPage == EditorPage.colorEffectsPage) {
            effectsButton.getDrawable().clearColorFilter();
            effectsLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
            filtersLayout.setVisibility(View.INVISIBLE);
            filtersLayout.startAnimation(zoomExitAnim);
            currentPage = EditorPage.HomePage;
        } else if (currentPage == EditorPage.croppage) {
            cropButton.getDrawable().clearColorFilter();
            cropLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
            ratioLayout.setVisibility(View.INVISIBLE);
            ratioLayout.startAnimation(zoomExitAnim);
            currentPage = EditorPage.HomePage;
        } else {
            imagePaths.clear();
            super.onBackPressed();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No title bar and a fullscreen window; both are set before setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        //Remove notification bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_view_album);

        new StringBuilder().append(StorageUtils.getCachedDirectory(getApplicationContext())).append("/")
                .append("Edit Photos And Videos")
                .append("/.BirthdayStickers/");

        new StringBuilder().append(StorageUtils.getCachedDirectory(getApplicationContext())).append("/")
                .append("Edit Photos And Videos")
                .append("/.CharacterStickers/");
        new StringBuilder().append(StorageUtils.getCachedDirectory(getApplicationContext())).append("/")
                .append("Edit Photos And Videos")
                .append("/.ExpressionStickers/");

        new StringBuilder().append(StorageUtils.getCachedDirectory(getApplicationContext())).append("/")
                .append("Edit Photos And Videos")
                .append("/.FlowerStickers/");
        new StringBuilder().append(StorageUtils.getCachedDirectory(getApplicationContext())).append("/")
                .append("Edit Photos And Videos")
                .append("/.LoveStickers/");
        new StringBuilder().append(StorageUtils.getCachedDirectory(getApplicationContext())).append("/")
                .append("Edit Photos And Videos")
                .append("/.SmileyStickers/");

        middleLayout = (RelativeLayout) findViewById(R.id.middle);
        rootLayout = (RelativeLayout) findViewById(R.id.layout_root);
        contextRef = new WeakReference<Context>(this);
        filterListenerRef = new WeakReference<FilterAdapter.FilterListener>(this);
        stickerView = (StickerView) findViewById(R.id.sticker_view);
        stickerView.setShowControls(false);
        // The intent's "values" list seeds imagePaths, which the thumbnail thread and
        // loadSelectedImages decode at the end of onCreate.
        imagePaths = getIntent().getStringArrayListExtra("values");
        // fromGallery decides whether the add button opens the gallery or the camera, and hides
        // the second add button.
        fromGallery = getIntent().getBooleanExtra("from_gallery", false);

        filtersRecycler = (RecyclerView) findViewById(R.id.filters_recycle);
        LinearLayoutManagerWrapper filtersLayoutManager = new LinearLayoutManagerWrapper(getApplicationContext(), GridLayoutManager.HORIZONTAL, false);
        filtersRecycler.setLayoutManager(filtersLayoutManager);
        filtersLayout = (ConstraintLayout) findViewById(R.id.filters_rel_layout);

        ConstraintLayout showFilterBar = (ConstraintLayout) findViewById(R.id.show_filter_relative_layout);
        ConstraintLayout showEditBar = (ConstraintLayout) findViewById(R.id.show_edit_relative_layout);

        editLayout = (LinearLayout) findViewById(R.id.edit_linear_layout);

        filtersBar = (View) findViewById(R.id.filters_bar);
        editBar = (View) findViewById(R.id.edit_bar);

        brightnessBar = (TwoLineSeekBar) findViewById(R.id.brightness_seekBar);
        contrastBar = (TwoLineSeekBar) findViewById(R.id.contrast_seekBar);
        saturationBar = (TwoLineSeekBar) findViewById(R.id.saturation_seekBar);
        hueBar = (TwoLineSeekBar) findViewById(R.id.hue_seekBar);
        brightnessValue = (TextView) findViewById(R.id.brightness_value);
        contrastValue = (TextView) findViewById(R.id.contrast_value);
        saturationValue = (TextView) findViewById(R.id.saturation_value);
        hueValue = (TextView) findViewById(R.id.hue_value);
        // The colour-adjustment tab starts hidden, so the filter list is what the effects panel
        // shows.
        showEditBar.setVisibility(View.GONE);
        ratioLayout = (LinearLayout) findViewById(R.id.ratiolay);
        gifLayout = (RelativeLayout) findViewById(R.id.gif_lay);
        captureLayout = (RelativeLayout) findViewById(R.id.gif_lay1);
        mainImageView = (AllImageView) findViewById(R.id.imageView);
        // Hands this activity, which implements AllImageView.FrameListener, to the image view.
        mainImageView.setInterfaceContext(this);
        hiddenImageView = (ImageView) findViewById(R.id.hide_view_new);
        hiddenImageView.setVisibility(View.GONE);
        cropLabel = (TextView) findViewById(R.id.crop_text);
        effectsLabel = (TextView) findViewById(R.id.effects_text);
        textLabel = (TextView) findViewById(R.id.text_text);
        stickersLabel = (TextView) findViewById(R.id.stickers_text);
        // Seeds the pending rotation for the next decode; see rotationAngle.
        rotationAngle = getIntent().getIntExtra("angle", 0);
        // One progress view is shared by the filter re-run and the GIF save, shown when work
        // starts and dismissed when it ends.
        progressHud = new BottomMenu(this);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        displayWidth = displayMetrics.widthPixels;
        displayHeight = displayMetrics.heightPixels;

        RelativeLayout.LayoutParams mainImgParas = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mainImageView.setLayoutParams(mainImgParas);
        mainImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mainImageView.setBackgroundColor(Color.TRANSPARENT);
        hiddenImageView.setLayoutParams(mainImgParas);
        hiddenImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Sizes are only known after layout, so the first layout pass reads mainImageView's size,
        // removes this listener so it runs once, and applies MAIN_CROP to fill cropWidth and
        // cropHeight.
        final ViewTreeObserver viewtreeobserverForGifLayout = gifLayout.getViewTreeObserver();
        viewtreeobserverForGifLayout.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                gifLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                imageWidth = mainImageView.getWidth();
                imageHeight = mainImageView.getHeight();
                applyCropMode(CropType.MAIN_CROP);

            }
        });
        // A second set of metrics from the default display; decodeScaledBitmap compares these
        // against 320 by 480 to choose a smaller thumbnail decode.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        deviceHeight = metrics.heightPixels;
        deviceWidth = metrics.widthPixels;
        Environment.getExternalStorageState();

        mainImageView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearStickerSelection();
                    }
                }
        );

        LinearLayout buttonLayout = (LinearLayout) findViewById(R.id.buttons);
        addImageButton = (ImageButton) findViewById(R.id.add_image);
        addImageVideoButton = (ImageButton) findViewById(R.id.add_image_video);
        if (fromGallery) {

            addImageVideoButton.setVisibility(View.INVISIBLE);
        }
        // The second add button closes the editor and returns to the previous screen.
        addImageVideoButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );

        addImageButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The 20-image limit counts frames. The camera path clears imagePaths
                        // before opening the camera.
                        if (fromGallery) {
                            if (frames.size() >= 20) {
                                addImageButton.setAlpha(0.5f);
                                Toast.makeText(MainActivity.this, frames.size() + " images already added", Toast.LENGTH_SHORT).show();

                            } else {
                                addImageButton.setAlpha(1f);
                                addImageButton.setClickable(true);

                                pickingFromGallery = true;
                                openGallery();
                            }
                        } else {
                            if (frames.size() >= 20) {
                                addImageButton.setAlpha(0.5f);
                                Toast.makeText(MainActivity.this, frames.size() + " images already added", Toast.LENGTH_SHORT).show();

                            } else {
                                pickingFromCamera = true;
                                imagePaths.clear();
                                openCamera();
                            }
                        }
                    }
                }
        );

        // The zoom animations slide panels in and out. dummyAnim carries no panel; its end
        // callback is where each bottom button's action happens.
        zoomExitAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_exit);
        zoomEnterAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_enter);
        dummyAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.dummy_anim);

        effectsButton = (ImageButton) findViewById(R.id.effects);
        cropButton = (ImageButton) findViewById(R.id.crop);
        textButton = (ImageButton) findViewById(R.id.text_add);
        stickerButton = (ImageButton) findViewById(R.id.sticker_add);
        doneButton = (TextView) findViewById(R.id.done);
        stickerBar = (LinearLayout) findViewById(R.id.s_layout);

        // Done only records the page and starts dummyAnim; its end callback hides handles, closes
        // panels and starts saveGif.
        doneButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        currentPage = EditorPage.donePage;
                        doneButton.startAnimation(dummyAnim);
                    }
                }
        );
        RecyclerView ratioList = (RecyclerView) findViewById(R.id.ratiolayout);
        LinearLayoutManager ratioLayoutManager = new LinearLayoutManager(this);
        ratioLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        ratioList.setLayoutManager(ratioLayoutManager);
        // The ratio list shows the ten labels and icons, and its clicks come back through
        // onEffectSelected.
        ratioList.setAdapter(new ColorEffectsAdapter(this, ratioLabelIds, ratioIconIds));

        // Each bar covers -1000 to 1000, and the handlers divide by 10, so the view receives -100
        // to 100. Brightness starts at 0.1, the same value applyFilter restores.
        brightnessBar.reset();
        brightnessBar.setSeekRange(-1000, 1000, 0, 1.0f);
        brightnessBar.setValue(0.1f);
        contrastBar.reset();
        contrastBar.setSeekRange(-1000, 1000, 0, 1.0f);
        contrastBar.setValue(0.0f);
        saturationBar.reset();
        saturationBar.setSeekRange(-1000, 1000, 0, 1.0f);
        saturationBar.setValue(0.0f);
        hueBar.reset();
        hueBar.setSeekRange(-1000, 1000, 0, 1.0f);
        hueBar.setValue(0.0f);


        showFilterBar.setOnClickListener((view) -> {
            showFilterPanel(view);
        });


        showEditBar.setOnClickListener((view) -> {
            showEditPanel(view);
        });

        brightnessBar.setOnSeekChangeListener(new TwoLineSeekBar.SeekChangeListener() {
            @Override
            public void onSeekStarted(float minThumb, float maxThumb) {
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onSeekChanged(float minThumb, float maxThumb) {
                try {
                    // A thumb at 455 shows "45" and sets 45.5; a thumb at -455 shows "-45",
                    // because the int cast drops the fraction toward zero.
                    brightnessValue.setText(Integer.toString((int) (minThumb / 10)));
                    mainImageView.setBright(minThumb / 10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        contrastBar.setOnSeekChangeListener(new TwoLineSeekBar.SeekChangeListener() {
            @Override
            public void onSeekStarted(float minThumb, float maxThumb) {
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onSeekChanged(float minThumb, float maxThumb) {
                try {
                    contrastValue.setText(Integer.toString((int) (minThumb / 10)));
                    mainImageView.setContrast((minThumb / 10));

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });

        saturationBar.setOnSeekChangeListener(new TwoLineSeekBar.SeekChangeListener() {
            @Override
            public void onSeekStarted(float minThumb, float maxThumb) {
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onSeekChanged(float minThumb, float maxThumb) {
                try {
                    saturationValue.setText(Integer.toString((int) (minThumb / 10)));
                    mainImageView.setSaturation((minThumb / 10));

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });

        hueBar.setOnSeekChangeListener(new TwoLineSeekBar.SeekChangeListener() {
            @Override
            public void onSeekStarted(float minThumb, float maxThumb) {
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onSeekChanged(float minThumb, float maxThumb) {
                try {
                    hueValue.setText(Integer.toString((int) (minThumb / 10)));
                    mainImageView.setHue((minThumb / 10));

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });

        // Effects closes the crop and sticker bars, then dummyAnim's end shows or hides the
        // effects panel depending on whether it is already visible.
        effectsButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        currentPage = EditorPage.colorEffectsPage;
                        if (ratioLayout.getVisibility() == View.VISIBLE) {
                            cropButton.getDrawable().clearColorFilter();
                            cropLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                            ratioLayout.setVisibility(View.INVISIBLE);
                            ratioLayout.startAnimation(zoomExitAnim);
                        }
                        if (stickerBar.getVisibility() == View.VISIBLE) {
                            stickerBar.setVisibility(View.INVISIBLE);
                            stickerBar.startAnimation(zoomExitAnim);
                        }
                        currentPage = EditorPage.colorEffectsPage;
                        effectsButton.startAnimation(dummyAnim);
                    }
                }
        );

        RecyclerView selectedImages = (RecyclerView) findViewById(R.id.selected_photos);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedImages.setLayoutManager(layoutManager);
        // The adapter shares the thumbnails list and gets the add button so a delete can enable it
        // again.
        selectedAdapter = new SelectedPhotosAdapter(this, thumbnails, addImageButton);
        selectedImages.setAdapter(selectedAdapter);

        textButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Make the color of the textButton to meterial19
                        textButton.getDrawable().setColorFilter(ContextCompat.getColor
                                (getApplicationContext(), R.color.meterial19), PorterDuff.Mode.SRC_ATOP);

                        textLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.meterial19));
                        // Check whether the colorEffectsLayout is visible or not
                        if (filtersLayout.getVisibility() == View.VISIBLE) {
                            effectsButton.getDrawable().clearColorFilter();
                            effectsLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                            filtersLayout.setVisibility(View.INVISIBLE);
                            filtersLayout.startAnimation(zoomExitAnim);
                        }
                        // Check whether the ratioLayout is visible or not
                        if (ratioLayout.getVisibility() == View.VISIBLE) {
                            cropButton.getDrawable().clearColorFilter();
                            cropLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                            ratioLayout.setVisibility(View.INVISIBLE);
                            ratioLayout.startAnimation(zoomExitAnim);
                        }
                        if (stickerBar.getVisibility() == View.VISIBLE) {
                            stickerBar.setVisibility(View.INVISIBLE);
                            stickerBar.startAnimation(zoomExitAnim);
                        }
                        // After the other panels close, dummyAnim's end opens the text dialog for
                        // textPage.
                        currentPage = EditorPage.textPage;
                        textButton.startAnimation(dummyAnim);
                    }
                }
        );

        // Set a onClickEventLisetener for stickerButton
        stickerButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Make the color of the stickerButton to meterial19
                        stickerButton.getDrawable().setColorFilter(ContextCompat.getColor
                                (getApplicationContext(), R.color.meterial19), PorterDuff.Mode.SRC_ATOP);
                        stickersLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.meterial19));
                        if (filtersLayout.getVisibility() == View.VISIBLE) {
                            effectsButton.getDrawable().clearColorFilter();
                            effectsLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                            filtersLayout.setVisibility(View.INVISIBLE);
                            filtersLayout.startAnimation(zoomExitAnim);
                        }
                        if (ratioLayout.getVisibility() == View.VISIBLE) {
                            cropButton.getDrawable().clearColorFilter();
                            cropLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                            ratioLayout.setVisibility(View.INVISIBLE);
                            ratioLayout.startAnimation(zoomExitAnim);
                        }
                        // The stickers page makes dummyAnim's end open StickersActivity with
                        // request code 1000; its result adds the sticker in onActivityResult.
                        currentPage = EditorPage.stickersPage;
                        stickerButton.startAnimation(dummyAnim);
                    }
                }

        );

        dummyAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // All four buttons share one Animation, so the page set just before startAnimation
                // decides what happens here. Crop and effects toggle their panel and return to the
                // home page when closing, Done saves, text opens the dialog and stickers open the
                // picker.
                switch (currentPage) {

                    case donePage:

                        clearStickerSelection();
                        // Panels close and the page returns to home before the capture, so only
                        // the image area and stickers are drawn into the overlay.
                        hideEditPanels();
                        saveGif(false);
                        break;
                    case textPage:
                        showTextDialog();
                        break;
                    case stickersPage:
                        Intent intent = new Intent(getApplicationContext(), StickersActivity.class);
                        startActivityForResult(intent, 1000);

                        break;
                    case croppage:
                        if (ratioLayout.getVisibility() == View.VISIBLE) {
                            cropButton.getDrawable().clearColorFilter();
                            cropLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                            ratioLayout.setVisibility(View.INVISIBLE);
                            ratioLayout.startAnimation(zoomExitAnim);
                            currentPage = EditorPage.HomePage;

                        } else {
                            cropButton.getDrawable().setColorFilter(ContextCompat.getColor
                                    (getApplicationContext(), R.color.meterial19), PorterDuff.Mode.SRC_ATOP);
                            cropLabel.setTextColor(ContextCompat.getColor
                                    (getApplicationContext(), R.color.meterial19));
                            ratioLayout.setVisibility(View.VISIBLE);
                            ratioLayout.startAnimation(zoomEnterAnim);
                        }
                        break;
                    case colorEffectsPage:
                        if (filtersLayout.getVisibility() == View.VISIBLE) {
                            effectsButton.getDrawable().clearColorFilter();
                            effectsLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                            filtersLayout.setVisibility(View.INVISIBLE);
                            filtersLayout.startAnimation(zoomExitAnim);
                            currentPage = EditorPage.HomePage;
                        } else {
                            effectsButton.getDrawable().setColorFilter(ContextCompat.getColor
                                    (getApplicationContext(), R.color.meterial19), PorterDuff.Mode.SRC_ATOP);
                            effectsLabel.setTextColor(ContextCompat.getColor
                                    (getApplicationContext(), R.color.meterial19));
                            filtersLayout.setVisibility(View.VISIBLE);
                            filtersLayout.startAnimation(zoomEnterAnim);
                        }

                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Crop closes the effects and sticker bars, then dummyAnim's end toggles the ratio panel.
        cropButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (filtersLayout.getVisibility() == View.VISIBLE) {
                            effectsButton.getDrawable().clearColorFilter();
                            effectsLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
                            filtersLayout.setVisibility(View.INVISIBLE);
                            filtersLayout.startAnimation(zoomExitAnim);
                        }
                        if (stickerBar.getVisibility() == View.VISIBLE) {
                            stickerBar.setVisibility(View.INVISIBLE);
                            stickerBar.startAnimation(zoomExitAnim);
                        }
                        currentPage = EditorPage.croppage;
                        cropButton.startAnimation(dummyAnim);

                    }
                }
        );

        // Set up the inputMethodManager
        inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Order matters: the filter list builds on an io thread, thumbnails decode on their own
        // thread, and frames decode on this thread before FrameCycler starts, so the cycler finds
        // frames already present.
        loadFilterList();

        generateThumbnails();

        setupPreviewSeekBar();

        loadSelectedImages();
        rootLayout.setVisibility(View.VISIBLE);
        middleLayout.setVisibility(View.VISIBLE);

        // The preview thread starts last; onDestroy stops it through its running flag.
        frameCycler = new FrameCycler();
        frameCycler.start();
    }

    /**
     * Closes the crop, sticker and effects panels if visible, clears their highlights and sets the
     * page back to home.
     */
    private void hideEditPanels() {
        if (ratioLayout.getVisibility() == View.VISIBLE) {
            cropButton.getDrawable().clearColorFilter();
            cropLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
            ratioLayout.setVisibility(View.INVISIBLE);
            ratioLayout.startAnimation(zoomExitAnim);
        }
        if (stickerBar.getVisibility() == View.VISIBLE) {
            stickerBar.setVisibility(View.INVISIBLE);
            stickerBar.startAnimation(zoomExitAnim);
        }

        if (filtersLayout.getVisibility() == View.VISIBLE) {
            effectsButton.getDrawable().clearColorFilter();
            effectsLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
            filtersLayout.setVisibility(View.INVISIBLE);
            filtersLayout.startAnimation(zoomExitAnim);
        }

        currentPage = EditorPage.HomePage;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu item) {


        // Adds one menu item with id 11; onOptionsItemSelected accepts every selection without
        // acting on it.
        item.add(0, 11, 0, "Item name");


        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (frameCycler != null) {
                // The cycler sees the flag at the top of its loop, so it ends after its current
                // sleep, at most one frameDelay later.
                frameCycler.running = false;
            }
            if (progressHud != null && progressHud.isShowing()) {
                progressHud.dismiss();
                progressHud = null;
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            // Removes the ".camera" folder under the cache directory and app name. Files directly
            // inside are deleted first, since File.delete does not remove a folder that still has
            // entries.
            final File directory = new File(StorageUtils.getCachedDirectory(getApplicationContext()) + "/"
                    + getString(R.string.app_name)
                    + "/.camera/");
            if (directory.exists() && directory.isDirectory()) {
                for (String file : directory.list()) {
                    new File(directory, file).delete();
                }
                directory.delete();
            }
            // Dropping the frames releases the activity's references to every decoded and edited
            // bitmap.
            frames.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen makes the preview visible and hides the helper view again.
        if (mainImageView.getVisibility() == View.INVISIBLE) {
            mainImageView.setVisibility(View.VISIBLE);
        }
        if (hiddenImageView.getVisibility() == View.VISIBLE) {
            hiddenImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Draws the capture layout into one bitmap that becomes the overlay for every GIF frame. If
     * memory runs out it tries ARGB_4444, which uses 2 bytes per pixel instead of 4, then half
     * size in ARGB_8888. A 1080 by 1500 layout needs 6,480,000 bytes in ARGB_8888. startTime, set
     * here, names the output file.
     */
    private void saveGif(boolean b) {
        captureLayout.setBackgroundColor(Color.TRANSPARENT);
        Bitmap finalBitmap = null;
        try {
            finalBitmap = Bitmap.createBitmap(captureLayout.getWidth(), captureLayout.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            try {
                finalBitmap = Bitmap.createBitmap(captureLayout.getWidth(), captureLayout.getHeight(), Bitmap.Config.ARGB_4444);
            } catch (OutOfMemoryError error2) {
                finalBitmap = Bitmap.createBitmap(captureLayout.getWidth() / 2, captureLayout.getHeight() / 2, Bitmap.Config.ARGB_8888);
                error2.printStackTrace();
            }
        }
        if (finalBitmap != null) {
            Canvas countCanvas = new Canvas(finalBitmap);
            // Whatever the layout shows at this moment, stickers included, is frozen into the
            // overlay.
            captureLayout.draw(countCanvas);

            startTime = System.currentTimeMillis();
            GifSaveTask saveTask = new GifSaveTask(finalBitmap, b);
            saveTask.execute();

        }
        else {
            Toast.makeText(getApplicationContext(), "Something wrong,pls try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the unedited original at currentIndex; FrameCycler replaces it with the edited bitmap
     * on its next tick.
     */
    private void showCurrentFrame() {
        if (frames.size() > currentIndex) {
            final Bitmap nextFrame = frames.get(currentIndex).original;

            mainImageView.setImageBitmap(nextFrame);
        }
    }

    /**
     * Strip of thumbnails under the preview. Its bitmaps list is the activity's thumbnails, so a
     * delete removes the same position from the thumbnails and from frames.
     */
    public class SelectedPhotosAdapter extends RecyclerView.Adapter<
            SelectedPhotosAdapter.PhotoViewHolder> {
        private final ImageButton addButton;
        private Context context;
        private LayoutInflater inflater;
        private int layoutRes;
        private ArrayList<Bitmap> bitmaps;

        SelectedPhotosAdapter(Context context, ArrayList<Bitmap> bitmaps,
                              ImageButton addButton) {
            this.bitmaps = bitmaps;
            this.context = context;
            this.addButton = addButton;
            initialize(context);
        }

        private void initialize(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.layoutRes = R.layout.preview_layout;
        }

        @Override
        public void onBindViewHolder(
                PhotoViewHolder holder, @SuppressLint("RecyclerView") int position) {

            holder.thumbnail.setImageBitmap(bitmaps.get(position));
            holder.deleteButton.setSelected(false);
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The last remaining image cannot be removed.
                    if (bitmaps.size() <= 1) {
                        Toast.makeText(context, "Minimum One Image Required", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            bitmaps.remove(position);
                            frames.remove(position);
                            // The add button stays disabled only while both lists still hold more
                            // than 20 entries after the removal; otherwise it is enabled at full
                            // opacity.
                            if (frames.size() > 20 && bitmaps.size() > 20) {
                                addButton.setAlpha(0.5f);
                                addButton.setClickable(false);
                            } else {
                                addButton.setAlpha(1f);
                                addButton.setClickable(true);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
            View layout = inflater.inflate(layoutRes, null);
            return new PhotoViewHolder(layout);
        }

        @Override
        public int getItemCount() {
            return bitmaps.size();
        }

        public class PhotoViewHolder extends RecyclerView.ViewHolder {
            private final ImageView thumbnail;
            private final View deleteButton;

            PhotoViewHolder(View itemView) {
                super(itemView);
                thumbnail = (ImageView) itemView.findViewById(R.id.effect);
                deleteButton = itemView.findViewById(R.id.v_del);

            }
        }
    }

    /**
     * Preview thread: it sleeps for the queued delay, posts the frame at currentIndex to the UI
     * thread, advances and wraps the index, and queues a new delay. Three frames show in the order
     * 0, 1, 2, 0 and so on.
     */
    class FrameCycler extends Thread {

        long lastTick;
        /**
         * Holds one pending delay at a time: the entry is removed after its sleep and a new one is
         * added with the current frameDelay, so a slider change takes effect from the next frame.
         */
        final ArrayList<FrameDelay> frameDelays = new ArrayList<>();
        /**
         * Cleared by onDestroy; the loop checks it once per pass.
         */
        private boolean running = true;

        FrameCycler() {
            frameDelays.add(new FrameDelay(frameDelay));
        }

        @Override
        public void run() {
            while (running) {
                synchronized (frameDelays) {
                    if (frameDelays.size() > 0 && frames.size() > 0) {
                        FrameDelay fd = frameDelays.get(0);
                        try {
                            System.currentTimeMillis();
                            frameCycler.lastTick = System.currentTimeMillis();
                            Thread.sleep(fd.durationMs);
                            frameDelays.remove(0);
                            if (currentIndex < frames.size()) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        try {
                                            Bitmap bmp = frames.get(currentIndex).edited;
                                            mainImageView.setImageBitmap(bmp);
                                            mainImageView.setVisibility(View.VISIBLE);

                                            // The matrix recorded here is the one the GIF encoder
                                            // later uses to draw edited into each saved frame. The
                                            // saved placement follows the last fit this frame had
                                            // on screen.
                                            frames.get(currentIndex).placement
                                                    .set(mainImageView.getImageMatrix());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                currentIndex++;

                                if (currentIndex >= frames.size()) {
                                    currentIndex = 0;
                                }
                            } else {
                                // If deletes left currentIndex past the end, it restarts at 0
                                // without showing a frame on this pass.
                                currentIndex = 0;
                            }

                            // The next delay reads frameDelay now, after this frame's sleep.
                            frameDelays.add(new FrameDelay(frameDelay));
                        } catch (ArrayIndexOutOfBoundsException e) {
                            // An index error is rethrown, which ends run() and the preview; an
                            // interrupted sleep is printed and the loop goes on.
                            throw e;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        /**
         * One queued sleep length in milliseconds.
         */
        class FrameDelay {
            long durationMs;

            FrameDelay(int duration) {
                durationMs = duration;
            }
        }
    }

    /**
     * Encodes every frame with the overlay on a background thread and returns the saved item's
     * Uri, or null on failure. The execute parameters and the boolean are not used.
     */
    class GifSaveTask extends AsyncTask<Uri, Float, Uri> {
        private Bitmap sourceBitmap;


        GifSaveTask(Bitmap bitmap, boolean b) {
            this.sourceBitmap = bitmap;
        }

        @Override
        protected Uri doInBackground(Uri... paths) {
            try {
                GifEncoder encoder = new GifEncoder(true);
                // Android Q and later write through MediaStore, older versions write the file directly.
                if (AndroidVersion.isAtLeastQ()) {
                    // RELATIVE_PATH becomes "Pictures/" followed by the app's creations folder
                    // name and a trailing separator.
                    String relativeLocation = Environment.DIRECTORY_PICTURES;
                    String pathToMyAlbum = getString(R.string.app_creations_folder_name);
                    File direct = new File(relativeLocation, pathToMyAlbum);
                    ContentResolver resolver = getContentResolver();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(
                            MediaStore.MediaColumns.DISPLAY_NAME, startTime + ".gif");
                    // MediaStore date columns are in seconds, so the millisecond startTime is
                    // divided by 1000; 12345678 ms becomes 12345.
                    contentValues.put(MediaStore.MediaColumns.DATE_ADDED, startTime / 1000);
                    contentValues.put(MediaStore.MediaColumns.DATE_MODIFIED, startTime / 1000);


                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH,
                            direct + File.separator);

                    // While IS_PENDING is 1 the new item is hidden from other apps; it is set back
                    // to 0 after the encoder finishes.
                    contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);

                    Uri fileResUri = resolver.insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    OutputStream fos;
                    try {
                        fos = resolver.openOutputStream(fileResUri);
                        encoder.start(fos, -1, -1);
                        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        paint.setDither(true);
                        paint.setAntiAlias(true);
                        // For each frame: fill a cropWidth by cropHeight canvas with the fixed
                        // background colour, draw edited through its placement, copy that into a
                        // fresh bitmap, draw the overlay over it at the same size and hand it to
                        // the encoder with frameDelay. A failure in one frame is printed and that
                        // frame is skipped.
                        for (int i = 0; i < frames.size(); i++) {
                            try {
                                Bitmap frameBitmap;
                                try {
                                    frameBitmap = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
                                } catch (OutOfMemoryError ex) {
                                    // On OutOfMemoryError the frame canvas is built at half size,
                                    // for example 540 by 324 instead of 1080 by 648.
                                    frameBitmap = Bitmap.createBitmap((int) (cropWidth * 0.5f), (int) (cropHeight * 0.5f), Bitmap.Config.ARGB_8888);
                                    ex.printStackTrace();
                                }
                                Canvas frameCanvas = new Canvas(frameBitmap);
                                // Background of the frame
                                frameCanvas.drawColor(Color.parseColor("#282727"));
                                // The edited bitmap is placed with the placement matrix, the fit last recorded by the
                                // preview, over the fixed background colour.
                                frameCanvas.drawBitmap(frames.get(i).edited, frames.get(i).placement, null);
                                try {
                                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(frameBitmap, cropWidth, cropHeight, true);
                                    Bitmap bitmap = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
                                    Canvas canvas = new Canvas(bitmap);
                                    canvas.drawBitmap(scaledBitmap, null, new Rect(0, 0, cropWidth, cropHeight), null);

                                    // The overlay was captured from captureLayout, which
                                    // applyCropMode sizes to the crop too, so this draw is
                                    // one-to-one unless saveGif fell back to a half-size snapshot.
                                    canvas.drawBitmap(sourceBitmap, null, new Rect(0, 0, cropWidth, cropHeight), null);
                                    encoder.addFrame(fos, bitmap, frameDelay);
                                } catch (OutOfMemoryError exx) {
                                    // If the full-size composite runs out of memory, the same
                                    // steps run at half of each side.
                                    int cropWidth1 = (int) (cropWidth * 0.5f);
                                    int cropHeight1 = (int) (cropHeight * 0.5f);
                                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(frameBitmap, cropWidth1, cropHeight1, true);
                                    Bitmap bitmap = Bitmap.createBitmap(cropWidth1, cropHeight1, Bitmap.Config.ARGB_8888);
                                    Canvas canvas = new Canvas(bitmap);
                                    canvas.drawBitmap(scaledBitmap, null, new Rect(0, 0, cropWidth1, cropHeight1), null);
                                    canvas.drawBitmap(sourceBitmap, null, new Rect(0, 0, cropWidth1, cropHeight1), null);
                                    encoder.addFrame(fos, bitmap, frameDelay);
                                }
                                publishProgress((float) i + 1);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return null;
                    }
                    try {
                        // An error while finishing is printed, and the item is still marked
                        // complete below.
                        encoder.finish(fos);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        // Setting IS_PENDING to 0 publishes the file, and then the stream is
                        // flushed and closed.
                        contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
                        resolver.update(fileResUri, contentValues, null, null);
                        fos.flush();
                        fos.close();
                        new FileScanner(getApplicationContext(), fileResUri.toString());
                        return fileResUri;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return null;
                    }

                } else {
                    // Before Android Q the GIF goes straight to a file in the public Pictures
                    // folder, whose creations subfolder is created if missing. Its MediaStore row,
                    // with the absolute path in DATA, is inserted before the file is written.
                    File parentDir = Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    String pathToMyAlbum = getString(R.string.app_creations_folder_name);
                    File direct = new File(parentDir, pathToMyAlbum);
                    if (!direct.exists()) {
                        direct.mkdirs();
                    }
                    String finalGifFileFinal = startTime + ".gif";
                    File file = new File(direct, finalGifFileFinal);
                    ContentResolver resolver = getContentResolver();
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, finalGifFileFinal);
                    values.put(MediaStore.MediaColumns.DATE_ADDED, startTime / 1000);
                    values.put(MediaStore.MediaColumns.DATE_MODIFIED, startTime / 1000);

                    Uri fileResUri = resolver.insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                    OutputStream fos;
                    try {
                        // The same per-frame composition as the MediaStore branch, writing to the
                        // file stream.
                        fos = new FileOutputStream(file);
                        encoder.start(fos, -1, -1);
                        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        paint.setDither(true);
                        paint.setAntiAlias(true);
                        for (int i = 0; i < frames.size(); i++) {
                            try {
                                Bitmap frameBitmap;
                                try {
                                    frameBitmap = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
                                } catch (OutOfMemoryError ex) {
                                    frameBitmap = Bitmap.createBitmap((int) (cropWidth * 0.5f), (int) (cropHeight * 0.5f), Bitmap.Config.ARGB_8888);
                                    ex.printStackTrace();
                                }
                                Canvas frameCanvas = new Canvas(frameBitmap);
                                // Background of the frame
                                frameCanvas.drawColor(Color.parseColor("#282727"));
                                frameCanvas.drawBitmap(frames.get(i).edited, frames.get(i).placement, null);
                                try {
                                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(frameBitmap, cropWidth, cropHeight, true);
                                    Bitmap bitmap = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
                                    Canvas canvas = new Canvas(bitmap);
                                    canvas.drawBitmap(scaledBitmap, null, new Rect(0, 0, cropWidth, cropHeight), null);
                                    canvas.drawBitmap(sourceBitmap, null, new Rect(0, 0, cropWidth, cropHeight), null);
                                    encoder.addFrame(fos, bitmap, frameDelay);
                                } catch (OutOfMemoryError exx) {
                                    int cropWidth1 = (int) (cropWidth * 0.5f);
                                    int cropHeight1 = (int) (cropHeight * 0.5f);
                                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(frameBitmap, cropWidth1, cropHeight1, true);
                                    Bitmap bitmap = Bitmap.createBitmap(cropWidth1, cropHeight1, Bitmap.Config.ARGB_8888);
                                    Canvas canvas = new Canvas(bitmap);
                                    canvas.drawBitmap(scaledBitmap, null, new Rect(0, 0, cropWidth1, cropHeight1), null);
                                    canvas.drawBitmap(sourceBitmap, null, new Rect(0, 0, cropWidth1, cropHeight1), null);
                                    encoder.addFrame(fos, bitmap, frameDelay);
                                }
                                publishProgress((float) i + 1);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return null;
                    }
                    try {
                        encoder.finish(fos);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        // The row is updated with the same values once the file is complete, then
                        // the file path is passed to FileScanner.
                        resolver.update(fileResUri, values, null, null);
                        fos.flush();
                        fos.close();
                        new FileScanner(getApplicationContext(), file.getAbsolutePath());
                        return fileResUri;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return null;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }

        /**
         * Shows the shared progress view on the UI thread before encoding starts.
         */
        @Override
        protected void onPreExecute() {
            if (progressHud != null && !progressHud.isShowing()) {
                progressHud.show();
            }
        }

        @Override
        protected void onPostExecute(Uri resultUri) {
            if (progressHud != null && progressHud.isShowing()) {
                progressHud.dismiss();
            }
            // A saved GIF opens the share screen with the Uri as a string and the GIF flag set; a
            // null Uri shows the "file not created" message instead.
            if (resultUri != null) {
                try {
                    Media media = new Media();
                    media.setPath(resultUri.toString());
                    media.setDisplayName(startTime + ".gif");

                    Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    intent.putExtra("shareUri", resultUri.toString());
                    intent.putExtra("isGif", true);
                    intent.putExtra("isFrom", false);
                    MainActivity.this.startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.file_not_created), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * original holds the first decode, edited the bitmap shown and encoded, which filters replace,
     * and placement the matrix last recorded by the preview.
     */
    public class EditedFrame {
        Bitmap original;
        public Bitmap edited;
        String path;
        /**
         * Identity matrix until loadSelectedImages or FrameCycler sets it.
         */
        Matrix placement = new Matrix();
    }
}
