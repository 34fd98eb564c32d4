/*
 * Plain mutable holder for one video buffer: bytes, size, timestamp, flags, file name.
 */
package com.oplus.tblcreator.transcoder.common.util;

import java.nio.ByteBuffer;

public class VideoOutputBuffer {
    public int bufferSize;
    public ByteBuffer byteBuffer;
    public long pts;
    public int flag;
    public String fileName;
}
