/*
 * Carries three pager positions through a view's saved-state Parcel, stored after the parent's
 * state. When saving, the public constructor wraps the superclass state and the setters fill the
 * fields. writeToParcel appends the fields after the base data. On restore, CREATOR rebuilds an
 * instance through the private Parcel constructor.
 */
package com.ralrodor.newyear.fireworks.custom_pager.draw.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public class PositionSavedState extends View.BaseSavedState {
    private int position;
    private int selectedPosition;
    private int selectingPosition;

    public int getSelectingPosition() {
        return selectingPosition;
    }


    public int getPosition() {
        return position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectingPosition(int selectingPosition) {
        this.selectingPosition = selectingPosition;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild the state from a Parcel.
     */
    public static final Creator<PositionSavedState> CREATOR = new Creator<PositionSavedState>() {
        @Override
        public PositionSavedState createFromParcel(Parcel in) {
            return new PositionSavedState(in);
        }

        @Override
        public PositionSavedState[] newArray(int size) {
            return new PositionSavedState[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The three ints are written in the same order the Parcel constructor reads them; changing
        // one order without the other swaps the values on restore.
        dest.writeInt(position);
        dest.writeInt(selectedPosition);
        dest.writeInt(selectingPosition);
    }

    public PositionSavedState(Parcelable superState) {
        super(superState);
    }

    private PositionSavedState(Parcel in) {
        super(in);
        position = in.readInt();
        selectedPosition = in.readInt();
        selectingPosition = in.readInt();
    }
}
