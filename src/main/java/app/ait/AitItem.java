package app.ait;

import android.os.Parcel;
import android.os.Parcelable;

import metadata.AitEntry;
import metadata.Payload;
import metadata.Visitor;

import textformat.DiagnosticFormatter;

import parcel.ParcelableCreator;

public final class AitItem implements AitEntry {
    public static final Parcelable.Creator<AitItem> CREATOR = new ParcelableCreator(5);
    public final int controlCode;
    public final String url;

    public AitItem(int controlCode, String str) {
        this.controlCode = controlCode;
        this.url = str;
    }

    @Override
    public final void accept(Visitor visitor) {
    }

    @Override
    public final Payload getData() {
        return null;
    }

    @Override
    public final byte[] getBytes() {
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
        return DiagnosticFormatter.appendToString(this.url, ")", sb);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i5) {
        parcel.writeString(this.url);
        parcel.writeInt(this.controlCode);
    }
}
