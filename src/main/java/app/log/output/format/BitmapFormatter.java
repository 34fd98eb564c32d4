/*
 * Saves a Bitmap carried as a record's content to a PNG file in a given directory, trimming the
 * directory when it reaches a file limit, and returns a text line with the saved path, formatted
 * by MessageFormatter.
 */
package app.log.output.format;

import nlog.record.LogRecord;
import nlog.util.FileUtils2;
import nlog.util.LogUtils2;

import android.graphics.Bitmap;

import com.oplus.log.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class BitmapFormatter extends Formatter {
    private String directory;
    private int maxFiles;

    public BitmapFormatter(String directory, int maxFiles) {
        this.directory = directory;
        this.maxFiles = maxFiles;
    }

    @Override
    public String format2(LogRecord msg) {

        // Content that is not a Bitmap gives null, as does a directory that cannot be listed
        // below.
        if (msg.getContent() == null || !(msg.getContent() instanceof Bitmap)) {
            return null;
        }

        File dir = FileUtils2.getDir(directory);
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return null;
        }

        // Once the directory holds maxFiles or more entries, the listing is passed to
        // FileUtils2.deleteOldest before the new file is added.
        if (files.length >= maxFiles) {
            FileUtils2.deleteOldest(files);
        }

        Bitmap bitmap = (Bitmap) msg.getContent();

        StringBuilder build = new StringBuilder();
        build.append(directory);
        build.append(File.separator);
        build.append("opluslog_");
        // 将时间戳转换为时间
        build.append(LogUtils2.formatTime(msg.getTime(), "yyyy_MM_dd_HH_mm_ss"));
        String filePath;
        try {
            File imgFile = FileUtils2.createFile(build.toString());
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(imgFile));
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
                out.flush();
            } finally {
                out.close();
            }
            // After a successful write the bitmap is recycled, so the caller must not draw it
            // afterwards.
            bitmap.recycle();
            filePath = build.toString();
        } catch (Throwable e) {
            if (Logger.isDebug()) {
                e.printStackTrace();
            }
            // A failed save still yields a line, with this text in place of the path.
            filePath = "snapshot save failed!";
        }

        String info = filePath == null ? null : formatExtras(msg) + "url:" + filePath;
        if (info == null) {
            return null;
        }

        // 对消息进行封装
        LogRecord bitmapMsg = new LogRecord(msg.getTag(), info,
                msg.getType(), Thread.currentThread().getName(), null, null);

        // The wrapper record has no extras, so MessageFormatter prefixes only the current thread
        // name, e.g. "main|k:v|url:<dir>/<prefix><time>" for original extras {k:v}.
        return new MessageFormatter().format2(bitmapMsg);
    }

}
