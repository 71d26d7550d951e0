package app.speech.engine;

/** Told when an edit of a {@link Session} has been completed. */
public interface Listener {
    void onEditCompleted(EditorSession editor, boolean success);
}
