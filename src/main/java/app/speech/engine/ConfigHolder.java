package app.speech.engine;

import app.support.LazyFactory;

/**
 * initFlag is fixed at 0; loading the class also creates the lazy Config2 initializer.
 */
public abstract class ConfigHolder {
    public static final int initFlag;

    static {
        initFlag = 0;
        LazyFactory.create(Config2.initializer);
    }
}
