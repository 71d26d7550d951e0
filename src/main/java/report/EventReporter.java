/*
 * One shared instance sends an "asr_engine_switch" event through the speech SDK's TrackerFacade,
 * with the switch type as its only field.
 */
package report;

import com.vivo.speechsdk.module.tracker.TrackerFacade;

import java.util.Collections;

/**
 * Reports which ASR engine a session switched to, and why.
 */
public final class EventReporter {
    private static final EventReporter INSTANCE = new EventReporter();

    private EventReporter() {
    }

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public void report(int type) {
        // The type becomes a decimal string, e.g. 3 to "3", in a one-entry map that can't be
        // changed.
        TrackerFacade.getInstance().upload("asr_engine_switch",
                Collections.singletonMap("type", String.valueOf(type)));
    }
}
