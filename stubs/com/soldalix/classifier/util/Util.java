// Stand-in for the classifier SDK (outside code that no registry serves): only what the app calls.
package com.soldalix.classifier.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers of the classifier SDK. The SDK's own files may be enciphered; this build reads
 * them as plain files (CSV text, raw model bytes). The check string is compared with the file's
 * MD5 only when it looks like an MD5 hex digest; other values (such as a key name) are not checks.
 */
public final class Util {
    public static final String ROOT = Environment.getExternalStorageDirectory() + "/oua_classifier/";

    private Util() {}

    /** Reads the CSV file [fileName] in [dirPath]: one String[] of trimmed cells per non-empty line. */
    public static List<String[]> a(String dirPath, String fileName, Context context, String md5Check) throws IOException {
        File file = new File(dirPath, fileName);
        verify(file, md5Check);
        List<String[]> rows = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                String[] cells = line.split(",", -1);
                for (int i = 0; i < cells.length; i++) {
                    cells[i] = cells[i].trim();
                }
                rows.add(cells);
            }
        }
        return rows;
    }

    /** Reads the model file [modelName] (an absolute path or a name under [ROOT]) into a direct buffer. */
    public static ByteBuffer b(String modelName, String modelPassword, Context context, String md5Check) throws IOException {
        File file = new File(modelName);
        if (!file.isAbsolute()) {
            file = new File(ROOT, modelName);
        }
        verify(file, md5Check);
        byte[] bytes = Files.readAllBytes(file.toPath());
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length).order(ByteOrder.nativeOrder());
        buffer.put(bytes);
        buffer.rewind();
        return buffer;
    }

    private static void verify(File file, String md5Check) throws IOException {
        if (!file.isFile()) {
            throw new IOException("missing file: " + file);
        }
        if (md5Check == null || !md5Check.matches("(?i)[0-9a-f]{32}")) {
            return;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(Files.readAllBytes(file.toPath()));
            StringBuilder hex = new StringBuilder();
            for (byte d : digest) hex.append(String.format("%02x", d));
            if (!hex.toString().equalsIgnoreCase(md5Check)) {
                throw new IOException("MD5 mismatch for " + file);
            }
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
