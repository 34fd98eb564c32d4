// Stand-in for the logging library's file helpers.
package nlog.util;

import java.io.File;
import java.io.IOException;

public final class FileUtils2 {
    private FileUtils2() {
    }

    public static File getDir(String path) {
        File dir = new File(path);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    public static void deleteOldest(File[] files) {
        File oldest = null;
        for (File file : files) {
            if (oldest == null || file.lastModified() < oldest.lastModified()) {
                oldest = file;
            }
        }
        if (oldest != null) {
            oldest.delete();
        }
    }

    public static File createFile(String path) {
        File file = new File(path);
        try {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            file.createNewFile();
        } catch (IOException e) {
            return null;
        }
        return file;
    }
}
