// Stand-in for the player library fork's input that an extractor reads media from.
package com.oplus.tbl.exoplayer2.extractor;

public interface ExtractorInput {
}
