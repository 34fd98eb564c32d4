/*
 * Holds the options for a spring-festival watermark: a style, a screen background color and an
 * optional text. The no-argument constructor leaves them at GREETING, RED and null. Callers read
 * and overwrite the three values through plain accessors, and copy builds a new instance from the
 * values it is given.
 */
package com.oplus.tbluniformeditor.plugins.watermark.data;

import androidx.annotation.NonNull;

/**
 * spring festival styles
 *
 */
public class SpringFestivalParams {
    /**
     * style parameters
     */
    private SpringFestivalStyle mStyle = SpringFestivalStyle.GREETING;

    /**
     * screen bg color
     */
    private SpringFestivalBgColor mBgColor = SpringFestivalBgColor.RED;

    /**
     * content
     */
    private String mContent = null;

    public SpringFestivalParams() {
    }

    /**
     * Stores the three arguments as given with no null checks, so passing null replaces the
     * defaults.
     */
    public SpringFestivalParams(SpringFestivalStyle style, SpringFestivalBgColor bgColor, String content) {
        this.mStyle = style;
        this.mBgColor = bgColor;
        this.mContent = content;
    }

    public SpringFestivalBgColor getBgColor() {
        return this.mBgColor;
    }

    public String getContent() {
        return this.mContent;
    }

    public SpringFestivalStyle getStyle() {
        return this.mStyle;
    }

    public void setBgColor(SpringFestivalBgColor bgColor) {
        this.mBgColor = bgColor;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public void setStyle(SpringFestivalStyle style) {
        this.mStyle = style;
    }

    /**
     * Uses only its arguments, not this object's fields, so the result does not inherit values set
     * on this instance.
     */
    @NonNull
    public final SpringFestivalParams copy(SpringFestivalStyle mStyle, SpringFestivalBgColor mBgColor, String mContent) {
        return new SpringFestivalParams(mStyle, mBgColor, mContent);
    }

    @NonNull
    @Override
    public String toString() {
        return "SpringFestivalParams("
                + "mStyle=" + this.mStyle + ", "
                + "mBgColor=" + this.mBgColor + ", "
                + "mContent=" + this.mContent + ")";
    }
}
