/*
 * Rejection policy that silently drops tasks the pool refuses.
 */
package executor;

import java.util.concurrent.ThreadPoolExecutor;

public class RejectHandler extends ThreadPoolExecutor.DiscardPolicy {
}
