// Stand-in for the player library fork's playback error: media3's PlaybackException, saved to and
// read back from a Bundle the same way.
package com.oplus.tbl.exoplayer2;

import android.os.Bundle;

public class PlaybackException extends androidx.media3.common.PlaybackException implements Bundleable {
    public PlaybackException(Bundle bundle) {
        super(bundle);
    }
}
