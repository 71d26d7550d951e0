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

import audio.AudioOutput

import com.k2fsa.sherpa.onnx.OfflineTtsCallback

import app.engine2.DoneCallback

import daos.DaoImpl

import dbprovider.DatabaseProvider

import enginesync.EngineSync

import executors.AppExecutors

import inserts.InsertAdapter

import java.io.FileNotFoundException
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.atomic.AtomicReference

import jobs.IndexedJob

import listeners.Callback
import listeners.PlaceholderCallback

import lists.EditableListAdapter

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

import roles.RoleFragment
import roles.VoicePoolFragment

import rules.RuleStore

import strings.StringResolver

import synthesis.SynthesisJob

import textjoin.Joiner

import textutil.Builders

import voices.VoiceStore

/**
 * Shared callback object; [kind] selects which of the callbacks the instance stands for.
 */
class PlayerCallbackAdapter(
    val target: Any?,
    val kind: Int,
    val payload: Any?,
) : J0.r_2, F0.o_2, OfflineTtsCallback, N.e_2, Callback,
    DoneCallback,
    PlaceholderCallback, TabLayoutMediator.TabConfigurationStrategy, ContextAction, H1.j_2, s0.i, s0.h_2 {
    override fun a(factory: g1.i): J0.r_2 = this

    override fun announceItemPosition(position: Int, items: List<Any>) {
        when (this.kind) {
            5 -> {
                val fragment = this.target as EngineActivity
                if (fragment.searchFragment.isEnabled) {
                    val name = (items[position] as Engine).name
                    val announcement = if (position == 0) {
                        Builders.of(name)
                            .append(fragment.getString(2131886464))
                            .toString()
                    } else if (position == items.size - 1) {
                        Builders.of(name)
                            .append(fragment.getString(2131886461))
                            .toString()
                    } else {
                        val next = position + 1
                        Builders.of(name)
                            .append(
                                fragment.getString(
                                    2131886462,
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
                if (fragment.searchView.isEnabled) {
                    val announcement = if (position == 0) {
                        fragment.getString(2131886464)
                    } else {
                        fragment.getString(
                            2131886463,
                            Integer.valueOf(position + 1)
                        )
                    }
                    (this.payload as RecyclerView).announceForAccessibility(announcement)
                    return
                }
                return
            }

            else -> {
                val fragment = this.target as RoleActivity
                if (fragment.searchView.isEnabled) {
                    val announcement = if (position == 0) {
                        fragment.getString(2131886464)
                    } else {
                        fragment.getString(
                            2131886463,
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

    override fun c(
        groupId: Int,
        trackGroup: p0.P_2,
        selectionState: IntArray,
    ): app.collect.X_2<*> {
        when (this.kind) {
            1 -> {
                val effectivePackage = (this.payload as IntArray)[groupId]
                val constraints = this.target as F0.j_2
                val constraintWidth = constraints.i
                val constraintHeight = constraints.j
                // Smallest pixel count that still fills the viewport, or MAX_VALUE when unconstrained
                val maxPixels = if (constraintWidth == Int.MAX_VALUE || constraintHeight == Int.MAX_VALUE) {
                    Int.MAX_VALUE
                } else {
                    var candidate = Int.MAX_VALUE
                    for (index in 0 until trackGroup.a) {
                        val format = trackGroup.d[index]
                        if (format.t > 0 && format.u > 0) {
                            val viewportWidth: Int
                            val viewportHeight: Int
                            if (constraints.k &&
                                (format.t > format.u) != (constraintWidth > constraintHeight)
                            ) {
                                viewportWidth = constraintHeight
                                viewportHeight = constraintWidth
                            } else {
                                viewportWidth = constraintWidth
                                viewportHeight = constraintHeight
                            }

                            val scaledWidth = format.t * viewportHeight
                            val scaledHeight = format.u * viewportWidth
                            val videoBounds = if (scaledWidth >= scaledHeight) {
                                Point(viewportWidth, s0.s_2.f(scaledHeight, format.t))
                            } else {
                                Point(s0.s_2.f(scaledWidth, format.u), viewportHeight)
                            }

                            val pixels = format.t * format.u
                            if (
                                format.t >= (videoBounds.x * 0.98f).toInt() &&
                                format.u >= (videoBounds.y * 0.98f).toInt() &&
                                pixels < candidate
                            ) {
                                candidate = pixels
                            }
                        }
                    }
                    candidate
                }

                val builder = app.collect.F_2.i()
                for (index in 0 until trackGroup.a) {
                    val pixelCount = trackGroup.d[index].b()
                    val withinViewport = maxPixels == Int.MAX_VALUE ||
                            pixelCount != -1 && pixelCount <= maxPixels
                    builder.a(
                        F0.q_2(
                            groupId,
                            trackGroup,
                            index,
                            constraints,
                            selectionState[index],
                            effectivePackage,
                            withinViewport
                        )
                    )
                }
                return builder.h()
            }

            else -> {
                val builder = app.collect.F_2.i()
                for (index in 0 until trackGroup.a) {
                    val supported = selectionState[index]
                    val constraints = this.target as F0.j_2
                    val language = this.payload as String
                    builder.a(
                        F0.n_2(
                            groupId,
                            trackGroup,
                            index,
                            constraints,
                            supported,
                            language
                        )
                    )
                }
                return builder.h()
            }
        }
    }

    override fun onPlaceholderChanged(placeholder: String) {
        (this.target as AtomicReference<String>).set(placeholder)
        val visibility = if (StringResolver.resolve("", "") == placeholder) 0 else 8
        val root = this.payload as View
        root.findViewById<View>(org.fenvobex.multitts.R.id.progress).setVisibility(visibility)
        root.findViewById<View>(org.fenvobex.multitts.R.id.textPlaceholder).setVisibility(visibility)
    }

    override fun done() {
        val player = this.payload
        val fragment = this.target

        when (this.kind) {
            6 -> {
                val activity = fragment as EngineActivity
                val adapter = activity.adapter
                val engines = adapter.engines as ArrayList<Engine>

                val engine = player as Engine

                engines.add(engine)

                adapter.allEngines.add(engine)

                val position = engines.size - 1

                adapter.notifyAdded(position)

                val database = DatabaseProvider.open()

                val dao: DaoImpl =
                    database.engineDao() as DaoImpl

                val db = dao.db as RoomDatabase
                db.assertNotSuspendingTransaction()
                db.beginTransaction()

                try {
                    (dao.insertAdapter as InsertAdapter)
                        .insert(engine)
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }

                database.close()

                val runnable = IndexedJob(1)
                val executor = AppExecutors.background()
                executor.execute(runnable)

                EngineSync.update()

                activity.pending = null

                return
            }

            10 -> {
                val emptyIndex = ReplaceActivity.emptyIndex

                val adapter = fragment as EditableListAdapter
                val items = adapter.items

                val rule = player as ReplaceRule

                items.add(rule)

                adapter.rules.add(rule)

                RuleStore.save()

                adapter.onRuleAdded(rule)

                return
            }

            else -> {
                val emptyIndex = ZalviTraActivity.emptyIndex

                val dialog = (fragment as VoicePoolFragment).adapter

                if (dialog != null) {
                    val items = dialog.items

                    val voice = player as VoiceItem

                    items.add(voice)

                    dialog.voices.add(voice)

                    val cache = VoiceStore.activeByGroup

                    val key = StringBuilder()

                    Joiner.appendAll(
                        voice.group,
                        "",
                        "",
                        key
                    )
                    key.append(voice.value)

                    val keyValue = key.toString()

                    // Only voices not stored yet are added to the group lists and saved
                    if (!VoiceStore.contains(keyValue)) {
                        val group = voice.group

                        val roots = VoiceStore.allByGroup

                        val all = VoiceStore.activeByGroup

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

                        voice.fillId()

                        rootList.add(voice)

                        if (voice.activate) {
                            activeList.add(voice)
                        }

                        val database = VoiceStore.openDatabase()
                        val dao = database.voiceItemDao() as DaoImpl

                        dao.deleteByGroup(group)

                        dao.insertAll(rootList)
                        database.close()
                        VoiceStore.save()
                    }

                    dialog.onVoiceAdded(
                        voice
                    )
                }

                return
            }
        }
    }

    override fun e() {
        val model = (this.target as RoleFragment).adapter
        val updated = RoleFragment.loadEntries()

        val roleEntries = model.entries
        roleEntries.clear()
        roleEntries.addAll(updated)

        val allEntries = model.allEntries
        allEntries.clear()
        allEntries.addAll(updated)

        model.refresh()
        (this.payload as SwipeRefreshLayout).setRefreshing(false)
    }

    override fun f(player: Any?, events: p0.m_2) {
        val previousState = this.target as x0.e_2
        val callback = this.payload as H5.q_2
        val currentPlayer = player as x0.j_2

        val snapshots = previousState.e
        val currentState = SparseArray<x0.a_2>(events.a.size())
        for (index in 0 until events.a.size()) {
            val eventType = events.a(index)
            val snapshot = snapshots.get(eventType) as x0.a_2
            currentState.append(eventType, snapshot)
        }

        if (events.a.size() == 0) {
            return
        }

        for (index in 0 until events.a.size()) {
            val eventType = events.a(index)
            val snapshot = currentState.get(eventType) as x0.a_2

            if (eventType == 0) {
                val session = currentPlayer.b
                synchronized(session) {
                    session.d!!
                    val previousTimeline = session.e
                    session.e = snapshot.b

                    val iterator = session.c.values.iterator()
                    while (iterator.hasNext()) {
                        val window = iterator.next() as x0.f_2
                        if (
                            window.b(previousTimeline, session.e) &&
                            !window.a(snapshot)
                        ) {
                            continue
                        }

                        iterator.remove()
                        if (window.e) {
                            if (window.a == session.f) {
                                session.a(window)
                            }
                            session.d.d(snapshot, window.a)
                        }
                    }

                    session.e(snapshot)
                }
            } else if (eventType == 11) {
                currentPlayer.b.g(snapshot, currentPlayer.k)
            } else {
                currentPlayer.b.f(snapshot)
            }
        }

        val nowMillis = SystemClock.elapsedRealtime()

        if (events.a.get(0)) {
            val timelineMetadata = currentState.get(0) as x0.a_2
            val metricsBuilder = currentPlayer.j

            if (metricsBuilder != null) {
                currentPlayer.c(timelineMetadata.b, timelineMetadata.d)
            }
        }

        if (events.a.get(2) && currentPlayer.j != null) {
            val osLevel = callback as w0.B_2
            osLevel.K()

            // First DRM init data among the selected tracks
            var drmInitData: p0.l_2? = null
            for (group in osLevel.l0.i.d.a) {
                val trackGroups = group as p0.U_2
                for (index in 0 until trackGroups.a) {
                    if (trackGroups.e[index]) {
                        drmInitData = trackGroups.b.d[index].r
                        if (drmInitData != null) {
                            break
                        }
                    }
                }

                if (drmInitData != null) {
                    break
                }
            }

            if (drmInitData != null) {
                val metricsBuilder = currentPlayer.j as PlaybackMetrics.Builder

                var drmType = 1
                var schemeIndex = 0
                while (true) {
                    if (schemeIndex >= drmInitData.d) {
                        break
                    }

                    val schemeUuid = drmInitData.a[schemeIndex].b
                    if (schemeUuid ==
                        p0.g_2.d
                    ) {
                        drmType = 3
                        break
                    }
                    if (schemeUuid ==
                        p0.g_2.e
                    ) {
                        drmType = 2
                        break
                    }
                    if (schemeUuid ==
                        p0.g_2.c
                    ) {
                        drmType = 6
                        break
                    }

                    schemeIndex++
                }

                x0.h_2.o(metricsBuilder, drmType)
            }
        }

        if (events.a.get(1011)) {
            currentPlayer.z++
        }

        val currentError = currentPlayer.n
        if (currentError != null) {
            val closed = if (currentPlayer.v == 4) 1 else 0
            val errorInfo: R.q_2

            if (currentError.a == 1001) {
                errorInfo =
                    R.q_2(
                        20,
                        0
                    )
            } else {
                var rendererException = false
                var rendererFormatSupport = 0

                if (currentError is ExoPlaybackException) {
                    rendererException = currentError.c == 1
                    rendererFormatSupport = currentError.g
                }

                val cause = currentError.cause!!

                if (cause !is IOException) {
                    errorInfo =
                        if (rendererException && (rendererFormatSupport == 0 || rendererFormatSupport == 1)) {
                            R.q_2(
                                35,
                                0
                            )
                        } else if (rendererException && rendererFormatSupport == 3) {
                            R.q_2(
                                15,
                                0
                            )
                        } else if (rendererException && rendererFormatSupport == 2) {
                            R.q_2(
                                23,
                                0
                            )
                        } else if (cause is MediaCodecRenderer.DecoderInitializationException) {
                            R.q_2(
                                13,
                                s0.s_2.q(
                                    cause.d
                                )
                            )
                        } else if (cause is MediaCodecDecoderException) {
                            R.q_2(14, cause.a)
                        } else if (cause is OutOfMemoryError) {
                            R.q_2(14, 0)
                        } else if (cause is AudioSink.InitializationException) {
                            R.q_2(
                                17,
                                cause.a
                            )
                        } else if (cause is AudioSink.WriteException) {
                            R.q_2(
                                18,
                                cause.a
                            )
                        } else if (cause is MediaCodec.CryptoException) {
                            val cryptoErrorCode = cause.errorCode

                            val reason = when (s0.s_2.p(cryptoErrorCode)) {
                                6002 -> 24
                                6003 -> 28
                                6004 -> 25
                                6005 -> 26
                                else -> 27
                            }

                            R.q_2(
                                reason,
                                cryptoErrorCode
                            )
                        } else {
                            R.q_2(
                                22,
                                0
                            )
                        }


                } else if (cause is HttpDataSource.InvalidResponseCodeException) {
                    errorInfo = R.q_2(
                        5,
                        cause.d
                    )

                } else if (cause is HttpDataSource.InvalidContentTypeException || cause is ParserException) {
                    errorInfo =
                        R.q_2(
                            if (closed != 0) 10 else 11,
                            0
                        )

                } else if (cause is HttpDataSource.HttpDataSourceException || cause is UdpDataSource.UdpDataSourceException) {
                    val network = s0.l_2.e(
                        currentPlayer.a
                    )

                    errorInfo = if (network.f() == 1) {
                        R.q_2(
                            3,
                            0
                        )
                    } else {
                        val networkCause = cause.cause

                        if (networkCause is UnknownHostException) {
                            R.q_2(6, 0)
                        } else if (networkCause is SocketTimeoutException) {
                            R.q_2(7, 0)
                        } else if (cause is HttpDataSource.HttpDataSourceException &&
                            cause.c == 1
                        ) {
                            R.q_2(
                                4,
                                0
                            )
                        } else {
                            R.q_2(
                                8,
                                0
                            )
                        }
                    }

                } else if (currentError.a == 1002) {
                    errorInfo = R.q_2(
                        21,
                        0
                    )

                } else if (cause is DrmSession.DrmSessionException) {
                    val drmCause = cause.cause!!

                    errorInfo = if (s0.s_2.a >= 21 && drmCause is MediaDrm.MediaDrmStateException) {
                        val diagnosticInfo =
                            drmCause.diagnosticInfo
                        val drmState = s0.s_2.q(
                            diagnosticInfo
                        )
                        val drmSystemCode = s0.s_2.p(drmState)

                        val reason = when (drmSystemCode) {
                            6002 -> 24
                            6003 -> 28
                            6004 -> 25
                            6005 -> 26
                            else -> 27
                        }

                        R.q_2(
                            reason,
                            drmState
                        )
                    } else if (s0.s_2.a >= 23 && drmCause is MediaDrmResetException) {
                        R.q_2(
                            27,
                            0
                        )
                    } else if (drmCause is NotProvisionedException) {
                        R.q_2(
                            24,
                            0
                        )
                    } else if (drmCause is DeniedByServerException) {
                        R.q_2(
                            29,
                            0
                        )
                    } else if (drmCause is UnsupportedDrmException) {
                        R.q_2(
                            23,
                            0
                        )
                    } else if (drmCause is DefaultDrmSessionManager.MissingSchemeDataException) {
                        R.q_2(
                            28,
                            0
                        )
                    } else {
                        R.q_2(
                            30,
                            0
                        )
                    }

                } else if (cause is FileDataSource.FileDataSourceException &&
                    cause.cause is FileNotFoundException
                ) {
                    val sourceException = cause.cause!!
                    val errno = sourceException.cause

                    errorInfo = if (s0.s_2.a >= 21 && errno is ErrnoException
                        && errno.errno == OsConstants.EACCES
                    ) {
                        R.q_2(
                            32,
                            0
                        )
                    } else {
                        R.q_2(
                            31,
                            0
                        )
                    }

                } else {
                    errorInfo = R.q_2(
                        9,
                        0
                    )
                }
            }

            val metricsBuilder = currentPlayer.c
            val builder = x0.i.g().setTimeSinceCreatedMillis(nowMillis - currentPlayer.d)
            val errorEvent = builder.setErrorCode(errorInfo.a)
                .setSubErrorCode(errorInfo.b).setException(currentError).build()

            metricsBuilder.reportPlaybackErrorEvent(errorEvent)
            currentPlayer.A = true
            currentPlayer.n = null
        }

        if (events.a.get(2)) {
            val trackStateCallback = callback as w0.B_2
            trackStateCallback.K()

            val trackGroups = trackStateCallback.l0.i.d
            val hasVideo = trackGroups.a(2)
            val hasAudio = trackGroups.a(1)
            val hasText = trackGroups.a(3)

            if (hasVideo || hasAudio || hasText) {
                if (!hasVideo && !s0.s_2.a(
                        currentPlayer.r,
                        null
                    )
                ) {
                    val trigger = if (currentPlayer.r == null) 1 else 0

                    currentPlayer.r = null
                    currentPlayer.e(
                        1,
                        nowMillis,
                        null,
                        trigger
                    )
                }

                if (!hasAudio && !s0.s_2.a(
                        currentPlayer.s,
                        null
                    )
                ) {
                    val trigger = if (currentPlayer.s == null) 1 else 0

                    currentPlayer.s = null
                    currentPlayer.e(
                        0,
                        nowMillis,
                        null,
                        trigger
                    )
                }

                if (!hasText && !s0.s_2.a(
                        currentPlayer.t,
                        null
                    )
                ) {
                    val trigger = if (currentPlayer.t == null) 1 else 0

                    currentPlayer.t = null
                    currentPlayer.e(
                        2,
                        nowMillis,
                        null,
                        trigger
                    )
                }
            }
        }

        // A pending video format is kept until its height is known
        if (currentPlayer.a(currentPlayer.o)) {
            val loadEvent = currentPlayer.o
            val format = loadEvent.c as p0.o_2

            if (format.u != -1) {
                val trackType = loadEvent.b

                if (!s0.s_2.a(
                        currentPlayer.r,
                        format
                    )
                ) {
                    val trigger = if (currentPlayer.r == null && trackType == 0) 1 else trackType

                    currentPlayer.r = format
                    currentPlayer.e(
                        1,
                        nowMillis,
                        format,
                        trigger
                    )
                }

                currentPlayer.o = null
            }
        }

        if (currentPlayer.a(currentPlayer.p)) {
            val loadEvent = currentPlayer.p
            val format = loadEvent.c as p0.o_2
            val trackType = loadEvent.b

            if (!s0.s_2.a(
                    currentPlayer.s,
                    format
                )
            ) {
                val trigger = if (currentPlayer.s == null && trackType == 0) 1 else trackType

                currentPlayer.s = format
                currentPlayer.e(
                    0,
                    nowMillis,
                    format,
                    trigger
                )
            }

            currentPlayer.p = null
        }

        if (currentPlayer.a(currentPlayer.q)) {
            val loadEvent = currentPlayer.q
            val format = loadEvent.c as p0.o_2
            val trackType = loadEvent.b

            if (!s0.s_2.a(
                    currentPlayer.t,
                    format
                )
            ) {
                val trigger = if (currentPlayer.t == null && trackType == 0) 1 else trackType

                currentPlayer.t = format
                currentPlayer.e(
                    2,
                    nowMillis,
                    format,
                    trigger
                )
            }

            currentPlayer.q = null
        }

        val network = s0.l_2.e(currentPlayer.a)
        val networkType = when (network.f()) {
            0 -> 0
            2 -> 2
            3 -> 4
            4 -> 5
            5 -> 6
            7 -> 3
            9 -> 8
            10 -> 7
            1 -> 9
            else -> 1
        }

        if (networkType != currentPlayer.m) {
            currentPlayer.m = networkType

            val metricsBuilder = currentPlayer.c
            val builder = x0.h_2.a().setNetworkType(networkType)
            val networkEvent =
                builder.setTimeSinceCreatedMillis(nowMillis - currentPlayer.d).build()

            metricsBuilder.reportNetworkEvent(networkEvent)
        }

        val readinessState = callback as w0.B_2
        readinessState.K()
        if (readinessState.l0.e != 2) {
            currentPlayer.u = false
        }

        readinessState.K()
        if (readinessState.l0.f == null) {
            currentPlayer.w = false
        } else if (events.a.get(10)) {
            currentPlayer.w = true
        }

        readinessState.K()
        val playbackState = readinessState.l0.e
        val lifecycleState = when {
            currentPlayer.u -> 5
            currentPlayer.w -> 13
            playbackState == 4 -> 11
            playbackState == 2 -> {
                when (currentPlayer.l) {
                    0, 2, 12 -> 2
                    else -> if (!readinessState.r()) {
                        7
                    } else {
                        readinessState.K()
                        if (readinessState.l0.n != 0) 10 else 6
                    }
                }
            }

            playbackState == 3 -> {
                if (!readinessState.r()) {
                    4
                } else {
                    readinessState.K()
                    if (readinessState.l0.n != 0) 9 else 3
                }
            }

            playbackState != 1 || currentPlayer.l == 0 -> currentPlayer.l
            else -> 12
        }

        if (currentPlayer.l != lifecycleState) {
            currentPlayer.l = lifecycleState
            currentPlayer.A = true

            val metricsBuilder = currentPlayer.c
            val stateBuilder = x0.i.i().setState(currentPlayer.l)
            val stateEvent = stateBuilder.setTimeSinceCreatedMillis(nowMillis - currentPlayer.d)
                .build()

            metricsBuilder.reportPlaybackStateEvent(stateEvent)
        }

        if (events.a.get(1028)) {
            val drmMetrics = currentPlayer.b
            val drmSnapshot =
                currentState.get(1028) as x0.a_2
            drmMetrics.b(drmSnapshot)
        }
    }

    override fun g(ignoreErrors: Boolean): J0.r_2 = this

    override fun h(uri: Uri, headers: Map<String, List<String>>): Array<J0.o_2> {
        return this.buildExtractors()
    }

    override fun onConfigureTab(holder: TabLayout.Tab, position: Int) {
        val maxCount = MainActivity.maxCount
        this.target as MainActivity
        val engines = this.payload as List<*>
        if (position >= engines.size) {
            StringResolver.resolve("", "")
            StringResolver.resolve("", "")
            engines.size
            StringResolver.resolve("", "")

            val search = StringBuilder(StringResolver.resolve("", ""))
            for (engine in engines) {
                Joiner.appendAll((engine as Engine).code, "", "", search)
            }
            if (search.length > 1) {
                search.delete(search.length - 2, search.length)
            }
            search.append(StringResolver.resolve("", ""))
        } else {
            val text = (engines[position] as Engine).name
            if (TextUtils.isEmpty(holder.contentDescription) && !TextUtils.isEmpty(text)) {
                holder.setContentDescription(text)
            }
            holder.setText(text)
        }
    }

    override fun invoke(samples: FloatArray): Int {
        val controller = this.target as SynthesisJob
        val options = this.payload as AudioOutput
        // 1 once a chunk was written, 0 when synthesis was stopped
        var status = 0
        if (!controller.stopped) {
            val buffer = ByteBuffer.allocate(samples.size shl 1).order(ByteOrder.LITTLE_ENDIAN)
            for (sample in samples) {
                buffer.putShort((sample * Short.MAX_VALUE).toInt().toShort())
            }
            val chunk = buffer.array()
            if (!controller.stopped) {
                options.write(chunk.size, chunk)
                status = 1
            }
        }
        return status
    }

    fun buildExtractors(): Array<J0.o_2> {
        val provider = this.target as D0.q_2
        val config = provider.c
        val source = this.payload as p0.o_2
        return arrayOf<J0.o_2>(
            if (config.a(source)) {
                g1.g_2(provider.c.b(source), source)
            } else {
                D0.p_2(source)
            }
        )
    }

    override fun onCancel() {
        val operation = this.payload as j0.T_2
        (this.target as Animator).end()
        if (Log.isLoggable("FragmentManager", 2)) {
            operation.toString()
        }
    }

    override fun run(context: Context): Any? {
        return OptRuntime.a(
            this.target as Array<String>,
            this.payload as Script,
            context
        )
    }

    override fun invoke(value: Any?) {
        val player = value as x0.j_2
        val args = this.target as x0.a_2
        if (args.d != null) {
            val callback = this.payload as D0.y_2
            val extractor = callback.c!!
            val mediaPeriod = args.d!!
            val timeline = args.b
            val bytesLoadedKey = player.b.d(timeline, mediaPeriod)
            val eventTimeMs = callback.d
            val loadEvent =
                D0.I_2(extractor, eventTimeMs, bytesLoadedKey, 13)
            val trackType = callback.b
            if (trackType != 0) {
                if (trackType == 1) {
                    player.p = loadEvent
                    return
                }
                if (trackType != 2) {
                    if (trackType != 3) {
                        return
                    }
                    player.q = loadEvent
                    return
                }
            }
            player.o = loadEvent
        }
    }

}
