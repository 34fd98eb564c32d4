// Stand-in for the player library fork's extractor of one HLS media chunk.
package com.oplus.tbl.exoplayer2.source.hls;

public interface HlsMediaChunkExtractor {
}
