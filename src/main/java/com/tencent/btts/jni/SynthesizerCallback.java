/*
 * Passes calls to a ChunkWriter observer: each of the four entry points hands its arguments to one
 * observer method. Every one returns 0, whether it succeeded, threw or had no observer, and any
 * Throwable is printed and then swallowed.
 */
package com.tencent.btts.jni;

import app.speech.engine.StringDecoder;

import synthesis.ChunkWriter;

import java.io.Serializable;

public class SynthesizerCallback  implements Serializable{
    private static final String TAG = StringDecoder.decode("", "");
	/**
	 * May be null; each callback then returns 0 without doing anything.
	 */
	private ChunkWriter mObserver;

    public SynthesizerCallback(ChunkWriter observer){
        mObserver = observer;
    }

    public int onCallback(byte[] audioData, boolean isFinal, boolean isEnd, String requestText) {
        int ret = 0;
        try{
            if(mObserver == null) return 0;
            // The audio bytes and both flags are passed through unchanged, with no copying or
            // checking.
            mObserver.onAudioChunk(audioData, isFinal, isEnd, requestText);
            ret = 0;
        } catch (Throwable e){
            e.printStackTrace();
        }
        return ret;
    }

    public int onLogCallback(int level, String info) {
        int ret = 0;
        try{
            if(mObserver == null) return 0;
            // Log callbacks from the engine arrive at the observer as onProgress.
            mObserver.onProgress(level,   info);
            ret = 0;
        } catch (Throwable e){
            e.printStackTrace();
        }
        return ret;
    }

    public int onInfoCallback(int code, String info, String more) {
        int ret = 0;

        try{
            if(mObserver == null) return 0;
            mObserver.onStatus(code, info, more);
        } catch (Throwable e){
            e.printStackTrace();
        }
        return ret;
    }

    public int onError(int code, String description, String id) {
        int ret = 0;

        try{
            if(mObserver == null) return 0;
            // Errors are reported to the observer through onResult, with code, description and id
            // in the same order.
            mObserver.onResult(code, description, id);
        } catch (Throwable e){
            e.printStackTrace();
        }
        return ret;
    }
	
}
