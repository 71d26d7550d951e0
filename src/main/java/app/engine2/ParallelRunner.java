/*
 * Runs one SynthesisTask as two parallel coroutines. It creates a bounded channel, launches a
 * ProducerCoroutine and a ConsumerCoroutine on the IO dispatcher in the given scope, then waits
 * for the consumer and after it the producer. SpeechSynthesizer2.runRequest drives it through
 * runBlocking, so the calling thread stays blocked until both jobs finish. pending is reused
 * across states, first for the scope and then for the producer job.
 */
package app.engine2;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.ChannelKt;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.channels.Channel;

import app.speech.engine.StringDecoder;

public final class ParallelRunner extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object pending;
    public int label;
    public final app.engine2.SynthesisTask owner;

    public ParallelRunner(final app.engine2.SynthesisTask owner, final Continuation completion) {
        super(2, completion);
        this.owner = owner;
    }

    @Override
    public final Continuation create(final Object value, final Continuation completion) {
        final var co = new app.engine2.ParallelRunner(this.owner, completion);
        co.pending = value;
        return co;
    }

    @Override
    public final Object invoke(final Object scope, final Object completion) {
        return ((ParallelRunner) this.create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        final Object ca = CoroutineSingletons.COROUTINE_SUSPENDED;
        Job job;
        switch (this.label) {
            case 0:
                ResultKt.throwOnFailure(result);
                final CoroutineScope scope = (CoroutineScope) this.pending;
                // Capacity 256 with SUSPEND: once 256 items are unread, a send suspends until the
                // consumer catches up, so nothing is dropped.
                final Channel channel = ChannelKt.Channel(256, BufferOverflow.SUSPEND, null);
                final app.engine2.SynthesisTask task = this.owner;
                // 生产者与消费者共用同一通道并行运行
                final var job1 = BuildersKt.launch(scope, Dispatchers.getIO(), CoroutineStart.DEFAULT, new app.engine2.ProducerCoroutine(task, channel, null));
                final var job2 = BuildersKt.launch(scope, Dispatchers.getIO(), CoroutineStart.DEFAULT, new app.engine2.ConsumerCoroutine(task, channel, null));
                // Locals are lost when invokeSuspend returns, so the producer job is kept in
                // pending for case 1 to read back.
                this.pending = job1;
                this.label = 1;
                // The consumer is joined first; if that finishes without suspending, execution
                // falls through to join the producer.
                if (job2.join(this) == ca) return ca;
                job = job1;
                break;
            case 1:
                job = (Job) this.pending;
                ResultKt.throwOnFailure(result);
                break;
            case 2:
                ResultKt.throwOnFailure(result);
                return Unit.INSTANCE;
            default:
                throw new IllegalStateException(StringDecoder.k("", ""));
        }
        // label becomes 2 before the last join, so a resumption returns Unit at case 2 without
        // joining again.
        this.pending = null;
        this.label = 2;
        if (job.join(this) == ca) return ca;
        return Unit.INSTANCE;
    }
}
