/*
 * Builds the sizes, paints and geometry for a privacy watermark that repeats a text across the
 * image. The constructor reads the text size and margins from dimensions, takes the content from
 * the watermark info's privacy params, creates a fill paint and a matching fill-and-stroke outline
 * paint, and sets the capture rect. The geometry methods measure one text cell and the capture
 * rect's diagonal. From these they derive how many columns and rows are needed to cover a square
 * whose side is that diagonal, which the drawing code rotates over the image.
 */
package com.oplus.tbluniformeditor.plugins.watermark.engine.normal.privacywatermark;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.TextPaint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.file.TypefaceUtil;
import com.oplus.tbluniformeditor.plugins.watermark.R;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkInfo;
import com.oplus.tbluniformeditor.plugins.watermark.engine.BaseDrawConfig;

public class PrivacyWatermarkDrawConfig extends BaseDrawConfig {

    private static final String TAG =
        LogTags.getPluginsImplTag("PrivacyWatermarkDrawConfig");

    /**
     * Color.argb takes float components from 0 to 1, so these build a white shadow at 40 percent
     * alpha.
     */
    private static final float SHADOW_LAYER_RED = 1f;
    private static final float SHADOW_LAYER_GREEN = 1f;
    private static final float SHADOW_LAYER_BLUE = 1f;

    private static final float SHADOW_LAYER_ALPHA = 0.4f;



    private static final int ADDITIONAL_LINE = 1;

    @Nullable
    private String privacyContent;

    @NonNull
    private TextPaint privacyWatermarkPaint;

    @NonNull
    private TextPaint privacyWatermarkTextStrokePaint;

    /**
     * textSize also serves as the row height in the row math, textMargin is the horizontal gap
     * after each text, and textMarginTop is the vertical gap between rows.
     */
    private float textSize;
    private float textMargin;
    private float textMarginTop;

    /**
     * PrivacyWatermarkDrawConfig 构造函数
     *
     * @param context context
     * @param watermarkInfo watermark info
     * @param scale 缩放
     * @param imageWidth 图片宽度
     * @param imageHeight 图片高度
     */
    public PrivacyWatermarkDrawConfig(@NonNull Context context, @NonNull WatermarkInfo watermarkInfo,
        float scale, float imageWidth, float imageHeight) {
        super(context, watermarkInfo, scale, imageWidth, imageHeight);

        textSize = getFloat(R.dimen.graphiceditorability_privacy_watermark_paint_text_size);
        textMargin = getFloat(R.dimen.graphiceditorability_privacy_watermark_text_margin);
        textMarginTop = getFloat(R.dimen.graphiceditorability_privacy_watermark_text_margin_top);

        // Left null when the watermark info carries no privacy params.
        privacyContent = watermarkInfo.getPrivacyWatermarkParams() != null ?
            watermarkInfo.getPrivacyWatermarkParams().getContent() : null;

        privacyWatermarkPaint = obtainPrivacyWatermarkPaint();
        privacyWatermarkTextStrokePaint = obtainPrivacyWatermarkTextStrokePaint();

        // The capture rect spans the full image width, from a top-margin dimension down to the
        // image height.
        setCaptureRect(new RectF(
            0,
            getFloat(R.dimen.graphiceditorability_logo_left_top_margin_top),
            imageWidth,
            imageHeight));
    }

    /**
     * 
     *
     * @return the content height with margin
     */
    public float getContentHeightWithMargin() {
        // Height of one row: for example, a text size of 40 plus a top margin of 20 gives 60.
        return textSize + textMarginTop;
    }

    private float getTextWidth(String text) {
        // Measured with the fill paint and rounded up to whole pixels, so replacing that paint
        // through its setter changes every width and column count.
        return (float) Math.ceil(Layout.getDesiredWidth(text, privacyWatermarkPaint));
    }

    /**
     * 
     *
     * @param content privacy content
     * @return the content width with margin
     */
    public float getContentWidthWithMargin(@NonNull String content) {
        return getTextWidth(content) + textMargin;
    }

    /**
     * 
     *
     * @return the diagonal length of capture rect
     */
    public float getDiagonalLength() {
        // For example, a 300 by 400 capture rect gives a diagonal of 500.
        return (float) Math.hypot(getCaptureRect().width(), getCaptureRect().height());
    }

    /**
     * 
     *
     * @param content privacy content
     * @return the num of line to draw text
     */
    public int getMaxNumOfLine(@NonNull String content) {
        float contentWidthWithMargin = getContentWidthWithMargin(content);
        // Columns needed to span the diagonal: a diagonal of 500 with a cell width of 120 gives
        // 4.17, rounded up to 5. Empty content still has a width equal to textMargin.
        return (int) (float) Math.ceil(getDiagonalLength() / contentWidthWithMargin);
    }

    /**
     * 
     *
     * @return the num of row to draw text
     */
    public int getMaxNumOfRow() {
        float contentHeightWithMargin = textSize + textMarginTop;
        // Uses the same formula as getContentHeightWithMargin: a diagonal of 500 over a row height
        // of 60 gives 8.33, rounded up to 9 rows.
        return (int) (float) Math.ceil(getDiagonalLength() / contentHeightWithMargin);
    }

    @Nullable
    public String getPrivacyContent() {
        return privacyContent;
    }

    @NonNull
    public TextPaint getPrivacyWatermarkPaint() {
        return privacyWatermarkPaint;
    }

    @NonNull
    public TextPaint getPrivacyWatermarkTextStrokePaint() {
        return privacyWatermarkTextStrokePaint;
    }

    public float getTextSize() {
        return textSize;
    }

    /**
     * The fill paint is drawn over the stroke paint, so its colour forms the body of the glyphs.
     */
    private TextPaint obtainPrivacyWatermarkPaint() {
        TextPaint paint = new TextPaint();
        paint.setTextSize(getFloat(
            R.dimen.graphiceditorability_privacy_watermark_paint_text_size));
        paint.setColor(getContext().getResources().getColor(
            R.color.graphiceditorability_privacy_watermark_text_paint_color, null));
        paint.setStyle(Paint.Style.FILL);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(TypefaceUtil.createSansRobotoFontByWeight(getContext(),
            "'wght' 700"));
        paint.setShadowLayer(0, 0, getFloat(
            R.dimen.graphiceditorability_privacy_watermark_paint_shadow_y),
            Color.argb(SHADOW_LAYER_ALPHA, SHADOW_LAYER_RED, SHADOW_LAYER_GREEN, SHADOW_LAYER_BLUE));
        return paint;
    }

    /**
     * obtain  water mark  stroke paint
     *
     * @return the TextPaint stroke
     */
    private TextPaint obtainPrivacyWatermarkTextStrokePaint() {
        // FILL_AND_STROKE with round joins widens each glyph by the stroke width, so drawing this
        // paint first leaves an outline of the stroke colour around the fill text.
        TextPaint paint = new TextPaint();
        paint.setTextSize(getFloat(
            R.dimen.graphiceditorability_privacy_watermark_paint_text_size));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(getContext().getResources().getColor(
            R.color.graphiceditorability_privacy_watermark_text_paint_stroke_color, null));
        paint.setStrokeWidth(getFloat(
            R.dimen.graphiceditorability_privacy_watermark_paint_stroke_width));
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(TypefaceUtil.createSansRobotoFontByWeight(getContext(),
            "'wght' 700"));
        paint.setShadowLayer(0, 0, getFloat(
            R.dimen.graphiceditorability_privacy_watermark_paint_shadow_y),
            Color.argb(SHADOW_LAYER_ALPHA, SHADOW_LAYER_RED, SHADOW_LAYER_GREEN, SHADOW_LAYER_BLUE));
        return paint;
    }

    public void setPrivacyContent(@Nullable String privacyContent) {
        this.privacyContent = privacyContent;
    }

    public void setPrivacyWatermarkPaint(@NonNull TextPaint privacyWatermarkPaint) {
        this.privacyWatermarkPaint = privacyWatermarkPaint;
    }

    public void setPrivacyWatermarkTextStrokePaint(@NonNull TextPaint privacyWatermarkTextStrokePaint) {
        this.privacyWatermarkTextStrokePaint = privacyWatermarkTextStrokePaint;
    }
}
