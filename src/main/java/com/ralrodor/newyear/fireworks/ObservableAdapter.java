/*
 * Abstract base for a paged-title source: subclasses report a page count, build a title view for
 * each position and build the header indicator. Observers registered through the DataSetObservable
 * are told of changes when notifyDataSetChanged runs.
 */
package com.ralrodor.newyear.fireworks;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

public abstract class ObservableAdapter {
	private final DataSetObservable observable = new DataSetObservable();

	/**
	 * Calls onChanged on every registered observer; it is final so subclasses cannot change how
	 * notification happens.
	 */
	public final void notifyDataSetChanged() {
		observable.notifyChanged();
	}

	public final void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	public final void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}

	public abstract int getCount();

	public abstract PagerTitleView createItem(Context context, int position);

	/**
	 * Defaults to 1, a full-width page; subclasses may override it per position.
	 */
	public float getPageWidth(Context context, int position) {
		return 1;
	}

	public abstract PagerIndicator createHeaderView(Context context);
}
