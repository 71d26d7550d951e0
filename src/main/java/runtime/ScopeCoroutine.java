package runtime;

import java.util.concurrent.atomic.AtomicReference;

/* The coroutine of a scope: completes once, with a value or a jobs.FailedResult. */
public class ScopeCoroutine {
    private static final Object ACTIVE = new Object();
    private final AtomicReference<Object> state = new AtomicReference<>(ACTIVE);

    public Object complete(Object update) {
        if (!state.compareAndSet(ACTIVE, update)) {
            throw new IllegalStateException("Job " + this + " is already complete or completing");
        }
        return update;
    }
}
