package app.timing;

/** Progress of the text piece being spoken: when its first audio came and how many bytes came since. */
public final class TimingState {
    public long start;
    public long position;
}
