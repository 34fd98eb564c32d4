// Stand-in for the player SDK's media info of the current source.
package com.oplus.tblplayer.mediainfo;

public class MediaInfo {
    public float videoFps;

    public float getVideoFps() { return videoFps; }
}
