// Stand-in for the player SDK's entry point: players hand on to the platform's MediaPlayer.
package com.oplus.tblplayer;

import android.content.Context;

import com.oplus.tblplayer.config.GlobalsConfig;
import com.oplus.tblplayer.config.PlayerConfiguration;

public final class TBLPlayerManager {
    private static volatile GlobalsConfig sGlobals;

    private TBLPlayerManager() {
    }

    public static void initGlobals(Context context, GlobalsConfig config) { sGlobals = config; }

    public static GlobalsConfig getGlobals() { return sGlobals; }

    public static IMediaPlayer createPlayer(Context context, PlayerConfiguration configuration) {
        return new SystemMediaPlayer(context, configuration);
    }
}
