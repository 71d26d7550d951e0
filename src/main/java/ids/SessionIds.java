/*
 * Makes session ids: random UUIDs as 32 hex digits without dashes.
 */
package ids;

import java.util.UUID;

public final class SessionIds {
    private SessionIds() {
    }

    public static String create() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
