/*
 * Static helpers used around MediaCodec transcoding. They cover picking a YUV colour format
 * supported by local codecs, and copying samples and metadata (rotation, location) from a source
 * into a MediaMuxer. They also handle cropping planar YUV frames, converting Image frames to
 * Bitmaps, rotating Bitmaps, signalling end of stream to an encoder and estimating average
 * bitrate.
 */
package com.oplus.tblcreator.transcoder.common.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;

import com.oplus.aiunit.vision.VisionLogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class MediaCodecUtil {
    /**
     * Order sets the priority. The selectors below return the first format in this list that
     * qualifies, whatever the codec order.
     */
    public static int[] preferredColorFormats = {21, 2135033992, 19};

    /**
     * Copies the top-left nv12Width bytes of each source row into a packed destination. Source
     * rows at or beyond nv12Height are skipped. nv12Width must not exceed yuvWidth minus the
     * offset slack, or the arraycopy reads past the source row.
     */
    public static void copyPlane(byte[] yuv, int yuvOffset, int yuvWidth, int rectHeight, byte[] nv12, int nv12Width, int nv12Height) {
        for (int row = 0; row < rectHeight; row++) {
            if (row < nv12Height) {
                System.arraycopy(yuv, (row * yuvWidth) + yuvOffset, nv12, row * nv12Width, nv12Width);
            }
        }
    }

    /**
     * Concatenates the remaining bytes of the Y, then V, then U planes into one array. It wraps
     * them as a YuvImage of format 17, JPEG-encodes at quality 100, and decodes the JPEG back into
     * a Bitmap. Plane row strides and pixel strides are not taken into account.
     */
    public static Bitmap getBitmapFromImage(Image yuvImage) {
        int yWidth = yuvImage.getWidth();
        int yHeigth = yuvImage.getHeight();
        ByteBuffer Y = yuvImage.getPlanes()[0].getBuffer();
        ByteBuffer U = yuvImage.getPlanes()[1].getBuffer();
        ByteBuffer V = yuvImage.getPlanes()[2].getBuffer();
        int Yb = Y.remaining();
        int Ub = U.remaining();
        int Vb = V.remaining();
        byte[] data = new byte[Yb + Ub + Vb];
        Y.get(data, 0, Yb);
        V.get(data, Yb, Vb);
        U.get(data, Yb + Vb, Ub);
        YuvImage yuvImg = new YuvImage(data, 17, yWidth, yHeigth, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        yuvImg.compressToJpeg(new Rect(0, 0, yWidth, yHeigth), 100, out);
        byte[] res = out.toByteArray();
        Bitmap bmp = BitmapFactory.decodeByteArray(res, 0, res.length);
        try {
            out.close();
        } catch (IOException e) {
            StringBuilder sb = VisionLogUtils.newLogBuilder("stream exception:");
            VisionLogUtils.logIoError(e, sb, "MediaCodecUtil");
        }
        return bmp;
    }

    public static int getVideoAverageBitrate(String videoPath, long duration) {
        File file = new File(videoPath);
        // duration is in microseconds. For example, a 10,000,000-byte file over 20,000,000 us is
        // 80,000,000 bits / 20 s = 4,000,000 bps. A zero duration gives an infinite float that
        // casts to Integer.MAX_VALUE.
        return (int) ((file.length() * 8L) / (duration / 1000000.0f));
    }

    /**
     * Waits up to 10,000 us for a free input buffer and queues an empty buffer with flag 4. A
     * false result means no buffer became free, so the caller has to try again.
     */
    public static boolean queueEosToCodec(MediaCodec encoder) {
        int index = encoder.dequeueInputBuffer(10000L);
        if (index >= 0) {
            encoder.queueInputBuffer(index, 0, 0, 0L, 4);
            return true;
        }
        return false;
    }

    public static Bitmap rotate(Bitmap bitmap, float degree) {
        // A zero angle or a null bitmap is returned unchanged, without being recycled.
        if (degree == 0.0f || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degree, bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f);
        Bitmap bmRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The source is recycled whenever a new bitmap was produced, so callers must stop using
        // the passed-in bitmap.
        if (bitmap != bmRotated) {
            bitmap.recycle();
        }
        return bmRotated;
    }

    /**
     * Considers decoders only. It returns the first preferred format that any decoder of mimeType
     * lists, or -1 if none does.
     */
    public static int selectColorFormatForDecoder(String mimeType) {
        MediaCodecList mediaCodecList = new MediaCodecList(-1);
        int[] formats = preferredColorFormats;
        for (int colorFormat : formats) {
            for (MediaCodecInfo codecInfo : mediaCodecList.getCodecInfos()) {
                String[] types = codecInfo.getSupportedTypes();
                boolean isEncoder = codecInfo.isEncoder();
                if (!isEncoder) {
                    for (String type : types) {
                        if (type.equals(mimeType)) {
                            MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mimeType);
                            int[] array = capabilities.colorFormats;
                            for (int cap : array) {
                                if (cap == colorFormat) {
                                    return colorFormat;
                                }
                            }
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * A format qualifies once at least one encoder and one decoder for mimeType both list it.
     * These may be different codecs. The flags reset for each candidate format, and -1 means no
     * preferred format is shared.
     */
    public static int selectColorFormatForMimeType(String mimeType) {
        MediaCodecList mediaCodecList = new MediaCodecList(-1);
        int[] formats = preferredColorFormats;
        for (int colorFormat : formats) {
            boolean encodeFormatSupport = false;
            boolean decodeFormatSupport = false;
            MediaCodecInfo[] codecInfos = mediaCodecList.getCodecInfos();
            int length = codecInfos.length;
            int infoIndex = 0;
            while (true) {
                if (infoIndex < length) {
                    MediaCodecInfo codecInfo = codecInfos[infoIndex];
                    String[] types = codecInfo.getSupportedTypes();
                    for (String type : types) {
                        if (type.equals(mimeType)) {
                            MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mimeType);
                            int[] array = capabilities.colorFormats;
                            for (int cap : array) {
                                if (cap == colorFormat) {
                                    if (codecInfo.isEncoder()) {
                                        encodeFormatSupport = true;
                                    } else {
                                        decodeFormatSupport = true;
                                    }
                                    if (encodeFormatSupport && decodeFormatSupport) {
                                        return colorFormat;
                                    }
                                }
                            }
                        }
                    }
                    infoIndex++;
                } else {
                    break;
                }
            }
        }
        return -1;
    }

    /**
     * Copies rotation and location metadata from the source file into the muxer. MediaMuxer
     * requires both settings before start(), so this must be called before the muxer starts. A
     * non-numeric rotation string throws NumberFormatException, and the retriever is still
     * released in the finally block.
     */
    public static void setupMetaData(String inputPath, MediaMuxer mMuxer) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(inputPath);
            String rotationStr = mediaMetadataRetriever.extractMetadata(24);
            if (rotationStr != null) {
                mMuxer.setOrientationHint(Integer.parseInt(rotationStr));
            }
            String locationStr = mediaMetadataRetriever.extractMetadata(23);
            if (locationStr != null) {
                ISO6709LocationParser locationParser = new ISO6709LocationParser();
                // A null parse result means the location string did not match. The location is
                // then left unset and no error is raised.
                float[] location = locationParser.parse(locationStr);
                if (location != null) {
                    mMuxer.setLocation(location[0], location[1]);
                }
            }
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception e) {
                StringBuilder sb = VisionLogUtils.newLogBuilder("retriever release exception:");
                VisionLogUtils.logIoError(e, sb, "MediaCodecUtil");
            }
        }
    }

    @SuppressLint({"WrongConstant"})
    public static void writeDataToMuxer(MediaExtractor mediaExtractor, MediaMuxer mediaMuxer, int muxerTrackIndex, float speed) {
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        ByteBuffer inputBuffer = ByteBuffer.allocate(1000000);
        while (true) {
            int sampleSize = mediaExtractor.readSampleData(inputBuffer, 0);
            if (sampleSize <= 0) {
                return;
            }
            // Samples with a negative timestamp are skipped without being written.
            if (mediaExtractor.getSampleTime() < 0) {
                mediaExtractor.advance();
            } else {
                bufferInfo.offset = 0;
                bufferInfo.size = sampleSize;
                bufferInfo.flags = mediaExtractor.getSampleFlags();
                // Timestamps are divided by speed. At speed 2.0, a sample at 4,000,000 us is
                // written at 2,000,000 us.
                bufferInfo.presentationTimeUs = (long) (mediaExtractor.getSampleTime() / speed);
                mediaMuxer.writeSampleData(muxerTrackIndex, inputBuffer, bufferInfo);
                mediaExtractor.advance();
            }
        }
    }

    /**
     * Crops a planar frame laid out as Y, then U, then V, each chroma plane a quarter of the luma
     * size, to its top-left outWidth x outHeight. The output is packed in the same layout, and
     * outputByte must hold outWidth*outHeight*3/2 bytes. For example, a 1920x1088 source cropped
     * to 1920x1080 reads U from 2,088,960 and V from 2,611,200. It writes U at 2,073,600 and V at
     * 2,592,000.
     */
    public static void yuvDataCrop(byte[] yuvData, byte[] outputByte, int outWidth, int outHeight, int srcYUVFrameWidth, int srcYUVFrameHeight) {
        byte[] yBuff = new byte[outWidth * outHeight];
        byte[] uBuff = new byte[(outWidth * outHeight) / 4];
        byte[] vBuff = new byte[(outWidth * outHeight) / 4];
        int srcCucFrameOffset = srcYUVFrameWidth * srcYUVFrameHeight;
        copyPlane(yuvData, 0, srcYUVFrameWidth, srcYUVFrameHeight, yBuff, outWidth, outHeight);
        System.arraycopy(yBuff, 0, outputByte, 0, yBuff.length);
        copyPlane(yuvData, srcCucFrameOffset, srcYUVFrameWidth / 2, srcYUVFrameHeight / 2, uBuff, outWidth / 2, outHeight / 2);
        System.arraycopy(uBuff, 0, outputByte, yBuff.length, uBuff.length);
        // Source V plane starts at 5/4 of the luma size, just after the quarter-size U plane.
        copyPlane(yuvData, (srcCucFrameOffset * 5) / 4, srcYUVFrameWidth / 2, srcYUVFrameHeight / 2, vBuff, outWidth / 2, outHeight / 2);
        // Destination V offset follows the same 5/4 rule, using the cropped luma size.
        System.arraycopy(vBuff, 0, outputByte, (yBuff.length * 5) / 4, vBuff.length);
    }
}
