/*
 * Runs one of many unrelated jobs on whatever thread executes it, picked by the integer taskId
 * fixed at construction. The two untyped slots first and second carry that job's inputs. For the
 * blocking speech jobs, first is a one-element array that receives the result, so a caller that
 * waits for run() to return reads slot 0. Some jobs change first while running or post or dispatch
 * this same instance again, so an instance is not a fixed value. Each job casts the slots to the
 * types it needs, so a slot of the wrong type fails with ClassCastException inside run().
 */
package app.speech.bootstrap

import J.N
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.graphics.Typeface
import android.net.Network
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.HandlerThread
import android.text.TextUtils
import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import binder.ServiceBinder
import androidx.core.util.Consumer
import com.microsoft.cognitiveservices.speech.SpeechRecognitionResult
import com.microsoft.cognitiveservices.speech.SpeechRecognizer
import com.microsoft.cognitiveservices.speech.SpeechSynthesisResult
import com.microsoft.cognitiveservices.speech.SpeechSynthesizer
import com.microsoft.cognitiveservices.speech.SynthesisVoicesResult
import com.microsoft.cognitiveservices.speech.intent.IntentRecognitionResult
import com.microsoft.cognitiveservices.speech.intent.IntentRecognizer
import com.microsoft.cognitiveservices.speech.transcription.Conversation
import com.microsoft.cognitiveservices.speech.transcription.Meeting
import com.microsoft.cognitiveservices.speech.transcription.Participant
import com.microsoft.cognitiveservices.speech.translation.TranslationRecognitionResult
import com.microsoft.cognitiveservices.speech.translation.TranslationRecognizer
import com.microsoft.cognitiveservices.speech.util.Contracts
import com.microsoft.cognitiveservices.speech.util.IntRef
import com.ss.ugc.effectplatform.model.algorithm.ModelInfo
import com.vivo.speechsdk.api.SpeechError
import com.vivo.speechsdk.common.module.ModuleManager
import com.vivo.speechsdk.module.api.security.ISignTool
import app.compat.TypedWrapper
import concurrent.ActionSource
import core.Dispatcher
import androidx.core.content.res.ResourcesCompat
import events.SourceEvent
import flags.DebugFlags
import format.DiagnosticFormatter
import ids.SessionIds
import lifecycle.ActivityCallbacks
import lifecycle.RecreationHelper
import misc.Helpers
import module.ModuleContext
import network.NetworkObserver
import network.NetworkUtils
import org.chromium.net.NetworkChangeNotifier
import org.chromium.net.impl.CronetUrlRequest
import org.chromium.net.impl.CronetUrlRequestContext
import app.cache.BundleCache
import records.Record
import app.recycler.RowHolder
import app.recycler.ScrollController
import report.ReportConfig
import request.RequestInfo
import scheduling.Scheduler
import app.http.TaskHolder
import speech.SpeechContext
import storage.DatabaseBuilder
import app.speech.engine.EngineProvider
import support.ModelCheck
import app.speech.engine.KeyedRunnable
import support.LocalModel
import app.export.Logger2
import support.ModelEntry
import support.ModelInfoCache
import support.ModelPair
import app.speech.engine.MultiMap
import app.speech.engine.PathResolver
import app.speech.engine.StringDecoder
import transcription.ConversationParamsHolder
import transcription.MeetingParamsHolder
import app.tts7.TtsController
import app.support.AppLog
import app.support.FilePermissions
import app.support.PrefsStore
import app.support.ReflectionHelper
import app.support.StringUtils
import java.io.File
import java.lang.reflect.Method
import java.nio.ByteBuffer
import java.util.HashMap
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern

/**
 * 按 taskId 执行不同的任务
 */
class MultiTaskRunnable : Runnable {

    //记录任务
    val taskId: Int

    /**
     * Input slot whose type depends on taskId. It is mutable because job 6 clears it and job 12
     * replaces it with the next scheduled task.
     */
    var first :Any?
    val second :Any?

    constructor(second: Any?,taskId: Int,first :Any?) {
        // This constructor takes its arguments in the order second, taskId, first, while the
        // four-argument one starts with taskId. Mixing them up silently puts the inputs into the
        // wrong slots.
        this.first = first
        this.second = second
        this.taskId = taskId
    }

    /**
     * The flag argument is neither stored nor read. The secondary constructors below delegate here
     * with false.
     */
    constructor(taskId: Int,first :Any?,second: Any?, flag: Boolean) {
        this.first = first
        this.second = second
        this.taskId = taskId
    }

    /**
     * Builds job 23 with the row holder in first and the controller in second. fromIndex is not
     * kept.
     */
    constructor(scrollController: ScrollController,
                viewHolder: RowHolder, fromIndex: Int): this(23,viewHolder,scrollController,false) {
    }

    /**
     * Builds job 6 with the request in second and first set to null. Job 6 reads first as the read
     * buffer, so it stays null unless it is assigned before run().
     */
    constructor(request: CronetUrlRequest?): this(6,null,request,false) {
    }

    /**
     * Builds job 5 with the record in first and the request in second. requestInfo is not stored.
     */
    constructor(request: CronetUrlRequest?, requestInfo: RequestInfo?, record: Record?):
            this(    5,record,request,false){
    }

    /**
     * Dispatches on taskId. Any value not matched by 0 to 24, including negatives, falls into the
     * final else branch, which adds a meeting participant.
     */
    override fun run(){
        when (this.taskId) {
            // Job 0 blocks the current thread until one translation recognition completes, then
            // writes it to slot 0 of the caller's array. get() rethrows a failure of the future,
            // and in that case nothing is written.
            0 -> {
                val thiz = this.second as TranslationRecognizer

                val recognize = thiz.recognizeOnceAsync().get()
                val result = recognize

                (this.first as Array<TranslationRecognitionResult?>)[0] = result
            }
            // Job 1 stores second as the activity held by the callbacks object in first.
            1 -> {
                val data = first as ActivityCallbacks
                data.activity=second
            }
            // Job 2 detaches the callbacks in second from the application in first, so they
            // receive no further activity lifecycle events from it.
            2 -> {
                val app = first as Application
                val data = second as ActivityCallbacks
                app.unregisterActivityLifecycleCallbacks(data)
            }
            // Job 3 stops an activity through reflection, passing first as the receiver and second
            // as the token argument. The variant that takes a reason string is used when it was
            // resolved. Otherwise the plain stop method is called with the token and false.
            3 -> {
                try {
                    val value : Method? = RecreationHelper.stopWithReasonMethod
                    val token = second
                    val target = first
                    if (value != null) {
                        value.invoke(target, token, false, "AppCompat recreation")
                        // Returning here keeps the plain stop method from running as well after
                        // the reason variant succeeded.
                        return
                    }

                    RecreationHelper.stopMethod.invoke(target, token, false)
                } catch (e: RuntimeException) {
                    // Only an exception whose exact class is RuntimeException and whose message
                    // starts with "Unable to stop" is rethrown. Subclasses and other messages end
                    // this catch without being logged. Non-runtime throwables, such as reflection
                    // wrappers, go to the logging catch below.
                    if (e.javaClass == RuntimeException::class.java
                        && e.message != null && e.message!!.startsWith("Unable to stop")
                    ) {
                        throw e
                    }
                } catch (e: Throwable) {
                    // All other exceptions should be logged, but ignored.
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", e)
                }
            }
            // Job 4 reports a network change. The network in first is turned into a handle once,
            // before the loop. The native call then receives each registered notifier observer,
            // together with the notifier and that handle.
            4 -> {
                val state = (this.second as NetworkObserver).owner.state
                val handle = NetworkUtils.toHandle(first as Network?)
                val notifier = state.value as NetworkChangeNotifier
                for (observer in notifier.nativeChangeNotifiers) {
                    N.MDpuHJTB(observer, notifier, handle)
                }
            }

            // Job 5 handles the end of a request. An exception raised in the try block is logged
            // under the request context tag, and the record in first is finished in the finally
            // block either way.
            5 -> {
                val task = this.first as Record?
                try {
                    (this.second as CronetUrlRequest).javaClass
                    // 总是失败，异常在下面记录
                    throw NullPointerException()
                }
                catch (e: Exception) {
                    val requestSet = CronetUrlRequestContext.inUseStoragePaths
                    Log.e("cr_CronetUrlRequestContext", "Exception thrown from request finished listener", e)
                }
                finally{
                    // This runs whether or not the try block threw. The !! makes a null record
                    // throw NullPointerException here.
                    task!!.finish()
                }
            }
            // Job 6 delivers a finished read to the request's callback. checkCallingThread is
            // called before any state is read or changed.
            6 -> {
                (this.second as CronetUrlRequest).checkCallingThread()
                // The buffer is taken out of first and first is cleared, so this instance no
                // longer refers to it once the callback has it.
                val buffer = this.first as ByteBuffer?
                this.first = null
                // An exception from the callback, or from the steps before it, goes to
                // onCallbackException instead of leaving run().
                try {
                    val update = (this.second as CronetUrlRequest)
                    // Under the adapter lock, a request that is already done drops the read and
                    // returns. Otherwise waitingOnRead is set while the lock is still held, and
                    // the callback is invoked after the lock is released.
                    synchronized(update.urlRequestAdapterLock) {
                        if ((this.second as CronetUrlRequest).isDoneLocked()) {
                            return
                        }
                        (this.second as CronetUrlRequest).waitingOnRead = true
                    }
                    (this.second as CronetUrlRequest).callback.onReadCompleted(
                        (this.second as CronetUrlRequest),
                        (this.second as CronetUrlRequest).responseInfo, buffer
                    )
                }
                catch (e: Exception) {
                    (this.second as CronetUrlRequest).onCallbackException(e)
                }
            }
            // Job 7 hands the typeface in second to the font callback in first. A null callback
            // makes this a no-op, but a null typeface still fails the cast.
            7 -> {
                val font = first as ResourcesCompat.FontCallback?
                font?.onFontRetrieved(second as Typeface)
            }
            // Job 8 passes second to the consumer in first, even when second is null.
            8 -> {
                (first as Consumer<Any?>).accept(second)
            }
            // Job 9 passes the event in second, which may be null, to the action source in first.
            9 -> {
                val value = first as ActionSource
                value.handle(second as SourceEvent?)
            }
            // Job 10 runs the keyed runnable in second while it is registered in the dispatcher's
            // activeTasks under its key, so the map shows it for the duration of the call. If
            // run() throws, the removal below is skipped and the entry stays.
            10 -> {
                val thiz = this.first as Dispatcher
                (thiz.activeTasks as MultiMap).put(((this.second) as KeyedRunnable).key, ((this.second) as KeyedRunnable))
                (this.second as KeyedRunnable).run()

                val tagId = (this.second as KeyedRunnable).key
                (thiz.activeTasks as MultiMap).remove(tagId)
            }
            // Job 11 matches known model infos against models found locally and publishes the
            // matched pairs to ModelCheck. checkResult finishes false when there are no known
            // infos or no local models, and true otherwise, even if no name matched.
            11 -> {
                // If no cache exists for the provider's cache key, TypeCastException is thrown.
                // The job then ends before checkResult is finished.
                val cache = PathResolver.getCache((this.second as EngineProvider).config.cacheKey) ?: throw  TypeCastException("null cannot be cast to non-null type com.ss.ugc.effectplatform.cache.AlgorithmModelCache")
                val aeCache = this.first as ModelInfoCache
                val map = aeCache.byName
                // The by-name index is filled from the source entries only while it is empty, so
                // later runs reuse it. When two entries share a name, the last one put wins.
                if (map.map.isEmpty()) {
                    for (e in aeCache.source.entries() as ArrayList<ModelEntry>) {
                        map.put(e.info.name, e.info)
                    }
                }
                val l2 = map.map
                val c = ModelCheck.checkResult
                if (l2.isEmpty()) {
                    c.finish(false)
                } else {
                    // localModels maps each key to a local model. Built-in entries are added first
                    // and disk-cache entries after them, so a key found in both places keeps the
                    // disk-cache version.
                    val loggerHolder = DatabaseBuilder.loggerHolder
                    val store = cache.store
                    val localModels = HashMap<String, LocalModel>()
                    // 内置模型：model/<目录>/<文件>
                    try {
                        // The built-in scan lists the model root and then each subdirectory under
                        // it. An exception ends the rest of this scan but keeps the models already
                        // collected, and is only logged.
                        val dirs = store.list("model") as Iterable<*>?
                        if (dirs != null) {
                            val iterator = dirs.iterator()
                            while (iterator.hasNext()) {
                                val files = store.list("model/" + (iterator.next() as String))
                                if (files != null) {
                                    for (path in files as Iterable<String>) {
                                        var key = ""
                                        // A path whose key cannot be derived keeps the empty key
                                        // and is skipped just below.
                                        try {
                                            key = Helpers.keyFor(path)
                                        } catch (e: Exception) {
                                        }
                                        if (key != "") {
                                            path.lastIndexOf("/")
                                            val versionStart = path.lastIndexOf("")
                                            // versionEnd is the start index of the first ".model",
                                            // "_model" or ".dat" match in the path, or -1 when the
                                            // path has none.
                                            val versionEnd = Regex("\\.model|_model|\\.dat").find(path)?.range?.first ?: -1
                                            // When versionStart is not positive, the version
                                            // defaults to "1.0".
                                            val version = if (versionStart > 0) {
                                                path.substring(versionStart + 2, versionEnd)
                                            } else {
                                                "1.0"
                                            }
                                            val localModel = LocalModel("")
                                            localModel.name = key
                                            localModel.version = version
                                            localModels[key] = localModel
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        (loggerHolder.instance as Logger2).javaClass
                        Log.e("EPKN.-DiskLruCacheImpl", "getLocalModelInfoList built in error", e)
                    }
                    // 磁盘缓存中的模型
                    try {
                        // Disk-cache keys go through the same key function, but without a per-path
                        // catch, so one failing key ends the whole disk scan through the outer
                        // handler.
                        val keys = cache.diskStore()?.keys()
                        if (keys != null) {
                            for (path in keys as Iterable<String>) {
                                val key = Helpers.keyFor(path)
                                val snapshot = cache.diskStore()?.get(path)
                                if (snapshot != null) {
                                    // Only the first record of each snapshot is read, and its
                                    // value is taken as the version. Snapshots whose first record
                                    // or value is null add nothing.
                                    val record = (snapshot.records as Array<Record?>)[0]
                                    if (record != null) {
                                        val version = record.value as String?
                                        if (version != null) {
                                            localModels[key] = LocalModel(version)
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        (loggerHolder.instance as Logger2).javaClass
                        Log.e("EPKN.-DiskLruCacheImpl", "error while getLocalModelInfoList", e)
                    }
                    if (localModels.isEmpty()) {
                        c.finish(false)
                    } else {
                        // The shared models map is written while holding ModelCheck.lock, so other
                        // code that takes the same lock sees no half-done update. The finally
                        // block releases the lock even if a cast fails.
                        val l6 = ModelCheck.lock
                        l6.lock()
                        try {
                            // Only names present both in the index and in localModels become
                            // pairs. This code does not remove pairs left in ModelCheck.models by
                            // earlier runs.
                            for (entry in (l2 as Map<*, *>).entries) {
                                val key = entry.key as String
                                val l10 = localModels[key]
                                if (l10 != null) {
                                    ModelCheck.models.put(key, ModelPair(l10, entry.value as ModelInfo))
                                }
                            }
                        } finally {
                            l6.unlock()
                        }
                        // true here means local models were found, not that any pair was added.
                        c.finish(true)
                    }
                }
            }

            // Job 12 runs scheduled tasks one after another on the current thread. A task that
            // throws is passed to the thread's uncaught-exception handler, if one is set, and the
            // loop goes on. The job ends when nextTask returns null.
            12 -> {
                var index = 0
                while (true) {
                    try {
                        (first as Runnable).run()
                    } catch (e: Throwable) {
                        Thread.currentThread().uncaughtExceptionHandler?.uncaughtException(Thread.currentThread(), e)
                    }

                    val scheduler = this.second as Scheduler
                    val next = scheduler.nextTask() ?: return
                    first = next

                    // Once WAIT_BUFFER_SIZE (16) tasks have run, the dispatcher is asked whether
                    // to dispatch again. If it says yes, this same instance, with the next task
                    // already in first, is handed back and this call returns. Example: after tasks
                    // 1 to 15 the loop continues at once. After task 16, index is 16 and the
                    // dispatcher is asked. If it declines, index is never reset, so it is asked
                    // again after every later task.
                    if (++index < WAIT_BUFFER_SIZE) {
                        continue
                    }
                    val c = scheduler.dispatcher
                    if (c.isDispatchNeeded(scheduler)) {
                        c.dispatch(scheduler, this)
                        return
                    }
                }
            }
            // Job 13 blocks until one speech recognition completes and stores the result in slot 0
            // of first.
            13 -> {
                val data = this.second as SpeechRecognizer
                val recognize = data.recognizeOnceAsync().get()
                val r = recognize
                (first as Array<SpeechRecognitionResult?>)[0]=r
            }
            // Job 14 has the synthesizer in the call object speak the call's text as plain text.
            // It stores the returned result in slot 0 without waiting on a future.
            14 -> {
                val local1 = IntRef(0L)
                val impl = this.second as SynthesisCall
                val con = impl.synthesizer
                val recognize = con.SpeakText(impl.text)

                (first as Array<SpeechSynthesisResult?>)[0]=recognize
            }
            // Job 15 works like job 14 but treats the text as SSML.
            15 -> {
                val local1 = IntRef(0L)
                val impl = this.second as SynthesisCall
                val con = impl.synthesizer
                val recognize = con.SpeakSsml(impl.text)
                (first as Array<SpeechSynthesisResult?>)[0]=recognize
            }
            // Job 16 starts speaking the plain text and stores the result that start call returns.
            16 -> {
                val local1 = IntRef(0L)
                val impl = this.second as SynthesisCall
                val con = impl.synthesizer
                val recognize = con.StartSpeakingText(impl.text)
                (first as Array<SpeechSynthesisResult?>)[0]=recognize
            }

            // Job 17 starts speaking the text as SSML and stores the result that start call
            // returns.
            17 -> {
                val local1 = IntRef(0L)
                val impl = this.second as SynthesisCall
                val con = impl.synthesizer
                val recognize = con.StartSpeakingSsml(impl.text)
                (first as Array<SpeechSynthesisResult?>)[0]=recognize
            }
            // Job 18 passes the call's text to getVoicesAsync, waits for the voice list, and
            // stores it in slot 0.
            18 -> {
                val local1 = IntRef(0L)
                val impl = this.second as SynthesisCall

                val con = impl.synthesizer
                val recognize = con.getVoicesAsync(impl.text).get()
                (first as Array<SynthesisVoicesResult?>)[0]=recognize
            }
            // Job 19 blocks until one intent recognition completes and stores the result in slot 0
            // of first.
            19 -> {
                val thiz = this.second as IntentRecognizer
                val recognize = thiz.recognizeOnceAsync().get()
                val result = recognize
                (first as Array<IntentRecognitionResult?>)[0] = result
            }
            // Job 20 recognizes once with the call's text as the argument. A null recognizer is
            // rejected by Contracts.throwIfNull before the !! is reached.
            20 -> {
                val local1 = IntRef(0L)
                val impl = this.second as IntentCall
                val intentRecognizer = impl.recognizer
                Contracts.throwIfNull(intentRecognizer, "Invalid recognizer handle")
                val recognize = intentRecognizer!!.recognizeOnceAsync(impl.text).get()
                (first as Array<IntentRecognitionResult?>)[0] = recognize
            }
            // Job 21 starts up the speech context from the typed config in first and the
            // Application in second. It parses optional debug bundles from a file, binds the
            // remote service, sets up logging and preferences, builds the module context and work
            // directory, registers modules, and settles the device and session ids. It then sets
            // state 2 and reports success. The only early return is for a missing application
            // context.
            21 -> {
                val initConfig = this.first as TypedWrapper

                // 可选的调试配置文件，按段落解析为 Bundle
                if (1 != (initConfig.params as Bundle).getInt(StringDecoder.decode("",""), 0)) {
                    val config2 = BundleCache.getInstance()
                    val context = SpeechContext.appContext
                    if (context != null) {
                        // The config directory is a subdirectory of the app's external files
                        // directory plus a decoded suffix, and it is created when missing. With no
                        // context or no external directory, label is not updated here.
                        val externalFilesDir = context.getExternalFilesDir(StringDecoder.decode("",""))
                        if (externalFilesDir != null) {
                            config2.label = externalFilesDir.absolutePath + StringDecoder.decode("","")
                            val logFile = File(config2.label)
                            if (!logFile.exists()){
                                StringDecoder.decode("","")
                                logFile.mkdirs()
                            }
                        }
                    }
                    config2.enabled = initConfig.isEnabled
                    val tag = AppLog.tag
                    if (!TextUtils.isEmpty(config2.label)) {
                        try {
                            val configFile = File(config2.label + StringDecoder.decode("",""))
                            if (configFile.exists()) {
                                // bundles is replaced with a fresh map only when the config file
                                // exists, so sections from an earlier parse are dropped at that
                                // point.
                                config2.bundles = ConcurrentHashMap()
                                val lines = StringUtils.readNonEmptyLines(configFile)
                                if (config2.enabled) {
                                    StringDecoder.decode("","")
                                    lines.toString()
                                }
                                var parentBundle :Bundle? = null
                                // Lines that start with a decoded prefix are skipped. A trimmed
                                // line listed in knownNames opens a section named after the line
                                // minus its first and last character; for a five-character header
                                // "xabcx" that gives "abc". A repeated header reuses the same
                                // Bundle. A line matching fieldName closes the section, and lines
                                // outside any section are ignored.
                                for (origin in lines as List<String>) {
                                    if (!origin.startsWith(StringDecoder.decode("",""))) {
                                        val trimmed = origin.trim { it <= ' ' }
                                        if (BundleCache.knownNames.contains(trimmed)) {
                                            val key = trimmed.substring(1,trimmed.length - 1)
                                            if (config2.bundles.containsKey(key)) {
                                                parentBundle = config2.bundles[key] as Bundle?
                                            } else {
                                                parentBundle = Bundle()
                                                config2.bundles.put(key, parentBundle)
                                            }
                                            continue
                                        }
                                        if (Pattern.matches(BundleCache.fieldName, trimmed)) {
                                            parentBundle = null
                                        }
                                        if (parentBundle == null) {
                                            StringDecoder.decode("","")
                                            continue
                                        }
                                        // Inside a section, a line must split into exactly two
                                        // parts, key and value. The key must in turn split into
                                        // exactly a type token and a name. The stored name is a
                                        // decoded prefix plus that name, lowercased in the default
                                        // locale.
                                        val parsed = Pattern.compile(StringDecoder.decode("","")).split(trimmed)
                                        if (2 == parsed.size) {
                                            val value = parsed[1].trim { it <= ' ' }
                                            val key = parsed[0].trim { it <= ' ' }
                                            val keyTokens = Pattern.compile(StringDecoder.decode("","")).split(key)
                                            if (2 == keyTokens.size) {
                                                val keyName = (StringDecoder.decode("","") + keyTokens[1].trim { it <= ' ' })
                                                    .lowercase(Locale.getDefault())
                                                // The type token selects which Bundle put method is
                                                // used, and an unknown token stores nothing. A
                                                // NumberFormatException logs the line and skips it.
                                                // An empty value for the char type throws out of
                                                // value[0] to the outer catch, which stops parsing
                                                // the rest of the file but keeps the sections read
                                                // so far.
                                                try {
                                                    if (StringDecoder.decode("","") == keyTokens[0]) {
                                                        parentBundle.putString(keyName, value)
                                                    } else if (StringDecoder.decode("","") == keyTokens[0]) {
                                                        parentBundle.putStringArray(keyName, Pattern.compile(StringDecoder.decode("","")).split(value))
                                                    } else if (StringDecoder.decode("","") == keyTokens[0]) {
                                                        parentBundle.putBoolean(keyName, value.toBoolean())
                                                    } else if (StringDecoder.decode("","") == keyTokens[0]) {
                                                        parentBundle.putInt(keyName, value.toInt())
                                                    } else if (StringDecoder.decode("","") == keyTokens[0]) {
                                                        parentBundle.putByte(keyName, value.toByte())
                                                    } else if (StringDecoder.decode("","") == keyTokens[0]) {
                                                        parentBundle.putChar(keyName, value[0])
                                                    } else if (StringDecoder.decode("","") == keyTokens[0]) {
                                                        parentBundle.putShort(keyName, value.toShort())
                                                    } else if (StringDecoder.decode("","") == keyTokens[0]) {
                                                        parentBundle.putLong(keyName, value.toLong())
                                                    } else if (StringDecoder.decode("","") == keyTokens[0]) {
                                                        parentBundle.putFloat(keyName, value.toFloat())
                                                    } else if (StringDecoder.decode("","") == keyTokens[0]) {
                                                        parentBundle.putDouble(keyName, value.toDouble())
                                                    }
                                                } catch (e: NumberFormatException) {
                                                    AppLog.warn(tag, StringDecoder.decode("","") + trimmed)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            AppLog.error(tag, e.message,e)
                        }
                    }

                    // The caller's params are merged into the cached bundles under a decoded name.
                    // This happens only when the file step above was not skipped.
                    config2.mergeBundle(initConfig.params as Bundle?, StringDecoder.decode("",""))
                }
                // The config is published to SpeechContext before binding and logging setup, and
                // later steps read params through SpeechContext.config.
                SpeechContext.config = this.first as TypedWrapper
                if (AppLog.logLevel == 2) {
                    StringDecoder.decode("","")
                    StringDecoder.decode("","")
                    (SpeechContext.config.params as Bundle).toString()
                }

                // 绑定远程服务
                val instance1 = ServiceBinder.getInstance()
                // Binding runs while holding the binder's monitor, and only when a context exists
                // and no service is connected yet, so repeated starts do not bind again while a
                // service is held. Exceptions are swallowed. The intent names an explicit package
                // and component and carries the caller's package name.
                val appContext = SpeechContext.appContext
                val registry = SpeechContext.registry
                synchronized(instance1) {
                    if (appContext != null) {
                        instance1.listener = registry
                        try {
                            if (instance1.service == null) {
                                val intent = Intent()
                                intent.action = ServiceBinder.action
                                val servicePackage = ServiceBinder.servicePackage
                                intent.setPackage(servicePackage)
                                intent.putExtra(ServiceBinder.extraKey, appContext.packageName)
                                intent.component = ComponentName(servicePackage, ServiceBinder.serviceClass)
                                appContext.bindService(intent, instance1.connection, 64)
                            }
                        } catch (e: Exception) {
                            StringDecoder.decode("","")
                        }
                    }
                }

                // This check comes after the binding block, which does nothing without a context.
                // Error 20101 goes to the callback, if one is set, and state is set back to 0.
                if (SpeechContext.appContext == null) {
                    SpeechContext.callback?.onError(
                        SpeechError(20101)
                    )
                    SpeechContext.state = 0
                    return
                }

                val appId = (initConfig.params as Bundle).getString(StringDecoder.decode("",""))
                // The log level comes from params and defaults to 4. Debug mode forces level 2.
                // Otherwise values from 2 to 7 are kept and anything else becomes 4; for example,
                // 9 gives 4 and 3 stays 3.
                val level1 = (initConfig.params as Bundle).getInt(StringDecoder.decode("",""), 4)
                val isDebug = initConfig.isEnabled
                val tagBuilder = StringBuilder()
                DiagnosticFormatter.appendParts("", "", appId, tagBuilder)
                AppLog.tag = DiagnosticFormatter.appendAndBuild("", "", tagBuilder)
                StringUtils.initLogging(StringDecoder.decode("",""), level1, StringDecoder.decode("",""), isDebug)
                if (isDebug) {
                    AppLog.logLevel = 2
                }  else {
                    AppLog.logLevel = if (level1 in 2..7) level1 else 4
                }
                DebugFlags.enabled = initConfig.isEnabled

                // When the device brand contains either decoded marker, an IndexedRunnable with
                // index 25 wrapping this instance is queued on the shared executor.
                if (Build.BRAND.contains(StringDecoder.decode("","")) || Build.BRAND.contains(StringDecoder.decode("",""))) {
                    SpeechContext.executor.execute(IndexedRunnable(25, this))
                }

                val prefsStore = PrefsStore.getInstance()
                val application = second as Application
                try {
                    // Preferences are opened from the application in second with mode 0. A failure
                    // is only logged and leaves prefs unchanged; the device-id steps below catch
                    // their own errors reading or writing it.
                    prefsStore.prefs = application.getSharedPreferences(StringDecoder.decode("",""), 0)
                } catch (e: Exception) {
                    AppLog.warn(PrefsStore.TAG, e.message)
                }

                // 语音模块上下文与工作目录
                val app = second as Application
                // The module context gets its own HandlerThread, which this job starts and does
                // not stop. The caller's params are copied into the context's own Bundle.
                val moduleContext = ModuleContext()
                val params = Bundle()
                moduleContext.params = params
                val workerThread = HandlerThread(StringDecoder.decode("",""))
                moduleContext.workerThread = workerThread
                workerThread.start()
                moduleContext.debug = initConfig.isEnabled
                moduleContext.context = app
                val initMap = initConfig.params as Bundle
                params.putAll(initMap)
                // A non-empty custom directory from params wins. Otherwise a boolean flag selects
                // cacheDir/dirName. Otherwise the storage mode applies: internal from API 30 up
                // and external below that, with a reflective property getter allowed to override
                // it using the current mode as default.
                val customDir = initMap.getString(StringDecoder.decode("",""), "")
                var dirBuilder: StringBuilder?
                if (!TextUtils.isEmpty(customDir)) {
                    dirBuilder = StringBuilder(customDir)
                } else {
                    val useCacheDir = initMap.getBoolean(StringDecoder.decode("",""), false)
                    val dirName = SpeechContext.dirName
                    if (useCacheDir) {
                        StringDecoder.decode("","")
                        val cacheBuilder = StringBuilder().append(app.cacheDir.absolutePath)
                        dirBuilder = StringBuilder(DiagnosticFormatter.appendPath(File.separator, dirName, cacheBuilder))
                    } else {
                        val sdkInt = Build.VERSION.SDK_INT
                        val internalMode = SpeechContext.modeInternal
                        var mode = if (sdkInt >= 30) internalMode else SpeechContext.modeExternal
                        val propertyKey = StringDecoder.decode("","")
                        val getter = ReflectionHelper.propertyGetter
                        if (getter != null) {
                            val holderClass = ReflectionHelper.propertyClass
                            if (holderClass != null) {
                                try {
                                    // Any failure in the reflective call keeps the mode chosen
                                    // from the API level.
                                    mode = getter.invoke(holderClass, propertyKey, mode) as String
                                } catch (e: Exception) {
                                }
                            }
                        }
                        val useFallback: Boolean
                        // Internal mode builds dataDir/dataSubDir/dirName and creates it when
                        // missing. On API 26 and up, grantAccess is applied only to a directory
                        // created here. If the directory can't be created, the fallback below
                        // runs.
                        if (mode == internalMode) {
                            dirBuilder = StringBuilder(Environment.getDataDirectory().absolutePath)
                            val separator = File.separator
                            dirBuilder.append(separator)
                            dirBuilder.append(SpeechContext.dataSubDir)
                            dirBuilder.append(separator)
                            dirBuilder.append(dirName)
                            val dir = File(dirBuilder.toString())
                            val ready: Boolean
                            if (dir.exists()) {
                                ready = true
                            } else {
                                ready = dir.mkdirs()
                                if (ready && sdkInt >= 26) {
                                    FilePermissions.grantAccess(dir)
                                }
                                StringDecoder.decode("","")
                            }
                            if (ready) {
                                useFallback = false
                            } else {
                                StringDecoder.decode("","")
                                dir.absolutePath
                                useFallback = true
                            }
                        } else {
                            dirBuilder = null
                            useFallback = true
                        }
                        // The fallback uses externalStorage/externalSubDir/dirName when the
                        // decoded permission is granted, creating it without checking the result.
                        // Otherwise it uses cacheDir/dirName.
                        if (useFallback) {
                            if (Helpers.hasPermission(app, StringDecoder.decode("",""))) {
                                dirBuilder = StringBuilder(Environment.getExternalStorageDirectory().absolutePath)
                                val separator = File.separator
                                dirBuilder.append(separator)
                                dirBuilder.append(SpeechContext.externalSubDir)
                                dirBuilder.append(separator)
                                dirBuilder.append(dirName)
                                val dir = File(dirBuilder.toString())
                                if (!dir.exists()) {
                                    dir.mkdirs()
                                }
                            } else {
                                StringDecoder.decode("","")
                                val cacheBuilder = StringBuilder().append(app.cacheDir.absolutePath)
                                dirBuilder = StringBuilder(DiagnosticFormatter.appendPath(File.separator, dirName, cacheBuilder))
                            }
                        }
                    }
                }
                // Every branch above assigns dirBuilder, so the !! holds. The work directory
                // always ends with a separator; for example, a custom dir of /data/x becomes
                // /data/x/.
                val workDir = dirBuilder!!.append(File.separator).toString()
                StringDecoder.decode("","")
                moduleContext.workDir = workDir
                moduleContext.callback = null
                moduleContext.params.putString(StringDecoder.decode("",""), SpeechContext.versionName)
                moduleContext.params.putString(StringDecoder.decode("",""), 51611.toString())
                initMap.getBoolean(StringDecoder.decode("",""), false)
                val registerOptional = (initConfig.params as Bundle).getBoolean(StringDecoder.decode("",""))
                // singleMode is true only when a decoded int param equals 1.
                val singleMode = 1 == (initConfig.params as Bundle).getInt(StringDecoder.decode("",""), 0)
                ModuleManager.getInstance().setSpeechContext(moduleContext)
                // Every listed module is registered, except the one matching a decoded name. That
                // one is registered only when the optional flag is set and singleMode is off.
                for (module in SpeechContext.modules) {
                    if (StringDecoder.decode("","") == module) {
                        if (registerOptional && !singleMode) {
                            ModuleManager.getInstance().register(module)
                        }
                    } else {
                        ModuleManager.getInstance().register(module)
                    }
                }

                // 设备标识：参数 > 本地存储 > 签名哈希或随机 UUID
                val signSource = (initConfig.params as Bundle).getString(StringDecoder.decode("",""))
                var deviceId = (initConfig.params as Bundle).getString(StringDecoder.decode("",""))
                // Device-id resolution runs only when ModuleManager holds a speech context, which
                // setSpeechContext above provides. The chosen id is written back to prefs on every
                // run, with write errors only logged, and is put into the context params.
                val speechContext = ModuleManager.getInstance().speechContext
                if (speechContext != null) {
                    val idParamKey = StringDecoder.decode("","")
                    if (TextUtils.isEmpty(deviceId)) {
                        val store = PrefsStore.getInstance()
                        deviceId = try {
                            store.prefs.getString(PrefsStore.idPrefKey, "")
                        } catch (e: Exception) {
                            AppLog.warn(PrefsStore.TAG, e.message)
                            ""
                        }
                    }
                    if (TextUtils.isEmpty(deviceId)) {
                        if (TextUtils.isEmpty(signSource)) {
                            // The random UUID has a decoded substring removed before it is used as
                            // the id.
                            deviceId = UUID.randomUUID().toString().replace(StringDecoder.decode("",""), "")
                        } else {
                            deviceId = (ModuleManager.getInstance()
                                .getService(StringDecoder.decode("",""), null) as ISignTool).hash(signSource)
                            StringDecoder.decode("","")
                        }
                    }
                    val store = PrefsStore.getInstance()
                    try {
                        val editor = store.prefs.edit()
                        editor.putString(PrefsStore.idPrefKey, deviceId)
                        editor.apply()
                    } catch (e: Exception) {
                        AppLog.warn(PrefsStore.TAG, e.message)
                    }
                    StringDecoder.decode("","")
                    speechContext.params.putString(idParamKey, deviceId)
                }

                // The report threshold defaults to 100. A session id is generated only when the
                // config has none, so an id supplied by the caller is kept.
                ReportConfig.threshold = (initConfig.params as Bundle).getInt(StringDecoder.decode("",""), 100)
                if (TextUtils.isEmpty((SpeechContext.config.params as Bundle).getString(StringDecoder.decode("","")))) {
                    (SpeechContext.config.params as Bundle).putString(StringDecoder.decode("",""), SessionIds.create())
                }
                // State 2 and onSuccess are reached only after every step above. An exception not
                // caught inside those steps leaves run() without either callback being called.
                SpeechContext.state = 2
                SpeechContext.callback?.onSuccess()
                StringDecoder.decode("","")
                StringDecoder.decode("","")
            }
            22 -> {
                // Job 22 uploads the text in first only when a TTS service is set. The id passed
                // with it is the absolute hash code of a new object, so it differs from call to
                // call.
                val thiz = second as TtsController
                if (thiz.ttsService != null) {
                    thiz.ttsService.uploadText((first as String?), Math.abs(Any().hashCode()).toLong())
                }
            }
            // Job 23 completes a swipe for the row in first once the list is idle. It needs an
            // attached RecyclerView, a row that is not overridden and still has an adapter
            // position, no running item animator, and every tracked animation finished. If the row
            // is valid but the list is busy, this same runnable is posted to the RecyclerView to
            // try again later. If the view or row is no longer valid, nothing is posted and the
            // swipe is dropped.
            23 -> {
                val thiz = (second) as ScrollController
                if (thiz.recyclerView!=null&&thiz.recyclerView.isAttachedToWindow) {
                    val vh = (first as RowHolder)
                    if (!vh.overridden && vh.holder.absoluteAdapterPosition != RecyclerView.NO_POSITION) {
                        val animator = thiz.recyclerView.itemAnimator
                        if (animator == null || !animator.isRunning) {
                            var isRevocable = true
                            for (appInfo in thiz.animations) {
                                if (!(appInfo as RowHolder).finished) {
                                    isRevocable = false
                                    break
                                }
                            }
                            if (isRevocable) {
                                thiz.callback.onSwiped( vh.holder)
                                return
                            }
                        }
                        thiz.recyclerView.post(this)
                    }
                }
            }
            // Job 24 creates a participant from the user id and blocks until the conversation has
            // added it. The participant is stored only after the add succeeds, so a failed add
            // leaves slot 0 unchanged.
            24 -> {
                val p = this.second as ConversationParamsHolder
                val result = Participant.from(p.userId)
                val recognizerHandle = p.conversation as Conversation
                recognizerHandle.addParticipantAsync(result).get()
                (this.first as Array<Participant?>)[0]=result
            }
            else -> {
                // The else branch does the same as job 24 for a meeting, and it catches every
                // taskId not matched above.
                val p = this.second as MeetingParamsHolder
                val result = Participant.from(p.userId)
                val recognizerHandle = p.meeting as Meeting
                recognizerHandle.addParticipantAsync(result).get()
                (this.first as Array<Participant?>)[0]=result
            }
        }
    }

    companion object {
        // 连续执行这么多任务后，交还给调度器
        const val WAIT_BUFFER_SIZE = 16
    }
}
