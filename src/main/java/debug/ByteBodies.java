/*
 * Builds log text for a Bundle and an Intent: bundleToString joins each key=value pair, and
 * appendIntent writes the Intent's set fields and hands its extras to bundleToString.
 */
package debug;

import android.content.Intent;
import android.os.Bundle;

/** Text forms of bundles and intents for the log. */
public final class ByteBodies {
    public static String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        // Output has the form Bundle[{a=1, b=x}]; an empty bundle gives Bundle[{}].
        StringBuilder builder = new StringBuilder("Bundle[{");
        boolean first = true;
        for (String key : bundle.keySet()) {
            if (!first) {
                builder.append(", ");
            }
            first = false;
            builder.append(key).append('=').append(bundle.get(key));
        }
        return builder.append("}]").toString();
    }

    public static void appendIntent(Intent intent, StringBuilder builder) {
        // first keeps a separating space off the front. Each field is written only when set, in
        // the order act, dat, typ, flg, cmp, extras, so an intent with only action X and flags 16
        // appends act=X flg=0x10, and an empty one appends nothing.
        boolean first = true;
        if (intent.getAction() != null) {
            builder.append("act=").append(intent.getAction());
            first = false;
        }
        if (intent.getData() != null) {
            builder.append(first ? "" : " ").append("dat=").append(intent.getData());
            first = false;
        }
        if (intent.getType() != null) {
            builder.append(first ? "" : " ").append("typ=").append(intent.getType());
            first = false;
        }
        if (intent.getFlags() != 0) {
            builder.append(first ? "" : " ").append("flg=0x").append(Integer.toHexString(intent.getFlags()));
            first = false;
        }
        if (intent.getComponent() != null) {
            builder.append(first ? "" : " ").append("cmp=").append(intent.getComponent().flattenToShortString());
            first = false;
        }
        if (intent.getExtras() != null) {
            builder.append(first ? "" : " ").append("extras=").append(bundleToString(intent.getExtras()));
        }
    }
}
