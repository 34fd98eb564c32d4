// Stand-in for the player library fork's ID3 decoder: the predicate that picks the frames to decode,
// and the shared one that picks none (handed on to media3's).
package com.oplus.tbl.exoplayer2.metadata.id3;

public final class Id3Decoder {
    public interface FramePredicate {
        boolean evaluate(int majorVersion, int id0, int id1, int id2, int id3);
    }

    public static boolean a(int majorVersion, int id0, int id1, int id2, int id3) {
        return androidx.media3.extractor.metadata.id3.Id3Decoder.NO_FRAMES_PREDICATE.evaluate(majorVersion, id0, id1, id2, id3);
    }
}
