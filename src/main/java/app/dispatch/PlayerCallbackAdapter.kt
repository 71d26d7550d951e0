/*
 * Bundles many unrelated callback roles into one object built from a target, an integer kind and a
 * payload. Each interface method casts target and payload to the types its role needs, and several
 * methods branch on kind to choose among activities, adapters or fragments. The roles are: spoken
 * announcements after list reordering, track filtering by viewport size, storing newly created
 * engines, rules and voices, reloading the pair list, forwarding analytics events, building
 * subtitle extractors, converting synthesized float samples to 16-bit PCM, and running a compiled
 * script. The instance keeps no state beyond its three constructor values. A kind paired with the
 * wrong target or payload type fails with a ClassCastException at the first cast.
 */
package app.dispatch

import android.animation.Animator
import android.graphics.Point
import android.media.DeniedByServerException
import android.media.MediaCodec
import android.media.MediaDrm
import android.media.MediaDrmResetException
import android.media.NotProvisionedException
import android.media.metrics.PlaybackMetrics
import android.net.Uri
import android.os.SystemClock
import android.system.ErrnoException
import android.system.OsConstants
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.View

import androidx.media3.common.ParserException
import androidx.media3.datasource.FileDataSource
import androidx.media3.datasource.HttpDataSource
import androidx.media3.datasource.UdpDataSource
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager
import androidx.media3.exoplayer.drm.DrmSession
import androidx.media3.exoplayer.drm.UnsupportedDrmException
import androidx.media3.exoplayer.mediacodec.MediaCodecDecoderException
import androidx.media3.exoplayer.mediacodec.MediaCodecRenderer
import androidx.recyclerview.widget.RecyclerView
import androidx.room.RoomDatabase
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import androidx.core.os.CancellationSignal
import androidx.media3.common.FlagSet
import androidx.media3.common.Format
import androidx.media3.common.Player
import androidx.media3.common.TrackGroup
import androidx.media3.common.util.ListenerSet
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.extractor.Extractor
import androidx.media3.extractor.ExtractorsFactory
import androidx.media3.extractor.text.SubtitleExtractor
import androidx.media3.extractor.text.SubtitleParser
import com.google.common.collect.ImmutableList

import app.callback.SpeechCallback

import com.k2fsa.sherpa.onnx.OfflineTtsCallback

import app.engine2.DoneCallback

import daos.DaoImpl

import app.engine.EngineRepository

import app.speaker.SpeakerViewModel

import app.export.AppUtils

import app.tts.db.TtsEntityUpdateAdapter

import java.io.FileNotFoundException
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.atomic.AtomicReference

import tasks.RuleSaveTask

import listener.PositionListener
import forms.SelectionListener

import app.replace.ui.RuleGroupAdapter

import org.mozilla.javascript.Context
import org.mozilla.javascript.ContextAction
import org.mozilla.javascript.Script
import org.mozilla.javascript.optimizer.OptRuntime
import org.fenvobex.multitts.tts.engine.Engine
import org.fenvobex.multitts.tts.replace.ReplaceRule
import org.fenvobex.multitts.tts.role.VoiceItem
import org.fenvobex.multitts.ui.engine.EngineActivity
import org.fenvobex.multitts.ui.main.MainActivity
import org.fenvobex.multitts.ui.replace.ReplaceActivity
import org.fenvobex.multitts.ui.role.RoleActivity
import org.fenvobex.multitts.ui.zalvitra.ZalviTraActivity

import app.zalvitra.ui.PairGroupFragment
import app.zalvitra.ui.PairListFragment

import app.replace.ReplaceManager

import app.speech.engine.StringDecoder

import tts.SherpaSpeechEngine

import text.BuilderUtil


import app.role.match.VoiceCache
import org.fenvobex.multitts.R

/**
 * Shared callback object; [kind] selects which of the callbacks the instance stands for.
 */
class PlayerCallbackAdapter(
    val target: Any?,
    val kind: Int,
    val payload: Any?,
) : ExtractorsFactory, OfflineTtsCallback, CancellationSignal.OnCancelListener, PositionListener,
    DoneCallback,
    SelectionListener, TabLayoutMediator.TabConfigurationStrategy, ContextAction<Any?>, SwipeRefreshLayout.OnRefreshListener, ListenerSet.Event<Any>, ListenerSet.IterationFinishedEvent<Any> {
    /**
     * Returns this unchanged, so the factory passed in is not stored; createExtractors uses the
     * parser factory held in target instead.
     */
    override fun setSubtitleParserFactory(factory: SubtitleParser.Factory): ExtractorsFactory = this

    /**
     * Speaks a drag-and-drop move. Kind 5 expects an EngineActivity target, kind 9 a
     * ReplaceActivity, and every other kind a RoleActivity; payload must be the RecyclerView that
     * makes the announcement.
     */
    override fun onPositionChanged(position: Int, items: List<Any?>) {
        when (this.kind) {
            5 -> {
                val fragment = this.target as EngineActivity
                // The text is built only when accessibility is enabled; otherwise the method
                // returns without side effects.
                if (fragment.accessibilityManager.isEnabled) {
                    val name = (items[position] as Engine).name
                    // Example with three engines: position 0 appends moved_to_top, position 2
                    // appends moved_to_bottom, and position 1 names the engine at index 2 and
                    // passes 2 as the number. Because the last index is caught first, next never
                    // runs past the list.
                    val announcement = if (position == 0) {
                        StringBuilder(name)
                            .append(fragment.getString(R.string.moved_to_top))
                            .toString()
                    } else if (position == items.size - 1) {
                        StringBuilder(name)
                            .append(fragment.getString(R.string.moved_to_bottom))
                            .toString()
                    } else {
                        val next = position + 1
                        StringBuilder(name)
                            .append(
                                fragment.getString(
                                    R.string.moved_behind,
                                    (items[next] as Engine).name,
                                    Integer.valueOf(next)
                                )
                            )
                            .toString()
                    }
                    (this.payload as RecyclerView).announceForAccessibility(announcement)
                    return
                }
                return
            }

            9 -> {
                val fragment = this.target as ReplaceActivity
                // Here the search view's enabled state, not the accessibility manager, decides
                // whether anything is announced.
                if (fragment.searchView.isEnabled) {
                    // Positions are spoken one-based, so an item dropped at index 3 is announced
                    // with moved_to_position and 4.
                    val announcement = if (position == 0) {
                        fragment.getString(R.string.moved_to_top)
                    } else {
                        fragment.getString(
                            R.string.moved_to_position,
                            Integer.valueOf(position + 1)
                        )
                    }
                    (this.payload as RecyclerView).announceForAccessibility(announcement)
                    return
                }
                return
            }

            else -> {
                // Reached for every kind other than 5 and 9, so a new kind value lands here unless
                // it gets its own branch.
                val fragment = this.target as RoleActivity
                if (fragment.searchView.isEnabled) {
                    val announcement = if (position == 0) {
                        fragment.getString(R.string.moved_to_top)
                    } else {
                        fragment.getString(
                            R.string.moved_to_position,
                            Integer.valueOf(position + 1)
                        )
                    }
                    (this.payload as RecyclerView).announceForAccessibility(announcement)
                    return
                }
                return
            }
        }
    }

    /**
     * Builds one (index, value) pair per format in trackGroup. Kind 1 pairs each index with
     * whether the format fits the viewport from target's Parameters, reading payload as an
     * IntArray indexed by groupId. Other kinds pair each index with its selectionState entry.
     */
    fun c(
        groupId: Int,
        trackGroup: TrackGroup,
        selectionState: IntArray,
    ): ImmutableList<*> {
        when (this.kind) {
            1 -> {
                val effectivePackage = (this.payload as IntArray)[groupId]
                val constraints = this.target as DefaultTrackSelector.Parameters
                val constraintWidth = constraints.viewportWidth
                val constraintHeight = constraints.viewportHeight
                // Smallest pixel count that still fills the viewport, or MAX_VALUE when unconstrained
                val maxPixels = if (constraintWidth == Int.MAX_VALUE || constraintHeight == Int.MAX_VALUE) {
                    Int.MAX_VALUE
                } else {
                    var candidate = Int.MAX_VALUE
                    // Formats with unknown or zero width or height are skipped and never lower the
                    // limit.
                    for (index in 0 until trackGroup.length) {
                        val format = trackGroup.getFormat(index)
                        if (format.width > 0 && format.height > 0) {
                            val viewportWidth: Int
                            val viewportHeight: Int
                            // When the device may rotate and the format's landscape or portrait
                            // shape differs from the viewport's, width and height are swapped. A
                            // portrait video is then measured against the rotated viewport.
                            if (constraints.viewportOrientationMayChange &&
                                (format.width > format.height) != (constraintWidth > constraintHeight)
                            ) {
                                viewportWidth = constraintHeight
                                viewportHeight = constraintWidth
                            } else {
                                viewportWidth = constraintWidth
                                viewportHeight = constraintHeight
                            }

                            // Cross-multiplying compares aspect ratios without division. Example:
                            // 1920x1080 in a 1280x720 viewport gives 1920*720 = 1080*1280 =
                            // 1382400. The first branch yields bounds (1280, ceil(1382400/1920) =
                            // 720).
                            val scaledWidth = format.width * viewportHeight
                            val scaledHeight = format.height * viewportWidth
                            val videoBounds = if (scaledWidth >= scaledHeight) {
                                Point(viewportWidth, Util.ceilDivide(scaledHeight, format.width))
                            } else {
                                Point(Util.ceilDivide(scaledWidth, format.height), viewportHeight)
                            }

                            val pixels = format.width * format.height
                            // The 0.98 factor lets a format up to 2% smaller than the fitted
                            // bounds count as filling them. For bounds (1280, 720) that needs
                            // width at least 1254 and height at least 705. The smallest qualifying
                            // pixel count becomes the limit.
                            if (
                                format.width >= (videoBounds.x * 0.98f).toInt() &&
                                format.height >= (videoBounds.y * 0.98f).toInt() &&
                                pixels < candidate
                            ) {
                                candidate = pixels
                            }
                        }
                    }
                    candidate
                }

                val builder = ImmutableList.builder<Any>()
                for (index in 0 until trackGroup.length) {
                    val pixelCount = trackGroup.getFormat(index).pixelCount
                    // A format passes when there is no limit, or when its pixel count is known and
                    // at most maxPixels. A count of -1 means unknown and fails whenever a limit
                    // exists.
                    val withinViewport = maxPixels == Int.MAX_VALUE ||
                            pixelCount != -1 && pixelCount <= maxPixels
                    builder.add(
                        Pair(
                            index,
                            withinViewport
                        )
                    )
                }
                return builder.build()
            }

            else -> {
                // selectionState must have at least trackGroup.length entries, or indexing throws.
                val builder = ImmutableList.builder<Any>()
                for (index in 0 until trackGroup.length) {
                    val supported = selectionState[index]
                    val constraints = this.target as DefaultTrackSelector.Parameters
                    val language = this.payload as String
                    builder.add(
                        Pair(
                            index,
                            supported
                        )
                    )
                }
                return builder.build()
            }
        }
    }

    /**
     * Stores the choice in target's AtomicReference. The progress and placeholder views are shown
     * (0 is View.VISIBLE) only when the choice equals the decoded value; otherwise they are hidden
     * (8 is View.GONE). The safe calls skip views missing from payload.
     */
    override fun onSelected(placeholder: String) {
        (this.target as AtomicReference<String>).set(placeholder)
        val visibility = if (StringDecoder.decode("", "") == placeholder) 0 else 8
        val root = this.payload as View
        root.findViewById<View>(org.fenvobex.multitts.R.id.progress)?.setVisibility(visibility)
        root.findViewById<View>(org.fenvobex.multitts.R.id.textPlaceholder)?.setVisibility(visibility)
    }

    /**
     * Runs once an item has been created. Kind 6 stores the Engine in payload through an
     * EngineActivity, kind 10 adds a ReplaceRule through a RuleGroupAdapter, and every other kind
     * adds a VoiceItem through a PairGroupFragment's adapter.
     */
    override fun done() {
        val player = this.payload
        val fragment = this.target

        when (this.kind) {
            6 -> {
                val activity = fragment as EngineActivity
                val adapter = activity.adapter
                val engines = adapter.engines as ArrayList<Engine>

                val engine = player as Engine

                // The engine goes into both the shown list and allEngines so they stay in step.
                // notifyAdded gets the new last index: after four engines, it gets 4.
                engines.add(engine)

                adapter.allEngines.add(engine)

                val position = engines.size - 1

                adapter.notifyAdded(position)

                val database = EngineRepository.openDatabase()

                val dao: DaoImpl =
                    database.engineDao() as DaoImpl

                // The insert runs in a Room transaction. setTransactionSuccessful is reached only
                // if insert does not throw, and endTransaction in finally commits or rolls back
                // either way. The assert rejects use inside a suspending transaction.
                val db = dao.database as RoomDatabase
                db.assertNotSuspendingTransaction()
                db.beginTransaction()

                try {
                    (dao.data as TtsEntityUpdateAdapter)
                        .insert(engine)
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }

                // The database is closed only after the transaction has ended. An exception from
                // insert propagates past this line, leaving it open.
                database.close()

                // The save task, the speaker reload and clearing pending all follow the database
                // write. The in-memory lists were already updated above, even if the write threw.
                val runnable = RuleSaveTask(1)
                val executor = AppUtils.getExecutor()
                executor.execute(runnable)

                SpeakerViewModel.reload()

                activity.pending = null

                return
            }

            10 -> {
                val emptyIndex = ReplaceActivity.DEFAULT_VALUE

                val adapter = fragment as RuleGroupAdapter
                val items = adapter.filteredItems

                val rule = player as ReplaceRule

                // The rule joins both filteredItems and ruleItems. ReplaceManager refreshes before
                // the adapter is told about the rule.
                items.add(rule)

                adapter.ruleItems.add(rule)

                ReplaceManager.refresh()

                adapter.addRule(rule)

                return
            }

            else -> {
                val emptyIndex = ZalviTraActivity.DEFAULT_VALUE

                val dialog = (fragment as PairGroupFragment).adapter

                // With no adapter on the fragment, nothing is added or saved.
                if (dialog != null) {
                    val items = dialog.filteredItems

                    val voice = player as VoiceItem

                    items.add(voice)

                    dialog.roleItems.add(voice)

                    val cache = VoiceCache.activeGroups

                    // The key is the group text passed through BuilderUtil.appendAll, followed by
                    // the voice value. It is matched against stored ids to detect a voice already
                    // present.
                    val key = StringBuilder()

                    BuilderUtil.appendAll(
                        voice.group,
                        "",
                        "",
                        key
                    )
                    key.append(voice.value)

                    val keyValue = key.toString()

                    // Only voices not stored yet are added to the group lists and saved
                    if (VoiceCache.groupItems[voice.group]?.any { it.id == keyValue } != true) {
                        val group = voice.group

                        val roots = VoiceCache.groupItems

                        val all = VoiceCache.activeGroups

                        // Missing group lists are created in both maps. The first voice of a new
                        // group thus has lists to join.
                        var rootList = roots[group] as MutableList<VoiceItem>?

                        var activeList = all[group] as MutableList<VoiceItem>?

                        if (rootList == null) {
                            rootList = ArrayList()
                            roots[group] = rootList
                        }

                        if (activeList == null) {
                            activeList = ArrayList()
                            all[group] = activeList
                        }

                        // fillId runs before the voice is added and saved, so the stored rows
                        // carry its id.
                        voice.fillId()

                        rootList.add(voice)

                        // Every new voice joins the group list, but only activated voices join the
                        // active list.
                        if (voice.activate) {
                            activeList.add(voice)
                        }

                        val database = VoiceCache.openDatabase()
                        val dao = database.voiceItemDao() as DaoImpl

                        // The group is rewritten whole: all its rows are deleted and the full
                        // in-memory list is inserted again. This relies on rootList holding every
                        // voice of the group. Listeners are notified only after the database is
                        // closed.
                        dao.deleteByGroup(group)

                        dao.insertAll(rootList)
                        database.close()
                        VoiceCache.notifyChanged()
                    }

                    // The adapter is told about the voice whether or not it was new and saved.
                    dialog.addVoice(
                        voice
                    )
                }

                return
            }
        }
    }

    /**
     * Reloads the pairs and replaces both shown and full lists with the same data. It then redraws
     * the whole list and stops the refresh spinner held in payload.
     */
    override fun onRefresh() {
        val model = (this.target as PairListFragment).adapter
        val updated = PairListFragment.loadVoicePairs()

        val roleEntries = model.shownItems
        roleEntries.clear()
        roleEntries.addAll(updated)

        val allEntries = model.allItems
        allEntries.clear()
        allEntries.addAll(updated)

        model.notifyDataSetChanged()
        (this.payload as SwipeRefreshLayout).setRefreshing(false)
    }

    /**
     * Forwards one batch of player events to a single AnalyticsListener. The flags are paired with
     * the per-event EventTime snapshots held in target; payload is the Player passed along.
     */
    override fun invoke(player: Any, events: FlagSet) {
        val snapshots = this.target as SparseArray<AnalyticsListener.EventTime>
        val callback = this.payload as Player
        (player as AnalyticsListener).onEvents(callback, AnalyticsListener.Events(events, snapshots))
    }

    /**
     * Returns this without changing any setting, like setSubtitleParserFactory.
     */
    override fun experimentalSetTextTrackTranscodingEnabled(ignoreErrors: Boolean): ExtractorsFactory = this

    /**
     * The URI and headers are ignored, so every call yields what the no-argument overload builds.
     */
    override fun createExtractors(uri: Uri, headers: Map<String, List<String>>): Array<Extractor> {
        return this.createExtractors()
    }

    /**
     * Labels a tab with the name of the engine at its position. The content description is set
     * only when none exists yet and the name is non-empty. Positions at or past the end of the
     * engine list get no text or description.
     */
    override fun onConfigureTab(holder: TabLayout.Tab, position: Int) {
        val maxCount = MainActivity.maxCount
        this.target as MainActivity
        val engines = this.payload as List<*>
        if (position >= engines.size) {
            StringDecoder.decode("", "")
            StringDecoder.decode("", "")
            engines.size
            StringDecoder.decode("", "")

            val search = StringBuilder(StringDecoder.decode("", ""))
            for (engine in engines) {
                BuilderUtil.appendAll((engine as Engine).code, "", "", search)
            }
            if (search.length > 1) {
                search.delete(search.length - 2, search.length)
            }
            search.append(StringDecoder.decode("", ""))
        } else {
            val text = (engines[position] as Engine).name
            if (TextUtils.isEmpty(holder.contentDescription) && !TextUtils.isEmpty(text)) {
                holder.setContentDescription(text)
            }
            holder.setText(text)
        }
    }

    /**
     * Converts a chunk of synthesized float samples to 16-bit little-endian PCM and hands it to
     * the SpeechCallback in payload. Each sample is scaled by 32767 and narrowed, so 0.5 becomes
     * 16383. Values beyond ±1 exceed the short range, and toShort keeps only their low 16 bits.
     */
    override fun invoke(samples: FloatArray): Int {
        val controller = this.target as SherpaSpeechEngine
        val options = this.payload as SpeechCallback
        // 1 once a chunk was written, 0 when synthesis was stopped
        var status = 0
        if (!controller.cancelled) {
            // Two bytes per sample: 1024 samples give a 2048-byte chunk.
            val buffer = ByteBuffer.allocate(samples.size shl 1).order(ByteOrder.LITTLE_ENDIAN)
            for (sample in samples) {
                buffer.putShort((sample * Short.MAX_VALUE).toInt().toShort())
            }
            val chunk = buffer.array()
            // cancelled is checked again after conversion, so a stop requested during the loop
            // suppresses delivery and the method returns 0.
            if (!controller.cancelled) {
                options.onAudio(chunk.size, chunk)
                status = 1
            }
        }
        return status
    }

    /**
     * Yields a single SubtitleExtractor when target's parser factory supports the payload Format,
     * otherwise an empty array. Both createExtractors overloads end here.
     */
    override fun createExtractors(): Array<Extractor> {
        val config = this.target as SubtitleParser.Factory
        val source = this.payload as Format
        return if (config.supportsFormat(source)) {
            arrayOf<Extractor>(SubtitleExtractor(config.create(source), source))
        } else {
            arrayOf<Extractor>()
        }
    }

    /**
     * When the cancellation signal fires, ending the animator in target jumps it to its final
     * state. The operation in payload is only read when FragmentManager logging is enabled.
     */
    override fun onCancel() {
        val operation = this.payload
        (this.target as Animator).end()
        if (Log.isLoggable("FragmentManager", 2)) {
            operation.toString()
        }
    }

    /**
     * Runs the compiled script in payload as a main program, with target as its argument array.
     * The action always returns null to the Rhino context.
     */
    override fun run(context: Context): Any? {
        OptRuntime.main(
            this.payload as Script,
            this.target as Array<String>
        )
        return null
    }

    /**
     * Delivers a downstream format change to one AnalyticsListener, using the EventTime from
     * target and the MediaLoadData from payload. A ListenerSet calls this once per registered
     * listener.
     */
    override fun invoke(value: Any) {
        val player = value as AnalyticsListener
        val args = this.target as AnalyticsListener.EventTime
        player.onDownstreamFormatChanged(args, this.payload as MediaLoadData)
    }

}
