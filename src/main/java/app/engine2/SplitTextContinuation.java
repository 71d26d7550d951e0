package app.engine2;

import java.util.Iterator;

public final class SplitTextContinuation extends H4.c_2 {
    public Object result;
    public int index;
    public Z4.e_2 channel;
    public B0.d_2 callback;
    public Iterator iterator;
    public SynthesisTask request;
    public String segment;
    public int suspendFlags;
    public final app.engine2.SynthesisTask owner;

    public SplitTextContinuation(final app.engine2.SynthesisTask owner, final F4.d_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.suspendFlags |= Integer.MIN_VALUE;
        return app.engine2.SynthesisTask.speakAll(this.owner, null, this);
    }
}
