/*
 * Runs a full-screen camera screen that captures up to 20 photos into a horizontal strip and then
 * hands their file paths on. Each shutter press goes through the CameraView callback, which saves
 * the image on a background HandlerThread and appends a PhotoItem to selectedImages on the UI
 * thread. The canCapture flag blocks a new shot until that append is done. selectedImages is the
 * same list the PhotoAdapter shows and removes from. The select button either returns the paths to
 * the caller as a result, or, when the screen was started with fromMain, needs at least two photos
 * and opens MainActivity with them and the EXIF angle of the last saved file. onResume starts the
 * camera or asks for the camera permission, and onPause stops it.
 */
package com.ralrodor.newyear.fireworks.gifmaker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.cameraview.CameraView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ralrodor.newyear.fireworks.R;
import com.ralrodor.newyear.fireworks.StorageUtils;
import com.ralrodor.newyear.fireworks.application.EditPhotosVideosApplication;
import model.PhotoItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class CameraActivity extends AppCompatActivity {

    private CameraView cameraView;
    private FloatingActionButton takePictureButton;
    private PhotoAdapter adapter;
    /**
     * Read from the launching intent's "fromMain" extra; it decides whether the select button
     * returns a result or opens the editor.
     */
    private boolean fromMain;
    /**
     * Most recently saved capture, set on the background thread by either save path; the select
     * button needs it to be non-null and reads its EXIF rotation.
     */
    private File photoFile;
    /**
     * Index into the three parallel flash arrays below; it starts at 0, and each menu press
     * advances it by one, wrapping after the third entry.
     */
    private int flashIndex;
    /**
     * Values passed to CameraView.setFlash, matched by position with flashIcons and flashTitles.
     */
    private final int[] flashModes = {3, 0, 1};
    private final int[] flashIcons = {R.drawable.ic_flash_auto, R.drawable.ic_flash_off, R.drawable.ic_flash_on};
    private final int[] flashTitles = {R.string.flash_auto, R.string.flash_off, R.string.flash_on};
    private ArrayList<PhotoItem> selectedImages = new ArrayList<>();
    /**
     * True when a shot may be taken. It is set after the camera starts and after each capture has
     * been stored and listed, and cleared while one is in flight, so presses in between only show
     * a wait message.
     */
    private boolean canCapture;
    private OnClickListener clickListener = new OnClickListener() {
        public void onClick(View view) {

            switch(view.getId()) {

                case R.id.btnSelect: {

                    // photoFile is set only once a capture has been saved, so null here means
                    // nothing has been taken yet.
                    if (photoFile != null) {
                        Uri uri;
                        // From API 23 on, a content URI from the FileProvider named by
                        // R.string.provider is used; older versions use a plain file URI.
                        if (Build.VERSION.SDK_INT > 22) {
                            uri = FileProvider.getUriForFile(CameraActivity.this,getString(R.string.provider),photoFile);

                        } else {
                            uri = Uri.fromFile(photoFile);
                        }
                        // Computed for both branches but passed on only to the editor.
                        int rotation = getImageRotation(CameraActivity.this,uri, photoFile.getAbsolutePath());
                        // Started for a result: hands back every path under "images", even when
                        // the list is empty.
                        if (!fromMain) {
                            Intent intent = new Intent();
                            intent.putExtra("images", toPathList(selectedImages));
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            // The editor path needs at least two frames; the editor opens only
                            // when the interstitial ad callback runs.
                            if (selectedImages.size()==0){
                                Toast.makeText(getApplicationContext(),"please select the images",Toast.LENGTH_SHORT).show();
                            } else if (selectedImages.size()==1){
                                Toast.makeText(getApplicationContext(),"please select atleast two images",Toast.LENGTH_SHORT).show();
                            } else if (selectedImages.size()>= 2){
                                EditPhotosVideosApplication.getInstance().getAdsManager().showInterstitialAd(() -> openMainEditor(rotation), 1);
                            }

                        }
                    } else {
                        Toast.makeText(getApplicationContext(),"please select the images",Toast.LENGTH_SHORT).show();
                    }
                    break;
                }

                case R.id.take_picture:
                    if(canCapture){
                        // Caps the strip at 20 frames; a press at 20 shows the limit message
                        // instead.
                        if (cameraView != null && selectedImages.size()<20) {

                            try {
                                cameraView.takePicture();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Stays false until onPictureTaken either adds the frame on the UI
                            // thread or reports an empty capture.
                            canCapture = false;
                        } else {

                            Toast.makeText(CameraActivity.this,"Maximum frames selected.",Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(CameraActivity.this,"Captured Image Saving,Pls Wait...",Toast.LENGTH_LONG).show();
                    }
                    break;

                default:
                    break;
            }



        }

        // Passes the rotation as "angle", the paths as "values" and from_gallery as false, then
        // finishes this screen so back does not return here.
        private void openMainEditor(int rotation) {
            Intent intent = new Intent(CameraActivity.this, MainActivity.class);
            intent.putExtra("angle", rotation);
            intent.putExtra("values", toPathList(selectedImages));
            intent.putExtra("from_gallery", false);
            CameraActivity.this.startActivity(intent);
            CameraActivity.this.finish();
            System.gc();
        }
    };

    /**
     * Maps the EXIF orientation tag of the file at pathName to degrees. NORMAL and a missing tag
     * give 0, ROTATE_90/180/270 give 90/180/270, and flipped or transposed values or any read
     * error also give 0. The URI is used only to send a change notification first.
     */
    public int getImageRotation(Context context,Uri uri, String pathName) {
        int angle = 0;
        try {
            context.getContentResolver().notifyChange(uri, null);

            File f = new File(pathName);
            ExifInterface exif = new ExifInterface(f.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch(orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    angle = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return angle;
    }

    /**
     * Copies each item's path in list order, so two items yield a two-string list and an empty
     * list yields an empty one.
     */
    public ArrayList<String> toPathList(ArrayList<PhotoItem> sdCardImageList) {
        ArrayList<String> stringArrayList = new ArrayList<>();
        Iterator iterator = sdCardImageList.iterator();

        while(iterator.hasNext()) {
            PhotoItem image = (PhotoItem)iterator.next();
            stringArrayList.add(image.getPath());
        }

        return stringArrayList;
    }

    private CameraView.Callback cameraListener = new CameraView.Callback() {
        public void onCameraClosed(CameraView view) {
            Log.d("CameraActivity", "onCameraClosed");
        }

        public void onCameraOpened(CameraView view) {
            Log.d("CameraActivity", "onCameraOpened");
        }

        // Runs when CameraView delivers the image bytes; an empty array means the capture failed,
        // so capture is re-enabled at once.
        public void onPictureTaken(CameraView view, final byte[] data) {
            Log.d("CameraActivity", "onPictureTaken " + data.length);
            if (data.length == 0) {

                canCapture = true;
                Toast.makeText(view.getContext(), "Error occured on capturing,pls try again", Toast.LENGTH_SHORT).show();

            } else {

                // Decoding and file writes run on the background thread; only the list update and
                // adapter refresh go back to the UI thread, because the adapter reads the same
                // list.
                getBackgroundHandler().post(new Runnable() {
                    public void run() {

                        // For facing 1 the image is decoded, turned -90 degrees, flipped left to
                        // right and re-encoded by saveBitmap; any other facing writes the received
                        // bytes unchanged.
                        if (cameraView.getFacing() == 1) {

                            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                            Bitmap bmRotated = rotateBitmap(bitmap, -90.0F);
                            Bitmap bitmap1 = mirrorBitmap(bmRotated, 2);
                            // saveBitmap also updates photoFile to the new file.
                            String p = saveBitmap(bitmap1);
                            PhotoItem pItem = new PhotoItem();
                            pItem.setPath(p);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    selectedImages.add(pItem);
                                    adapter.notifyDataSetChanged();
                                    canCapture = true;
                                }
                            });
                        } else {


                            // Uses the same cache folder and millisecond-based name as saveBitmap,
                            // so both paths put their captures side by side.
                            File dir = new File(StorageUtils.getCachedDirectory(getApplicationContext()) + "/" + getString(R.string.app_name) + "/.camera/");
                            dir.mkdirs();
                            new Random();
                            String fileName = System.currentTimeMillis() + "image.jpg";
                            photoFile = new File(dir, fileName);
                            OutputStream outputStream = null;

                            try {
                                outputStream = new FileOutputStream(photoFile);
                                outputStream.write(data);

                                outputStream.close();
                            } catch (IOException e) {
                                // On a write error the item below is still added with this path
                                // and capture is re-enabled.
                                Log.w("CameraActivity", "Cannot write to " + String.valueOf(photoFile), e);
                            } finally {
                                if (outputStream != null) {
                                    try {
                                        outputStream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }

                            PhotoItem pItem = new PhotoItem();
                            pItem.setPath(photoFile.getAbsolutePath());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    selectedImages.add(pItem);
                                    adapter.notifyDataSetChanged();
                                    canCapture = true;
                                }
                            });

                        }

                    }
                });


            }


        }
    };

    private Handler backgroundHandler;
    private boolean cameraPermissionDenied;

    /**
     * Creates the "background" HandlerThread on first use and reuses it afterwards; onDestroy
     * quits its looper and clears the field, so a later call would start a fresh thread.
     */
    private Handler getBackgroundHandler() {
        if (backgroundHandler == null) {
            HandlerThread thread = new HandlerThread("background");
            thread.start();
            backgroundHandler = new Handler(thread.getLooper());
        }
        return backgroundHandler;
    }

    /**
     * createBitmap sizes the result to fit the rotation, so a -90 turn of a 4000x3000 image gives
     * 3000x4000; filtering is off.
     */
    public Bitmap rotateBitmap(Bitmap bitmap, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap bmRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        return bmRotated;
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 under <cache>/<app name>/.camera/, named by the
     * current milliseconds plus "image.jpg". It records the file as photoFile and asks the media
     * scanner to index it. Any exception is printed and leaves path null, so the caller gets null.
     */
    protected String saveBitmap(Bitmap bitmap) {
        File file = null;
        String path = null;
        try {
            File dir = new File(StorageUtils.getCachedDirectory(getApplicationContext()) + "/" + getString(R.string.app_name) + "/.camera/");
            dir.mkdirs();
            String fileName = System.currentTimeMillis() + "image.jpg";
            file = new File(dir, fileName);
            // Removes a same-named file, left by a capture in the same millisecond, before
            // writing.
            if (file.exists()) {
                file.delete();
            }

            FileOutputStream outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            outputStream.flush();
            outputStream.close();
            path = file.getAbsolutePath();
            photoFile = file;
            MediaScannerConnection.scanFile(this, new String[]{file.toString()}, (String[]) null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                    Log.i("ExternalStorage", "Scanned " + path + ":");
                    Log.i("ExternalStorage", "-> uri=" + uri);
                }
            });
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        return file == null ? null : path;
    }

    /**
     * Mode 1 flips top to bottom and mode 2 flips left to right; any other mode returns null
     * without building a bitmap. Filtering is on here, unlike in rotateBitmap.
     */
    public Bitmap mirrorBitmap(Bitmap bitmap, int mode) {
        Matrix matrix = new Matrix();
        switch(mode) {
            case 1:
                matrix.preScale(1.0F, -1.0F);
                break;
            case 2:
                matrix.preScale(-1.0F, 1.0F);
                break;
            default:
                return null;
        }

        Bitmap mirrorBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return mirrorBitmap;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.camera_main);
        // The launching intent must carry an extras bundle; a missing "fromMain" key reads as
        // false.
        fromMain = getIntent().getExtras().getBoolean("fromMain");
        // selectedImages is the same list handed to PhotoAdapter below, so later adds and removals
        // show once notifyDataSetChanged is called.
        selectedImages.clear();
        this.cameraView = (CameraView)findViewById(R.id.camera);
        if (cameraView != null) {
            cameraView.addCallback(this.cameraListener);
        }

        this.takePictureButton = (FloatingActionButton)findViewById(R.id.take_picture);
        if (takePictureButton != null) {
            takePictureButton.setOnClickListener(clickListener);
        }

        TextView selectButton = (TextView)this.findViewById(R.id.btnSelect);
        if (selectButton != null) {
            selectButton.setOnClickListener(this.clickListener);
        }

        Toolbar toolbar = (Toolbar)this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }

        adapter = new PhotoAdapter(selectedImages);
        RecyclerView recyclerView = (RecyclerView)this.findViewById(R.id.recycleview);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
            recyclerView.setAdapter(this.adapter);
        }

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * quitSafely lets save tasks that are already due finish before the thread ends.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (backgroundHandler != null) {
            getBackgroundHandler().getLooper().quitSafely();
            backgroundHandler = null;
        }
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch(menuItem.getItemId()) {
            case R.id.switch_camera:
                if (cameraView != null) {
                    int facing = cameraView.getFacing();

                    try {
                        // Toggles between facing 1 and facing 0; if the device rejects the switch,
                        // facing 0 is set instead.
                        cameraView.setFacing(facing == 1 ? 0 : 1);
                    } catch (RuntimeException e) {
                        Toast.makeText(getApplicationContext(), "Sorry this feature is not available in your phone", Toast.LENGTH_SHORT).show();
                        cameraView.setFacing(0);
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.switch_flash:
                if (cameraView != null) {
                    // Steps through the three flash settings, e.g. index 2 becomes (2 + 1) % 3 =
                    // 0; the title and icon change even if setFlash throws.
                    flashIndex = (flashIndex + 1) % this.flashModes.length;
                    menuItem.setTitle(this.flashTitles[flashIndex]);
                    menuItem.setIcon(this.flashIcons[flashIndex]);

                    try {
                        cameraView.setFlash(this.flashModes[flashIndex]);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }

                return false;
            default:
                return false;
        }

        return false;
    }

    /**
     * Releases the camera whenever the screen leaves the foreground; onResume starts it again.
     */
    protected void onPause() {
        cameraView.stop();
        super.onPause();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch(requestCode) {
            case 1:
                // Remembered so that onResume, which runs again once the system dialog closes,
                // does not send another request after a denial.
                cameraPermissionDenied = grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED;
                if (permissions.length != 1 || grantResults.length != 1) {
                    Toast.makeText(this, "Error on requesting camera permission", Toast.LENGTH_SHORT).show();
                }

                // An empty grantResults, as from a cancelled request, lands in the catch and shows
                // the same not-granted message.
                try {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, R.string.camera_permission_not_granted, Toast.LENGTH_SHORT).show();
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    Toast.makeText(this, R.string.camera_permission_not_granted, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

                return;
            default:
        }
    }

    protected void onResume() {
        super.onResume();
        // Without the permission either the rationale dialog or a direct request is shown, both
        // with request code 1.
        int permissionState = androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.CAMERA");
        // Capture is allowed only after start succeeds; a failed start leaves it disabled until
        // the next resume.
        if (permissionState == PackageManager.PERMISSION_GRANTED) {
            try {
                cameraView.start();
                canCapture = true;
            } catch (Exception e) {
                canCapture = false;
                Toast.makeText(getApplicationContext(),"Camera Was Using By Some Other Application,Pls Close And Open Again",Toast.LENGTH_SHORT).show();
                e.printStackTrace();

            }
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.CAMERA")) {
            CameraActivity.PermissionDialogFragment dialog = CameraActivity.PermissionDialogFragment.newInstance(R.string.camera_permission_confirmation, new String[]{"android.permission.CAMERA"}, 1, R.string.camera_permission_not_granted);
            dialog.show(this.getSupportFragmentManager(), "dialog");
        } else if (!cameraPermissionDenied) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, 1);
        }

    }

    /**
     * Shows the captured frames from the list it was given, which is the activity's
     * selectedImages, so removals here change what the select button sends.
     */
    private class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {


        ArrayList<PhotoItem> items;
        PhotoAdapter(ArrayList<PhotoItem> photoArray){
            items = photoArray;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(CameraActivity.PhotoAdapter.PhotoViewHolder holder, final int position) {
            // Removes the item at the position captured when this row was bound and redraws the
            // whole list, which rebinds every row with its current position.
            holder.closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        items.remove(position);
                        notifyDataSetChanged();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            // Loads the saved file path; the placeholder shows while loading, and no_image shows
            // if the file can't be decoded.
            Glide.with(CameraActivity.this).load(items.get(position).getPath()).centerCrop().thumbnail(1.0F).placeholder(R.mipmap.addphoto).error(R.drawable.no_image).into(holder.imageView);
            setItemDescription(holder.imageView, position);
        }

        /**
         * Positions are 0-based, so the first frame reads "camera image 0".
         */
        public void setItemDescription(ImageView view, int position) {
            view.setContentDescription("camera image " + position);
        }

        public PhotoAdapter.PhotoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.grid_type, viewGroup, false);
            return new PhotoViewHolder(itemView);
        }

        class PhotoViewHolder extends RecyclerView.ViewHolder {
            private ImageView imageView;
            private ImageButton closeButton;

            PhotoViewHolder(View itemView) {
                super(itemView);
                this.imageView = (ImageView)itemView.findViewById(R.id.iv);
                this.closeButton = (ImageButton)itemView.findViewById(R.id.close);
            }
        }
    }

    /**
     * Keeps its settings in the arguments bundle built by newInstance and reads them back in
     * onCreateDialog.
     */
    public static class PermissionDialogFragment extends DialogFragment {
        public PermissionDialogFragment() {
        }

        public static PermissionDialogFragment newInstance(int message, String[] permissions, int requestCode, int notGrantedMessage) {
            PermissionDialogFragment fragment = new PermissionDialogFragment();
            Bundle args = new Bundle();
            args.putInt("message", message);
            args.putStringArray("permissions", permissions);
            args.putInt("request_code", requestCode);
            args.putInt("not_granted_message", notGrantedMessage);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Bundle args = this.getArguments();
            AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
            // The positive button requests the stored permissions with the stored request code,
            // which the activity handles in onRequestPermissionsResult, and it throws if no
            // permissions were stored. The negative button only shows the not-granted message.
            return builder.setMessage(args.getInt("message")).setPositiveButton(17039370, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    String[] permissions = args.getStringArray("permissions");
                    if (permissions == null) {
                        throw new IllegalArgumentException();
                    } else {
                        ActivityCompat.requestPermissions(getActivity(), permissions, args.getInt("request_code"));
                    }
                }
            }).setNegativeButton(17039360, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    Toast.makeText(getActivity(), args.getInt("not_granted_message"), Toast.LENGTH_SHORT).show();
                }
            }).create();
        }
    }
}
