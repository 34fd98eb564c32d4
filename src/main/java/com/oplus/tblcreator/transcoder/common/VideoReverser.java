/*
 * Cuts a time range from a file's first video track, decodes every frame in that range into raw
 * YUV buffers, and re-encodes them into an MP4. The output plays the range backwards, or forwards
 * and then backwards when reverse is set. start() does setup on the caller's thread and hands off
 * to DecoderThread, which starts EncoderThread only after decoding ends, so the whole range is
 * held before any frame is encoded. Both threads share the enclosing fields: bufferManager carries
 * the frames, and videoFormat, colorFormat, useTempFiles, tempDir and the clamped endTimeUs carry
 * settings. Progress, completion and failure go to the listener from whichever thread is running.
 */
package com.oplus.tblcreator.transcoder.common;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.tblcreator.transcoder.common.util.MediaCodecUtil;
import com.oplus.tblcreator.transcoder.common.util.VideoBufferManager;
import com.oplus.tblcreator.transcoder.common.util.VideoOutputBuffer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 截取视频区间，解码缓存后倒序重新编码输出。
 */
public class VideoReverser {

    private static final String TAG = "TBL_VideoReverser";

    // 数据成员

    /** 视频编码器支持的颜色格式 */
    public int colorFormat = 0;
    /** 视频解码格式 */
    public MediaFormat videoFormat;

    /**
     * May be null, and every call on it is guarded. Callbacks are made directly on the caller,
     * decoder or encoder thread, not posted to a handler.
     */
    public TBLVideoTranscoder.Listener listener;
    public String inputPath;
    public String outputPath;

    /** 使用缓存方式（磁盘或内存） */
    public boolean useTempFiles = false;
    /** 存储文件的缓存文件夹路径 */
    public String tempDir;
    /** 缓存管理类 */
    public VideoBufferManager bufferManager;
    /**
     * Used only to find the external cache directory when frames are kept on disk.
     */
    public Context context;

    /** 是否先正序输出再倒序输出 */
    public boolean reverse = false;
    /**
     * Track duration read in start(). It caps endTimeUs and is passed to the bitrate helper.
     */
    public long durationUs = 0;

    /** 区间起点/终点 */
    public long startTimeUs = 0;
    /**
     * Inclusive end of the range. start() lowers it to the track duration, and later samples and
     * frames are dropped.
     */
    public long endTimeUs = 0;

    /**
     * 构造函数
     *
     * @param filePath 文件路径
     */
    public VideoReverser(Context context, String filePath, String newPath, long startTimeUs, long endTimeUs, boolean reverse,  TBLVideoTranscoder.Listener listener) {
        inputPath = filePath;
        outputPath = newPath;
        this.listener = listener;
        this.context = context;
        this.startTimeUs = startTimeUs;
        this.endTimeUs = endTimeUs;
        this.reverse = reverse;
        bufferManager = new VideoBufferManager();
    }

    /**
     * 开启视频反转任务
     */
    public void start() {
        Log.d(TAG, "start reverse");
        // Stays -1 when no video track is found or any setup step fails; the check after the try
        // block treats it as the single success flag.
        int videoTrackIndex = -1;

        DecoderThread decoderThread = new DecoderThread();
        decoderThread.extractor = new MediaExtractor();
        try {
            decoderThread.extractor.setDataSource(inputPath);
            // Select the first video track we find, ignore the rest.
            for (int i = 0; i < decoderThread.extractor.getTrackCount(); i++) {
                MediaFormat videoMediaFormat = decoderThread.extractor.getTrackFormat(i);
                String mime = videoMediaFormat.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("video/")) {
                    videoTrackIndex = i;
                    videoFormat = videoMediaFormat;
                    break;
                }
            }

            if (videoTrackIndex < 0) {
                videoTrackIndex = -1;
            }
            else {
                decoderThread.width = videoFormat.getInteger(MediaFormat.KEY_WIDTH);
                decoderThread.height = videoFormat.getInteger(MediaFormat.KEY_HEIGHT);
                // Size of one YUV 4:2:0 frame: full-size luma plus two quarter-size chroma planes.
                // For example, 1920x1080 gives 3,110,400 bytes.
                decoderThread.frameSize = decoderThread.width * decoderThread.height * 3 / 2;
                durationUs = videoFormat.getLong(MediaFormat.KEY_DURATION);
                // Clamps the end to the track: asking for 0 to 10 s on a 6 s clip decodes 0 to 6
                // s.
                endTimeUs = endTimeUs > durationUs ? durationUs:endTimeUs;
                // The pixel limit is 2,073,600 and the length limit 3,500,000 us. For example, a
                // 1280x720 cut from 1 s to 5 s spans 4,000,000 us, so its frames go to disk.
                if (decoderThread.width * decoderThread.height > (1920 * 1080)
                        || (endTimeUs - startTimeUs) > 3500 * 1000) {
                    // 高于1080P的视频或剪切长度大于3.5s的视频使用文件中转
                    useTempFiles = true;
                    // mkdir creates only this one directory level.
                    tempDir = context.getExternalCacheDir() + "/tmpVideoOutput";
                    File dir = new File(tempDir);
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                }
                else {
                    useTempFiles = false;
                }
                //初始化解码器

                decoderThread.extractor.selectTrack(videoTrackIndex);
                // Decoding has to start at a key frame, so it begins at the sync frame at or
                // before startTimeUs; earlier frames are filtered out in DecoderThread.
                decoderThread.extractor.seekTo(startTimeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

                // The same color format is given to the encoder later, so decoded bytes can be
                // queued to it unchanged. A result of zero or below aborts setup.
                colorFormat = MediaCodecUtil.selectColorFormatForMimeType(videoFormat.getString(MediaFormat.KEY_MIME));
                if (colorFormat > 0) {
                    videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
                    decoderThread.decoder = MediaCodec.createDecoderByType(videoFormat.getString(MediaFormat.KEY_MIME));
                    // No surface is configured, so decoded frames come back as byte buffers that
                    // can be copied out.
                    decoderThread.decoder.configure(videoFormat, null, null, 0);
                    decoderThread.decoder.start();
                }
                else {
                    Log.e(TAG, "failed to match color format");
                    videoTrackIndex = -1;
                }
            }

        } catch (IOException e) {
            LogTextBuilderUtils.logIoError(e, LogTextBuilderUtils.newStringBuilder("initCodecAndExtractor exception:"), TAG);
            videoTrackIndex = -1;
        }

        // On failure, no thread will own the extractor or decoder, so they are released here; the
        // decoder is still null if it was never created.
        if(videoTrackIndex < 0) {
            decoderThread.extractor.release();
            if (decoderThread.decoder != null) {
                decoderThread.decoder.release();
            }
            if (listener != null) {
                listener.onTransformFailed();
            }
        }else {
            // From here the decoder thread owns the extractor and decoder and releases them when
            // it finishes.
            decoderThread.start();
        }
    }

    /**
     * 解码视频区间内的帧，并存入缓存（内存或临时文件），解码结束后启动编码线程。
     */
    public class DecoderThread extends Thread {
        /** 解码状态：0 输入中，1 输入已结束，2 解码结束 */
        public int state = 0;
        /**
         * 视频宽度
         */
        public int width = 0;
        /**
         * 视频高度
         */
        public int height = 0;
        /**
         * 视频流跨距
         */
        public int stride = 0;
        /**
         * 视频流切割高度
         */
        public int sliceHeight = 0;
        /**
         * 视频每帧大小
         */
        public int frameSize = 0;
        /**
         * 解封装提取器
         */
        public MediaExtractor extractor = null;
        /**
         * 编解码器
         */

        public MediaCodec decoder = null;
        /**
         * Reused for every dequeueOutputBuffer call; it describes only the buffer most recently
         * dequeued.
         */
        public MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

        @Override
        public void run() {

            // Each pass may feed one sample and drain one output buffer. Both waits time out, so
            // the loop keeps polling and rechecks for interruption. A negative input index just
            // means no buffer is free yet.
            while (!Thread.interrupted()) {
                //输入流数据
                if (state < 1) {
                    // 队列获取，超时时长为10ms
                    int inputIndex = decoder.dequeueInputBuffer(10000);
                    if (inputIndex >= 0) {
                        ByteBuffer inputBuffer = decoder.getInputBuffer(inputIndex);
                        // 读取到缓冲区
                        int sampleSize = extractor.readSampleData(inputBuffer, 0);
                        // A sample after endTimeUs, or a read with no data at the end of the
                        // track, ends input. Accepted samples keep their own timestamps and flags.
                        if (sampleSize > 0 && extractor.getSampleTime() <= endTimeUs) {
                            decoder.queueInputBuffer(inputIndex, 0, sampleSize, extractor.getSampleTime(), extractor.getSampleFlags());
                            extractor.advance();
                        } else {
                            // Once state is 1, no more input is read, but output is still drained
                            // until the end-of-stream buffer appears.
                            if (MediaCodecUtil.queueEosToCodec(decoder)) {
                                state = 1; //已送入结束标志
                                Log.d(TAG, "decoder input EOS");
                            } else {
                                // 结束标志送入失败，直接结束解码
                                state = 2;
                            }
                        }
                    }
                }

                // 直到将所有的输入输出都处理完毕
                if (state < 2) {
                    // 输出流数据
                    int outputIndex = decoder.dequeueOutputBuffer(bufferInfo, 10000);
                    // Output buffers may pad each row and plane. stride is the row length and
                    // sliceHeight the plane height, falling back to width and height when the
                    // format omits them.
                    if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        MediaFormat newFormat = decoder.getOutputFormat();
                        stride = newFormat.containsKey(MediaFormat.KEY_STRIDE)
                                ? newFormat.getInteger(MediaFormat.KEY_STRIDE)
                                : newFormat.getInteger(MediaFormat.KEY_WIDTH);
                        sliceHeight = newFormat.containsKey(MediaFormat.KEY_SLICE_HEIGHT)
                                ? newFormat.getInteger(MediaFormat.KEY_SLICE_HEIGHT)
                                : newFormat.getInteger(MediaFormat.KEY_HEIGHT);
                    } else if (outputIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                        // 处理解码输出
                        if (bufferInfo.size > 0) {
                            // Both ends are inclusive. For example, with a start of 2,000,000 a
                            // frame at 1,966,666, decoded only because of the key-frame run-up, is
                            // released without being stored.
                            if (bufferInfo.presentationTimeUs >= startTimeUs && bufferInfo.presentationTimeUs <= endTimeUs) {
                                // 在时间区间内即保存
                                VideoOutputBuffer decodeInfo = new VideoOutputBuffer();
                                ByteBuffer decodeOutputBuffer = decoder.getOutputBuffer(outputIndex);
                                decodeOutputBuffer.position(bufferInfo.offset);
                                decodeOutputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                                byte[] data = new byte[decodeOutputBuffer.limit()];
                                //读出视频解码后的数据
                                decodeOutputBuffer.get(data);
                                //宽高与stride不一致时进行裁剪
                                if (width * height != stride * sliceHeight) {
                                    byte[] new_data = new byte[frameSize];
                                    // 裁剪数据
                                    MediaCodecUtil.yuvDataCrop(data, new_data, width, height, stride, sliceHeight);
                                    System.arraycopy(new_data, 0, data, 0, new_data.length);
                                }
                                if(useTempFiles){
                                    // 使用文件中转
                                    decodeInfo.fileName = tempDir + "/" + Long.toString(bufferInfo.presentationTimeUs);
                                    FileOutputStream outputStream = null;
                                    File file = new File(decodeInfo.fileName);
                                    try{
                                        outputStream = new FileOutputStream(file);
                                    }catch (FileNotFoundException e){
                                        Log.e(TAG, LogTextBuilderUtils.newStringBuilder("FileOutputStream exception:").append(e.getMessage()).toString());
                                    }
                                    if(!file.exists()){
                                        try{
                                            file.createNewFile();
                                        }catch (IOException e){
                                            LogTextBuilderUtils.logIoError(e, LogTextBuilderUtils.newStringBuilder("createNewFile exception:"), TAG);
                                        }
                                    }
                                    // Open and write failures are only logged, and the frame entry
                                    // is still added to bufferManager below.
                                    try{
                                        if (outputStream != null) {
                                            outputStream.write(data);
                                            outputStream.flush();
                                            outputStream.close();
                                        }
                                    }catch (IOException e){
                                        Log.e(TAG, "file operation exception:" + e.getMessage());
                                    }finally {
                                        try{
                                            if (outputStream != null) {
                                                outputStream.close();
                                            }
                                        }
                                        catch (IOException e){
                                            Log.e(TAG, "file close exception:" + e.getMessage());
                                        }
                                    }
                                }
                                else{
                                    // Memory mode keeps exactly frameSize bytes per frame; for
                                    // example, 100 frames at 1280x720 take about 138 MB.
                                    decodeInfo.byteBuffer = ByteBuffer.allocate(frameSize);
                                    System.arraycopy(data, 0, decodeInfo.byteBuffer.array(), 0, frameSize);
                                }
                                decodeInfo.pts = bufferInfo.presentationTimeUs;
                                // Frames are fed out of order, so end of stream must not travel with one.
                                decodeInfo.flag = bufferInfo.flags & ~MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                                // Lets the encoder know how many bytes to read back in either
                                // storage mode.
                                decodeInfo.bufferSize = frameSize;
                                // Frames are added in decoder output order, which EncoderThread
                                // later walks from the end to reverse them.
                                bufferManager.addLast(decodeInfo);
                            }
                        }
                        // Every dequeued buffer is returned to the codec, whether kept or not;
                        // nothing is rendered because no surface exists.
                        decoder.releaseOutputBuffer(outputIndex, false);
                        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            // 输出流结束
                            state = 2;
                            Log.d(TAG, "decoder output end");
                        }
                    }
                }
                // 解码结束后进行封装操作
                else if (state == 2) {
                    // Reached on the pass after state becomes 2. Decoder resources are freed
                    // before encoding starts, and this thread ends by returning.
                    extractor.release();
                    decoder.release();

                    EncoderThread encoderThread = new EncoderThread();
                    encoderThread.start();
                    return;
                }
            }

        }

    }

    /**
     * 使用MediaCodec+MediaMuxer封装视频文件
     */
    public class EncoderThread extends Thread {
        /**
         * Set once, at the encoder's first format change; output before that is skipped because
         * the muxer has no track yet.
         */
        public boolean muxerStarted = false;
        public int frameRate = 0; //视频帧率
        /**
         * Counts frames queued to the encoder; it picks the next forward frame and also sets each
         * output timestamp.
         */
        public int frameIndex = 0; //已送入编码器的帧数
        /**
         * Read once at the start of run(), before any frame is taken out, so it is the number of
         * frames decoded.
         */
        public int bufferCount = 0; //缓存的buffer总数量
        public int trackIndex = -1; //MediaMuxer.addTrack返回值
        public int state = 0; //编码状态：0 输入中，1 输入已结束，2 编码结束
        /**
         * Expected output length in microseconds; it is doubled when reverse plays the range
         * twice.
         */
        public long totalDurationUs = -1; //输出总时长，用于计算进度
        // 编码器的输入、输出缓冲区索引
        public int inputBufferIndex;
        public int outputBufferIndex;
        public MediaCodec encoder;
        public MediaMuxer muxer;
        public MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

        @Override
        public void run() {
            bufferCount = bufferManager.getBufferSize();
            // For example, start 1,000,000 and end 3,000,000 give 4,000,000 us with reverse and
            // 2,000,000 us without.
            totalDurationUs = reverse ? (endTimeUs - startTimeUs) * 2:(endTimeUs - startTimeUs);
            int width = videoFormat.getInteger(MediaFormat.KEY_WIDTH);
            int height = videoFormat.getInteger(MediaFormat.KEY_HEIGHT);
            String mime = videoFormat.getString(MediaFormat.KEY_MIME);
            // Only HEVC input keeps its codec; any other video type is re-encoded as AVC.
            mime = mime.equalsIgnoreCase(MediaFormat.MIMETYPE_VIDEO_HEVC) ? MediaFormat.MIMETYPE_VIDEO_HEVC : MediaFormat.MIMETYPE_VIDEO_AVC;
            // Falls back to 30 fps when the track has no frame-rate entry.
            frameRate  = videoFormat.getInteger(MediaFormat.KEY_FRAME_RATE, 30);
            MediaFormat encodeVideoFormat = MediaFormat.createVideoFormat(mime, width, height);
            encodeVideoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            // Most of the following keys copy the source's values, using the given default when
            // the source lacks the key.
            encodeVideoFormat.setString(MediaFormat.KEY_LANGUAGE, videoFormat.getString(MediaFormat.KEY_LANGUAGE, "ENG"));
            encodeVideoFormat.setInteger(MediaFormat.KEY_ROTATION, videoFormat.getInteger(MediaFormat.KEY_ROTATION, 0));
            encodeVideoFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, videoFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0));
            encodeVideoFormat.setInteger(MediaFormat.KEY_LEVEL, videoFormat.getInteger(MediaFormat.KEY_LEVEL, 0));
            encodeVideoFormat.setInteger(MediaFormat.KEY_TRACK_ID, videoFormat.getInteger(MediaFormat.KEY_TRACK_ID, 0));
            encodeVideoFormat.setInteger(MediaFormat.KEY_COLOR_TRANSFER, videoFormat.getInteger(MediaFormat.KEY_COLOR_TRANSFER, 0));
            encodeVideoFormat.setInteger(MediaFormat.KEY_COLOR_RANGE, videoFormat.getInteger(MediaFormat.KEY_COLOR_RANGE, 0));
            // Constant bitrate at the source's average rate, computed by MediaCodecUtil from the
            // input path and full duration.
            encodeVideoFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
            encodeVideoFormat.setInteger(MediaFormat.KEY_BIT_RATE, MediaCodecUtil.getVideoAverageBitrate(inputPath, durationUs));
            // Must equal the decoder's format because raw decoded bytes are queued directly.
            encodeVideoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
            // Requests a key frame for every second of output.
            encodeVideoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            encodeVideoFormat.setInteger(MediaFormat.KEY_PROFILE, videoFormat.getInteger(MediaFormat.KEY_PROFILE));
            encodeVideoFormat.setInteger(MediaFormat.KEY_COLOR_STANDARD, videoFormat.getInteger(MediaFormat.KEY_COLOR_STANDARD, 0));
            try {
                encoder = MediaCodec.createEncoderByType(mime);
            } catch (IOException e) {
                LogTextBuilderUtils.logIoError(e, LogTextBuilderUtils.newStringBuilder("createEncoderByType exception:"), TAG);
                if (listener != null) {
                    listener.onTransformFailed();
                }
                return;
            }
            // No input surface is used; frames arrive as byte buffers, matching how the decoder
            // stored them.
            encoder.configure(encodeVideoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();
            try {
                muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                // The source rotation is written both into the encoder format and as the muxer's
                // orientation hint.
                muxer.setOrientationHint(videoFormat.getInteger(MediaFormat.KEY_ROTATION, 0));
                MediaCodecUtil.setupMetaData(inputPath, muxer);
            } catch (IOException e) {
                LogTextBuilderUtils.logIoError(e, LogTextBuilderUtils.newStringBuilder("MediaMuxer exception:"), TAG);
                // If only the metadata step failed, the muxer exists and encoding continues; only
                // a failed MediaMuxer constructor aborts the run.
                if (muxer == null) {
                    encoder.release();
                    if (listener != null) {
                        listener.onTransformFailed();
                    }
                    return;
                }
            }
            // 到这里只是设置封好的文件格式

            while (!Thread.interrupted()) {
                // Uses the decoder's three states: 0 is feeding frames, 1 means end of stream is
                // queued, and 2 means output is drained.
                if (state < 1) {
                    inputBufferIndex = encoder.dequeueInputBuffer(10000);
                    if (inputBufferIndex >= 0) {
                        ByteBuffer inputBuffer = encoder.getInputBuffer(inputBufferIndex);
                        VideoOutputBuffer decodeInfo = null;
                        // 先按顺序读取缓存，之后从尾部倒序取出
                        if(reverse && frameIndex < bufferCount){
                            decodeInfo = bufferManager.get(frameIndex);
                        }else {
                            decodeInfo = bufferManager.pollLast();
                        }
                        if (decodeInfo != null) {
                            // 有缓存
                            if (useTempFiles) {
                                // Disk mode reads the frame's file into a frameSize array. Open
                                // and read errors are only logged, and the array is queued as it
                                // stands.
                                File file = new File(decodeInfo.fileName);
                                byte[] data = new byte[decodeInfo.bufferSize];
                                try {
                                    FileInputStream fileInputStream = new FileInputStream(file);
                                    while (true) {
                                        try {
                                            if (!(fileInputStream.read(data) != -1)) break;
                                        } catch (IOException e) {
                                            Log.e(TAG, "read exception:" + e.getMessage());
                                        }
                                    }
                                    try {
                                        fileInputStream.close();
                                    } catch (IOException e) {
                                        Log.e(TAG, "close exception:" + e.getMessage());
                                    }
                                } catch (FileNotFoundException e) {
                                    Log.e(TAG, LogTextBuilderUtils.newStringBuilder("FileInputStream exception:").append(e.getMessage()).toString());
                                }

                                inputBuffer.put(data);
                            } else {
                                // Rewinds the stored buffer so that the put below copies all
                                // frameSize bytes.
                                decodeInfo.byteBuffer.position(0);
                                decodeInfo.byteBuffer.limit(decodeInfo.bufferSize);
                                inputBuffer.put(decodeInfo.byteBuffer);
                            }

                            // 按帧率计算时间戳
                            encoder.queueInputBuffer(inputBufferIndex, 0, decodeInfo.bufferSize, 1000000 / frameRate * frameIndex++, decodeInfo.flag);
                        } else {
                            // 列表已空时
                            if (MediaCodecUtil.queueEosToCodec(encoder)) {
                                state = 1;
                                Log.d(TAG, "encoder input end");
                            } else {
                                state = 2;
                            }
                        }
                    }
                }

                // 从编码器获取输出
                if (state < 2) {
                    outputBufferIndex = encoder.dequeueOutputBuffer(bufferInfo, 10000);
                    // The first format change supplies the track format the muxer needs, so
                    // addTrack and start happen once, before any sample is written.
                    if(outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED){
                        if(!muxerStarted){
                            muxerStarted = true;
                            trackIndex = muxer.addTrack(encoder.getOutputFormat());
                            muxer.start();
                        }
                    }else if(outputBufferIndex != MediaCodec.INFO_TRY_AGAIN_LATER){

                        ByteBuffer outputBuffer = encoder.getOutputBuffer(outputBufferIndex);
                        // Empty buffers and output produced before the muxer starts are not
                        // written.
                        if (bufferInfo.size > 0 && muxerStarted) {
                            muxer.writeSampleData(trackIndex, outputBuffer, bufferInfo);
                            if (listener != null) {
                                // Progress is the output timestamp divided by totalDurationUs; for
                                // example, 1,000,000 of 4,000,000 gives 0.25.
                                listener.onTransformProgress((float) bufferInfo.presentationTimeUs / totalDurationUs);
                            }
                        }
                        // EOS is checked on every buffer, including one that carries data.
                        if((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0){
                            state = 2;
                            Log.d(TAG, "encoder output end");
                        }
                        // Released only after writeSampleData has consumed the buffer, since the
                        // codec may reuse it at once.
                        encoder.releaseOutputBuffer(outputBufferIndex, false);
                    }
                }

                // 编码结束，释放资源
                else if(state == 2) {
                    // Runs on the pass after state reaches 2. Stopping the muxer finishes the MP4
                    // before its release.
                    encoder.release();
                    muxer.stop();
                    muxer.release();

                    // Deletes every file in tempDir, then the directory, which File.delete removes
                    // only once it is empty.
                    if(useTempFiles){
                        //清空临时文件
                        File dir = new File(tempDir);
                        if (dir.isDirectory()) {
                            File[] files = dir.listFiles();
                            if (files != null) {
                                for (File file: files){
                                    file.delete();
                                }
                            }
                        }
                        dir.delete();
                    }

                    // Called on this thread after the output file is finalized.
                    if(listener != null){
                        listener.onTransformCompleted();
                    }
                    break;
                }
            }

        }
    }

}
