// Stand-in for the player library fork's factory of data sources for HLS segments and playlists.
package com.oplus.tbl.exoplayer2.source.hls;

public interface HlsDataSourceFactory {
}
