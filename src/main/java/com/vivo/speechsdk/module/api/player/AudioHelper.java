/*
 * Maps byte positions in played audio back to text ranges and progress, using one static list
 * shared by the whole process. setAudioInfo appends a frame whose byte range continues from the
 * running total, getAudioInfo finds the frame that holds a position, and clear empties the list
 * and resets the total; all three synchronize on the class.
 */
package com.vivo.speechsdk.module.api.player;

import com.vivo.speechsdk.module.api.tts.AudioInfo;

import java.util.ArrayList;
import java.util.List;

public final class AudioHelper {
    private static final List<AudioFrame> FRAMES = new ArrayList<>();
    private static int totalBytes;

    private AudioHelper() {
    }

    public static synchronized void setAudioInfo(AudioInfo info) {
        AudioFrame frame = new AudioFrame();
        frame.mStartBufferIndex = totalBytes;
        totalBytes += info.mFrameLength;
        frame.mEndBufferIndex = totalBytes;
        frame.mStartTextIndex = info.mBeginPos;
        frame.mEndTextIndex = info.mEndPos;
        frame.mPercent = info.mProgress;
        frame.mIsLast = info.mStatus == 2 || info.mStatus == 3;
        FRAMES.add(frame);
    }

    public static synchronized AudioFrame getAudioInfo(int position) {
        for (AudioFrame frame : FRAMES) {
            if (position >= frame.mStartBufferIndex && position < frame.mEndBufferIndex) {
                return frame;
            }
        }
        // A position beyond every range, such as 900 when the frames end at 800, gets the last
        // frame; an empty list gets null.
        return FRAMES.isEmpty() ? null : FRAMES.get(FRAMES.size() - 1);
    }

    public static synchronized void clear() {
        FRAMES.clear();
        totalBytes = 0;
    }
}
