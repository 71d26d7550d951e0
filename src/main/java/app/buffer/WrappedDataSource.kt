/*
 * Implements media3's ExtractorInput, ExtractorOutput and AudioSink in one class whose constructor
 * fixes a role in kind, and each role uses delegate and position its own way. Kind 0 forwards
 * reads, peeks and skips to a wrapped input and shifts reported positions by a start offset. Kind
 * 1 forwards track and seek-map calls to another output. Kind 2 hands each audio buffer's bytes to
 * a CipherSession callback and tracks presentation time. Kind 3 parses an okhttp header block from
 * an okio source under a byte budget, and kind 5 is a growable bit set with 64 bits per node and
 * higher bits in child nodes reached through delegate. Forwarding methods cast delegate to the
 * type their role expects, so each instance must be driven only through its own role's methods.
 */
package app.buffer

import androidx.media3.extractor.TrackOutput as OutputTrack
import androidx.media3.extractor.SeekMap as SeekTarget
import androidx.media3.extractor.ExtractorInput as StreamReader
import androidx.media3.extractor.ExtractorInput as StreamSpec
import androidx.media3.extractor.ExtractorOutput as TrackSink
import session.CipherSession
import android.media.AudioDeviceInfo
import android.os.SystemClock
import app.speech.engine.StringDecoder
import java.util.Objects
import androidx.media3.exoplayer.audio.AudioSink.Listener as ErrorEvent
import okhttp3.Headers.Builder as HeaderBuilder
import okhttp3.Headers as HeaderSet
import okio.BufferedSource
import androidx.media3.common.AudioAttributes as AudioConfig
import androidx.media3.common.AuxEffectInfo as PlaybackEvent
import androidx.media3.common.Format as Payload
import androidx.media3.common.PlaybackParameters as SampleMetadata
import androidx.media3.common.util.Assertions as AssertUtils
import androidx.media3.common.util.Clock as BufferFlags
import androidx.media3.exoplayer.analytics.PlayerId as PlayerInfo
import androidx.media3.exoplayer.audio.AudioSink as ExtractorSink
import androidx.media3.exoplayer.audio.AudioOffloadSupport as LoadResult
import java.nio.ByteBuffer

class WrappedDataSource : StreamReader, TrackSink, ExtractorSink {
    // Selects the role of this instance; 5 is a chained bit set whose overflow lives in the delegate
    @JvmField val kind: Int
    /**
     * Its meaning depends on the role: a start offset subtracted from reported positions (kind 0),
     * the remaining header byte budget (kind 3), the last presentation time in microseconds (kind
     * 2), the low 64 bits of a bit-set node (kind 5), or an elapsedRealtime deadline in
     * milliseconds for recordFailure.
     */
    @JvmField var position: Long = 0
    /**
     * Each call casts it to the type its role expects, so a method meant for another role fails
     * with ClassCastException; in a kind 5 node it is the next node, or null until a higher bit is
     * needed.
     */
    @JvmField var delegate: Any? = null

    constructor(source: BufferedSource) {
        kind = 3
        delegate = source
        // This is the starting budget that readHeaders passes as the line limit and lowers by each
        // line's length.
        position = 262144
    }

    constructor(spec: StreamSpec, position: Long) {
        kind = 0
        delegate = spec
        // The offset may not exceed where the wrapped input already stands, so positions reported
        // through this wrapper start at zero or above; otherwise IllegalArgumentException is
        // thrown.
        AssertUtils.checkArgument(spec.position >= position)
        this.position = position
    }

    constructor(position: Long, sink: TrackSink) {
        kind = 1
        this.position = position
        delegate = sink
    }

    constructor(session: CipherSession) {
        kind = 2
        position = 0
        delegate = session
    }

    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            // A bit-set node starts with all 64 bits clear and no child.
            5 -> {
                position = 0
            }
            else -> {}
        }
    }

    /**
     * Indices of 64 and up go one node down per 64; if no child exists that bit is already clear,
     * so unlike setBit no node is created.
     */
    fun clearBit(index: Int) {
        if (index >= 64) {
            val child = delegate as? WrappedDataSource
            if (child != null) {
                child.clearBit(index - 64)
            }
        } else {
            position = position and (1L shl index).inv()
        }
    }

    private fun clearState() {

    }

    /**
     * Returns the presentation time stored by the last handleBuffer; with finished true it also
     * counts down the session latch, if there is one, so a thread waiting on it can continue.
     */
    override fun getCurrentPositionUs(finished: Boolean): Long {
        if (finished) {
            val latch = (delegate as CipherSession).latch
            latch?.countDown()
        }
        return position
    }

    override fun seekMap(seekTarget: SeekTarget) {
        // The delegate output receives an adapter built from this wrapper and the seek map instead
        // of the seek map itself.
        val listener = ListenerAdapter(this, seekTarget, seekTarget)
        (delegate as TrackSink).seekMap(listener)
    }

    override fun play() {}
    override fun setAuxEffectInfo(event: PlaybackEvent) {}


    override fun track(
        id: Int,
        type: Int
    ): OutputTrack {
        return (delegate as TrackSink).track(id, type)
    }


    override fun setListener(error: ErrorEvent) {
        StringDecoder.decode("", "")
        Objects.toString(error)
    }

    override fun getFormatOffloadSupport(payload: Payload): LoadResult {
        return LoadResult.DEFAULT_UNSUPPORTED
    }

    override fun readFully(
        buffer: ByteArray,
        offset: Int,
        length: Int,
        allowEndOfInput: Boolean
    ): Boolean {
        return (delegate as StreamReader).readFully(buffer, offset, length, allowEndOfInput)
    }

    override fun getFormatSupport(payload: Payload): Int {
        return 1
    }

    override fun setSkipSilenceEnabled(enabled: Boolean) {}

    /**
     * Positions are the wrapped input's minus the offset; with offset 100 and the input at 150,
     * getPosition and getPeekPosition report 50.
     */
    override fun getPeekPosition(): Long {
        return (delegate as StreamReader).getPeekPosition() - position
    }

    override fun enableTunnelingV21() {}

    override fun skipFully(length: Int) {
        (delegate as StreamReader).skipFully(length)
    }

    /**
     * Any delegate that is not a node is replaced by a fresh empty node; for kind 5 the delegate
     * is null or already a node.
     */
    fun ensureChild() {
        if ((delegate as? WrappedDataSource) == null) {
            delegate = WrappedDataSource(5)
        }
    }

    /**
     * Reading an index of 64 or more creates the needed child nodes on the way, so even a read can
     * lengthen the chain.
     */
    fun isBitSet(index: Int): Boolean {
        if (index >= 64) {
            ensureChild()
            return (delegate as WrappedDataSource).isBitSet(index - 64)
        } else {
            val bit = 1L shl index
            return (position and bit) != 0L
        }
    }

    /**
     * Counts set bits at indices below index across the chain. Example: position 0b1011 and index
     * 2 give mask 0b11 and a count of 2. With a child and index of 64 or more, this node's full
     * count is added to the child's count below index - 64; without a child, every bit of this
     * node is counted.
     */
    fun countSetBitsBefore(index: Int): Int {
        val child = delegate as? WrappedDataSource
        if (child == null) {
            if (index >= 64) {
                return java.lang.Long.bitCount(position)
            } else {
                val mask = (1L shl index) - 1
                val masked = position and mask
                return java.lang.Long.bitCount(masked)
            }
        } else {
            if (index < 64) {
                val mask = (1L shl index) - 1
                val masked = position and mask
                return java.lang.Long.bitCount(masked)
            } else {
                return java.lang.Long.bitCount(position) + child.countSetBitsBefore(index - 64)
            }
        }
    }



    // Inserts a bit at index, shifting the higher bits up and carrying the top bit into the child
    fun insertBit(index: Int, value: Boolean) {
        if (index >= 64) {
            ensureChild()
            (delegate as WrappedDataSource).insertBit(index - 64, value)
        } else {
            // It is captured before the shift, because the shift pushes bit 63 out and that bit
            // has to become the child's bit 0.
            val topBit = position and Long.MIN_VALUE != 0L
            val keepBits = (1L shl index) - 1
            val selected = position and keepBits
            // Bits at index and above move up by one while the lower bits stay. Example: position
            // 0b101 with insertBit(1, true) gives selected 0b1 and shifted 0b1000, and setting bit
            // 1 yields 0b1011.
            val shifted = (position and keepBits.inv()) shl 1
            position = shifted or selected

            if (value) {
                setBit(index)
            } else {
                clearBit(index)
            }

            // The carry goes down even when false if a child exists, because all of the child's
            // bits must shift up too; with no child and a clear top bit, no node is created.
            if (topBit || (delegate as? WrappedDataSource) != null) {
                ensureChild()
                (delegate as WrappedDataSource).insertBit(0, topBit)
            }
        }
    }

    // Reads header lines until an empty one, counting them against the remaining byte limit
    fun readHeaders(): HeaderSet {
        val headers = HeaderBuilder()
        while (true) {
            // readUtf8LineStrict throws EOFException when no line ending appears within the
            // remaining budget; the returned line excludes its ending, so "Host: a" costs 7.
            val line = (delegate as BufferedSource).readUtf8LineStrict(this.position)
            this.position -= line.length
            // An empty line ends the block and returns the headers collected so far.
            if (line.length == 0) {
                return headers.build()
            }

            // The search starts at index 1, so a colon in the first position is never the
            // separator; for "Host: a" it finds 4 and adds name "Host" with everything after the
            // colon as the value.
            val colonIndex = line.indexOf(':', 1)
            when {
                colonIndex != -1 -> {
                    val name = line.substring(0, colonIndex)
                    val value = line.substring(colonIndex + 1)
                    headers.add(name, value)
                }
                line.get(0) == ':' -> {
                    val value = line.substring(1)
                    headers.add("", value)
                }
                else -> {
                    headers.add("", line)
                }
            }
        }
    }

    // Removes the bit at index, shifting the higher bits down and pulling the child's lowest bit in on top
    fun removeBit(index: Int): Boolean {
        if (index >= 64) {
            ensureChild()
            return (delegate as WrappedDataSource).removeBit(index - 64)
        }

        val bit = 1L shl index
        val before = position and bit != 0L

        position = position and bit.inv()
        val lowBitsMask = bit - 1
        val lowBits = position and lowBitsMask
        // The removed bit was cleared and the bits below index are masked off, so rotating by one
        // moves everything above index down and leaves bit 63 at 0. Example: 0b1011 with index 1
        // becomes cleared 0b1001, low 0b1, high 0b1000 rotated to 0b100, giving 0b101.
        val highBits = java.lang.Long.rotateRight((position and lowBitsMask.inv()), 1)
        position = lowBits or highBits

        val child = delegate as? WrappedDataSource
        if (child != null) {
            // The child's lowest bit becomes this node's bit 63, and then the child removes it,
            // which pulls from its own child in turn, so the whole chain shifts down by one.
            if (child.isBitSet(0)) {
                setBit(63)
            }
            (delegate as WrappedDataSource).removeBit(0)
        }
        // Reports whether the removed bit was set.
        return before
    }

    fun setBit(index: Int) {
        // Setting a bit at 64 or above creates child nodes as needed.
        if (index >= 64) {
            ensureChild()
            return (delegate as WrappedDataSource).setBit(index - 64)
        } else {
            val bit = 1L shl index
            position = position or bit
        }
    }

    // Keeps the first failure and throws it, with later ones suppressed, once 100 ms have passed
    fun recordFailure(error: Exception) {
        // elapsedRealtime is monotonic, so the 100 ms window ignores wall-clock changes.
        val now = SystemClock.elapsedRealtime()
        // The first failure opens the window, and a call before the deadline returns without
        // keeping its own error. Example: the first failure at 1000 sets the deadline to 1100, a
        // call at 1050 returns, and a call at 1120 throws the first error with the 1120 error
        // suppressed.
        if ((delegate as Exception?) == null) {
            delegate = error
            position = now + 100
        }
        if (now >= position) {
            // The same instance is not attached to itself, which Throwable.addSuppressed would
            // reject.
            if ((delegate as Exception) !== error) {
                (delegate as Exception).addSuppressed(error)
            }
            val pending = delegate as Exception
            // It is cleared before throwing so the next failure opens a new window.
            delegate = null
            throw pending
        }
    }

    override fun supportsFormat(payload: Payload): Boolean {
        return StringDecoder.decode("", "").equals(payload.sampleMimeType)
    }

    override fun hasPendingData(): Boolean {
        return true
    }

    override fun setPlaybackParameters(settings: SampleMetadata) {}

    override fun getPlaybackParameters(): SampleMetadata {
        return SampleMetadata.DEFAULT
    }

    override fun handleDiscontinuity() {}

    override fun setPreferredDevice(device: AudioDeviceInfo?) {}

    override fun flush() {}

    override fun disableTunneling() {
        StringDecoder.decode("", "")
    }

    override fun getPosition(): Long {
        return (delegate as StreamReader).getPosition() - position
    }

    override fun peekFully(
        buffer: ByteArray,
        offset: Int,
        length: Int,
        allowEndOfInput: Boolean
    ): Boolean {
        return (delegate as StreamReader).peekFully(buffer, offset, length, allowEndOfInput)
    }

    override fun endTracks() {
        (delegate as TrackSink).endTracks()
    }

    override fun isEnded(): Boolean {
        return false
    }

    override fun setAudioSessionId(index: Int) {}

    override fun getLength(): Long {
        return (delegate as StreamReader).getLength() - position
    }

    override fun setClock(flags: BufferFlags) {}

    override fun configure(payload: Payload, bufferSize: Int, supported: IntArray?) {}

    override fun pause() {}

    override fun peekFully(
        data: ByteArray,
        offset: Int,
        length: Int
    ) {
        (delegate as StreamReader).peekFully(data, offset, length)
    }

    override fun read(
        buffer: ByteArray,
        offset: Int,
        length: Int
    ): Int  {
        return (delegate as StreamReader).read(buffer, offset, length)
    }

    override fun readFully(
        buffer: ByteArray,
        offset: Int,
        length: Int
    ) {
        (delegate as StreamReader).readFully(buffer, offset, length)
    }

    override fun release() {}

    override fun reset() {
        // Kind 2 keeps its stored presentation time; otherwise position is zeroed and each child
        // in a bit-set chain is reset in turn, so every bit reads as clear.
        when (kind) {
            2 -> {

            }
            else -> {
                position = 0
                val child = delegate as WrappedDataSource?
                if (child != null) {
                    child.reset()
                }
            }
        }
    }

    override fun playToEndOfStream() {}

    override fun setVolume(volume: Float) {}

    override fun setOffloadDelayPadding(first: Int, second: Int) {}

    override fun toString(): String {
        when (kind) {
            0 -> {
                return super.toString()
            }
            1 -> {
                return super.toString()
            }
            2 -> {
                return super.toString()
            }
            3, 4 -> {
                return super.toString()
            }
            5 -> {
                // The deepest node prints first, and each node's bits appear in binary without
                // leading zeros, joined by "xx", so the most significant word leads.
                val child = delegate as? WrappedDataSource
                if (child == null) {
                    return java.lang.Long.toBinaryString(position)
                } else {
                    return child.toString() + "xx" + java.lang.Long.toBinaryString(position)
                }
            }
            else -> {
                return super.toString()
            }
        }
    }

    override fun handleBuffer(
        buffer: ByteBuffer,
        presentationTimeUs: Long,
        length: Int
    ): Boolean {

        val cipherSession = delegate as CipherSession
        // Bytes are copied out only while the session is not stopped and has a callback, and the
        // copy drains the buffer to its limit; the presentation time is stored and true returned
        // either way.
        if (!cipherSession.stopped && cipherSession.callback != null) {
            val remaining = buffer.remaining()
            val data = ByteArray(remaining)
            buffer.get(data)
            cipherSession.callback?.onAudio(remaining, data)
        }
        position = presentationTimeUs
        return true
    }

    override fun setAudioAttributes(format: AudioConfig) {}

    override fun resetPeekPosition() {
        (delegate as StreamReader).resetPeekPosition()
    }

    override fun setPlayerId(info: PlayerInfo?) {}

    override fun advancePeekPosition(
        timeUs: Int
    ) {
        (delegate as StreamReader).advancePeekPosition(timeUs)
    }

    override fun setOffloadMode(length: Int) {}

    override fun skip(length: Int): Int {
        return (delegate as StreamReader).skip(length)
    }

    override fun skipFully(length: Int, allowEndOfInput: Boolean): Boolean {
        return (delegate as StreamReader).skipFully(length, allowEndOfInput)
    }

    override fun peek(buffer: ByteArray, offset: Int, length: Int): Int {
        return (delegate as StreamReader).peek(buffer, offset, length)
    }

    override fun advancePeekPosition(length: Int, allowEndOfInput: Boolean): Boolean {
        return (delegate as StreamReader).advancePeekPosition(length, allowEndOfInput)
    }

    /**
     * The offset is added back so the wrapped input gets an absolute position, the mirror of the
     * subtraction in getPosition.
     */
    override fun <E : Throwable> setRetryPosition(position: Long, e: E) {
        (delegate as StreamReader).setRetryPosition(position + this.position, e)
    }

    override fun getSkipSilenceEnabled(): Boolean {
        return false
    }

    override fun getAudioAttributes(): AudioConfig {
        return AudioConfig.DEFAULT
    }

}
