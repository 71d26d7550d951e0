/*
 * Lazily creates one shared OkHttp connection pool (32 idle connections, 3-minute keep-alive) held
 * only weakly, so it is rebuilt after garbage collection once no caller keeps a strong reference.
 */
package app.export;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public abstract class ExecutorCache {
   public static WeakReference spareRef = new WeakReference<>(null);
   public static WeakReference<okhttp3.ConnectionPool> poolRef = new WeakReference<>(null);

   public static okhttp3.ConnectionPool getPool() {
      okhttp3.ConnectionPool pool = poolRef.get();
      if (pool == null) {
         synchronized (ExecutorCache.class) {
            pool = poolRef.get();
            if (pool == null) {
               pool = new okhttp3.ConnectionPool(32, 3, TimeUnit.MINUTES);
               poolRef = new WeakReference<>(pool);
            }
         }
      }
      return pool;
   }

}
