/*
 * Holds two shared setters, each seeded with a lazy value from Key3 or Key2 until onValue replaces
 * it.
 */
package app.speech.engine;

import kotlin.LazyKt;

public abstract class ProviderHolder {

    public static final AtomicHolderSetter primaryProvider = new AtomicHolderSetter(LazyKt.lazy(Key3.initializer));

    public static final AtomicHolderSetter secondaryProvider = new AtomicHolderSetter(LazyKt.lazy(Key2.initializer));

}
