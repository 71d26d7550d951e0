package tts2

import android.text.TextUtils
import app.emoji.TextSplitter
import app.emoji.TextUtil
import app.engine2.SpeechEngine2
import app.export.AppUtils
import app.export.ExecutorCache
import app.http.appendIntAndPath
import app.http.appendJoined
import app.http.appendPathSegments
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.WebSocket
import app.playback.MediaCodecDecoder
import app.settings.AppSettings
import app.callback.SpeechCallback
import app.speech.engine.StringDecoder
import app.speaker.util.SpeakerUtil
import org.json.JSONArray
import org.json.JSONException
import org.fenvobex.multitts.tts.speaker.Speaker
import org.fenvobex.multitts.ui.common.ExtendUI
import java.io.IOException
import java.io.PipedInputStream
import java.io.PipedOutputStream
import java.math.BigInteger
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ThreadLocalRandom
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Pattern

class EdgeSpeechSynthesizer : SpeechEngine2 {
    @JvmField
    val digest: MessageDigest
    @JvmField
    val voiceName: String?
    @JvmField
    val httpClient: OkHttpClient
    @JvmField
    var connectionId: String? = null
    @JvmField
    val streamHandler: MediaCodecDecoder?

    @JvmField
    @Volatile
    var cancelled = false
    @JvmField
    var webSocket: WebSocket? = null

    constructor(speaker: Speaker) {
        StringDecoder.decode("", "")
        val extends = ExtendUI.parseExtendParams(speaker.extendUI)
        voiceName = if (TextUtils.isEmpty(speaker.param)) {
            null
        } else {
            var voice = Pattern.compile(StringDecoder.decode("", "")).split(speaker.param)[0]
            voice = TextUtil.trimWhitespace(voice)
            if (TextUtils.isEmpty(voice)) {
                null
            } else if (voice[0] == '@') {
                extends[voice]
            } else {
                voice
            }
        }
        streamHandler = MediaCodecDecoder()
        if (TextUtils.isEmpty(speaker.locale)) {
            StringDecoder.decode("", "")
        }
        try {
            digest = MessageDigest.getInstance(StringDecoder.decode("", ""))
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        }

        val clientBuilder = OkHttpClient.Builder()
        clientBuilder.protocols(listOf(Protocol.HTTP_2, Protocol.HTTP_1_1))
        clientBuilder.connectTimeout(5, TimeUnit.SECONDS)
        val cp = ExecutorCache.getPool()
        clientBuilder.connectionPool(cp)
        httpClient = clientBuilder.build()
    }

    constructor() {
        StringDecoder.decode("", "")
        voiceName = null
        streamHandler = null
        try {
            digest = MessageDigest.getInstance(StringDecoder.decode("", ""))
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        }

        val clientBuilder = OkHttpClient.Builder()
        clientBuilder.protocols(listOf(Protocol.HTTP_2, Protocol.HTTP_1_1))
        clientBuilder.connectTimeout(5, TimeUnit.SECONDS)
        val cp = ExecutorCache.getPool()
        clientBuilder.connectionPool(cp)
        httpClient = clientBuilder.build()
    }

    fun generateConnectionId() {
        val rd = ThreadLocalRandom.current()
        val sb = StringBuilder()
        sb.append(rd.nextInt(128) + 8)
        sb.append(StringDecoder.decode("", ""))
        appendIntAndPath(sb, rd.nextInt(128) + 32, "", "")
        sb.append(rd.nextInt(256))
        sb.append(StringDecoder.decode("", ""))
        sb.append(rd.nextInt(256))
        connectionId = sb.toString()
    }

    override fun initialize() {
        generateConnectionId()
    }

    @Throws(IOException::class, InterruptedException::class)
    fun openWebSocket(
        requestId: String,
        latch: CountDownLatch,
        sink: PipedOutputStream
    ): WebSocket {
        val fmtTtl = StringDecoder.decode("", "")
        // Windows file time in 100 ns ticks, rounded down to a five-minute step
        var millis = System.currentTimeMillis()
        var timestamp: Long = 116444736000000000L + millis * 10000L
        timestamp -= timestamp % 3000000000L
        val bytes = appendJoined(
            "",
            "", StringBuilder().append(timestamp)
        ).toByteArray(
            StandardCharsets.US_ASCII
        )
        val bytes1 = digest.digest(bytes)
        val furl: String = PREFIX_URL + requestId + fmtTtl +
                String.format(
                    StringDecoder.decode("", ""), BigInteger(
                        1, bytes1
                    )
                ).uppercase(Locale.getDefault())
        val requestBuilder = Request.Builder()
        requestBuilder.url(furl)
        requestBuilder.addHeader(StringDecoder.decode("", ""), connectionId!!)
        requestBuilder.addHeader(
            StringDecoder.decode("", ""),
            StringDecoder.decode("", "")
        )
        requestBuilder.addHeader(
            StringDecoder.decode("", ""),
            StringDecoder.decode("", "")
        )
        requestBuilder.addHeader(StringDecoder.decode("", ""), HEADER_VALUE)
        val request = requestBuilder.build()
        val open = CountDownLatch(1)
        val opened = AtomicBoolean(false)
        val ws: WebSocket
        ws = httpClient.newWebSocket(
            request, TtsWebSocketListener(this, opened, open, sink, latch)
        )
        // Wait for 5 seconds max
        val connected = open.await(5, TimeUnit.SECONDS)
        if (!connected || !opened.get()) {
            throw IOException(StringDecoder.decode("", ""))
        }
        return ws
    }

    override fun cancel() {
        cancelled = true
        streamHandler!!.stopped = true
        webSocket?.close(1000, StringDecoder.decode("", ""))
    }

    override fun speak(speed: Float, pitch: Float, text: String, callback: SpeechCallback) {
        val speedInt = (speed * 0.8).toInt()
        val pitchInt = pitch.toInt()
        val timestamp = timestampFormat.format(System.currentTimeMillis())

        // Reset state for new synthesis jobs
        cancelled = false
        streamHandler!!.callback = callback
        StringDecoder.decode("", "")
        streamHandler.source = StringDecoder.decode("", "")
        SpeechCallback.onStart()

        val segments = TextSplitter.splitDefault(text)
        for (segment in segments) {
            if (cancelled) break
            try {
                PipedOutputStream().use { pipedOutputStream ->
                    val requestId = UUID.randomUUID().toString().replace(StringDecoder.decode("", ""), "")
                    val latch = CountDownLatch(1)
                    webSocket = openWebSocket(requestId, latch, pipedOutputStream)
                    val normalized = TextUtil.normalize(segment)
                    StringDecoder.decode("", "")
                    webSocket!!.send(
                        StringDecoder.decode("", "") +
                                timestamp +
                                StringDecoder.decode("", "")
                    )
                    webSocket!!.send(
                        StringDecoder.decode("", "") +
                                requestId +
                                StringDecoder.decode("", "") +
                                timestamp +
                                StringDecoder.decode("", "") +
                                String.format(
                                    Locale.US,
                                    StringDecoder.decode("", ""),
                                    voiceName, speedInt, pitchInt, normalized
                                )
                    )
                    PipedInputStream(pipedOutputStream).use { inputStream ->
                        streamHandler.decodeStream(inputStream)
                        latch.await()
                    }
                }
            } catch (e: Exception) {
                generateConnectionId()
                AppUtils.logException(TAG, StringDecoder.decode("", ""), e)
                callback.onError(StringDecoder.decode("", "") + e)
                return
            } finally {
                webSocket?.close(1000, StringDecoder.decode("", ""))
                webSocket = null
            }
        }
        callback.onDone(StringDecoder.decode("", ""))
    }

    override fun release() {
        streamHandler?.release()
        webSocket?.close(1000, StringDecoder.decode("", ""))
    }

    companion object {
        @JvmField
        val TAG: String = EdgeSpeechSynthesizer::class.java.simpleName
        @JvmField
        val HEADER_VALUE: String = StringDecoder.decode("", "")
        @JvmField
        val PREFIX_URL: String = StringDecoder.decode("", "")
        @JvmField
        val timestampFormat = SimpleDateFormat(
            StringDecoder.decode("", ""),
            Locale.US
        )

        @JvmStatic
        @Throws(JSONException::class)
        fun parseVoices(json: String): java.util.ArrayList<Speaker> {
            val speakers = java.util.ArrayList<Speaker>()
            val splitPattern = Pattern.compile(StringDecoder.decode("", ""))
            val voices = JSONArray(json)
            val OVERRIDE_DESCS: MutableMap<String, String> = HashMap()
            OVERRIDE_DESCS[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
            OVERRIDE_DESCS[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
            OVERRIDE_DESCS[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
            OVERRIDE_DESCS[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
            OVERRIDE_DESCS[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
            OVERRIDE_DESCS[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
            OVERRIDE_DESCS[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
            OVERRIDE_DESCS[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
            OVERRIDE_DESCS[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
            OVERRIDE_DESCS[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
            OVERRIDE_DESCS[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
            OVERRIDE_DESCS[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
            OVERRIDE_DESCS[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
            OVERRIDE_DESCS[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
            OVERRIDE_DESCS[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
            OVERRIDE_DESCS[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
            OVERRIDE_DESCS[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
            OVERRIDE_DESCS[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
            OVERRIDE_DESCS[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
            OVERRIDE_DESCS[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
            OVERRIDE_DESCS[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
            OVERRIDE_DESCS[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
            OVERRIDE_DESCS[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
            OVERRIDE_DESCS[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
            OVERRIDE_DESCS[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
            OVERRIDE_DESCS[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
            OVERRIDE_DESCS[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
            OVERRIDE_DESCS[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
            OVERRIDE_DESCS[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
            OVERRIDE_DESCS[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
            OVERRIDE_DESCS[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
            OVERRIDE_DESCS[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
            OVERRIDE_DESCS[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
            OVERRIDE_DESCS[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
            OVERRIDE_DESCS[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
            OVERRIDE_DESCS[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
            if (StringDecoder.decode("", "") != AppUtils.getPreferredLocale().language) {
                for (phrase in OVERRIDE_DESCS.keys) {
                    OVERRIDE_DESCS[phrase] = phrase
                }
            }
            val codeToNames =
                SpeakerUtil.loadSpeakersByGroup(StringDecoder.decode("", ""))
            val BUILT_IN_VOCAL_MAP: MutableMap<String, String> = HashMap(codeToNames.size)
            for (speaker in codeToNames) {
                BUILT_IN_VOCAL_MAP[speaker.code] = speaker.name
            }
            val currentLocale = Locale.getDefault()
            val langMatch = currentLocale.language + StringDecoder.decode("", "")
            val countryMatch: String =
                StringDecoder.decode("", "") + currentLocale.country
            val ignoreNumbers = AppSettings.INSTANCE.ignoreNumbers
            val localePattern =
                Pattern.compile(StringDecoder.decode("", ""))
            var i = 0
            while (i < voices.length()) {
                val voiceObj = voices.getJSONObject(i)
                val code = voiceObj.getString(StringDecoder.decode("", ""))
                val locale = localePattern.matcher(
                    voiceObj.getString(StringDecoder.decode("", ""))
                ).replaceAll("")
                val languages = voiceObj.getString(StringDecoder.decode("", ""))
                if (!ignoreNumbers || locale.contains(langMatch) || locale.contains(countryMatch) || locale.contains(
                        StringDecoder.decode("", "")
                    )
                ) {
                    val name: String? = BUILT_IN_VOCAL_MAP[code]
                    var voice = ""
                    if (TextUtils.isEmpty(name)) {
                        val localeMatcher = splitPattern.matcher(
                            voiceObj.getString(StringDecoder.decode("", ""))
                        )
                        while (localeMatcher.find()) voice =
                            localeMatcher.group()
                        voice = voice.replace(StringDecoder.decode("", ""), "")
                    } else {
                        voice = name!!
                    }
                    val gender = voiceObj.getString(StringDecoder.decode("", ""))
                    val gender1 =
                        if (StringDecoder.decode("", "") == gender) 0 else 1
                    val builder = StringBuilder()
                    if (StringDecoder.decode("", "") != locale) {
                        appendPathSegments(
                            locale,
                            "",
                            "",
                            builder
                        )
                    }
                    val doTranslate =
                        locale.contains(StringDecoder.decode("", ""))
                                || locale.contains(StringDecoder.decode("", ""))
                    val secondaryTags = voiceObj
                        .getJSONObject(StringDecoder.decode("", ""))
                    val contentCategories = secondaryTags
                        .getJSONArray(StringDecoder.decode("", ""))
                    val voicePersonalities = secondaryTags
                        .getJSONArray(StringDecoder.decode("", ""))
                    run {
                        var j = 0
                        while (j < contentCategories.length()) {
                            val tag = contentCategories[j].toString()
                            if (doTranslate && OVERRIDE_DESCS.containsKey(tag)) {
                                builder.append(OVERRIDE_DESCS[tag])
                            } else {
                                builder.append(tag)
                            }
                            builder.append(StringDecoder.decode("", ""))
                            j++
                        }
                    }
                    run {
                        var j = 0
                        while (j < voicePersonalities.length()) {
                            val tag = voicePersonalities[j].toString()
                            if (doTranslate && OVERRIDE_DESCS.containsKey(tag)) {
                                builder.append(OVERRIDE_DESCS[tag])
                            } else {
                                builder.append(tag)
                            }
                            builder.append(StringDecoder.decode("", ""))
                            j++
                        }
                    }
                    if (builder.length >= 2) builder.delete(
                        builder.length - 2,
                        builder.length
                    )
                    var desc: String = builder.toString()
                        .replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        .replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    val voice1 =
                        Speaker(StringDecoder.decode("", ""))
                    voice1.speed = 1f
                    voice1.volume = 1f
                    voice1.pitch = 1f
                    voice1.sampleRate = 24000
                    voice1.code = code
                    voice1.name = voice
                    voice1.param = languages
                    voice1.gender = gender1.toShort()
                    voice1.desc = desc
                    voice1.locale = locale
                    speakers.add(voice1)
                    StringDecoder.decode("", "")
                    voice1.toString()
                }
                i++
            }
            return speakers
        }
    }
}
