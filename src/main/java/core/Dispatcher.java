package core;

/** Runs keyed tasks, keeping each one in activeTasks while it runs. */
public class Dispatcher {
    public final Object activeTasks;

    public Dispatcher(Object activeTasks) {
        this.activeTasks = activeTasks;
    }
}
