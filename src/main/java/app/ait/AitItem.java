/*
 * Wraps one application entry, a control code and a URL, as a Media3 metadata entry that can be
 * parceled; it carries no wrapped format or bytes and adds nothing to media metadata.
 */
package app.ait;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.media3.common.Format;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;

import parcel.ParcelableCreator;

public final class AitItem implements Metadata.Entry {
    public static final Parcelable.Creator<AitItem> CREATOR = new ParcelableCreator(5);
    public final int controlCode;
    public final String url;

    public AitItem(int controlCode, String str) {
        this.controlCode = controlCode;
        this.url = str;
    }

    @Override
    public final void populateMediaMetadata(MediaMetadata.Builder visitor) {
    }

    @Override
    public final Format getWrappedMetadataFormat() {
        // Null here means this entry does not wrap metadata of another format.
        return null;
    }

    @Override
    public final byte[] getWrappedMetadataBytes() {
        return null;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Ait(controlCode=");
        sb.append(this.controlCode);
        sb.append(",url=");
        return sb.append(this.url).append(")").toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i5) {
        parcel.writeString(this.url);
        parcel.writeInt(this.controlCode);
    }
}
