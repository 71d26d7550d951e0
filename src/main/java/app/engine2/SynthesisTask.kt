/*
 * Turns a list of text segments into audio for an Android SynthesisCallback through a
 * producer/consumer pair that shares one Channel of byte arrays. speakAll walks the segments,
 * applies replacements, picks a speaker and engine through selectVoice, then calls the engine with
 * a SpeechCallback bound to the channel, and closes the channel when it ends. streamAudio reads
 * that channel and pushes the bytes to the callback in frames no larger than maxBufferSize. The
 * stopped flag, healthy flag, timing state and error message are shared by both coroutines and the
 * engine callback.
 */
package app.engine2

import android.speech.tts.SynthesisCallback
import android.text.TextUtils
import app.callback.SpeechCallback
import app.emoji.TextSplitter
import app.emoji.TextUtil
import app.emoji.TtsSegment
import app.export.Logger2
import app.replace.ReplaceManager
import app.settings.AppSettings
import app.speaker.util.SpeakerCache
import app.speech.engine.StringDecoder
import app.timing.TimingState
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import org.fenvobex.multitts.R
import org.fenvobex.multitts.tts.speaker.Speaker
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * mode steers speaker selection: 2 skips it, and 1 leaves segments whose enabled flag is off with
 * no speaker name; speaker may be null until selectVoice sets it.
 */
internal class SynthesisTask(
    val items: List<TtsSegment>,
    @JvmField val callback: SynthesisCallback,
    private val mode: Int,
    private var speaker: Speaker?,
    private val settings: SpeechSynthesizer2
) {
    /**
     * Must be assigned before speakAll's first speak call, either from the initial speaker or by
     * selectVoice.
     */
    lateinit var engine: SpeechEngine2      // 当前使用的引擎
    @JvmField val timing = TimingState()              // 每段文本开始合成前清零
    @JvmField val healthy = AtomicBoolean(true)       // 引擎健康标志，false 触发重试
    val currentText = AtomicReference<String?>(null)
    @JvmField val errorMessage = AtomicReference<String?>(null)
    /**
     * Volatile so that a write from another thread is seen by both loops without locking.
     */
    @Volatile @JvmField
    var stopped: Boolean = false            // 停止标志，置 true 后各循环退出

    internal companion object {
        private val TAG: String = SynthesisTask::class.java.simpleName

        /**
         * Consumer 协程，把音频从通道分块推给 SynthesisCallback
         *
         * - audioAvailable 单次最大 maxBufferSize，超出部分循环分次调用
         */
        @JvmStatic
        suspend fun streamAudio(task: SynthesisTask, audio: Channel<ByteArray>) {
            val maxFrame = task.callback.maxBufferSize
            for (bytes in audio) {
                // Breaking here still leads to the drain loop below, which reads until the
                // producer closes the channel.
                if (task.stopped) break
                // 总量未必能被 maxBufferSize 整除，末尾剩余部分必须一并推出
                val n = bytes.size
                // Example: with maxFrame 4096 and a 10000-byte chunk, audioAvailable gets lengths
                // 4096, 4096 and 1808.
                var off = 0
                while (off < n) {
                    val len = minOf(maxFrame, n - off)
                    task.callback.audioAvailable(bytes, off, len)
                    off += len
                }
            }
            // 丢弃通道中剩余的数据
            for (unused in audio) {
            }
        }

        /**
         * Producer 协程，文本分发给引擎合成 + 健康重试 + 轮转逻辑，结束时关闭通道
         */
        @JvmStatic
        suspend fun speakAll(task: SynthesisTask, audio: Channel<ByteArray>) {
            // The finally block closes the channel on every exit, including the early returns and
            // exceptions, and that close ends streamAudio's for loop.
            try {
                // 打印出过滤好的文本
                if (task.mode == 0 && AppSettings.INSTANCE.printFilteredText) {
                    task.settings.listener.showMessage(
                        task.settings.context.getString(R.string.hint_filtered_text),
                        TextSplitter.join(task.items)
                    )
                }
                // 已有说话人时先取得其引擎
                val initialSpeaker = task.speaker
                // When this is null, engine stays unset until selectVoice assigns it; in mode 2
                // selectVoice does not assign it, so this step is then the only source.
                if (initialSpeaker != null) {
                    task.engine = EngineCache.obtain(task.settings.context, initialSpeaker)
                }
                // One callback instance serves every segment and every retry.
                val callback = SpeechCallback(task, audio)
                for (item in task.items) {
                    if (task.stopped) break
                    Logger2.logObject(TAG, item)
                    // Replacements run first, so a segment that becomes ignorable after
                    // replacement is skipped before any speaker is chosen.
                    val inputString = ReplaceManager.applyReplacements(task.settings.context, item.text)
                    if (TextUtil.isIgnorable(inputString)) {
                        continue
                    }
                    // 选人
                    if (!task.selectVoice(item)) break
                    // The current text and timing are reset before each segment so that nothing
                    // carries over from the previous one.
                    task.currentText.set(inputString)
                    task.timing.position = 0L
                    task.timing.start = 0L
                    // 引擎不健康时最多重试 3 次，间隔递增
                    var attempt = 0
                    while (true) {
                        if (!task.stopped && attempt < 3) {
                            attempt++
                            task.healthy.set(false)
                            task.engine.speak(
                                task.settings.rate,
                                task.settings.speed,
                                inputString,
                                callback
                            )
                            // A stop during speak returns at once, and the finally block still
                            // closes the channel.
                            if (task.stopped) return
                            if (!task.healthy.get()) {
                                task.settings.listener.showMessage(
                                    task.settings.context.getString(R.string.hint_server_error),
                                    task.settings.context.getString(
                                        R.string.hint_retry_latency,
                                        task.errorMessage.get(), attempt
                                    )
                                )
                                // The waits grow with each failure: 1 s after attempt 1, 2 s after
                                // attempt 2 and 3 s after attempt 3.
                                delay(attempt * 1000L)
                                continue
                            }
                        }
                        // Reached after a healthy attempt, or once three attempts have failed or
                        // the task has stopped. A third failure returns here and ends the whole
                        // task, which skips the remaining segments.
                        if (task.healthy.get()) break
                        return
                    }
                }
            } finally {
                audio.close()
            }
        }
    }

    /**
     * 选人：按模式 / 标记 / 轮转取 Speaker 并切换引擎
     *
     * - mode == 2：跳过选人
     * - 文本已指定说话人时直接用之
     * - mode == 1 且未启用：不指定说话人
     * - 已标记：按 fallbackNames 轮转或沿用当前 nameIndex
     * - 未标记：按 names 轮转
     * - 选人失败 → 设置 healthy=false 并记录错误，返回 false
     */
    fun selectVoice(item: TtsSegment): Boolean {
        if (mode == 2) return true  // 该模式跳过选人
        var name: String? = item.speakerId
        // Selection runs only when the segment gives no speaker id or its id equals the decoded
        // marker.
        if (TextUtils.isEmpty(name) || StringDecoder.decode("", "") == name) {
            val enabled = item.enabled
            if (mode == 1 && !enabled) {
                name = null
            } else {
                if (item.tagged) {
                    name = item.speakerId
                    if (StringDecoder.decode("", "") == name) {
                        // Example: with 3 fallback names and nameIndex 2, the index wraps to 0; a
                        // starting value of -1 makes the first pick index 0.
                        settings.nameIndex = (settings.nameIndex + 1) % settings.fallbackNames.size
                        name = settings.fallbackNames[settings.nameIndex]
                    } else if (TextUtils.isEmpty(name)) {
                        // A tagged segment with an empty id advances the rotation when it is
                        // enabled or when nothing has been picked yet; otherwise it reuses the
                        // current fallback name.
                        if (enabled || settings.nameIndex == -1) {
                            settings.nameIndex = (settings.nameIndex + 1) % settings.fallbackNames.size
                            name = settings.fallbackNames[settings.nameIndex]
                        } else {
                            name = settings.fallbackNames[settings.nameIndex]
                        }
                    }
                } else {
                    // Untagged segments advance through names on every call, one name per segment.
                    settings.rotationIndex = (settings.rotationIndex + 1) % settings.names.size
                    name = settings.names[settings.rotationIndex]
                }
            }
        }
        val localSpeaker = SpeakerCache.getSpeaker(name)
        speaker = localSpeaker
        // A null name or an unknown speaker marks the task unhealthy and stores the message, and
        // speakAll then stops processing segments.
        if (localSpeaker == null) {
            val n = settings.context.getString(R.string.hint_engine_miss) + name
            healthy.set(false)
            errorMessage.set(n)
            return false
        }
        engine = EngineCache.obtain(settings.context, localSpeaker)
        return true
    }
}
