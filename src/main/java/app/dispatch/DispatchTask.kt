/*
 * Runs one of thirteen deferred actions chosen by kind: media and DRM event forwarding,
 * EmojiCompat setup, fragment transition cleanup, speaker list merging, label width alignment and
 * a settings dialog. Each branch casts the three untyped arguments to the types it needs, so the
 * caller must pair each kind with arguments of exactly those types or run throws
 * ClassCastException. No state is shared between branches or kept after run returns.
 */
package app.dispatch

import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId as Item
import com.google.common.collect.ImmutableList
import dialog.AlertBuilder
import android.content.Context
import androidx.media3.exoplayer.analytics.AnalyticsCollector
import androidx.media3.exoplayer.source.MediaSourceEventListener.EventDispatcher as TaskArgs
import androidx.media3.exoplayer.source.MediaSourceEventListener as ResultSink
import androidx.media3.exoplayer.source.MediaLoadData as Callback2
import androidx.media3.exoplayer.DecoderReuseEvaluation
import alert.AlertParams as DialogParams
import app.ui.entries.EntryAdapter
import androidx.emoji2.text.DefaultEmojiCompatConfig
import androidx.emoji2.text.EmojiCompat
import androidx.appcompat.app.AppCompatActivity
import androidx.emoji2.text.EmojiCompat.InitCallback as BundleUtils
import app.dialog.DismissListener
import org.fenvobex.multitts.R
import org.fenvobex.multitts.tts.speaker.Speaker
import org.fenvobex.multitts.ui.setting.SettingActivity
import androidx.media3.common.Format
import app.ui.entries.ListEntry
import androidx.media3.exoplayer.drm.DrmSessionEventListener.EventDispatcher as Result
import androidx.media3.exoplayer.drm.DrmSessionEventListener as ResultListener
import app.speaker.DialogClickListener
import app.speaker.ListRefreshTask
import app.speaker.SpeakerAdapter
import app.speaker.SpeakerListFragment
import app.speaker.util.SpeakerUtil
import app.tts.db.SpeakerDao2
import kotlinx.coroutines.CompletableJob as AnimationState
import transition.TransitionOperation
import java.util.HashMap
import java.util.concurrent.ThreadPoolExecutor

/**
 * Deferred action; [kind] selects which action runs and how the three
 * untyped arguments are interpreted.
 */
class DispatchTask(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int,
) : Runnable {
  /**
   * Every branch returns after its work, so one action runs per call; any kind outside 0 to 11,
   * negative ones included, falls to the final branch.
   */
  override fun run() {
    when (kind) {
      // The window index and period id come from the dispatcher in first and are forwarded with
      // the load data to the listener passed as second.
      0 -> {val taskArgs = first as TaskArgs
                val index = taskArgs.windowIndex
                val item = taskArgs.mediaPeriodId
                (second as ResultSink).onDownstreamFormatChanged(index, item as Item, third as Callback2)
                return}
      // Forwards a video input format change and its decoder reuse result to the collector; kind
      // 11 does the same for audio.
      1 -> {val host = first as AnalyticsCollector
                host.onVideoInputFormatChanged(second as Format, third as DecoderReuseEvaluation)
                return}
      // Builds a default EmojiCompat config for the context and loads on the given executor; a
      // null config is turned into an exception so it takes the same failure path as any other
      // error.
      2 -> {val initializer = first as Context
                val bundle = second as BundleUtils
                val executor = third as ThreadPoolExecutor
                try {
                    val state = DefaultEmojiCompatConfig.create(initializer) ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    // The executor is set on the config before EmojiCompat.init is called, so it is
                    // already in place when loading starts.
                    state.setLoadingExecutor(executor)
                    val family = EmojiCompat.init(state)
                    val callback = FontCallback(bundle, executor)
                    family.registerInitCallback(callback)
                } catch (throwable: Throwable) {
                    // On any failure, including one thrown by init, the caller's callback gets the
                    // error and the executor is shut down.
                    bundle.onFailed(throwable)
                    executor.shutdown()
                }
                return}
      3 -> {val pendingList = first as MutableList<TransitionOperation>
                val op = second as TransitionOperation
                // The operation is applied only while still pending; removing it first means a
                // second run with the same operation does nothing. The fragment's view, if it has
                // one, takes the operation's type as its visibility value.
                if (pendingList.contains(op)) {
                    pendingList.remove(op)
                    val view = op.fragment.view
                    val mode = op.type
                    view?.visibility = mode
                }
                return}
      4 -> {val container = first as ViewGroup
                val state = third as AnimationState
                val child = second as View
                // The transition is ended before the job completes, so code waiting on the job
                // resumes only after the container has released the child.
                container.endViewTransition(child)
                state.complete()
                return}
      5 -> {val fragment = first as SpeakerListFragment
                // If the stored list for the fragment's group is empty, nothing happens: no merge,
                // no replacement and no refresh.
                val before = SpeakerUtil.loadSpeakersForProvider(fragment.groupKey)
                val oldSize = before.size
                if (before.isNotEmpty()) {
                    val groupKey = fragment.groupKey
                    val newList = second as MutableList<Speaker>
                    // Indexes the new speakers by id; when two share an id, the later one wins.
                    val lookup = HashMap<String, Speaker>(newList.size)
                    for (speaker in newList) {
                        lookup[speaker.id] = speaker
                    }
                    // The merge result is taken as the new size: with 3 stored speakers and a
                    // result of 5, ListRefreshTask receives 3 and 5.
                    val newSize = SpeakerUtil.mergeSpeakers(newList, before as List<Speaker>, groupKey, lookup, false)
                    SpeakerUtil.replaceSpeakersForGroup(fragment.groupKey, newList)
                    // The stored list is replaced either way, but the refresh is posted to the UI
                    // thread only while the fragment is attached to an activity.
                    val activity = fragment.activity as AppCompatActivity?
                    if (activity != null) {
                        val task = ListRefreshTask(fragment, third as SpeakerAdapter, activity, oldSize, newSize)
                        activity.runOnUiThread(task)
                    }
                }
                return}
      6 -> {val tv1 = first as TextView
                // All three labels get the widest current width as their minimum: widths 80, 120
                // and 95 give each a minWidth of 120. Before layout all widths are 0 and the
                // minimum stays 0.
                val w1 = maxOf(tv1.width, (second as TextView).width, (third as TextView).width)
                tv1.minWidth = w1
                (second as TextView).minWidth = w1
                (third as TextView).minWidth = w1
                return}
      7 -> {val activity = first as SettingActivity
                // Inflated without a parent, the view is attached by the dialog as its custom
                // content.
                val view = LayoutInflater.from(activity).inflate(R.layout.view_setting, null as ViewGroup?)
                val recycler = view.findViewById<RecyclerView>(R.id.setting)!!
                val data = second as List<ListEntry>
                val adapter = EntryAdapter(data)
                recycler.adapter = adapter as RecyclerView.Adapter<*>
                // Orientation 1 is vertical, and items are not laid out in reverse.
                recycler.layoutManager = LinearLayoutManager(activity,1,false)
                val builder = AlertBuilder(activity, R.style.AlertDialogTranslucent)
                val params = builder.params as DialogParams
                val title = third as String
                params.title = title
                params.view = view
                // The confirm listener gets the title and the same list instance that the adapter
                // shows.
                builder.setPositiveButton(activity.getString(R.string.confirm), DialogClickListener(activity, title, data))
                builder.setNegativeButton(activity.getString(R.string.cancel), DismissListener(2))
                builder.show()
                return}
      8 -> {val manager = first as AnalyticsCollector
                val source = second as ImmutableList.Builder<Item>
                // The builder is turned into an immutable queue only when this runs; the period id
                // in third may be null.
                manager.updateMediaPeriodQueueInfo(source.build(), third as Item?)
                return}
      9 -> {val scheduler = first as AnalyticsCollector
                // The pair holds the window index first and the media period id second.
                val data1: Pair<Int, Item> = second as Pair<Int, Item>
                val index = data1.first
                val item = data1.second
                scheduler.onDownstreamFormatChanged(index, item, third as Callback2)
                return}
      10 -> {val scheduler = first as AnalyticsCollector
                val data:Pair<Int,Item> = second as Pair<Int, Item>
                val index = data.first
                val item = data.second
                // Same unpacking as kind 9, but a DRM session manager error is reported instead of
                // a format change.
                scheduler.onDrmSessionManagerError(index, item, third as Exception)
                return}
      11 -> {val host = first as AnalyticsCollector
                host.onAudioInputFormatChanged(second as Format, third as DecoderReuseEvaluation)
                return}
      else -> {val holder = first as Result
                val code = holder.windowIndex
                val item = holder.mediaPeriodId
                (second as ResultListener).onDrmSessionManagerError(code, item, third as Exception)
                return}
    }
  }
}
