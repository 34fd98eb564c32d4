/*
 * Wraps a LinkedList of VideoOutputBuffer so producers and consumers on different threads can
 * share it. Each operation locks on this instance, but a size read followed by a get or poll is
 * not atomic. pollFirst and pollLast return null when empty, and get throws
 * IndexOutOfBoundsException for an invalid index.
 */
package com.oplus.tblcreator.transcoder.common.util;

import java.util.LinkedList;

public class VideoBufferManager {
    public LinkedList<VideoOutputBuffer> buffers = new LinkedList<>();

    public VideoOutputBuffer get(int index) {
        VideoOutputBuffer videoOutputBuffer;
        synchronized (this) {
            videoOutputBuffer = this.buffers.get(index);
        }
        return videoOutputBuffer;
    }

    public void addLast(VideoOutputBuffer outputBuffer) {
        synchronized (this) {
            this.buffers.addLast(outputBuffer);
        }
    }

    public VideoOutputBuffer pollFirst() {
        VideoOutputBuffer pollFirst;
        synchronized (this) {
            pollFirst = this.buffers.pollFirst();
        }
        return pollFirst;
    }

    public VideoOutputBuffer pollLast() {
        VideoOutputBuffer pollLast;
        synchronized (this) {
            pollLast = this.buffers.pollLast();
        }
        return pollLast;
    }

    public int getBufferSize() {
        int size;
        synchronized (this) {
            size = this.buffers.size();
        }
        return size;
    }
}
