package app.engine2;

public final class SynthesisContinuation extends H4.c_2 {
    public Object result, resultValue;
    public int label, suspendFlags;
    public Z4.e_2 channel;
    public Z4.a_2 scope;
    public final SynthesisTask owner;

    public SynthesisContinuation(final SynthesisTask owner, final F4.d_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.resultValue = result;
        this.suspendFlags |= Integer.MIN_VALUE;
        return SynthesisTask.streamAudio(this.owner, null, this);
    }
}
