/*
 * Keeps speaker (voice) records in step between a Room database, configuration files and several
 * voice providers, and adds small UI, reflection and long-arithmetic helpers; all of the working
 * code sits in the companion object. An import parses a file into a map from engine code to
 * speaker list (configToMap or convertConfigMap), gives every speaker an id built from its group
 * code, its code and its type, writes the lists one engine at a time, then runs scheduleRefresh.
 * Each database helper opens a new AppDatabase through getAppDatabase and closes it before
 * returning. Methods that write records or files lock on the SpeakerUtil class monitor. The
 * reflection handles and "resolved" flags in the companion are process-wide state, filled lazily
 * the first time the matching helper runs.
 */
package app.speaker.util

import alert.AlertParams
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.database.sqlite.SQLiteDatabase
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.text.InputFilter
import android.text.TextUtils
import android.text.method.TransformationMethod
import android.util.Size
import android.util.SizeF
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.PopupWindow
import androidx.room.RoomDatabase
import androidx.activity.OnBackPressedDispatcherOwner
import androidx.room.RoomSQLiteQuery
import app.engine2.DoneCallback
import app.engine2.EngineCache
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import androidx.room.SharedSQLiteStatement
import com.google.common.base.Preconditions
import app.http.appendExternalFilesPath
import app.http.appendJoined
import app.http.appendPathPair
import app.http.appendPathSegments
import app.http.showToast
import app.tts.db.TtsQueryStatement
import app.tts.db.SpeakerDao
import app.tts.db.SpeakerDao2
import app.tts.db.TtsEntityInsertAdapter
import app.db.DatabaseBuilder
import dialog.AlertBuilder
import app.zalvitra.ui.PairEditDialogListener
import androidx.appcompat.content.res.AppCompatResources
import app.engine.EngineRepository
import filters.FilterEntry
import forms.PairAdapter
import forms.SelectionListener
import com.google.common.util.concurrent.AbstractFuture
import app.cache.GroupCache
import okhttp3.Request
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileWriter
import java.io.IOException
import java.io.Serializable
import java.io.Writer
import java.lang.ref.WeakReference
import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.math.RoundingMode
import java.nio.charset.StandardCharsets
import java.util.Arrays
import java.util.Collections
import java.util.LinkedList
import java.util.Locale
import java.util.regex.Pattern
import jobs.FailedResult
import jobs.JobStates
import app.emoji.TextUtil
import network.ProviderResult
import org.json.JSONException
import org.fenvobex.multitts.AppContext
import org.fenvobex.multitts.db.AppDatabase
import org.fenvobex.multitts.tts.engine.Config
import org.fenvobex.multitts.tts.engine.Engine
import org.fenvobex.multitts.tts.role.VoiceItem
import org.fenvobex.multitts.tts.speaker.Speaker
import org.fenvobex.multitts.ui.common.ExtendUI
import org.fenvobex.multitts.ui.common.PairItem
import org.fenvobex.multitts.ui.common.PairItemClickListener
import androidx.core.widget.PopupWindowCompat
import androidx.lifecycle.ViewModelStoreOwner
import runtime.ScopeCoroutine
import app.settings.AppSettings
import sqlite.DatabaseRefHolder
import sqlite.WrappedDatabase
import androidx.lifecycle.MutableLiveData
import org.yaml.snakeyaml.reader.UnicodeReader
import androidx.room.util.getColumnIndexOrThrow
import app.speech.engine.StringDecoder
import synth.SynthVoices
import tasks.RuleSaveTask
import app.util.PathUtils
import androidx.appcompat.widget.TintTypedArray
import app.export.AppUtils
import app.export.FileUtils
import voicedata.VoiceInfo
import tts2.CronetTtsEngine
import tts2.EdgeSpeechSynthesizer
import tts2.HttpSpeakerEngine
import tts2.ParamTtsEngine
import tts2.VoiceListFetcher
import tts2.VoiceProvider
import app.session.AzureSpeechEngine
import org.fenvobex.multitts.R

abstract class SpeakerUtil {

    abstract fun findConstructor(clazz: Class<*>?): Constructor<*>?

    abstract fun filterInputFilters(filters: Array<InputFilter>?): Array<InputFilter>?

    abstract fun getFieldNames(clazz: Class<*>?): Array<String>?

    abstract fun isSupported(): Boolean

    abstract fun isAnnotatedClass(clazz: Class<*>?): Boolean

    abstract fun setNext(waiter: Any?, next: Any?)

    abstract fun setTaskThread(waiter: Any?, thread: Thread?)

    /**
     * Each compareAndSet hook takes the future, the expected value and the replacement, and its
     * Boolean result reports whether the swap took place.
     */
    abstract fun compareAndSetHead(future: AbstractFuture<*>?, expect: Any?, update: Any?): Boolean

    abstract fun setAllCaps(allCaps: Boolean)

    abstract fun compareAndSetValue(future: AbstractFuture<*>?, expect: Any?, update: Any?): Boolean

    abstract fun setEnabled(enabled: Boolean)

    abstract fun compareAndSetTail(future: AbstractFuture<*>?, expect: Any?, update: Any?): Boolean

    abstract fun wrapTransformation(method: TransformationMethod?): TransformationMethod?

    abstract fun getHeadNode(future: AbstractFuture<*>?): Any?

    abstract fun getTailNode(future: AbstractFuture<*>?): Any?

    abstract fun findFieldMethod(clazz: Class<*>?, field: Field?): Method?

    companion object {
        const val DEFAULT_VALUE = 0

        // One of three media3 builder handles that initScaleRotateReflection fills together;
        // because that method re-resolves all three whenever any one is still null, the set is
        // either complete or being rebuilt.
        @JvmField
        var builderConstructor: Constructor<*>? = null

        @JvmField
        var setRotationMethod: Method? = null

        @JvmField
        var buildMethod: Method? = null

        // Starts true and is cleared the first time suppressLayout throws NoSuchMethodError below
        // API 29, so setClipChildren stops trying the call on that device.
        @JvmField
        var canUseViewGroupFlag = true

        // Reflective handle to PopupWindow.setWindowLayoutType, used only below API 23; it stays
        // null when the lookup failed.
        @JvmField
        var popupLayoutTypeMethod: Method? = null

        // Set after the first lookup attempt whether or not it found the method, so a missing
        // method costs one reflective search per process rather than one per call.
        @JvmField
        var popupLayoutTypeResolved = false

        // Reflective handle to PopupWindow's mOverlapAnchor field for pre-M devices; it stays null
        // when the field does not exist.
        @JvmField
        var popupOverlapAnchorField: Field? = null

        // Marks that the field lookup has been tried, so a missing field is not searched for again
        // on later setOverlapAnchor calls.
        @JvmField
        var overlapAnchorResolved = false

        // Resolves a tint attribute by first loading the referenced resource through
        // AppCompatResources and, if that gives nothing, asking the TintTypedArray itself; the two
        // sibling methods below follow the same rule for a plain TypedArray and for drawables.
        @JvmStatic
        fun getTintColorStateList(context: Context, tintArray: TintTypedArray, attr: Int): ColorStateList? {
            val ta = tintArray.wrappedTypeArray
            if (ta.hasValue(attr)) {
                // getResourceId returns 0 when the attribute holds an inline value instead of a
                // reference, so in that case only the fallback below can read it.
                val resourceId = ta.getResourceId(attr, 0)
                if (resourceId != 0) {
                    val customList = AppCompatResources.getColorStateList(context, resourceId)
                    if (customList != null) {
                        return customList
                    }
                }
            }
            // Reached when the attribute is absent, has no resource id, or AppCompatResources
            // resolved nothing.
            return tintArray.getColorStateList(attr)
        }

        // Same two-step lookup as getTintColorStateList but on a raw TypedArray: a referenced
        // resource goes through AppCompatResources first, and anything else (an inline colour or a
        // failed load) is read directly from the array.
        @JvmStatic
        fun getColorStateList(context: Context, ta: TypedArray, attr: Int): ColorStateList? {
            if (ta.hasValue(attr)) {
                val resourceId = ta.getResourceId(attr, 0)
                if (resourceId != 0) {
                    val customList = AppCompatResources.getColorStateList(context, resourceId)
                    if (customList != null) {
                        return customList
                    }
                }
            }
            return ta.getColorStateList(attr)
        }

        // Loads a drawable attribute through AppCompatResources when it references a resource and
        // falls back to TypedArray.getDrawable otherwise, which also yields null for an absent
        // attribute.
        @JvmStatic
        fun getDrawable(context: Context, ta: TypedArray, attr: Int): Drawable? {
            if (ta.hasValue(attr)) {
                val resourceId = ta.getResourceId(attr, 0)
                if (resourceId != 0) {
                    val customDrawable = AppCompatResources.getDrawable(context, resourceId)
                    if (customDrawable != null) {
                        return customDrawable
                    }
                }
            }
            return ta.getDrawable(attr)
        }

        // Builds a new SpeakerDao2 on each call; the exporters below write with it, and
        // reloadSpeakerConfig constructs the same SpeakerDao2(3) for reading.
        @JvmStatic
        fun createSpeakerMapper(): SpeakerDao2 {
            val options = SpeakerDao2(3)
            return options
        }

        // Looks up one speaker by id in a freshly opened database and returns its group, or null
        // when no row matches the id.
        @JvmStatic
        fun getSpeakerGroup(id: String?): String? {
            val database = getAppDatabase()
            val speaker = (database.speakerDao() as SpeakerDao2).findById(id)
            // The database handle is closed before the result is read, which is fine because
            // findById has already produced a detached Speaker object.
            database.close()
            return speaker?.group
        }

        // Builds the dropdown items (short name shown, id as value) for a group; an empty or null
        // group lists every speaker from all groups, one specially coded group gets two fixed
        // entries, and any other group lists its own speakers.
        @JvmStatic
        fun getPairItems(group: String?): ArrayList<PairItem> {
            val pairItems = ArrayList<PairItem>()
            if (TextUtils.isEmpty(group)) {
                // Walks the map from loadAllSpeakersByGroup, so speakers come out grouped by
                // group, and within a group in the order the DAO returned them.
                for (s in loadAllSpeakersByGroup().values) {
                    if (s == null) continue
                    if (s.isEmpty()) continue
                    for (speaker in s) {
                        pairItems.add(PairItem(speaker.shortName, speaker.id))
                    }
                }
            } else if (StringDecoder.decode("", "") == group) {
                val context = AppContext.getContext()
                pairItems.add(
                    PairItem(
                        StringDecoder.decode("", "") + context.getString(R.string.label_voice_first),
                        StringDecoder.decode("", "")
                    )
                )
                pairItems.add(
                    PairItem(
                        StringDecoder.decode("", "") + context.getString(R.string.label_voice_second),
                        StringDecoder.decode("", "")
                    )
                )
            } else {
                // An unknown group simply yields an empty list, so the caller gets no items rather
                // than an error.
                val speakerList = loadSpeakersByGroup(group)
                if (!speakerList.isEmpty()) {
                    for (speaker in speakerList) {
                        pairItems.add(PairItem(speaker.shortName, speaker.id))
                    }
                }
            }
            return pairItems
        }

        // Keeps one WrappedDatabase per DatabaseRefHolder and returns it for as long as it still
        // wraps the given SQLiteDatabase.
        @JvmStatic
        fun getOrCreateDbWrapper(refHolder: DatabaseRefHolder, sqLiteDatabase: SQLiteDatabase): WrappedDatabase {
            var cached = refHolder.database
            // The comparison uses the delegate reference, so a reopened SQLiteDatabase gets a new
            // wrapper, and that wrapper replaces the one cached in the holder.
            if (cached == null || cached.delegate != sqLiteDatabase) {
                cached = WrappedDatabase(sqLiteDatabase)
                refHolder.database = cached
            }
            return cached
        }

        // Reports whether any speaker in remoteConfigMap, after its id is built the same way the
        // import builds it, already has a key in paramSpeakerMap; it stops at the first match.
        @JvmStatic
        fun hasDuplicateSpeakerId(
            paramSpeakerMap: HashMap<String, Speaker>,
            remoteConfigMap: HashMap<String, List<Speaker>>
        ): Boolean {
            // Only groups whose code belongs to an engine from EngineRepository are checked;
            // entries in remoteConfigMap under any other key are ignored.
            for (engine in EngineRepository.loadEngines() as ArrayList<Engine>) {
                val groupCode: String = engine.code
                val speakers = remoteConfigMap[groupCode]
                if (speakers != null && !speakers.isEmpty()) {
                    for (speaker in speakers) {
                        // 拼接 ID
                        val builder = PathUtils.newBuilder(groupCode).append(StringDecoder.decode("", ""))
                        val speakerCode: String
                        // Type 0 uses the code as the id tail; for any other type the tail is the
                        // code run through appendPathSegments followed by the type number, for
                        // example type 2 ends in "2". That way one code with two types gives two
                        // distinct ids.
                        if (speaker.type.toInt() == 0) {
                            speakerCode = speaker.code
                        } else {
                            val builder1 = StringBuilder()
                            appendPathSegments(speaker.code, "", "", builder1)
                            speakerCode = builder1.append(speaker.type.toInt()).toString()
                        }
                        // The key is the engine code, a decoded separator and the tail, matching
                        // the ids that saveSpeakerGroup and indexSpeakersById assign.
                        if (paramSpeakerMap.containsKey(builder.append(speakerCode).toString())) {
                            return true
                        }
                    }
                }
            }
            return false
        }

        // Maps a single-bit flag to its bit position: 1 gives 0, 16 gives 4 and 256 gives 8. Zero,
        // values above 256, and combined values such as 3 or 6 throw IllegalArgumentException.
        @JvmStatic
        fun indexOfType(type: Int): Int {
            return when (type) {
                1 -> 0
                2 -> 1
                4 -> 2
                8 -> 3
                16 -> 4
                32 -> 5
                64 -> 6
                128 -> 7
                256 -> 8
                else -> throw IllegalArgumentException(
                    "type needs to be >= FIRST and <= LAST, type=$type"
                )
            }
        }

        // Treats a font scale of 1.3 or more as large, so 1.3 itself counts, while 1.15 does not.
        @JvmStatic
        fun isLargeFontScale(context: Context): Boolean {
            val fontScale = context.resources.configuration.fontScale
            return fontScale >= 1.3f
        }

        // Replaces every stored speaker with those in the configuration file. It parses the file,
        // wipes the speaker table, saves each engine's list, then stores the set of locales the
        // import produced; it returns true only when at least one speaker was saved.
        @JvmStatic
        fun reloadSpeakerConfig(context: Context): Boolean {
            val pathBuilder = StringBuilder()
            appendExternalFilesPath("", "", context, pathBuilder)
            val filePath = appendJoined("", "", pathBuilder)
            val configFile = File(filePath)
            // When the file is missing the method returns false without opening the database, so
            // the existing rows survive.
            if (configFile.exists()) {
                val manager = SpeakerDao2(3)
                try {
                    FileInputStream(configFile).use { stream ->
                        System.currentTimeMillis()
                        // The UnicodeReader wraps the stream so that the parser sees decoded text;
                        // the result is either a Config object or a plain map keyed by group.
                        val parsed = manager.read(UnicodeReader(stream), Any::class.java)
                        StringDecoder.decode("", "")
                        System.currentTimeMillis()
                        stream.close()
                        // A file that parses to nothing returns false before the delete below, so
                        // an empty file never clears the table.
                        if (parsed == null) {
                            return false
                        }
                        val configMap: Map<String, List<*>?> =
                            if (parsed is Config) configToMap(parsed) else convertConfigMap(parsed as Map<*, *>)
                        val database = getAppDatabase()
                        val dao = database.speakerDao()
                        val daoImpl = dao as SpeakerDao2
                        val db = daoImpl.database as RoomDatabase
                        // Room forbids this blocking transaction inside a suspending transaction;
                        // the assert fails early instead of deadlocking.
                        db.assertNotSuspendingTransaction()
                        // The shared delete-all statement is acquired, run inside a transaction
                        // and always released in the finally, so another caller can reuse it even
                        // when execution fails.
                        val deleteAll: SharedSQLiteStatement = daoImpl.deleteAllStatement as TtsQueryStatement
                        val statement = deleteAll.acquire()
                        try {
                            db.beginTransaction()
                            try {
                                statement.execute()
                                db.setTransactionSuccessful()
                            } finally {
                                db.endTransaction()
                            }
                        } finally {
                            deleteAll.release(statement)
                        }

                        // Despite its name, this set collects the locale of every saved speaker,
                        // without duplicates, and feeds the locale filter built below.
                        val avatarTracker = HashSet<String>()
                        var processedCount = 0
                        // Groups are saved in the order of EngineRepository.loadEngines, and a
                        // group in the file with no matching engine is not saved.
                        for (engine in EngineRepository.loadEngines() as ArrayList<Engine>) {
                            val group = engine.code
                            @Suppress("UNCHECKED_CAST")
                            val speakers = configMap[group] as List<Speaker>?
                            processedCount += saveSpeakerGroup(dao, speakers, group, avatarTracker)
                        }

                        // The database is closed before the locale work because nothing below
                        // reads or writes speaker rows.
                        database.close()

                        // The filter set always starts with these five fixed entries, and the
                        // converted locales of the imported speakers are added on top.
                        val localesRaw = Arrays.asList(
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", "")
                        )
                        val finalLocales = HashSet<String>(localesRaw)

                        // 把 “语言_地区” 形式的编码转成 ISO3 形式
                        for (code in avatarTracker) {
                            // Each "language_region" locale is split, and Locale converts the two
                            // parts to ISO3 codes, so language "en" with country "US" becomes
                            // "eng" and "USA" joined by the separator.
                            val parts = code.split(StringDecoder.decode("", "").toRegex())
                                .dropLastWhile { it.isEmpty() }.toTypedArray()
                            // A locale without a second part throws on parts[1], and an unknown
                            // code can make the ISO3 lookup throw; both are logged and only that
                            // entry is skipped.
                            val iso: String = try {
                                val language = parts[0]
                                val country = parts[1]
                                val loc = Locale(language, country)
                                loc.isO3Language + StringDecoder.decode("", "") + loc.isO3Country
                            } catch (e: Exception) {
                                AppUtils.logException("", StringDecoder.decode("", ""), e)
                                continue
                            }
                            finalLocales.add(iso)
                        }

                        // The same set goes to the in-memory settings and to persisted
                        // preferences, so it applies now and after a restart.
                        AppSettings.INSTANCE.defaultFilterSet = finalLocales
                        AppContext.saveStringSet(StringDecoder.decode("", ""), finalLocales)

                        // The return is the number of saved speakers, so a file whose groups match
                        // no engine returns false even though the table has been cleared.
                        return processedCount != 0
                    }
                } catch (e: FileNotFoundException) {
                    AppUtils.logException("", StringDecoder.decode("", ""), e)
                } catch (e: Exception) {
                    // Any other failure, including one in the middle of the delete or the inserts,
                    // is logged, shown to the user as import_failed, and reported as false.
                    AppUtils.logException("", StringDecoder.decode("", ""), e)
                    showToast(context, R.string.import_failed, context, 1)
                    return false
                }
            }
            return false
        }

        // Normalises one engine's speakers and bulk-inserts them: it fills in group, default
        // sample rate, pitch and locale, records each locale in avatarTracker, and builds each id;
        // it returns how many it handed to the DAO.
        @JvmStatic
        fun saveSpeakerGroup(
            dao: SpeakerDao,
            list: List<Speaker>?,
            engineCode: String,
            avatarTracker: HashSet<String>
        ): Int {
            if (list != null && !list.isEmpty()) {
                // For three engine codes the locale can be rebuilt from the speaker's code itself;
                // for all other engines it is taken from the name pattern or set to a default.
                val codeHasLocale = StringDecoder.decode("", "") == engineCode ||
                        StringDecoder.decode("", "") == engineCode ||
                        StringDecoder.decode("", "") == engineCode

                for (speaker in list) {
                    speaker.group = engineCode
                    // Zero is read as "unset", so such speakers are stored with 16000 Hz; a pitch
                    // of 0.0 becomes 1.0 for the same reason.
                    if (speaker.sampleRate == 0) {
                        speaker.sampleRate = 16000
                    }
                    if (speaker.pitch == 0.0f) {
                        speaker.pitch = 1.0f
                    }
                    if (TextUtils.isEmpty(speaker.locale)) {
                        if (codeHasLocale) {
                            // The code must split into at least two parts, since parts[0] and
                            // parts[1] become the locale; a shorter code throws, and
                            // reloadSpeakerConfig reports that as a failed import.
                            val parts = speaker.code.split(StringDecoder.decode("", "").toRegex())
                                .dropLastWhile { it.isEmpty() }.toTypedArray()
                            val builder = StringBuilder()
                            appendPathSegments(parts[0], "", "", builder)
                            speaker.locale = builder.append(parts[1]).toString()
                        } else if (!TextUtils.isEmpty(speaker.name) &&
                            speaker.name.matches(StringDecoder.decode("", "").toRegex())
                        ) {
                            speaker.locale = StringDecoder.decode("", "")
                        } else {
                            speaker.locale = StringDecoder.decode("", "")
                        }
                    }
                    // This records the locale after any default has been applied, so avatarTracker
                    // never receives an empty value from this loop.
                    avatarTracker.add(speaker.locale)
                    val builder = StringBuilder().append(engineCode).append(StringDecoder.decode("", ""))
                    val code: String
                    if (speaker.type.toInt() == 0) {
                        code = speaker.code
                    } else {
                        val builder1 = StringBuilder()
                        appendPathSegments(speaker.code, "", "", builder1)
                        code = builder1.append(speaker.type.toInt()).toString()
                    }
                    // The id rule matches hasDuplicateSpeakerId, mergeSpeakers and
                    // indexSpeakersById, so ids from an import and from a later merge line up.
                    speaker.id = builder.append(code).toString()
                }
                (dao as SpeakerDao2).insertAll(list)
                // The count is the size of the list passed to insertAll; whatever the DAO did with
                // the rows is not checked.
                return list.size
            }
            return 0
        }

        // Folds newList into existingList for one group: a speaker whose id is new is appended and
        // counted, and a speaker whose id is already in idRegistry is either skipped or, when
        // mobile is false, swapped in for the cached one.
        @JvmStatic
        fun mergeSpeakers(
            existingList: MutableList<Speaker>,
            newList: List<Speaker>?,
            groupCode: String,
            idRegistry: HashMap<String, Speaker>,
            mobile: Boolean
        ): Int {
            var addedCount = 0
            if (newList != null && !newList.isEmpty()) {
                for (speaker in newList) {
                    val builder = PathUtils.newBuilder(groupCode).append(StringDecoder.decode("", ""))
                    val code: String
                    if (speaker.type.toInt() == 0) {
                        code = speaker.code
                    } else {
                        val builder1 = StringBuilder()
                        appendPathSegments(speaker.code, "", "", builder1)
                        code = builder1.append(speaker.type.toInt()).toString()
                    }
                    speaker.id = builder.append(code).toString()
                    val cachedSpeaker = idRegistry[speaker.id]
                    // idRegistry is only read here, never updated, so two new speakers with the
                    // same new id are both appended and both counted.
                    if (cachedSpeaker != null) {
                        // When mobile is false the incoming entry replaces the cached speaker in
                        // place but inherits its volume, speed and pitch, so user tuning survives
                        // an update of the other fields.
                        if (!mobile) {
                            StringDecoder.decode("", "")
                            val index = existingList.indexOf(cachedSpeaker)
                            // If the cached speaker is not in existingList (indexOf uses equals),
                            // nothing is replaced, and the new speaker is still not appended.
                            if (index >= 0) {
                                speaker.volume = cachedSpeaker.volume
                                speaker.speed = cachedSpeaker.speed
                                speaker.pitch = cachedSpeaker.pitch
                                existingList[index] = speaker
                            }
                        }
                        continue
                    }
                    // Appended speakers keep the id just built, so later merges can recognise them
                    // through a registry built from them.
                    existingList.add(speaker)
                    addedCount++
                }
            }
            return addedCount
        }

        // Returns the keys of map, in the map's iteration order, whose FilterEntry is neither
        // disabled nor hidden and that also pass the predicate.
        @JvmStatic
        fun filterKeys(map: Map<*, *>, predicate: (String) -> Boolean): ArrayList<Any?> {
            val result = LinkedHashMap<Any?, Any?>()
            for (entry in map.entries) {
                // Every value must be a non-null FilterEntry; a null value makes the !! checks on
                // the next lines throw NullPointerException.
                val filter = entry.value as FilterEntry?
                val disabled: Boolean? = filter?.disabled
                // 排除禁用的和隐藏的：
                if (!disabled!! && !filter!!.hidden) {
                    result[entry.key] = entry.value
                }
            }

            // The LinkedHashMap keeps the source order, so the result follows the input order;
            // every key must be a String for the cast in the predicate call.
            val availableVoice = result.keys
            val availableVoiceList = ArrayList<Any?>()
            for (element in availableVoice) {
                if (predicate.invoke(element as String)) {
                    availableVoiceList.add(element)
                }
            }
            return availableVoiceList
        }

        // Wraps parseMediaType so that a malformed string yields null instead of an
        // IllegalArgumentException; other exceptions still propagate.
        @JvmStatic
        fun parseMediaTypeOrNull(mediaType: String): ProviderResult? {
            return try {
                parseMediaType(mediaType)
            } catch (e: IllegalArgumentException) {
                null
            }
        }

        // Loads the media3 ScaleAndRotateTransformation builder by reflection: its no-arg
        // constructor, setRotationDegrees(float) and build() are stored in the companion fields.
        // If the class is absent, Class.forName throws and the fields stay as they were.
        @JvmStatic
        fun initScaleRotateReflection() {
            if (builderConstructor == null || setRotationMethod == null || buildMethod == null) {
                val builderClass =
                    Class.forName("androidx.media3.effect.ScaleAndRotateTransformation\$Builder")
                builderConstructor = builderClass.getConstructor()
                setRotationMethod =
                    builderClass.getMethod("setRotationDegrees", Float::class.javaPrimitiveType)
                buildMethod = builderClass.getMethod("build")
            }
        }

        // Reads a configuration file into a group-to-list map: a missing file gives an empty map,
        // while an IOException or a parse result of null gives null.
        @JvmStatic
        fun readConfigMap(
            yamlDao: SpeakerDao2,
            textPath: String
        ): HashMap<String, out List<*>?>? {
            if (!File(textPath).exists()) {
                // A missing file is told apart from a failed read: callers get an empty map here,
                // but null from the failure path.
                return HashMap<String, List<*>?>()
            }
            var result: HashMap<String, out List<*>?>? = null
            try {
                val fis = FileInputStream(textPath)
                val yamlDatas = yamlDao.read(UnicodeReader(fis), Any::class.java)
                if (yamlDatas != null) {
                    // Same Config-or-map conversion as reloadSpeakerConfig, so both readers
                    // produce the same shape.
                    result = if (yamlDatas is Config) configToMap(yamlDatas) else convertConfigMap(yamlDatas as Map<*, *>)
                }
                fis.close()
            } catch (e: IOException) {
                AppUtils.logException("", StringDecoder.decode("", ""), e)
            }
            return result
        }

        // 溢出时返回 Long.MAX_VALUE 或 Long.MIN_VALUE
        @JvmStatic
        fun saturatedMultiply(a: Long, b: Long): Long {
            // Sums the leading zero counts of a, ~a, b and ~b to bound the size of the product
            // before multiplying. For example a = b = 2^32 gives 31 + 0 + 31 + 0 = 62.
            val leadingZerosA = java.lang.Long.numberOfLeadingZeros(a)
            val leadingOnesA = java.lang.Long.numberOfLeadingZeros(a.inv()) + leadingZerosA
            val leadingZerosB = java.lang.Long.numberOfLeadingZeros(b) + leadingOnesA
            val leadingOnesB = java.lang.Long.numberOfLeadingZeros(b.inv()) + leadingZerosB

            // A sum above 65 means both operands are small enough that the product cannot
            // overflow, so it is returned directly; 3 × 4 is a typical case.
            if (leadingOnesB > Long.SIZE_BITS + 1) return a * b

            // The high bit of a xor b is 1 only when the signs differ, and adding it to
            // Long.MAX_VALUE wraps to Long.MIN_VALUE, so sign holds the correct saturation limit.
            val sign = ((a xor b) ushr 63) + Long.MAX_VALUE
            // A sum below 64 proves overflow, and the 2^32 × 2^32 example returns MAX_VALUE here.
            // Long.MIN_VALUE times a negative a is caught separately because the division check
            // below cannot detect it.
            if ((leadingOnesB < 64) or ((b == Long.MIN_VALUE) and (a < 0L))) return sign

            val product = a * b
            // In the borderline range of 64 or 65 the product is computed and then checked by
            // dividing back; a == 0 is excluded to avoid dividing by zero.
            if (a != 0L && product / a != b) return sign

            return product
        }

        // Writes every stored speaker, grouped by group, to a file in the app's external files
        // directory; it holds the class lock so it cannot interleave with the other writers.
        @JvmStatic
        fun exportSpeakers() {
            synchronized(SpeakerUtil::class.java) {
                try {
                    val writer = BufferedWriter(
                        FileWriter(
                            AppContext.getContext().getExternalFilesDir(StringDecoder.decode("", ""))!!.absolutePath
                                    + StringDecoder.decode("", "")
                        )
                    )
                    // The whole map from loadAllSpeakersByGroup is written in one call, in the
                    // format the reload path reads back.
                    createSpeakerMapper().write(loadAllSpeakersByGroup(), writer)
                    writer.close()
                } catch (e: IOException) {
                    // An IOException ends the export without logging or rethrowing, so callers
                    // cannot tell whether the file was written.
                    StringDecoder.decode("", "")
                    e.toString()
                }
            }
        }

        // MutableLiveData.setValue must run on the main thread; from a background thread postValue
        // is needed instead.
        @JvmStatic
        fun setValue(holder: MutableLiveData<Any?>, value: Any?) {
            holder.value = value
        }

        // Stores the owner under the view-tree tag id, which is where view-tree lookups of a
        // ViewModelStoreOwner read it back.
        @JvmStatic
        fun setViewModelStoreOwner(view: View, viewModelStoreOwner: ViewModelStoreOwner?) {
            view.setTag(R.id.view_tree_view_model_store_owner, viewModelStoreOwner)
        }

        @JvmStatic
        fun bundleOf(vararg pairs: Pair<String, Any?>): Bundle {
            throw UnsupportedOperationException()
        }

        // Stores the dispatcher owner under its view-tree tag id so that lookups from child views
        // can find it.
        @JvmStatic
        fun setOnBackPressedDispatcherOwner(view: View, onBackPressedDispatcherOwner: OnBackPressedDispatcherOwner) {
            view.setTag(R.id.view_tree_on_back_pressed_dispatcher_owner, onBackPressedDispatcherOwner)
        }

        // Sets whether the popup overlaps its anchor: API 23 and above go through
        // PopupWindowCompat, and older devices write the private mOverlapAnchor field by
        // reflection.
        @JvmStatic
        fun setOverlapAnchor(popupWindow: PopupWindow, value: Boolean) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PopupWindowCompat.setOverlapAnchor(popupWindow, value)
            } else {
                // The field is looked up at most once per process; overlapAnchorResolved is set
                // even when the lookup fails, so later calls skip straight to the null check.
                if (!overlapAnchorResolved) {
                    try {
                        popupOverlapAnchorField =
                            PopupWindow::class.java.getDeclaredField("mOverlapAnchor")
                        popupOverlapAnchorField!!.isAccessible = true
                    } catch (e: NoSuchFieldException) {
                        // 忽略：字段可能不存在
                    }
                    overlapAnchorResolved = true
                }

                // Without the field, or when it cannot be written, the call has no effect and
                // raises no error.
                val field = popupOverlapAnchorField
                if (field != null) {
                    try {
                        field.set(popupWindow, value)
                    } catch (e: IllegalAccessException) {
                        // 忽略：无法访问时静默失败
                    }
                }
            }
        }

        // Turns a raw parsed map into a map from group name to speaker list. A null list becomes
        // an empty list, a list that starts with a Speaker is kept as it is, and a list made only
        // of maps is converted to new Speaker objects.
        @JvmStatic
        fun convertConfigMap(configMap: Map<*, *>): HashMap<String, List<*>?> {
            val result = HashMap<String, List<*>?>()
            for ((key, value) in configMap) {
                val groupName = key as String
                val speakerList = value as List<*>?

                if (speakerList == null) {
                    // Only a null value gets an empty list; an empty list follows the loop below
                    // and ends up stored as null.
                    result[groupName] = ArrayList<Any?>()
                    continue
                }

                // 遇到 Speaker 元素时原样保留列表，否则把 Map 元素逐个转换
                val iterator = speakerList.iterator()
                var speakers: MutableList<Any?>? = null
                // chosen starts as the original list and is switched to the converted list only
                // when the iterator runs out. For [map, map] that gives two new Speakers; for []
                // it gives null, because speakers was never created.
                var chosen: List<*>? = speakerList
                while (true) {
                    if (!iterator.hasNext()) {
                        chosen = speakers
                    } else {
                        val item = iterator.next()
                        // The first Speaker item ends the loop and stores the original list, even
                        // if map items before it were already converted; for [map, Speaker] the
                        // stored list is the untouched original.
                        if (item !is Speaker) {
                            if (speakers == null) {
                                speakers = ArrayList(speakerList.size)
                            }
                            @Suppress("UNCHECKED_CAST")
                            val speakerMap = item as Map<String, Any>
                            // Any item that is neither a Speaker nor a Map fails the cast on the
                            // line above and throws ClassCastException.
                            speakers.add(Speaker(speakerMap))
                            continue
                        }
                    }
                    result[groupName] = chosen
                    break
                }
            }
            return result
        }

        // Sets the popup's window layout type: through PopupWindowCompat on API 23 and above, and
        // otherwise through a cached reflective call whose failures are ignored.
        @JvmStatic
        fun setWindowLayoutType(popupWindow: PopupWindow, layoutType: Int) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PopupWindowCompat.setWindowLayoutType(popupWindow, layoutType)
            } else {
                if (!popupLayoutTypeResolved) {
                    try {
                        popupLayoutTypeMethod = PopupWindow::class.java.getDeclaredMethod(
                            "setWindowLayoutType",
                            Int::class.javaPrimitiveType
                        )
                        popupLayoutTypeMethod!!.isAccessible = true
                    } catch (e: Exception) {
                        // ignore
                    }
                    // The flag is set even when the lookup failed, so a device without the method
                    // is searched only once.
                    popupLayoutTypeResolved = true
                }
                val method = popupLayoutTypeMethod
                if (method != null) {
                    try {
                        method.invoke(popupWindow, layoutType)
                    } catch (e: Exception) {
                        // ignore
                    }
                }
            }
        }

        // Adds two longs and throws ArithmeticException on overflow: MAX_VALUE + 1 wraps to
        // MIN_VALUE and is rejected, while 5 + -7 returns -2.
        @JvmStatic
        fun checkedAdd2(a: Long, b: Long): Long {
            val result = a + b
            // Overflow is only possible when a and b have the same sign and the result's sign
            // differs from a's; the xor tests check exactly those two sign bits.
            if (!(((a xor b) < 0L) or ((a xor result) >= 0L))) {
                throw ArithmeticException("overflow: checkedAdd($a, $b)")
            }
            return result
        }

        // Runs block at once on the current thread with receiver and coroutine, then either
        // returns COROUTINE_SUSPENDED or completes coroutine with the result and returns the
        // unboxed final state.
        @JvmStatic
        @Throws(Throwable::class)
        fun runUndispatched(coroutine: ScopeCoroutine, receiver: ScopeCoroutine, block: (ScopeCoroutine, ScopeCoroutine) -> Any?): Any? {
            var result: Any?
            try {
                result = block.invoke(receiver, coroutine)
            } catch (e: Throwable) {
                // A throw from block is wrapped in FailedResult, so the failure completes the
                // coroutine through the same path as a normal value.
                result = FailedResult(false, e)
            }
            var state: Any? = COROUTINE_SUSPENDED
            // If block itself suspended, completion is left to its continuation and
            // COROUTINE_SUSPENDED is returned unchanged.
            if (result !== state) {
                val completion = coroutine.complete(result)
                // WAITING_CHILDREN means the coroutine still has active children, so the caller
                // also receives COROUTINE_SUSPENDED.
                if (completion !== JobStates.WAITING_CHILDREN) {
                    if (completion is FailedResult) {
                        // A failed completion, whether from block's own exception or from a child,
                        // is rethrown to the caller rather than returned.
                        throw completion.cause
                    }
                    state = JobStates.unbox(completion)
                }
            }
            return state
        }

        // Flattens a Config into the group-keyed map used by the import path; all six keys are
        // always present, and a null field becomes an empty list so that later lookups never find
        // a missing group.
        @JvmStatic
        fun configToMap(config: Config): HashMap<String, List<Speaker>> {
            val configMap = HashMap<String, List<Speaker>>()
            if (config.sougou != null) {
                configMap[StringDecoder.decode("", "")] = config.sougou
            } else {
                configMap[StringDecoder.decode("", "")] = ArrayList()
            }
            if (config.msctts != null) {
                configMap[StringDecoder.decode("", "")] = config.msctts
            } else {
                configMap[StringDecoder.decode("", "")] = ArrayList()
            }
            if (config.bdetts != null) {
                configMap[StringDecoder.decode("", "")] = config.bdetts
            } else {
                configMap[StringDecoder.decode("", "")] = ArrayList()
            }
            if (config.vcstts != null) {
                configMap[StringDecoder.decode("", "")] = config.vcstts
            } else {
                configMap[StringDecoder.decode("", "")] = ArrayList()
            }
            if (config.bdotts != null) {
                configMap[StringDecoder.decode("", "")] = config.bdotts
            } else {
                configMap[StringDecoder.decode("", "")] = ArrayList()
            }
            if (config.xfpeiyin != null) {
                configMap[StringDecoder.decode("", "")] = config.xfpeiyin
            } else {
                configMap[StringDecoder.decode("", "")] = ArrayList()
            }
            return configMap
        }

        // Despite its name, this calls ViewGroup.suppressLayout with the flag. From API 29 it is
        // called directly; on older devices it is tried until it first throws NoSuchMethodError,
        // and after that it is skipped.
        @JvmStatic
        fun setClipChildren(group: ViewGroup, clipChildren: Boolean) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                group.suppressLayout(clipChildren)
            } else if (canUseViewGroupFlag) {
                try {
                    group.suppressLayout(clipChildren)
                } catch (e: NoSuchMethodError) {
                    // After the first NoSuchMethodError, canUseViewGroupFlag stays false for the
                    // process, so later calls do nothing instead of throwing again.
                    canUseViewGroupFlag = false
                }
            }
        }

        // Binds an AutoCompleteTextView to a PairAdapter and shows the current selection. An empty
        // value selects the first item and reports it at once, a known value selects the matching
        // item, and an unknown value clears the text.
        @JvmStatic
        fun setupPairDropdown(
            context: Context,
            items: List<PairItem>?,
            value: String?,
            view: AutoCompleteTextView,
            listener: SelectionListener
        ) {
            val adapter = PairAdapter(context, items)
            if (items != null && !items.isEmpty()) {
                val item: PairItem?
                if (TextUtils.isEmpty(value)) {
                    // With no current value the first item is picked and the listener is told
                    // right away, so callers see a selection even though the user never touched
                    // the dropdown.
                    item = items[0]
                    listener.onSelected(item.value)
                } else {
                    // A non-empty value that matches no item leaves item null, so the field is
                    // cleared, and the listener is not called.
                    item = PairItem.findPairByValue(items, value)
                }
                if (item == null) {
                    view.setText("")
                } else {
                    // The adapter keeps the selection only through a WeakReference, so it does not
                    // keep the PairItem alive on its own.
                    adapter.selected = WeakReference(item)
                    view.setText(item.name)
                }
            }
            // The adapter and click listener are attached even when items is null or empty, and in
            // that case the text is left as it was.
            view.setAdapter(adapter)
            view.setOnItemClickListener(PairItemClickListener(listener, adapter))
        }

        // Same behaviour as setupPairDropdown; it only forwards its arguments.
        @JvmStatic
        fun bindAutoCompleteSpeaker(
            context: Context,
            items: List<PairItem>?,
            value: String?,
            view: AutoCompleteTextView,
            listener: SelectionListener
        ) = setupPairDropdown(context, items, value, view, listener)

        // Updates one speaker row in a transaction, then refreshes derived state: it schedules the
        // rule refresh, replaces the speaker in SpeakerCache if it is cached there, and adds its
        // id to EngineCache.pending.
        @JvmStatic
        fun saveSpeakerAndRefresh(speaker: Speaker) {
            synchronized(SpeakerUtil::class.java) {
                val database = getAppDatabase()
                val dao = database.speakerDao() as SpeakerDao2
                val report = dao.database as RoomDatabase
                // The assert rejects use inside a suspending Room transaction before the blocking
                // transaction below begins.
                report.assertNotSuspendingTransaction()
                report.beginTransaction()
                try {
                    (dao.updateAdapter as TtsEntityInsertAdapter).handle(speaker)
                    // Without setTransactionSuccessful, endTransaction in the finally rolls the
                    // update back, which is what happens when the adapter throws.
                    report.setTransactionSuccessful()
                } finally {
                    report.endTransaction()
                }
                // The database is closed before the refresh task is queued, so that task works on
                // its own connection.
                database.close()
                scheduleRefresh()
                val cache = SpeakerCache.speakerCache
                // Only an id already in the cache is refreshed, so saving a speaker never adds a
                // cache entry that was not there before.
                if (cache.containsKey(speaker.id)) {
                    cache.put(speaker.id, speaker)
                }
                val speakerId = speaker.id
                // The id is queued in EngineCache.pending on every save, whether or not the
                // speaker was in SpeakerCache.
                EngineCache.pending.add(speakerId)
            }
        }

        // Builds a new AppDatabase on every call; each caller in this file closes its own instance
        // once it is done.
        @JvmStatic
        fun getAppDatabase(): AppDatabase {
            val builder = DatabaseBuilder.create(AppContext.getApplication(), StringDecoder.decode("", ""))
            // Destructive migration drops and recreates the tables when no migration exists for a
            // schema change, so stored speakers can be lost on such an upgrade.
            builder.fallbackToDestructiveMigration()
            // Main-thread queries are allowed, so these helpers block whatever thread calls them.
            builder.allowMainThreadQueries()
            return builder.build() as AppDatabase
        }

        // Queues a RuleSaveTask on the shared executor; it runs in the background after the
        // database work that scheduled it.
        @JvmStatic
        fun scheduleRefresh() {
            val rules = RuleSaveTask(5)
            AppUtils.getExecutor().execute(rules)
        }

        // Hex-encodes bytes, two lowercase digits per byte: 0x0a gives "0a" and -1 gives "ff".
        @JvmStatic
        fun toHex(bytes: ByteArray): String {
            val capacity = bytes.size * 2
            val builder = StringBuilder(capacity)
            for (b in bytes) {
                val digits = "0123456789abcdef"
                // Masking with 0xff first drops the sign extension of negative bytes, so the shift
                // reads the true high nibble; without it -1 would index past the table.
                builder.append(digits[(b.toInt() and 0xff) ushr 4 and 0xf])
                builder.append(digits[b.toInt() and 0xf])
            }
            return builder.toString()
        }

        // Replaces a group's rows with speakerList, but only when the list is non-empty; a null or
        // empty list leaves the stored group untouched, and the refresh is scheduled in both
        // cases.
        @JvmStatic
        fun replaceSpeakersForGroup(group: String, speakerList: List<Speaker>?) {
            val database = getAppDatabase()
            val dao = database.speakerDao()

            // deleteByGroup and insertAll are separate DAO calls here, not one transaction opened
            // by this method.
            if (speakerList != null && !speakerList.isEmpty()) {
                val daoImpl = dao as SpeakerDao2
                daoImpl.deleteByGroup(group)
                daoImpl.insertAll(speakerList)
            }
            database.close()
            scheduleRefresh()
        }

        // Shows a non-cancelable add-or-edit dialog for a voice item; the buttons get null
        // listeners here, and PairEditDialogListener, attached when the dialog is shown, does the
        // work.
        @JvmStatic
        fun showVoiceDialog(context: Context, item: VoiceItem, callback: DoneCallback) {
            val builder = AlertBuilder(context, R.style.AlertDialogTheme)
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_voice_item, null)
            val params = builder.params as AlertParams
            params.view = view
            val value = item.value
            // An item with an empty value is treated as new, so it gets the "add" title and the
            // empty flag passed to the listener; otherwise the title uses the item's name.
            val empty = TextUtils.isEmpty(value)
            params.title = if (empty) context.getString(R.string.add_format, context.getString(R.string.label_voice_item))
            else context.getString(R.string.edit_format, item.name)
            builder.positiveButton(context.getString(R.string.confirm), null)
            builder.negativeButton(context.getString(R.string.cancel), null)
            val dialog = builder.create()
            // With cancel disabled, back presses and outside touches cannot close the dialog, so
            // it closes only through its buttons.
            dialog.setCancelable(false)
            dialog.setOnShowListener(PairEditDialogListener(view, item, context, empty, dialog, value, callback))
            dialog.show()
        }

        // Saves an edited speaker. If its id is unchanged the row is simply updated; otherwise the
        // group's cache file is renamed, the group is rewritten from speakers, and the old id is
        // evicted from SpeakerCache.
        @JvmStatic
        fun updateSpeaker(speaker: Speaker, oldId: String?, cacheKey: String?, speakers: List<Speaker>?) {
            synchronized(SpeakerUtil::class.java) {
                // The nested synchronized in saveSpeakerAndRefresh takes the same class monitor,
                // which is reentrant, so calling it while holding the lock cannot deadlock.
                if (speaker.id == oldId) {
                    saveSpeakerAndRefresh(speaker)
                    return
                }
                GroupCache.instances
                // The cached file is renamed before the rows are replaced, using cacheKey to find
                // it, so the file follows the new id.
                GroupCache.get(AppContext.getContext(), speaker.group).renameFile(speaker, cacheKey)
                // If speakers is null or empty the rows are left as they were, yet the old id is
                // still evicted below.
                replaceSpeakersForGroup(speaker.group, speakers)
                SpeakerCache.evict(oldId)
            }
        }

        // Divides x by y with the given RoundingMode. For example 7/2 with HALF_EVEN gives 4,
        // because the tie goes to the even neighbour of 3, while -7/2 with FLOOR gives -4.
        @JvmStatic
        fun divideRounded(x: Long, y: Long, mode: RoundingMode): Long {
            // A zero y throws ArithmeticException here, before any mode is considered.
            val q = x / y
            val remainder = x - y * q
            if (remainder == 0L) return q

            // signum is -1 when x and y have opposite signs and +1 otherwise, so a rounding step
            // moves away from zero in the direction of the true quotient.
            val signum = ((x xor y) shr 63).toInt() or 1
            val increment: Boolean = when (mode) {
                RoundingMode.UNNECESSARY -> {
                    if (remainder != 0L) {
                        throw ArithmeticException("mode was UNNECESSARY, but rounding was necessary")
                    }
                    false
                }

                RoundingMode.DOWN -> false
                RoundingMode.FLOOR -> signum < 0
                RoundingMode.UP -> true
                RoundingMode.CEILING -> signum > 0

                RoundingMode.HALF_DOWN, RoundingMode.HALF_UP, RoundingMode.HALF_EVEN -> {
                    val absRem = Math.abs(remainder)
                    // This compares twice the remainder with the divisor without computing
                    // 2·remainder, which could overflow. For 7/2 the value is 1 - (2 - 1) = 0, an
                    // exact tie.
                    val cmpRemainderToHalfDivisor: Long = absRem - (Math.abs(y) - absRem)
                    if (cmpRemainderToHalfDivisor == 0L) {
                        // On a tie HALF_UP always rounds away, HALF_DOWN never does, and HALF_EVEN
                        // rounds away only when q is odd, so 7/2 gives 4 and 5/2 gives 2.
                        mode == RoundingMode.HALF_UP || (mode == RoundingMode.HALF_EVEN && (1L and q) != 0L)
                    } else {
                        cmpRemainderToHalfDivisor > 0L
                    }
                }

                else -> throw AssertionError()
            }
            return if (increment) q + signum else q
        }

        /**
         * 按提供方加载可用的发音人列表
         */
        @JvmStatic
        fun loadSpeakersForProvider(provider: String): List<*> {
            // 先按哈希定位分支，再比较字符串
            val index = when (provider.hashCode()) {
                -1890246890 -> if (provider == StringDecoder.decode("", "")) 4 else -1
                -1599683089 -> if (provider == StringDecoder.decode("", "")) 3 else -1
                -1293781363 -> if (provider == StringDecoder.decode("", "")) 7 else -1
                -1240244679 -> if (provider == StringDecoder.decode("", "")) 8 else -1
                -1235120352 -> if (provider == StringDecoder.decode("", "")) 0 else -1
                -854746406 -> if (provider == StringDecoder.decode("", "")) 6 else -1
                93332111 -> if (provider == StringDecoder.decode("", "")) 1 else -1
                190864978 -> if (provider == StringDecoder.decode("", "")) 5 else -1
                1356627138 -> if (provider == StringDecoder.decode("", "")) 2 else -1
                else -> -1
            }
            // An index of -1, from an unknown provider or a hash match whose string differs, falls
            // through to the else branch and returns an empty list.
            when (index) {
                0 -> {
                    HttpSpeakerEngine.logTag
                    val context = AppContext.getContext()
                    // Each provider branch builds its own engine object from the app context and
                    // returns its voice list directly.
                    return HttpSpeakerEngine(context).getSpeakers()
                }

                1 -> {
                    AzureSpeechEngine.TAG
                    AppContext.getContext()
                    return AzureSpeechEngine().fetchVoices()
                }

                2 -> {
                    ParamTtsEngine.logTag
                    val context = AppContext.getContext()
                    return ParamTtsEngine(context).fetchVoices()
                }

                3 -> {
                    VoiceProvider.logTag
                    val context = AppContext.getContext()
                    return VoiceProvider(context).fetchSpeakers()
                }

                // Fetches the remote voice list with a blocking GET; the engine's HTTP client has
                // to be set up by initialize first and is released in the finally whatever
                // happens.
                4 -> {
                    EdgeSpeechSynthesizer.HEADER_VALUE
                    AppContext.getContext()
                    val engine = EdgeSpeechSynthesizer()
                    val requestBuilder = Request.Builder()
                    requestBuilder.url(StringDecoder.decode("", ""))
                    requestBuilder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    requestBuilder.header(StringDecoder.decode("", ""), EdgeSpeechSynthesizer.HEADER_VALUE)
                    requestBuilder.method("GET", null)
                    val request = requestBuilder.build()
                    try {
                        engine.initialize()
                        // execute() runs synchronously, so this branch blocks the calling thread
                        // until the response body has been read completely as bytes.
                        val body = engine.httpClient.newCall(request).execute().body!!.bytes()
                        val charset = StandardCharsets.UTF_8
                        // The body is decoded as UTF-8 before parsing, whatever charset the
                        // response declares.
                        return EdgeSpeechSynthesizer.parseVoices(String(body, charset))
                    } catch (e: IOException) {
                        AppUtils.logException(EdgeSpeechSynthesizer.TAG, StringDecoder.decode("", ""), e)
                    } catch (e: JSONException) {
                        AppUtils.logException(EdgeSpeechSynthesizer.TAG, StringDecoder.decode("", ""), e)
                    } finally {
                        engine.release()
                    }
                    // Reached only after a logged IOException or JSONException, so a failed fetch
                    // shows up as an empty list.
                    return Collections.emptyList<Any>()
                }

                5 -> {
                    VoiceListFetcher.TAG
                    val context = AppContext.getContext()
                    return VoiceListFetcher(context).loadSpeakers()
                }

                6 -> {
                    val context = AppContext.getContext()
                    return CronetTtsEngine(context).fetchSentences()
                }

                // Builds speakers from the installed voices. It makes codes unique, sets a fixed
                // sample rate, derives a locale for each voice and attaches a shared
                // language-picker extendUI; it then deletes the stored rows of this group and
                // returns the new list without inserting it.
                7 -> {
                    SynthVoices.instance
                    AppContext.getContext()
                    val speakerList = ArrayList<Speaker>()
                    val languageMap: MutableMap<String, String> = LinkedHashMap()
                    for (lang in SynthVoices.languageNames() as List<String>) {
                        languageMap[lang] = lang
                    }
                    // The extendUI JSON is built once from the language names and shared by every
                    // voice, so all of them offer the same language choices.
                    val extendUiString = ExtendUI.create(
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        languageMap
                    ).toJsonArrayString()
                    val existingCodes = HashSet<String>()
                    val isoToRegionMap = HashMap<String, String>()
                    // Fixed table from a bare language code to a default region, used below when a
                    // voice's locale has no country.
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")
                    isoToRegionMap[StringDecoder.decode("", "")] = StringDecoder.decode("", "")

                    for (voiceInfo in SynthVoices.instance.voices() as LinkedList<VoiceInfo>) {
                        val providerName = StringDecoder.decode("", "")
                        val voice = Speaker(providerName)
                        voice.type = 0

                        // A voice name that is already used gets the separator and an index
                        // appended, from 0 to 99: with "a" taken, the next duplicate becomes "a"
                        // plus separator plus "0". If all 100 are taken the last candidate is used
                        // anyway.
                        var code = voiceInfo.name
                        if (existingCodes.contains(code)) {
                            var newCode = code
                            for (i in 0 until 100) {
                                newCode = PathUtils.newBuilder(code).append(StringDecoder.decode("", "")).append(i)
                                    .toString()
                                if (!existingCodes.contains(newCode)) {
                                    break
                                }
                            }
                            code = newCode
                        }
                        existingCodes.add(code)
                        voice.code = code
                        voice.name = voiceInfo.name
                        // Every voice from this source is stored with 22050 Hz.
                        voice.sampleRate = 22050
                        voice.extendUI = extendUiString
                        val paramBuilder = StringBuilder()
                        voice.param = appendPathPair(voiceInfo.param, "", "", paramBuilder)
                        // Only a source gender of 1 is kept as 1; every other value, including
                        // unknown, is stored as 0.
                        voice.gender = (if (voiceInfo.gender == 1) 1 else 0).toShort()

                        val languageObj = voiceInfo.locale
                        val locale: String
                        // A locale without a country gets the table's default region if its
                        // language is listed; any other language goes through appendJoined.
                        if (TextUtils.isEmpty(languageObj.country)) {
                            val language = languageObj.language
                            if (isoToRegionMap.containsKey(language)) {
                                locale = PathUtils.newBuilder(language).append(StringDecoder.decode("", ""))
                                    .append(isoToRegionMap[language]).toString()
                            } else {
                                StringDecoder.decode("", "")
                                StringDecoder.decode("", "")
                                locale = appendJoined("", "", StringBuilder().append(language))
                            }
                        } else {
                            locale = languageObj.language + StringDecoder.decode("", "") + languageObj.country
                        }
                        voice.locale = locale

                        speakerList.add(voice)
                    }

                    // The group's rows are deleted and a refresh is scheduled, but speakerList is
                    // not inserted here, so the group stays empty until the caller saves the
                    // returned list.
                    val group = StringDecoder.decode("", "")
                    val database = getAppDatabase()
                    (database.speakerDao() as SpeakerDao2).deleteByGroup(group)
                    database.close()
                    scheduleRefresh()
                    return speakerList
                }

                // Scans model folders under the external files directory and builds a speaker from
                // every name and gender pair found in a descriptor file. Each subfolder is checked
                // on its own, and the top folder's name supplies the locale.
                8 -> {
                    AppContext.getContext()
                    val speakerList = ArrayList<Speaker>()
                    val absolutePath = AppContext.getContext().getExternalFilesDir(StringDecoder.decode("", ""))!!
                        .absolutePath
                    val dirName = StringDecoder.decode("", "")
                    val auxDirList = File(absolutePath, dirName).listFiles()
                    // A missing or empty directory skips the scan and returns an empty list.
                    if (auxDirList != null && auxDirList.size != 0) {
                        val uniqueParamSet = HashSet<String>()
                        for (auxDir in auxDirList) {
                            val subDirs = auxDir.listFiles()
                            if (subDirs != null) {
                                for (subDir in subDirs) {
                                    if (subDir.isDirectory) {
                                        val fileName = StringDecoder.decode("", "")
                                        val logFile = File(subDir, fileName)
                                        val groupCode = auxDir.name
                                        // A subfolder without the descriptor file is skipped, and
                                        // only its path is read.
                                        if (!logFile.exists()) {
                                            StringDecoder.decode("", "")
                                            logFile.absolutePath
                                        } else {
                                            // The locale comes from the normalised folder name,
                                            // split into a language and an optional region, and
                                            // the region is upper-cased in the default locale.
                                            val rawParts = TextUtil.normalize(groupCode)
                                                .split(StringDecoder.decode("", "").toRegex())
                                                .dropLastWhile { it.isEmpty() }.toTypedArray()
                                            val locale: String
                                            if (rawParts.size != 0 && !TextUtils.isEmpty(rawParts[0])) {
                                                // One particular language part is swapped for
                                                // another code before the locale is built.
                                                if (StringDecoder.decode("", "") == rawParts[0]) {
                                                    rawParts[0] = StringDecoder.decode("", "")
                                                }
                                                if (rawParts.size == 1) {
                                                    val builder = StringBuilder()
                                                    locale = appendPathPair(rawParts[0], "", "", builder)
                                                } else {
                                                    val builder = StringBuilder()
                                                    appendPathSegments(rawParts[0], "", "", builder)
                                                    locale = builder.append(rawParts[1].toUpperCase(Locale.getDefault()))
                                                        .toString()
                                                }
                                            } else {
                                                locale = StringDecoder.decode("", "")
                                            }
                                            // Only the first token of the file is scanned, so
                                            // entries beyond it are never found.
                                            val firstLine = FileUtils.readFirstToken(logFile)
                                            val nameRegex = Pattern.compile(StringDecoder.decode("", ""))
                                            val genderRegex = Pattern.compile(StringDecoder.decode("", ""))
                                            // Flag 32 is Pattern.DOTALL, so a match may run across
                                            // line breaks.
                                            val pathMatcher =
                                                Pattern.compile(StringDecoder.decode("", ""), 32).matcher(firstLine)
                                            while (pathMatcher.find()) {
                                                val matchedPath = pathMatcher.group()
                                                val nameMatcher = nameRegex.matcher(matchedPath)
                                                val genderMatcher = genderRegex.matcher(matchedPath)
                                                // A match needs both a name and a gender, or it is
                                                // skipped.
                                                if (nameMatcher.find() && genderMatcher.find()) {
                                                    val speakerName = nameMatcher.group()
                                                    val gender = genderMatcher.group()
                                                    val paramString = PathUtils.newBuilder(groupCode)
                                                        .append(StringDecoder.decode("", "")).append(speakerName)
                                                        .toString()
                                                    // The code is the folder name plus separator plus
                                                    // speaker name, and the set keeps it unique across
                                                    // all folders: a name already seen under the same
                                                    // folder name is dropped.
                                                    if (uniqueParamSet.contains(paramString)) {
                                                        continue
                                                    }
                                                    uniqueParamSet.add(paramString)
                                                    val providerName = StringDecoder.decode("", "")
                                                    val voice = Speaker(providerName)
                                                    voice.type = 0
                                                    voice.code = paramString
                                                    voice.name = speakerName
                                                    // Every speaker from this scan gets 24000 Hz and
                                                    // type 0, so its id tail is the plain code.
                                                    voice.sampleRate = 24000
                                                    // Gender is 1 only when the matched text equals one
                                                    // decoded value, and 0 otherwise.
                                                    voice.gender =
                                                        (if (StringDecoder.decode("", "") == gender) 1 else 0).toShort()
                                                    voice.locale = locale
                                                    speakerList.add(voice)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    return speakerList
                }

                else -> return Collections.emptyList<Any>()
            }
        }

        // Writes one group's stored speakers to filePath as a single-entry map, the same shape the
        // readers accept, while holding the class lock.
        @JvmStatic
        @Throws(IOException::class)
        fun exportGroupToFile(speakerGroup: String, filePath: String) {
            synchronized(SpeakerUtil::class.java) {
                val fileWriter: Writer = FileWriter(filePath)
                val writer = BufferedWriter(fileWriter)
                createSpeakerMapper().write(
                    Collections.singletonMap(speakerGroup, loadSpeakersByGroup(speakerGroup)),
                    writer
                )
                writer.close()
                fileWriter.close()
            }
        }

        // Exports a single speaker as a one-element list under its own group key, so the file can
        // be imported like a group export.
        @JvmStatic
        @Throws(IOException::class)
        fun exportSpeakerToFile(speaker: Speaker, filePath: String) {
            synchronized(SpeakerUtil::class.java) {
                val fileWriter: Writer = FileWriter(filePath)
                val writer = BufferedWriter(fileWriter)
                val speakerList = Collections.singletonList(speaker)
                createSpeakerMapper().write(Collections.singletonMap(speaker.group, speakerList), writer)
                writer.close()
                fileWriter.close()
            }
        }

        // primaryGroup is used as the output file path, and the group key comes from the first
        // speaker; an empty list throws IndexOutOfBoundsException before the write.
        @JvmStatic
        @Throws(IOException::class)
        fun exportGroupListToFile(
            primaryGroup: String,
            speakerList: List<Speaker>
        ) {
            synchronized(SpeakerUtil::class.java) {
                val fileWriter: Writer = FileWriter(primaryGroup)
                val writer = BufferedWriter(fileWriter)
                createSpeakerMapper().write(Collections.singletonMap(speakerList[0].group, speakerList), writer)
                writer.close()
                fileWriter.close()
            }
        }

        // Loads all rows and buckets them by group. Missing locales are filled in memory only, by
        // the same rules saveSpeakerGroup uses, and nothing is written back.
        @JvmStatic
        fun loadAllSpeakersByGroup(): HashMap<String, MutableList<Speaker>> {
            val database = getAppDatabase()
            val dbSpeakers = (database.speakerDao() as SpeakerDao2).getAll()
            database.close()
            val speakerCache = HashMap<String, MutableList<Speaker>>()
            if (!dbSpeakers.isEmpty()) {
                var groupName: String? = null
                var speakers: MutableList<Speaker>? = null
                var useTypeName = false
                for (speaker in dbSpeakers as ArrayList<Speaker>) {
                    // Consecutive rows of the same group skip the map lookup; the !! holds because
                    // speakers is set whenever groupName is.
                    if (speaker.group == groupName) {
                        speakers!!.add(speaker)
                    } else {
                        val group: String = speaker.group
                        groupName = group
                        // On a group change the existing list is looked up again, so rows out of
                        // order still merge: A, A, B, A gives A three speakers and B one.
                        speakers = speakerCache[group]
                        if (speakers == null) {
                            speakers = ArrayList()
                            speakerCache[group] = speakers
                        }
                        speakers.add(speaker)
                        // This flag is recomputed only on a group change, so it stays in step with
                        // groupName for the consecutive rows.
                        useTypeName = StringDecoder.decode("", "") == group ||
                                StringDecoder.decode("", "") == group ||
                                StringDecoder.decode("", "") == group
                    }
                    // The locale is filled here only for rows that have none; stored locales are
                    // kept as they are.
                    if (TextUtils.isEmpty(speaker.locale)) {
                        // As in saveSpeakerGroup, the code must have at least two parts, or
                        // parts[1] throws.
                        if (useTypeName) {
                            val parts = speaker.code.split(StringDecoder.decode("", "").toRegex())
                                .dropLastWhile { it.isEmpty() }.toTypedArray()
                            val builder = StringBuilder()
                            appendPathSegments(parts[0], "", "", builder)
                            speaker.locale = builder.append(parts[1]).toString()
                            continue
                        }
                        if (!TextUtils.isEmpty(speaker.name) &&
                            speaker.name.matches(StringDecoder.decode("", "").toRegex())
                        ) {
                            speaker.locale = StringDecoder.decode("", "")
                            continue
                        }
                        speaker.locale = StringDecoder.decode("", "")
                    }
                }
            }
            return speakerCache
        }

        // Reads one group's speakers with a hand-built Room query and maps each cursor row to a
        // new Speaker field by field, turning SQL NULL into null for the string columns.
        @JvmStatic
        fun loadSpeakersByGroup(group: String?): ArrayList<Speaker> {
            val database = getAppDatabase()
            val dao = database.speakerDao() as SpeakerDao2
            StringDecoder.decode("", "")
            val query = RoomSQLiteQuery.acquire(StringDecoder.decode("", ""), 1)
            // A null group is bound as SQL NULL, so how it behaves depends on the query text.
            if (group == null) {
                query.bindNull(1)
            } else {
                query.bindString(1, group)
            }
            val db = dao.database as RoomDatabase
            db.assertNotSuspendingTransaction()
            // The query and cursor are released in the finally even if a column is missing, in
            // which case getColumnIndexOrThrow throws.
            val cursor = db.query(query, null)
            val speakerList: ArrayList<Speaker>
            try {
                val codeIndex = getColumnIndexOrThrow(cursor, StringDecoder.decode("", ""))
                val avatarIndex = getColumnIndexOrThrow(cursor, StringDecoder.decode("", ""))
                val descIndex = getColumnIndexOrThrow(cursor, StringDecoder.decode("", ""))
                val extendUiIndex = getColumnIndexOrThrow(cursor, StringDecoder.decode("", ""))
                val genderIndex = getColumnIndexOrThrow(cursor, StringDecoder.decode("", ""))
                val groupIndex = getColumnIndexOrThrow(cursor, StringDecoder.decode("", ""))
                val idIndex = getColumnIndexOrThrow(cursor, StringDecoder.decode("", ""))
                val nameIndex = getColumnIndexOrThrow(cursor, StringDecoder.decode("", ""))
                val noteIndex = getColumnIndexOrThrow(cursor, StringDecoder.decode("", ""))
                val paramIndex = getColumnIndexOrThrow(cursor, StringDecoder.decode("", ""))
                val localeIndex = getColumnIndexOrThrow(cursor, StringDecoder.decode("", ""))
                val sampleRateIndex = getColumnIndexOrThrow(cursor, StringDecoder.decode("", ""))
                val speedIndex = getColumnIndexOrThrow(cursor, StringDecoder.decode("", ""))
                val typeIndex = getColumnIndexOrThrow(cursor, StringDecoder.decode("", ""))
                val volumeIndex = getColumnIndexOrThrow(cursor, StringDecoder.decode("", ""))
                val pitchIndex = getColumnIndexOrThrow(cursor, StringDecoder.decode("", ""))
                // The list is sized from the cursor's row count, so it does not grow while
                // filling.
                speakerList = ArrayList(cursor.count)
                while (cursor.moveToNext()) {
                    val speaker = Speaker()
                    if (cursor.isNull(codeIndex)) {
                        speaker.code = null
                    } else {
                        speaker.code = cursor.getString(codeIndex)
                    }
                    if (cursor.isNull(avatarIndex)) {
                        speaker.avatar = null
                    } else {
                        speaker.avatar = cursor.getString(avatarIndex)
                    }
                    if (cursor.isNull(descIndex)) {
                        speaker.desc = null
                    } else {
                        speaker.desc = cursor.getString(descIndex)
                    }
                    if (cursor.isNull(extendUiIndex)) {
                        speaker.extendUI = null
                    } else {
                        speaker.extendUI = cursor.getString(extendUiIndex)
                    }
                    // Numeric columns are read without a null check, and a NULL stored there comes
                    // back as 0 from the cursor.
                    speaker.gender = cursor.getShort(genderIndex)
                    if (cursor.isNull(groupIndex)) {
                        speaker.group = null
                    } else {
                        speaker.group = cursor.getString(groupIndex)
                    }
                    if (cursor.isNull(idIndex)) {
                        speaker.id = null
                    } else {
                        speaker.id = cursor.getString(idIndex)
                    }
                    if (cursor.isNull(nameIndex)) {
                        speaker.name = null
                    } else {
                        speaker.name = cursor.getString(nameIndex)
                    }
                    if (cursor.isNull(noteIndex)) {
                        speaker.note = null
                    } else {
                        speaker.note = cursor.getString(noteIndex)
                    }
                    if (cursor.isNull(paramIndex)) {
                        speaker.param = null
                    } else {
                        speaker.param = cursor.getString(paramIndex)
                    }
                    if (cursor.isNull(localeIndex)) {
                        speaker.locale = null
                    } else {
                        speaker.locale = cursor.getString(localeIndex)
                    }
                    speaker.sampleRate = cursor.getInt(sampleRateIndex)
                    speaker.speed = cursor.getFloat(speedIndex)
                    speaker.type = cursor.getShort(typeIndex)
                    speaker.volume = cursor.getFloat(volumeIndex)
                    speaker.pitch = cursor.getFloat(pitchIndex)
                    speakerList.add(speaker)
                }
            } finally {
                cursor.close()
                query.release()
            }
            // The database is closed only after the cursor and query are released, and only when
            // mapping succeeded.
            database.close()
            return speakerList
        }

        // Binary GCD for non-negative values: 12 and 18 become 3 and 9 once their trailing zeros
        // are shifted out, reduce to 3, then get the shared factor 2 back for a result of 6.
        @JvmStatic
        fun gcd(a: Long, b: Long): Long {
            Preconditions.checkArgument(a >= 0L, "%s (%s) must be >= 0", "", a)
            Preconditions.checkArgument(b >= 0L, "%s (%s) must be >= 0", "", b)
            // GCD(0, n) is n, and GCD(0, 0) is 0.
            if (a == 0L) return b
            if (b == 0L) return a
            // The shifts strip factors of two; the smaller of the two counts is the power of two
            // both share, and it is restored at the end.
            val shiftA = java.lang.Long.numberOfTrailingZeros(a)
            var valA = a shr shiftA
            val shiftB = java.lang.Long.numberOfTrailingZeros(b)
            var valB = b shr shiftB
            while (valA != valB) {
                val delta = valA - valB
                // minDeltaOrZero is delta when delta is negative and 0 otherwise, done without
                // branching; valB therefore becomes min(valA, valB) on the next lines.
                val minDeltaOrZero = delta shr 63 and delta
                // delta minus twice minDeltaOrZero gives |delta|; for valA 3 and valB 9, delta -6
                // becomes 6.
                val absDelta = delta - minDeltaOrZero - minDeltaOrZero
                valB += minDeltaOrZero
                // Both values are odd, so their difference is even; shifting its trailing zeros
                // out keeps valA odd for the next round.
                valA = absDelta shr java.lang.Long.numberOfTrailingZeros(absDelta)
            }
            return valA shl Math.min(shiftA, shiftB)
        }

        // Merges config speakers into the per-group lists for every engine and returns the total
        // added. A list is created for every engine code, even one without new speakers, so each
        // engine has an entry afterwards.
        @JvmStatic
        fun mergeEngineSpeakers(
            configMap: HashMap<String, List<Speaker>>,
            existingMap: HashMap<String, MutableList<Speaker>>,
            idRegistry: HashMap<String, Speaker>,
            mobile: Boolean
        ): Int {
            var addedCount = 0
            for (engine in EngineRepository.loadEngines() as ArrayList<Engine>) {
                val groupCode: String = engine.code
                var existingList = existingMap[groupCode]
                val newList = configMap[groupCode]
                if (existingList == null) {
                    existingList = ArrayList()
                    existingMap[groupCode] = existingList
                }
                addedCount += mergeSpeakers(existingList, newList, groupCode, idRegistry, mobile)
            }
            return addedCount
        }

        // Builds an id from the group and the code through appendPathSegments, adding the type
        // number for non-zero types; the other methods join the group with a decoded separator
        // instead.
        @JvmStatic
        fun buildSpeakerId(speaker: Speaker): String {
            val builder = StringBuilder()
            appendPathSegments(speaker.group, "", "", builder)
            val code: String
            if (speaker.type.toInt() == 0) {
                code = speaker.code
            } else {
                val builder1 = StringBuilder()
                appendPathSegments(speaker.code, "", "", builder1)
                code = builder1.append(speaker.type.toInt()).toString()
            }
            return builder.append(code).toString()
        }

        // Normalises the config speakers (group, and 16000 Hz when the sample rate is 0) and
        // indexes them by the id the import would give them, for use as the registry in
        // mergeSpeakers.
        @JvmStatic
        fun indexSpeakersById(configMap: HashMap<String, List<Speaker>>): HashMap<String, Speaker> {
            val idRegistry: HashMap<String, Speaker> = HashMap()
            for (engine in EngineRepository.loadEngines() as ArrayList<Engine>) {
                val speakers = configMap[engine.code]
                val groupCode: String = engine.code
                if (speakers != null && !speakers.isEmpty()) {
                    for (speaker in speakers) {
                        speaker.group = groupCode
                        if (speaker.sampleRate == 0) {
                            speaker.sampleRate = 16000
                        }
                        val builder = PathUtils.newBuilder(groupCode).append(StringDecoder.decode("", ""))
                        val code: String
                        if (speaker.type.toInt() == 0) {
                            code = speaker.code
                        } else {
                            val builder1 = StringBuilder()
                            appendPathSegments(speaker.code, "", "", builder1)
                            code = builder1.append(speaker.type.toInt()).toString()
                        }
                        speaker.id = builder.append(code).toString()
                        // A later speaker with the same id overwrites the earlier entry, so the
                        // registry keeps the last one.
                        idRegistry[speaker.id] = speaker
                    }
                }
            }
            return idRegistry
        }

        // Parses a media-type string: type and subtype must come first, then every remaining
        // parameter must match, or IllegalArgumentException names the bad text.
        @JvmStatic
        fun parseMediaType(mediaType: String): ProviderResult {
            val typeSubtypeMatcher = ProviderResult.TYPE_SUBTYPE.matcher(mediaType)
            if (!typeSubtypeMatcher.lookingAt()) {
                val s = "No subtype found for: \"$mediaType\""
                throw IllegalArgumentException(s)
            }
            // The type is lower-cased with Locale.US so that the result does not depend on the
            // device language.
            val type = typeSubtypeMatcher.group(1)!!.lowercase(Locale.US)
            typeSubtypeMatcher.group(2)!!.lowercase(Locale.US)

            // 检查参数
            val parameterNamesAndValues: MutableList<String?> =
                ArrayList()
            val parameterMatcher = ProviderResult.PARAMETER.matcher(mediaType)
            // Parsing resumes where the previous match ended, and region limits lookingAt to the
            // text not yet consumed.
            var s = typeSubtypeMatcher.end()
            while (s < mediaType.length) {
                parameterMatcher.region(s, mediaType.length)
                if (!parameterMatcher.lookingAt()) {
                    val s1 = mediaType.substring(s)
                    val s2 = "Parameter is not formatted correctly: \"$s1\" for: \"$mediaType\""
                    throw IllegalArgumentException(s2)
                }

                val name = parameterMatcher.group(1)
                // A match without a name group consumed only filler, so the loop moves past it and
                // adds nothing.
                if (name == null) {
                    s = parameterMatcher.end()
                    continue
                }

                // Group 2 holds an unquoted token and group 3 a quoted one. A token wrapped in
                // single quotes and longer than 2 characters is unwrapped: "'abc'" becomes "abc",
                // while "''" stays as it is.
                var token = parameterMatcher.group(2)
                if (token == null) {
                    // 带引号的值
                    token = parameterMatcher.group(3)
                } else if (token.startsWith("'", false) && token.endsWith("'", false) && token.length > 2) {
                    // 单引号包裹的值去掉引号
                    token = token.substring(1, token.length - 1)
                }

                // Names and values alternate in one flat list, so a value sits at an odd index
                // right after its name.
                parameterNamesAndValues.add(name)
                parameterNamesAndValues.add(token)

                s = parameterMatcher.end()
            }

            // The subtype is lower-cased above but not passed on; the result holds the original
            // string, the type and the parameter pairs.
            return ProviderResult(mediaType, type, parameterNamesAndValues.toTypedArray())
        }
    }
}
