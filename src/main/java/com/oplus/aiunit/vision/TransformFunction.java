/*
 * Guava Function that either escapes a string with the wrapped Escaper (kind 0) or passes a track
 * through FragmentedMp4Extractor.modifyTrack (any other kind).
 */
package com.oplus.aiunit.vision;

import com.google.common.base.Function;
import com.google.common.escape.Escaper;
import com.oplus.tbl.exoplayer2.extractor.mp4.FragmentedMp4Extractor;
import com.oplus.tbl.exoplayer2.extractor.mp4.Track;

/**
 * Escapes a string or modifies a track, selected by {@code mKind}.
 */
public final class TransformFunction implements Function {
    public final Object mDelegate;
    public final int mKind;

    public TransformFunction(Object delegate, int kind) {
        this.mKind = kind;
        this.mDelegate = delegate;
    }

    @Override // Function
    public final Object apply(Object input) {
        switch (mKind) {
            case 0:
                // Delegate and input are cast to the types the kind needs, so a wrong pairing
                // throws ClassCastException.
                return ((Escaper) mDelegate).escape((String) input);
            default:
                return ((FragmentedMp4Extractor) mDelegate).modifyTrack((Track) input);
        }
    }
}
