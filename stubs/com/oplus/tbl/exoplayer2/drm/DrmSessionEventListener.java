// Stand-in for the player library fork's listener of DRM session events, with the dispatcher that
// posts each event to the added listeners on their handlers.
package com.oplus.tbl.exoplayer2.drm;

import android.os.Handler;
import com.oplus.tbl.exoplayer2.util.Consumer;
import java.util.concurrent.CopyOnWriteArrayList;

public interface DrmSessionEventListener {
    default void onDrmSessionAcquired() {}
    default void onDrmKeysLoaded() {}
    default void onDrmSessionManagerError(Exception error) {}
    default void onDrmKeysRestored() {}
    default void onDrmKeysRemoved() {}
    default void onDrmSessionReleased() {}

    final class EventDispatcher {
        private final CopyOnWriteArrayList<Handler> handlers = new CopyOnWriteArrayList<>();
        private final CopyOnWriteArrayList<DrmSessionEventListener> listeners = new CopyOnWriteArrayList<>();

        /**
         * Takes null handlers and listeners without a check, unlike the library, and offers no way
         * to remove a listener.
         */
        public void addEventListener(Handler handler, DrmSessionEventListener listener) {
            handlers.add(handler);
            listeners.add(listener);
        }

        public void drmKeysLoaded() { post(listener -> a(this, listener)); }
        public void drmKeysRemoved() { post(listener -> b(this, listener)); }
        public void drmKeysRestored() { post(listener -> c(this, listener)); }
        public void drmSessionManagerError(Exception error) { post(listener -> d(this, listener, error)); }
        public void drmSessionAcquired() { post(listener -> e(this, listener)); }
        public void drmSessionReleased() { post(listener -> f(this, listener)); }

        /**
         * Always posts, even on the handler's own thread, where the library runs the event at
         * once.
         */
        private void post(Consumer<DrmSessionEventListener> event) {
            for (int i = 0; i < listeners.size(); i++) {
                DrmSessionEventListener listener = listeners.get(i);
                handlers.get(i).post(() -> event.accept(listener));
            }
        }

        public static void a(EventDispatcher dispatcher, DrmSessionEventListener listener) { listener.onDrmKeysLoaded(); }
        public static void b(EventDispatcher dispatcher, DrmSessionEventListener listener) { listener.onDrmKeysRemoved(); }
        public static void c(EventDispatcher dispatcher, DrmSessionEventListener listener) { listener.onDrmKeysRestored(); }
        public static void d(EventDispatcher dispatcher, DrmSessionEventListener listener, Exception error) {
            listener.onDrmSessionManagerError(error);
        }
        public static void e(EventDispatcher dispatcher, DrmSessionEventListener listener) { listener.onDrmSessionAcquired(); }
        public static void f(EventDispatcher dispatcher, DrmSessionEventListener listener) { listener.onDrmSessionReleased(); }
    }
}
