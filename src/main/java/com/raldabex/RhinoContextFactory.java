/*
 * Subclasses Rhino's ContextFactory without overriding anything, so it behaves like the base
 * factory.
 */
package com.raldabex;

import org.mozilla.javascript.ContextFactory;

public class RhinoContextFactory extends ContextFactory {
}
