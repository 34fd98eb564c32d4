/*
 * Writes Bitmap frames as an animated GIF file through AnimatedGIFWriter. The constructor opens
 * the output stream and prepares the writer with a fixed per-frame delay. Frames are then written
 * either all at once with convertBitmapListToGif or one at a time with encodeOneBitmap, followed
 * by finishBitmapEncode. Every frame must have the size of the first one written. Failures,
 * progress and completion are reported through a TBLVideoTranscoder.Listener, and writeLock
 * serializes every writer call on the shared stream.
 */
package com.oplus.tblcreator.transcoder.common;

import android.graphics.Bitmap;
import android.util.Log;

import com.oplus.aiunit.vision.MiscUtils2;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.tblcreator.transcoder.common.util.AnimatedGIFWriter;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

public class GifConverter {
    public static final String TAG = "TBL_GifConverter";
    public int frameDelayMs;
    public AnimatedGIFWriter gifWriter;
    public OutputStream gifOutputStream;
    public TBLVideoTranscoder.Listener listener;
    public int bitmapWidth = -1;
    public int bitmapHeight = -1;
    public volatile boolean cancelled = false;
    public Object writeLock = new Object();

    /**
     * On bad parameters failure is reported and gifWriter and gifOutputStream stay null, so
     * encodeOneBitmap and finishBitmapEncode then return −1; if the file cannot be opened, only
     * the stream stays null.
     */
    public GifConverter(String outputPath, float frameRate, boolean repeat, TBLVideoTranscoder.Listener l) {
        this.listener = l;
        if (null == outputPath || frameRate <= 0) {
            Log.e(TAG, "illegal input params");
            notifyTransformFailed();
            return;
        }

        // The delay is truncated to whole milliseconds; for example 30 fps gives 1000 / 30 = 33.3,
        // which becomes 33 ms.
        frameDelayMs = (int) (1000 / frameRate);
        gifWriter = new AnimatedGIFWriter(repeat);
        try {
            gifOutputStream = new FileOutputStream(outputPath);
            gifWriter.prepareForWrite(gifOutputStream, -1, -1);
        } catch (FileNotFoundException e) {
            Log.e(TAG, LogTextBuilderUtils.newLogBuilder("initGifEncoder exception:").append(e.getMessage()).toString());
        } catch (Exception e) {
            MiscUtils2.logError(e, LogTextBuilderUtils.newLogBuilder("initGifEncoder exception:"), TAG);
        }
    }

    public final void notifyTransformFailed() {
        if (null != this.listener)
            this.listener.onTransformFailed();
    }

    public void cancelProcess() {
        this.cancelled = true;
    }

    /**
     * Returns 0 after onTransformCompleted, or −1 on failure or cancellation, and records the
     * list's frame size in the shared fields that encodeOneBitmap later checks.
     */
    public int convertBitmapListToGif(List<Bitmap> bitmapList) {
        // bitmap size should be constant
        if (null == bitmapList || bitmapList.size() == 0) {
            Log.e(TAG, "illegal input params");
            notifyTransformFailed();
            return -1;
        }
        bitmapWidth = bitmapList.get(0).getWidth();
        bitmapHeight = bitmapList.get(0).getHeight();

        try {
            for (int i = 0; i < bitmapList.size(); i++) {
                Bitmap bitmap = bitmapList.get(i);
                // A null or differently sized frame returns at once, before finishWrite, leaving
                // the frames written so far.
                if (null == bitmap || (bitmapWidth != bitmap.getWidth() || bitmapHeight != bitmap.getHeight())) {
                    Log.e(TAG, "bitmap null or current bitmap resolution different from the first one");
                    notifyTransformFailed();
                    return -1;
                }

                synchronized (writeLock) {
                    gifWriter.writeFrame(gifOutputStream, bitmap, frameDelayMs);
                }

                if (null != this.listener) {
                    // Progress counts written frames; after the 3rd of 10 it is 0.3.
                    listener.onTransformProgress((i + 1) / (float) bitmapList.size());
                }

                // Checked only after a frame is written. The flag is reset so the next call is not
                // cancelled; the file is finished with the frames so far, and no listener callback
                // is made.
                if (cancelled) {
                    Log.w(TAG, "cancel process encoded:" + (i + 1) + ",total:" + bitmapList.size());
                    cancelled = false;
                    synchronized (writeLock) {
                        gifWriter.finishWrite(gifOutputStream);
                    }
                    return -1;
                }
            }
            synchronized (writeLock) {
                gifWriter.finishWrite(gifOutputStream);
            }
            if (null != this.listener) {
                this.listener.onTransformCompleted();
            }
        } catch (Exception e) {
            MiscUtils2.logError(e, LogTextBuilderUtils.newLogBuilder("convertBitmapListToGif exception:"), TAG);
            notifyTransformFailed();
            return -1;
        }
        // Exceptions above report failure and return -1, so 0 follows onTransformCompleted.
        return 0;
    }

    public int encodeOneBitmap(Bitmap bitmap) {
        if (null == bitmap || null == gifWriter || null == gifOutputStream) {
            Log.e(TAG, "invalid input params!!!");
            notifyTransformFailed();
            return -1;
        }

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // The first call records the width, and the height is always stored below, so later calls
        // compare both dimensions; for example 640×480 followed by 320×240 fails.
        if (this.bitmapWidth <= 0) {
            this.bitmapWidth = bitmapWidth;
        } else {
            if (this.bitmapHeight > 0) { // check original bitmap parameters
                if (this.bitmapWidth != bitmapWidth || this.bitmapHeight != bitmapHeight) {
                    Log.e(TAG, "current bitmap resolution different from the first one");
                    notifyTransformFailed();
                    return -1;
                }
            } else {
                this.bitmapWidth = bitmapWidth;
            }
        }
        this.bitmapHeight = bitmapHeight;

        try {
            synchronized (writeLock) {
                gifWriter.writeFrame(gifOutputStream, bitmap, frameDelayMs);
            }
        } catch (Exception e) {
            MiscUtils2.logError(e, LogTextBuilderUtils.newLogBuilder("encodeOneBitmap exception:"), TAG);
            notifyTransformFailed();
            return -1;
        }
        return 0;
    }

    /**
     * Completes the file after a run of encodeOneBitmap calls; it makes no completion callback and
     * returns 0 on success.
     */
    public int finishBitmapEncode() {
        if (null == gifWriter || null == gifOutputStream) {
            Log.e(TAG, "finish encode bitmap error,invalid input params!!!");
            notifyTransformFailed();
            return -1;
        }

        try {
            synchronized (writeLock) {
                gifWriter.finishWrite(gifOutputStream);
            }
        } catch (Exception e) {
            MiscUtils2.logError(e, LogTextBuilderUtils.newLogBuilder("finishBitmapEncode exception:"), TAG);
            notifyTransformFailed();
            return -1;
        }
        return 0;
    }
}
