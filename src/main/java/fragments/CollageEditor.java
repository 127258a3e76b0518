/*
 * The layout id and slot count come from the arguments, and the loop binds that many slots with a
 * Normal effect and wires their placeholders. A slot's number (1 to 6) is used as both its gesture
 * id and its gallery request code. All six inherited slot and placeholder fields are then
 * assigned, so those beyond the count are null.
 */
package fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralrodor.newyear.fireworks.R;
import com.ralrodor.newyear.fireworks.collage.CollageSettings;
import com.ralrodor.newyear.fireworks.collage.CurvedImageView;
import com.ralrodor.newyear.fireworks.custom_galry_multiple.GalleryActivity;

import app.grid.fragments.CollageEditorFragment;
import filters.CurvedFilters;
import gesture.MultiTouchListener;

/**
 * The collage being edited: the layout named by the "layout" argument, with its first "tab"
 * photo slots bound. A slot holding a photo takes gestures; the placeholder under an empty slot
 * opens the gallery to pick its photo, with the slot number as the request code.
 */
public class CollageEditor extends CollageEditorFragment {
    /**
     * Parallel id tables: index i belongs to slot i + 1, matching the params and bitmaps arrays
     * below.
     */
    private static final int[] SLOT_IDS = {R.id.photo_slot1, R.id.photo_slot2, R.id.photo_slot3,
            R.id.photo_slot4, R.id.photo_slot5, R.id.photo_slot6};
    private static final int[] PLACEHOLDER_IDS = {R.id.placeholder1, R.id.placeholder2, R.id.placeholder3,
            R.id.placeholder4, R.id.placeholder5, R.id.placeholder6};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(args.getInt("layout"), container, false);
        bottomBar = view.findViewById(R.id.bottom_bar);
        // "bg" is a pattern drawable, or -1 for the plain "color".
        if (background != -1) {
            bottomBar.setBackgroundResource(background);
        } else {
            bottomBar.setBackgroundColor(color);
        }

        // Entries past "tab" stay null; with tab 3, photoSlot4 to photoSlot6 and placeholder4 to
        // placeholder6 end up null.
        CurvedImageView[] slots = new CurvedImageView[6];
        ImageView[] placeholders = new ImageView[6];
        RelativeLayout.LayoutParams[] params = {slot1Params, slot2Params, slot3Params,
                slot4Params, slot5Params, slot6Params};
        Bitmap[] bitmaps = {CollageSettings.firstBitmap, CollageSettings.secondBitmap, CollageSettings.thirdBitmap,
                CollageSettings.fourthBitmap, CollageSettings.fifthBitmap, CollageSettings.sixthBitmap};
        // "tab" must not exceed 6, the length of the id tables, and the layout must contain every
        // id up to it.
        for (int i = 0; i < args.getInt("tab"); i++) {
            final int slot = i + 1;
            slots[i] = view.findViewById(SLOT_IDS[i]);
            slots[i].setLayoutParams(params[i]);
            slots[i].setupPipeline(getActivity(), CurvedFilters.EffectType.Normal);
            // Only a slot that already has a bitmap takes gestures; this fragment serves as both
            // host and remove listener.
            if (bitmaps[i] != null) {
                slots[i].setOnTouchListener(new MultiTouchListener(slot, this, new DragListener(), this));
            }
            placeholders[i] = view.findViewById(PLACEHOLDER_IDS[i]);
            // Every bound placeholder gets the picker, whether or not its slot has a photo.
            placeholders[i].setOnClickListener(v -> pickPhoto(slot));
        }
        photoSlot1 = slots[0];
        photoSlot2 = slots[1];
        photoSlot3 = slots[2];
        photoSlot4 = slots[3];
        photoSlot5 = slots[4];
        photoSlot6 = slots[5];
        placeholder1 = placeholders[0];
        placeholder2 = placeholders[1];
        placeholder3 = placeholders[2];
        placeholder4 = placeholders[3];
        placeholder5 = placeholders[4];
        placeholder6 = placeholders[5];
        return view;
    }

    private void pickPhoto(int slot) {
        Intent intent = new Intent(getActivity(), GalleryActivity.class);
        intent.putExtra("collage", true);
        intent.putExtra("replace", true);
        // "targetType" carries the 0-based index, while the request code is the 1-based slot: slot
        // 3 sends targetType 2 and request code 3.
        intent.putExtra("targetType", slot - 1);
        startActivityForResult(intent, slot);
    }
}
