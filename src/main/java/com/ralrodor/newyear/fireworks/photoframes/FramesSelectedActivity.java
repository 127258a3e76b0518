/*
 * Places a photo from the gallery behind a chosen frame image inside a square area, lets the user
 * move, scale and rotate that photo with one or two fingers, and adds image and text stickers on
 * top. Frames come from one category's built-in drawables followed by the PNG files in that
 * category's cache folder, and one index runs across both lists. Each bottom tab only records a
 * PageType and starts a short animation; the animation's end listener then opens the gallery, the
 * sticker picker, the text dialog or the frame strip. The text dialog and the font, color and
 * shadow list callbacks share the text style fields. On done, the square area is drawn into a
 * bitmap and saved, an interstitial is shown, and its callback opens the share screen with the
 * saved URI.
 */
package com.ralrodor.newyear.fireworks.photoframes;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralrodor.newyear.fireworks.AssetResourceIds;
import com.ralrodor.newyear.fireworks.DiscreteSeekBar;
import com.ralrodor.newyear.fireworks.MediaSaver;
import com.ralrodor.newyear.fireworks.MetaballDialog;
import com.ralrodor.newyear.fireworks.R;
import com.ralrodor.newyear.fireworks.StickersActivity;
import com.ralrodor.newyear.fireworks.StorageUtils;
import com.ralrodor.newyear.fireworks.activities.ShareActivity;
import com.ralrodor.newyear.fireworks.application.EditPhotosVideosApplication;
import com.ralrodor.newyear.fireworks.custom_galry_multiple.GalleryActivity;
import com.ralrodor.newyear.fireworks.media.Media;
import com.ralrodor.newyear.fireworks.new_sticker_view.StickerView;

import adapter.BackgroundAdapter;
import adapter.FrameAdapter;
import app.ui.OptionListAdapter;

import java.io.File;
import java.util.ArrayList;

import stickers.ImageSticker;
import stickers.TextStickerBuilder;

import imaging.ImageLoader;

/**
 * The adapters call back into this class with list positions. FrameAdapter uses onFrameSelected,
 * BackgroundAdapter uses onItemClick, and the three OptionListAdapter lists use onFontSelected,
 * onColorSelected and onBackgroundSelected. Those positions are indexes into
 * frameResIds/frameFileNames, fontFileNames and colorResIds.
 */
public class FramesSelectedActivity extends AppCompatActivity implements FrameAdapter.FrameSelectListener, BackgroundAdapter.ItemClickListener, OptionListAdapter.FontSelectListener, OptionListAdapter.ColorSelectListener, OptionListAdapter.BackgroundSelectListener
{
    /**
     * Created in showBannerAd and destroyed in onDestroy; stays null when no banner size is
     * available or ads may not be requested.
     */
    AdView adView;
    /**
     * The square container that holds the frame, the photo and the sticker view; its contents are
     * what the done button captures.
     */
    private RelativeLayout midLayout;
    /**
     * Assigned only inside the first global layout callback in onCreate; the text dialog's
     * keyboard-height listener reads heightPixels from it.
     */
    private DisplayMetrics displayMetrics;
    private LinearLayout bottomLayout;
    private ImageView mainImage, photoImage;

    /**
     * Holds the height the text dialog's bottom panel is given to match the on-screen keyboard; it
     * is rebuilt each time that panel is first shown.
     */
    private LinearLayout.LayoutParams keyboardLayoutParams;
    /**
     * Flipped on each tap of the background tab and read when the dummy animation ends, to decide
     * whether the frame strip opens or closes. The other tabs and back reset it to false.
     */
    private boolean bgPanelOpen;
    private RecyclerView bgRecycler;
    /**
     * The cache subfolder for the chosen category; it stays null when the "from" extra is present
     * but null, and then no PNG frames are listed.
     */
    private String folderPath;
    private LinearLayout bgTab, stickersTab, textTab, addImageTab;
    private ImageButton bgButton, stickersButton, textButton, addImageButton;
    private TextView text1Label, text2Label, text3Label, text4Label;
    private MetaballDialog metaballDialog;
    private StickerView stickerView;
    private Animation zoomEnterAnimation;
    private Animation zoomExitAnimation;
    private Animation dummyAnimation;
    /**
     * Written by the tab clicks before dummyAnimation starts and read in its end listener. BG_PAGE
     * also tells the other tabs and back that the frame strip must be closed first.
     */
    private PageType currentPage = PageType.HOME_PAGE;
    /**
     * Set from the launching intent or the gallery result, read by ImageLoadTask on its worker
     * thread, and cleared to null once the result is delivered.
     */
    private String imageUri;
    /**
     * The cache folder for the chosen category; PNG frame file names are resolved against its
     * absolute path.
     */
    private File frameDir;
    /**
     * The PNG frame last chosen in onItemClick; the out-of-memory retry reads it after the first
     * decode fails.
     */
    private String selectedFileName;
    /**
     * The PNG names in frameDir, in the order File.list returned them. Their indexes start after
     * the last built-in frame.
     */
    private String[] frameFileNames;
    /**
     * The built-in drawables of the chosen category. A combined position below its length picks a
     * drawable; higher positions pick from frameFileNames.
     */
    private Integer[] frameResIds;
    /**
     * Full paths built from frameFileNames in the same order, so BackgroundAdapter positions past
     * the built-ins line up with frameFileNames indexes in onItemClick.
     */
    private final ArrayList<String> framePaths = new ArrayList();
    /**
     * The shadow color, radius and offsets below are shared by the three seek bars and
     * onBackgroundSelected. Every change reapplies all four to the text input in one
     * setShadowLayer call.
     */
    private int shadowColor = Color.BLACK;
    /**
     * Set when done is pressed; it is passed to MediaSaver and becomes the shared file's display
     * name, for example 1700000000000.jpg.
     */
    private long captureTime;
    /**
     * Written on ImageLoadTask's worker thread and handed to onPostExecute as its result; null
     * when both decode attempts fail.
     */
    private Bitmap loadedBitmap;
    /**
     * Position i from the font list maps to the asset path "fonts/" plus fontFileNames[i] in
     * onFontSelected; reordering this array changes which font each cell applies.
     */
    private final String[] fontFileNames = new String[]{"arial_font_dfalt.ttf", "times_font.ttf", "AlexBrush-Regular.ttf", "disco_type_2.ttf", "discol__type_3.ttf", "good_times_rg_4.ttf", "kenyan_coffee_bad_it_5.ttf", "kenyan_coffee_bad_6.ttf", "kenyan_coffee_rag_it_7.ttf", "kenyan_coffee_rag_8.ttf", "negative_space_9.ttf", "actionj.ttf", "barbatrick.ttf", "BRICK.TTF", "BroadcastTitling.ttf", "Casper.ttf", "chant.ttf", "CHLORINR.TTF", "ChopinScript.ttf", "DancingScript-Bold.otf", "earwig factory rg.ttf", "Eutemia.ttf", "glazkrak.ttf", "giant tigers.ttf", "HOMOARAK.TTF", "GreatVibes-Regular.ttf", "James Almacen.ttf", "LittleLordFontleroyNF.ttf"};

    /**
     * Both the text color list and the shadow color list index this one array, so position i means
     * the same color resource in onColorSelected and onBackgroundSelected.
     */
    private final int[] colorResIds = new int[]{R.color.color1, R.color.color2, R.color.color3, R.color.color4, R.color.color5, R.color.color6, R.color.color7, R.color.color8, R.color.color9, R.color.color10, R.color.color11, R.color.color12, R.color.color13, R.color.color14, R.color.color15, R.color.color16, R.color.color17, R.color.color18, R.color.color19, R.color.color20, R.color.color21, R.color.color22, R.color.color23, R.color.color24, R.color.color25, R.color.color26, R.color.color27, R.color.color28, R.color.color29, R.color.color30, R.color.color31, R.color.color32, R.color.color33, R.color.color34, R.color.color35, R.color.color36, R.color.color37, R.color.color38, R.color.color39, R.color.color40, R.color.color41, R.color.color42, R.color.color43, R.color.color44, R.color.color45, R.color.color46, R.color.color47, R.color.color48, R.color.color49, R.color.color50, R.color.color51, R.color.color52, R.color.color53, R.color.color54, R.color.color55, R.color.color56, R.color.color57, R.color.color58, R.color.color59, R.color.color60, R.color.color61, R.color.color62, R.color.color63, R.color.color64, R.color.color65, R.color.color66, R.color.color67, R.color.color68, R.color.color69, R.color.color70, R.color.color71, R.color.color72, R.color.color73, R.color.color74, R.color.color75, R.color.color76, R.color.color77, R.color.color78, R.color.color79, R.color.color80, R.color.color81, R.color.color82, R.color.color83, R.color.color84, R.color.color85, R.color.color86, R.color.color87, R.color.color88, R.color.color89, R.color.color90, R.color.color91, R.color.color92, R.color.color93, R.color.color94, R.color.color95, R.color.color96, R.color.color97, R.color.color98, R.color.color99, R.color.color100, R.color.color101, R.color.color102, R.color.color103, R.color.color104, R.color.color105, R.color.color106, R.color.color107, R.color.color108, R.color.color109, R.color.color110, R.color.color111, R.color.color112, R.color.color113, R.color.color114, R.color.color115, R.color.color116, R.color.color117, R.color.color118, R.color.color119, R.color.color120, R.color.color121, R.color.color122, R.color.color123, R.color.color124, R.color.color125, R.color.color126, R.color.color127, R.color.color128, R.color.color129, R.color.color130, R.color.color131, R.color.color132, R.color.color133, R.color.color134, R.color.color135, R.color.color136, R.color.color137, R.color.color138, R.color.color139, R.color.color140};

    /**
     * Starts as -1, the int value of opaque white (Color.WHITE). It is applied to text stickers in
     * the dialog's done handler, not read back from the EditText.
     */
    private int textColor = -1;
    /**
     * A radius of 1 is the floor; the intensity seek bar maps its value 0 to 1 as well.
     */
    private int shadowRadius = 1;
    /**
     * Horizontal and vertical shadow offsets in pixels; the seek bars set them in the range -10 to
     * 10, with their center position 10 giving 0.
     */
    private int shadowDx = 1;
    private int shadowDy = 1;
    /**
     * Beach frames, chosen when "from" is "beach"; each of the six category arrays holds twelve
     * drawables.
     */
    public Integer[] torvoLin = new Integer[]{R.drawable.bucket_beach_frame, R.drawable.hat_beach_frame, R.drawable.juice_beach_frame, R.drawable.rock_beach_frame, R.drawable.sand_beach_frame, R.drawable.seashell_beach_frame, R.drawable.slippers_beach_frame, R.drawable.sperts_beach_frame, R.drawable.star_beach_frame, R.drawable.sunset_beach_frame, R.drawable.white_sand_beach_frame, R.drawable.white_seashell_beach_frame};
    public Integer[] birthdayFrames = new Integer[]{R.drawable.balloon_birthday_frame, R.drawable.ballooncake_birthday_frame, R.drawable.blue_line_birthday_frame, R.drawable.decorated_birthday_frame, R.drawable.gift_birthday_frame, R.drawable.giftballoon_birthday_frame, R.drawable.happy_birthday_frame, R.drawable.multicolorballoon_birthday_frame, R.drawable.pentagaon_shape_birthday_frame, R.drawable.sparkle_birthday_frame, R.drawable.spring_birthday_frame, R.drawable.wish_you_happy_birthday_frame};
    public Integer[] flowerFrames = new Integer[]{R.drawable.butterfly_flower_frame, R.drawable.light_pink_flower_frame, R.drawable.light_rose_flower_frame, R.drawable.multi_flower_frame, R.drawable.multi_rose_flower_frame, R.drawable.nation_flower_frame, R.drawable.pink_flower_frame, R.drawable.red_flower_frame, R.drawable.rose_flower_frame, R.drawable.sun_flower_frame, R.drawable.white_flower_frame, R.drawable.yellow_flower_frame};
    public Integer[] hoardingFrames = new Integer[]{R.drawable.bridge_hoarding_frame, R.drawable.building_hoarding_frame, R.drawable.bus_hoarding_frame, R.drawable.car_hoarding_frame, R.drawable.couple_hoarding_frame, R.drawable.mall_hoarding_frame, R.drawable.road_hoarding_frame, R.drawable.station_hoarding_frame, R.drawable.television_hoarding_frame, R.drawable.tree_hoarding_frame, R.drawable.truck_hoarding_frame, R.drawable.wall_hoarding_frame};
    public Integer[] loveFrames = new Integer[]{R.drawable.birds_love_frame, R.drawable.blur_love_frame, R.drawable.flower_love_frame, R.drawable.forever_love_frame, R.drawable.glass_love_frame, R.drawable.green_love_frame, R.drawable.music_love_frame, R.drawable.pink_love_frame, R.drawable.rose_cup_love_frame, R.drawable.rose_love_frame, R.drawable.spring_love_frame, R.drawable.white_love_frame};
    public Integer[] weddingFrames = new Integer[]{R.drawable.blur_wedding_frame, R.drawable.gold_wedding_frame, R.drawable.multi_wedding_frame, R.drawable.pink_wedding_frame, R.drawable.ring_wedding_frame, R.drawable.rose_wedding_frame, R.drawable.shampine_wedding_frame, R.drawable.silver_ring_wedding_frame, R.drawable.stone_ring_wedding_frame, R.drawable.table_wedding_frame, R.drawable.white_rose_wedding_frame, R.drawable.wine_wedding_frame};
    /**
     * Sizes the container to the adaptive banner height before loading, so the layout does not
     * shift when the ad arrives. With no size available, the container is removed from layout
     * instead.
     */
    private void showBannerAd()
    {
        // The size comes from the application-wide ads manager; null means no banner should be
        // shown here.
        AdSize adaptiveAdSize = EditPhotosVideosApplication.getInstance().getAdsManager().getBannerAdSize();
        if (adaptiveAdSize != null) {
            ViewGroup.LayoutParams layoutParams = adContainer.getLayoutParams();
            // Converts the ad size to pixels for this device; for example a 50 dp banner on a 3x
            // density screen gives a height of 150 px.
            layoutParams.height = adaptiveAdSize.getHeightInPixels(getApplicationContext());
            adContainer.setLayoutParams(layoutParams);
            adView = new AdView(getApplicationContext());
            adView.setAdUnitId(getString(R.string.banner_id));
            adView.setAdSize(adaptiveAdSize);
            // The listener attaches adView to the container only after a successful load, so a
            // failed load leaves the container empty at the height just set.
            adView.setAdListener(new BannerAdListener(adContainer, adView));
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        else {
            // GONE rather than INVISIBLE, so the container takes no space in the layout.
            adContainer.setVisibility(View.GONE);
        }
    }
    /**
     * Looked up in onCreate before showBannerAd is posted. onDestroy empties it before the banner
     * is destroyed.
     */
    FrameLayout adContainer;

    /**
     * Pans the photo with one finger and scales and rotates it with two, by editing a Matrix and
     * setting it on the ImageView after every event. A new instance is installed each time a photo
     * loads, so its state starts fresh for each image.
     */
    public class ImageMatrixTouchListener implements View.OnTouchListener
    {
        /**
         * False until the first touch. That touch copies the view's current matrix, which was
         * produced by CENTER_CROP, before switching to MATRIX, so the photo does not jump when
         * editing starts.
         */
        private boolean matrixSaved;
        /**
         * matrix is the live transform; savedMatrix is the baseline taken when a gesture or its
         * second finger starts, and each move rebuilds matrix from it.
         */
        private Matrix matrix = new Matrix();
        private Matrix savedMatrix = new Matrix();

        /**
         * 0 means no gesture, 1 a one-finger drag and 2 a two-finger pinch/rotate. Lifting any
         * finger returns it to 0.
         */
        private int touchMode = 0;

        /**
         * Angle between the two fingers, in degrees, when the second finger went down; rotation
         * during the pinch is measured relative to it.
         */
        private float startAngle = 0.0f;
        private PointF startPoint = new PointF();
        private PointF midPoint = new PointF();
        /**
         * Despite its name this holds the finger spacing in pixels at the start of the pinch, and
         * the scale factor is computed as current spacing divided by it.
         */
        private float startScale = 1f;
        /**
         * Non-null only while a pinch is active, and rotation is applied only then. It is cleared
         * on down, up and pointer-up.
         */
        private float[] startValues = null;

        private void logEvent(MotionEvent event)
        {
            // Indexed by the masked action code, so 0 is DOWN and 6 is POINTER_UP. Codes above 9
            // would fall outside this table.
            String[] names={"DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" ,
                    "POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };

            int action = event.getAction();
            // Masking drops the pointer-index bits that multi-touch events carry, leaving the
            // plain action code that the table is indexed by.
            int actionCode = action & MotionEvent.ACTION_MASK;
            String actionName = names[actionCode];
            for (int index = 0; index < event.getPointerCount(); index++)
            {
                event.getPointerId(index);
                event.getX(index);
                event.getY(index);
            }
        }

        /**
         * Writes the average of the first two pointers into point; for fingers at (100, 200) and
         * (300, 400) the midpoint is (200, 300). It requires at least two pointers.
         */
        private void computeMidpoint(PointF point, MotionEvent event)
        {
            point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
        }

        /**
         * Returns the direction from pointer 1 to pointer 0 in degrees, between -180 and 180. For
         * dx 100 and dy 100 it gives 45.
         */
        private float computeAngle(MotionEvent event)
        {
            double deltaX=(event.getX(0) - event.getX(1));
            double deltaY=(event.getY(0) - event.getY(1));
            double radians=Math.atan2(deltaY , deltaX);
            return (float) Math.toDegrees(radians);
        }

        /**
         * Returns the straight-line distance between the first two pointers; for dx 30 and dy 40
         * it gives 50 pixels.
         */
        @SuppressLint("FloatMath")
        private float computeSpacing(MotionEvent event)
        {
            float x=(event.getX(0) - event.getX(1));
            float y=(event.getY(0) - event.getY(1));
            return (float) Math.sqrt(x * x + y * y);
        }

        public ImageMatrixTouchListener()
        {
        }

        /**
         * Consumes every event and sets the resulting matrix on the view. The cases are the masked
         * action codes 0 down, 1 up, 2 move, 5 second pointer down and 6 pointer up.
         */
        @Override
        @SuppressLint({"ClickableViewAccessibility"})
        public boolean onTouch(View view, MotionEvent event)
        {
            ImageView imageView=(ImageView) view;
            logEvent(event);
            switch (event.getAction() & MotionEvent.ACTION_MASK)
            {
                case 0:
                    // Runs once per listener, so later gestures continue from the matrix left by
                    // the previous one instead of the view's layout matrix.
                    if (!this.matrixSaved)
                    {
                        this.matrix.set(imageView.getImageMatrix());
                        imageView.setScaleType(ImageView.ScaleType.MATRIX);
                        this.matrixSaved = true;
                    }
                    // Touching the photo deselects any active sticker and hides its controls.
                    clearStickerSelection();
                    // The baseline for this drag; each move below starts again from it and applies
                    // the full offset since down, so offsets never pile up.
                    this.savedMatrix.set(this.matrix);
                    this.startPoint.set(event.getX(), event.getY());
                    this.touchMode = 1;
                    this.startValues = null;
                    break;
                // Lifting either finger of a pinch ends the whole gesture, and moves are ignored
                // until the next first-finger down.
                case 1:
                case 6:
                    this.touchMode = 0;
                    this.startValues = null;
                    break;
                case 2:
                    if (this.touchMode == 1)
                    {
                        // For example a down at (100, 100) and a move to (130, 80) translates the
                        // baseline by (30, -20).
                        this.matrix.set(this.savedMatrix);
                        this.matrix.postTranslate(event.getX() - this.startPoint.x, event.getY() - this.startPoint.y);
                    }
                    else if (this.touchMode == 2 && event.getPointerCount() == 2)
                    {
                        float newDist=computeSpacing(event);
                        this.matrix.set(this.savedMatrix);
                        // Below 10 px of spacing the scale step is skipped, so the baseline scale
                        // is kept and only rotation applies. Otherwise, with a start spacing of
                        // 200 and a current spacing of 300, the photo scales 1.5x about the start
                        // midpoint.
                        if (newDist > 10.0F)
                        {
                            float scale=newDist / this.startScale;
                            this.matrix.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
                        }
                        if (this.startValues != null)
                        {
                            // The rotation is the change since the pinch began, about the view's
                            // center rather than the fingers. A start angle of 30 and a current
                            // angle of 75 rotate it 45 degrees.
                            float newAngle=computeAngle(event) - this.startAngle;
                            this.matrix.postRotate(newAngle, imageView.getMeasuredWidth() / 2, imageView.getMeasuredHeight() / 2);
                        }
                    }
                    break;
                // A second finger takes a new baseline from the current matrix and records the
                // spacing, midpoint, raw coordinates and angle that the moves are measured
                // against.
                case 5:
                    this.startScale = computeSpacing(event);
                    this.savedMatrix.set(this.matrix);
                    computeMidpoint(this.midPoint, event);
                    this.touchMode = 2;
                    this.startValues = new float[4];
                    this.startValues[0] = event.getX(0);
                    this.startValues[1] = event.getX(1);
                    this.startValues[2] = event.getY(0);
                    this.startValues[3] = event.getY(1);
                    this.startAngle = computeAngle(event);
                    break;
            }
            // Set after every event, including up and unhandled actions, so the view always shows
            // the listener's latest matrix.
            imageView.setImageMatrix(this.matrix);
            // Returning true keeps the move and pointer events of the gesture flowing to this
            // listener.
            return true;
        }
    }

    /**
     * Which tab was tapped last. HOME_PAGE means no panel is open, and it is the state restored
     * when the frame strip closes.
     */
    private enum PageType
    {
        IMAGE_PAGE, BG_PAGE, STICKER_PAGE, HOME_PAGE, TEXT_PAGE
    }

    /**
     * Returns the smaller of two ints; used to pick the side of the square frame area.
     */
    private int minOf(int i, int i2)
    {
        return i < i2 ? i : i2;
    }

    /**
     * Decodes imageUri on a worker thread and, on the main thread, shows the result in photoImage
     * with a new touch listener. Each run overwrites loadedBitmap.
     */
    private class ImageLoadTask extends AsyncTask<String, Void, Bitmap>
    {
        private ImageLoadTask()
        {
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... strArr)
        {
            // The first attempt uses ImageLoader's current maxSize. An out-of-memory error lowers
            // that shared static to 400 for a second attempt, then sets it to 512 whether or not
            // the retry worked.
            try
            {
                loadedBitmap = ImageLoader.decodeBitmap(imageUri);
            }
            catch (OutOfMemoryError outOfMemoryError)
            {
                outOfMemoryError.printStackTrace();
                try
                {
                    ImageLoader.maxSize = 400;
                    loadedBitmap = ImageLoader.decodeBitmap(imageUri);
                }
                catch (OutOfMemoryError | Exception error2)
                {
                    error2.printStackTrace();
                }
                // This assigns the literal 512, not a saved earlier value, and any other
                // ImageLoader caller running at the same time sees 400 until this point.
                ImageLoader.maxSize = 512;
            }
            if (loadedBitmap != null)
            {
                // Only 90, 180 and 270 rotate the bitmap; any other value returned for the URI
                // leaves it as decoded.
                int rotation=ImageLoader.getRotation(imageUri);
                if (rotation == 270 || rotation == 180 || rotation == 90)
                {
                    Matrix matrix=new Matrix();
                    matrix.setRotate(rotation);
                    try
                    {
                        // Builds a rotated copy with filtering. A 4000x3000 image at 90 degrees
                        // becomes 3000x4000.
                        loadedBitmap = Bitmap.createBitmap(loadedBitmap, 0, 0, loadedBitmap.getWidth(), loadedBitmap.getHeight(), matrix, true);
                    }
                    catch (OutOfMemoryError outOfMemoryError)
                    {
                        // When the rotated copy does not fit in memory, a second, smaller
                        // createBitmap is tried. If that also fails, loadedBitmap keeps the
                        // unrotated image.
                        outOfMemoryError.printStackTrace();
                        try
                        {
                            loadedBitmap = Bitmap.createBitmap(loadedBitmap, 0, 0, loadedBitmap.getWidth() / 2, loadedBitmap.getHeight() / 2, matrix, true);
                        }
                        catch (OutOfMemoryError outOfMemoryError2)
                        {
                            outOfMemoryError2.printStackTrace();
                        }
                    }
                    catch (Exception exception)
                    {
                        exception.printStackTrace();
                    }
                }
            }
            // Null when neither decode attempt produced a bitmap; onPostExecute turns that into a
            // toast.
            return loadedBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap)
        {
            // Cleared whether or not the load worked, so a later run needs a fresh URI from the
            // gallery result.
            imageUri = null;
            if (bitmap != null)
            {
                photoImage.setImageBitmap(bitmap);
                // CENTER_CROP fills the photo area and resets any earlier matrix. The new
                // listener's matrixSaved is false, so the first touch captures this layout as its
                // starting matrix.
                photoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                photoImage.setOnTouchListener(new ImageMatrixTouchListener());
            }
            else
            {
                // The previous photo, if any, stays on screen when loading fails.
                Toast.makeText(getApplicationContext(), "Image loading failed,please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads position, category and photo URI from the intent, chooses the frame lists, starts the
     * photo load, shows the chosen frame and wires the tabs, the done button and ads. Any
     * exception during setup is printed and the activity stays partly set up.
     */
    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // No title and fullscreen. Both must be set before setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // Fullscreen makes the window cover the status bar; the displayMetrics height used later
        // is the display height, not the window's content height.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.photo_in_frames);
        try {
            metaballDialog = new MetaballDialog(this);
            stickerView = (StickerView) findViewById(R.id.sticker_view);
            stickerView.setShowControls(false);
            text1Label = (TextView) findViewById(R.id.text1);
            text2Label = (TextView) findViewById(R.id.text2);
            text3Label = (TextView) findViewById(R.id.text3);
            text4Label = (TextView) findViewById(R.id.text4);
            // Starts as an empty string, so with no extras at all the switch below takes its
            // default branch and shows flower frames. Only a present bundle without "from" gives
            // null here.
            String from = "";
            Bundle extras = getIntent().getExtras();
            int position = 0;
            if (extras != null) {
                // position indexes the combined list of built-in frames followed by PNG files, the
                // same indexing onItemClick uses.
                position = extras.getInt("position", 0);
                from = extras.getString("from");
                imageUri = extras.getString("uri");
            }
            mainImage = (ImageView) findViewById(R.id.imageView);
            if (from != null) {
                String folderPath;
                // Each category sets both its cache subfolder and its built-in array; any other
                // string falls through to the flower frames.
                switch (from) {
                    case "hoardings":
                        folderPath = StorageUtils.getCachedDirectory(getApplicationContext());
                        this.folderPath = folderPath + "/Edit Photos And Videos/.Hoarding Frames";
                        this.frameResIds = hoardingFrames;
                        break;
                    case "love":
                        folderPath = StorageUtils.getCachedDirectory(getApplicationContext());
                        this.folderPath = folderPath + "/Edit Photos And Videos/.Love Frames";
                        this.frameResIds = loveFrames;
                        break;
                    case "wedding":
                        folderPath = StorageUtils.getCachedDirectory(getApplicationContext());
                        this.folderPath = folderPath + "/Edit Photos And Videos/.Wedding Frames";
                        this.frameResIds = weddingFrames;
                        break;
                    case "beach":
                        folderPath = StorageUtils.getCachedDirectory(getApplicationContext());
                        this.folderPath = folderPath + "/Edit Photos And Videos/.Beach Frames";
                        this.frameResIds = torvoLin;
                        break;
                    case "birthday":
                        folderPath = StorageUtils.getCachedDirectory(getApplicationContext());
                        this.folderPath = folderPath + "/Edit Photos And Videos/.Birthday Frames";
                        this.frameResIds = birthdayFrames;
                        break;
                    default:
                        folderPath = StorageUtils.getCachedDirectory(getApplicationContext());
                        this.folderPath = folderPath + "/Edit Photos And Videos/.Flower Frames";
                        this.frameResIds = flowerFrames;
                        break;
                }
            }
            // Creating the folder when missing means listing it normally yields an empty array
            // rather than null, so the PNG part of the strip is simply empty.
            if (this.folderPath != null) {
                this.frameDir = new File(this.folderPath);
                if (!this.frameDir.exists()) {
                    this.frameDir.mkdirs();
                }
                if (this.frameDir != null) {
                    // Only names ending in lowercase ".png" are kept. File.list gives no
                    // guaranteed order, but framePaths below is built from this same array, so
                    // strip positions and file indexes still match.
                    this.frameFileNames = this.frameDir.list((dir, name) -> isPngFile(dir, name));
                }
            }
            photoImage = (ImageView) findViewById(R.id.photo);
            String fileName = null;
            // Started before the frame is shown; it runs even when imageUri is null.
            new ImageLoadTask().execute();
            // For example with twelve built-in frames, position 5 shows frameResIds[5] and
            // position 14 shows frameFileNames[2].
            if (position < this.frameResIds.length) {
                try {
                    this.mainImage.setImageResource(this.frameResIds[position]);
                } catch (OutOfMemoryError e) {
                    // The drawable was too large for memory, so loadResourceBitmap retries at a
                    // reduced sample size.
                    loadResourceBitmap(this.frameResIds[position], 2);
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } else if (this.frameDir != null && this.frameFileNames != null) {
                try {
                    // An index past the PNG list is caught and printed, leaving fileName null.
                    fileName = this.frameFileNames[position - this.frameResIds.length];
                } catch (ArrayIndexOutOfBoundsException e3) {
                    e3.printStackTrace();
                }
                try {
                    this.mainImage.setImageBitmap(BitmapFactory.decodeFile(this.frameDir.getAbsolutePath() + "/" + fileName));
                } catch (OutOfMemoryError e4) {
                    // Decodes once more at inSampleSize 2, which halves width and height and keeps
                    // a quarter of the pixels.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    this.mainImage.setImageBitmap(BitmapFactory.decodeFile(this.frameDir.getAbsolutePath() + "/" + fileName, options));
                } catch (Exception e5) {
                    e5.printStackTrace();
                }
            }
            // zoomEnter and zoomExit animate the frame strip in and out; dummyAnimation runs on a
            // tapped tab, and its end triggers the tab's action.
            this.zoomEnterAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_enter);
            this.zoomExitAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_exit);
            this.dummyAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.dummy_anim);
            this.midLayout = (RelativeLayout) findViewById(R.id.midRelative);
            this.bottomLayout = (LinearLayout) findViewById(R.id.bottom_lay);
            // The square side can only be computed once the bottom bar has been measured, which is
            // why this waits for a layout pass.
            this.midLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed before setLayoutParams so the layout pass that change causes does
                    // not run this again.
                    FramesSelectedActivity.this.midLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    FramesSelectedActivity.this.displayMetrics = FramesSelectedActivity.this.getResources().getDisplayMetrics();
                    int bottomHeight = FramesSelectedActivity.this.bottomLayout.getMeasuredHeight();
                    // For a 1080x2220 screen with a 300 px bottom bar this gives min(1080, 1920) =
                    // 1080, so midLayout becomes 1080x1080, centered in its parent.
                    int min = FramesSelectedActivity.this.minOf(FramesSelectedActivity.this.displayMetrics.widthPixels, FramesSelectedActivity.this.displayMetrics.heightPixels - bottomHeight);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(min, min);
                    // The fresh params replace whatever the layout file set on midLayout.
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    FramesSelectedActivity.this.midLayout.setLayoutParams(layoutParams);
                }
            });
            // Kept in frameFileNames order so the strip's positions past the built-ins map
            // straight onto frameFileNames in onItemClick.
            if (this.frameFileNames != null && this.frameFileNames.length > 0) {
                for (String str : this.frameFileNames) {
                    framePaths.add(this.folderPath + "/" + str);
                }
            }
            bgRecycler = (RecyclerView) findViewById(R.id.bg_recyler);
            bgRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            // The strip lists built-in drawables first and then the PNG paths. Its clicks come
            // back through onItemClick with positions in that combined order.
            bgRecycler.setAdapter(new BackgroundAdapter(this, frameResIds, framePaths));
            bgTab = (LinearLayout) findViewById(R.id.bg);
            bgButton = (ImageButton) findViewById(R.id.bg_view);
            bgTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap toggles the open state; showing or hiding the strip waits until
                    // dummyAnimation ends.
                    FramesSelectedActivity.this.bgPanelOpen = !FramesSelectedActivity.this.bgPanelOpen;
                    FramesSelectedActivity.this.currentPage = PageType.BG_PAGE;
                    FramesSelectedActivity.this.bgTab.startAnimation(FramesSelectedActivity.this.dummyAnimation);
                }
            });
            stickersTab = (LinearLayout) findViewById(R.id.stickers);
            stickersButton = (ImageButton) findViewById(R.id.stickers_view);
            stickersTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Leaving the background tab closes the frame strip at once and removes its
                    // highlight before the new tab's animation starts.
                    if (FramesSelectedActivity.this.currentPage == PageType.BG_PAGE) {
                        FramesSelectedActivity.this.bgButton.getDrawable().clearColorFilter();
                        FramesSelectedActivity.this.text2Label.setTextColor(ContextCompat.getColor(FramesSelectedActivity.this.getApplicationContext(), R.color.kprogresshud_grey_color));
                        FramesSelectedActivity.this.bgPanelOpen = false;
                        FramesSelectedActivity.this.bgRecycler.startAnimation(FramesSelectedActivity.this.zoomExitAnimation);
                        FramesSelectedActivity.this.bgRecycler.setVisibility(View.INVISIBLE);
                    }
                    FramesSelectedActivity.this.currentPage = PageType.STICKER_PAGE;
                    FramesSelectedActivity.this.stickersTab.startAnimation(FramesSelectedActivity.this.dummyAnimation);
                }
            });
            textTab = (LinearLayout) findViewById(R.id.text);
            textButton = (ImageButton) findViewById(R.id.text_view);
            textTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FramesSelectedActivity.this.currentPage == PageType.BG_PAGE) {
                        FramesSelectedActivity.this.bgButton.getDrawable().clearColorFilter();
                        FramesSelectedActivity.this.text2Label.setTextColor(ContextCompat.getColor(FramesSelectedActivity.this.getApplicationContext(), R.color.kprogresshud_grey_color));
                        FramesSelectedActivity.this.bgPanelOpen = false;
                        FramesSelectedActivity.this.bgRecycler.startAnimation(FramesSelectedActivity.this.zoomExitAnimation);
                        FramesSelectedActivity.this.bgRecycler.setVisibility(View.INVISIBLE);
                    }
                    FramesSelectedActivity.this.currentPage = PageType.TEXT_PAGE;
                    FramesSelectedActivity.this.textTab.startAnimation(FramesSelectedActivity.this.dummyAnimation);
                }
            });
            addImageTab = (LinearLayout) findViewById(R.id.add_image);
            addImageButton = (ImageButton) findViewById(R.id.add_image_view);
            addImageTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FramesSelectedActivity.this.currentPage == PageType.BG_PAGE) {
                        FramesSelectedActivity.this.bgButton.getDrawable().clearColorFilter();
                        FramesSelectedActivity.this.text2Label.setTextColor(ContextCompat.getColor(FramesSelectedActivity.this.getApplicationContext(), R.color.kprogresshud_grey_color));
                        FramesSelectedActivity.this.bgPanelOpen = false;
                        FramesSelectedActivity.this.bgRecycler.startAnimation(FramesSelectedActivity.this.zoomExitAnimation);
                        FramesSelectedActivity.this.bgRecycler.setVisibility(View.INVISIBLE);
                    }
                    FramesSelectedActivity.this.currentPage = PageType.IMAGE_PAGE;
                    FramesSelectedActivity.this.addImageTab.startAnimation(FramesSelectedActivity.this.dummyAnimation);
                }
            });
            // Each tab's action runs here after its dummy animation ends, not in its click
            // handler, and it reads whatever currentPage held at that moment.
            this.dummyAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    switch (FramesSelectedActivity.this.currentPage) {
                        // Opens the gallery with request code 143; onActivityResult loads the
                        // chosen photo and clears this highlight. currentPage stays IMAGE_PAGE
                        // afterwards.
                        case IMAGE_PAGE:
                            FramesSelectedActivity.this.addImageButton.getDrawable().setColorFilter(ContextCompat.getColor(FramesSelectedActivity.this.getApplicationContext(), R.color.meterial19), PorterDuff.Mode.SRC_ATOP);
                            FramesSelectedActivity.this.text1Label.setTextColor(ContextCompat.getColor(FramesSelectedActivity.this.getApplicationContext(), R.color.meterial19));
                            Intent intent = new Intent(FramesSelectedActivity.this.getApplicationContext(), GalleryActivity.class);
                            intent.putExtra("photo_frames", true);
                            intent.putExtra("replace", true);
                            FramesSelectedActivity.this.startActivityForResult(intent, 143);
                            break;
                        case BG_PAGE:
                            // An open state shows the strip with the highlight. A closed state
                            // hides it, removes the highlight and returns to HOME_PAGE.
                            if (FramesSelectedActivity.this.bgPanelOpen) {
                                FramesSelectedActivity.this.bgButton.getDrawable().setColorFilter(ContextCompat.getColor(FramesSelectedActivity.this.getApplicationContext(), R.color.meterial19), PorterDuff.Mode.SRC_ATOP);
                                FramesSelectedActivity.this.text2Label.setTextColor(ContextCompat.getColor(FramesSelectedActivity.this.getApplicationContext(), R.color.meterial19));
                                FramesSelectedActivity.this.bgRecycler.startAnimation(FramesSelectedActivity.this.zoomEnterAnimation);
                                FramesSelectedActivity.this.bgRecycler.setVisibility(View.VISIBLE);
                                break;
                            }
                            FramesSelectedActivity.this.bgButton.getDrawable().clearColorFilter();
                            FramesSelectedActivity.this.text2Label.setTextColor(ContextCompat.getColor(FramesSelectedActivity.this.getApplicationContext(), R.color.kprogresshud_grey_color));
                            FramesSelectedActivity.this.bgRecycler.startAnimation(FramesSelectedActivity.this.zoomExitAnimation);
                            FramesSelectedActivity.this.bgRecycler.setVisibility(View.INVISIBLE);
                            FramesSelectedActivity.this.currentPage = PageType.HOME_PAGE;
                            break;
                        // Request code 1000 is matched in onActivityResult, which adds the picked
                        // sticker and clears this highlight.
                        case STICKER_PAGE:
                            FramesSelectedActivity.this.stickersButton.getDrawable().setColorFilter(ContextCompat.getColor(FramesSelectedActivity.this.getApplicationContext(), R.color.meterial19), PorterDuff.Mode.SRC_ATOP);
                            FramesSelectedActivity.this.text4Label.setTextColor(ContextCompat.getColor(FramesSelectedActivity.this.getApplicationContext(), R.color.meterial19));
                            Intent intent2 = new Intent(FramesSelectedActivity.this.getApplicationContext(), StickersActivity.class);
                            FramesSelectedActivity.this.startActivityForResult(intent2, 1000);
                            break;
                        // The text tab highlight is cleared by the dialog's dismiss listener.
                        case TEXT_PAGE:
                            FramesSelectedActivity.this.textButton.getDrawable().setColorFilter(ContextCompat.getColor(FramesSelectedActivity.this.getApplicationContext(), R.color.meterial19), PorterDuff.Mode.SRC_ATOP);
                            FramesSelectedActivity.this.text3Label.setTextColor(ContextCompat.getColor(FramesSelectedActivity.this.getApplicationContext(), R.color.meterial19));
                            FramesSelectedActivity.this.showTextDialog();
                            break;
                    }
                }
            });
            ((TextView) findViewById(R.id.done)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // captureView deselects stickers first, so their controls are not drawn into
                    // the saved image. A null bitmap means nothing is saved or shared.
                    Bitmap bitmap = FramesSelectedActivity.this.captureView(midLayout);
                    if (bitmap != null)
                    {
                        // Captured once, so the saved file and the shared display name use the
                        // same timestamp.
                        captureTime = System.currentTimeMillis();
                        Uri uri = FramesSelectedActivity.this.saveBitmapToUri(bitmap);
                        if (uri != null) {
                            // Sharing runs in the callback given to the ads manager, so the share
                            // screen opens only when that callback is invoked. A null URI from
                            // saving stops here silently.
                            EditPhotosVideosApplication.getInstance().getAdsManager().showInterstitialAd(() -> FramesSelectedActivity.this.shareImage(uri),1);
                        }
                    }
                }
            });
            adContainer = (FrameLayout) findViewById(R.id.adContainerView);
           // The banner is requested only when the app's settings allow ads. It is posted to the
           // container's queue, so it runs after onCreate has returned.
           if (EditPhotosVideosApplication.getInstance().getSettings().canRequestAds()) {
               adContainer.post(() -> showBannerAd());
           }
            // Shared by the text dialog's handlers to show and hide the keyboard.
            inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Asks the ads manager to preload ads so one may be ready when done is pressed.
            EditPhotosVideosApplication.getInstance().getAdsManager().preloadAds();

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    // Retries with a larger sample size while decoding runs out of memory
    private void loadResourceBitmap(int resId, int sampleSize) {
        // For example sample size 2 fails, then 4 is tried, then 6, with no upper limit. mainImage
        // changes only when a decode succeeds, and any other exception ends the retries.
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            mainImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), resId, options));
        } catch (OutOfMemoryError e) {
            loadResourceBitmap(resId, sampleSize + 2);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same retry pattern as loadResourceBitmap, for a PNG frame in frameDir; the sample size grows
     * by 2 after each out-of-memory error.
     */
    private void loadFileBitmap(String fileName, int sampleSize) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            mainImage.setImageBitmap(BitmapFactory.decodeFile(frameDir.getAbsolutePath() + "/" + fileName, options));
        } catch (OutOfMemoryError e) {
            loadFileBitmap(fileName, sampleSize + 2);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The banner is detached from its container before it is destroyed. Each dialog is dismissed
     * only if it is still showing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (adContainer != null) {
                adContainer.removeAllViews();
            }
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
            if (metaballDialog != null && metaballDialog.isShowing()) {
                metaballDialog.dismiss();
                metaballDialog = null;
            }
            if (textDialog != null && textDialog.isShowing()) {
                textDialog.dismiss();
                textDialog = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The match is case-sensitive, so a frame saved as ".PNG" is not listed. The directory
     * argument is not used.
     */
    private static boolean isPngFile(File dir, String fileName) {
        return fileName.endsWith(".png");
    }

    /**
     * The index is used only against the built-in drawables; the string argument is ignored.
     */
    @Override
    public void onFrameSelected(int i, String str)
    {
        mainImage.setImageResource(frameResIds[i]);
    }

    /**
     * Stores the color for later text stickers and previews it on the input; the sticker takes
     * textColor, not the EditText's color.
     */
    @Override
    public void onColorSelected(int i)
    {
        textColor = ContextCompat.getColor(getApplicationContext(), colorResIds[i]);
        textInput.setTextColor(textColor);
    }

    /**
     * Despite the name this sets the text shadow color, keeping the current radius and offsets.
     */
    @Override
    public void onBackgroundSelected(int i)
    {
        shadowColor = ContextCompat.getColor(getApplicationContext(), colorResIds[i]);
        textInput.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }

    /**
     * With the frame strip open, back closes it and returns to HOME_PAGE; any other page finishes
     * the activity as usual.
     */
    @Override
    public void onBackPressed()
    {
        if (currentPage == PageType.BG_PAGE)
        {
            bgButton.getDrawable().clearColorFilter();
            text2Label.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
            bgPanelOpen = false;
            bgRecycler.startAnimation(zoomExitAnimation);
            bgRecycler.setVisibility(View.INVISIBLE);
            currentPage = PageType.HOME_PAGE;
            return;
        }
        super.onBackPressed();
    }

    /**
     * Hides the keyboard and opens the font card. At most one card is open at a time, which is
     * why the else-if only closes one.
     */
    private void switchToFontPanel(RelativeLayout root, RelativeLayout keybaord, RelativeLayout colorCard, RelativeLayout colorCircle, LinearLayout bgColorCard, RelativeLayout bgColorCircle, RelativeLayout fontCircle, RelativeLayout fontCard, View view) {
        // Focus is cleared first so the input gives up the keyboard before it is hidden.
        textInput.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(root.getWindowToken(), 0);
        // A transparent keyboard button marks the keyboard as inactive; a black background marks
        // the active button.
        keybaord.setBackgroundColor(Color.TRANSPARENT);
        if (colorCard.getVisibility() == View.VISIBLE) {
            colorCircle.setBackgroundColor(Color.TRANSPARENT);
            colorCard.setVisibility(View.GONE);
        } else if (bgColorCard.getVisibility() == View.VISIBLE) {
            bgColorCircle.setBackgroundColor(Color.TRANSPARENT);
            bgColorCard.setVisibility(View.GONE);
        }
        fontCircle.setBackgroundColor(Color.BLACK);
        fontCard.setVisibility(View.VISIBLE);
    }

    /**
     * Same pattern as switchToFontPanel, with the text color card as the one opened.
     */
    private void switchToColorPanel(RelativeLayout root, RelativeLayout keybaord, RelativeLayout fontCard, RelativeLayout fontCircle, LinearLayout bgColorCard, RelativeLayout bgColorCircle, RelativeLayout colorCircle, RelativeLayout colorCard, View view) {
        textInput.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(root.getWindowToken(), 0);
        keybaord.setBackgroundColor(Color.TRANSPARENT);
        if (fontCard.getVisibility() == View.VISIBLE) {
            fontCircle.setBackgroundColor(Color.TRANSPARENT);
            fontCard.setVisibility(View.GONE);
        } else if (bgColorCard.getVisibility() == View.VISIBLE) {
            bgColorCircle.setBackgroundColor(Color.TRANSPARENT);
            bgColorCard.setVisibility(View.GONE);
        }
        colorCircle.setBackgroundColor(Color.BLACK);
        colorCard.setVisibility(View.VISIBLE);
    }

    /**
     * Same pattern again, opening the shadow color card and highlighting its button.
     */
    private void switchToBgColorPanel(RelativeLayout root, RelativeLayout keybaord, RelativeLayout fontCard, RelativeLayout fontCircle, RelativeLayout colorCard, RelativeLayout colorCircle, RelativeLayout bgColorCircle, LinearLayout bgColorCard, View view) {
        textInput.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(root.getWindowToken(), 0);
        keybaord.setBackgroundColor(Color.TRANSPARENT);
        if (fontCard.getVisibility() == View.VISIBLE) {
            fontCircle.setBackgroundColor(Color.TRANSPARENT);
            fontCard.setVisibility(View.GONE);
        } else if (colorCard.getVisibility() == View.VISIBLE) {
            colorCircle.setBackgroundColor(Color.TRANSPARENT);
            colorCard.setVisibility(View.GONE);
        }
        bgColorCircle.setBackgroundColor(Color.BLACK);
        bgColorCard.setVisibility(View.VISIBLE);
    }

    private void shareImage(Uri shareUri)
    {
            Media media = new Media();
            media.setUri(shareUri.toString());
            media.setDisplayName(captureTime + ".jpg");
            // ShareActivity gets the saved URI as a string, with both flags false; the extras
            // carry no other data.
            Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
            intent.putExtras(new Bundle());
            intent.putExtra("shareUri", shareUri.toString());
            intent.putExtra("isFrom", false);
            intent.putExtra("isGif",false);
            startActivity(intent);
    }

    /**
     * Hands the bitmap and captureTime to MediaSaver; a null result makes the done handler skip
     * the interstitial and sharing.
     */
    private Uri saveBitmapToUri(Bitmap bitmap) {
        return MediaSaver.saveBitmap(getApplicationContext(), bitmap, captureTime);
    }

    /**
     * The typeface is built from the asset path for the chosen position each time, for example
     * "fonts/times_font.ttf" for position 1.
     */
    @Override
    public void onFontSelected(int i) {
        textInput.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontFileNames[i]));
    }

    /**
     * Replaced by a new dialog on each showTextDialog call; onDestroy dismisses it if it is still
     * showing.
     */
    private Dialog textDialog;
    private InputMethodManager inputMethodManager;
    /**
     * The input of the current text dialog. The font, color and shadow callbacks all style this
     * view, so they expect the dialog to have been built.
     */
    private EditText textInput;

    /**
     * Builds a new bottom-anchored text dialog each time. It wires the seek bars, font and color
     * grids, the keyboard and card toggles, and the done button that turns the styled input into a
     * text sticker.
     */
    void showTextDialog()
    {
        textDialog = null;
        textDialog = new Dialog(this);
        textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View textView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.text, null);
        textDialog.setContentView(textView);
        // Full width and content height, anchored to the bottom of the screen.
        textDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        textDialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        textDialog.getWindow().setGravity(Gravity.BOTTOM);
        textDialog.getWindow().setSoftInputMode(37);
        textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        textDialog.setCancelable(true);
        if (textDialog != null && !textDialog.isShowing())
        {
            textDialog.show();
        }
        // The views are looked up after show; setContentView has already inflated them, so they
        // are found either way.
        final RelativeLayout bottomViews = (RelativeLayout) textDialog.findViewById(R.id.bottom_relative);
        final RelativeLayout keybaord = (RelativeLayout) textDialog.findViewById(R.id.keyboard_layout);
        final RelativeLayout fontCircle = (RelativeLayout) textDialog.findViewById(R.id.font_layout);
        final RelativeLayout colorCircle = (RelativeLayout) textDialog.findViewById(R.id.color_layout);
        final RelativeLayout bgCircle = (RelativeLayout) textDialog.findViewById(R.id.bg_color_layout);
        final RelativeLayout fontCard = (RelativeLayout) textDialog.findViewById(R.id.font_card_view);
        final RelativeLayout colorCard = (RelativeLayout) textDialog.findViewById(R.id.color_card_view);
        final LinearLayout bgCard = (LinearLayout) textDialog.findViewById(R.id.shadow_color_view);
        final RelativeLayout root = (RelativeLayout) textDialog.findViewById(R.id.activity_my_tri_core_text);
        RelativeLayout doneLayout = (RelativeLayout) textDialog.findViewById(R.id.done);
        RecyclerView fontRecycle = (RecyclerView) textDialog.findViewById(R.id.font_recycler_view);
        RecyclerView colrRecycle = (RecyclerView) textDialog.findViewById(R.id.colors_recycle_view);
        RecyclerView bgfRecycle = (RecyclerView) textDialog.findViewById(R.id.shadow_color_recycle_view);
        DiscreteSeekBar seekBar = (DiscreteSeekBar) textDialog.findViewById(R.id.seek_bar_intencity);
        final DiscreteSeekBar shadowXBar = (DiscreteSeekBar) textDialog.findViewById(R.id.seek_bar_x_shadow);
        final DiscreteSeekBar shadowYBar = (DiscreteSeekBar) textDialog.findViewById(R.id.seek_bar_y_shadow);
        final RelativeLayout relativeLayout = doneLayout;
        textInput = (EditText) textDialog.findViewById(R.id.et_text);
        textInput.requestFocus();
        // The intensity bar runs from 0 to 25 and becomes the shadow radius, with 0 mapped to 1.
        seekBar.setMax(25);
        seekBar.setProgress(0);
        seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener()
        {

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser)
            {
                // For example values 0 and 1 both give a radius of 1, while 7 gives 7.
                if (value == 0)
                {
                    shadowRadius = 1;
                }
                else
                {
                    shadowRadius = value;
                }
                textInput.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar)
            {
            }
        });

        // The bar runs from 0 to 20 and starts at 10, its center, giving offsets from -10 to 10.
        // Progress 3 gives -7 and 15 gives 5.
        shadowXBar.setMax(20);
        shadowXBar.setProgress(10);
        shadowXBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int i, boolean fromUser) {
                if (i == 10) {
                    shadowDx = 0;
                } else if (i > 10) {
                    shadowDx = i - 10;
                } else {
                    shadowDx = i - 10;
                }
                textInput.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });

        // Same mapping for the vertical offset; a negative value moves the shadow up.
        shadowYBar.setMax(20);
        shadowYBar.setProgress(10);
        shadowYBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int i, boolean fromUser) {
                if (i == 10) {
                    shadowDy = 0;
                } else if (i > 10) {
                    shadowDy = i - 10;
                } else {
                    shadowDy = i - 10;
                }
                textInput.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }


        });
        // Empty text is rejected with a toast. Otherwise the shadow and typeface are copied from
        // the input, textColor is applied, the sticker is added and the dialog is dismissed.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (textInput.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Please enter some text", Toast.LENGTH_SHORT).show();
                } else {
                    textInput.setCursorVisible(false);
                    TextStickerBuilder text = new TextStickerBuilder(getApplicationContext());
                    text.setText(textInput.getText());
                    // These locals are read back from the input, so the sticker gets the shadow
                    // last applied there, which matches the fields.
                    int shadowColor = textInput.getShadowColor();
                    float shadowDx = textInput.getShadowDx();
                    float shadowDy = textInput.getShadowDy();
                    text.setShadowLayer(textInput.getShadowRadius(), shadowDx, shadowDy, shadowColor);
                    text.setTypeface(textInput.getTypeface());
                    text.setTextColor(textColor);
                    stickerView.setTextMode(true);
                    // The input's alpha is applied to the whole sticker view, not only to the new
                    // text sticker.
                    stickerView.setAlpha(textInput.getAlpha());
                    text.resizeText();
                    stickerView.addSticker(text);
                    stickerView.setShowControls(false);
                    textDialog.dismiss();
                }
            }
        });
        // Fonts use a four-column grid and both color lists ten columns. Both color lists index
        // colorResIds, so one position means the same color for text and shadow.
        fontRecycle.setLayoutManager(new GridLayoutManager(this, 4, RecyclerView.VERTICAL, false));
        fontRecycle.setAdapter(new OptionListAdapter(this, fontFileNames, "FONTS"));
        colrRecycle.setLayoutManager(new GridLayoutManager(this, 10, RecyclerView.VERTICAL, false));
        colrRecycle.setAdapter(new OptionListAdapter(this, colorResIds, "COLOR LIST"));
        bgfRecycle.setLayoutManager(new GridLayoutManager(this, 10, RecyclerView.VERTICAL, false));
        bgfRecycle.setAdapter(new OptionListAdapter(this, colorResIds, "BG LIST"));
        // The keyboard button starts active because the input was just given focus.
        keybaord.setBackgroundColor(Color.BLACK);
        // Closes whichever card is open, marks the keyboard active and brings the keyboard back
        // for the input.
        keybaord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fontCard.getVisibility() == View.VISIBLE) {
                    fontCircle.setBackgroundColor(Color.TRANSPARENT);
                    fontCard.setVisibility(View.GONE);
                } else if (colorCard.getVisibility() == View.VISIBLE) {
                    colorCircle.setBackgroundColor(Color.TRANSPARENT);
                    colorCard.setVisibility(View.GONE);
                } else if (bgCard.getVisibility() == View.VISIBLE) {
                    bgCircle.setBackgroundColor(Color.TRANSPARENT);
                    bgCard.setVisibility(View.GONE);
                }
                keybaord.setBackgroundColor(Color.BLACK);
                textInput.requestFocus();
                inputMethodManager.showSoftInput(textInput, 1);
            }
        });
        fontCircle.setOnClickListener(view -> switchToFontPanel(root, keybaord, colorCard, colorCircle, bgCard, bgCircle, fontCircle, fontCard, view));
        colorCircle.setOnClickListener(view -> switchToColorPanel(root, keybaord, fontCard, fontCircle, bgCard, bgCircle, colorCircle, colorCard, view));
        bgCircle.setOnClickListener(view ->switchToBgColorPanel(root,keybaord,fontCard,fontCircle,colorCard,colorCircle,bgCircle,bgCard,view));
        // Measures the keyboard as the display height minus the bottom of the visible window area.
        // For a 2220 display with a visible bottom at 1400 that is 820 px, and the hidden bottom
        // panel is sized to it once.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                root.getWindowVisibleDisplayFrame(rect);
                int rootViewHeight = root.getRootView().getHeight();
                int keyBoardHeight = displayMetrics.heightPixels - rect.bottom;
                // Small differences under 100 px are not treated as a keyboard. Once the panel is
                // visible it is never resized again.
                if (keyBoardHeight > 100 && bottomViews.getVisibility() == View.INVISIBLE) {
                    keyboardLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, keyBoardHeight);
                    bottomViews.setLayoutParams(keyboardLayoutParams);
                    bottomViews.setVisibility(View.VISIBLE);
                }
            }
        });
        // Touching the input closes any open card and marks the keyboard active. Returning false
        // lets the EditText still place the cursor and show the keyboard.
        textInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint({"ClickableViewAccessibility"})
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (fontCard.getVisibility() == View.VISIBLE) {
                    fontCircle.setBackgroundColor(Color.TRANSPARENT);
                    fontCard.setVisibility(View.GONE);
                    keybaord.setBackgroundColor(Color.BLACK);
                } else if (colorCard.getVisibility() == View.VISIBLE) {
                    colorCircle.setBackgroundColor(Color.TRANSPARENT);
                    colorCard.setVisibility(View.GONE);
                    keybaord.setBackgroundColor(Color.BLACK);
                } else if (bgCard.getVisibility() == View.VISIBLE) {
                    bgCircle.setBackgroundColor(Color.TRANSPARENT);
                    bgCard.setVisibility(View.GONE);
                    keybaord.setBackgroundColor(Color.BLACK);
                }
                return false;
            }
        });
        // Every way the dialog closes, done or cancel, clears the text tab highlight.
        textDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                textButton.getDrawable().clearColorFilter();
                text3Label.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
            }
        });
    }

    /**
     * Hides the sticker controls and drops the active sticker. The photo touch listener and
     * captureView both call it.
     */
    public void clearStickerSelection() {
        if (stickerView != null) {
            stickerView.setShowControls(false);
            stickerView.clearActiveSticker();
        }
    }

    /**
     * Uses the same combined index as onCreate: with twelve built-ins, position 13 picks
     * frameFileNames[1].
     */
    @Override
    public void onItemClick(int position) {
        if (position < frameResIds.length) {
            try {
                mainImage.setImageResource(frameResIds[position]);
            } catch (OutOfMemoryError e) {
                loadResourceBitmap(frameResIds[position], 2);
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } else if (frameFileNames != null) {
            try {
                // The name is stored before decoding so the out-of-memory retry below knows which
                // file to load.
                selectedFileName = frameFileNames[position - frameResIds.length];
                mainImage.setImageBitmap(BitmapFactory.decodeFile(frameDir.getAbsolutePath() + "/" + selectedFileName));
            } catch (OutOfMemoryError e3) {
                loadFileBitmap(selectedFileName, 2);
                e3.printStackTrace();
            } catch (Exception e4) {
                e4.printStackTrace();
            }
        }
    }

    /**
     * Request 143 brings a gallery photo URI and 1000 a sticker choice. The tab highlights are
     * cleared afterwards for every result, canceled ones included.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
        {
            if (requestCode == 143)
            {
                // The new URI replaces the old one, and a fresh load also installs a new touch
                // listener, so the photo starts again from CENTER_CROP.
                imageUri = data.getStringExtra("uri");
                new ImageLoadTask().execute(new String[0]);
            }
            else if (requestCode == 1000 && data != null)
            {
                String fromWhichTab = null;
                int clickPosition = 0;
                String path = null;
                Bundle bundle = data.getExtras();
                if (bundle != null)
                {
                    fromWhichTab = bundle.getString("fromWhichTab");
                    path = bundle.getString("path");
                    clickPosition = bundle.getInt("clickPosition");
                }
                // Both extras are needed even for a built-in sticker, although that case uses
                // clickPosition and not the path.
                if (path != null && fromWhichTab != null)
                {
                    ImageSticker stickerElem = null;
                    if (fromWhichTab.equals("stickerTab"))
                    {
                        // For built-in stickers the click position indexes
                        // AssetResourceIds.allResourceIds. Any other tab decodes the file at path.
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), AssetResourceIds.allResourceIds[clickPosition]);
                        stickerElem = new ImageSticker(bmp);
                    }
                    else
                    {
                        stickerElem = new ImageSticker(BitmapFactory.decodeFile(path));
                    }
                    stickerView.addSticker(stickerElem);
                }
            }
        }
        // These highlights were set when the gallery or sticker picker opened, so they are cleared
        // whatever the result was.
        stickersButton.getDrawable().clearColorFilter();
        addImageButton.getDrawable().clearColorFilter();
        text1Label.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
        text4Label.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.kprogresshud_grey_color));
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size. A 1080x1080 area needs 1080
     * x 1080 x 4 = 4,665,600 bytes. Returns null when the view is null or the bitmap cannot be
     * created.
     */
    public Bitmap captureView(View rootView) {
        // Deselecting first keeps sticker controls out of the captured image.
        clearStickerSelection();
        System.gc();
        Bitmap screenshotBitmap = null;
        if (rootView != null) {
            try {
                try {
                    // A view that has not been laid out yet has zero size, and createBitmap then
                    // throws. The outer catch logs that, and null is returned.
                    screenshotBitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888);
                    rootView.draw(new Canvas(screenshotBitmap));
                } catch (OutOfMemoryError ex) {
                    ex.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Something went wrong pls try again", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception er) {
                Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + er.getMessage());
            }
        }
        return screenshotBitmap;
    }
}
