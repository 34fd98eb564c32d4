// Stand-in for the system compat library's view of a decoded HEIF frame: reads the frame's fields.
package com.oplus.compat.media;

import android.graphics.ColorSpace;
import android.view.Surface;

import com.oplus.media.OplusHeifConverter;

public class OplusHeifConverterNative {
    public static class HeifDecodeFrameNative {
        private final OplusHeifConverter.HeifDecodedFrame frame;
        public long mBufferId;
        public ColorSpace mColorSpace;
        public int mFrameHeight;
        public int mFrameWidth;
        public byte[] mYuvData;

        public HeifDecodeFrameNative(OplusHeifConverter.HeifDecodedFrame frame) {
            this.frame = frame;
            mBufferId = frame.m_buffer_id;
            mColorSpace = frame.m_ColorSpace;
            mFrameHeight = frame.m_frame_height;
            mFrameWidth = frame.m_frame_width;
            mYuvData = frame.m_yuvdata;
        }

        public boolean isRecycled() {
            return frame.isRecycled();
        }

        public void recycle() {
            frame.recycle();
        }

        public void render(Surface surface, boolean checkSurface) {
            frame.m_ColorSpace = mColorSpace;
            frame.render(surface, checkSurface);
        }
    }
}
