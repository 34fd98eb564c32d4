// Stand-in for the player library fork's factory of HLS playlist parsers.
package com.oplus.tbl.exoplayer2.source.hls.playlist;

public interface HlsPlaylistParserFactory {
}
