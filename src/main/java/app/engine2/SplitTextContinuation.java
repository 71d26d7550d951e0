/*
 * Holds the suspended state of SynthesisTask.speakAll. Its fields keep the values speakAll works
 * with across a suspension, and invokeSuspend resumes by handing this object back to speakAll.
 */
package app.engine2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.channels.ChannelIterator;

import app.callback.SpeechCallback;

import java.util.Iterator;

public final class SplitTextContinuation extends ContinuationImpl {
    public Object result;
    public int index;
    public Channel channel;
    public SpeechCallback callback;
    public Iterator iterator;
    public SynthesisTask request;
    public String segment;
    public int suspendFlags;
    public final app.engine2.SynthesisTask owner;

    public SplitTextContinuation(final app.engine2.SynthesisTask owner, final Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // The result is saved and the top bit of suspendFlags is set before re-entry; the channel
        // argument is null on this path.
        this.suspendFlags |= Integer.MIN_VALUE;
        return app.engine2.SynthesisTask.speakAll(this.owner, null, this);
    }
}
