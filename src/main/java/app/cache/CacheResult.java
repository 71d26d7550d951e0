/*
 * A result type with one check, isValid, for callers to test.
 */
package app.cache;

public interface CacheResult {
    boolean isValid();
}
