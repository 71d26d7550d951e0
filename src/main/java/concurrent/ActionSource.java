/*
 * Anything that handles a SourceEvent passed to it.
 */
package concurrent;

import events.SourceEvent;

public interface ActionSource {
    void handle(SourceEvent event);
}
