/*
 * Parcelable holder of seven pool counters and times; the Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them, matching ints and longs, so both must change
 * together.
 */
package common;

import android.os.Parcel;
import android.os.Parcelable;

public class ChunkWriter implements Parcelable {
    public int totalCount;
    public int maxPoolSize;
    public long idleTimeout;
    public int idleCount;
    public int busyCount;
    public int unhealthyCount;
    public long maxIdleTime;

    public ChunkWriter() {
    }

    /**
     * Used by CREATOR; reading a field out of order shifts every value after it.
     */
    protected ChunkWriter(Parcel in) {
        totalCount = in.readInt();
        maxPoolSize = in.readInt();
        idleTimeout = in.readLong();
        idleCount = in.readInt();
        busyCount = in.readInt();
        unhealthyCount = in.readInt();
        maxIdleTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(totalCount);
        dest.writeInt(maxPoolSize);
        dest.writeLong(idleTimeout);
        dest.writeInt(idleCount);
        dest.writeInt(busyCount);
        dest.writeInt(unhealthyCount);
        dest.writeLong(maxIdleTime);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances from a Parcel.
     */
    public static final Creator<ChunkWriter> CREATOR = new Creator<ChunkWriter>() {
        @Override
        public ChunkWriter createFromParcel(Parcel in) {
            return new ChunkWriter(in);
        }

        @Override
        public ChunkWriter[] newArray(int size) {
            return new ChunkWriter[size];
        }
    };
}
