/*
 * Holds what a privacy watermark shows: a style that defaults to REGISTER, plus content text and
 * custom info that both start empty. Values come from the full constructor, from copy, or from the
 * setters. copy builds its result from its arguments alone.
 */
package com.oplus.tbluniformeditor.plugins.watermark.data;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.LogTextBuilderUtils;

public class PrivacyWatermarkParams {
    @NonNull
    private PrivacyWatermarkStyle mStyle = PrivacyWatermarkStyle.REGISTER;

    /**
     * Empty strings rather than null, so a freshly built default instance returns empty text.
     */
    private String mContent = "";
    private String mCustomInfo = "";

    public PrivacyWatermarkParams() {
    }

    @NonNull
    public PrivacyWatermarkParams copy(
            @NonNull PrivacyWatermarkStyle style,
            String content,
            String customInfo) {
        // Does not read this instance's fields; the new object reflects only the arguments.
        return new PrivacyWatermarkParams(style, content, customInfo);
    }

    public String getContent() {
        return mContent;
    }

    public String getCustomInfo() {
        return mCustomInfo;
    }

    @NonNull
    public PrivacyWatermarkStyle getStyle() {
        return mStyle;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setCustomInfo(String customInfo) {
        mCustomInfo = customInfo;
    }

    public void setStyle(PrivacyWatermarkStyle style) {
        mStyle = style;
    }

    @NonNull
    @Override
    public String toString() {
        // CommonMathUtils.appendAndToString takes the log text built so far, the last field and
        // the closing bracket, and finishes the string.
        return CommonMathUtils.appendAndToString(LogTextBuilderUtils.newLogBuilder("PrivacyWatermarkParams(mStyle=")
                .append(mStyle)
                .append(", mContent=").append(mContent)
                .append(", mCustomInfo="), mCustomInfo, ")");
    }

    public PrivacyWatermarkParams(
            @NonNull PrivacyWatermarkStyle style,
            String content,
            String customInfo) {
        mStyle = style;
        mContent = content;
        mCustomInfo = customInfo;
    }
}
