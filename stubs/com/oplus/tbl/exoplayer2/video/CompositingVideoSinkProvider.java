// Stand-in for the player library fork's compositing video sink provider. No frames are composited on this host,
// so its posted frame step has nothing to hand on.
package com.oplus.tbl.exoplayer2.video;

public class CompositingVideoSinkProvider {
    /** The posted frame step. */
    public static void d(CompositingVideoSinkProvider provider) {
    }
}
