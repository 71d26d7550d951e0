/*
 * Downloads synthesized audio over HTTP into a file and reports results through a
 * TTSServiceListener. start() records the listener, moves mState to downloading and runs
 * DownloadAudioTask on a shared executor. The task posts the request and branches on the response
 * content type: it either reports a server error, or streams the body to disk with progress
 * events. It then sets the stopped state, closes the response and fires event 10012. stop() and
 * destroy() act only while downloading: they change the state, which the copy loop polls between
 * chunks, and they cancel the client and close the response held in the shared fields.
 */
package com.vivo.speechsdk.module.ttsonline.net;

import app.speech.engine.StringDecoder;

import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.speechsdk.module.api.net.IHttp;
import com.vivo.speechsdk.module.api.net.INetFactory;
import com.vivo.speechsdk.module.api.net.Req;
import com.vivo.speechsdk.module.api.net.ReqBody;
import com.vivo.speechsdk.module.api.net.Resp;
import com.vivo.speechsdk.module.api.tts.TTSServiceListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import app.support.StreamCloser;
import app.support.AppLog;

import app.export.AppUtils;

import executor.ExecutorHolder;

/**
 * 通过 HTTP 请求下载音频文件
 *
 */
public class HttpService {
    private static final String TAG = StringDecoder.decode("", "");

    /**
     * Size of each read from the response stream; one chunk is written and reported per loop
     * iteration.
     */
    private static final int BYTE_SIZE = 4096;
    /**
     * State values are 0 unstarted, 1 downloading, 2 stopped, 3 destroyed and 4 initialized;
     * isInit treats 1, 2 and 4 as initialized.
     */
    private static final int STATUS_DESTORY = 3;//HTTP请求状态：销毁
    private static final int STATE_UNSTART = 0;
    private static final int STATE_DOWNLOAD = 1;
    private static final int STATE_STOPPED = 2;
    private static final int STATE_INITED = 4;
    /**
     * Created by request() and kept so that stop() and destroy() can cancel an in-flight call from
     * another thread.
     */
    private IHttp mHttpClient;
    private final INetFactory mNetFactory;
    /**
     * Response of the current task; it is set on the executor thread and closed by stop(),
     * destroy() or the end of run().
     */
    private Resp mResponse;
    private TTSServiceListener mOutListener;
    /**
     * Volatile so that isStopped(), which is not synchronized, sees state changes made by stop()
     * while the loop runs on the executor thread.
     */
    private volatile int mState = STATE_UNSTART;

    public HttpService(INetFactory netFactory) {
        mNetFactory = netFactory;
    }

    /**
     * 销毁
     */
    public void destroy() {
        // Only an active download is torn down; in any other state the call does nothing. Unlike
        // stop(), both references are cleared afterwards.
        if (mState == STATE_DOWNLOAD) {
            StringDecoder.decode("", "");
            String prefix = AppLog.prefix;
            setState(STATUS_DESTORY);

            if (mHttpClient != null) {
                mHttpClient.cancel();
                mHttpClient = null;
            }

            if (mResponse != null) {
                mResponse.close();
                mResponse = null;
            }
        }
    }

    /**
     * 下载音频
     *
     * @param saveAudioPath 音频保存地址
     * @param inputStream   音频数据流
     * @param listener      下载进度改变监听
     */
    public void downloadAudioFile(String saveAudioPath, InputStream inputStream, IDownloadListener listener) {
        byte[] b = new byte[BYTE_SIZE];

        try {
            File audioFile = new File(saveAudioPath);
            if (!audioFile.getParentFile().exists()) {
                audioFile.getParentFile().mkdirs();
            }

            if (!audioFile.exists()) {
                audioFile.createNewFile();
            }

            // Opening without append truncates an existing file, so an earlier download to the
            // same path is overwritten.
            FileOutputStream fos = new FileOutputStream(audioFile);
            int len = 0;
            int previousLen = 0;

            // The loop ends when stop() sets the stopped state, at end of stream (read returns -1)
            // or on a zero-length read. previousLen is the running byte total: chunks of 4096,
            // 4096 and 1000 bytes give progress calls with 4096, 8192 and 9192.
            while (!isStopped() && (len = inputStream.read(b)) > 0) {
                try {
                    fos.write(b, 0, len);
                    previousLen += len;

                    if (listener != null) {
                        listener.onDownload(previousLen);
                    }
                } catch (IOException e) {
                    // An error is reported only when the failure was not caused by stop(). In
                    // either case the state becomes stopped, so run() does not attach the saved
                    // path.
                    if (!isStopped()) {
                        StringDecoder.decode("", "");
                        String prefix = AppLog.prefix;

                        if (mOutListener != null) {
                            mOutListener.onError(40202, StringDecoder.decode("", ""));
                        }
                    }
                    setState(STATE_STOPPED);
                    StreamCloser.closeQuietly(fos);
                    return;
                } catch (Throwable e) {
                    StreamCloser.closeQuietly(fos);
                    throw e;
                }
            }

            fos.flush();
            StreamCloser.closeQuietly(fos);
        } catch (IOException e) {
            AppUtils.logException(TAG, StringDecoder.decode("", ""), e);
            if (!isStopped() && mOutListener != null) {
                mOutListener.onError(40202, StringDecoder.decode("", ""));
            }
            setState(STATE_STOPPED);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 处理"状态码"错误
     */
    public void handleCode(int code) {

        // This only reports; the caller gets no signal, so run() goes on to inspect the content
        // type even for non-200 codes.
        if (code != 200) {
            if (mOutListener != null) {
                mOutListener.onError(40200, StringDecoder.decode("", "") + code);
                return;
            }
        }
        return;
    }

    /**
     * 处理"异常信息"错误
     */
    public void handleError(final String result) {

        // An empty body is reported as 40201 without parsing.
        if (TextUtils.isEmpty(result)) {
            if (mOutListener != null) {
                mOutListener.onError(40201, StringDecoder.decode("", ""));
            }
            return;
        }

        int errorCode = 0;
        String msg = "";

        try {
            StringDecoder.decode("", "");
            String prefix = AppLog.prefix;

            JSONObject json = new JSONObject(result);
            // The error details sit in a nested object. If that object is missing, jsonErr is null
            // and the resulting exception is not a JSONException, so it reaches run(), which
            // reports 40202.
            JSONObject jsonErr = json.optJSONObject(StringDecoder.decode("", ""));
            errorCode = jsonErr.getInt(StringDecoder.decode("", ""));
            msg = jsonErr.getString(StringDecoder.decode("", ""));

            if (mOutListener != null) {
                mOutListener.onError(errorCode, msg);
            }
        } catch (JSONException e) {
            StringDecoder.decode("", "");
            String prefix = AppLog.prefix;
            if (mOutListener != null) {
                mOutListener.onError(40203, StringDecoder.decode("", ""));
            }
        }
    }

    /**
     * 初始化
     */
    public synchronized void init() {
        // Only the unstarted state moves to initialized: states 1, 2 and 4 count as already
        // initialized and state 3 as destroyed.
        final boolean HTTP_INITED = isInit();
        if (HTTP_INITED || isDestroy()) {
            return;
        }
        mState = STATE_INITED;
    }

    /**
     * 是否已销毁
     *
     * @return true：已销毁
     */
    public synchronized boolean isDestroy() {

        final boolean HTTP_STATUS_DESTORY = mState == STATUS_DESTORY;

        return HTTP_STATUS_DESTORY;
    }

    /**
     * 是否处于初始化状态
     *
     * @return true:处于初始化状态 false：处于非初始化状态
     */
    public synchronized boolean isInit() {

        final boolean HTTP_START = mState == STATE_DOWNLOAD;
        final boolean HTTP_STOPPED = mState == STATE_STOPPED;
        final boolean HTTP_INITED = mState == STATE_INITED;

        return HTTP_START || HTTP_STOPPED || HTTP_INITED;
    }

    /**
     * 是否已停止
     *
     * @return true：已停止
     */
    public boolean isStopped() {

        // Relies on mState being volatile, so the download thread can poll it per chunk without
        // locking.
        final boolean HTTP_STOPPED = mState == STATE_STOPPED;
        return HTTP_STOPPED;
    }

    public Resp request(Bundle params) {

        if (mNetFactory == null) {
            return null;
        }

        // A new client is created for each request and stored so that stop() can cancel it.
        mHttpClient = mNetFactory.createHttpClient();

        // The URL is read from the bundle with a default, and the POST body is built by
        // Protocol.getHttpParams from the same bundle.
        Req req = new Req.Builder().url(params.getString(StringDecoder.decode("", ""),
                StringDecoder.decode("", ""))).respType(1005).post(new ReqBody(StringDecoder.decode("", ""),
                Protocol.getHttpParams(params))).build();

        if (mHttpClient != null) {
            // Runs synchronously on the calling thread, which is the executor thread when
            // DownloadAudioTask calls it.
            Resp response = mHttpClient.request(req);
            return response;
        }
        return null;
    }

    /**
     * 设置状态
     */
    public synchronized void setState(int state) {
        if (mState != state) {
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            String prefix = AppLog.prefix;
            mState = state;
        }

    }

    /**
     * 开始下载
     */
    public synchronized void start(Bundle params, TTSServiceListener listener) {
        // A call made while downloading is ignored, so it cannot replace the listener or launch a
        // parallel task; any other state, including stopped, starts a new download.
        if (mState != STATE_DOWNLOAD) {
            mOutListener = listener;
            setState(STATE_DOWNLOAD);
            ExecutorHolder.getExecutor().execute(new DownloadAudioTask(params));
        }
    }

    /**
     * 停止
     */
    public void stop() {
        // Unlike destroy(), the client and response references are kept, so the finishing task
        // still closes mResponse at the end of run().
        if (mState == STATE_DOWNLOAD) {

            StringDecoder.decode("", "");
            String prefix = AppLog.prefix;
            setState(STATE_STOPPED);
            if (mHttpClient != null) {
                mHttpClient.cancel();
            }

            if (mResponse != null) {
                mResponse.close();
            }
        }
    }

    /**
     * 下载进度
     */
    public interface IDownloadListener {
        void onDownload(int progress);
    }

    /**
     * 下载音频任务
     */
    public class DownloadAudioTask implements Runnable {

        String mSaveAudioPath;
        Bundle mBundle;

        public DownloadAudioTask(Bundle params) {
            mBundle = params;
            // The target file path is read once from the bundle when the task is created.
            mSaveAudioPath = params.getString(StringDecoder.decode("", ""));
        }

        @Override
        public void run() {
            try {
                // Stored in the shared field so that stop() and destroy() can close it from
                // another thread.
                mResponse = request(mBundle);
                Bundle bundle = null;
                if (mResponse != null) {
                    handleCode(mResponse.code());
                    String contentType = mResponse.body().contentType();
                    StringDecoder.decode("", "");
                    StringDecoder.decode("", "");
                    String prefix = AppLog.prefix;

                    // The first matching content type is treated as an error payload and the
                    // second as audio; anything else, including a missing type, is reported as
                    // 40204.
                    if (contentType != null && contentType.contains(StringDecoder.decode("", ""))) {
                        String content = "";
                        try {
                            content = mResponse.body().string();
                            handleError(content);

                        } catch (Exception e) {
                            if (mOutListener != null) {
                                mOutListener.onError(40202, StringDecoder.decode("", ""));
                            }
                        }
                    } else if (contentType != null && contentType.contains(StringDecoder.decode("", ""))) {
                        mResponse.header(StringDecoder.decode("", ""));
                        // Used only to turn byte counts into percentages in the progress callback
                        // below.
                        final long contentLength = mResponse.body().contentLength();
                        StringDecoder.decode("", "");
                        StringDecoder.decode("", "");

                        downloadAudioFile(mSaveAudioPath, mResponse.body().byteStream(), new IDownloadListener() {
                            @Override
                            public void onDownload(int previousLen) {
                                if (mOutListener != null) {
                                    // After every chunk written, the percentage is sent as event
                                    // 10000 in a new bundle.
                                    int progress = getProgress(contentLength, previousLen);

                                    Bundle bundle = new Bundle();
                                    bundle.putInt(StringDecoder.decode("", ""), progress);
                                    mOutListener.onEvent(10000, bundle);
                                }
                            }

                        });

                        // The saved path is attached only when the download was not stopped, so
                        // after stop() or a write error the final 10012 event carries a null
                        // bundle.
                        if (!isStopped()) {
                            bundle = new Bundle();
                            try {
                                bundle.putString(StringDecoder.decode("", ""), mSaveAudioPath);

                            } catch (Exception e) {
                                // On this path the finally block sets the stopped state, closes
                                // the response and fires 10012, and the return keeps the common
                                // tail below from doing it a second time.
                                try {
                                    AppLog.logError(StringDecoder.decode("", ""),
                                            StringDecoder.decode("", ""), e);
                                    if (mOutListener != null) {
                                        mOutListener.onError(40205, e.getMessage());
                                    }
                                } finally {
                                    setState(STATE_STOPPED);
                                    if (mResponse != null) {
                                        mResponse.close();
                                    }

                                    if (mOutListener != null) {
                                        mOutListener.onEvent(10012, bundle);
                                    }
                                }
                                return;
                            }
                        }
                    } else {
                        if (mOutListener != null) {
                            mOutListener.onError(40204, StringDecoder.decode("", ""));
                        }
                    }
                }
                // Common end for the branches above: the state becomes stopped, so start() can run
                // again, and the listener gets event 10012 with the path bundle or null.
                setState(STATE_STOPPED);
                if (mResponse != null) {
                    mResponse.close();
                }
                if (mOutListener != null) {
                    mOutListener.onEvent(10012, bundle);
                }
            } catch (Throwable e) {
                // An unexpected throwable still leaves the state stopped, so start() is not
                // blocked, but no 10012 event is sent and the error is rethrown on the executor
                // thread.
                setState(STATE_STOPPED);
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * 下载的进度中传递进来的是纯音频，
     * 由 总的音频流长度、已接受的音频流长度 得到进度
     *
     * @param allContentLength 总的音频流长度
     * @param previousLen      已接受的音频流长度
     */
    public int getProgress(long allContentLength, long previousLen) {
        // Computed in floating point and truncated toward zero: 2048 of 8192 bytes gives 0.25 *
        // 100 = 25.
        return (int) ((previousLen * 1.0 / allContentLength) * 100);
    }
}
