/*
 * Rebuilds SideSheetSavedState from a Parcel. The ClassLoaderCreator variant lets the platform
 * pass a class loader for nested parcelables.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.sidesheet.SideSheetSavedState;

/** Creator of the side sheet's saved state. */
@SuppressWarnings("rawtypes")
public final class RuleLookup implements Parcelable.ClassLoaderCreator {
    public final int kind;

    public RuleLookup(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel in, ClassLoader loader) {
        return new SideSheetSavedState(in, loader);
    }

    @Override
    public Object createFromParcel(Parcel in) {
        // With no loader given, null is passed through to the saved state's constructor.
        return new SideSheetSavedState(in, null);
    }

    @Override
    public Object[] newArray(int size) {
        return new SideSheetSavedState[size];
    }
}
