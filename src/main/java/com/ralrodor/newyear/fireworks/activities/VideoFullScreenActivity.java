/*
 * Reads the media list and the start position from the launching intent and pages through the list
 * with VideoPagerAdapter. Both back and the close button return RESULT_OK with the page on screen
 * under "videoPosition". Without "media_list" the activity finishes at once.
 */
package com.ralrodor.newyear.fireworks.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.ui.VideoPagerAdapter;

import com.ralrodor.newyear.fireworks.R;
import com.ralrodor.newyear.fireworks.media.Media;

import java.util.ArrayList;

/**
 * Pages through "media_list" full screen, one video a page, starting at "videoPosition". It hands
 * the page shown last back as "videoPosition".
 */
public class VideoFullScreenActivity extends AppCompatActivity {
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These window features come before setContentView, because they must be requested before
        // content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_expand_image);

        ArrayList<Media> mediaList = getIntent().getParcelableArrayListExtra("media_list");
        if (mediaList == null) {
            finish();
            return;
        }
        pager = findViewById(R.id.imagePager);
        pager.setAdapter(new VideoPagerAdapter(this, mediaList, false, true));
        // ViewPager clamps an out-of-range position to the adapter's first or last page.
        pager.setCurrentItem(getIntent().getIntExtra("videoPosition", 0));
        findViewById(R.id.bt_close).setOnClickListener(view -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("videoPosition", pager.getCurrentItem());
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives it.
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }
}
