/*
 * Holds the paints, spacing values and text for a two-part watermark layout. Part A is the
 * market-name line and part B is a row of text entries separated by dividers. The constructor
 * fully configures the part A paint, then makes copies of it for the part B text and divider
 * paints, so their shared look comes from that one setup. Callers set the market name and fill
 * part B through the append, insert and remove methods. They then query widths, heights and
 * descents to place the text. Font metrics are measured on first request and cached.
 */
package com.oplus.ocs.ipu.watermark.parameter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.ocs.ipu.watermark.R;
import com.oplus.ocs.ipu.watermark.beans.WatermarkYuvInfo;
import com.oplus.ocs.ipu.watermark.helper.WatermarkTypefaceGenerator;
import com.oplus.ocs.ipu.watermark.util.IpuDisplayManager;
import com.oplus.ocs.ipu.watermark.util.WatermarkDimenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Define the parameters needed for drawing.
 */
public class RMWatermarkHold {

    public Paint partAPaint;

    /**
     * Null until a part A height or descent getter first runs, then reused.
     */
    public Paint.FontMetrics partAFontMetrics;

    public String marketName;

    public Paint partBPaint;

    /**
     * Null until a part B height or descent getter first runs, then reused.
     */
    public Paint.FontMetrics partBFontMetrics;

    public Paint partBDividerPaint;

    public List<String> partBContentList;

    public float partBDividerWidth;

    public float partBDividerHeight;

    public float partBDividerMarginLeft;

    public float partBDividerMarginRight;

    public float partABInterval;

    public int watermarkPadding;

    /**
     * sizeA and sizeNor are applied as text sizes unchanged, while the spacing and divider values
     * below are multiplied by scale here.
     */
    public RMWatermarkHold(Context context, WatermarkYuvInfo watermarkYuvInfo, float scale, float sizeA, float sizeNor) {
        partAPaint = null;
        partAFontMetrics = null;
        marketName = null;
        partBPaint = null;
        partBFontMetrics = null;
        partBDividerPaint = null;
        // Part B starts as an empty list; entries are added only through the append methods.
        partBContentList = new ArrayList<>();
        partBDividerWidth = 0;
        partBDividerHeight = 0;
        partBDividerMarginLeft = 0;
        partBDividerMarginRight = 0;
        // The padding is an int from the offset variant of the dimension helper, while the divider
        // measures below are floats.
        watermarkPadding = WatermarkDimenUtil.getDimenSizeOffsetWithScale(R.dimen.watermark_preview_logo_corner_portrait_interval, scale);
        partABInterval = IpuDisplayManager.getDimensionPixelSize(R.dimen.watermark_partAB_interval) * scale;
        partBDividerWidth = WatermarkDimenUtil.getDimenSizeWithScale(R.dimen.watermark_hs_divider_width_normal, scale);
        partBDividerHeight = WatermarkDimenUtil.getDimenSizeWithScale(R.dimen.watermark_divider_height_hs_normal, scale);
        partBDividerMarginLeft = WatermarkDimenUtil.getDimenSizeWithScale(R.dimen.watermark_divider_left_hs_normal, scale);
        partBDividerMarginRight = WatermarkDimenUtil.getDimenSizeWithScale(R.dimen.watermark_divider_right_hs_normal, scale);
        partAPaint = new Paint();
        partAPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        partAPaint.setColor(Color.WHITE);
        // The shadow values are read without scale, and the copies of partAPaint below inherit the
        // same shadow.
        float radius = IpuDisplayManager.getDimension(R.dimen.slogan_text_shadow_radius);
        float xx = IpuDisplayManager.getDimension(R.dimen.slogan_text_shadow_x);
        float yy = IpuDisplayManager.getDimension(R.dimen.slogan_text_shadow_y);
        int color = context.getColor(R.color.color_black_with_20_percent_transparency);
        partAPaint.setShadowLayer(radius, xx, yy, color);
        partAPaint.setTextSize(sizeA);
        Typeface normalFontTypeface = WatermarkTypefaceGenerator.getNormalFontTypeface();
        partAPaint.setTypeface(normalFontTypeface);
        partAPaint.setLetterSpacing(0.03f);
        // The Paint copy constructor takes over partAPaint's anti-alias flag, color, shadow and
        // typeface. This copy must come after partAPaint is fully set up. Part B then differs only
        // in text size and a tighter letter spacing.
        partBPaint = new Paint(partAPaint);
        partBPaint.setTextSize(sizeNor);
        partBPaint.setLetterSpacing(0.007f);
        // The divider paint also starts as a copy of partAPaint, including its shadow. Its stroke
        // width equals partBDividerWidth and its color is replaced.
        partBDividerPaint = new Paint(partAPaint);
        partBDividerPaint.setStyle(Paint.Style.FILL);
        partBDividerPaint.setStrokeWidth(partBDividerWidth);
        partBDividerPaint.setColor(context.getColor(R.color.color_white_with_full_percent_transparency));
    }

    /**
     * The metrics are cached on the first call. Changing partAPaint's text size afterwards through
     * getPartAPaint() does not update later results. The descent is truncated to int.
     */
    public int getPartADescent() {
        if (partAFontMetrics == null) {
            partAFontMetrics = partAPaint.getFontMetrics();
        }
        return (int) partAFontMetrics.descent;
    }

    /**
     * Measures the current marketName, so setMarketName must be called with a non-null name first.
     */
    public int getPartAWidth() {
        return (int) partAPaint.measureText(marketName);
    }

    /**
     * The ascent is negative, so descent minus ascent is the full line height. For example, ascent
     * -28.2 and descent 7.4 give 35.6, returned as 35.
     */
    public int getPartAHeight() {
        if (partAFontMetrics == null) {
            partAFontMetrics = partAPaint.getFontMetrics();
        }
        return (int)Math.abs(partAFontMetrics.descent - partAFontMetrics.ascent);
    }

    /**
     * Adds one divider span (left margin + width + right margin) per gap between entries to the
     * width of all entries joined. It then adds 1 and truncates. For example, 3 entries with span
     * 4 + 2 + 4 = 10 and text width 150.3 give 20 + 150.3 + 1 = 171.3, returned as 171. An empty
     * list gives a factor of -1, so the result is 1 minus one span, truncated.
     */
    public int getPartBContentWidth() {
        float sum = (partBDividerMarginLeft + partBDividerWidth + partBDividerMarginRight) *
                (partBContentList.size() - 1);
        String content = String.join("", partBContentList);
        return (int) (sum + partBPaint.measureText(content) + 1.0F);
    }

    /**
     * The height is truncated through the int cast before being returned as a float, so the
     * fraction is lost. Unlike part A, the descent getter keeps the fraction.
     */
    public float getPartBHeight() {
        if (partBFontMetrics == null) {
            partBFontMetrics = partBPaint.getFontMetrics();
        }
        return (int)Math.abs(partBFontMetrics.descent - partBFontMetrics.ascent);
    }

    /**
     * Uses the same cache as getPartBHeight, so whichever of the two runs first fixes the metrics.
     */
    public float getPartBDescent() {
        if (partBFontMetrics == null) {
            partBFontMetrics = partBPaint.getFontMetrics();
        }
        return partBFontMetrics.descent;
    }

    public String getMarketName() {
        return marketName;
    }
    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    public Paint getPartAPaint() {
        return this.partAPaint;
    }
    public Paint getPartBPaint() {
        return this.partBPaint;
    }
    public Paint getPartBDividerPaint() {
        return this.partBDividerPaint;
    }
    public float getPartABInterval() {
        return this.partABInterval;
    }

    /**
     * Measures the single entry at index end. An index at or past the list size returns 0; a
     * negative index makes List.get throw.
     */
    public int getPartBContentWidth(int end) {
        if (end >= partBContentList.size()){
            return 0;
        }
        String content = partBContentList.get(end);
        return (int) partBPaint.measureText(content);
    }
    public float getPartBDividerHeight() {
        return this.partBDividerHeight;
    }
    public float getPartBDividerWidth() {
        return this.partBDividerWidth;
    }
    public float getPartBDividerMarginLeft() {
        return this.partBDividerMarginLeft;
    }
    public float getPartBDividerMarginRight() {
        return this.partBDividerMarginRight;
    }
    /**
     * Returns the live list itself, so changes made through it show up in every width calculation
     * here.
     */
    public List<String> getContentList() {
        return this.partBContentList;
    }
    public void appendPartBContent(String content) {
        partBContentList.add(content);
    }
    public int getWatermarkPadding() {
        return this.watermarkPadding;
    }

    /**
     * Inserts at position k and shifts later entries right. k must be between 0 and the current
     * size, or List.add throws.
     */
    public void appendPartBContent(String content, int k) {
        partBContentList.add(k, content);
    }
    /**
     * Removes the entry at index j and returns it, shifting later entries left.
     */
    public String removeContentList(int j) {
        return partBContentList.remove(j);
    }
}
