/*
 * Writes downloaded bytes from an InputStream to disk while computing an MD5 over exactly the
 * bytes written, and optionally compares it with an expected hex digest. save streams a whole file
 * from byte 0, replacing its content. writeSlice seeks to an offset in an existing file and writes
 * one chunk through its own RandomAccessFile, so separate slices can fill different ranges of one
 * file. Both report each chunk to a CloudDownloadSaveProgress, close the input stream on exit, and
 * return a CloudDownloadSaveResult whose isMd5NotMatchError flag separates a checksum mismatch
 * from other failures.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudServerConfig;
import com.heytap.cloudkit.libcommon.utils.CloudMD5Utils;
import com.heytap.cloudkit.libsync.ext.ReadNetIOException;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CloudDownloadSaveUtil {
    private static final String TAG = "CloudDownloadSaveUtil";
    private static final int BUFFER_SIZE = 8192;

    /**
     * Called once per chunk with that chunk's byte count, not a running total, plus the overall
     * length the caller passed.
     */
    public interface CloudDownloadSaveProgress {
        void onProgress(long currentSize, long totalSize);
    }

    public static class CloudDownloadSaveResult {
        public final boolean isSuccess;
        public final String errorMsg;
        /**
         * Set only when every byte was written but the digest differed from the expected one.
         */
        public boolean isMd5NotMatchError = false;

        public CloudDownloadSaveResult(boolean isSuccess, String errorMsg) {
            this.isSuccess = isSuccess;
            this.errorMsg = errorMsg;
        }
    }

    public static CloudDownloadSaveResult save(final File file, boolean needCheckMd5, String fileMd5, InputStream inputStream, final long length, CloudDownloadSaveProgress progress) throws IOException {
        String errorMsg = "";
        // FileOutputStream opens without append, so earlier content is discarded; IOExceptions
        // from writing propagate to the caller.
        try (OutputStream os = new BufferedOutputStream(new FileOutputStream(file))) {
            int readLen;
            byte[] bytes = new byte[BUFFER_SIZE];
            final MessageDigest digest = MessageDigest.getInstance("md5");
            while ((readLen = inputStream.read(bytes, 0, BUFFER_SIZE)) != -1) {
                os.write(bytes, 0, readLen);
                // The digest is fed the same readLen bytes just written, so the hash covers
                // exactly what went to the file.
                digest.update(bytes, 0, readLen);
                progress.onProgress(readLen, length);
            }
            String getMd5 = CloudMD5Utils.convertToHexString(digest.digest());

            CloudIOLogger.i(TAG, "save getMd5:" + getMd5 + ", needCheckMd5:" + needCheckMd5);
            // The comparison is case-sensitive against convertToHexString's output; when
            // needCheckMd5 is false, fileMd5 is never read and may be null.
            if (needCheckMd5 && !fileMd5.equals(getMd5)) {
                errorMsg = "save getMd5:" + getMd5 + " not match fileMd5:" + fileMd5;
                CloudIOLogger.e(TAG, errorMsg);

                CloudDownloadSaveResult result = new CloudDownloadSaveResult(false, errorMsg);
                result.isMd5NotMatchError = true;
                return result;
            }
            return new CloudDownloadSaveResult(true, "");
        } catch (NoSuchAlgorithmException e) {
            errorMsg = "download small file save fail , " + e.getMessage();
            CloudIOLogger.e(TAG, errorMsg);
        } finally {
            try {
                // The input stream is closed on every exit, including success and mismatch; close
                // errors are only logged.
                inputStream.close();
            } catch (IOException e) {
                CloudIOLogger.e(TAG, "save close1 " + e.getMessage());
            }
        }
        return new CloudDownloadSaveResult(false, errorMsg);
    }

    /**
     * 支持并发写入同一个文件，写入的时申明另外一个 RandomAccessFile
     *
     * @param offset             off position
     * @param needCheckSliceMd5  是否需要校验分片的 md5
     * @param sliceFileMd5       分片 md5
     * @param chunkStream        写入分块的客户端的流
     * @param totalLength       分块文件长度
     * @param progress           写入进度回调
     */
    public static CloudDownloadSaveResult writeSlice(
            File file,
            long offset,
            boolean needCheckSliceMd5,
            String sliceFileMd5,
            InputStream chunkStream,
            long totalLength,
            CloudDownloadSaveProgress progress) throws Exception {
        String errorMsg;
        // Slices write into an existing file; a missing file fails before the stream is read.
        if (!file.exists()) {
            return new CloudDownloadSaveResult(false, "writeSlice file not exist");
        }

        // "rwd" makes each write reach the storage device before returning; the server config can
        // relax it to "rw", leaving flushing to the OS.
        String writeMode = "rwd";  // 同步写入文件内容

        CloudServerConfig cloudServerConfig = CloudAppContext.getCloudServerConfig();
        if (cloudServerConfig != null && !cloudServerConfig.isDiskWriteSync) {
            writeMode = "rw";  // 不同步写入
        }

        try (RandomAccessFile randomAccessFile = new RandomAccessFile(file, writeMode)) {
            // RandomAccessFile in a rw mode does not truncate, so seeking places this slice at its
            // offset while bytes from other slices stay intact.
            randomAccessFile.seek(offset);

            int readLen = 0;
            byte[] chunkBuffer = new byte[BUFFER_SIZE];

            MessageDigest digest = MessageDigest.getInstance("md5");
            do {

                try {
                    readLen = chunkStream.read(chunkBuffer, 0, BUFFER_SIZE);
                } catch (IOException e) {
                    // A failure reading the incoming stream is rethrown as ReadNetIOException,
                    // while write failures propagate as plain IOException.
                    throw new ReadNetIOException(e.getMessage(), e);
                }

                if (readLen != -1) {
                    randomAccessFile.write(chunkBuffer, 0, readLen);
                    digest.update(chunkBuffer, 0, readLen);

                    progress.onProgress(readLen, totalLength);
                }

            } while (readLen != -1);

            String getMd5 = CloudMD5Utils.convertToHexString(digest.digest());
            CloudIOLogger.d(TAG, "writeSlice getMd5:" + getMd5 + " sliceFileMd5:" + sliceFileMd5
                    + " totalLength:" + totalLength + ", needCheckSliceMd5:" + needCheckSliceMd5 +
                    " writeMode:" + writeMode);
            // When needCheckSliceMd5 is false the check is skipped and sliceFileMd5 is never read.
            if (needCheckSliceMd5 && !sliceFileMd5.equals(getMd5)) {
                errorMsg = "writeSlice getMd5:" + getMd5 + " not match sliceMd5:" + sliceFileMd5;
                CloudIOLogger.e(TAG, errorMsg);

                CloudDownloadSaveResult result = new CloudDownloadSaveResult(false, errorMsg);
                result.isMd5NotMatchError = true;
                return result;
            }

            // chunkSize logged here is the buffer length, 8192, not the number of bytes written.
            CloudIOLogger.d(TAG, "writeSlice randomAccessFile end offset:" + offset + ", " +
                    " chunkSize:" + chunkBuffer.length + ", " + file);
        } finally {
            try {
                // randomAccessFile自动closed
                if (chunkStream != null) {
                    // Runs on every path after the existence check, including mismatch and
                    // exceptions; the RandomAccessFile itself is closed by try-with-resources.
                    chunkStream.close();
                }
            } catch (IOException e) {
                CloudIOLogger.e(TAG, "writeSlice close is exception message:" + e.getMessage());
            }

        }

        return new CloudDownloadSaveResult(true, "");
    }
}
