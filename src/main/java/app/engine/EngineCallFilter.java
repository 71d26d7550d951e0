package app.engine;

import F6.f_2;
import F6.i;

import E6.b_2;

import I6.d_2;

import app.speech.engine.StringDecoder;

public final class EngineCallFilter extends d_2 {
    public final int kind;

    public EngineCallFilter(v6.d_2 filterConfig, int i) {
        super(filterConfig);
        this.kind = i;
    }

    @Override public final f_2 g(
            Object obj, b_2 requestInfo, Object obj2, i filterChain) {
        switch (this.kind) {
            case 0:
                if (obj2 != null && !"".equals(obj2) || StringDecoder.decode("", "").equals(requestInfo.a)) {
                    return super.g(obj, requestInfo, obj2, filterChain);
                }
                return null;
            case 1:
                if (StringDecoder.decode("", "").equals(requestInfo.a)) {
                    return null;
                }
                return super.g(obj, requestInfo, obj2, filterChain);
            case 2:
                if (StringDecoder.decode("", "").equals(requestInfo.a)) {
                    return null;
                }
                return super.g(obj, requestInfo, obj2, filterChain);
            case 3:
                if (StringDecoder.decode("", "").equals(requestInfo.a)) {
                    return null;
                }
                return super.g(obj, requestInfo, obj2, filterChain);
            default:
                if (StringDecoder.decode("", "").equals(requestInfo.a) || StringDecoder.decode("", "").equals(requestInfo.a)) {
                    return null;
                }
                if ("".equals(obj2)) {
                    obj2 = null;
                }
                return super.g(obj, requestInfo, obj2, filterChain);
        }
    }
}
