package app.export;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public abstract class ExecutorCache {
   public static WeakReference spareRef = new WeakReference<>(null);
   public static WeakReference<n5.j_2> poolRef = new WeakReference<>(null);

   public static n5.j_2 getPool() {
      n5.j_2 pool = poolRef.get();
      if (pool == null) {
         synchronized (ExecutorCache.class) {
            pool = poolRef.get();
            if (pool == null) {
               pool = new n5.j_2(32, 3, TimeUnit.MINUTES);
               poolRef = new WeakReference<>(pool);
            }
         }
      }
      return pool;
   }

}
