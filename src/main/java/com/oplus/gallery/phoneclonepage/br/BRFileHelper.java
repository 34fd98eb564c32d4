/*
 * Copies files between local storage and the backup plugin's file descriptors, and reads or writes
 * whole UTF-8 strings through a descriptor. Backup copies a local file into a plugin descriptor
 * and restore copies the other way, both with the same 1024-byte loop. Every method catches its
 * own exceptions, so callers see failure only through a return value or, for backup, only in the
 * log.
 */
package com.oplus.gallery.phoneclonepage.br;

import android.text.TextUtils;

import com.oplus.aiunit.vision.ConsumedTimeLog;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.backup.sdk.component.plugin.AbstractPlugin;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.file.File;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class BRFileHelper {
    public static void copyFileForBackup(AbstractPlugin plugin, String targetDir, File input) {
        // The path is whatever the builder yields from targetDir followed by the input's name; no
        // separator is added here.
        String targetFilePath = LogMessageBuilder.newLogBuilder(targetDir).append(input.getName()).toString();
        if (TextUtils.isEmpty(targetFilePath)) {
            GLog.e("BRFileHelper", "[copyFileForBackup] targetFilePath is empty");
            return;
        }
        // The outer stream reads the local file and the inner one writes to the descriptor the
        // plugin gives for the target path; both close when their blocks end, even on error.
        try (FileInputStream fis = new FileInputStream(input.getFile())) {
            try (FileOutputStream fos = new FileOutputStream(plugin.getFileDescriptor(targetFilePath))) {
                byte[] buffer = new byte[1024];
                while (true) {
                    // Only the n bytes actually read are written, so a short last chunk is exact:
                    // a 2500-byte file goes as 1024, 1024 and 452 bytes, then read returns -1.
                    int n = fis.read(buffer, 0, buffer.length);
                    if (n == -1) {
                        break;
                    }
                    fos.write(buffer, 0, n);
                }
                fos.flush();
            }
        } catch (Exception e2) {
            GLog.e("BRFileHelper", "[copyFileForBackup] e = ", e2);
        }
    }

    /**
     * Returns true once the whole string is written as UTF-8; null data or any I/O error is logged
     * and gives false. Closing the stream also closes fd.
     */
    public static boolean writeToFile(FileDescriptor fd, String data) {
        try {
            try (OutputStream os = new FileOutputStream(fd)) {
                byte[] buffer = data.getBytes(StandardCharsets.UTF_8);
                os.write(buffer);
                os.flush();
            }
            return true;
        } catch (Exception e) {
            ConsumedTimeLog.logWarning("[writeToFile] e = ", e, "BRFileHelper");
            return false;
        }
    }

    /**
     * Reads fd to its end and decodes all bytes as UTF-8; an empty source gives an empty string,
     * any error is logged and gives null.
     */
    public static String readFromFileDescriptor(FileDescriptor fd) {
        try {
            try (InputStream is = new FileInputStream(fd)) {
                try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int n = is.read(buffer, 0, buffer.length);
                        if (n == -1) {
                            break;
                        }
                        byteArrayOutputStream.write(buffer, 0, n);
                    }
                    return byteArrayOutputStream.toString("UTF-8");
                }
            }
        } catch (Exception e) {
            ConsumedTimeLog.logWarning("[readFromFileDescriptor] e = ", e, "BRFileHelper");
            return null;
        }
    }

    public static boolean copyFileForRestore(AbstractPlugin plugin, String targetDir, File inputFile) {
        if (TextUtils.isEmpty(targetDir) || inputFile == null) {
            GLog.e("BRFileHelper", "copyFileForRestore, failed! input null");
            return false;
        }
        // The plugin descriptor for this path is the source, and inputFile is the destination that
        // gets overwritten.
        String inputFilePath = new File(targetDir, inputFile.getName()).getAbsolutePath();
        try (FileInputStream fis = new FileInputStream(plugin.getFileDescriptor(inputFilePath))) {
            try (FileOutputStream fos = new FileOutputStream(inputFile.getFile())) {
                byte[] buffer = new byte[1024];
                while (true) {
                    int n = fis.read(buffer, 0, buffer.length);
                    if (n == -1) {
                        break;
                    }
                    fos.write(buffer, 0, n);
                }
                fos.flush();
            }
        } catch (Exception e2) {
            GLog.e("BRFileHelper", "[copyFileForRestore] error=", e2);
            return false;
        }
        // True only when the copy finished without an exception.
        return true;
    }
}
