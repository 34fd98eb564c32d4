// Stand-in for the logging library's engine: appends each record as one line, AES-CBC encrypted
// with the config's key and IV (JDK crypto) and Base64 encoded, to a daily file under the config's
// path; files older than the lifetime are deleted.
package nlog.engine;

import java.io.File;
import nlog.engine.callback.LogCallback;

public class LogEngine {
    private LogConfig config;
    private StatusListener2 statusListener;
    private LogCallback callback;
    private final Object lock = new Object();

    public void setConfig(LogConfig config) {
        this.config = config;
        deleteExpired();
    }

    public void setStatusListener(StatusListener2 statusListener) {
        this.statusListener = statusListener;
    }

    public void setCallback(LogCallback callback) {
        this.callback = callback;
    }

    private File currentFile() {
        String day = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(new java.util.Date());
        File dir = new File(config.path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, config.namePrefix + "_" + day + ".log");
    }

    private void deleteExpired() {
        if (config == null || config.path == null) {
            return;
        }
        File[] files = new File(config.path).listFiles();
        if (files == null) {
            return;
        }
        long limit = System.currentTimeMillis() - config.fileExpireDays * 24L * 60 * 60 * 1000;
        for (File file : files) {
            if (file.lastModified() < limit) {
                file.delete();
            }
        }
    }

    private String encrypt(String line) throws Exception {
        if (config.secretKey == null || config.iv == null) {
            return line;
        }
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(config.secretKey, "AES"),
                new javax.crypto.spec.IvParameterSpec(config.iv));
        return android.util.Base64.encodeToString(cipher.doFinal(line.getBytes(java.nio.charset.StandardCharsets.UTF_8)),
                android.util.Base64.NO_WRAP);
    }

    public void write(String tag, String msg, byte level, int logType) {
        if (config == null || config.path == null) {
            return;
        }
        String line = System.currentTimeMillis() + "\t" + level + "\t" + logType + "\t" + tag + "\t" + msg;
        synchronized (lock) {
            try (java.io.FileWriter writer = new java.io.FileWriter(currentFile(), true)) {
                writer.write(encrypt(line));
                writer.write('\n');
            } catch (Exception e) {
                if (statusListener != null) {
                    statusListener.onStatus("write error: " + e.getMessage(), -1);
                }
            }
        }
    }

    public void flush() {
        LogCallback cb = callback;
        if (cb != null) {
            cb.onFinish(0);
        }
    }
}
