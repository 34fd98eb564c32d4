// Stand-in for the player library fork's listener of audio renderer events, with the dispatcher that
// hands each event to its listener.
package com.oplus.tbl.exoplayer2.audio;

import android.os.Handler;
import com.oplus.tbl.exoplayer2.Format;
import com.oplus.tbl.exoplayer2.decoder.DecoderCounters;
import com.oplus.tbl.exoplayer2.decoder.DecoderReuseEvaluation;

public interface AudioRendererEventListener {
    default void onAudioInputFormatChanged(Format format, DecoderReuseEvaluation decoderReuseEvaluation) {}
    default void onAudioEnabled(DecoderCounters counters) {}
    default void onAudioDisabled(DecoderCounters counters) {}
    default void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {}
    default void onAudioPositionAdvancing(long playoutStartSystemTimeMs) {}

    /**
     * The helpers call the listener at once on the caller's thread, while the library's dispatcher
     * first posts each event to this handler, which nothing here uses.
     */
    final class EventDispatcher {
        public final Handler handler;
        public final AudioRendererEventListener listener;

        public EventDispatcher(Handler handler, AudioRendererEventListener listener) {
            this.handler = handler;
            this.listener = listener;
        }

        public static void a(EventDispatcher dispatcher, Format format, DecoderReuseEvaluation evaluation) {
            dispatcher.listener.onAudioInputFormatChanged(format, evaluation);
        }
        public static void f(EventDispatcher dispatcher, DecoderCounters counters) { dispatcher.listener.onAudioEnabled(counters); }
        public static void g(EventDispatcher dispatcher, DecoderCounters counters) { dispatcher.listener.onAudioDisabled(counters); }
        public static void h(EventDispatcher dispatcher, boolean skipSilenceEnabled) {
            dispatcher.listener.onSkipSilenceEnabledChanged(skipSilenceEnabled);
        }
        public static void i(EventDispatcher dispatcher, long playoutStartSystemTimeMs) {
            dispatcher.listener.onAudioPositionAdvancing(playoutStartSystemTimeMs);
        }
    }
}
