/*
 * Appends four strings to the caller's StringBuilder through LogTextBuilderUtils.appendAll and
 * returns that same builder, so calls can be chained.
 */
package com.oplus.andes.photos.kit.monitor;

import com.oplus.aiunit.vision.LogTextBuilderUtils;

public final class LogStringBuilder {

    // 使用StringBuilder拼接字符串
    public static StringBuilder appendParts(StringBuilder sb, String str1, String str2, String str3, String str4) {
        LogTextBuilderUtils.appendAll(sb, str1, str2, str3, str4);
        return sb;
    }
}
