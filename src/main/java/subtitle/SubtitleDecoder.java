/*
 * Runs a pooled, pull-driven subtitle decode loop: callers take a free input buffer, fill it and
 * queue it back, and the decoder later turns queued inputs into output buffers carrying subtitles
 * that a subclass builds. Input buffers move between freeInputBuffers, the single current slot and
 * pendingBuffers, and go back to the free pool when dropped, decoded or flushed. Each
 * dequeueInputBuffer must be followed by queueInputBuffer with that same buffer before the next
 * dequeue. dequeueOutputBuffer calls the subclass's decodeInput, hasOutput and createSubtitle in
 * that order for each pending input.
 */
package subtitle;

import callback.ClickHandler;

import app.compat.TypedWrapper;

import decoder.BufferDecoder;
import decoder.TextInputBuffer;
import decoder.TextOutputBuffer;

import java.util.ArrayDeque;
import java.util.PriorityQueue;

import media.DecoderBuffer;

import util.AssertUtils;
import util.Config2;

public abstract class SubtitleDecoder implements BufferDecoder {
    /**
     * Input buffer handed out by dequeueInputBuffer and not yet queued; null when none is
     * outstanding.
     */
    public RuleLookup current;
    public long seekTimeUs;
    public long outputStartUs;
    public long sequenceCounter;
    public final ArrayDeque freeInputBuffers = new ArrayDeque();
    public final ArrayDeque freeOutputBuffers;
    public final PriorityQueue pendingBuffers;

    /**
     * Starts with ten input buffers and two output buffers, each output buffer given a handler
     * that refers back to this decoder.
     */
    public SubtitleDecoder() {
        int i;
        for (i = 0; i < 10; i++) {
            freeInputBuffers.add(new RuleLookup(1));
        }
        freeOutputBuffers = new ArrayDeque();
        for (i = 0; i < 2; i++) {
            ClickHandler owner = new ClickHandler(10, this);
            TextOutputBuffer outputBuffer = new TextOutputBuffer();
            outputBuffer.owner = owner;
            freeOutputBuffers.add(outputBuffer);
        }
        pendingBuffers = new PriorityQueue();
        // This sentinel means no seek time is set, so queueInputBuffer accepts every input.
        seekTimeUs = -9223372036854775807L;
    }

    public abstract void decodeInput(RuleLookup inputBuffer);

    public abstract boolean hasOutput();

    public abstract TypedWrapper createSubtitle();

    /**
     * Recycles every pending and outstanding input buffer and restarts sequence numbering at 0.
     * Output buffers already handed out, and seekTimeUs, are left as they are.
     */
    @Override
    public void flush() {
        sequenceCounter = 0L;
        outputStartUs = 0L;
        while (true) {
            if (pendingBuffers.isEmpty()) {
                break;
            }
            DecoderBuffer buffer = (RuleLookup) pendingBuffers.poll();
            int last = Config2.last;
            buffer.clear();
            freeInputBuffers.add(buffer);
        }
        DecoderBuffer buffer = current;
        if (buffer != null) {
            buffer.clear();
            freeInputBuffers.add(buffer);
            current = null;
        }
    }

    @Override
    public void release() {
    }

    @Override
    public final Object dequeueInputBuffer() {
        AssertUtils.checkState(current == null);
        if (freeInputBuffers.isEmpty()) {
            return null;
        }
        current = (RuleLookup) freeInputBuffers.pollFirst();
        return current;
    }

    @Override
    public final void queueInputBuffer(TextInputBuffer inputBuffer) {
        AssertUtils.checkArgument(inputBuffer == current);
        RuleLookup buffer = (RuleLookup) inputBuffer;
        // Inputs earlier than the seek time are recycled without being queued. With seekTimeUs
        // 5000000, a buffer at 4000000 is dropped and one at 5000000 is stamped and kept.
        if (seekTimeUs == -9223372036854775807L || buffer.timeUs >= seekTimeUs) {
            buffer.sequenceNumber = sequenceCounter++;
            pendingBuffers.add(buffer);
        } else {
            buffer.clear();
            freeInputBuffers.add(buffer);
        }
        current = null;
    }

    @Override
    public TextOutputBuffer dequeueOutputBuffer() {
        // Without a free output buffer nothing is decoded, so pending inputs wait.
        if (freeOutputBuffers.isEmpty()) {
            return null;
        }
        while (!pendingBuffers.isEmpty()) {
            RuleLookup inputBuffer = (RuleLookup) pendingBuffers.peek();
            int last = Config2.last;
            // Stops at the first pending input later than outputStartUs and leaves it queued. With
            // outputStartUs 2000000, an input at 3000000 makes this return null.
            if (inputBuffer.timeUs > outputStartUs) {
                return null;
            }
            inputBuffer = (RuleLookup) pendingBuffers.poll();
            // Flag 4 on an input is copied onto an output buffer without any decoding.
            if (inputBuffer.hasFlag(4)) {
                TextOutputBuffer outputBuffer = (TextOutputBuffer) freeOutputBuffers.pollFirst();
                outputBuffer.addFlag(4);
                inputBuffer.clear();
                freeInputBuffers.add(inputBuffer);
                return outputBuffer;
            }
            decodeInput(inputBuffer);
            if (hasOutput()) {
                TypedWrapper subtitle = createSubtitle();
                TextOutputBuffer outputBuffer = (TextOutputBuffer) freeOutputBuffers.pollFirst();
                outputBuffer.timeUs = inputBuffer.timeUs;
                outputBuffer.subtitle = subtitle;
                outputBuffer.offsetUs = inputBuffer.timeUs;
                inputBuffer.clear();
                freeInputBuffers.add(inputBuffer);
                return outputBuffer;
            }
            // Inputs that decode to no output are recycled, and the loop moves on to the next
            // pending one.
            inputBuffer.clear();
            freeInputBuffers.add(inputBuffer);
        }
        return null;
    }

    @Override
    public final void setSeekTimeUs(long timeUs) {
        seekTimeUs = timeUs;
    }

    @Override
    public final void setOutputStartUs(long timeUs) {
        outputStartUs = timeUs;
    }
}
