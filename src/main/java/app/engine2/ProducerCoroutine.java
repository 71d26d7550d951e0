/*
 * Runs the producing side of a synthesis pass as a suspendable lambda. When started, it passes its
 * SynthesisTask and channel to SynthesisTask.streamAudio and completes with Unit once that
 * returns. ParallelRunner launches it on the IO dispatcher beside a ConsumerCoroutine that is
 * given the same channel.
 */
package app.engine2;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.channels.Channel;

import app.speech.engine.StringDecoder;

public final class ProducerCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public int label;
    public final app.engine2.SynthesisTask owner;
    public final Channel channel;

    public ProducerCoroutine(final app.engine2.SynthesisTask owner, final Channel channel, final Continuation completion) {
        super(2, completion);
        this.owner = owner;
        this.channel = channel;
    }

    @Override
    public final Continuation create(final Object value, final Continuation completion) {
        // A fresh instance per launch keeps label at 0 while reusing the same task and channel.
        return new app.engine2.ProducerCoroutine(this.owner, this.channel, completion);
    }

    @Override
    public final Object invoke(final Object scope, final Object completion) {
        return ((ProducerCoroutine) this.create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        final Object ca = CoroutineSingletons.COROUTINE_SUSPENDED;
        switch (this.label) {
            case 0:
                ResultKt.throwOnFailure(result);
                // Set before the call so that resuming after a suspension enters case 1 rather
                // than starting streamAudio again.
                this.label = 1;
                if (app.engine2.SynthesisTask.streamAudio(this.owner, this.channel, this) == ca) return ca;
                break;
            case 1:
                // Rethrows a failure that streamAudio reported on resumption.
                ResultKt.throwOnFailure(result);
                break;
            default:
                throw new IllegalStateException(StringDecoder.k("", ""));
        }
        return Unit.INSTANCE;
    }
}
