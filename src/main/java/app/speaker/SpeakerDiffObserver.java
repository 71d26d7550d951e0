/*
 * When the observed engine list changes, rebuilds the activity's tab host for the pager and then
 * moves the EngineAdapter from its current engines to the new list with fine-grained
 * notifications. EditTextHelper supplies the old size and the item and content comparisons. The
 * difference is found by splitting ranges around runs of equal items met from both ends, sorting
 * those runs, marking every matched and moved position in two int arrays that reuse the search
 * buffers, and finally walking both lists from the end to emit removals, insertions, moves and
 * changes through a batching callback.
 */
package app.speaker;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.BatchingListUpdateCallback;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.fenvobex.multitts.tts.engine.Engine;
import org.fenvobex.multitts.ui.main.MainActivity;

import app.dispatch.PlayerCallbackAdapter;
import app.dispatch.PlayerHost;
import app.speaker.diff.EditTextHelper;
import app.tts7.PendingQueue;
import recycler.DiffRange;
import recycler.DiffRun;
import recycler.DiffRunOrder;
import recycler.DiffSnake;
import queue.QueueItem;

public final class SpeakerDiffObserver implements Observer {
    public final MainActivity activity;
    public final EngineAdapter adapter;

    public SpeakerDiffObserver(MainActivity activity, EngineAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public final void onChanged(Object engines) {
        List<Engine> engineList = (List<Engine>) engines;
        MainActivity activity = this.activity;
        PlayerHost host = activity.playerHost;
        // Any earlier host is detached before a new one over the same tab layout and pager is
        // attached, so the activity's field points only at the newest host.
        if (host != null) {
            host.detachTabs();
        }

        PlayerCallbackAdapter callback = new PlayerCallbackAdapter(activity, 8, engineList);
        PlayerHost newHost = new PlayerHost(activity.binding.tabLayout, activity.viewPager, callback);
        activity.playerHost = newHost;
        newHost.attachTabs();
        EngineAdapter adapter = this.adapter;
        EditTextHelper diffCallback = new EditTextHelper(29, adapter, engineList, false);

        int oldSize = diffCallback.getOldSize();
        int newSize = engineList.size();
        ArrayList<DiffRun> snakes = new ArrayList<>();
        ArrayList<DiffRange> rangesToCheck = new ArrayList<>();
        DiffRange initialRange = new DiffRange();
        initialRange.oldStart = 0;
        initialRange.oldEnd = oldSize;
        initialRange.newStart = 0;
        initialRange.newEnd = newSize;
        rangesToCheck.add(initialRange);

        // Both arrays are indexed by diagonal k plus offset, e.g. sizes 3 and 4 give bufferSize 9
        // and offset 4, covering k from -4 to 4. The size is at least oldSize + newSize, so the
        // same arrays can later hold one entry per old or new position.
        int bufferSize = (oldSize + newSize + 1) / 2 * 2 + 1;
        int[] forward = new int[bufferSize];
        int offset = bufferSize / 2;
        int[] backward = new int[bufferSize];
        ArrayList<DiffRange> tempPool = new ArrayList<>();

        // Search each range for its middle snake from both ends, then split the range around it
        while (!rangesToCheck.isEmpty()) {
            // Ranges are taken last in, first out; a range empty on either side gets no snake and
            // its object goes to tempPool.
            DiffRange range = rangesToCheck.remove(rangesToCheck.size() - 1);
            DiffSnake snake = null;
            if (range.oldLength() >= 1 && range.newLength() >= 1) {
                // maxD is half the combined length rounded up, e.g. lengths 3 and 4 give 4 rounds.
                int maxD = (range.newLength() + range.oldLength() + 1) / 2;
                // Seeding diagonal 1 makes the first round at k = 0 start from oldStart forward
                // and from oldEnd backward.
                forward[offset + 1] = range.oldStart;
                backward[offset + 1] = range.oldEnd;

                for (int d = 0; d < maxD; d++) {
                    int x;
                    int prevX;
                    int y;
                    // Each round only one search tests for overlap: forward when the length
                    // difference is odd, backward when it is even.
                    int u = Math.abs(range.oldLength() - range.newLength()) % 2 == 1 ? 1 : 0;
                    int delta = range.oldLength() - range.newLength();

                    for (int k = -d; k <= d; k += 2) {
                        // Step down from diagonal k+1, taking one new item, when it reached
                        // further or k is the lowest; otherwise step right from k-1, skipping one
                        // old item.
                        if (k == -d || (k != d && forward[k + 1 + offset] > forward[k - 1 + offset])) {
                            prevX = forward[k + 1 + offset];
                            x = prevX;
                        } else {
                            prevX = forward[k - 1 + offset];
                            x = prevX + 1;
                        }

                        // On diagonal k the offsets satisfy (x - oldStart) - (y - newStart) = k;
                        // prevY below is one lower after a downward step, so the snake includes
                        // that step.
                        y = x - range.oldStart + range.newStart - k;
                        int prevY = (d != 0 && x == prevX) ? y - 1 : y;

                        while (x < range.oldEnd && y < range.newEnd && diffCallback.itemsEqual(x, y)) {
                            x++;
                            y++;
                        }
                        forward[k + offset] = x;

                        if (u != 0) {
                            // Forward diagonal k lies on backward diagonal delta - k; if the
                            // backward path already reached x or less there, the paths overlap and
                            // this step plus its diagonal is the middle snake.
                            int overlaps = delta - k;
                            if (overlaps >= -d + 1 && overlaps <= d - 1) {
                                if (backward[offset + overlaps] <= x) {
                                    DiffSnake overlap = new DiffSnake();
                                    overlap.startX = prevX;
                                    overlap.startY = prevY;
                                    overlap.endX = x;
                                    overlap.endY = y;
                                    overlap.reverse = false;
                                    snake = overlap;
                                    break;
                                }
                            }
                        }
                    }

                    if (snake != null) break;

                    int u2 = (range.oldLength() - range.newLength()) % 2 == 0 ? 1 : 0;
                    int delta2 = range.oldLength() - range.newLength();

                    for (int k = -d; k <= d; k += 2) {
                        if (k == -d || (k != d && backward[k + 1 + offset] < backward[k - 1 + offset])) {
                            prevX = backward[k + 1 + offset];
                            x = prevX;
                        } else {
                            prevX = backward[k - 1 + offset];
                            x = prevX - 1;
                        }

                        int nextY = range.newEnd - (range.oldEnd - x - k);
                        int prevY = (d != 0 && x == prevX) ? nextY + 1 : nextY;

                        while (x > range.oldStart && nextY > range.newStart && diffCallback.itemsEqual(x - 1, nextY - 1)) {
                            x--;
                            nextY--;
                        }

                        backward[k + offset] = x;
                        if (u2 != 0) {
                            int overlaps = delta2 - k;
                            if (overlaps >= -d && overlaps <= d) {
                                // Mirror of the forward check; reverse marks that the single step
                                // sits at the snake's end rather than its start.
                                if (forward[overlaps + offset] >= x) {
                                    DiffSnake overlap = new DiffSnake();
                                    overlap.startX = x;
                                    overlap.startY = nextY;
                                    overlap.endX = prevX;
                                    overlap.endY = prevY;
                                    overlap.reverse = true;
                                    snake = overlap;
                                    break;
                                }
                            }
                        }
                    }
                    if (snake != null) break;
                }
            }

            if (snake != null) {
                // A zero-length snake adds no run but still splits the range. When the x and y
                // spans differ, a forward snake starts with one step, so its run starts one past
                // it on the longer side, e.g. (2,3) to (4,6) gives a run at (2,4).
                if (snake.length() > 0) {
                    int count = snake.endY - snake.startY;
                    int oldCount = snake.endX - snake.startX;
                    if (count != oldCount) {
                        int oldIndex = snake.startX;
                        int newIndex = snake.startY;
                        if (!snake.reverse) {
                            if (count > oldCount) {
                                snakes.add(new DiffRun(oldIndex, newIndex + 1, snake.length()));
                            } else {
                                snakes.add(new DiffRun(oldIndex + 1, newIndex, snake.length()));
                            }
                        } else {
                            snakes.add(new DiffRun(oldIndex, newIndex, snake.length()));
                        }
                    } else {
                        snakes.add(new DiffRun(snake.startX, snake.startY, oldCount));
                    }
                }

                // The part before the snake is pushed first and the part after it last, so the
                // later part is searched next.
                DiffRange newRange = tempPool.isEmpty()
                    ? new DiffRange()
                    : tempPool.remove(tempPool.size() - 1);
                newRange.oldStart = range.oldStart;
                newRange.newStart = range.newStart;
                newRange.oldEnd = snake.startX;
                newRange.newEnd = snake.startY;
                rangesToCheck.add(newRange);

                range.oldEnd = range.oldEnd;
                range.newEnd = range.newEnd;
                range.oldStart = snake.endX;
                range.newStart = snake.endY;
                rangesToCheck.add(range);

                continue;
            }
            tempPool.add(range);
        }

        // Runs come out in stack order, so they are sorted by old position before the arrays are
        // filled.
        Collections.sort(snakes, DiffRunOrder.BY_OLD_POSITION);
        PendingQueue diffResult = new PendingQueue();
        diffResult.first = forward;
        diffResult.second = backward;
        // The search buffers are zeroed and reused as per-position state, where 0 means unmatched.
        Arrays.fill(forward, 0);
        Arrays.fill(backward, 0);
        diffResult.third = diffCallback;
        diffResult.value = diffCallback.getOldSize();
        diffResult.extra = diffCallback.newList.size();
        diffResult.flag = true;

        DiffRun firstSnake = snakes.isEmpty() ? null : snakes.get(0);
        // Zero-length runs at (0,0) and (oldSize,newSize) bound the first and last gaps for the
        // scans below.
        if (firstSnake == null || firstSnake.oldIndex != 0 || firstSnake.newIndex != 0) {
            snakes.add(0, new DiffRun(0, 0, 0));
        }
        snakes.add(new DiffRun(diffResult.value, diffResult.extra, 0));

        int[] target = (int[]) diffResult.second;
        int[] data = (int[]) diffResult.first;
        EditTextHelper extra = (EditTextHelper) diffResult.third;
        // Each entry holds the matching position shifted left by 4 and a flag in the low bits
        for (DiffRun snake : snakes) {
            for (int i = 0; i < snake.count; i++) {
                int oldPos = snake.oldIndex + i;
                int newPos = snake.newIndex + i;
                boolean countermeasure = extra.contentsEqual(oldPos, newPos);
                // Flag 1 means same content, 2 changed; e.g. old 3 matched to new 5 with changed
                // content stores data[3] = 82 and target[5] = 50.
                int changeFlag = countermeasure ? 1 : 2;
                data[oldPos] = (newPos << 4) | changeFlag;
                target[newPos] = (oldPos << 4) | changeFlag;
            }
        }

        // Look for moved items among the positions no snake covers
        if (diffResult.flag) {
            int oldListOffset = 0;
            for (DiffRun snake : snakes) {
                for (; oldListOffset < snake.oldIndex; oldListOffset++) {
                    // An unmatched old position is paired with the first unmatched equal item in
                    // the new gaps between runs, flagged 8 for same content or 4 for changed; i2
                    // jumps over each run.
                    if (data[oldListOffset] == 0) {
                        int found = snakes.size();
                        int l = 0;
                        int i2 = 0;
                        scan:
                        while (l < found) {
                            DiffRun snake2 = snakes.get(l);
                            while (i2 < snake2.newIndex) {
                                if (target[i2] == 0 && extra.itemsEqual(oldListOffset, i2)) {
                                    boolean connected = extra.contentsEqual(oldListOffset, i2);
                                    int flag = connected ? 8 : 4;
                                    data[oldListOffset] = (i2 << 4) | flag;
                                    target[i2] = flag | (oldListOffset << 4);
                                    break scan;
                                }
                                i2++;
                            }
                            i2 = snake2.count + snake2.newIndex;
                            l++;
                        }
                    }
                }
                oldListOffset = snake.count + snake.oldIndex;
            }
        }

        // Swapped in after every comparison has run, so the callbacks below see the new list.
        adapter.engines = new ArrayList<>(engineList);
        AdapterListUpdateCallback errorEvent = new AdapterListUpdateCallback(adapter);
        BatchingListUpdateCallback batchingCallback = (Object) errorEvent instanceof BatchingListUpdateCallback ? (BatchingListUpdateCallback) (Object) errorEvent : new BatchingListUpdateCallback(errorEvent);
        ArrayDeque<QueueItem> postponedUpdates = new ArrayDeque<>();
        int currentListSize = diffResult.value;
        int posNew = diffResult.extra;
        int posOld = currentListSize;
        // Dispatch updates walking both lists from the end
        for (int s = snakes.size() - 1; s >= 0; s--) {
            DiffRun snake = snakes.get(s);
            int endX = snake.oldIndex + snake.count;
            int endY = snake.newIndex + snake.count;
            // A moved old item pairs with a postponed insertion, giving a move; otherwise it is
            // postponed, stored as distance from the list end, which later updates at lower
            // indexes leave unchanged. Others are removals.
            while (posOld > endX) {
                posOld--;
                int lastStartEnd = data[posOld];
                if ((lastStartEnd & 0xc) != 0) {
                    QueueItem item = PendingQueue.removeMatching(postponedUpdates, lastStartEnd >> 4, false);
                    if (item != null) {
                        int x = currentListSize - item.position - 1;
                        batchingCallback.onMoved(posOld, x);
                        // Flag 4 marks a moved item whose content changed, so a change follows the
                        // move.
                        if ((lastStartEnd & 4) != 0) {
                            batchingCallback.onChanged(x, 1, null);
                        }
                    } else {
                        postponedUpdates.add(new QueueItem(posOld, currentListSize - posOld - 1, true));
                    }
                    continue;
                }
                batchingCallback.onRemoved(posOld, 1);
                currentListSize--;
            }
            // Mirror for new positions: a moved item pairs with a postponed removal and moves to
            // posOld, or is postponed; others are inserted at posOld.
            while (posNew > endY) {
                posNew--;
                int lastStartEnd = target[posNew];
                if ((lastStartEnd & 0xc) != 0) {
                    int startI = lastStartEnd >> 4;
                    QueueItem foundItem = PendingQueue.removeMatching(postponedUpdates, startI, true);
                    if (foundItem != null) {
                        int from = currentListSize - foundItem.position - 1;
                        batchingCallback.onMoved(from, posOld);
                        if ((lastStartEnd & 4) != 0) {
                            batchingCallback.onChanged(posOld, 1, null);
                        }
                        continue;
                    }
                    postponedUpdates.add(new QueueItem(posNew, currentListSize - posOld, false));
                    continue;
                }
                batchingCallback.onInserted(posOld, 1);
                currentListSize++;
            }

            posOld = snake.oldIndex;
            int pos = posOld;
            for (int i = 0; i < snake.count; i++) {
                // Inside a run only flag 2 items need a change; their old index is still valid
                // because all updates so far were at higher positions.
                if ((data[pos] & 0xf) == 2) {
                    batchingCallback.onChanged(pos, 1, null);
                }
                pos++;
            }
            posNew = snake.newIndex;
        }
        batchingCallback.dispatchLastEvent();
    }
}
