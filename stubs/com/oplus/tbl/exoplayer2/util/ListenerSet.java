// Stand-in for the player library fork's set of listeners that events are sent to, each listener
// told when an iteration of events has finished.
package com.oplus.tbl.exoplayer2.util;

import android.os.Message;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ListenerSet<T> {
    public interface Event<T> {
        void invoke(T listener);
    }

    public interface IterationFinishedEvent<T> {
        void invoke(T listener, MutableFlags eventFlags);
    }

    private final CopyOnWriteArraySet<T> listeners = new CopyOnWriteArraySet<>();
    private final IterationFinishedEvent<T> iterationFinishedEvent;
    private MutableFlags eventFlags = new MutableFlags();

    public ListenerSet(IterationFinishedEvent<T> iterationFinishedEvent) {
        this.iterationFinishedEvent = iterationFinishedEvent;
    }

    public void add(T listener) { listeners.add(listener); }

    public void remove(T listener) { listeners.remove(listener); }

    /** Sends the event to every listener now; the iteration ends on the next handled message. */
    public void sendEvent(int eventFlag, Event<T> event) {
        eventFlags.add(eventFlag);
        b(listeners, eventFlag, event);
    }

    /** The iteration-finished message: each listener gets the flags of the events sent since the last one. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static boolean a(ListenerSet set, Message message) {
        MutableFlags flags = set.eventFlags;
        set.eventFlags = new MutableFlags();
        for (Object listener : set.listeners) {
            set.iterationFinishedEvent.invoke(listener, flags);
        }
        return true;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void b(CopyOnWriteArraySet listeners, int eventFlag, Event event) {
        for (Object listener : listeners) {
            event.invoke(listener);
        }
    }
}
