package app.speech.engine;

import java.io.IOException;

/** A cache entry with {@code valueCount} values that one {@link EditorSession} at a time may edit. */
public final class Session {
    public final int valueCount;
    public EditorSession currentEditor;

    public Session(int valueCount) {
        this.valueCount = valueCount;
    }

    public static void completeEdit(Session session, EditorSession editor, boolean success) throws IOException {
        if (session.currentEditor != editor) {
            throw new IOException("Edit of another editor");
        }
        session.currentEditor = null;
        editor.callback.onEditCompleted(editor, success);
    }
}
