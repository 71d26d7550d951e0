/*
 * Translates between small integer codes and names, and adds helpers that build strings, show
 * toasts and start or stop services. Code-to-name lookups cover parameter, process, value, token
 * and mode codes, and parsers turn method, mix-mode and parameter names back into codes.
 * parseTtsParam and ttsParamName use the same numbering, so each undoes the other for codes 1
 * through 59. The functions keep no state of their own, but the builder helpers change the
 * StringBuilder the caller passes in.
 */
@file:JvmName("TtsUtils")

package app.http

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import app.util.AssertUtils
import app.util.StringHelper
import kotlin.reflect.KClass
import org.fenvobex.multitts.service.QuickHttpTileService

/**
 * Maps codes 1 through 59 to parameter names, for example 10 gives "SPEED". Any other code,
 * including 0, throws NullPointerException rather than returning a value.
 */
fun ttsParamName(code: Int): String = when (code) {
    1 -> "URL"
    2 -> "CONFIG_URL"
    3 -> "LOG_COLLECTION_URL"
    4 -> "MIX_MODE"
    5 -> "VERIFY_NETWORK_VALID"
    6 -> "PLAYER_POLICY"
    7 -> "PERCENT"
    8 -> "APP_CODE"
    9 -> "AUTH_SERIAL_NUMBER"
    10 -> "SPEED"
    11 -> "ONLINE_SPEED"
    12 -> "OFFLINE_SPEED"
    13 -> "INTERCEPT_SSML"
    14 -> "VOLUME"
    15 -> "PITCH"
    16 -> "LANGUAGE"
    17 -> "AUDIO_ENCODE"
    18 -> "BITRATE"
    19 -> "PLAYER_VOLUME"
    20 -> "PLAYER_STREAM_TYPE"
    21 -> "OPEN_XML"
    22 -> "PLAYER_USAGE"
    23 -> "PLAYER_CONTENT_TYPE"
    24 -> "PRODUCT_ID"
    25 -> "ONLINE_SPEAKER"
    26 -> "OFFLINE_RESOURCE_PATH"
    27 -> "PCM_RESOURCE_PATH"
    28 -> "OFFLINE_SPEAKER"
    29 -> "OFFLINE_MODEL"
    30 -> "LIP_DAT_PATH"
    31 -> "CONVERT_DAT_PATH"
    32 -> "TTS_LICENSE_FILE_PATH"
    33 -> "API_KEY"
    34 -> "SECRET_KEY"
    35 -> "SPEC"
    36 -> "KEY"
    37 -> "PROXY_HOST"
    38 -> "ENABLE_AEC"
    39 -> "PROXY_PORT"
    40 -> "REQUEST_ENABLE_DNS"
    41 -> "BILINGUAL_MODE"
    42 -> "ONLINE_REQUEST_TIMEOUT"
    43 -> "AUDIO_CTRL"
    44 -> "TEXT_CTRL"
    45 -> "LIP_CTRL"
    46 -> "LIP_ENABLE"
    47 -> "STAT_PAM"
    48 -> "TEXT_POS"
    49 -> "CITYID"
    50 -> "USERID"
    51 -> "ENABLE_UPLOAD_LOG"
    52 -> "UPLOAD_LOG_URL"
    53 -> "ENABLE_WM"
    54 -> "THREAD_PRIORITY"
    55 -> "BIND_CORE"
    56 -> "OFFLINE_SYNTHESIZE_SLEEP_DIVISOR"
    57 -> "PRE_CREATE_CONNECTIONS"
    58 -> "CUSTOM_CUID"
    59 -> "MAX_QUEUE_SIZE"
    else -> throw NullPointerException()
}

/**
 * Only codes 1 and 2 have names here, and any other code throws NullPointerException.
 */
fun processTypeName(code: Int): String = when (code) {
    1 -> "EFFECT"
    2 -> "ALGORITHM"
    else -> throw NullPointerException()
}

/**
 * Unlike ttsParamName, an unknown code gives back the four-letter string "null" rather than
 * throwing, so callers cannot tell it apart by a null check.
 */
fun valueTypeName(code: Int): String = when (code) {
    1 -> "BOOL"
    2 -> "INT"
    3 -> "FLOAT"
    4 -> "STRING"
    5 -> "BYTES"
    else -> "null"
}

/**
 * Codes 1 through 23 name tokens, and any other code returns the literal string "null", as
 * valueTypeName does.
 */
fun yamlTokenName(code: Int): String = when (code) {
    1 -> "Alias"
    2 -> "Anchor"
    3 -> "BlockEnd"
    4 -> "BlockEntry"
    5 -> "BlockMappingStart"
    6 -> "BlockSequenceStart"
    7 -> "Directive"
    8 -> "DocumentEnd"
    9 -> "DocumentStart"
    10 -> "FlowEntry"
    11 -> "FlowMappingEnd"
    12 -> "FlowMappingStart"
    13 -> "FlowSequenceEnd"
    14 -> "FlowSequenceStart"
    15 -> "Key"
    16 -> "Scalar"
    17 -> "StreamEnd"
    18 -> "StreamStart"
    19 -> "Tag"
    20 -> "Value"
    21 -> "Whitespace"
    22 -> "Comment"
    23 -> "Error"
    else -> "null"
}

/**
 * Codes 1 to 3 name the modes, and any other code gives the text "null".
 */
fun synthModeName(code: Int): String = when (code) {
    1 -> "ONLINE"
    2 -> "OFFLINE"
    3 -> "MIX"
    else -> "null"
}

/**
 * Matching is exact and case-sensitive, so "get" is rejected while "GET" gives 1. A null name
 * throws NullPointerException, and an unknown name throws IllegalArgumentException, which
 * parseHttpMethodOrZero catches.
 */
fun parseHttpMethod(name: String?): Int {
    if (name == null) throw NullPointerException("Name is null")
    return when (name) {
        "GET" -> 1
        "PUT" -> 2
        "POST" -> 3
        "DELETE" -> 4
        "HEAD" -> 5
        "OPTIONS" -> 6
        "TRACE" -> 7
        "CONNECT" -> 8
        "PATCH" -> 9
        "PROPFIND" -> 10
        "PROPPATCH" -> 11
        "MKCOL" -> 12
        "MOVE" -> 13
        "COPY" -> 14
        "LOCK" -> 15
        "UNLOCK" -> 16
        else -> throw IllegalArgumentException("No enum constant fi.iki.elonen.NanoHTTPD.Method.$name")
    }
}

/**
 * Accepts only the three exact names, mapping them to 1, 2 and 3. Null throws NullPointerException
 * and anything else throws IllegalArgumentException.
 */
fun parseMixMode(name: String?): Int {
    if (name == null) throw NullPointerException("Name is null")
    return when (name) {
        "DEFAULT" -> 1
        "HIGH_SPEED_NETWORK" -> 2
        "HIGH_SPEED_NETWORK_WITHOUT_ETHER" -> 3
        else -> throw IllegalArgumentException("No enum constant com.baidu.tts.MixMode.$name")
    }
}

/**
 * This is the inverse of ttsParamName: for example "SPEED" gives 10 and ttsParamName(10) gives
 * "SPEED" back. Null and unknown names throw, as in the other parsers.
 */
fun parseTtsParam(name: String?): Int {
    if (name == null) throw NullPointerException("Name is null")
    return when (name) {
        "URL" -> 1
        "CONFIG_URL" -> 2
        "LOG_COLLECTION_URL" -> 3
        "MIX_MODE" -> 4
        "VERIFY_NETWORK_VALID" -> 5
        "PLAYER_POLICY" -> 6
        "PERCENT" -> 7
        "APP_CODE" -> 8
        "AUTH_SERIAL_NUMBER" -> 9
        "SPEED" -> 10
        "ONLINE_SPEED" -> 11
        "OFFLINE_SPEED" -> 12
        "INTERCEPT_SSML" -> 13
        "VOLUME" -> 14
        "PITCH" -> 15
        "LANGUAGE" -> 16
        "AUDIO_ENCODE" -> 17
        "BITRATE" -> 18
        "PLAYER_VOLUME" -> 19
        "PLAYER_STREAM_TYPE" -> 20
        "OPEN_XML" -> 21
        "PLAYER_USAGE" -> 22
        "PLAYER_CONTENT_TYPE" -> 23
        "PRODUCT_ID" -> 24
        "ONLINE_SPEAKER" -> 25
        "OFFLINE_RESOURCE_PATH" -> 26
        "PCM_RESOURCE_PATH" -> 27
        "OFFLINE_SPEAKER" -> 28
        "OFFLINE_MODEL" -> 29
        "LIP_DAT_PATH" -> 30
        "CONVERT_DAT_PATH" -> 31
        "TTS_LICENSE_FILE_PATH" -> 32
        "API_KEY" -> 33
        "SECRET_KEY" -> 34
        "SPEC" -> 35
        "KEY" -> 36
        "PROXY_HOST" -> 37
        "ENABLE_AEC" -> 38
        "PROXY_PORT" -> 39
        "REQUEST_ENABLE_DNS" -> 40
        "BILINGUAL_MODE" -> 41
        "ONLINE_REQUEST_TIMEOUT" -> 42
        "AUDIO_CTRL" -> 43
        "TEXT_CTRL" -> 44
        "LIP_CTRL" -> 45
        "LIP_ENABLE" -> 46
        "STAT_PAM" -> 47
        "TEXT_POS" -> 48
        "CITYID" -> 49
        "USERID" -> 50
        "ENABLE_UPLOAD_LOG" -> 51
        "UPLOAD_LOG_URL" -> 52
        "ENABLE_WM" -> 53
        "THREAD_PRIORITY" -> 54
        "BIND_CORE" -> 55
        "OFFLINE_SYNTHESIZE_SLEEP_DIVISOR" -> 56
        "PRE_CREATE_CONNECTIONS" -> 57
        "CUSTOM_CUID" -> 58
        "MAX_QUEUE_SIZE" -> 59
        else -> throw IllegalArgumentException("No enum constant com.baidu.tts.TtsParam.$name")
    }
}

/**
 * Unwraps the Kotlin class to its Java class so the factory's create(Class, CreationExtras)
 * overload can be called.
 */
fun ViewModelProvider.Factory.createLifecycleFlow(source: KClass<out ViewModel>, extras: CreationExtras): ViewModel {
    return create(source.java, extras)
}

/**
 * Both failure paths yield 0. The elvis return handles null before parseHttpMethod is reached, and
 * the catch handles unknown names, so "GET" gives 1 and "FOO" gives 0.
 */
fun parseHttpMethodOrZero(name: String?): Int {
    return try {
        parseHttpMethod(name ?: return 0)
    } catch (_: IllegalArgumentException) {
        0
    }
}

/**
 * Only 0 is turned into null. Any other code outside 1 through 59 still reaches ttsParamName and
 * throws.
 */
fun ttsParamNameOrNull(code: Int): String? {
    return if (code == 0) null else ttsParamName(code)
}

/**
 * Code 2 gives 16000, for example. An unknown code throws NullPointerException.
 */
fun sampleRateOf(code: Int): Int = when (code) {
    1 -> 8000
    2 -> 16000
    3 -> 24000
    else -> throw NullPointerException()
}

/**
 * Returns the value as text, so code 4 gives "128" and code 5 gives "0".
 */
fun bitrateName(code: Int): String = when (code) {
    1 -> "16"
    2 -> "32"
    3 -> "64"
    4 -> "128"
    5 -> "0"
    else -> throw NullPointerException()
}

/**
 * Codes 1 to 6 shift down by one to 0 to 5, while code 7 jumps to 10 rather than 6.
 */
fun mapStreamTypeCode(code: Int): Int = when (code) {
    1 -> 0
    2 -> 1
    3 -> 2
    4 -> 3
    5 -> 4
    6 -> 5
    7 -> 10
    else -> throw NullPointerException()
}

/**
 * Odd codes 1 and 3 give false and even codes 2 and 4 give true. Anything else throws.
 */
fun isEnabledFlag(code: Int): Boolean = when (code) {
    1, 3 -> false
    2, 4 -> true
    else -> throw NullPointerException()
}

/**
 * Two inputs collapse onto one output here: codes 2 and 3 both give 1.
 */
fun mapPlayerUsageCode(code: Int): Int = when (code) {
    1 -> 0
    2, 3 -> 1
    4 -> 2
    else -> throw NullPointerException()
}

/**
 * Offset counts back from the end, so 1 returns the last element and list.size returns the first.
 * An offset of 0 or above the size throws IndexOutOfBoundsException.
 */
fun getFromEnd(offset: Int, list: List<*>): Any? {
    return list.get(list.size - offset)
}

/**
 * The number sits between prefix and suffix, so (5, "a", "b") gives "a5b".
 */
fun concatWithInt(number: Int, prefix: String, suffix: String): String {
    return StringBuilder(prefix).append(number).append(suffix).toString()
}

fun concatStrings(first: String, second: String): String {
    return StringBuilder(first).append(second).toString()
}

fun concatThreeStrings(first: String, second: String, third: String): String {
    return StringBuilder(first).append(second).append(third).toString()
}

/**
 * The caller's builder is changed in place. The returned string is the builder's whole content,
 * including anything it held before.
 */
fun appendPathPair(head: String, left: String, right: String, builder: StringBuilder): String {
    builder.append(head).append(StringHelper.combine(left, right))
    return builder.toString()
}

/**
 * As with appendPathPair, the result includes everything already in the builder, not just the
 * joined part.
 */
fun appendJoined(left: String, right: String, builder: StringBuilder): String {
    builder.append(StringHelper.combine(left, right))
    return builder.toString()
}

/**
 * Appends the number and then the character to the caller's builder and returns its full text.
 */
fun appendIntAndChar(builder: StringBuilder, number: Int, ch: Char): String {
    builder.append(number).append(ch)
    return builder.toString()
}

/**
 * Null passes through silently, and any non-null value throws ClassCastException.
 */
fun nullableThrowIfNotNull(value: Any?) {
    if (value != null) throw ClassCastException()
}

/**
 * The text is looked up through resContext, but the toast is built and shown with toastContext.
 */
fun showToast(resContext: Context, resId: Int, toastContext: Context, duration: Int) {
    Toast.makeText(toastContext, resContext.getString(resId), duration).show()
}

/**
 * Throws ClassCastException whatever the argument, including null.
 */
fun failCast(value: Any?) {
    throw ClassCastException()
}

/**
 * The Runnable is never run. The call always ends in ClassCastException.
 */
fun triggerSuspendCast(value: Runnable) {
    throw ClassCastException()
}

/**
 * Tag and message are joined with no separator before being passed to AssertUtils.report.
 */
fun logMessage(tag: String, message: String) {
    AssertUtils.report(StringBuilder(tag).append(message).toString())
}

/**
 * getExternalFilesDir returns null when external storage is unavailable, and the !! then throws
 * NullPointerException before anything is appended.
 */
fun appendExternalFilesPath(dir: String, name: String, context: Context, builder: StringBuilder) {
    builder.append(context.getExternalFilesDir(StringHelper.combine(dir, name))!!.absolutePath)
}

/**
 * Same appending as appendPathPair, but it returns nothing, so the caller reads the builder
 * afterward.
 */
fun appendPathSegments(head: String, left: String, right: String, builder: StringBuilder) {
    builder.append(head).append(StringHelper.combine(left, right))
}

/**
 * The number goes first and the combined pair follows straight after it, with no separator.
 */
fun appendIntAndPath(builder: StringBuilder, number: Int, left: String, right: String) {
    builder.append(number).append(StringHelper.combine(left, right))
}

/**
 * The separator goes only between first and the combined result of second and third.
 */
fun appendSegmentsWithChar(builder: StringBuilder, first: String, separator: Char, second: String, third: String) {
    builder.append(first).append(separator).append(StringHelper.combine(second, third))
}

/**
 * Delegates to the service's own Context startService, so the intent is started from the tile
 * service's context.
 */
fun startTileService(service: QuickHttpTileService, intent: Intent) {
    service.startService(intent)
}

/**
 * Delegates to the service's own Context stopService.
 */
fun stopTileService(service: QuickHttpTileService, intent: Intent) {
    service.stopService(intent)
}

/**
 * The label is appended after the combined pair, not before it.
 */
fun formatLabel(left: String, right: String, label: String): String {
    return StringHelper.combine(left, right) + label
}
