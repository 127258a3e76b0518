package app.creations;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import app.ui.VideoPagerAdapter;

import com.ralrodor.newyear.fireworks.MediaListHolder;
import com.ralrodor.newyear.fireworks.R;
import com.ralrodor.newyear.fireworks.media.Media;

import java.util.ArrayList;

/**
 * Helps show selected media images on VideoPagerAdapter
 * within a dialog window
 */

public class ImagePagerDialog extends DialogFragment {


    private ViewPager pager;
    public DismissListener dismissListener;
    private int pagerPosition;
    private boolean isGif;
    private boolean isVideo;
    private ArrayList<Media> mediaList = new ArrayList<>();
    private Activity activity;

    public ImagePagerDialog() {

    }

    /**
     * The list is kept by reference, not copied, so later changes the caller makes to it show in
     * this dialog. isHomePager is kept as isVideo.
     */
    public ImagePagerDialog(ArrayList<Media> media, int position, boolean isGif,boolean isHomePager) {
        super();
        try {
            this.mediaList = media;
            this.pagerPosition = position;
            this.isGif = isGif;
            this.isVideo = isHomePager;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ImagePagerDialog newInstance(ArrayList<Media> images, int position, boolean isGif, boolean isHomePager) {
        ImagePagerDialog fragment = new ImagePagerDialog(images, position,isGif,isHomePager);
        return fragment;
    }

    /**
     * Goes through the activity's back handling when one is attached; without an Activity, dismiss() is
     * called instead.
     */
    private void onCloseClicked(View v) {
        try {
            if (activity != null) {
                activity.onBackPressed();
            } else {
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }





    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Clears the list and reports the last page position once. The listener is nulled so a
            // repeat call skips it.
            this.mediaList = null;
            if (dismissListener != null) {
                dismissListener.onDismiss(pagerPosition);
                dismissListener = null;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            outState.putInt("viewPagerPosition", pagerPosition);
            outState.putBoolean("isGif", isGif);
            outState.putBoolean("isVideo", isVideo);
            // Only the position and flags go into the bundle; the list itself is handed to
            // MediaListHolder and read back from there in onCreateView.
            MediaListHolder.getInstance().setGifs(mediaList);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Must run before the dialog's content is set, which is why it comes right after
        // super.onCreateDialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // Non-Activity contexts leave activity null, so the adapter gets null and closing
            // falls back to dismiss().
            activity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.dialog_expand_image, container, false);
        try {
            pager = (ViewPager) v.findViewById(R.id.imagePager);
            if (savedInstanceState != null) {
                // Saved values override whatever the constructor set. The list is appended from
                // MediaListHolder, and an empty or null holder list leaves it unchanged.
                this.pagerPosition = savedInstanceState.getInt("viewPagerPosition");
                ArrayList<Media> medias = MediaListHolder.getInstance().getGifs();
                if (medias != null && medias.size() > 0) {
                    mediaList.addAll(medias);
                }
                this.isGif = savedInstanceState.getBoolean("isGif");
                this.isVideo = savedInstanceState.getBoolean("isVideo");
            }
            // Both branches differ only in the third adapter argument, which follows isGif.
            if (isGif) {
                VideoPagerAdapter adapter = new VideoPagerAdapter(activity, mediaList, true, isVideo);
                pager.setAdapter(adapter);
            } else {
                VideoPagerAdapter adapter = new VideoPagerAdapter(activity, mediaList, false, isVideo);
                pager.setAdapter(adapter);
            }

            // Must follow setAdapter, because a ViewPager with no adapter ignores the requested
            // item.
            pager.setCurrentItem(pagerPosition);
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Tracks the selected page, which is what onSaveInstanceState saves and
                    // onDestroy reports to dismissListener.
                    pagerPosition = position;
                }
            });
            v.findViewById(R.id.bt_close).setOnClickListener(view -> onCloseClicked(view));


        } catch (Exception e) {
            e.printStackTrace();
        }


        return v;
    }


    /**
     * To notify dismiss of fragment
     */
    public interface DismissListener {
        void onDismiss(int position);
    }


}
