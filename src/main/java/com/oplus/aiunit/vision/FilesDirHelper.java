package com.oplus.aiunit.vision;

import android.content.Context;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class FilesDirHelper {

    private FilesDirHelper() {
    }
    /** The app's files dir followed by the sub path, appended to the builder, as text. */
    public static String appendFilesDir(Context context, StringBuilder builder, String subPath) {
        return builder.append(context.getFilesDir().getAbsolutePath()).append(subPath).toString();
    }
}
