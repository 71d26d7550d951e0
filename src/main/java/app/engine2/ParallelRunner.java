package app.engine2;

import B4.r_2;

import O4.p_2;

import X4.A_2;
import X4.O_2;
import X4.V_2;
import X4.t_2;
import X4.u_2;

import app.util.BundleUtils;

public final class ParallelRunner extends H4.i implements p_2 {
    public Object pending;
    public int label;
    public final app.engine2.SynthesisTask owner;

    public ParallelRunner(final app.engine2.SynthesisTask owner, final F4.d_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final F4.d_2 create(final Object value, final F4.d_2 completion) {
        final var co = new app.engine2.ParallelRunner(this.owner, completion);
        co.pending = value;
        return co;
    }

    @Override
    public final Object invoke(final Object scope, final Object completion) {
        return ((ParallelRunner) this.create((t_2) scope, (F4.d_2) completion)).invokeSuspend(r_2.a);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        final G4.a_2 ca = G4.a_2.COROUTINE_SUSPENDED;
        O_2 job;
        switch (this.label) {
            case 0:
                BundleUtils.throwOnFailure(result);
                final t_2 scope = (t_2) this.pending;
                final Z4.e_2 channel = new Z4.b_2(256, null);
                final app.engine2.SynthesisTask task = this.owner;
                // 生产者与消费者共用同一通道并行运行
                final var job1 = u_2.i(scope, A_2.c, new app.engine2.ProducerCoroutine(task, channel, null));
                final var job2 = u_2.i(scope, A_2.b, new app.engine2.ConsumerCoroutine(task, channel, null));
                this.pending = job1;
                this.label = 1;
                if (job2.w(this) == ca) return ca;
                job = job1;
                break;
            case 1:
                job = (O_2) this.pending;
                BundleUtils.throwOnFailure(result);
                break;
            case 2:
                BundleUtils.throwOnFailure(result);
                return r_2.a;
            default:
                throw new IllegalStateException(Z1.p_2.k("", ""));
        }
        this.pending = null;
        this.label = 2;
        if (((V_2) job).w(this) == ca) return ca;
        return r_2.a;
    }
}
