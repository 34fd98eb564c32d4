// Stand-in for the player library fork's tracker of HLS playlists, and the factory that makes one.
package com.oplus.tbl.exoplayer2.source.hls.playlist;

import com.oplus.tbl.exoplayer2.source.hls.HlsDataSourceFactory;
import com.oplus.tbl.exoplayer2.upstream.LoadErrorHandlingPolicy;

public interface HlsPlaylistTracker {
    interface Factory {
        HlsPlaylistTracker createTracker(HlsDataSourceFactory dataSourceFactory,
                LoadErrorHandlingPolicy loadErrorHandlingPolicy, HlsPlaylistParserFactory playlistParserFactory);
    }
}
