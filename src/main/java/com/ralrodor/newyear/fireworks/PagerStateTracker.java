/*
 * Turns ViewPager scroll callbacks into per-page events for a PageListener: a page is added,
 * removed, entering or leaving with a fraction. The selection map records whether a position was
 * last reported added or removed, and the offsets map records the last fraction sent, so pages
 * already fully out are skipped. setCount must run first because it clears both maps; then
 * setCurrentPosition on each page selection, setState on scroll-state changes and onPageScrolled
 * on each scroll.
 */
package com.ralrodor.newyear.fireworks;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import androidx.viewpager.widget.ViewPager;

public class PagerStateTracker {
	/**
	 * True after notifyAdded for a position and false after notifyRemoved; positions never stored
	 * read as false.
	 */
	private SparseBooleanArray selection = new SparseBooleanArray();
	/**
	 * Last value stored per position: leaving stores the offset, entering stores 1 minus it.
	 * Positions never stored read as 0 in the checks below.
	 */
	private SparseArray<Float> offsets = new SparseArray<>();
	private boolean cacheAll;
	private int currentPosition;
	private int previousPosition;
	private float lastOffset;
	private int state;
	private int count;
	private PageListener listener;

	private void notifyAdded(int position) {
		if (listener != null) {
			listener.onPageAdded(position, count);
		}
		selection.put(position, true);
	}

	private void notifyScrolledIn(int position, float offset, boolean direction, boolean force) {
		// Entering is reported only for the current page, while dragging, when cacheAll is set, or
		// when forced; otherwise nothing is sent and offsets is left unchanged.
		if (cacheAll || position == currentPosition || state == ViewPager.SCROLL_STATE_DRAGGING || force) {
			if (listener != null) {
				listener.onPageEntering(position, count, offset, direction);
			}
			offsets.put(position, 1 - offset);
		}
	}

	private void notifyScrolledOut(int position, float offset, boolean direction, boolean force) {
		boolean wasPrevious = position == previousPosition;
		boolean neighbour = position == currentPosition - 1 || position == currentPosition + 1;
		// A page whose last stored value is exactly 1 counts as fully out.
		boolean full = offsets.get(position, 0f) == 1;
		// Besides the forced cases, the previous page is always reported, and the neighbours of
		// the current page are reported only until they are fully out.
		if (cacheAll || wasPrevious || state == ViewPager.SCROLL_STATE_DRAGGING || (neighbour && !full) || force) {
			if (listener != null) {
				listener.onPageLeaving(position, count, offset, direction);
			}
			offsets.put(position, offset);
		}
	}

	private void notifyRemoved(int position) {
		if (listener != null) {
			listener.onPageRemoved(position, count);
		}
		selection.put(position, false);
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	public int getState() {
		return state;
	}

	public int getCount() {
		return count;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void onPageScrolled(int position, float offset, int page) {
		float current = position + offset;
		// Compares whole-plus-fraction values, so going from 1.2 to 1.5 is forward (true) and from
		// 1.5 to 1.2 is backward.
		boolean direction = lastOffset <= current;
		// Both dragging and settling take this branch; only the idle state goes to the else
		// branch.
		boolean dragging = state != ViewPager.SCROLL_STATE_IDLE;
		if (dragging) {
			// Repeated callbacks with the same position and offset produce no events.
			if (current == lastOffset) {
				return;
			}
			// s is the other page taking part in the move, the next page by default.
			int s = position + 1;
			boolean shift = false;
			// Offset 0 while moving forward means the pager has just landed on a whole page. With
			// position 2, s becomes 1, the offset becomes 1, page 1 is reported leaving with 1 and
			// page 2 entering with 1.
			if (offset == 0f && direction) {
				s = position - 1;
				shift = true;
			}
			// Every page other than the two taking part, unless its stored value is already 1, is
			// forced to leaving with 1.
			for (int i = 0; i < count; i++) {
				if (i != position && i != s && offsets.get(i, 0f) != 1) {
					notifyScrolledOut(i, 1, direction, true);
				}
			}
			if (shift) {
				offset = 1 - offset;
				notifyScrolledOut(s, offset, true, false);
				notifyScrolledIn(position, offset, true, false);
			}
			else if (direction) {
				notifyScrolledOut(position, offset, true, false);
				notifyScrolledIn(s, offset, true, false);
			}
			else {
				offset = 1 - offset;
				notifyScrolledOut(s, offset, false, false);
				notifyScrolledIn(position, offset, false, false);
			}
		}
		else {
			// When idle, each non-current page is reported added if it is not already, and forced
			// fully out unless already at 1. The current page is then forced fully in and reported
			// removed.
			for (int i = 0; i < count; i++) {
				if (i != currentPosition) {
					if (!selection.get(i)) {
						notifyAdded(i);
					}
					if (offsets.get(i, 0f) != 1) {
						notifyScrolledOut(i, 1, false, true);
					}
				}
			}
			notifyScrolledIn(currentPosition, 1, false, true);
			notifyRemoved(currentPosition);
		}
		// Holds position plus offset, not the bare fraction, for the next call's direction check.
		lastOffset = current;
	}

	public void setCurrentPosition(int position) {
		// Keeps the old position so notifyScrolledOut still reports that page while it leaves.
		previousPosition = currentPosition;
		currentPosition = position;
		// The new current page is reported removed and every other page not yet reported added is
		// added, each once.
		notifyRemoved(position);
		for (int i = 0; i < count; i++) {
			if (i != currentPosition && !selection.get(i)) {
				notifyAdded(i);
			}
		}
	}

	public void setListener(PageListener listener) {
		this.listener = listener;
	}

	public void setCacheAll(boolean all) {
		cacheAll = all;
	}

	public void setCount(int count) {
		this.count = count;
		// Clears both maps, so stored values from an earlier page set do not carry over to the
		// same positions.
		selection.clear();
		offsets.clear();
	}

	public interface PageListener {
		void onPageAdded(int position, int count);

		void onPageEntering(int position, int count, float offset, boolean direction);

		void onPageLeaving(int position, int count, float offset, boolean direction);

		void onPageRemoved(int position, int count);
	}
}
