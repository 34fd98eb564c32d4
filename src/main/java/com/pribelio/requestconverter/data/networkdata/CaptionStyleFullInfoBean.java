package com.pribelio.requestconverter.data.networkdata;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 带文字样式的字幕
 *  */
public class CaptionStyleFullInfoBean extends CaptionStyleItemBean {
    /**
     * 序列化时写入class_type字段的类型名
     */
    public static final String JSON_TYPE_NAME =
            "com.pribelio.requestconverter.data.networkdata.CaptionStyleFullInfoBean";

    /**
     * Constants for the alignment field. RUNTIME retention makes the annotation visible to
     * reflection, but it does not limit the int values passed in.
     */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface CaptionAlignment {
        int ALIGNMENT_LEFT = 0;
        int ALIGNMENT_CENTER = 1;
        int ALIGNMENT_RIGHT = 2;
    }

    /**
     * Must stay equal to this class's fully qualified name. Renaming or moving the class means
     * changing JSON_TYPE_NAME too.
     */
    @SerializedName("class_type") // 这里定义之后就必须把它的值固定为JSON_TYPE_NAME的值
    private String mClassTypeForSave = JSON_TYPE_NAME;
    /**
     * Colours are stored as plain strings, and their format is not checked here.
     */
    @SerializedName("textColor") private String mTextColor = null;
    /**
     * 文字大小
     */
    @SerializedName("fontSize") private float mFontSize = 0f;

    @SerializedName("drawOutline") private boolean mDrawOutline = false;
    @SerializedName("outlineColor") private String mOutlineColor = null;
    @SerializedName("outlineWidth ") private float mOutlineWidth = 0f;
    @SerializedName("clipAffinityEnabled") private boolean mClipAffinityEnabled = false;
    @SerializedName("bold") private boolean mBold = false;

    /**
     * 字幕对齐方式，默认居中
     */
    @SerializedName("cationAlignment") private int mCationAlignment =
            CaptionAlignment.ALIGNMENT_CENTER;

    /**
     * Gets the value for CationAlignment.
     *
     * @return the value for CationAlignment
     */
    @CaptionAlignment
    public int getCationAlignment() {
        // Gson builds this class through its no-arg constructor, so a missing "cationAlignment"
        // key keeps the CENTER default.
        return mCationAlignment;
    }

    /**
     * Gets the value for FontSize.
     *
     * @return the value for FontSize
     */
    public float getFontSize() {
        // Stays 0 when "fontSize" is absent. No minimum is applied here.
        return mFontSize;
    }

    /**
     * Gets the value for OutlineColor.
     *
     * @return the value for OutlineColor
     */
    public String getOutlineColor() {
        return mOutlineColor;
    }

    /**
     * Gets the value for OutlineWidth.
     *
     * @return the value for OutlineWidth
     */
    public float getOutlineWidth() {
        return mOutlineWidth;
    }

    /**
     * Gets the value for TextColor.
     *
     * @return the value for TextColor
     */
    public String getTextColor() {
        return mTextColor;
    }

    /**
     * Gets the value for Bold.
     *
     * @return the value for Bold
     */
    public boolean isBold() {
        return mBold;
    }

    public boolean isCationAlignmentValid() {
        return mCationAlignment >= CaptionAlignment.ALIGNMENT_LEFT
                && mCationAlignment <= CaptionAlignment.ALIGNMENT_RIGHT;
    }

    /**
     * Gets the value for ClipAffinityEnabled.
     *
     * @return the value for ClipAffinityEnabled
     */
    public boolean isClipAffinityEnabled() {
        return mClipAffinityEnabled;
    }

    /**
     * Gets the value for DrawOutline.
     *
     * @return the value for DrawOutline
     */
    public boolean isDrawOutline() {
        return mDrawOutline;
    }

    /**
     * Sets the value for Bold.
     *
     * @param bold true/false
     */
    public void setBold(boolean bold) {
        mBold = bold;
    }

    /**
     * Sets the value of CationAlignment.
     *
     * @param cationAlignment one of the CaptionAlignment values
     */
    public void setCationAlignment(@CaptionAlignment int cationAlignment) {
        // Stores any int. Values outside the three CaptionAlignment constants are not rejected.
        mCationAlignment = cationAlignment;
    }

    /**
     * Sets the value of ClipAffinityEnabled.
     *
     * @param clipAffinityEnabled the value for ClipAffinityEnabled
     */
    public void setClipAffinityEnabled(boolean clipAffinityEnabled) {
        this.mClipAffinityEnabled = clipAffinityEnabled;
    }

    /**
     * Sets the value of DrawOutline.
     *
     * @param drawOutline the value for DrawOutline
     */
    public void setDrawOutline(boolean drawOutline) {
        this.mDrawOutline = drawOutline;
    }

    /**
     * Sets the value of FontSize.
     *
     * @param fontSize the value for FontSize
     */
    public void setFontSize(float fontSize) {
        this.mFontSize = fontSize;
    }

    /**
     * Sets the value of OutlineColor.
     *
     * @param outlineColor the value for OutlineColor
     */
    public void setOutlineColor(String outlineColor) {
        this.mOutlineColor = outlineColor;
    }

    /**
     * Sets the value of OutlineWidth.
     *
     * @param outlineWidth the value for OutlineWidth
     */
    public void setOutlineWidth(float outlineWidth) {
        this.mOutlineWidth = outlineWidth;
    }

    /**
     * Sets the value of TextColor.
     *
     * @param textColor the value for TextColor
     */
    public void setTextColor(String textColor) {
        this.mTextColor = textColor;
    }

    @Override
    public String toString() {
        // Prints only the outline and alignment fields of this class, followed by the superclass
        // fields.
        return "CaptionStyleFullInfoBean{"
                + "mDrawOutline=" + mDrawOutline
                + ", mOutlineColor='" + mOutlineColor + '\''
                + ", mOutlineWidth=" + mOutlineWidth
                + ", mCationAlignment=" + mCationAlignment
                + "} " + super.toString();
    }
}
