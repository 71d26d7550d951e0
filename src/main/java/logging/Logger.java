/*
 * Marker interface with no methods of its own.
 */
package logging;

public interface Logger {
}
