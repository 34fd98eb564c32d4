// Stand-in for the player library fork's verdict on whether a decoder can be kept for a new format.
package com.oplus.tbl.exoplayer2.decoder;

public final class DecoderReuseEvaluation {
}
