package app.speech.engine;

import app.support.LazyFactory;

/**
 * Each provider starts holding its own lazy initializer until onValue replaces it.
 */
public abstract class ProviderHolder {

    public static final AtomicHolderSetter primaryProvider = new AtomicHolderSetter(LazyFactory.create(Key3.initializer));

    public static final AtomicHolderSetter secondaryProvider = new AtomicHolderSetter(LazyFactory.create(Key2.initializer));

}
