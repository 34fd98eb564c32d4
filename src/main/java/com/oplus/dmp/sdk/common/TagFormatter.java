/*
 * Builds SDK log tags by appending the given tag, or "Null" when it is absent, to "DmpSdk-".
 */
package com.oplus.dmp.sdk.common;

import com.oplus.aiunit.vision.LogMessageBuilder;

public class TagFormatter {
    public static String formatTag(String tag) {
        return LogMessageBuilder.newLogBuilder("DmpSdk-")
                .append(tag == null ? "Null" : tag)
                .toString();
    }
}
