/*
 * Static wrapper over android.util.Log that prefixes each tag with "Cloud." and routes output
 * through printLog by a numeric level. Public static flags decide what prints: sQeAssert gates
 * debug, info, verbose and the detail variants, sVerbose additionally gates verbose, and warnings
 * and errors always print. dump parses dump-style command options to switch flags at runtime, and
 * updatePrintLogFlag sets sQeAssert directly.
 */
package com.heytap.cloud.sdk.base;

import android.util.Log;

import java.io.PrintWriter;

public class CloudLogUtils {
    private static final String TAG_ROOT = "Cloud.";
    public static boolean sDebug;
    public static boolean sLogOn = true;
    public static boolean DEBUG_DATA_COLLECTION;
    public static boolean sQeAssert = true;
    public static boolean sVerbose = true;

    /**
     * When true, printLog and the exception overload of d prefix each message with the current
     * thread's name in brackets.
     */
    public static boolean threadNameEnabled;
    static {
        sDebug = true;
    }

    public static void d(String tag, String message) {
        if (sQeAssert) {
            printLog(2, TAG_ROOT, tag, message);
        }
    }

    public static void detailE(String tag, String message) {
        if (sQeAssert) {
            StackTraceElement[] stackElements = new Throwable().getStackTrace();
            // Index 1 of the fresh stack trace is the method that called detailE, so its class and
            // line are appended to the message.
            Log.e(tag, message + " --> " + stackElements[1].getClassName() + " ( " + stackElements[1].getLineNumber() + " )");
        }
    }

    public static void detailI(String tag, String message) {
        if (sQeAssert) {
            int maxLength = 1000;
            // Splits long messages into 1000-character pieces; for a 2500-character message i runs
            // 0 to 2, giving slices 0-1000, 1000-2000 and 2000-2500.
            for (int i = 0; i <= message.length() / maxLength; i++) {
                int start = i * maxLength;
                int end = (i + 1) * maxLength;
                end = end > message.length() ? message.length() : end;
                Log.i(tag, "info:" + message.substring(start, end));
            }
        }
    }

    public static void dump(PrintWriter pw, String[] args) {
        int opti = 0;
        // Options are read only while arguments start with '-'; the first null, empty or non-dash
        // argument ends parsing.
        while (opti < args.length) {
            String opt = args[opti];
            if (opt == null || opt.length() <= 0 || opt.charAt(0) != '-') {
                break;
            }
            opti++;
            // -v keeps parsing the next option, while -d and -h return at once, so options after
            // them are ignored.
            if ("-v".equals(opt)) {
                sVerbose = true;
                continue;
            }
            if ("-d".equals(opt)) {
                threadNameEnabled = true;
                sDebug = true;
                DEBUG_DATA_COLLECTION = true;
                pw.println("sDebug open...");
                return;
            }
            if ("-h".equals(opt)) {
                pw.println("Cloud dump options:");
                pw.println("    d[debug]: open all debug switch.");
                return;
            }
            // An unknown option is reported and parsing continues with the next argument.
            pw.println("Unknown argument: " + opt + "; use -h for help");
        }
    }

    public static void e(String tag, String message) {
        printLog(5, TAG_ROOT, tag, message);
    }

    public static void e(String tag, String message, Throwable t) {
        StringBuilder builder = new StringBuilder();
        builder.append(message)
                .append(": ")
                .append(t);
        printLog(5, TAG_ROOT, tag, builder.toString());
    }

    public static void i(String tag, String message) {
        if (sQeAssert) {
            printLog(3, TAG_ROOT, tag, message);
        }
    }

    /**
     * Levels 1 to 5 map to verbose, debug, info, warn and error; any other value prints nothing.
     */
    public static void printLog(int type, String tagRoot, String tag, String log) {
        String finalTag = tagRoot + tag;
        if (threadNameEnabled) {
            log = "[" + Thread.currentThread().getName() + "]" + log;
        }
        if (1 == type) {
            Log.v(finalTag, log);
        } else if (2 == type) {
            Log.d(finalTag, log);
        } else if (3 == type) {
            Log.i(finalTag, log);
        } else if (4 == type) {
            Log.w(finalTag, log);
        } else if (5 == type) {
            Log.e(finalTag, log);
        }
    }

    public static void updatePrintLogFlag(boolean state) {
        // Only sQeAssert changes here, which turns debug, info, verbose and detail output on or
        // off while warnings and errors keep printing.
        sQeAssert = state;
        Log.i("Cloud..CloudLogUtil", "updateQeAssert sQeAssert = " + sQeAssert);
    }

    public static void v(String tag, String message) {
        if (!sQeAssert) {
            return;
        }
        if (!sVerbose) {
            return;
        }
        printLog(1, TAG_ROOT, tag, message);
    }

    public static void w(String tag, String message) {
        printLog(4, TAG_ROOT, tag, message);
    }

    public static void w(String tag, String message, Throwable t) {
        StringBuilder builder = new StringBuilder();
        builder.append(message)
                .append(": ")
                .append(t);
        printLog(4, TAG_ROOT, tag, builder.toString());
    }

    /**
     * @param tag tag
     * @param message message
     * @param args args
     */
    public static void d(String tag, String message, Object... args) {
        // The message is a String.format pattern, so a mismatched specifier throws before anything
        // is logged.
        d(tag, String.format(message, args));
    }

    public static void d(String tag, String message, Exception exception) {
        if (sQeAssert) {
            // Passing the exception to Log.d prints its stack trace; this overload bypasses
            // printLog and the "[thread]" prefix is added here instead.
            Log.d(TAG_ROOT + tag, threadNameEnabled
                    ? "[" + Thread.currentThread().getName() + "]" + message : message, exception);
        }
    }
}
