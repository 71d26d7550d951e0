package app.worker

import android.graphics.Rect
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.common.SpeakerManager
import app.conversation.ConversationHolder
import app.conversation.ConversationMessageHolder
import app.conversation.ConversationParamsHolder
import app.conversation.ConversationParticipantHolder
import app.conversation.RecognizerHolder
import app.conversation.TranslatorHolderA
import app.conversation.TranslatorHolderB
import app.preference.CallbackFragment
import app.preference.ScrollableFragment
import app.preference.ScrollableViewHolder
import app.recycler.AnimatorHolder
import app.recycler.ScrollController
import app.speech.engine.StringDecoder
import app.support.AppLog
import app.support.StreamCloser
import app.tasks.TaskQueue
import app.widget.HoverListView
import com.microsoft.cognitiveservices.speech.transcription.Conversation
import com.microsoft.cognitiveservices.speech.transcription.ConversationTranslator
import com.microsoft.cognitiveservices.speech.util.Contracts
import java.io.RandomAccessFile
import java.util.concurrent.ThreadPoolExecutor
import java.util.logging.Level

class BackgroundTask(val kind: Int, val target: Any) : Runnable {

    override fun run() {
        when (kind) {
            0 -> run04()
            1 -> (target as HoverListView).run {
                hoverRunnable = null
                drawableStateChanged()
            }
            2 -> (target as Toolbar).v()
            3 -> run03()
            4 -> (target as CallbackFragment).performCallback()
            5 -> (target as ScrollableFragment).listContainer.run { focusableViewAvailable(this) }
            6 -> (target as ScrollableViewHolder).update()
            7 -> (target as AnimatorHolder).run {
                when (animatorState) {
                    1 -> animator.cancel()
                    2 -> {}
                    else -> return
                }

                animatorState = 3
                animator.setFloatValues(animator.animatedValue as Float, 0f)
                animator.duration = 500
                animator.start()
            }
            8 -> run08()
            9 -> (target as StaggeredGridLayoutManager).K0()
            10 -> (target as ConversationHolder).run { Contracts.throwIfFail(Conversation.H(conversation, conversation.a)) }
            11 -> (target as ConversationHolder).run { Contracts.throwIfFail(Conversation.i(conversation, conversation.a)) }
            12 -> (target as ConversationHolder).run { Contracts.throwIfFail(Conversation.m(conversation, conversation.a)) }
            13 -> (target as ConversationHolder).run { Contracts.throwIfFail(Conversation.s(conversation, conversation.a)) }
            14 -> (target as ConversationHolder).run { Contracts.throwIfFail(Conversation.u(conversation, conversation.a)) }
            15 -> (target as ConversationHolder).run { Contracts.throwIfFail(Conversation.v(conversation, conversation.a)) }
            16 -> (target as ConversationParamsHolder).run { Contracts.throwIfFail(Conversation.y(conversation, conversation.a, value)) }
            17 -> (target as ConversationParamsHolder).run { Contracts.throwIfFail(Conversation.z(conversation, conversation.a, value)) }
            18 -> (target as ConversationParticipantHolder).run { Contracts.throwIfFail(Conversation.A(conversation, conversation.a, participant.impl)) }
            19 -> (target as ConversationMessageHolder).run { Contracts.throwIfFail(Conversation.C(conversation, conversation.a, message.impl)) }
            20 -> (target as ConversationMessageHolder).run { Contracts.throwIfFail(Conversation.D(conversation, conversation.a, message.impl)) }
            21 -> (target as ConversationParticipantHolder).run { Contracts.throwIfFail(Conversation.E(conversation, conversation.a, participant.impl)) }
            22 -> (target as ConversationParamsHolder).run { Contracts.throwIfFail(Conversation.F(conversation, conversation.a, value)) }
            23 -> (target as ConversationHolder).run { Contracts.throwIfFail(Conversation.G(conversation, conversation.a)) }
            24 -> (target as RecognizerHolder).run { recognizer.startContinuousRecognition(transcriber.impl) }
            25 -> (target as RecognizerHolder).run { recognizer.stopContinuousRecognition(transcriber.impl) }
            26 -> (target as com.microsoft.cognitiveservices.speech.b_2).run { Contracts.throwIfFail(ConversationTranslator.a(c as ConversationTranslator, (e as ConversationTranslator).a, (d as Conversation).impl, b)) }
            27 -> (target as TranslatorHolderA).run { Contracts.throwIfFail(ConversationTranslator.A(translator, owner.a, conversationId, nickname, language)) }
            28 -> (target as TranslatorHolderB).run { Contracts.throwIfFail(ConversationTranslator.B(translator, owner.a)) }
            else -> (target as com.microsoft.cognitiveservices.speech.a_2).run { Contracts.throwIfFail(ConversationTranslator.C(b as ConversationTranslator, (c as ConversationTranslator).a, d as String)) }
        }
    }

    private fun run03() {
        val queue = target as TaskQueue
        while (true) {
            val taskNode = synchronized(queue) { queue.poll() } ?: return
            val info = taskNode.runInfo!!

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
        val filePath = (target as PcmQueueSink).path

        try {
            target.open(filePath)
            target.file = RandomAccessFile(target.path, StringDecoder.decode("", ""))
            target.onOpened()
            if (target.append) target.file!!.seek(target.file!!.length())
            // Drain the queue until a null chunk or the last chunk arrives.
            while (true) {
                val chunk = target.queue.take()
                if (chunk != null) {
                    if (chunk.data != null && chunk.length > 0) {
                        target.file!!.write(chunk.data, chunk.offset, chunk.length)
                    }
                    target.written += chunk.length.toLong()
                    val done = chunk.last
                    AudioChunk.recycle(chunk)
                    if (!done) continue
                }
                target.onClosed()
                break
            }
        } catch (exception: Exception) {
            AppLog.error(StringDecoder.decode("", ""), exception.message)
        } finally {
            target.queue.clear()
            AudioChunk.clearPool()
            StreamCloser.closeQuietly(target.file)
            StringDecoder.decode("", "")
            StringDecoder.decode("", "")
        }
    }

    private fun run08() {
        target as ScrollController
        if (target.selected != null) {
            val now = System.currentTimeMillis()
            val scrollTime = if (target.scrollStartTime == Long.MIN_VALUE) 0L else now - target.scrollStartTime

            val layout = target.recyclerView.layoutManager
            if (target.tmpRect == null) target.tmpRect = Rect()
            val itemView = target.selected.itemView
            val decor = target.tmpRect!!
            val owner = layout.recyclerView
            if (owner == null) decor.set(0, 0, 0, 0) else decor.set(owner.N(itemView))

            // Distance the dragged item sticks out past the padded edges.
            val dx = if (layout.canScrollHorizontally()) {
                val currentX = (target.startX + target.dx).toInt()
                var offset = currentX - decor.left - target.recyclerView.paddingLeft
                if (target.dx < 0 && offset < 0) offset
                else if (target.dx > 0) {
                    offset = target.selected.itemView.width + currentX + decor.right - (target.recyclerView.width - target.recyclerView.paddingRight)
                    if (offset <= 0) 0 else offset
                } else 0
            } else 0

            val dy = if (layout.canScrollVertically()) {
                val currentY = (target.startY + target.dy).toInt()
                var offset = currentY - decor.top - target.recyclerView.paddingTop
                if (target.dy < 0 && offset < 0) offset
                else if (target.dy > 0) {
                    offset = target.selected.itemView.height + currentY + decor.bottom - (target.recyclerView.height - target.recyclerView.paddingBottom)
                    if (offset <= 0) 0 else offset
                } else 0
            } else 0

            val scrollOffsetX = if (dx != 0) target.callback.interpolateScroll(target.recyclerView, target.selected.itemView.width, dx, scrollTime) else 0
            val scrollOffsetY = if (dy != 0) target.callback.interpolateScroll(target.recyclerView, target.selected.itemView.height, dy, scrollTime) else 0

            if (scrollOffsetX == 0 && scrollOffsetY == 0) {
                target.scrollStartTime = Long.MIN_VALUE
            } else {
                if (target.scrollStartTime == Long.MIN_VALUE) target.scrollStartTime = now
                target.recyclerView.scrollBy(scrollOffsetX, scrollOffsetY)
                val selected = target.selected
                if (selected != null) target.moveIfNeeded(selected)
                target.recyclerView.removeCallbacks(target.scrollRunnable)
                target.recyclerView.postOnAnimation(this)
            }
        }
    }
}
