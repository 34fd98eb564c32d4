/*
 * Builds a tag like "12-main" from the current thread's id and name.
 */
package com.oplus.andes.photos.kit.utils;

public class ThreadTagUtil {
    public static String getThreadTag() {
        String sb = Thread.currentThread().getId() + "-" + Thread.currentThread().getName();
        return sb;
    }
}
