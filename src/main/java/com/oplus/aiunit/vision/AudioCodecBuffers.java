/*
 * Holds the decoder and encoder of an audio transcoding step together with the bookkeeping for
 * decoded output. Each decoded output buffer is wrapped in a PendingBuffer record and appended to
 * pendingBuffers, reusing a record from availableBuffers when one is there. decodedFormat must be
 * set before any buffer is enqueued, and the first buffer with data decides the size of the
 * direct, native-order buffer held by endOfStreamBuffer.
 */
package com.oplus.aiunit.vision;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.oplus.tblcreator.transcoder.common.compat.MediaCodecBufferCompatWrapper;
import com.oplus.tblcreator.transcoder.common.engine.AudioRemixer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayDeque;
import java.util.Queue;

public class AudioCodecBuffers {
    public final MediaCodec decoder;
    public final MediaCodec encoder;
    public final MediaCodecBufferCompatWrapper decoderBuffers;
    public final MediaCodecBufferCompatWrapper encoderBuffers;
    public AudioRemixer remixer;
    public int sourceChannelCount;
    public int targetChannelCount;
    public final MediaFormat inputFormat;
    public MediaFormat decodedFormat;
    /**
     * Records polled by enqueueOutputBuffer for reuse before it allocates a new one; when empty, a
     * fresh record is created.
     */
    public final Queue<PendingBuffer> availableBuffers = new ArrayDeque();
    public final Queue<PendingBuffer> pendingBuffers = new ArrayDeque();
    /**
     * Shared record whose data is allocated lazily, on the first enqueued buffer that has data,
     * using that decoder buffer's capacity.
     */
    public final PendingBuffer endOfStreamBuffer = new PendingBuffer();
    public int bufferIndexOffset;

    public AudioCodecBuffers(MediaCodec decoder, MediaCodec encoder, MediaFormat outputFormat) {
        this.decoder = decoder;
        this.encoder = encoder;
        this.inputFormat = outputFormat;
        this.decoderBuffers = new MediaCodecBufferCompatWrapper(decoder);
        this.encoderBuffers = new MediaCodecBufferCompatWrapper(encoder);
    }

    public void enqueueOutputBuffer(int index, long presentationTimeUs) {
        // Enqueueing before the decoded format is known fails fast, so every queued record belongs
        // to a known format.
        if (null == this.decodedFormat) {
            throw new RuntimeException("Buffer received before format!");
        } else {
            // An index of -1 produces a record with null data instead of reading a decoder buffer.
            ByteBuffer data = index == -1 ? null : this.decoderBuffers.getOutputBuffer(index);
            PendingBuffer buffer = this.availableBuffers.poll();
            if (buffer == null) {
                buffer = new PendingBuffer();
            }

            buffer.index = index;
            buffer.presentationTimeUs = presentationTimeUs;
            buffer.data = data != null ? data.asShortBuffer() : null;
            if (null == this.endOfStreamBuffer.data && data != null) {
                // Capacity is counted in bytes, so a 4096-byte decoder buffer gives a short view
                // of 2048 samples; clear then flip leaves it with limit 0, that is, empty.
                this.endOfStreamBuffer.data = ByteBuffer.allocateDirect(data.capacity()).order(ByteOrder.nativeOrder()).asShortBuffer();
                ((Buffer) this.endOfStreamBuffer.data).clear().flip();
            }

            this.pendingBuffers.add(buffer);
        }
    }

    public static class PendingBuffer {
        public int index;
        public long presentationTimeUs;
        public ShortBuffer data;
    }
}
