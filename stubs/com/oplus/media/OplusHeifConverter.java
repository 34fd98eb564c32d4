// Stand-in for the phone's hardware HEIF decoder service. A plain Android phone has no such
// service: the decoder makes no frames (decode gives null) and reports no 10-bit format.
package com.oplus.media;

import android.graphics.ColorSpace;
import android.graphics.Rect;
import android.view.Surface;

import java.io.FileDescriptor;
import java.io.InputStream;

public class OplusHeifConverter {
    public static final int FORMAT_NOT_10BIT = 0;

    public void createDecoder() {
        // no decoder service to open
    }

    public void destroyDecoder() {
        // no decoder service to close
    }

    public HeifDecodedFrame decode(FileDescriptor fd, int width, boolean force10bit) {
        return null;
    }

    public HeifDecodedFrame decode(InputStream inputStream, int width, boolean force10bit) {
        return null;
    }

    public HeifDecodedFrame decodeRegion(FileDescriptor fd, Rect rect, int sampleSize, boolean decode10bit) {
        return null;
    }

    public int getFormat(InputStream inputStream) {
        return FORMAT_NOT_10BIT;
    }

    public int getFormat(FileDescriptor fd) {
        return FORMAT_NOT_10BIT;
    }

    /** A decoded YUV frame held by the decoder service. */
    public static class HeifDecodedFrame {
        public long m_buffer_id;
        public ColorSpace m_ColorSpace;
        public int m_frame_height;
        public int m_frame_width;
        public byte[] m_yuvdata;
        private boolean recycled;

        public HeifDecodedFrame(byte[] yuvData, int width, int height, long bufferId) {
            m_yuvdata = yuvData;
            m_frame_width = width;
            m_frame_height = height;
            m_buffer_id = bufferId;
        }

        public boolean isRecycled() {
            return recycled;
        }

        public void recycle() {
            m_yuvdata = null;
            recycled = true;
        }

        public void render(Surface surface, boolean checkSurface) {
            render(surface, checkSurface, m_ColorSpace);
        }

        public void render(Surface surface, boolean checkSurface, ColorSpace colorSpace) {
            if (recycled) {
                throw new IllegalStateException("frame is recycled");
            }
            if (checkSurface && (surface == null || !surface.isValid())) {
                throw new IllegalArgumentException("invalid surface");
            }
            if (m_yuvdata == null || surface == null || !surface.isValid()) {
                return;
            }
            // The frame is NV21; draw it through a JPEG round trip onto the surface.
            java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
            new android.graphics.YuvImage(m_yuvdata, android.graphics.ImageFormat.NV21,
                    m_frame_width, m_frame_height, null)
                    .compressToJpeg(new Rect(0, 0, m_frame_width, m_frame_height), 100, jpeg);
            android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size());
            android.graphics.Canvas canvas = surface.lockCanvas(null);
            try {
                canvas.drawBitmap(bitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
            } finally {
                surface.unlockCanvasAndPost(canvas);
            }
        }
    }
}
