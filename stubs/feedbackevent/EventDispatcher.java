// Stand-in for the customer feedback SDK's event bus: hands events to the listeners of a channel.
package feedbackevent;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EventDispatcher {
    public interface Listener {
        void onEvent(Object event);
    }

    private static final Map<String, List<Listener>> LISTENERS = new ConcurrentHashMap<>();

    private EventDispatcher() {
    }

    public static void register(String channel, Listener listener) {
        LISTENERS.computeIfAbsent(channel, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public static void dispatch(String channel, Object event) {
        List<Listener> listeners = LISTENERS.get(channel);
        if (listeners != null) {
            for (Listener listener : listeners) {
                listener.onEvent(event);
            }
        }
    }
}
