package com.oplus.ocs.ipu.watermark.parameter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.ocs.ipu.watermark.R;
import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.ocs.ipu.watermark.helper.WatermarkDeviceResUtils;
import com.oplus.ocs.ipu.watermark.helper.WatermarkHelper;
import com.oplus.ocs.ipu.watermark.util.WatermarkDimenUtil;

import java.util.ArrayList;

/**
 * The type Watermark text hold.
 */
public class WatermarkTextHold {
    public final float dividerHeight;
    public final float dividerMarginLeft;
    public final float dividerMarginRight;
    public final float dividerWidth;
    public final float hsDividerHeightTitle;
    public final float hsDividerHeightNormal;
    public final float hsDividerMarginLeftNormal;
    public final float hsDividerMarginRightNormal;
    public final float hsDividerOffsetYTitle;
    public final float hsDividerWidthTitle;
    public final float hsDividerWidthNormal;
    public final float hsImageLogoHeight;
    /**
     * This is not final so setHSDividerMarginLeftTitle can override the resource value.
     */
    public float hsDividerMarginLeftTitle;
    public final ArrayList<String> contentList;
    public final TextPaint paint;
    /**
     * This is not final so setHSDividerMarginRightTitle can override the resource value.
     */
    public float hsDividerMarginRightTitle;
    public boolean pro = false;
    public boolean hsWatermark = false;
    public Bitmap bitmap = null;
    public Bitmap hsImageLogo = null;
    public Paint.FontMetrics fontMetrics = null;

    public WatermarkTextHold(Context context, float scale, String content) {
        // The shadow is on by default.
        this(context, scale, true, content);
    }

    /**
     * Scaled sizes are fixed here from the content passed in, not from contentList. That content
     * is never added to the list, so the list starts empty. The HS divider margins come from
     * device-specific resources. Only the two HS title margins can change after construction.
     */
    public WatermarkTextHold(Context context, float scale, boolean isNeedShadow,
                             String content) {
        dividerMarginLeft = WatermarkDimenUtil.getDimenSizeWithScale(R.dimen.watermark_divider_left, scale);
        dividerMarginRight = WatermarkDimenUtil.getDimenSizeWithScale(R.dimen.watermark_divider_right, scale);
        dividerWidth = WatermarkDimenUtil.getDimenSizeWithScale(R.dimen.watermark_divider_width, scale);
        dividerHeight = WatermarkHelper.getDividerLineHeight(context, scale, content);
        hsDividerWidthTitle = WatermarkDimenUtil.getDimenSizeWithScale(R.dimen.watermark_hs_divider_width_title, scale);
        hsDividerWidthNormal = WatermarkDimenUtil.getDimenSizeWithScale(R.dimen.watermark_hs_divider_width_normal, scale);
        hsDividerHeightTitle = WatermarkDimenUtil.getDimenSizeWithScale(R.dimen.watermark_divider_height_hs_title,
                scale);
        hsDividerOffsetYTitle = WatermarkHelper.getHSDividerOffsetYTitle(context, scale, content);
        hsDividerHeightNormal = WatermarkDimenUtil.getDimenSizeWithScale(R.dimen.watermark_divider_height_hs_normal,
                scale);

        hsDividerMarginLeftTitle = WatermarkDimenUtil.getDimenSizeWithScale(
                WatermarkDeviceResUtils.getInstance().getDeviceSpecialRes(R.dimen.watermark_divider_left_hs_title),
                scale);
        hsDividerMarginLeftNormal = WatermarkDimenUtil.getDimenSizeWithScale(
                WatermarkDeviceResUtils.getInstance().getDeviceSpecialRes(R.dimen.watermark_divider_left_hs_normal),
                scale);
        hsDividerMarginRightTitle = WatermarkDimenUtil.getDimenSizeWithScale(
                WatermarkDeviceResUtils.getInstance().getDeviceSpecialRes(R.dimen.watermark_divider_right_hs_title),
                scale);
        hsDividerMarginRightNormal = WatermarkDimenUtil.getDimenSizeWithScale(
                WatermarkDeviceResUtils.getInstance().getDeviceSpecialRes(R.dimen.watermark_divider_right_hs_normal),
                scale);
        hsImageLogoHeight = WatermarkHelper.getHSImageLogoHeight(scale, content);
        contentList = new ArrayList<>();
        paint = new TextPaint();
        // setFlags replaces every paint flag, leaving anti-aliasing as the only one set.
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        if (isNeedShadow) {
            // Shadow sizes use scale 1, so the shadow does not grow with the text scale.
            paint.setShadowLayer(
                    WatermarkDimenUtil.getDimenSizeWithScale(R.dimen.slogan_text_shadow_radius, 1f),
                    WatermarkDimenUtil.getDimenSizeWithScale(R.dimen.slogan_text_shadow_x, 1f),
                    WatermarkDimenUtil.getDimenSizeWithScale(R.dimen.slogan_text_shadow_y, 1f),
                    context.getColor(R.color.color_black_with_20_percent_transparency));
        }
    }

    /**
     * Append content.
     *
     * @param content the content
     */
    public void appendContent(String content) {
        this.contentList.add(content);
    }

    /**
     * Append content.
     *
     * @param content  the content
     * @param position the position
     */
    public void appendContent(String content, int position) {
        // This throws IndexOutOfBoundsException when position is negative or greater than the
        // current size.
        this.contentList.add(position, content);
    }

    /**
     * Gets bitmap.
     *
     * @return the bitmap
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Gets content.
     *
     * @return the content
     */
    public String getContent() {
        // Entries are joined with no separator, and an empty list gives "". Gaps are added only by
        // the width methods.
        return String.join("", contentList);
    }

    /**
     * Gets content list.
     *
     * @return the content list
     */
    public ArrayList<String> getContentList() {
        // This returns the live list, so changes made by the caller affect later width
        // calculations.
        return this.contentList;
    }

    /**
     * Gets divider height.
     *
     * @return the divider height
     */
    public float getDividerHeight() {
        return dividerHeight;
    }

    /**
     * Gets divider margin left.
     *
     * @return the divider margin left
     */
    public float getDividerMarginLeft() {
        return dividerMarginLeft;
    }

    /**
     * Gets divider margin right.
     *
     * @return the divider margin right
     */
    public float getDividerMarginRight() {
        return dividerMarginRight;
    }

    /**
     * Gets divider width.
     *
     * @return the divider width
     */
    public float getDividerWidth() {
        return dividerWidth;
    }

    /**
     * Gets h sdivider height normal.
     *
     * @return the h sdivider height normal
     */
    public float getHSDividerHeightNormal() {
        return hsDividerHeightNormal;
    }

    /**
     * Gets h sdivider height title.
     *
     * @return the h sdivider height title
     */
    public float getHSDividerHeightTitle() {
        return hsDividerHeightTitle;
    }

    /**
     * Gets h sdivider margin left normal.
     *
     * @return the h sdivider margin left normal
     */
    public float getHSDividerMarginLeftNormal() {
        return hsDividerMarginLeftNormal;
    }

    /**
     * Gets h sdivider margin left title.
     *
     * @return the h sdivider margin left title
     */
    public float getHSDividerMarginLeftTitle() {
        return hsDividerMarginLeftTitle;
    }

    /**
     * Gets h sdivider margin right normal.
     *
     * @return the h sdivider margin right normal
     */
    public float getHSDividerMarginRightNormal() {
        return hsDividerMarginRightNormal;
    }

    /**
     * Gets h sdivider margin right title.
     *
     * @return the h sdivider margin right title
     */
    public float getHSDividerMarginRightTitle() {
        return hsDividerMarginRightTitle;
    }

    /**
     * Gets h sdivider offset y title.
     *
     * @return the h sdivider offset y title
     */
    public float getHSDividerOffsetYTitle() {
        return hsDividerOffsetYTitle;
    }

    /**
     * Gets h sdivider width normal.
     *
     * @return the h sdivider width normal
     */
    public float getHSDividerWidthNormal() {
        return hsDividerWidthNormal;
    }

    /**
     * Gets h sdivider width title.
     *
     * @return the h sdivider width title
     */
    public float getHSDividerWidthTitle() {
        return hsDividerWidthTitle;
    }

    /**
     * Gets hs hold width normal.
     *
     * @return the hs hold width normal
     */
    public int getHSHoldWidthNormal() {
        // There are n - 1 gaps between n entries. Each margin and divider width is rounded up
        // before it is multiplied. Example: 3 entries, text 100.2 -> 101, margins 4.3 -> 5 each,
        // divider 1.5 -> 2 gives 101 + 2 * (5 + 5 + 2) = 125.
        int width = (int) Math.ceil(paint.measureText(getContent()));
        int width1 = width + ((int) Math.ceil(hsDividerMarginLeftNormal) * (contentList.size() - 1));
        int width2 = width1 + ((int) Math.ceil(hsDividerMarginRightNormal) * (contentList.size() - 1));
        return width2 + ((int) Math.ceil(hsDividerWidthNormal) * (contentList.size() - 1));
    }

    /**
     * Gets hs hold width title.
     *
     * @return the hs hold width title
     */
    public int getHSHoldWidthTitle() {
        int width = (int) Math.ceil(paint.measureText(getContent()));
        int width1 = width + ((int) Math.ceil(hsDividerMarginLeftTitle) * (contentList.size() - 1));
        int width2 = width1 + ((int) Math.ceil(hsDividerMarginRightTitle) * (contentList.size() - 1));
        final int calcWidth = width2 + ((int) Math.ceil(hsDividerWidthTitle) * (contentList.size() - 1));
        // The logo width is added only when a logo bitmap has been set.
        return getHSImageLogo() == null ? calcWidth : calcWidth + getHSImageLogo().getWidth();
    }

    /**
     * Gets h simage logo.
     *
     * @return the h simage logo
     */
    public Bitmap getHSImageLogo() {
        return hsImageLogo;
    }

    /**
     * Gets h simage logo height.
     *
     * @return the h simage logo height
     */
    public float getHSImageLogoHeight() {
        return hsImageLogoHeight;
    }

    /**
     * Gets hold height.
     *
     * @return the hold height
     */
    public int getHoldHeight() {
        // Metrics are cached on first use and cleared only by setPaintSize. A typeface change is
        // picked up only after the size is set again.
        if (null == this.fontMetrics) {
            this.fontMetrics = paint.getFontMetrics();
        }
        // Ascent is negative and descent positive, so this is the full line height, truncated.
        // Example: ascent -28.5, descent 7.4 -> 35.9 -> 35.
        return (int) Math.abs(this.fontMetrics.descent - this.fontMetrics.ascent);
    }

    /**
     * Gets hold width.
     *
     * @param index the index
     * @return the hold width
     */
    public int getHoldWidth(int index) {
        // A negative index gives 0. An index past the end throws IndexOutOfBoundsException from
        // the list.
        if (index < 0) {
            return 0;
        }
        // The result is truncated, while getHoldWidth() rounds.
        return (int) paint.measureText(getContentList().get(index));
    }

    /**
     * Gets hold width.
     *
     * @return the hold width
     */
    public int getHoldWidth() {
        // Unlike the HS variants, the float terms are summed first and rounded once. The same
        // example gives 100.2 + 2 * (4.3 + 4.3 + 1.5) = 120.4 -> 120, not 125.
        float width = paint.measureText(getContent());
        width += this.dividerMarginLeft * (this.contentList.size() - 1);
        width += this.dividerMarginRight * (this.contentList.size() - 1);
        width += this.dividerWidth * (this.contentList.size() - 1);
        return Math.round(width);
    }

    /**
     * Gets paint.
     *
     * @return the paint
     */
    public Paint getPaint() {
        return this.paint;
    }

    /**
     * Gets text font bottom.
     *
     * @return the text font bottom
     */
    public int getTextFontBottom() {
        if (null == this.fontMetrics) {
            this.fontMetrics = paint.getFontMetrics();
        }
        // Descent is positive and is truncated toward zero.
        return (int) this.fontMetrics.descent;
    }

    /**
     * Is hs watermark boolean.
     *
     * @return the boolean
     */
    public boolean isHSWatermark() {
        return hsWatermark;
    }

    /**
     * Is pro boolean.
     *
     * @return the boolean
     */
    public boolean isPro() {
        return pro;
    }

    /**
     * Remove content list string.
     *
     * @param index the index
     * @return the string
     */
    public String removeContentList(int index) {
        // This throws IndexOutOfBoundsException when the index is out of range.
        return this.contentList.remove(index);
    }

    /**
     * Sets bitmap.
     *
     * @param bitmap the bitmap
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Sets content.
     *
     * @param content the content
     */
    public void setContent(String content) {
        // All earlier entries are replaced with this single one.
        contentList.clear();
        contentList.add(content);
    }

    /**
     * Sets hsdivider margin left title.
     *
     * @param hsDividerMarginLeftTitle the hs divider margin left title
     */
    public void setHSDividerMarginLeftTitle(float hsDividerMarginLeftTitle) {
        this.hsDividerMarginLeftTitle = hsDividerMarginLeftTitle;
    }

    /**
     * Sets hsdivider margin right title.
     *
     * @param hsDividerMarginRightTitle the hs divider margin right title
     */
    public void setHSDividerMarginRightTitle(float hsDividerMarginRightTitle) {
        this.hsDividerMarginRightTitle = hsDividerMarginRightTitle;
    }

    /**
     * Sets h simage logo.
     *
     * @param hsImageLogo the h simage logo
     */
    public void setHSImageLogo(Bitmap hsImageLogo) {
        this.hsImageLogo = hsImageLogo;
    }

    /**
     * Sets hs watermark.
     *
     * @param hsWatermark the hs watermark
     */
    public void setHSWatermark(boolean hsWatermark) {
        this.hsWatermark = hsWatermark;
    }

    /**
     * Sets paint align.
     *
     * @param align the align
     */
    public void setPaintAlign(Paint.Align align) {
        this.paint.setTextAlign(align);
    }

    /**
     * Sets paint size.
     *
     * @param size the size
     */
    public void setPaintSize(float size) {
        // The cached metrics are dropped here so the next height or bottom read measures with the
        // new size.
        this.fontMetrics = null;
        this.paint.setTextSize(size);
    }

    /**
     * Sets paint typeface.
     *
     * @param typeface the typeface
     */
    public void setPaintTypeface(Typeface typeface) {
        this.paint.setTypeface(typeface);
    }

    /**
     * Sets pro.
     *
     * @param pro the pro
     */
    public void setPro(boolean pro) {
        this.pro = pro;
    }

    @Override
    public String toString() {
        StringBuilder sb = LogTextBuilderUtils.newLogBuilder("WatermarkTextHold{mDividerMarginLeft=");

        sb.append(dividerMarginLeft);
        sb.append(", mDividerMarginRight=").append(dividerMarginRight);
        sb.append(", mDividerWidth=").append(dividerWidth);
        sb.append(", mDividerHeight=").append(dividerHeight);
        sb.append(", mHSDividerWidthTitle=").append(hsDividerWidthTitle);
        sb.append(", mHSDividerWidthNormal=").append(hsDividerWidthNormal);
        sb.append(", mHSDividerMarginLeftTitle=").append(hsDividerMarginLeftTitle);
        sb.append(", mHSDividerMarginRightTitle=").append(hsDividerMarginRightTitle);
        sb.append(", mHSDividerMarginLeftNormal=").append(hsDividerMarginLeftNormal);
        sb.append(", mHSDividerMarginRightNormal=").append(hsDividerMarginRightNormal);
        sb.append(", mHSDividerHeightTitle=").append(hsDividerHeightTitle);
        sb.append(", mHSDividerHeightNormal=").append(hsDividerHeightNormal);
        sb.append(", mHSImageLogoHeight=").append(hsImageLogoHeight);
        sb.append(", mHSDividerOffsetYTitle=").append(hsDividerOffsetYTitle);
        sb.append(", mContentList=").append(contentList);
        sb.append(", mPaint=").append(paint);
        sb.append(", mFontMetrics=").append(fontMetrics);
        sb.append(", mbPro=").append(pro);
        sb.append(", mBitmap=").append(bitmap);
        sb.append(", mIsHSWatermark=").append(hsWatermark);
        sb.append(", mHSImageLogo=");

        return LogStringHelper.appendChar(sb, hsImageLogo, '}');
    }
}
