/*
 * An AtomicReference to an Object under its own name, adding no members.
 */
package app.dispatch;

import java.util.concurrent.atomic.AtomicReference;

public class DispatchHolder extends AtomicReference<Object> {
}
