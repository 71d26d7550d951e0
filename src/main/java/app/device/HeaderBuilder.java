/*
 * Builds a comma-separated list of name=label entries in a caller's StringBuilder, rejecting
 * entries that would break that list. Bad input is reported through AppUtils.logError rather than
 * thrown, and the entry is then skipped.
 */
package app.device;

import app.export.AppUtils;
import format.DiagnosticFormatter;
import app.speech.engine.StringDecoder;

import android.text.TextUtils;

public final class HeaderBuilder extends DeviceReportBuilder {

    public static final String KEY_ONE = StringDecoder.decode("", "");
    public static final String KEY_TWO = StringDecoder.decode("", "");
    public static final String KEY_THREE = StringDecoder.decode("", "");
    public static final String KEY_FOUR = StringDecoder.decode("", "");
    public static final String KEY_FIVE = StringDecoder.decode("", "");
    public static final String KEY_SIX = StringDecoder.decode("", "");
    public static final String KEY_SEVEN = StringDecoder.decode("", "");
    public static final String KEY_EIGHT = StringDecoder.decode("", "");
    public static final String KEY_NINE = StringDecoder.decode("", "");
    public static final String KEY_TEN = StringDecoder.decode("", "");
    public static final String KEY_ELEVEN = StringDecoder.decode("", "");
    public static final String KEY_TWELVE = StringDecoder.decode("", "");
    public static final String KEY_THIRTEEN = StringDecoder.decode("", "");
    public static final String KEY_FOURTEEN = StringDecoder.decode("", "");
    public static final String KEY_FIFTEEN = StringDecoder.decode("", "");
    public static final String KEY_SIXTEEN = StringDecoder.decode("", "");

    public String text;
    public RequestConfig config;
    public String encoding;

    @Override
    public final void appendSection(String name, String label, StringBuilder target) {
        // A null or empty name or label is skipped silently, before any trimming or logging.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(label)) {
            return;
        }
        String n = name.trim();
        // Only the name is trimmed; the label loses every space, inner ones too, so "1 2" becomes
        // "12".
        String l = label.replace(" ", "");
        if (n.isEmpty()) {
            AppUtils.logError(StringDecoder.decode("", ""),
                    StringDecoder.decode("", ""));
            return;
        }
        if (l.isEmpty()) {
            AppUtils.logError(StringDecoder.decode("", ""),
                    StringDecoder.decode("", "").concat(n));
            return;
        }
        // A comma in the label would read as an entry separator, so the entry is logged and
        // dropped; the label is passed with the message builder to DiagnosticFormatter.appendParts
        // before the name is added.
        if (l.indexOf(',') >= 0) {
            String tag = StringDecoder.decode("", "");
            StringBuilder message = new StringBuilder();
            DiagnosticFormatter.appendParts("", "", l, message);
            AppUtils.logError(tag, message.append(StringDecoder.decode("", "")).append(n).toString());
            return;
        }
        // Example: target "a=b", name " x " and label "1 2" give "a=b,x=12"; an empty target gets
        // no leading comma.
        if (target.length() > 0) {
            target.append(',');
        }
        target.append(n);
        target.append('=');
        target.append(l);
    }
}
