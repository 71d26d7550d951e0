/*
 * A Callable task whose call produces a CacheResult.
 */
package app.cache;

import java.util.concurrent.Callable;

public interface CacheKey extends Callable<CacheResult> {
}
