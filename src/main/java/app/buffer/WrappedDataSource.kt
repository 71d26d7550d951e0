package app.buffer

import extractor.OutputTrack
import extractor.SeekTarget
import extractor.StreamReader
import extractor.StreamSpec
import extractor.TrackSink
import session.CipherSession
import android.media.AudioDeviceInfo
import android.os.SystemClock
import app.speech.engine.StringDecoder
import java.util.Objects
import event.ErrorEvent
import http.HeaderBuilder
import http.HeaderSet
import okio.BufferedSource
import media.AudioConfig
import media.PlaybackEvent
import media.Payload
import media.SampleMetadata
import util.AssertUtils
import util.BufferFlags
import player.PlayerInfo
import sink.ExtractorSink
import sink.LoadResult
import java.nio.ByteBuffer

class WrappedDataSource : StreamReader, TrackSink, ExtractorSink {
    // Selects the role of this instance; 5 is a chained bit set whose overflow lives in the delegate
    @JvmField val kind: Int
    @JvmField var position: Long = 0
    @JvmField var delegate: Any? = null

    constructor(source: BufferedSource) {
        kind = 3
        delegate = source
        position = 262144
    }

    constructor(spec: StreamSpec, position: Long) {
        kind = 0
        delegate = spec
        AssertUtils.checkArgument(spec.length >= position)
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
            5 -> {
                position = 0
            }
            else -> {}
        }
    }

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

    override fun getCurrentPosition(finished: Boolean): Long {
        if (finished) {
            val latch = (delegate as CipherSession).latch
            latch?.countDown()
        }
        return position
    }

    override fun attachSeekListener(seekTarget: SeekTarget) {
        val listener = ListenerAdapter(this, seekTarget, seekTarget)
        (delegate as TrackSink).attachSeekListener(listener)
    }

    override fun start() {}
    override fun onMetadata(event: PlaybackEvent) {}


    override fun track(
        id: Int,
        type: Int
    ): OutputTrack {
        return (delegate as TrackSink).track(id, type)
    }


    override fun logError(error: ErrorEvent) {
        StringDecoder.decode("", "")
        Objects.toString(error)
    }

    override fun createSessionState(payload: Payload): LoadResult {
        return LoadResult.DEFAULT
    }

    override fun peekOrRead(
        buffer: ByteArray,
        offset: Int,
        length: Int,
        allowEndOfInput: Boolean
    ): Boolean {
        return (delegate as StreamReader).peekOrRead(buffer, offset, length, allowEndOfInput)
    }

    override fun getSupportedLevel(payload: Payload): Int {
        return 1
    }

    override fun setEnabled(enabled: Boolean) {}

    override fun getRelativePosition(): Long {
        return (delegate as StreamReader).getRelativePosition() - position
    }

    override fun prepare() {}

    override fun skipFully(length: Int) {
        (delegate as StreamReader).skipFully(length)
    }

    fun ensureChild() {
        if ((delegate as? WrappedDataSource) == null) {
            delegate = WrappedDataSource(5)
        }
    }

    fun isBitSet(index: Int): Boolean {
        if (index >= 64) {
            ensureChild()
            return (delegate as WrappedDataSource).isBitSet(index - 64)
        } else {
            val bit = 1L shl index
            return (position and bit) != 0L
        }
    }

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
            val topBit = position and Long.MIN_VALUE != 0L
            val keepBits = (1L shl index) - 1
            val selected = position and keepBits
            val shifted = (position and keepBits.inv()) shl 1
            position = shifted or selected

            if (value) {
                setBit(index)
            } else {
                clearBit(index)
            }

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
            val line = (delegate as BufferedSource).readUtf8LineStrict(this.position)
            this.position -= line.length
            if (line.length == 0) {
                return headers.build()
            }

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
        val highBits = java.lang.Long.rotateRight((position and lowBitsMask.inv()), 1)
        position = lowBits or highBits

        val child = delegate as? WrappedDataSource
        if (child != null) {
            if (child.isBitSet(0)) {
                setBit(63)
            }
            (delegate as WrappedDataSource).removeBit(0)
        }
        return before
    }

    fun setBit(index: Int) {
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
        val now = SystemClock.elapsedRealtime()
        if ((delegate as Exception?) == null) {
            delegate = error
            position = now + 100
        }
        if (now >= position) {
            if ((delegate as Exception) !== error) {
                (delegate as Exception).addSuppressed(error)
            }
            val pending = delegate as Exception
            delegate = null
            throw pending
        }
    }

    override fun matchesFormat(payload: Payload): Boolean {
        return StringDecoder.decode("", "").equals(payload.type)
    }

    override fun isReady(): Boolean {
        return true
    }

    override fun setSettings(settings: SampleMetadata) {}

    override fun createEmptyState(): SampleMetadata {
        return SampleMetadata()
    }

    override fun initialize() {}

    override fun onAudioDeviceChanged(device: AudioDeviceInfo) {}

    override fun flush() {}

    override fun logEvent() {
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

    override fun flushOutput() {
        (delegate as TrackSink).flushOutput()
    }

    override fun isEnded(): Boolean {
        return false
    }

    override fun setTrackIndex(index: Int) {}

    override fun getLength(): Long {
        return (delegate as StreamReader).getLength() - position
    }

    override fun setCodecPrivate(flags: BufferFlags) {}

    override fun setSupportedSizes(payload: Payload, supported: IntArray) {}

    override fun pause() {}

    override fun writeData(
        offset: Int,
        data: ByteArray,
        length: Int
    ) {
        (delegate as StreamReader).writeData(offset, data, length)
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

    override fun onBufferReady() {}

    override fun setVolume(volume: Float) {}

    override fun onSeekComplete(first: Int, second: Int) {}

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

    override fun writeBuffer(
        buffer: ByteBuffer,
        presentationTimeUs: Long,
        length: Int
    ): Boolean {

        val cipherSession = delegate as CipherSession
        if (!cipherSession.muted && cipherSession.dataListener != null) {
            val remaining = buffer.remaining()
            val data = ByteArray(remaining)
            buffer.get(data)
            cipherSession.dataListener?.onData(remaining, data)
        }
        position = presentationTimeUs
        return true
    }

    override fun setPendingFormat(format: AudioConfig) {}

    override fun drainSource() {
        (delegate as StreamReader).drainSource()
    }

    override fun setPlayerInfo(info: PlayerInfo) {}

    override fun seekTo(
        timeUs: Int
    ) {
        (delegate as StreamReader).seekTo(timeUs)
    }

    override fun setBufferSize(length: Int) {}

}
