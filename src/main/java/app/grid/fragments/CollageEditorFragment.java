/*
 * Drives a collage editor with up to six photo slots that share bitmaps through the static fields
 * of CollageSettings. When the activity is created it fills every slot view that exists from its
 * stored bitmap and reports each load to the SlotListener. A successful pick result whose request
 * code is 1–6 reloads the matching slot and attaches a MultiTouchListener. Removal goes from
 * onRemoveRequested to a confirmation dialog, whose "yes" button clears that slot's bitmap, touch
 * handling and static flag and shows its placeholder. onCreate must run first, because it builds
 * the dialog and every slot's LayoutParams from the fragment arguments.
 */
package app.grid.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrodor.newyear.fireworks.R;
import com.ralrodor.newyear.fireworks.collage.CollageSettings;
import com.ralrodor.newyear.fireworks.collage.CurvedImageView;
import com.ralrodor.newyear.fireworks.collage.MainActivity;
import com.ralrodor.newyear.fireworks.collage.Vector2D;

import gesture.MultiTouchListener;
import gesture.PhotoRemoveListener;
import gesture.TransformGestureDetector;

public class CollageEditorFragment extends Fragment
		implements GestureDetector.OnGestureListener, PhotoRemoveListener {
	/**
	 * Every call in this class passes a 1-based slot number from 1 to 6.
	 */
	public interface SlotListener {
		void onSlotPicked(int slot);
		void onSlotLoaded(int slot);
		void onSlotCleared(int slot);
	}
	/**
	 * Read from the "color" argument in onCreate, and -1 when that key is absent; "bg" fills
	 * background the same way.
	 */
	public int color;
	public int background;
	public LinearLayout bottomBar;
	public CurvedImageView photoSlot1, photoSlot2, photoSlot3,
			photoSlot4, photoSlot5, photoSlot6;
	public ImageView placeholder1, placeholder2, placeholder3,
			placeholder4, placeholder5, placeholder6;
	/**
	 * Created in onCreate as MATCH_PARENT in both directions with the same margin on all sides;
	 * setSlotMargins changes these same objects rather than replacing them.
	 */
	public RelativeLayout.LayoutParams slot1Params,
			slot2Params, slot3Params,
			slot4Params, slot5Params,
			slot6Params;

	/**
	 * Static, so the values are shared by every instance of this fragment; this class only ever
	 * sets a flag to 1, when its slot is cleared through the dialog.
	 */
	public static int slot1Cleared, slot2Cleared,
			slot3Cleared, slot4Cleared,
			slot5Cleared, slot6Cleared;

	/**
	 * Set only when the attached context is an Activity; otherwise it stays null.
	 */
	protected Activity activity;
	public SlotListener listener;
	/**
	 * Overwritten by onRemoveRequested and read by the dialog's "yes" handler, so the dialog
	 * clears whichever slot asked last.
	 */
	public int selectedSlot = 1;
	public int margin;

	/**
	 * Forwards only the index to onSlotPicked; any exception the listener throws is printed and
	 * swallowed, so the caller carries on.
	 */
	public void dispatchSlot(int index, Matrix matrix) {
		try {
			if (listener != null) {
				listener.onSlotPicked(index);
			}
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}
	}

	/**
	 * Each slot whose view is non-null gets the same margin on all four sides, then requestLayout
	 * so the next layout pass uses it; the slot's params must already exist from onCreate.
	 */
	public void setSlotMargins(int margin) {
		if (photoSlot1 != null) {
			slot1Params.setMargins(margin, margin, margin, margin);
			photoSlot1.requestLayout();
		}
		if (photoSlot2 != null) {
			slot2Params.setMargins(margin, margin, margin, margin);
			photoSlot2.requestLayout();
		}
		if (photoSlot3 != null) {
			slot3Params.setMargins(margin, margin, margin, margin);
			photoSlot3.requestLayout();
		}
		if (photoSlot4 != null) {
			slot4Params.setMargins(margin, margin, margin, margin);
			photoSlot4.requestLayout();
		}
		if (photoSlot5 != null) {
			slot5Params.setMargins(margin, margin, margin, margin);
			photoSlot5.requestLayout();
		}
		if (photoSlot6 != null) {
			slot6Params.setMargins(margin, margin, margin, margin);
			photoSlot6.requestLayout();
		}
	}

	public void setListener(SlotListener slotListener) {
		listener = slotListener;
	}

	private Dialog confirmDialog;
	private ImageButton colorEffectsButton;

	/**
	 * Needs confirmDialog, so onCreate must already have run; the slot number is stored before
	 * show() so the "yes" handler can read it.
	 */
	@Override
	public void onRemoveRequested(int slotNumber) {
		selectedSlot = slotNumber;
		confirmDialog.show();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Looked up in the host activity's views, not the fragment's; the "yes" handler clears its
		// drawable's color filter.
		colorEffectsButton = getActivity().findViewById(R.id.color_effects);

		// For each slot view that exists, a stored bitmap is shown and reported, and CENTER_CROP
		// is set either way; for example, if only firstBitmap and thirdBitmap are set,
		// onSlotLoaded fires for 1 and then 3.
		if (photoSlot1 != null) {
			if (CollageSettings.firstBitmap != null) {
				photoSlot1.setImageBitmap(CollageSettings.firstBitmap);
				if (listener != null) {
					listener.onSlotLoaded(1);
				}
			}
			photoSlot1.setScaleType(ImageView.ScaleType.CENTER_CROP);
			photoSlot1.invalidate();
		}
		if (photoSlot2 != null) {
			if (CollageSettings.secondBitmap != null) {
				photoSlot2.setImageBitmap(CollageSettings.secondBitmap);
				if (listener != null) {
					listener.onSlotLoaded(2);
				}
			}
			photoSlot2.setScaleType(ImageView.ScaleType.CENTER_CROP);
			photoSlot2.invalidate();
		}
		if (photoSlot3 != null) {
			if (CollageSettings.thirdBitmap != null) {
				photoSlot3.setImageBitmap(CollageSettings.thirdBitmap);
				if (listener != null) {
					listener.onSlotLoaded(3);
				}
			}
			photoSlot3.setScaleType(ImageView.ScaleType.CENTER_CROP);
			photoSlot3.invalidate();
		}
		if (photoSlot4 != null) {
			if (CollageSettings.fourthBitmap != null) {
				photoSlot4.setImageBitmap(CollageSettings.fourthBitmap);
				if (listener != null) {
					listener.onSlotLoaded(4);
				}
			}
			photoSlot4.setScaleType(ImageView.ScaleType.CENTER_CROP);
			photoSlot4.invalidate();
		}
		if (photoSlot5 != null) {
			if (CollageSettings.fifthBitmap != null) {
				photoSlot5.setImageBitmap(CollageSettings.fifthBitmap);
				if (listener != null) {
					listener.onSlotLoaded(5);
				}
			}
			photoSlot5.setScaleType(ImageView.ScaleType.CENTER_CROP);
			photoSlot5.invalidate();
		}
		if (photoSlot6 != null) {
			if (CollageSettings.sixthBitmap != null) {
				photoSlot6.setImageBitmap(CollageSettings.sixthBitmap);
				if (listener != null) {
					listener.onSlotLoaded(6);
				}
			}
			photoSlot6.setScaleType(ImageView.ScaleType.CENTER_CROP);
			photoSlot6.invalidate();
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void onActivityResult(int requestCode,
								 int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only successful results are handled, and the request code is the slot number; any code
		// other than 1–6 matches no case but still reaches System.gc().
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 1:
					if (CollageSettings.firstBitmap != null) {
						photoSlot1.setImageBitmap(CollageSettings.firstBitmap);
						photoSlot1.setScaleType(ImageView.ScaleType.CENTER_CROP);
						// A fresh DragListener per pick gives each slot its own drag state; this
						// fragment goes in as both the second and the last argument, since it
						// implements the gesture and remove-listener interfaces.
						photoSlot1.setOnTouchListener(new MultiTouchListener
								(1, this, new DragListener(), this));
					}
					// Runs even when the bitmap is null, so the slot redraws either way.
					photoSlot1.invalidate();
					break;
				case 2:
					if (CollageSettings.secondBitmap != null) {
						photoSlot2.setImageBitmap(CollageSettings.secondBitmap);
						photoSlot2.setScaleType(ImageView.ScaleType.CENTER_CROP);
						photoSlot2.setOnTouchListener(new MultiTouchListener
								(2, this, new DragListener(), this));
					}
					photoSlot2.invalidate();
					break;
				case 3:
					if (CollageSettings.thirdBitmap != null) {
						photoSlot3.setImageBitmap(CollageSettings.thirdBitmap);
						photoSlot3.setScaleType(ImageView.ScaleType.CENTER_CROP);
						photoSlot3.setOnTouchListener(new MultiTouchListener
								(3, this, new DragListener(), this));
					}
					photoSlot3.invalidate();
					break;
				case 4:
					if (CollageSettings.fourthBitmap != null) {
						photoSlot4.setImageBitmap(CollageSettings.fourthBitmap);
						photoSlot4.setScaleType(ImageView.ScaleType.CENTER_CROP);
						photoSlot4.setOnTouchListener(new MultiTouchListener
								(4, this, new DragListener(), this));
					}
					photoSlot4.invalidate();
					break;
				case 5:
					if (CollageSettings.fifthBitmap != null) {
						photoSlot5.setImageBitmap(CollageSettings.fifthBitmap);
						photoSlot5.setScaleType(ImageView.ScaleType.CENTER_CROP);
						photoSlot5.setOnTouchListener(new MultiTouchListener
								(5, this, new DragListener(), this));
					}
					photoSlot5.invalidate();
					break;
				case 6:
					if (CollageSettings.sixthBitmap != null) {
						photoSlot6.setImageBitmap(CollageSettings.sixthBitmap);
						photoSlot6.setScaleType(ImageView.ScaleType.CENTER_CROP);
						photoSlot6.setOnTouchListener(new MultiTouchListener
								(6, this, new DragListener(), this));
					}
					photoSlot6.invalidate();
					break;
			}
			// Only asks the runtime for a collection after bitmaps were swapped; the VM may ignore
			// it.
			System.gc();
		}

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			activity = (Activity) context;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		color = args.getInt("color", -1);
		background = args.getInt("bg", -1);
		margin = args.getInt("margin", 5);

		confirmDialog = null;
		// Uses the host activity as context and the DialogSlideAnim theme; the dialog is built
		// once here and reused for every removal.
		confirmDialog = new Dialog(getActivity(), R.style.DialogSlideAnim);

		confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		@SuppressLint("InflateParams")
		View dialogView = inflater.inflate(R.layout.alert_dialog, null);
		confirmDialog.setContentView(dialogView);
		// Cancelable, so back or a tap outside dismisses it without clearing anything.
		confirmDialog.setCancelable(true);

		// getWindow() can return null, hence the guard; the transparent background lets the
		// inflated layout's own shape show.
		if (confirmDialog.getWindow() != null) {
			confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable
					(Color.TRANSPARENT));
			confirmDialog.getWindow().setGravity(Gravity.CENTER);
		}

		TextView no = dialogView.findViewById(R.id.no);
		TextView yes = dialogView.findViewById(R.id.yes);

		no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
			}
		});

		yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes first, the shared current slot resets to 0 and the effects
				// button loses its color filter, before any slot state changes.
				confirmDialog.dismiss();
				MainActivity.currentSlot = 0;
				colorEffectsButton.getDrawable().clearColorFilter();
				if (listener != null) {
					// The listener is told while the CollageSettings bitmap for that slot is still
					// set.
					listener.onSlotCleared(selectedSlot);
				}
				// A selectedSlot outside 1–6 matches no branch, so only the shared resets above
				// take effect.
				if (selectedSlot == 1) {
					slot1Cleared = 1;
					CollageSettings.firstBitmap = null;
					photoSlot1.setImageBitmap(null);
					// Dropping the touch listener stops gestures on the empty slot;
					// onActivityResult attaches a new one after the next successful pick.
					photoSlot1.setOnTouchListener(null);
					placeholder1.setVisibility(View.VISIBLE);
				}
				if (selectedSlot == 2) {
					slot2Cleared = 1;
					CollageSettings.secondBitmap = null;
					photoSlot2.setImageBitmap(null);
					photoSlot2.setOnTouchListener(null);
					placeholder2.setVisibility(View.VISIBLE);
				}
				if (selectedSlot == 3) {
					slot3Cleared = 1;
					CollageSettings.thirdBitmap = null;
					photoSlot3.setImageBitmap(null);
					photoSlot3.setOnTouchListener(null);
					placeholder3.setVisibility(View.VISIBLE);
				}
				if (selectedSlot == 4) {
					slot4Cleared = 1;
					photoSlot4.setImageBitmap(null);
					CollageSettings.fourthBitmap = null;
					photoSlot4.setImageBitmap(null);
					photoSlot4.setOnTouchListener(null);
					placeholder4.setVisibility(View.VISIBLE);
				}
				if (selectedSlot == 5) {
					slot5Cleared = 1;
					photoSlot5.setImageBitmap(null);
					CollageSettings.fifthBitmap = null;
					photoSlot5.setImageBitmap(null);
					photoSlot5.setOnTouchListener(null);
					placeholder5.setVisibility(View.VISIBLE);
				}
				if (selectedSlot == 6) {
					slot6Cleared = 1;
					photoSlot6.setImageBitmap(null);
					CollageSettings.sixthBitmap = null;
					photoSlot6.setImageBitmap(null);
					photoSlot6.setOnTouchListener(null);
					placeholder6.setVisibility(View.VISIBLE);
				}

			}

		});
		// All six params are built here, before any view exists, so that setSlotMargins can change
		// them later.
		slot1Params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		slot1Params.setMargins(margin, margin, margin, margin);
		slot2Params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		slot2Params.setMargins(margin, margin, margin, margin);
		slot3Params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		slot3Params.setMargins(margin, margin, margin, margin);
		slot4Params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		slot4Params.setMargins(margin, margin, margin, margin);
		slot5Params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		slot5Params.setMargins(margin, margin, margin, margin);
		slot6Params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		slot6Params.setMargins(margin, margin, margin, margin);
	}

	/**
	 * These gesture callbacks return false, so the fragment consumes no events through them;
	 * onLongPress and onShowPress do nothing.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						   float velocityY) {

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
							float distanceY) {

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}

	/**
	 * Its state (last focus point and span vector) is per instance, so each slot's listener tracks
	 * its own drag.
	 */
	public class DragListener extends TransformGestureDetector.SimpleListener {
		private float mLastX;
		private float mLastY;
		private Vector2D mLastPoint = new Vector2D();
		boolean allowTranslate = true;
		boolean allowRotate = true;
		boolean allowScale = true;
		float minScale = 0.1f, maxScale = 10.0f;

		@Override
		public boolean onDrag(View view, TransformGestureDetector touch) {
			// The gesture values are read here but not applied to the view
			new EmptyHelper();
			if (allowScale) {
				touch.getScaleFactor();
			}
			if (allowTranslate) {
				// Measures the angle from the span vector captured in onDragStart to the current
				// one.
				Vector2D.angleBetween(mLastPoint, touch.getCurrentSpanVector());
			}
			if (allowRotate) {
				touch.getFocusX();
			}
			if (allowRotate) {
				touch.getFocusY();
			}

			return false;
		}

		@Override
		public boolean onDragStart(View view, TransformGestureDetector touch) {
			// Takes a snapshot of the focus point at drag start; returning true lets the detector
			// go on to deliver onDrag.
			mLastX = touch.getFocusX();
			mLastY = touch.getFocusY();
			// set() is called on the Vector2D this listener already holds, so the same instance is
			// reused on every drag.
			mLastPoint.set(touch.getCurrentSpanVector());

			return true;
		}
	}

	private class EmptyHelper {
	}
}
