// Stand-in for the player library fork's decoder counters (buffers queued, rendered, dropped).
package com.oplus.tbl.exoplayer2.decoder;

public final class DecoderCounters {
}
