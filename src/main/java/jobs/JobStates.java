package jobs;

/* States that a job's completion can report. */
public final class JobStates {
    /* The job has its final state but still waits for its children. */
    public static final Object WAITING_CHILDREN = new Object();

    private JobStates() {
    }

    public static Object unbox(Object state) {
        return state;
    }
}
