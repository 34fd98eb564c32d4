/*
 * Runs queued MapTitle tasks one at a time on a single worker thread. Producers push tasks onto
 * the head of a list linked through mNext, so the newest task runs first. The worker pops the
 * head, sleeps on the decoder's monitor while the list is empty, and runs each task outside all
 * locks. Locks are always taken in the same order: the decoder first, then the queue.
 */
package com.oplus.gallery.business_lib.timeline.data;

import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNodeType;
import com.oplus.gallery.foundation.util.ext.ObjectExtKt;

import java.util.HashMap;

public class TimelineMapDecoder {

    /**
     * Stays null until TimelineMapTitleMaker.resume creates and starts it, and is set back to null
     * by pause.
     */
    public DecodeThread worker;

    public TaskQueue queue = new TaskQueue();

    public TimeNodeType timeNodeType;

    public static class TaskQueue {
        /**
         * Each queued title maps to itself, so the map works as a membership set that blocks
         * duplicate queuing.
         */
        public HashMap<TimelineMapTitleMaker.MapTitle, TimelineMapTitleMaker.MapTitle> pending =
                new HashMap<>();
        public TimelineMapTitleMaker.MapTitle head;
    }

    public TimelineMapDecoder(TimeNodeType type) {
        this.timeNodeType = type;
    }

    public class DecodeThread extends Thread {
        public volatile boolean quit = false;

        @Override
        public void run() {
            while (!quit) {
                TimelineMapTitleMaker.MapTitle task;
                // Popping and waiting both happen under the decoder monitor, and loadManual
                // notifies under that same monitor, so a push cannot slip in between the empty
                // check and the wait.
                synchronized (TimelineMapDecoder.this) {
                    synchronized (queue) {
                        task = queue.head;
                        if (task != null) {
                            queue.head = task.mNext;
                            queue.pending.remove(task);
                        }
                    }

                    if (task == null && !quit) {
                        ObjectExtKt.waitWithoutInterrupt(TimelineMapDecoder.this);
                        continue;
                    }
                }

                if (task != null) {
                    // Run outside the locks so other threads can keep queuing titles during a slow
                    // lookup.
                    task.run();
                }
            }
        }
    }
}
