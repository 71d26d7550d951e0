/*
 * Rebuilds AitItem objects from a Parcel and makes typed arrays for them, as the Parcelable
 * creator contract needs.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.ait.AitItem;

/** Creator of application information table entries. */
@SuppressWarnings("rawtypes")
public final class ParcelableCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelableCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel in) {
        // Fields are read in the order they were written, string first, then int.
        String url = in.readString();
        int controlCode = in.readInt();
        // The constructor takes the code before the URL, the reverse of the read order.
        return new AitItem(controlCode, url);
    }

    @Override
    public Object[] newArray(int size) {
        return new AitItem[size];
    }
}
