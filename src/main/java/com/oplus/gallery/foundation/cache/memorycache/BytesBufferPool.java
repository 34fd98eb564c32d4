/*
 * Keeps a bounded stack of reusable byte buffers that all start at one fixed size. get pops the
 * most recently recycled buffer or allocates a new one. recycle resets offset and length and
 * pushes the buffer back only while the pool holds fewer than maxPoolSize. use wraps a callback in
 * get and recycle, so the buffer returns even if the callback throws. Pool methods lock the pool
 * instance, not the buffers.
 */
package com.oplus.gallery.foundation.cache.memorycache;

import com.oplus.gallery.standard_lib.thread.ThreadPool;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.function.Function;

import kotlin.Unit;

public class BytesBufferPool {

    public final ArrayList<BytesBuffer> buffers;
    public final int maxPoolSize;
    public final int bufferSize;

    public BytesBufferPool(int poolSize, int bufferSize) {
        this.buffers = new ArrayList<>(poolSize);
        this.maxPoolSize = poolSize;
        this.bufferSize = bufferSize;
    }

    public synchronized void clear() {
        this.buffers.clear();
    }

    public synchronized BytesBuffer get() {
        int n = this.buffers.size();
        return n > 0 ? this.buffers.remove(n - 1) : new BytesBuffer(bufferSize);
    }

    public synchronized void recycle(BytesBuffer buf) {
        // readFrom can enlarge mData, so a buffer whose array no longer matches bufferSize is
        // dropped instead of pooled.
        if (buf.mData.length != bufferSize) {
            return;
        }
        if (this.buffers.size() < maxPoolSize) {
            buf.mOffset = 0;
            buf.mLength = 0;
            this.buffers.add(buf);
        }
    }

    public void use(Function<BytesBuffer, Unit> function) {
        BytesBufferPool.BytesBuffer buf = get();
        try {
            function.apply(buf);
        } finally {
            recycle(buf);
        }
    }

    /**
     * A buffer which stores an array of bytes and an offset.
     */
    public static class BytesBuffer {
        public byte[] mData;
        public int mOffset;
        public int mLength;

        public BytesBuffer(int bufferSize) {
            mData = new byte[bufferSize];
        }

        public void readFrom(ThreadPool.JobContext jc, FileDescriptor fd) throws IOException {
            FileInputStream is = new FileInputStream(fd);
            mLength = 0;
            try {
                int res;
                int n = mData.length;
                while (true) {
                    // Reads at most 4096 bytes per call into the free tail. When the array fills
                    // it doubles: with bufferSize 8192, the array becomes 16384 once mLength
                    // reaches 8192.
                    res = is.read(mData, mLength, Math.min(4096, n - mLength));
                    // End of stream or a cancelled job ends the loop, leaving mLength at the byte
                    // count read so far.
                    if (res < 0 || jc.isCancelled()) {
                        break;
                    }
                    mLength += res;
                    if (mLength == n) {
                        byte[] buf = new byte[mData.length * 2];
                        System.arraycopy(mData, 0, buf, 0, mData.length);
                        mData = buf;
                        n = buf.length;
                    }
                }
            } finally {
                is.close();
            }
        }

    }
}
