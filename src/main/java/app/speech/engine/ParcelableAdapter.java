/*
 * Abstract base whose subclasses act as Kotlin Parceler implementations.
 */
package app.speech.engine;

import kotlinx.android.parcel.Parceler;

public abstract class ParcelableAdapter implements Parceler {
}
