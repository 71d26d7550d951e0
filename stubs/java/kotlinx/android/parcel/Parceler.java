// Stand-in for kotlinx.android.parcel.Parceler of the Kotlin Android Extensions runtime (not served here):
// the interface of a custom Parcelable writer; no member of it is called.
package kotlinx.android.parcel;

public interface Parceler {
}
