/*
 * Forwards numbered voice-activity events to an optional debug mode, together with the config
 * Bundle from init, and keeps no per-session state. Callers share one instance from getInstance,
 * and init must run first to create the Handler. event then either handles the event directly on
 * the Looper thread or posts it there.
 */
package com.vivo.speechsdk.module.session;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.speech.engine.StringDecoder;
import app.support.AppLog;
import app.support.Session;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.module.api.session.ISessionManager;
import com.vivo.speechsdk.module.api.session.SessionListener;
import com.vivo.speechsdk.module.session.e.VADDebugMode;

import speech.SpeechContext;

/**
 * VAD业务流程管理
 */
public class VADSessionManager implements ISessionManager, Handler.Callback {
    private final static String TAG = StringDecoder.decode("", "");
    private static VADSessionManager instance;
    private Handler handler;
    private SessionListener listener;
    /**
     * The config Bundle from init, passed unchanged with every event to the debug mode.
     */
    private Bundle extras;
    private VADDebugMode debugMode;

    private VADSessionManager() {
    }

    private void notifySessionFinished() {
        if (listener != null) {
            listener.onSessionFinished(null);
        }
    }

    /**
     * Lazy creation: the check repeated under the class lock stops racing first callers from
     * building two instances.
     */
    public static VADSessionManager getInstance() {
        if (instance == null) {
            synchronized (VADSessionManager.class) {
                if (instance == null) {
                    instance = new VADSessionManager();
                    return instance;
                }
            }
        }
        return instance;
    }

    @Override
    public void event(int what, int arg1, int arg2, Object obj) {
        if (handler.getLooper() == Looper.myLooper()) {
            Message message = Message.obtain(handler, what, arg1, arg2, obj);
            handleMessage(message);
        } else {
            Message message = handler.obtainMessage(what, arg1, arg2, obj);
            message.sendToTarget();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (debugMode != null) {
            debugMode.onVadEvent(msg.what, msg.arg1, msg.arg2, msg.obj, extras);
        }
        return false;
    }

    @Override
    public void init(Bundle config, Looper looper) {
        SpeechContext context = ModuleManager.getInstance().getSpeechContext();
        handler = new Handler(looper, this);
        if (context.debug || Session.getInstance().initialized) {
            debugMode = new VADDebugMode(context.workDir, context.debug);
        }
        extras = config;
    }

    @Override
    public void release() {
        StringDecoder.decode("", "");
        String logTag = AppLog.TAG;
        if (debugMode != null) {
            debugMode.closeStream();
        }
    }

    @Override
    public void setSessionListener(SessionListener listener) {
        this.listener = listener;
    }

}
