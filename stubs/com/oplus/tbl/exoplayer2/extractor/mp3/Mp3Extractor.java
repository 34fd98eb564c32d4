// Stand-in for the player library fork's MP3 extractor: the predicate for the ID3 frames it reads.
package com.oplus.tbl.exoplayer2.extractor.mp3;

public final class Mp3Extractor {
    /**
     * Keeps the frames an MP3 reader needs: comments (COMM, which carry gapless playback data) and
     * MPEG location lookup tables (MLLT, for seeking). ID3v2.2 has three-letter ids (COM, MLL).
     */
    public static boolean a(int majorVersion, int id0, int id1, int id2, int id3) {
        boolean v22 = majorVersion == 2;
        return (id0 == 'C' && id1 == 'O' && id2 == 'M' && (id3 == 'M' || v22))
                || (id0 == 'M' && id1 == 'L' && id2 == 'L' && (id3 == 'T' || v22));
    }
}
