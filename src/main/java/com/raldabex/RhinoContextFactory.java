package com.raldabex;

import org.mozilla.javascript.ContextFactory;

public class RhinoContextFactory extends ContextFactory {
    public static final int $stable = 0;
}
