// Stand-in for the player library fork's listener of media source load events, with the dispatcher
// whose static helpers hand each event to a listener.
package com.oplus.tbl.exoplayer2.source;

public interface MediaSourceEventListener {
    default void onLoadStarted(LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {}
    default void onLoadCompleted(LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {}
    default void onLoadCanceled(LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {}
    default void onDownstreamFormatChanged(MediaLoadData mediaLoadData) {}

    /**
     * The library's callbacks also receive the window index and media period id, which these
     * callbacks and helpers leave out.
     */
    final class EventDispatcher {
        public static void b(EventDispatcher dispatcher, MediaSourceEventListener listener, LoadEventInfo info, MediaLoadData data) {
            listener.onLoadStarted(info, data);
        }
        public static void c(EventDispatcher dispatcher, MediaSourceEventListener listener, LoadEventInfo info, MediaLoadData data) {
            listener.onLoadCompleted(info, data);
        }
        public static void e(EventDispatcher dispatcher, MediaSourceEventListener listener, LoadEventInfo info, MediaLoadData data) {
            listener.onLoadCanceled(info, data);
        }
        public static void f(EventDispatcher dispatcher, MediaSourceEventListener listener, MediaLoadData data) {
            listener.onDownstreamFormatChanged(data);
        }
    }
}
