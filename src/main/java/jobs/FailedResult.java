package jobs;

/* The outcome of a job that ended with a throwable. */
public class FailedResult {
    public final boolean handled;
    public final Throwable cause;

    public FailedResult(boolean handled, Throwable cause) {
        this.handled = handled;
        this.cause = cause;
    }
}
