package app.tasks;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.logging.Logger;

/** Tasks waiting to run on the threads of a backend's executor, oldest first. */
public class TaskQueue extends ArrayDeque<TaskQueue.Task> {
    public static final Logger logger = Logger.getLogger(TaskQueue.class.getName());

    public final Backend backend;

    public TaskQueue(Backend backend) {
        this.backend = backend;
    }

    /** Runs the task on the current thread, which carries the task's name meanwhile. */
    public static void runTask(TaskQueue queue, Task task) {
        Thread thread = Thread.currentThread();
        String name = thread.getName();
        thread.setName(task.runInfo);
        try {
            task.body.run();
        } finally {
            thread.setName(name);
        }
    }

    public static class Task {
        public final String runInfo;
        public final Runnable body;

        public Task(String runInfo, Runnable body) {
            this.runInfo = runInfo;
            this.body = body;
        }
    }

    public static class Backend {
        public final Executor executor;

        public Backend(Executor executor) {
            this.executor = executor;
        }
    }
}
