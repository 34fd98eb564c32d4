// Stand-in for the player library fork's description of the media data a load is for.
package com.oplus.tbl.exoplayer2.source;

public final class MediaLoadData {
}
