// Stand-in for the player SDK's binaural-audio native library: not present on this host.
package com.oplus.tblplayer.ext.bcap;

public final class BcapLibrary {
    private BcapLibrary() {
    }

    public static boolean isAvailable() { return false; }
}
