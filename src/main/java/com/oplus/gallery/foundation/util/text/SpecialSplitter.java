package com.oplus.gallery.foundation.util.text;

import com.oplus.gallery.foundation.util.debug.GLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * {@link SpecialSplitter} provide a fast way to split string without regular expression.
 *
 * @{ #ingroup common_utils
 * @}
 */
public class SpecialSplitter {

    /**
     * Fast split for single char.
     *
     * @param source  source String
     * @param segment segment value
     * @return List<String>
     */
    public static List<String> fastSplit(final String source, final char segment) {
        // Empty parts are dropped, so "a,,b," gives [a, b] and an empty source gives an empty
        // list.
        final List<String> result = new ArrayList<>();
        final char[] splitTempCharArr = source.toCharArray();
        final int splitTempCharArrLength = splitTempCharArr.length;
        int itCharArr = 0;
        for (int i = 0; i < splitTempCharArrLength; i++) {
            if (splitTempCharArr[i] == segment) {
                if (i > itCharArr) {
                    result.add(source.substring(itCharArr, i));
                    itCharArr = i + 1;
                } else {
                    // The separator sits at the current start, so it is skipped without adding an
                    // empty string.
                    itCharArr++;
                }
            }
        }
        if (splitTempCharArrLength - itCharArr > 0) {
            result.add(source.substring(itCharArr, splitTempCharArrLength));
        }

        return result;
    }

    /**
     * Fast split for single char.
     *
     * @param source  source String
     * @param segment segment value
     * @return List<Integer>, or null if a part is not a parsable int
     */
    public static List<Integer> fastSplitInt(final String source, final char segment) {
        // A single unparsable part makes the whole result null rather than a partial list: "1,x"
        // gives null.
        final List<Integer> result = new ArrayList<>();
        final char[] splitTempCharArr = source.toCharArray();
        final int splitTempCharArrLength = splitTempCharArr.length;
        int itCharArr = 0;
        try {
            for (int i = 0; i < splitTempCharArrLength; i++) {
                if (splitTempCharArr[i] == segment) {
                    if (i > itCharArr) {
                        result.add(Integer.parseInt(source.substring(itCharArr, i)));
                        itCharArr = i + 1;
                    } else {
                        itCharArr++;
                    }
                }
            }
            if (splitTempCharArrLength - itCharArr > 0) {
                result.add(Integer.parseInt(source.substring(itCharArr, splitTempCharArrLength)));
            }
        } catch (NumberFormatException e) {
            GLog.w("SpecialSplitter", "fastSplitInt NumberFormatException : " + e);
            return null;
        }

        return result;
    }

    /**
     * Fast split for some char.
     *
     * @param source   source String
     * @param segments segment value, searched with binary search
     * @return List<String>, or null if no segment was found
     */
    public static List<String> fastSplit(final String source, final char[] segments) {
        final List<String> result = new ArrayList<>();
        final char[] splitTempCharArr = source.toCharArray();
        final int splitTempCharArrLength = splitTempCharArr.length;
        int itCharArr = 0;
        for (int i = 0; i < splitTempCharArrLength; i++) {
            // binarySearch needs segments sorted ascending. An unsorted array can miss separators.
            boolean segmentExists = Arrays.binarySearch(segments, splitTempCharArr[i]) >= 0;
            if (segmentExists) {
                if (i > itCharArr) {
                    result.add(source.substring(itCharArr, i));
                    itCharArr = i + 1;
                } else {
                    itCharArr++;
                }
            }
        }

        // No separator was ever seen, so "abc" and "" return null rather than a one-element or
        // empty list.
        if (itCharArr == 0) {
            return null;
        }

        if (splitTempCharArrLength - itCharArr > 0) {
            result.add(source.substring(itCharArr, splitTempCharArrLength));
        }

        return result;
    }
}
