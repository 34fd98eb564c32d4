/*
 * Drives GIF playback on the handler's looper through message codes. Code 1 opens a decoder for
 * the screen nail's item and starts at frame 0. Code 2 decodes the current frame, publishes it to
 * the screen nail and reschedules itself. Code 0 stops playback and puts the static bitmap back.
 * Frame references are swapped under the screen nail's mFrameLock. Code 2 relies on the decoder
 * that code 1 opened.
 */
package com.oplus.aiunit.vision;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.oplus.gallery.business_lib.model.data.base.item.LocalImage;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.base.item.UriImage;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.gl.texure.BitmapTexture;
import com.oplus.gallery.pictureeditorpage.screennail.BitmapScreenNail;
import com.oplus.gallery.pictureeditorpage.screennail.GifScreenNail;
import com.oplus.gallery.standard_lib.codec.GifDecoder;

/**
 * GIF逐帧播放：0停止，1开始播放，2解码并显示下一帧
 */
public final class GifPlayHandler extends Handler {
    /**
     * Index of the next frame to decode. It wraps back to 0 after the last frame.
     */
    public int frameIndex;

    /**
     * Null until code 1 opens it, and set back to null when code 0 closes it.
     */
    public GifDecoder decoder;

    public GifScreenNail screenNail;

    public GifPlayHandler(Looper looper, GifScreenNail gifScreenNail) {
        super(looper);
        this.decoder = null;
        this.screenNail = gifScreenNail;
    }

    @Override
    public void handleMessage(Message message) {
        Bitmap bitmap;
        int what = message.what;
        if (what == 0) {
            // Both frame references are cleared under the frame lock. They are not recycled in
            // this branch.
            synchronized (this.screenNail.mFrameLock) {
                GifScreenNail gifScreenNail = this.screenNail;
                gifScreenNail.mFrameBitmap = null;
                gifScreenNail.mBackBitmap = null;
            }
            GifDecoder gifDecoder = this.decoder;
            if (gifDecoder != null) {
                gifDecoder.close();
                this.decoder = null;
            }
            // Restores the original still bitmap into the texture, holding the screen nail's own
            // monitor while doing so.
            synchronized (this.screenNail) {
                BitmapTexture bitmapTexture = this.screenNail.mTexture;
                if (bitmapTexture != null) {
                    BitmapScreenNail bitmapScreenNail = this.screenNail;
                    bitmapTexture.setBitmap(bitmapScreenNail.mBitmap);
                }
            }
            // An optional Runnable passed as obj runs after all cleanup has finished.
            Runnable runnable = (Runnable) message.obj;
            if (runnable != null) {
                runnable.run();
                return;
            }
            return;
        }
        bitmap = null;
        if (what == 1) {
            try {
                MediaItem item = this.screenNail.getItem();
                // Uri items are decoded from a stream, and any other item is cast to LocalImage
                // and read by path. A failure is logged and playback never starts.
                if (item instanceof UriImage) {
                    this.decoder = new GifDecoder(((UriImage) item).getInputStream());
                } else {
                    this.decoder = new GifDecoder(((LocalImage) item).getFilePath());
                }
            } catch (Exception e) {
                GLog.e("GifHandler", "startPlay", e);
                return;
            }
            this.frameIndex = 0;
            // Starts the frame loop immediately.
            sendEmptyMessage(2);
        } else if (what == 2 && this.decoder.getTotalFrameCount() != 1) {
            Bitmap frameBitmap = this.decoder.getFrameBitmap(this.frameIndex);
            if (frameBitmap != null) {
                Bitmap baseBitmap = this.screenNail.mBitmap;
                if (baseBitmap != null && (frameBitmap.getWidth() != baseBitmap.getWidth() || frameBitmap.getHeight() != baseBitmap.getHeight())) {
                    // 帧尺寸与原图不一致时缩放到原图尺寸
                    bitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    canvas.drawBitmap(frameBitmap, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), paint);
                    // The decoder's frame is recycled once it has been drawn into the scaled
                    // bitmap.
                    frameBitmap.recycle();
                } else {
                    bitmap = frameBitmap;
                }
            }
            if (bitmap != null) {
                long frameDuration = this.decoder.getFrameDuration(this.frameIndex);
                synchronized (this.screenNail.mFrameLock) {
                    // The previous frame is recycled before the new one replaces both the front
                    // and back references.
                    Bitmap oldFrameBitmap = this.screenNail.mFrameBitmap;
                    if (oldFrameBitmap != null) {
                        oldFrameBitmap.recycle();
                    }
                    GifScreenNail gifScreenNail2 = this.screenNail;
                    gifScreenNail2.mFrameBitmap = bitmap;
                    gifScreenNail2.mBackBitmap = bitmap;
                    // Durations of 0 or less fall back to 90 ms so the loop keeps advancing.
                    if (frameDuration <= 0) {
                        frameDuration = 90;
                    }
                }
                sendEmptyMessageDelayed(2, frameDuration);
            } else {
                // A frame that fails to decode still reschedules after 90 ms, and the index moves
                // past it.
                sendEmptyMessageDelayed(2, 90);
            }
            // Advances with wrap-around, so with 4 frames the sequence is 0, 1, 2, 3, 0.
            int nextIndex = this.frameIndex + 1;
            this.frameIndex = nextIndex;
            if (nextIndex >= this.decoder.getTotalFrameCount()) {
                this.frameIndex = 0;
            }
        }
    }
}
