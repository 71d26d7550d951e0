/*
 * Carries one speech result between components: its type, JSON payload, last flag, code, VAD code
 * and source. It crosses processes as a Parcelable and is reused through a static pool. Callers
 * take instances from obtain() and give them back with recycle(), which resets every field before
 * pooling. toString() masks recognized text inside the JSON, so results can be logged without
 * their full text.
 */
package com.vivo.speechsdk.module.api.asr;

import app.http.TtsUtils;

import app.speech.engine.StringDecoder;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedList;

import org.json.JSONObject;

import app.support.StringUtils;

/**
 * 结果
 *
 */
public class ResultInfo implements Parcelable {

    /**
     * Values for mResType; toString masks text only for RESULT_TYPE_LASR and RESULT_TYPE_ASR.
     */
    public static final int RESULT_TYPE_LASR = 0;
    public static final int RESULT_TYPE_ASR = 1;
    public static final int RESULT_TYPE_NLU = 2;
    public static final int RESULT_TYPE_TTS = 3;

    /**
     * Values seen in mCode; for LASR results, a code other than CLOUD_LASR_CODE_REC or
     * CLOUD_LASR_CODE_FINISHED makes toString mask one more nested field.
     */
    public static final int CLOUD_LASR_CODE_REC = 0;
    public static final int CLOUD_VAD = 1;
    public static final int CLOUD_LASR_CODE_VAR = 8;
    public static final int CLOUD_LASR_CODE_FINISHED = 9; // 与0不一样，代表结果已经确定
    public static final int CLOUD_TIME_OUT = 10008;

    public static final int FORM_UNKNOW = 0;
    public static final int FROM_ONLINE = 1;
    public static final int FROM_OFFLINE = 2;
    public static final int FROM_SERVICE = 3;

    /**
     * 1:asr
     * 2:nlp
     */
    public int mResType;
    public String mResultJson;
    public boolean mIsLast;
    public int mCode;
    public int mVadCode;
    /**
     * 结果来自
     * 0 未知
     * 1 在线
     * 2 离线
     * 3 语义服务
     */
    public int mFrom = FORM_UNKNOW;

    /**
     * Returns a pooled instance when poolSize is positive, else a new one. poolSize only changes
     * together with the pool under poolLock, so poll() finds an element here. A reused instance
     * carries the reset values from recycle(), such as mResType -1 rather than the default 0.
     */
    public static ResultInfo obtain() {
        synchronized (poolLock) {
            if (poolSize <= 0) {
                return new ResultInfo();
            }
            poolSize--;
            return pool.poll();
        }
    }

    /**
     * Resets the fields and queues the instance for reuse; a null argument is ignored. The caller
     * must stop using the object afterwards, since obtain() may hand it to another caller.
     */
    public static void recycle(ResultInfo resultInfo) {
        synchronized (poolLock) {
            if (resultInfo != null) {
                resultInfo.mResType = -1;
                resultInfo.mIsLast = false;
                resultInfo.mResultJson = "";
                resultInfo.mCode = 0;
                resultInfo.mVadCode = 0;
                resultInfo.mFrom = FORM_UNKNOW;
                if (pool.offer(resultInfo)) {
                    poolSize++;
                }
            }
        }

    }

    public void recycle() {
        recycle(this);
    }

    private static int poolSize = 0;
    private static final Object poolLock = new Object();
    private static final LinkedList<ResultInfo> pool = new LinkedList<>();

    @Override
    public String toString() {
        String curResult = mResultJson;
        if (mResType == 1 || mResType == 0) {
            try {
                JSONObject root = new JSONObject(mResultJson);
                if (mResType == 1) {
                    String text = root.optString(StringDecoder.decode("", ""), "");
                    text = StringUtils.maskMiddle(text);
                    root.put(StringDecoder.decode("", ""), text);
                } else {
                    // The nested object is read once, edited in place and put back under root. If
                    // it is absent, the call on it throws, and the catch leaves curResult as the
                    // raw JSON.
                    JSONObject jsonObject = root.optJSONObject(StringDecoder.decode("", ""));
                    // The partial field is masked only while the result is not final. For example,
                    // code 8 masks both fields, while code 9 masks only the second.
                    if (mCode != CLOUD_LASR_CODE_REC && mCode != CLOUD_LASR_CODE_FINISHED) {
                        String partialText = jsonObject.optString(StringDecoder.decode("", ""));
                        partialText = StringUtils.maskMiddle(partialText);
                        jsonObject.put(StringDecoder.decode("", ""), partialText);
                        root.put(StringDecoder.decode("", ""), jsonObject);
                    }

                    String extraText = jsonObject.optString(StringDecoder.decode("", ""));
                    extraText = StringUtils.maskMiddle(extraText);
                    jsonObject.put(StringDecoder.decode("", ""), extraText);
                    root.put(StringDecoder.decode("", ""), jsonObject);

                }

                curResult = root.toString();
            } catch (Exception e) {
                // unparsable results are shown unmasked as received
            }
        }

        final StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode("", ""));
        sb.append(mResType);
        sb.append(StringDecoder.decode("", ""));
        sb.append(curResult);
        sb.append(StringDecoder.decode("", ""));
        sb.append(mIsLast);
        sb.append(StringDecoder.decode("", ""));
        TtsUtils.appendIntAndPath(sb, mCode, "", "");
        return TtsUtils.appendIntAndChar(sb, mVadCode, '}');

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(mResType);
        parcel.writeString(mResultJson);
        // mIsLast is written only on API 29 and above, where Parcel.writeBoolean exists. The
        // constructor reads it under the same check, so the field order stays aligned on both
        // sides; on older levels mIsLast is not carried.
        if (Build.VERSION.SDK_INT >= 29) {
            parcel.writeBoolean(mIsLast);
        }
        parcel.writeInt(mCode);
        parcel.writeInt(mVadCode);
        parcel.writeInt(mFrom);
    }

    public ResultInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a change to one must be
     * mirrored in the other.
     */
    public ResultInfo(Parcel parcel) {
        mResType = parcel.readInt();
        mResultJson = parcel.readString();
        if (Build.VERSION.SDK_INT >= 29) {
            mIsLast = parcel.readBoolean();
        }
        mCode = parcel.readInt();
        mVadCode = parcel.readInt();
        mFrom = parcel.readInt();
    }

    private static final Parcelable.Creator<ResultInfo> parcelCreator = new Parcelable.Creator<ResultInfo>() {
        @Override
        public ResultInfo createFromParcel(Parcel source) {
            return new ResultInfo(source);
        }

        @Override
        public ResultInfo[] newArray(int size) {
            return new ResultInfo[size];
        }
    };

    /**
     * Android's Parcelable mechanism looks up this field by name to rebuild instances from a
     * Parcel.
     */
    public static final Parcelable.Creator<ResultInfo> CREATOR = new Parcelable.Creator<ResultInfo>() {
        @Override
        public ResultInfo createFromParcel(Parcel parcel) {
            return new ResultInfo(parcel);
        }

        @Override
        public ResultInfo[] newArray(int size) {
            return new ResultInfo[size];
        }
    };
}
