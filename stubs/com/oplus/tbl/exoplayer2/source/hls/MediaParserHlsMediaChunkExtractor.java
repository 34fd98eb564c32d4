// Stand-in for the player library fork's HLS chunk extractor built on the platform's MediaParser: it
// holds what the chunk is to be read with (the engine that reads it is not rebuilt).
package com.oplus.tbl.exoplayer2.source.hls;

import android.net.Uri;
import com.oplus.tbl.exoplayer2.Format;
import com.oplus.tbl.exoplayer2.extractor.ExtractorInput;
import com.oplus.tbl.exoplayer2.util.TimestampAdjuster;
import java.util.List;
import java.util.Map;

public final class MediaParserHlsMediaChunkExtractor implements HlsMediaChunkExtractor {
    public final Uri uri;
    public final Format format;
    public final List<Format> muxedCaptionFormats;
    public final TimestampAdjuster timestampAdjuster;

    private MediaParserHlsMediaChunkExtractor(Uri uri, Format format, List<Format> muxedCaptionFormats,
            TimestampAdjuster timestampAdjuster) {
        this.uri = uri;
        this.format = format;
        this.muxedCaptionFormats = muxedCaptionFormats;
        this.timestampAdjuster = timestampAdjuster;
    }

    /** The factory: one new extractor for each chunk. */
    public static HlsMediaChunkExtractor a(Uri uri, Format format, List<Format> muxedCaptionFormats,
            TimestampAdjuster timestampAdjuster, Map<String, List<String>> responseHeaders,
            ExtractorInput sniffingExtractorInput) {
        return new MediaParserHlsMediaChunkExtractor(uri, format, muxedCaptionFormats, timestampAdjuster);
    }
}
