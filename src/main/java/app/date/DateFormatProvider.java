package app.date;

import java.text.SimpleDateFormat;
import java.util.Locale;

/* One date format per thread; kind 1 formats the day, used to name the daily log file. */
public final class DateFormatProvider extends ThreadLocal<SimpleDateFormat> {
    public final int kind;

    public DateFormatProvider(int kind) {
        this.kind = kind;
    }

    @Override
    protected SimpleDateFormat initialValue() {
        return new SimpleDateFormat(kind == 1 ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss", Locale.US);
    }
}
