package com.vivo.speechsdk.module.net.utils;

import app.speech.engine.StringDecoder;
import app.support.AppLog;

import java.io.IOException;
import java.util.Locale;

import n5.B_2;
import n5.G_2;
import n5.H_2;
import n5.J_2;
import n5.t_2;
import n5.u_2;
import n5.v_2;

import app.net.f_2;

/**
 * 请求日志拦截器
 */
public class LogInterceptor implements u_2 {
    public static String TAG = StringDecoder.decode("", "");

    @Override
    public H_2 intercept(t_2 chain) {
        B_2 request = ((f_2) chain).e;
        StringDecoder.decode("", "");
        request.toString();
        String tag = AppLog.tag;
        long t1 = System.nanoTime();
        H_2 response;
        J_2 rs;
        try {
            response = ((f_2) chain).b(((f_2) chain).e);
            rs = response.g;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        try {
            String.format(Locale.US, StringDecoder.decode("", ""), response.a.a, (System.nanoTime() - t1) / 1e6d, response.f);
            v_2 contentType = rs.m();
            String body = rs.v();
            StringDecoder.decode("", "");
            G_2 builder = response.i();
            builder.g = J_2.s(body, contentType);
            response = builder.a();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return response;
    }
}
