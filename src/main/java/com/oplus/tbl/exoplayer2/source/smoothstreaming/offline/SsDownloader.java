/*
 * Downloads a SmoothStreaming presentation for offline use by giving SegmentDownloader a manifest
 * parser and a segment list. Every constructor ends in the four-argument one, which passes the
 * media item, parser, cache factory and executor to the superclass. The Uri forms first wrap the
 * URI and stream keys into a MediaItem. getSegments then turns the parsed manifest into the
 * requests that the superclass fetches.
 */
package com.oplus.tbl.exoplayer2.source.smoothstreaming.offline;

import android.net.Uri;

import com.oplus.aiunit.vision.DownloaderExecutors;
import com.oplus.tbl.exoplayer2.MediaItem;
import com.oplus.tbl.exoplayer2.offline.SegmentDownloader;
import com.oplus.tbl.exoplayer2.offline.StreamKey;
import com.oplus.tbl.exoplayer2.source.smoothstreaming.manifest.SsManifest;
import com.oplus.tbl.exoplayer2.source.smoothstreaming.manifest.SsManifestParser;
import com.oplus.tbl.exoplayer2.upstream.DataSource;
import com.oplus.tbl.exoplayer2.upstream.DataSpec;
import com.oplus.tbl.exoplayer2.upstream.ParsingLoadable;
import com.oplus.tbl.exoplayer2.upstream.cache.CacheDataSource;
import com.oplus.tbl.exoplayer2.util.Assertions;
import com.oplus.tbl.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public final class SsDownloader extends SegmentDownloader<SsManifest> {
    
    @Deprecated
    public SsDownloader(Uri ismManifestUri, List<StreamKey> streamKeys, CacheDataSource.Factory cacheDataSourceFactory) {
        this(ismManifestUri, streamKeys, cacheDataSourceFactory, DownloaderExecutors.uriExecutor);
    }
    
    public SsDownloader(MediaItem mediaItem, CacheDataSource.Factory cacheDataSourceFactory) {
        this(mediaItem, cacheDataSourceFactory, DownloaderExecutors.mediaItemExecutor);
    }
    
    @Deprecated
    public SsDownloader(Uri ismManifestUri, List<StreamKey> streamKeys, CacheDataSource.Factory cacheDataSourceFactory,
                        Executor executor) {
        // Folds the URI and stream keys into a MediaItem, so this path gets the same URI rewriting
        // and default parser as the MediaItem constructor.
        this(new MediaItem.Builder().setUri(ismManifestUri).setStreamKeys(streamKeys).build(), cacheDataSourceFactory,
                executor);
    }
    
    public SsDownloader(MediaItem mediaItem, CacheDataSource.Factory cacheDataSourceFactory, Executor executor) {
        // The media item must carry playback properties, or checkNotNull throws. Its URI goes
        // through Util.fixSmoothStreamingIsmManifestUri before a new SsManifestParser is attached.
        this(mediaItem.buildUpon().setUri(
                Util.fixSmoothStreamingIsmManifestUri(Assertions.checkNotNull(mediaItem.playbackProperties).uri)).build(),
                new SsManifestParser(), cacheDataSourceFactory, executor);
    }
    
    public SsDownloader(MediaItem mediaItem, ParsingLoadable.Parser<SsManifest> manifestParser, CacheDataSource.Factory cacheDataSourceFactory,
                        Executor executor) {
        super(mediaItem, manifestParser, cacheDataSourceFactory, executor);
    }
    
    @Override
    public List<Segment> getSegments(DataSource dataSource, SsManifest manifest, boolean allowIncompleteList) {
        // Builds one segment per chunk of each format, so the total is formats times chunkCount,
        // summed over the stream elements. For example, two elements with 3 formats and 10 chunks
        // each give 60 segments.
        ArrayList<Segment> segments = new ArrayList<>();
        for (SsManifest.StreamElement streamElement : manifest.streamElements) {
            for (int i = 0; i < streamElement.formats.length; i++) {
                for (int j = 0; j < streamElement.chunkCount; j++) {
                    // Pairs the chunk's start time in microseconds with a DataSpec that holds only
                    // that chunk's request URI.
                    segments.add(new Segment(streamElement.getStartTimeUs(j), new DataSpec(streamElement.buildRequestUri(i, j))));
                }
            }
        }
        return segments;
    }
}
