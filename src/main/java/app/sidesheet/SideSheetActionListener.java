/*
 * Serves as both a view listener and an event callback. kind selects what invoke does, and owner
 * must have the type each path casts it to, or a ClassCastException results.
 */
package app.sidesheet;

import view.Listener;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

import media.MediaItem;
import media.MediaState;
import media.ResultSink;

import events.ListenerEvent;

import support.StateHolder;

/**
 *  侧边面板
 */
public final class SideSheetActionListener implements Listener, ListenerEvent {
    public final int kind;
    public final Object owner;
    public final int value;

    public SideSheetActionListener(Object target, int argument, int variant) {
        kind = variant;
        owner = target;
        value = argument;
    }

    /**
     * Requires owner to be a SideSheetBehavior; always returns true after calling its w with
     * value.
     */
    @Override
    public boolean onActivated(View view) {
        ((SideSheetBehavior)owner).w(value);
        return true;
    }

    @Override
    public void invoke(Object obj) {
        int variant = this.kind;
        ResultSink sink = (ResultSink) obj;
        // Kind 1 expects a StateHolder owner and passes only value to the sink; any other kind
        // treats owner as a MediaItem and passes both.
        switch (variant) {
            case 1:
                {
                    MediaState state = ((StateHolder) owner).state;
                    sink.onValue(value);
                    return;
                }
            default:
                sink.onItem((MediaItem) owner, value);
                return;
        }
    }
}
