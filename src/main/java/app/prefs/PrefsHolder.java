/*
 * Opens one shared preferences file, named after the package plus "_preferences", when the class
 * loads, and exposes it as a static field for the whole app.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.fenvobex.multitts.AppContext;

public final class PrefsHolder {
    /**
     * Built during class initialisation, so AppContext must already hold a context the first time
     * PrefsHolder is used.
     */
    public static final SharedPreferences prefs = createPrefs(AppContext.getContext());

    private static SharedPreferences createPrefs(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", AppContext.DEFAULT_MODE);
    }
}
