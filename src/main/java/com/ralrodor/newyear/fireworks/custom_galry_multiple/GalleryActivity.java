package com.ralrodor.newyear.fireworks.custom_galry_multiple;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralrodor.newyear.fireworks.R;

/**
 * The photo picker that the video maker, the GIF maker, the collages and the photo frames open.
 * MultiSelectGallery does the work; the caller's extras choose what a tap or the done counter
 * does: "collage" with "whichFrame" needs that layout's count of photos ("replace" instead puts one
 * photo in the collage slot "targetType"), "photo_frames" takes one photo for the frame at
 * "position" ("replace" returns it instead), "fromGif" returns the picks, and "max" caps the picks
 * of the other flows.
 */
public class GalleryActivity extends AppCompatActivity {
    public SharedPreferences.Editor preferencesEditor;
    private TextView counterText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gallery);
        preferencesEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();

        Intent intent = getIntent();
        boolean collage = intent.getBooleanExtra("collage", false);
        boolean replace = intent.getBooleanExtra("replace", false);
        // The grid takes two thirds of the width, the album list the rest.
        int width = getResources().getDisplayMetrics().widthPixels;
        RelativeLayout bottom = findViewById(R.id.gallery_bottom);
        counterText = bottom.findViewById(R.id.textview_photo_counter);
        updateSelectedCount(0);
        new MultiSelectGallery(this, findViewById(R.id.gallery_root), findViewById(R.id.hListView1), bottom,
                intent.getIntExtra("max", 20), counterText, width * 2 / 3, (int) (72 * getResources().getDisplayMetrics().density),
                collage && !replace, intent.getStringExtra("whichFrame"), intent.getIntExtra("position", 0),
                intent.getBooleanExtra("fromGif", false), collage && replace, intent.getIntExtra("targetType", -1),
                intent.getBooleanExtra("photo_frames", false), replace);
    }

    public void updateSelectedCount(int count) {
        counterText.setText("Done (" + count + ")");
    }
}
