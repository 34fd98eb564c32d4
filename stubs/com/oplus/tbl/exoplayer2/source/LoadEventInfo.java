// Stand-in for the player library fork's information about one load (its data spec, timing, size).
package com.oplus.tbl.exoplayer2.source;

public final class LoadEventInfo {
}
