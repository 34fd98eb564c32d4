/*
 * String helpers for collage paths and text layout: an emptiness check, joining path segments with
 * File.separator, a baseline that centres text, and splitting text into lines that fit a width.
 */
package com.oplus.gallery.collagepage.cobox.utils;

import android.graphics.Paint;
import android.text.TextPaint;

import com.oplus.gallery.standard_lib.file.File;

import java.util.LinkedList;
import java.util.List;

public class TextUtils {
    public static boolean isEmpty(String value) {
        return android.text.TextUtils.isEmpty(value);
    }

    public static String concatPathWithRoot(String name) {
        // Joins name under the fixed root segment "collage".
        return concatPath("collage", name);
    }

    public static String concatPath(String path, String name) {
        // A null or empty path returns name unchanged, with no separator added.
        if (isEmpty(path)) {
            return name;
        } else {
            StringBuilder result = new StringBuilder(path);
            result.append(File.separator).append(name);
            return result.toString();
        }
    }

    public static float getTextVerticalCenterBaseline(float lineCenter, TextPaint paint) {
        if (paint != null) {
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // Example: top -30, bottom 10, lineCenter 100 gives (100 - 10 + 30) / 2 = 60. A null
            // paint gives 0.
            float baseline = (lineCenter - fontMetrics.bottom - fontMetrics.top) / 2;
            return baseline;
        } else {
            return 0.f;
        }
    }

    public static List<String> breakText(String charSequence, float maxWidth, TextPaint paint) {
        int length = charSequence.length();
        LinkedList<String> result = new LinkedList<String>();
        int startPosition = 0;
        while (true) {
            // Counts how many chars from startPosition fit within maxWidth when measured forward.
            int breakTextCount = paint.breakText(
                    charSequence, startPosition, length, true, maxWidth, null);
            // When not even one char fits, a whole code point is taken, so a surrogate pair is not
            // split and the loop still advances.
            if (breakTextCount == 0 && startPosition < length) {
                breakTextCount = Character.charCount(charSequence.codePointAt(startPosition));
            }
            // An empty string yields a list holding one empty string.
            result.add(charSequence.substring(startPosition, startPosition + breakTextCount));
            if (breakTextCount + startPosition < length) {
                startPosition += breakTextCount;
            } else {
                break;
            }
        }
        return result;
    }
}
