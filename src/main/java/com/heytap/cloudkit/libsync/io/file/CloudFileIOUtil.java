/*
 * Performs file access for transfers of the file referenced by a CloudIOFile's URI: existence
 * checks, size, MD5, slice reads and deletion. Each operation branches on the URI scheme. "file"
 * URIs use java.io File or RandomAccessFile, and other schemes are opened through the
 * ContentResolver as an AssetFileDescriptor. Most failures are logged and turned into false or an
 * error-coded ReadFileSizeResult, while readSlice and getMd5 rethrow to the caller. Streams and
 * descriptors are released by try-with-resources or finally blocks.
 */
package com.heytap.cloudkit.libsync.io.file;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.utils.CloudMD5Utils;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CloudFileIOUtil {
    private static final String TAG = "CloudFileIOUtil";
    /**
     * 32 KiB upload buffer used when the configured size is not positive.
     */
    public static final int TRANSFER_SIZE = 32 * 1024;
    private static final String SCHEME_FILE = "file";
    private static final String SCHEME_ATTACHMENT = "content";


    private CloudFileIOUtil() {
    }

    /**
     * Swallows close failures so cleanup in a finally block cannot replace the result or exception
     * already on its way out.
     */
    private static void closeQuietly(@Nullable AutoCloseable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            CloudKitLogUtil.e(TAG, "closeQuietly close ");
        }
    }

    /**
     * An empty cache URI returns false before anything is touched, but the deletion itself targets
     * the entity's file URI. The result is true only when a local file was removed or the provider
     * reported at least one deleted row.
     */
    public static boolean deleteFile(Context context, CloudIOFile sliceFileTransferTaskEntity) {
        if (TextUtils.isEmpty(sliceFileTransferTaskEntity.getCacheUri())) {
            return false;
        }

        try {
            Uri uri = Uri.parse(sliceFileTransferTaskEntity.getFileUri());
            // A missing local file and any scheme other than "file" or "content" fall through to
            // false.
            if (SCHEME_FILE.equals(uri.getScheme())) {
                File file = new File(uri.getPath());
                if (file.exists()) {
                    return file.delete();
                }
            } else if (SCHEME_ATTACHMENT.equals(uri.getScheme())) {
                ContentResolver contentResolver = context.getContentResolver();
                int count = contentResolver.delete(uri, null, null);
                return count > 0;
            }
        } catch (Exception e) {
            CloudIOLogger.e(TAG, "deleteFile exception " + e.getMessage());
        }
        return false;
    }

    /**
     * A positive configured value wins; for example, 0 or -1 from config yields 32768.
     */
    public static int getUploadTransferSize() {
        int transferSize = CloudAppContext.getCloudConfig().getUploadBufferSize();
        if (transferSize > 0) {
            return transferSize;
        }
        return TRANSFER_SIZE;
    }

    /**
     * A "file" URI only checks that the path exists. Any other URI counts as existing if it can be
     * opened for reading, and any failure to open it gives false.
     */
    public static boolean isExist(Context context, Uri uri) {
        if (SCHEME_FILE.equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            return file.exists();
        }

        AssetFileDescriptor fd;
        try {
            fd = context.getContentResolver().openAssetFileDescriptor(uri, "r");
        } catch (Exception e) {
            CloudIOLogger.e(TAG, "isExist exception uri:" + uri + " not e:" + e.getMessage());
            return false;
        }

        if (fd == null) {
            return false;
        }

        // The descriptor is opened only as a probe and closed at once; a failure to close still
        // reports true.
        try {
            fd.close();
        } catch (IOException e) {
            CloudIOLogger.e(TAG, "isExist close exception uri:" + uri + " not e:" + e.getMessage());
        }

        return true;
    }

    public static boolean isExist(Context context, CloudIOFile cloudIOFile) {
        return isExist(context, Uri.parse(cloudIOFile.getFileUri()));
    }

    /**
     * Dispatches by scheme. Both paths fill chunkBytes starting at offset and return that same
     * array, so the buffer length sets the slice size.
     */
    public static byte[] readSlice(Context context, CloudIOFile fileTransferTaskEntity, long offset, byte[] chunkBytes) throws IOException {
        Uri uri = Uri.parse(fileTransferTaskEntity.getFileUri());
        if (SCHEME_FILE.equals(uri.getScheme())) {
            return readFileSlice(fileTransferTaskEntity, offset, chunkBytes);
        } else {
            return readFdSlice(context, fileTransferTaskEntity, offset, chunkBytes);
        }
    }

    private static byte[] readFileSlice(CloudIOFile fileTransferTaskEntity, long offset, byte[] chunkBytes) throws IOException {
        Uri uri = Uri.parse(fileTransferTaskEntity.getFileUri());
        File file = new File(uri.getPath());
        try (RandomAccessFile rawFile = new RandomAccessFile(file, "r")) {
            if (!file.exists()) {
                throw new FileNotFoundException("readSlice file not exist");
            }

            int chunkSize = chunkBytes.length;
            rawFile.seek(offset);
            // A single read can return fewer than chunkSize bytes near the end, and the rest of
            // the buffer keeps its old contents. Example: a 100-byte file, offset 96 and an 8-byte
            // buffer read 4 bytes. -1 means the offset is at or past the end.
            long realReadSize = rawFile.read(chunkBytes, 0, chunkSize);
            if (realReadSize < 0) {
                CloudKitLogUtil.e(TAG, "readSlice failed randomAccessFile end offset:" + offset + ", chunkSize:" + chunkSize + ", fileUri:" + fileTransferTaskEntity.getFileUri() + ", fileSize:" + fileTransferTaskEntity.getFileSize());
                throw new FileNotFoundException("readSlice() randomAccessFile file read < 0. read:" + realReadSize);
            }
            return chunkBytes;
        } catch (FileNotFoundException e) {
            CloudKitLogUtil.e(TAG, "readSlice FileNotFoundException e:" + e.getMessage() + ", " + CloudIOLogger.getPrintLog(fileTransferTaskEntity));
            throw e;
        } catch (IOException e) {
            CloudKitLogUtil.e(TAG, "readSlice IOException e:" + e.getMessage() + ", " + CloudIOLogger.getPrintLog(fileTransferTaskEntity));
            throw e;
        }
    }

    private static byte[] readFdSlice(Context context, CloudIOFile cloudIOFile, long offset, byte[] chunkBytes) throws IOException {
        AssetFileDescriptor parcelFileDescriptor = null;
        try {
            Uri uri = Uri.parse(cloudIOFile.getFileUri());
            // Opened for reading with no cancellation signal; it is closed in the finally block
            // below after the stream has closed.
            parcelFileDescriptor = context.getContentResolver().openAssetFileDescriptor(uri, "r", null);

            try (FileInputStream fileIns = new FileInputStream(parcelFileDescriptor.getFileDescriptor())) {
                FileChannel fileChannel = fileIns.getChannel();
                // An empty file is reported as FileNotFoundException, the same as a missing one.
                if (fileChannel.size() == 0) {
                    throw new FileNotFoundException("readFdSlice fileSize = 0 ${IOLogUtil.getFileLog(fileTransferTaskEntity!!)}");
                }

                ByteBuffer byteBuffer = ByteBuffer.wrap(chunkBytes);
                // A positional read that does not move the channel position; like the file path,
                // it may fill only part of the buffer.
                long realReadSize = fileChannel.read(byteBuffer, offset);
                CloudKitLogUtil.d(TAG, "readFdSlice $this fileChannel end offset:$offset, chunkSize:$chunkSize, FileTransferTaskEntity:${fileTransferTaskEntity?.toSimpleString()}");
                if (realReadSize < 0) {
                    throw new FileNotFoundException("readFdSlice fileChannel file read < 0.");
                }
                // The buffer wraps chunkBytes, so this returns the caller's array.
                return byteBuffer.array();
            }
        } finally {
            if (parcelFileDescriptor != null) {
                try {
                    parcelFileDescriptor.close();
                } catch (Exception e) {
                    CloudKitLogUtil.e(TAG, "readFdSlice parcelFileDescriptor.close exception " + e.getMessage());
                }
            }
        }
    }

    /**
     * Local files are hashed through a direct stream, and other schemes through the provider's
     * descriptor. IO and algorithm errors are logged and rethrown, while InterruptedException
     * propagates without logging.
     */
    public static String getMd5(Context context, Uri uri) throws InterruptedException, IOException, NoSuchAlgorithmException {
        if (SCHEME_FILE.equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            try (InputStream is = new FileInputStream(file)) {
                return getMd5(is);
            } catch (IOException | NoSuchAlgorithmException e) {
                CloudIOLogger.e(TAG, "getMd5 SCHEME_FILE exception " + e.getMessage() + " uri1:" + uri);
                throw e;
            }
        }

        try {
            try (AssetFileDescriptor fd = context.getContentResolver().openAssetFileDescriptor(uri, "r")) {
                try (FileInputStream fileIns = new FileInputStream(fd.getFileDescriptor())) {
                    return getMd5(fileIns);
                }
            }
        } catch (IOException | NoSuchAlgorithmException e) {
            CloudIOLogger.e(TAG, "getMd5 exception " + e.getMessage() + " uri1:" + uri);
            throw e;
        }
    }

    /**
     * True only when the query returns at least one row. A failed query, or a null cursor that
     * raises on getCount, is caught and reported as false.
     */
    public static boolean resolveUri(Context context, Uri uri, String resolveColumn) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{resolveColumn}, null, null, null);
            return cursor.getCount() > 0;
        } catch (Exception e) {
            CloudIOLogger.w(TAG, "resolveUri uri:" + uri + " " + e.getMessage());
            return false;
        } finally {
            closeQuietly(cursor);
        }
    }

    /**
     * Reads in 8 KiB blocks and stops at the end of the stream; an empty stream yields the digest
     * of zero bytes.
     */
    private static String getMd5(InputStream in) throws InterruptedException, IOException, NoSuchAlgorithmException {
        MessageDigest md;
        md = MessageDigest.getInstance("MD5");

        byte[] buf = new byte[8 * 1024];
        int len = in.read(buf, 0, buf.length);

        while (len > 0) {
            // Checked before each block so a long hash can be cancelled; Thread.interrupted also
            // clears the thread's interrupt flag.
            if (Thread.interrupted()) {
                throw new InterruptedException("interrupted cancel md5");
            }
            md.update(buf, 0, len);
            len = in.read(buf, 0, buf.length);
        }

        // The 16-byte digest is returned as a hex string produced by CloudMD5Utils.
        return CloudMD5Utils.convertToHexString(md.digest());
    }

    /**
     * Result codes: 0 with the size in bytes, -2 when a local file does not exist, and -1 with the
     * exception message on failure. Non-file schemes take their size from the descriptor's
     * channel.
     */
    public static ReadFileSizeResult readFileSize(Context context, Uri uri) {
        try {
            if (SCHEME_FILE.equals(uri.getScheme())) {
                File file = new File(uri.getPath());
                if (file.exists()) {
                    return new ReadFileSizeResult(0, file.length());
                } else {
                    CloudIOLogger.e(TAG, "readFileSize filePath not exists, " + file.getAbsolutePath());
                    return new ReadFileSizeResult(-2, "");
                }
            }
        } catch (Exception e) {
            CloudIOLogger.e(TAG, "readFileSize SCHEME_FILE exception " + e + "," + e.getMessage());
            return new ReadFileSizeResult(-1, e.getMessage());
        }

        // Reached for every scheme other than "file"; the channel size is the length of the
        // provider's content.
        try (AssetFileDescriptor fd = context.getContentResolver().openAssetFileDescriptor(uri, "r")) {
            try (FileInputStream fileIns = new FileInputStream(fd.getFileDescriptor())) {
                FileChannel fileChannel = fileIns.getChannel();
                return new ReadFileSizeResult(0, fileChannel.size());
            }
        } catch (Exception e1) {
            CloudIOLogger.e(TAG, "readFileSize fileUri exception " + e1 + "," + e1.getMessage());
            return new ReadFileSizeResult(-1, e1.getMessage());
        }
    }

    /**
     * A string that fails to parse gives code -1 instead of throwing.
     */
    public static ReadFileSizeResult readFileSize(Context context, String fileUri) {
        try {
            Uri uri = Uri.parse(fileUri);
            return readFileSize(context, uri);
        } catch (Exception e) {
            CloudIOLogger.e(TAG, "readFileSize fileUri:" + fileUri + " exception " + e.getMessage());
            return new ReadFileSizeResult(-1, e.getMessage());
        }
    }
}
