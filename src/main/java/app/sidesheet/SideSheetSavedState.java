/*
 * Saves a side sheet's state across view-state restoration. The int from getState is written after
 * the superclass state and read back in the same order.
 */
package app.sidesheet;

import parcel.RuleLookup;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import com.google.android.material.sidesheet.SideSheetBehavior;

/**
 *  侧边面板
 */
public final class SideSheetSavedState extends androidx.customview.view.AbsSavedState {

    /**
     * Parcel creator provided by a RuleLookup instance.
     */
    public static final Parcelable.Creator<SideSheetSavedState> CREATOR;

    public final int savedState;

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(savedState);
    }

    public SideSheetSavedState(Parcel parcel, ClassLoader classloader) {
        super(parcel, classloader);
        // Must read exactly what writeToParcel wrote after the superclass data, so reordering
        // either side corrupts restored state.
        savedState = parcel.readInt();
    }

    public SideSheetSavedState(AbsSavedState absSavedState, SideSheetBehavior sidesheetbehavior) {
        super(absSavedState);
        savedState = sidesheetbehavior.getState();
    }

    static  {
        CREATOR = new RuleLookup(7);
    }
}
