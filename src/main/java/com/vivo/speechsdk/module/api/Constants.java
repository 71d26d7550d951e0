/*
 * Holds the SDK-wide constant table: int codes for sample rates, init modes, request, interface,
 * engine, encoding, audio-source, file and opus types, plus String values for configuration keys,
 * languages, resource types, engine names and test hooks. The class has no methods and no mutable
 * state, and other code reads its fields directly. Each int field is a compile-time constant that
 * javac copies into the classes that use it. Each String field is the return value of
 * StringDecoder.decode, computed once when Constants is first initialized. Int codes repeat across
 * groups, so a number only has meaning together with the group it came from.
 */
package com.vivo.speechsdk.module.api;

import app.speech.engine.StringDecoder;

/**
 * SDK的全局常量
 */
public final class Constants {

    /**
     * Rates are in Hz, and each is a multiple of 8000, so a 10 ms slice always holds a whole
     * number of samples: 480, 240, 160 and 80 for the four rates in order. A change to any int
     * here only reaches other classes after they are recompiled, because their bytecode holds the
     * copied value rather than a reference to this field.
     */
    public static final int SAMPLE_RATE_48000 = 48000;
    public static final int SAMPLE_RATE_24000 = 24000;
    public static final int SAMPLE_RATE_16000 = 16000;
    public static final int SAMPLE_RATE_8000 = 8000;
    /**
     * The two init modes are 0 and 1, the same numbers used by TRACK_CHANNEL_PRIORITY,
     * TYPE_ASR_MODE and TYPE_AUDIO_SOURCE below. A stored 1 therefore cannot be told apart without
     * knowing which field it was meant for.
     */
    public static final int INIT_MODE_NORMAL = 0;
    public static final int INIT_MODE_LITE = 1;
    /**
     * 分割通道默认优先级，0为联网优先，1为本地优先
     */
    public static final int TRACK_CHANNEL_PRIORITY_NET = 0;
    public static final int TRACK_CHANNEL_PRIORITY_NONET = 1;
    /**
     * Request modes run from 0 to 3, and NULL is -1, just below that range. As a result, -1
     * compares unequal to every real mode, and a range check of 0 to 3 rejects it.
     */
    public static final int TYPE_REQUEST_MODE_LASR = 0;
    public static final int TYPE_REQUEST_MODE_ASR = 1;
    public static final int TYPE_REQUEST_MODE_NLU = 2;
    public static final int TYPE_REQUEST_MODE_TTS = 3;
    public static final int TYPE_REQUEST_MODE_NULL = -1;
    /**
     * 接口模式定义
     */
    public static final int TYPE_ASR_MODE_DUPLEX = 0;
    /**
     * DUPLEX is 0 and NORMAL is 1. ASR_CLOUD_NORMAL and ASR_CLOUD_FULL_DUPLEX further down are
     * separate String values, and nothing in this class maps the int form to the String form.
     */
    public static final int TYPE_ASR_MODE_NORMAL = 1;
    /**
     * 引擎级别
     */
    public static final int TYPE_ENGINE_MODE_ONLINE = 1; //联网引擎
    /**
     * Together with ONLINE above, the levels from ONLINE through IPC run 1 to 6 without gaps, so 0
     * matches none of them.
     */
    public static final int TYPE_ENGINE_MODE_OFFLINE = 2; //离线引擎
    public static final int TYPE_ENGINE_MODE_MIXER = 3; //混合引擎
    public static final int TYPE_ENGINE_MODE_YM = 4; //悦盟等第三方引擎
    public static final int TYPE_ENGINE_MODE_IPC_MIXER = 5; //跨进程混合模式
    public static final int TYPE_ENGINE_MODE_IPC = 6; //跨进程模式
    /**
     * REMOTE is 4096, which is 2 to the 12th. It shares no set bit with 1 to 6, which all fit in
     * the low three bits. This class only defines the numbers and combines none of them, so
     * equality is the only relation it sets between them.
     */
    public static final int TYPE_ENGINE_MODE_REMOTE = 4096; //远程模式
    /**
     * 编码类型
     */
    public static final int VALUE_ENCODE_PCM = 0;
    /**
     * Encoding codes run PCM 0, OPUS 1, WAV 2, MP3 3, one per format and without gaps.
     */
    public static final int VALUE_ENCODE_OPUS = 1;
    public static final int VALUE_ENCODE_WAV = 2;
    public static final int VALUE_ENCODE_MP3 = 3;
    /**
     * Audio source is 0 for recording and 1 for a file. These share their values with
     * TYPE_FILE_PCM and TYPE_FILE_WAV but stand for a different choice.
     */
    public static final int TYPE_AUDIO_SOURCE_RECORD = 0;
    public static final int TYPE_AUDIO_SOURCE_FILE = 1;

    /**
     * Each String field is produced by a StringDecoder.decode call, so it is not a compile-time
     * constant. It cannot appear as a switch case label, it is not inlined into callers, and
     * reading it forces Constants to initialize. Fields are filled in textual order during that
     * one initialization. If decode throws, the first access fails with
     * ExceptionInInitializerError, and later accesses fail with NoClassDefFoundError.
     */
    public static final String AUDIO_STREAM_PCM = StringDecoder.decode("", "");
    public static final String AUDIO_STREAM_OPUS = StringDecoder.decode("", "");
    public static final String AUDIO_STREAM_WAV = StringDecoder.decode("", "");
    public static final String AUDIO_STREAM_M4A = StringDecoder.decode("", "");
    public static final String AUDIO_STREAM_AUTO = StringDecoder.decode("", "");
    /**
     * 语种定义
     */
    public static final String LANG_AUTO = StringDecoder.decode("", "");
    public static final String LANG_CN = StringDecoder.decode("", "");
    public static final String LANG_EN_CN = StringDecoder.decode("", "");
    public static final String LANG_EN = StringDecoder.decode("", "");
    public static final String LANG_JA = StringDecoder.decode("", "");
    public static final String LANG_JA_CN = StringDecoder.decode("", "");
    public static final String LANG_KO = StringDecoder.decode("", "");
    public static final String LANG_KO_CN = StringDecoder.decode("", "");
    /**
     * From here on, the KEY_ fields are String names. The class pairs none of them with a type,
     * default value or range, so nothing here checks what value goes with a key.
     */
    public static final String KEY_LANGUAGE = StringDecoder.decode("", "");
    public static final String KEY_DID = StringDecoder.decode("", "");
    public static final String KEY_SYS_VERSION = StringDecoder.decode("", "");
    public static final String KEY_SDK_VERSION = StringDecoder.decode("", "");
    public static final String KEY_MODEL = StringDecoder.decode("", "");
    public static final String KEY_CLIENT_VERSION = StringDecoder.decode("", "");
    public static final String KEY_APPID = StringDecoder.decode("", "");
    public static final String KEY_APPKEY = StringDecoder.decode("", "");
    public static final String KEY_PKG = StringDecoder.decode("", "");
    public static final String KEY_CHINESE_TO_DIGITAL = StringDecoder.decode("", "");
    public static final String KEY_ENG_PGSNUM = StringDecoder.decode("", "");
    public static final String KEY_DENOISE = StringDecoder.decode("", "");
    public static final String KEY_PUNCTUATION = StringDecoder.decode("", "");
    public static final String KEY_TRADITIONAL_CN = StringDecoder.decode("", "");
    public static final String KEY_CANDIDATE = StringDecoder.decode("", "");
    public static final String KEY_NET_ENABLE = StringDecoder.decode("", "");
    public static final String KEY_ROM = StringDecoder.decode("", "");
    public static final String KEY_REG = StringDecoder.decode("", "");
    public static final String KEY_SFL = StringDecoder.decode("", "");
    public static final String KEY_PACKAGE = StringDecoder.decode("", "");
    public static final String KEY_AUE = StringDecoder.decode("", "");
    public static final String KEY_VOLUME = StringDecoder.decode("", "");
    public static final String KEY_PLAY_SPEED = StringDecoder.decode("", "");
    public static final String KEY_SPEED = StringDecoder.decode("", "");
    public static final String KEY_PITCH = StringDecoder.decode("", "");
    public static final String KEY_TEXT = StringDecoder.decode("", "");
    public static final String KEY_TEXT_ENCODE = StringDecoder.decode("", "");
    public static final String KEY_DEBUG_ENABLE = StringDecoder.decode("", "");
    public static final String KEY_AUDIO_ENCODE = StringDecoder.decode("", "");
    public static final String KEY_AUDIO_STREAM_TYPE = StringDecoder.decode("", "");
    public static final String KEY_AUDIO_SOURCE = StringDecoder.decode("", "");
    public static final String KEY_AUDIO_SOURCE_TYPE = StringDecoder.decode("", "");
    public static final String KEY_AUDIO_SOURCE_FILE_TYPE = StringDecoder.decode("", "");
    /**
     * The four timeout keys are separate fields with no shared value or unit given here, so
     * setting one has no effect on the others through this class.
     */
    public static final String KEY_SESSION_TIME_OUT = StringDecoder.decode("", "");
    public static final String KEY_ASR_TIME_OUT = StringDecoder.decode("", "");
    public static final String KEY_NLU_TIME_OUT = StringDecoder.decode("", "");
    public static final String KEY_TTS_TIME_OUT = StringDecoder.decode("", "");
    public static final String KEY_TTS_COMPLETED = StringDecoder.decode("", "");
    public static final String KEY_CHANNEL_CONFIG = StringDecoder.decode("", "");
    public static final String KEY_TTS_RES_PATH = StringDecoder.decode("", "");
    public static final String KEY_ASR_RES_PATH = StringDecoder.decode("", "");
    public static final String KEY_LEXICON_NAME = StringDecoder.decode("", "");
    public static final String KEY_ASR_RES_CONFIG = StringDecoder.decode("", "");
    public static final String KEY_SAMPLE_RATE = StringDecoder.decode("", "");
    public static final String KEY_CONNECT_TIME_OUT = StringDecoder.decode("", "");
    public static final String KEY_AUDIO_FORMAT = StringDecoder.decode("", "");
    public static final String KEY_USER_INFO = StringDecoder.decode("", "");
    public static final String KEY_USER_ID = StringDecoder.decode("", "");
    public static final String KEY_LOG_LEVEL = StringDecoder.decode("", "");
    public static final String KEY_PINYIN = StringDecoder.decode("", "");
    public static final String KEY_ENCODE_ENABLE = StringDecoder.decode("", "");
    public static final String KEY_SAVE_AUDIO_ENABLE = StringDecoder.decode("", "");
    public static final String KEY_SAVE_AUDIO_PATH = StringDecoder.decode("", "");
    public static final String KEY_SAVE_AUDIO_FILENAME = StringDecoder.decode("", "");
    public static final String KEY_SAVE_AUDIO_FORMAT = StringDecoder.decode("", "");
    public static final String KEY_SAVE_AUDIO_APPEND = StringDecoder.decode("", "");
    public static final String KEY_HOTWORD_CONTENT = StringDecoder.decode("", "");
    public static final String KEY_URL_DID_REMOVE = StringDecoder.decode("", "");
    public static final String KEY_SPEAKER = StringDecoder.decode("", "");
    public static final String KEY_SPEAKER_RES_PATH_TYPE = StringDecoder.decode("", "");
    public static final String KEY_TTS_SPEAKER_RES_PATH = StringDecoder.decode("", "");
    public static final String KEY_CHECK_BUSY_ENABLE = StringDecoder.decode("", "");
    /**
     * This field is still initialized like its neighbours. The Deprecated mark only makes javac
     * warn where it is referenced, so existing readers keep compiling and running.
     */
    @Deprecated
    public static final String KEY_BUSINESS_NAME = StringDecoder.decode("", "");
    public static final String KEY_FORCE_UPDATE = StringDecoder.decode("", "");
    public static final String KEY_BUSINESS_INFO = StringDecoder.decode("", "");
    public static final String KEY_PRO_VERSION = StringDecoder.decode("", "");
    public static final String KEY_ALLOW_USE_USER_DATA = StringDecoder.decode("", "");
    public static final String KEY_ALLOW_USE_USER_BUNDLE = StringDecoder.decode("", "");
    public static final String KEY_HOTWORD_JSON = StringDecoder.decode("", "");
    public static final String KEY_ANDROID_VERSION = StringDecoder.decode("", "");
    public static final String KEY_OPUS_MODULE_ENABLE = StringDecoder.decode("", "");
    public static final String KEY_OPUS_TYPE = StringDecoder.decode("", "");
    public static final String KEY_POOL_KEEPTIME = StringDecoder.decode("", "");
    public static final String KEY_RECORD_CACHE_ENABLE = StringDecoder.decode("", "");
    public static final String KEY_LOW_MEMORY_ENABLE = StringDecoder.decode("", "");
    public static final String KEY_NET_MONITOR_ENABLE = StringDecoder.decode("", "");
    public static final String KEY_ENGINE_TYPE = StringDecoder.decode("", "");
    public static final String KEY_NEXT_TEXT = StringDecoder.decode("", "");
    public static final String KEY_NEW_AUTHENTICATION_ENABLE = StringDecoder.decode("", "");
    public static final String KEY_ASR_RES_PATH_TYPE = StringDecoder.decode("", "");
    public static final String KEY_NATIVE_LIBRARY = StringDecoder.decode("", "");
    public static final String KEY_PRELOAD_ENABLE = StringDecoder.decode("", "");
    public static final String KEY_IPC_SPEAKER = StringDecoder.decode("", "");
    public static final String KEY_TRACK_CHANNEL_PRIORITY = StringDecoder.decode("", "");
    public static final String KEY_SDK_VERSION_CODE = StringDecoder.decode("", "");
    public static final String KEY_SDK_INIT_MODE = StringDecoder.decode("", "");
    public static final String KEY_TEXT_ENCODING = StringDecoder.decode("", "");
    public static final String KEY_EXTEND_PARAMS = StringDecoder.decode("", "");
    public static final String KEY_INNER_RECORD = StringDecoder.decode("", "");
    public static final String KEY_PLAY_STREAM = StringDecoder.decode("", "");
    public static final String KEY_IS_PLAY_SOUND = StringDecoder.decode("", "");
    public static final String KEY_EXTERNAL = StringDecoder.decode("", "");
    public static final String KEY_LOCAL = StringDecoder.decode("", "");
    public static final String KEY_WS_HOST = StringDecoder.decode("", "");
    public static final String KEY_PING_INTERVAL = StringDecoder.decode("", "");
    public static final String KEY_NLU_INFO = StringDecoder.decode("", "");
    public static final String KEY_ASR_MODE = StringDecoder.decode("", "");
    /**
     * KEY_MFR carries the same Deprecated mark, while the VALUE_MFR_ strings further down are not
     * marked Deprecated.
     */
    @Deprecated
    public static final String KEY_MFR = StringDecoder.decode("", "");
    public static final String KEY_BLUETOOTH_SCO_ON = StringDecoder.decode("", "");
    public static final String KEY_VAD_ENABLE = StringDecoder.decode("", "");
    public static final String KEY_VAD_END_TIME = StringDecoder.decode("", "");
    public static final String KEY_VAD_FILE_PATH = StringDecoder.decode("", "");
    public static final String KEY_VAD_FRONT_TIME = StringDecoder.decode("", "");
    public static final String KEY_VAD_KEEP_SILENCE_COUNT = StringDecoder.decode("", "");
    public static final String KEY_VAD_MODE = StringDecoder.decode("", "");
    public static final String KEY_VAID = StringDecoder.decode("", "");
    public static final String KEY_CONNECTION_REUSE_ENABLE = StringDecoder.decode("", "");
    public static final String KEY_DISABLE_GET_SSID = StringDecoder.decode("", "");
    public static final String KEY_EMOTION = StringDecoder.decode("", "");
    public static final String KEY_ENGINE_INIT_MODE = StringDecoder.decode("", "");
    public static final String KEY_ENGINE_MODE = StringDecoder.decode("", "");
    public static final String KEY_NBEST_NUM = StringDecoder.decode("", "");
    public static final String KEY_NETWORK_TYPE_NAME = StringDecoder.decode("", "");
    public static final String KEY_PRODUCT = StringDecoder.decode("", "");
    public static final String KEY_RDN = StringDecoder.decode("", "");
    public static final String KEY_REASON = StringDecoder.decode("", "");
    public static final String KEY_REQUEST_ID = StringDecoder.decode("", "");
    public static final String KEY_REQUEST_MODE = StringDecoder.decode("", "");
    public static final String KEY_RES_PATH_TYPE = StringDecoder.decode("", "");
    public static final String KEY_SERVER_TYPE = StringDecoder.decode("", "");
    public static final String KEY_SERVER_URL = StringDecoder.decode("", "");
    public static final String KEY_SESSION_ID = StringDecoder.decode("", "");
    public static final String KEY_SIGNAL_STRENGTH = StringDecoder.decode("", "");

    /**
     * The two resource type strings exist only once Constants has initialized, unlike the int
     * codes, which are already present in each caller's bytecode.
     */
    public static final String RES_TYPE_PATH = StringDecoder.decode("", "");
    public static final String RES_TYPE_ASSETS = StringDecoder.decode("", "");

    public static final String KEY_REQUEST_SPEAKERS = StringDecoder.decode("", "");
    public static final String KEY_REQUEST_AUDIO_FOCUS = StringDecoder.decode("", "");

    /**
     * File types are 0 for PCM and 1 for WAV, while VALUE_ENCODE_WAV is 2. For example, passing
     * VALUE_ENCODE_WAV where a TYPE_FILE_ value belongs gives 2, which matches no TYPE_FILE_
     * field, so the two groups must not be mixed.
     */
    public static final int TYPE_FILE_PCM = 0;
    public static final int TYPE_FILE_WAV = 1;

    /**
     * These two ASR strings are distinct fields from TYPE_ASR_MODE_DUPLEX and
     * TYPE_ASR_MODE_NORMAL, so an int mode and a String mode need separate comparisons.
     */
    public static final String ASR_CLOUD_NORMAL = StringDecoder.decode("", "");
    public static final String ASR_CLOUD_FULL_DUPLEX = StringDecoder.decode("", "");
    public static final String VALUE_MFR_BAIDU = StringDecoder.decode("", "");
    public static final String VALUE_MFR_VIVO = StringDecoder.decode("", "");
    public static final String VALUE_MFR_YM = StringDecoder.decode("", "");

    /**
     * The VALUE_ vendor strings form a second group next to VALUE_MFR_, and this class defines no
     * link between the two groups.
     */
    public static final String VALUE_VIVO = StringDecoder.decode("", "");
    public static final String VALUE_BAIDU = StringDecoder.decode("", "");
    public static final String VALUE_YUEMENG = StringDecoder.decode("", "");

    /**
     * Engine name strings are defined side by side with no ordering or numeric code. Selecting one
     * is a String comparison, not a switch on an int.
     */
    public static final String VALUE_ENGINE_INTP65 = StringDecoder.decode("", "");
    public static final String VALUE_ENGINE_INTP65_EN = StringDecoder.decode("", "");
    public static final String VALUE_ENGINE_XTTS = StringDecoder.decode("", "");
    public static final String VALUE_ENGINE_AI_SOUND = StringDecoder.decode("", "");
    /**
     * The TTS_LANGUAGE_ values are a separate set from LANG_, and nothing here maps one onto the
     * other.
     */
    public static final String TTS_LANGUAGE_AUTO = StringDecoder.decode("", "");
    public static final String TTS_LANGUAGE_CHINESE = StringDecoder.decode("", "");
    public static final String TTS_LANGUAGE_ENGLISH = StringDecoder.decode("", "");

    /**
     * Opus types start at 1, so 0 matches none of the four. Their numbers overlap
     * TYPE_ENGINE_MODE_ values 1 to 4, so the group must be known before a value is read.
     */
    public static final int OPUS_TYPE_VIVO = 1;
    public static final int OPUS_TYPE_OTHER = 2;
    public static final int OPUS_TYPE_WB = 3;
    public static final int OPUS_TYPE_OGG = 4;

    // 以下是测试使用的值
    public static final String TEST_INIT_TIME = StringDecoder.decode("", "");
    /**
     * These test names are Strings created during class initialization, like every KEY_ field.
     * Reading any of them forces the whole of Constants, production keys included, to initialize
     * first.
     */
    public static final String TEST_START_DELAY_TIME = StringDecoder.decode("", "");
    public static final String TEST_STOP_DELAY_TIME = StringDecoder.decode("", "");
    public static final String TEST_CANCEL_DELAY_TIME = StringDecoder.decode("", "");
    public static final String TEST_DESTROY_DELAY_TIME = StringDecoder.decode("", "");

    /**
     * No code in this class reads these names. They are plain String fields with the same
     * initialization order and failure rules as the fields above.
     */
    public static final String TEST_DELAY_RESULT = StringDecoder.decode("", "");
    public static final String TEST_DELAY_STOP = StringDecoder.decode("", "");
    public static final String TEST_DELAY_CRASH = StringDecoder.decode("", "");
    public static final String TEST_MICROPHONE_DETECT = StringDecoder.decode("", "");
    public static final String TEST_NOT_MATCH = StringDecoder.decode("", "");
    public static final String TEST_INFINITE_SERVER_TIME = StringDecoder.decode("", "");

}
