package app.dispatch

import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.collect.ItemMapper
import app.collect.ItemSource
import compat.AlertBuilder
import compat.FontInitializer
import config.HandlerConfig
import core.DispatchJob
import core.Engine
import core.FeatureUpdater
import core.JobHandler
import dialog.DialogParams
import app.ui.entries.EntryAdapter
import font.FontCallback
import font.FontFamily
import font.FontFamilyLoader
import handlers.Holder
import helpers.BundleUtils
import helpers.ClassHelper
import listeners.DismissListener
import org.fenvobex.multitts.R
import org.fenvobex.multitts.tts.speaker.Speaker
import org.fenvobex.multitts.ui.setting.SettingActivity
import payload.Payload
import payload.PeriodInfo
import playback.PlaybackHost
import results.Result
import results.ResultListener
import scheduling.Scheduler
import app.speaker.DialogClickListener
import app.speaker.ListRefreshTask
import app.speaker.SpeakerAdapter
import app.speaker.SpeakerListFragment
import app.speaker.util.SpeakerUtil
import app.tts.db.SpeakerDao2
import transition.AnimationState
import transition.TransitionContainer
import transition.TransitionOperation
import widgets.MessageBuilder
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
   * Each kind expects its own types in first, second and third, so a wrong argument throws
   * ClassCastException. Any kind other than 0 to 11 takes the else branch, which reports an error
   * through the Result path.
   */
  override fun run() {
    when (kind) {
      0 -> {val taskArgs = first as TaskArgs
                val index = taskArgs.index
                val item = taskArgs.item
                (second as ResultSink).deliver(index, item as Item, third as Callback2)
                return}
      1 -> {val host = first as PlaybackHost
                val holder = host.holder
                val engine = holder.engine
                val scheduler = engine.scheduler
                val session = scheduler.openSession()
                // A new session is opened for each dispatch, and the same session is passed to
                // both the event and its job.
                scheduler.dispatchEvent(session, 1017, DispatchJob( session, second as Payload, third as JobHandler, 22))
                return}
      2 -> {val initializer = first as FontInitializer
                val bundle = second as BundleUtils
                val executor = third as ThreadPoolExecutor
                try {
                    // A missing font config is turned into an exception so that the catch below
                    // handles it like any other failure.
                    val state = ClassHelper.findFontConfig(initializer.source) ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val result = state.family as FontFamilyLoader
                    // The executor is set on the loader before family.load is called, so it is
                    // already in place when loading starts.
                    synchronized(result.lock) {
                        result.executor = executor
                    }
                    val family = state.family as FontFamily
                    val callback = FontCallback(bundle, executor)
                    family.load(callback)
                } catch (throwable: Throwable) {
                    bundle.onFailure(throwable)
                    executor.shutdown()
                }
                return}
      3 -> {val pendingList = first as MutableList<TransitionOperation>
                val op = second as TransitionOperation
                // Only an operation that is still pending is applied. Once it has been removed,
                // running this task again does nothing.
                if (pendingList.contains(op)) {
                    pendingList.remove(op)
                    val view = op.fragment.view
                    val mode = op.type
                    MessageBuilder.setViewVisibility(view, mode)
                }
                return}
      4 -> {val container = first as TransitionContainer
                val state = third as AnimationState
                val child = second as View
                // The child leaves the container's transition before completion is signalled on
                // the animation state.
                container.group.endViewTransition(child)
                state.complete()
                return}
      5 -> {val fragment = first as SpeakerListFragment
                // When the group has no stored speakers, nothing is merged or replaced and no
                // refresh is posted.
                val before = SpeakerUtil.loadSpeakersForProvider(fragment.groupKey)
                val oldSize = before.size
                if (before.isNotEmpty()) {
                    val groupKey = fragment.groupKey
                    val newList = second as MutableList<Speaker>
                    // This is keyed by speaker id, so when ids repeat, the last speaker in newList
                    // wins.
                    val lookup = HashMap<String, Speaker>(newList.size)
                    for (speaker in newList) {
                        lookup[speaker.id] = speaker
                    }
                    val newSize = SpeakerUtil.mergeSpeakers(newList, before, groupKey, lookup, false)
                    SpeakerUtil.replaceSpeakersForGroup(fragment.groupKey, newList)
                    // Without a host activity, the merged list is still stored but the list view
                    // is not refreshed.
                    val activity = fragment.hostActivity()
                    if (activity != null) {
                        val task = ListRefreshTask(fragment, third as SpeakerAdapter, activity, oldSize, newSize)
                        activity.runOnUiThread(task)
                    }
                }
                return}
      6 -> {val tv1 = first as TextView
                // All three labels get the widest label's width as their minimum. For widths 80,
                // 120 and 95, each minWidth becomes 120. The widths are only nonzero after layout.
                val w1 = maxOf(tv1.width, (second as TextView).width, (third as TextView).width)
                tv1.minWidth = w1
                (second as TextView).minWidth = w1
                (third as TextView).minWidth = w1
                return}
      7 -> {val activity = first as SettingActivity
                val view = LayoutInflater.from(activity).inflate(R.layout.view_setting, null as ViewGroup?)
                val recycler = view.findViewById<RecyclerView>(R.id.setting)
                val data = second as List<*>
                val adapter = EntryAdapter(data)
                recycler.adapter = adapter as RecyclerView.Adapter<*>
                // 1 is LinearLayoutManager.VERTICAL, and the list is not reversed.
                recycler.layoutManager = LinearLayoutManager(activity,1,false)
                val builder = AlertBuilder(activity, R.style.AlertDialogTranslucent)
                val params = builder.params as DialogParams
                val title = third as String
                params.title = title
                params.view = view
                builder.setPositiveButton(activity.getString(R.string.confirm), DialogClickListener(activity, title, data))
                builder.setNegativeButton(activity.getString(R.string.cancel), DismissListener(2))
                builder.show()
                return}
      8 -> {val manager = first as FeatureUpdater
                val source = second as ItemSource
                val items = source.load()
                val scheduler = manager.scheduler
                val renderer = scheduler.renderer
                val dao = scheduler.dao
                val source2 = ItemMapper.map(items)
                dao.items = source2
                // With an empty load, firstItem and selectedItem keep their previous values.
                if (items.isNotEmpty()) {
                    dao.firstItem = items[0] as Item
                    dao.selectedItem = third as Item
                }
                // The current item is resolved only when none is set, so an existing selection
                // survives a reload.
                if (dao.currentItem as Item? == null) {
                    dao.currentItem = SpeakerDao2.resolveCurrent(renderer, dao.items as ItemMapper, dao.firstItem as Item?, dao.periodInfo as PeriodInfo?)
                }
                val settings = (renderer as Engine).currentSettings()
                dao.persist(settings)
                return}
      // Kinds 9 and 10 reach the scheduler the same way. Kind 9 delivers the item and kind 10
      // reports the exception for it.
      9 -> {val scheduler = ((first as HandlerConfig).owner as Holder).listener as Scheduler
                val data1: Pair<Int, Item> = second as Pair<Int, Item>
                val index = data1.first
                val item = data1.second
                scheduler.deliver(index, item, third as Callback2)
                return}
      10 -> {val scheduler = ((first as HandlerConfig).owner as Holder).listener as Scheduler
                val data:Pair<Int,Item> = second as Pair<Int, Item>
                val index = data.first
                val item = data.second
                scheduler.notifyError(index, item, third as Exception)
                return}
      11 -> {val host = first as PlaybackHost
                val holder = host.holder
                val engine = holder.engine
                val scheduler = engine.scheduler
                val session = scheduler.openSession()
                scheduler.dispatchEvent(session, 1009, DispatchJob( session, second as Payload, third as JobHandler, 24))
                return}
      else -> {val holder = first as Result
                val code = holder.code
                val item = holder.item
                (second as ResultListener).notifyError(code, item, third as Exception)
                return}
    }
  }
}
