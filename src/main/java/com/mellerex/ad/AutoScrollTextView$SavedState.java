package com.mellerex.ad;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public class AutoScrollTextView$SavedState extends View.BaseSavedState
{
  public static final Parcelable.Creator CREATOR = new SavedStateCreator();
  public boolean flag = false;
  public float scrollOffset = 0.0F;

  private AutoScrollTextView$SavedState(Parcel paramParcel)
  {
    super(paramParcel);
    // The boolean travels as a one-element array. The read order (flag, then offset) must match
    // writeToParcel.
    boolean[] flags = new boolean[1];
    paramParcel.readBooleanArray(flags);
    this.flag = flags[0];
    this.scrollOffset = paramParcel.readFloat();
  }

  /**
   * The byte parameter only selects this overload for the creator.
   */
  AutoScrollTextView$SavedState(Parcel paramParcel, byte unused)
  {
    this(paramParcel);
  }

  AutoScrollTextView$SavedState(Parcelable paramParcelable)
  {
    super(paramParcelable);
  }

  @Override
  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
    super.writeToParcel(paramParcel, paramInt);
    paramParcel.writeBooleanArray(new boolean[] { this.flag });
    paramParcel.writeFloat(this.scrollOffset);
  }
}
