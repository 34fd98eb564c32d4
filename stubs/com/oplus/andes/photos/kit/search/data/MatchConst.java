// Stand-in for the search kit's match constants; the kit's list of important words is not known here, so its pattern matches no term.
package com.oplus.andes.photos.kit.search.data;

public final class MatchConst {
    /** Whole-term pattern of the important words (see SegmentData2.hasTermWithFilter). */
    public static final String COMMON_REGEX_IMPORTANT_WORDS = "(?!)";

    private MatchConst() {
    }
}
