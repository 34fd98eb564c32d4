/*
 * Stateless static helpers for small arithmetic expressions, string concatenation and starting a
 * HandlerThread.
 */
package com.oplus.aiunit.vision;

import android.os.HandlerThread;
import android.util.LruCache;

public final class CommonMathUtils {
    /**
     * Computes a*b*c+d; for example (2, 3, 4, 1) gives 25.
     */
    public static double multiplyAddDouble(double a, double b, double c, double d) {
        return a * b * c + d;
    }

    public static float subtractScaledFloat(float a, float b, float c, float d) {
        // Returns d minus (a-b) scaled by c; for example (5, 2, 3, 10) gives 1.
        return d - ((a - b) * c);
    }

    public static int multiplyAddInt(int a, int b, int c, int d) {
        // Grouping is (a*b+c)*d, so (2, 3, 4, 5) gives 50; int arithmetic wraps on overflow.
        return (a * b + c) * d;
    }

    /**
     * The thread is started before it is returned, so the caller can ask for its Looper straight
     * away.
     */
    public static HandlerThread createHandlerThread(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return thread;
    }

    /**
     * Keys the lookup on the calling thread's name, so distinct threads with the same name share
     * one entry.
     */
    public static Object getCachedForCurrentThread(LruCache cache) {
        return cache.get(Thread.currentThread().getName());
    }

    public static String concatChar(String a, char b) {
        return a + b;
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    public static String concat3(String a, String b, String c) {
        return a + b + c;
    }

    public static String concat5(String a, String b, String c, String d, String e) {
        return a + b + c + d + e;
    }

    public static String appendAndToString(StringBuilder builder, String a, String b) {
        builder.append(a);
        builder.append(b);
        return builder.toString();
    }

    public static StringBuilder buildStringBuilder(String a, String b, String c, String d, String e) {
        return new StringBuilder().append(a).append(b).append(c).append(d).append(e);
    }

    /**
     * The booleans are appended as "true" or "false".
     */
    public static StringBuilder buildMixedStringBuilder(String a, boolean b1, String b, boolean b2, String c) {
        return new StringBuilder().append(a).append(b1).append(b).append(b2).append(c);
    }

    public static float divideAndOffset(float a, float b, float c, float d) {
        // Computes (a-b)/c+d; a c of 0 yields infinity or NaN under float division rather than
        // throwing.
        return ((a - b) / c) + d;
    }
}
