/*
 * Carries one frame of synthesized audio with its text position and progress, and crosses process
 * boundaries as an Android Parcelable. Instances are pooled: obtion reuses one from a static list
 * guarded by POOL_LOCK or allocates a new one, and recycle resets it and puts it back. A recycled
 * instance must not be used again, because obtion may hand it out.
 */
package com.vivo.speechsdk.module.api.tts;

import app.http.TtsUtils;

import app.speech.engine.StringDecoder;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.LinkedList;

public class AudioInfo implements Parcelable {
  /**
   * 第一帧
   */
  public static final int STATUS_FIRST = 0;
  /**
   * 合成中状态
   */
  public static final int STATUS_PROGRESS = 1;
  /**
   * 最后一帧
   */
  public static final int STATUS_LAST = 2;
  /**
   * 合成结束
   */
  public static final int STATUS_FINISH = 3;
  public int mStatus;
  public int mSlice;
  public int mTotalTextLength;
  public int mBeginPos;
  public int mEndPos;
  public int mProgress;
  public int mFrameLength;
  /**
   * 是否是预合成
   */
  public int mIsPreSynthesized;
  /**
   * 帧格式编码类型
   */
  public int mEncodeType;
  /**
   * Written by writeByteArray and read back by createByteArray, so a null frame survives a Parcel
   * round trip as null.
   */
  public byte[] mFrame;
  public int mTotalFrameLength;

  public AudioInfo() {
  }
  /**
   * Tracks the pool's size so obtion can test it. It is read and changed only under POOL_LOCK,
   * together with pool.
   */
  private static int poolCount = 0;
  private static final Object POOL_LOCK = new Object();
  private static final LinkedList<AudioInfo> pool = new LinkedList<>();
  /**
   * A reused instance keeps the values of any fields that recycle did not reset. A newly allocated
   * one starts with every field zero or null.
   */
  public static AudioInfo obtion() {
    synchronized (POOL_LOCK) {
      if (poolCount > 0) {
        --poolCount;
        return pool.poll();
      } else {
        return new AudioInfo();
      }
    }
  }

  /**
   * Null input is ignored. Dropping mFrame lets its bytes be collected while the instance is
   * pooled. mEncodeType resets to 1 rather than 0, and poolCount rises only if offer succeeds.
   */
  public static void recycle(AudioInfo audioInfo) {
    synchronized (POOL_LOCK) {
      if (audioInfo != null) {
        audioInfo.mStatus = STATUS_FIRST;
        audioInfo.mSlice = 0;
        audioInfo.mTotalTextLength = 0;
        audioInfo.mBeginPos = 0;
        audioInfo.mEndPos = 0;
        audioInfo.mFrame = null;
        audioInfo.mEncodeType = 1;
        audioInfo.mIsPreSynthesized = 0;
        audioInfo.mTotalFrameLength = 0;
        if (pool.offer(audioInfo)) {
          poolCount++;
        }
      }
    }
  }

  /**
   * Uses the same pool and lock as the static recycle.
   */
  public void recycle() {
    recycle(this);
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(StringDecoder.k("", ""));
    TtsUtils.appendIntAndPath(builder, mStatus, "", "");
    TtsUtils.appendIntAndPath(builder, mSlice, "", "");
    TtsUtils.appendIntAndPath(builder, mTotalTextLength, "", "");
    TtsUtils.appendIntAndPath(builder, mBeginPos, "", "");
    TtsUtils.appendIntAndPath(builder, mEndPos, "", "");
    TtsUtils.appendIntAndPath(builder, mProgress, "", "");
    TtsUtils.appendIntAndPath(builder, mFrameLength, "", "");
    TtsUtils.appendIntAndPath(builder, mEncodeType, "", "");
    TtsUtils.appendIntAndPath(builder, mIsPreSynthesized, "", "");
    builder.append(Arrays.toString(mFrame))
            .append(StringDecoder.k("", ""));
    return TtsUtils.appendIntAndChar(builder, mTotalFrameLength, '}');
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Writes eleven values in a fixed order, with mIsPreSynthesized before mEncodeType. The Parcel
   * constructor and readFromParcel read them in exactly this order, and any mismatch shifts every
   * later field.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(mStatus);
    dest.writeInt(mSlice);
    dest.writeInt(mTotalTextLength);
    dest.writeInt(mBeginPos);
    dest.writeInt(mEndPos);
    dest.writeInt(mProgress);
    dest.writeInt(mFrameLength);
    dest.writeInt(mIsPreSynthesized);
    dest.writeInt(mEncodeType);
    dest.writeByteArray(mFrame);
    dest.writeInt(mTotalFrameLength);
  }

  public AudioInfo(Parcel in) {
    mStatus = in.readInt();
    mSlice = in.readInt();
    mTotalTextLength = in.readInt();
    mBeginPos = in.readInt();
    mEndPos = in.readInt();
    mProgress = in.readInt();
    mFrameLength = in.readInt();
    mIsPreSynthesized = in.readInt();
    mEncodeType = in.readInt();
    mFrame = in.createByteArray();
    mTotalFrameLength = in.readInt();
  }

  /**
   * Refills this instance using the same read order as the Parcel constructor.
   */
  public void readFromParcel(Parcel in) {
    mStatus = in.readInt();
    mSlice = in.readInt();
    mTotalTextLength = in.readInt();
    mBeginPos = in.readInt();
    mEndPos = in.readInt();
    mProgress = in.readInt();
    mFrameLength = in.readInt();
    mIsPreSynthesized = in.readInt();
    mEncodeType = in.readInt();
    mFrame = in.createByteArray();
    mTotalFrameLength = in.readInt();
  }

  /**
   * Always allocates a new instance from the Parcel and never draws from the pool.
   */
  public static final Parcelable.Creator<AudioInfo> CREATOR = new Parcelable.Creator<AudioInfo>() {
    @Override
    public AudioInfo createFromParcel(Parcel in) {
      return new AudioInfo(in);
    }

    @Override
    public AudioInfo[] newArray(int size) {
      return new AudioInfo[size];
    }
  };

}
