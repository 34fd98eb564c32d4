// Stand-in for the player SDK's slow-motion manager. No slow-motion rendering runs on this host, so its posted
// step has nothing to apply.
package com.oplus.tblplayer.managers;

public class SlowMotionManager {
    /** The posted step of the manager. */
    public static void runPostedTask(SlowMotionManager manager) {
    }
}
