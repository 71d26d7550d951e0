/*
 * Runs one of many small actions chosen by kind on a target object, casting target to the type
 * each kind needs. These actions refresh views, attach preference adapters, fade an animator out,
 * settle a staggered grid, or make blocking calls on speech conversation, transcriber and
 * translator objects. Three kinds have their own routines. run03 drains a TaskQueue on an executor
 * thread, and run04 writes queued audio chunks into a file until the stream ends. run08
 * auto-scrolls a RecyclerView while an item is dragged past an edge, reposting itself each
 * animation frame until no scroll is needed.
 */
package app.worker

import android.graphics.Rect
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.common.SpeakerManager
import app.conversation.ConversationMessageHolder
import app.conversation.ConversationParamsHolder
import app.conversation.ConversationParticipantHolder
import com.microsoft.cognitiveservices.speech.transcription.ConversationTranscriber
import app.conversation.TranslatorHolderA
import app.conversation.TranslatorHolderB
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroupAdapter
import androidx.recyclerview.widget.RecyclerView
import app.recycler.AnimatorHolder
import app.recycler.ScrollController
import app.speech.engine.StringDecoder
import app.support.AppLog
import app.support.StreamCloser
import app.tasks.TaskQueue
import android.widget.ListView
import com.microsoft.cognitiveservices.speech.transcription.Conversation
import com.microsoft.cognitiveservices.speech.transcription.ConversationTranslator
import com.microsoft.cognitiveservices.speech.util.Contracts
import java.io.RandomAccessFile
import java.util.concurrent.ThreadPoolExecutor
import java.util.logging.Level

class BackgroundTask(val kind: Int, val target: Any) : Runnable {

    override fun run() {
        // kind picks both the action and the type target must have; a target of the wrong type
        // throws ClassCastException at the cast.
        when (kind) {
            0 -> run04()
            1 -> (target as ListView).run {
                refreshDrawableState()
            }
            2 -> (target as Toolbar).showOverflowMenu()
            3 -> run03()
            // If preferenceScreen is null nothing happens; otherwise a new PreferenceGroupAdapter
            // is set on the list before the screen's onAttached runs.
            4 -> (target as PreferenceFragmentCompat).run { preferenceScreen?.let { listView.adapter = PreferenceGroupAdapter(it); it.onAttached() } }
            5 -> (target as PreferenceFragmentCompat).listView.run { focusableViewAvailable(this) }
            // When the adapter has no item at position 0, the branch returns without notifying.
            6 -> (target as PreferenceGroupAdapter).run { onPreferenceHierarchyChange(getItem(0) ?: return) }
            7 -> (target as AnimatorHolder).run {
                // State 1 is cancelled first and state 2 goes ahead as is; any other state leaves
                // the animator untouched.
                when (animatorState) {
                    1 -> animator.cancel()
                    2 -> {}
                    else -> return
                }

                animatorState = 3
                // Animates from the current value down to 0 over 500 ms, e.g. from 0.6 to 0.
                animator.setFloatValues(animator.animatedValue as Float, 0f)
                animator.duration = 500
                animator.start()
            }
            8 -> run08()
            9 -> (target as StaggeredGridLayoutManager).onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE)
            // Kinds 10 to 28 each call a speech SDK async method and block on get(), so the
            // running thread waits for the result and a failure surfaces from get(). Every kind
            // not matched, including 29 and negatives, falls to the text-message branch.
            10 -> (target as Conversation).startConversationAsync().get()
            11 -> (target as Conversation).endConversationAsync().get()
            12 -> (target as Conversation).deleteConversationAsync().get()
            13 -> (target as Conversation).lockConversationAsync().get()
            14 -> (target as Conversation).unlockConversationAsync().get()
            15 -> (target as Conversation).muteAllParticipantsAsync().get()
            16 -> (target as ConversationParamsHolder).run { conversation.muteParticipantAsync(value).get() }
            17 -> (target as ConversationParamsHolder).run { conversation.unmuteParticipantAsync(value).get() }
            18 -> (target as ConversationParticipantHolder).run { conversation.addParticipantAsync(participant).get() }
            19 -> (target as ConversationMessageHolder).run { conversation.addParticipantAsync(message).get() }
            20 -> (target as ConversationMessageHolder).run { conversation.removeParticipantAsync(message).get() }
            21 -> (target as ConversationParticipantHolder).run { conversation.removeParticipantAsync(participant).get() }
            22 -> (target as ConversationParamsHolder).run { conversation.removeParticipantAsync(value).get() }
            23 -> (target as Conversation).unmuteAllParticipantsAsync().get()
            24 -> (target as ConversationTranscriber).startTranscribingAsync().get()
            25 -> (target as ConversationTranscriber).stopTranscribingAsync().get()
            26 -> (target as TranslatorHolderA).run { translator.joinConversationAsync(conversation, nickname).get() }
            27 -> (target as TranslatorHolderA).run { translator.joinConversationAsync(conversationId, nickname, language).get() }
            28 -> (target as TranslatorHolderB).run { translator.leaveConversationAsync().get() }
            else -> (target as TranslatorHolderB).run { translator.sendTextMessageAsync(text).get() }
        }
    }

    private fun run03() {
        val queue = target as TaskQueue
        while (true) {
            // Polling happens under the queue's lock; an empty queue ends this runner.
            val taskNode = synchronized(queue) { queue.poll() } ?: return
            val info = taskNode.runInfo!!

            // The log level is checked once per task so the start and end messages stay paired;
            // nanoTime stays -1 when not logging and is then never read.
            val loggable = TaskQueue.logger.isLoggable(Level.FINE)
            val nanoTime: Long
            if (loggable) {
                nanoTime = System.nanoTime()
                SpeakerManager.log(taskNode, info, "starting")
            } else {
                nanoTime = -1L
            }
            try {
                TaskQueue.runTask(queue, taskNode)
            } catch (e: Throwable) {
                // Hand the runner back to the executor before the failure propagates.
                try {
                    (queue.backend.executor as ThreadPoolExecutor).execute(this)
                    throw e
                } finally {
                    // The failure is logged after the resubmit while the throwable propagates, so
                    // this thread stops but the queue keeps draining on the executor.
                    if (loggable) {
                        SpeakerManager.log(taskNode, info, "failed a run in " + SpeakerManager.formatDuration(System.nanoTime() - nanoTime))
                    }
                }
            }
            if (loggable) {
                SpeakerManager.log(taskNode, info, "finished run in " + SpeakerManager.formatDuration(System.nanoTime() - nanoTime))
            }
        }
    }

    private fun run04() {
        StringDecoder.decode("", "")
        StringDecoder.decode("", "")
        // The cast smart-casts target to PcmQueueSink for the rest of the method.
        val filePath = (target as PcmQueueSink).path

        try {
            target.open(filePath)
            target.file = RandomAccessFile(target.path, StringDecoder.decode("", ""))
            target.onOpened()
            // In append mode writing starts at the current end, e.g. a 4096-byte file gets new
            // data from offset 4096.
            if (target.append) target.file!!.seek(target.file!!.length())
            // Drain the queue until a null chunk or the last chunk arrives.
            while (true) {
                // take blocks until a chunk arrives; a null chunk ends the stream just as one
                // flagged last does.
                val chunk = target.queue.take()
                if (chunk != null) {
                    if (chunk.data != null && chunk.length > 0) {
                        target.file!!.write(chunk.data, chunk.offset, chunk.length)
                    }
                    // written grows by length even when data is null, e.g. chunks of 100 and 200
                    // give 300.
                    target.written += chunk.length.toLong()
                    // last is read before recycle hands the chunk back to the pool.
                    val done = chunk.last
                    AudioChunk.recycle(chunk)
                    if (!done) continue
                }
                // onClosed runs only on a normal end; an exception skips it and is only logged.
                target.onClosed()
                break
            }
        } catch (exception: Exception) {
            AppLog.error(StringDecoder.decode("", ""), exception.message)
        } finally {
            // Cleanup runs on every path: leftover chunks are dropped, the pool is emptied and the
            // file is closed quietly.
            target.queue.clear()
            AudioChunk.clearPool()
            StreamCloser.closeQuietly(target.file)
            StringDecoder.decode("", "")
            StringDecoder.decode("", "")
        }
    }

    private fun run08() {
        target as ScrollController
        // With no selected item there is no scroll and no repost, so the frame loop stops.
        if (target.selected != null) {
            val now = System.currentTimeMillis()
            // The first frame of a scroll counts as time 0.
            val scrollTime = if (target.scrollStartTime == Long.MIN_VALUE) 0L else now - target.scrollStartTime

            val layout = target.recyclerView.layoutManager!!
            if (target.tmpRect == null) target.tmpRect = Rect()
            val itemView = target.selected.itemView
            val decor = target.tmpRect!!
            // decor receives the item's decoration insets, which are counted as part of its
            // extent.
            layout.calculateItemDecorationsForChild(itemView, decor)

            // Distance the dragged item sticks out past the padded edges.
            val dx = if (layout.canScrollHorizontally()) {
                // dx is how far the item sticks out past the padded edge. Moving left gives a
                // negative offset once currentX minus decor.left falls below paddingLeft, e.g. 5 -
                // 0 - 20 = -15. Moving right gives width + currentX + decor.right minus (width -
                // paddingRight), e.g. 100 + 950 + 0 - 980 = 70. Otherwise it is 0.
                val currentX = (target.startX + target.dx).toInt()
                var offset = currentX - decor.left - target.recyclerView.paddingLeft
                if (target.dx < 0 && offset < 0) offset
                else if (target.dx > 0) {
                    offset = target.selected.itemView.width + currentX + decor.right - (target.recyclerView.width - target.recyclerView.paddingRight)
                    if (offset <= 0) 0 else offset
                } else 0
            } else 0

            // The vertical axis follows the same rule with top, bottom and heights.
            val dy = if (layout.canScrollVertically()) {
                val currentY = (target.startY + target.dy).toInt()
                var offset = currentY - decor.top - target.recyclerView.paddingTop
                if (target.dy < 0 && offset < 0) offset
                else if (target.dy > 0) {
                    offset = target.selected.itemView.height + currentY + decor.bottom - (target.recyclerView.height - target.recyclerView.paddingBottom)
                    if (offset <= 0) 0 else offset
                } else 0
            } else 0

            // interpolateScroll is consulted only for an axis that sticks out, given the item
            // size, the overshoot and the elapsed time.
            val scrollOffsetX = if (dx != 0) target.callback.interpolateScroll(target.recyclerView, target.selected.itemView.width, dx, scrollTime) else 0
            val scrollOffsetY = if (dy != 0) target.callback.interpolateScroll(target.recyclerView, target.selected.itemView.height, dy, scrollTime) else 0

            if (scrollOffsetX == 0 && scrollOffsetY == 0) {
                // With nothing to scroll, the timer resets so the next edge scroll starts again
                // from time 0, and the runner is not reposted.
                target.scrollStartTime = Long.MIN_VALUE
            } else {
                // The start time is set only on the first scrolling frame, so scrollTime keeps
                // growing across frames.
                if (target.scrollStartTime == Long.MIN_VALUE) target.scrollStartTime = now
                target.recyclerView.scrollBy(scrollOffsetX, scrollOffsetY)
                val selected = target.selected
                // selected is read again, and moveIfNeeded runs only when it is non-null.
                if (selected != null) target.moveIfNeeded(selected)
                // Any pending post of scrollRunnable is dropped, then this runner is scheduled for
                // the next animation frame, repeating until both offsets are 0.
                target.recyclerView.removeCallbacks(target.scrollRunnable)
                target.recyclerView.postOnAnimation(this)
            }
        }
    }
}
