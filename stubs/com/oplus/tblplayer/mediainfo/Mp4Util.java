// Stand-in for the player SDK's MP4 helpers. The live photo extension record is a private box
// format of the maker's camera that this stand-in does not know: none is found (null).
package com.oplus.tblplayer.mediainfo;

import java.io.InputStream;

public final class Mp4Util {
    private Mp4Util() {
    }

    public static String getLivePhotoExtension(InputStream in) {
        return null;
    }
}
