/*
 * Tracks one edit of a Session, with a written-flag array sized from the session's valueCount.
 * abort ends the edit through Session.completeEdit with success set to false.
 */
package app.speech.engine;

import app.state.SingletonHolder;

import java.io.IOException;

public final class EditorSession {
    public final SingletonHolder written;
    public final Session owner;
    public final Listener callback;

    public EditorSession(Session owner, Listener callback) {
        this.owner = owner;
        this.callback = callback;
        this.written = new SingletonHolder(new boolean[owner.valueCount]);
        new SingletonHolder(Boolean.FALSE);
        new SingletonHolder(Boolean.FALSE);
    }

    public final void abort() throws IOException {
        Session.completeEdit(owner, this, false);
    }

}
