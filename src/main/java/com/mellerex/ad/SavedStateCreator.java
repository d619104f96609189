/*
 * Parcelable.Creator that rebuilds AutoScrollTextView.SavedState objects from a Parcel and
 * allocates typed arrays of them when Android unparcels saved view state.
 */
package com.mellerex.ad;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates {@link AutoScrollTextView.SavedState} instances from a {@link Parcel}.
 */
final class SavedStateCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        return new AutoScrollTextView.SavedState(in, (byte) 0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AutoScrollTextView.SavedState[size];
    }

}
