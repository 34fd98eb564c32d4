package com.oplus.gallery.foundation.dbaccess.util;

import android.content.ContentValues;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.version.ApiLevelUtil;

import java.util.Arrays;

/**
 * Utility for dbAccess.
 */
public final class DbAccessUtil {
    public static final boolean DEBUG = false;
    private static final String LOG_TAG = "DbAccessUtil";

    /**
     * The result takes the runtime component type of first, so elements of second must fit it.
     * Example: [a, b] and [c] give [a, b, c]. A null array throws.
     */
    public static <T> T[] concat(final T[] first, final T[] second) {
        T[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /**
     * Gets the first stack frame in the range [skip, skip + number) whose class name
     * does not start with {@code exclude}.
     *
     * @param exclude the prefix of frames which will be excluded
     * @param skip    the frame start
     * @param number  the frame amount need to compare
     * @return the found frame as a string, or null if none matches
     */
    public static String getCallMethod(final String exclude, final int skip, final int number) {
        final StackTraceElement[] frames = Thread.currentThread().getStackTrace();
        // Both bounds are clamped to the stack depth. Example: 10 frames, skip 8, number 5 checks
        // only frames 8 and 9. If skip reaches past the end, null is returned.
        int frontier = Math.min(frames.length, skip);
        int end = Math.min(frames.length, skip + number);
        for (; frontier < end; frontier++) {
            String className = frames[frontier].getClassName();
            if (!className.startsWith(exclude)) {
                return frames[frontier].toString();
            }
        }
        return null;
    }

    public static void verifyCustomMediaStoreValues(ContentValues values) {
        // On Android R and later the two keys are removed from the caller's values in place.
        // Earlier versions leave the values untouched.
        if (ApiLevelUtil.isAtLeastAndroidR()) {
            if (values.containsKey("cshot_id")) {
                values.remove("cshot_id");
                GLog.e(LOG_TAG, "verifyCustomMediaStoreValues  insert  MediaStore Should not contain cshot_id");
            }
            if (values.containsKey("tagflags")) {
                values.remove("tagflags");
                GLog.e(LOG_TAG, "verifyCustomMediaStoreValues insert MediaStore Should not contain tagflags");
            }
        }
    }
}
