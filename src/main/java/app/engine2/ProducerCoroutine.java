package app.engine2;

import B4.r_2;

import O4.p_2;

import X4.t_2;

import app.util.BundleUtils;

public final class ProducerCoroutine extends H4.i implements p_2 {
    public int label;
    public final app.engine2.SynthesisTask owner;
    public final Z4.e_2 channel;

    public ProducerCoroutine(final app.engine2.SynthesisTask owner, final Z4.e_2 channel, final F4.d_2 completion) {
        super(completion);
        this.owner = owner;
        this.channel = channel;
    }

    @Override
    public final F4.d_2 create(final Object value, final F4.d_2 completion) {
        return new app.engine2.ProducerCoroutine(this.owner, this.channel, completion);
    }

    @Override
    public final Object invoke(final Object scope, final Object completion) {
        return ((ProducerCoroutine) this.create((t_2) scope, (F4.d_2) completion)).invokeSuspend(r_2.a);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        final G4.a_2 ca = G4.a_2.COROUTINE_SUSPENDED;
        switch (this.label) {
            case 0:
                BundleUtils.throwOnFailure(result);
                this.label = 1;
                if (app.engine2.SynthesisTask.streamAudio(this.owner, this.channel, this) == ca) return ca;
                break;
            case 1:
                BundleUtils.throwOnFailure(result);
                break;
            default:
                throw new IllegalStateException(Z1.p_2.k("", ""));
        }
        return r_2.a;
    }
}
