package s5;

import n5.B_2;
import n5.G_2;
import n5.H_2;

import okio.Sink;
import okio.Source;

import r5.m_2;

public interface d_2 {
    void a();

    void b();

    long c(H_2 p0);

    void cancel();

    Sink d(B_2 p0, long p1);

    void e(B_2 p0);

    Source f(H_2 p0);

    G_2 g(boolean p0);

    m_2 h();
}
