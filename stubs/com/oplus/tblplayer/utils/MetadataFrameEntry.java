// Stand-in for the player SDK's timed metadata frame: its bytes.
package com.oplus.tblplayer.utils;

import java.nio.ByteBuffer;

public class MetadataFrameEntry {
    private final ByteBuffer data;
    private final long timeUs;

    public MetadataFrameEntry(ByteBuffer data, long timeUs) {
        this.data = data;
        this.timeUs = timeUs;
    }

    public ByteBuffer getData() { return data; }

    public long getTimeUs() { return timeUs; }
}
