/*
 * OkHttp request body that uploads one chunk of a CloudIOFile, starting at fileOffsetStart and
 * spanning fileTransferChunkSize bytes read from the file in sub-slices. writeTo has two modes.
 * When setWriteForHead and a positive head length are set, it writes just that many raw bytes from
 * the offset. Otherwise it streams the sub-slices through CountingSink, which reports progress,
 * and appends the hex MD5 of the bytes sent. Both setters must be called before writeTo for head
 * mode to take effect.
 */
package com.heytap.cloudkit.libsync.io.transfer.upload.bean;

import androidx.annotation.NonNull;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.bean.ICloudRequestBody;
import com.heytap.cloudkit.libcommon.netrequest.bean.ProgressHandler;
import com.heytap.cloudkit.libcommon.utils.CloudMD5Utils;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.file.CloudFileIOUtil;
import com.heytap.cloudkit.libsync.io.slicerule.CloudSliceRuleController;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.http2.ConnectionShutdownException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 文件上传的RequestBody，支持分块和获取上传进度
 *
 */

public class CloudTransferRequestBody extends RequestBody implements ICloudRequestBody {
    private static final String TAG = "CloudTransferRequestBody";
    /**
     * 文件分块偏移量
     */
    private final long fileOffsetStart;

    /**
     * 文件分块传输数据量
     */
    private final int fileTransferChunkSize;

    private final CloudIOFile cloudIOFile;

    /**
     * 是否给head请求写内容
     */
    private boolean isWriteForHead = false;

    /**
     * head请求时写的内容的长度
     */
    private int writeHeadLength = 0;

    /**
     * 传输进度
     */
    private final ProgressHandler mProgress;

    public CloudTransferRequestBody(CloudIOFile file, long fileOffsetStart, int fileTransferChunkSize, ProgressHandler progressHandler) {
        this.cloudIOFile = file;
        this.fileOffsetStart = fileOffsetStart;
        this.fileTransferChunkSize = fileTransferChunkSize;
        this.mProgress = progressHandler;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("text/plain");
    }

    @Override
    public void setWriteForHead(boolean isWrite) {
        isWriteForHead = isWrite;
    }

    @Override
    public void setWriteLengthForHead(int writeLength) {
        writeHeadLength = writeLength;
    }

    /**
     * 在HEAD请求的时候会调用这个方法，仅需根据fileOffsetStart偏移读取writeLength个bytes即可
     *
     * @param sink  BufferedSink
     * @param writeLength writeLength
     * @throws IOException IOException
     */
    private void writeChunkToHead(@NonNull BufferedSink sink, int writeLength) throws IOException {
        // Head mode reads exactly writeLength bytes from fileOffsetStart, with no digest and no
        // progress reporting; read errors are logged and rethrown.
        byte[] sliceByte = new byte[writeLength];
        try {
            CloudFileIOUtil.readSlice(CloudAppContext.getAppContext(), cloudIOFile, fileOffsetStart, sliceByte);
            sink.write(sliceByte);
        } catch (IOException e) {
            CloudIOLogger.e(TAG, "writeChunkToHead " + e + " " + e.getMessage());
            throw e;
        }
    }

    /**
     * 分块写入数据
     *
     * @param sink sink
     * @throws IOException IOException
     */
    @Override
    public void writeTo(@NonNull BufferedSink sink) throws IOException {
        if (isWriteForHead && writeHeadLength > 0) {
            writeChunkToHead(sink, writeHeadLength);
            sink.flush();
            return;
        }
        // Wrapping the sink in CountingSink and then a buffer sends every flushed byte through the
        // progress callback; the final flush pushes the remaining buffered bytes through before
        // returning.
        CountingSink countingSink = new CountingSink(sink);
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        writeSliceChunkTo(bufferedSink);
        bufferedSink.flush();
    }

    private void writeSliceChunkTo(@NonNull BufferedSink sink) throws IOException {
        // The slice count and each slice length come from CloudSliceRuleController; only a slice
        // whose length differs from transferSize gets a new buffer, otherwise the same array is
        // reused.
        int transferSize = CloudFileIOUtil.getUploadTransferSize();
        int sliceCount = (int) CloudSliceRuleController.getSliceCount(fileTransferChunkSize, transferSize);
        long fileOffset = fileOffsetStart;
        try {
            byte[] chunk = new byte[transferSize];
            MessageDigest chunkDigest = MessageDigest.getInstance("MD5");
            for (int i = 1; i <= sliceCount; i++) {
                boolean isLastChunk = (i == sliceCount);
                long chunkSize = CloudSliceRuleController.getChunkSize(isLastChunk, transferSize, sliceCount, fileTransferChunkSize);
                if (chunkSize != transferSize) {
                    chunk = new byte[(int) chunkSize];
                }
                CloudFileIOUtil.readSlice(CloudAppContext.getAppContext(), cloudIOFile, fileOffset, chunk);
                sink.write(chunk);
                // The offset moves forward by the bytes just read, and the same bytes feed the
                // digest, so the MD5 covers exactly the data written to the sink.
                fileOffset += chunk.length;
                chunkDigest.update(chunk, 0, chunk.length);
            }
            String md5 = CloudMD5Utils.convertToHexString(chunkDigest.digest());
            CloudIOLogger.i(TAG, "writeSliceChunkTo md5:" + md5 + ",chunkSize:" + transferSize);
            // The hex digest is written after the data in the same body, so the receiver gets the
            // chunk bytes followed by their MD5 text.
            sink.write(md5.getBytes());
        } catch (NoSuchAlgorithmException e) {
            CloudIOLogger.e(TAG, "writeSliceTo " + e + " " + e.getMessage());
            throw new ConnectionShutdownException();
        }
    }

    /**
     * Total used for progress; it starts at 0 and is filled from contentLength on the first
     * counted write.
     */
    public long mTotalBytesCount = 0;

    @Override
    public long contentLength() throws IOException {
        // -1 tells OkHttp the length is unknown, so the body is sent without a fixed
        // Content-Length.
        return -1;
    }

    /**
     * 代理一个 Sink 输出，以便统计上传的容量
     */
    public final class CountingSink extends ForwardingSink {

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(@NonNull Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            // Because contentLength returns -1, the first write sets the total to -1, which is
            // nonzero, so each progress call reports byteCount against a total of -1.
            if (mTotalBytesCount == 0) {
                mTotalBytesCount = contentLength();
            }
            if (mProgress != null && mTotalBytesCount != 0) {
                mProgress.onProgress(byteCount, mTotalBytesCount);
            }
            if (mTotalBytesCount == 0) {
                CloudKitLogUtil.e(TAG, "mTotalBytesCount is empty");
            }
        }
    }
}
