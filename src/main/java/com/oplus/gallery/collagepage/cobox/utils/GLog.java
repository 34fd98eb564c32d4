/*
 * Logging front end that forwards to android.util.Log with tags prefixed by "Gallery.", plus
 * canvas and bitmap debug helpers. Each level method returns at once unless Config.GLog.ENABLE is
 * set, then passes a fixed priority number to printLog. The helper paints are configured once in
 * the static initializer, before any method runs.
 */
package com.oplus.gallery.collagepage.cobox.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import com.oplus.gallery.collagepage.Config;

public class GLog {
    public static final boolean IS_BITMAP_DEBUG = false;
    private static Paint kTracePaint;
    private static Paint kTraceFillPaint;
    private static Paint kTraceTextPaint;
    private static Paint kTraceFPSPaint;
    private static Paint kTraceTestIndentify;

    static {
        // Trace paint strokes and fill paint fills; the FPS and identify paints get a colour, a
        // text size and a drop shadow.
        kTracePaint = new Paint();
        kTraceFillPaint = new Paint();
        kTraceTextPaint = new Paint();
        kTraceFPSPaint = new Paint();
        kTraceTestIndentify = new Paint();

        kTracePaint.setAntiAlias(false);

        kTracePaint.setStyle(Paint.Style.STROKE);
        kTraceFillPaint.setAntiAlias(false);
        kTraceFillPaint.setStyle(Paint.Style.FILL);

        kTraceFPSPaint.setAntiAlias(false);
        kTraceFPSPaint.setColor(0xFF36AE9E);
        kTraceFPSPaint.setTextSize(30);
        kTraceFPSPaint.setShadowLayer(2, 1, 1, 0xFF111111);

        kTraceTestIndentify.setAntiAlias(false);
        kTraceTestIndentify.setColor(0x33FF0000);
        kTraceTestIndentify.setTextSize(80);
        kTraceTestIndentify.setShadowLayer(2, 1, 1, 0xFF111111);

    }

    /**
     * Maps to priority 2; v, i, w and e use 1, 3, 4 and 5.
     */
    public static void d(String token, String message) {
        if (Config.GLog.ENABLE) {
            printLog(2, token, message);
        }
    }

    public static void v(String token, String message) {
        if (Config.GLog.ENABLE) {
            printLog(1, token, message);
        }
    }

    public static void i(String token, String message) {
        if (Config.GLog.ENABLE) {
            printLog(3, token, message);
        }
    }

    public static void w(String token, String message) {
        if (Config.GLog.ENABLE) {
            printLog(4, token, message);
        }
    }

    public static void w(String token, String message, Throwable throwable) {
        if (Config.GLog.ENABLE) {
            // The throwable is added through string concatenation, so only its toString text
            // appears, not its stack trace, and null prints as "null".
            printLog(4, token, message + ", thr = " + throwable);
        }
    }

    public static void e(String token, String message) {
        if (Config.GLog.ENABLE) {
            printLog(5, token, message);
        }
    }

    public static void printTrace(String token, String message, Throwable throwable) {
        if (Config.GLog.ENABLE) {
            // Logs at verbose priority with the same throwable suffix as w.
            printLog(1, token, message + ", thr = " + throwable);
        }
    }

    /**
     * priority: 1 verbose, 2 debug, 3 info, 4 warn, 5 error
     */
    public static void printLog(int priority, String token, String message) {
        // printLog itself ignores Config.GLog.ENABLE, so direct calls always log, and any priority
        // outside 1 to 5 logs nothing.
        String modulesToken = "Gallery." + token;
        if (1 == priority) {
            Log.v(modulesToken, message);
        } else if (2 == priority) {
            Log.d(modulesToken, message);
        } else if (3 == priority) {
            Log.i(modulesToken, message);
        } else if (4 == priority) {
            Log.w(modulesToken, message);
        } else if (5 == priority) {
            Log.e(modulesToken, message);
        }
    }

    // Debug drawing is disabled.
    public static void drawTestIndentify(Canvas canvas) {
    }



    public static void drawFPS(Canvas canvas, float fps) {
    }

    public static void drawRect(Canvas canvas, RectF rect, float border, int color) {
    }

    public static void drawBlock(Canvas canvas, RectF rect, int colorSelect) {
    }

    public static void drawText(Canvas canvas, float x, float y, String text, float border, int color) {
    }

    public static void outputBitmap(Bitmap bitmap, int number) {
        // Converts the number to its decimal string and delegates.
        outputBitmap(bitmap, "" + number);
    }

    public static void outputBitmap(Bitmap bitmap, String number) {
    }
}
