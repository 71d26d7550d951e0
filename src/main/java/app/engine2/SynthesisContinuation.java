/*
 * Holds the suspended state of SynthesisTask.streamAudio between suspensions and resumes it by
 * passing this object back in.
 */
package app.engine2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.channels.ChannelIterator;

import app.callback.SpeechCallback;

public final class SynthesisContinuation extends ContinuationImpl {
    public Object result, resultValue;
    public int label, suspendFlags;
    public Channel channel;
    public ChannelIterator scope;
    public final SynthesisTask owner;

    public SynthesisContinuation(final SynthesisTask owner, final Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.resultValue = result;
        // Saves the result and sets the top bit of suspendFlags before re-entering streamAudio
        // with a null channel.
        this.suspendFlags |= Integer.MIN_VALUE;
        return SynthesisTask.streamAudio(this.owner, null, this);
    }
}
