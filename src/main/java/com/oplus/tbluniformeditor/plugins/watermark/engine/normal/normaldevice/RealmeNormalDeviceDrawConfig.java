/*
 * Builds the paint, text layouts and on-bitmap coordinates for a watermark with a bold white
 * phone-model line and an optional second line (custom info, shot time and location text), placed
 * by the params' position: a corner, the bottom or the centre. The constructor runs in a fixed
 * order: model paint and text bounds, model StaticLayout, recomputed location and its width,
 * second-line width and layout, and last the capture rectangle, whose height comes from
 * calculateCaptureBmpHeight. The X/Y getters read that rectangle and both layouts, so they only
 * make sense after construction. Y getters return text baselines, computed as layout height minus
 * paint descent. Position-based getters log and return 0 when params are null or the position is
 * not handled.
 */
package com.oplus.tbluniformeditor.plugins.watermark.engine.normal.normaldevice;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.annotation.NonNull;

import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.common.file.TypefaceUtil;
import com.oplus.tbluniformeditor.common.text.TextUtil;
import com.oplus.tbluniformeditor.plugins.watermark.R;
import com.oplus.tbluniformeditor.plugins.watermark.data.PhoneInfo;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkInfo;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkParams;

/**
 * 水印绘制参数配置类
 *
 */
public class RealmeNormalDeviceDrawConfig extends NormalDeviceBaseDrawConfig {
    private static final String TAG = LogTags.getPluginsImplTag("RealmeNormalDeviceDrawConfig");

    private static final String BRAND_NARZO = "narzo";

    /**
     * Second-line item counts that getMaxGeoLocationWidthByPosition tells apart; any other count
     * subtracts nothing for the second line.
     */
    private static final int SECOND_LINE_TEXT_SHOW_COUNT_TWO = 2;

    private static final int SECOND_LINE_TEXT_SHOW_COUNT_THREE = 3;

    /**
     * The getFloat override multiplies every base getFloat value by this, so margins read through
     * getFloat here are three times the base value; getDimen values are not multiplied by it.
     */
    private static final float WATERMARK_DENSITY = 3;

    /**
     * Letter spacing is in ems, so 0.03 adds 3% of the text size between glyphs.
     */
    private static final float NORMAL_DEVICE_LETTER_SPACING = 0.03f;

    /**
     * True when either the second-line text or the phone model is empty, meaning only one text
     * line exists; it is set once in the constructor.
     */
    private boolean isSingleLine = false;

    /**
     * Width of the phone-model layout, or the total second-line width when that layout measures 0
     * wide.
     */
    private float singleLineTextWidth = 0;

    /**
     * 边界矩形
     */
    private Rect bounds;

    /**
     * Phone model text captured at construction; getTextBounds at construction uses this exact
     * string, so it matches getDeviceNameBound.
     */
    private String drawDeviceName;

    /**
     * 配置信息初始化
     *
     * @param context      上下文
     * @param watermarkInfo 水印信息
     * @param offsetX         偏移量X
     * @param offsetY       偏移量Y
     * @param scale         缩放比例
     * @param phoneInfo   手机信息
     */
    public RealmeNormalDeviceDrawConfig(@NonNull Context context, @NonNull WatermarkInfo watermarkInfo, float offsetX,
                                        float offsetY, float scale, @NonNull PhoneInfo phoneInfo) {
        super(context, watermarkInfo, offsetX, offsetY, scale, phoneInfo);
        // Fields and image size are reset before the real values are computed below.
        drawDeviceName = "";
        bounds = null;
        setImageWidth(0);
        setImageHeight(0);
        // The paint must exist before the bounds at the getTextBounds step and the model layout
        // are measured, because both use it.
        setPhoneModelPaint(obtainPhoneModelPaint());

        drawDeviceName = getPhoneModel();
        bounds = new Rect();
        // Tight pixel bounds of the model text with the model paint; they are measured once here
        // and not refreshed if the paint or text changes later.
        getPhoneModelPaint().getTextBounds(drawDeviceName, 0, drawDeviceName.length(), bounds);

        // Size
        getCustomInfoSizeByConfig();

        // StaticLayout
        setPhoneModelStaticLayout(obtainStaticLayout(drawDeviceName, getPhoneModelPaint()));
        // A model layout of width 0 falls back to the second-line width, so this value is non-zero
        // whenever either line has width.
        singleLineTextWidth = (getPhoneModelStaticLayout().getWidth() == 0) ?
                getTotalSecondLineWidth() : getPhoneModelStaticLayout().getWidth();
        // The location must be recomputed before its width is measured on the next line, otherwise
        // the width would describe the old text.
        setGeoLocation(recalculateGeoLocation());
        isSingleLine = TextUtil.isEmpty(getTotalSecondLineTotalText()) || TextUtil.isEmpty(getPhoneModel())
                ? true : false;
        // Math.ceil rounds the fractional measured width up, so the layout width never falls below
        // what the text needs.
        setGeoLocationLayoutWidth((float) Math.ceil(StaticLayout.getDesiredWidth(getGeoLocation(),
                getCustomInfoPaint())));
        setTotalSecondLineWidth(totalSecondLineWidth());
        setSecondLineTotalTextStaticLayout(obtainStaticLayout(getSecondLineTotalText(), getCustomInfoPaint()));

        // Built last because calculateCaptureBmpHeight reads both StaticLayouts. The position
        // getters then read this rectangle, so it must be set before any of them is called.
        setCaptureRect(initWatermarkRectF());
    }

    /**
     * 获取按缩放比例换算后的尺寸
     *
     * @param resId 尺寸资源ID
     * @return 缩放后的尺寸
     */
    private float getDimen(int resId) {
        // getDimension returns pixels for the current display; only the editor scale is applied
        // here, not WATERMARK_DENSITY.
        float dimension = getContext().getResources().getDimension(resId);
        return getScale() * dimension;
    }

    @Override
    public float getFloat(int resId) {
        return super.getFloat(resId) * WATERMARK_DENSITY;
    }

    @NonNull
    public final RectF initWatermarkRectF() {
        RectF captureRect = new RectF();
        // The rectangle always spans the full bitmap width from x = 0; only top and bottom depend
        // on the position.
        captureRect.left = 0f;
        captureRect.right = getBitmapWidth() + captureRect.left;
        WatermarkParams watermarkParams = getWatermarkInfo().getParams();
        // Without params an all-zero rectangle is returned, so the capture area is empty.
        if (watermarkParams == null) {
            LogUtil.e(TAG, "[initWatermarkRectF] params is null.");
            return new RectF();
        }
        switch (watermarkParams.getPosition()) {
            case LEFT_TOP:
            case RIGHT_TOP:
                // With no second-line items the logo margin sets the top offset; otherwise the
                // safe margin for the chosen text size does.
                if (getSecondLineTextShowCount() == 0) {
                    captureRect.top = getFloat(R.dimen.graphiceditorability_logo_left_top_margin_top);
                } else {
                    captureRect.top = getSafeMarginVerticalBySize(watermarkParams.getTextSize());
                }
                captureRect.bottom = captureRect.top + calculateCaptureBmpHeight();
                break;
            case BOTTOM:
                // Anchored to the bottom edge: the bottom sits a safe margin above the bitmap
                // bottom and the top is one content height above it.
                captureRect.bottom = getBitmapHeight() - getSafeMarginVerticalBySize(watermarkParams.getTextSize());
                captureRect.top = captureRect.bottom  - calculateCaptureBmpHeight();
                break;
            case CENTER:
                // Vertically centred, then shifted by an offset; e.g. bitmap height 1000 and
                // content height 200 with offset 10 give top = 400 + 10 = 410 and bottom = 610.
                captureRect.top = (getBitmapHeight() - calculateCaptureBmpHeight()) / 2
                        + getFloat(R.dimen.graphiceditorability_total_center_offset);
                captureRect.bottom = captureRect.top + calculateCaptureBmpHeight();
                break;
            case LEFT_BOTTOM:
            case RIGHT_BOTTOM:
                if (getSecondLineTextShowCount() == 0) {
                    captureRect.bottom = getBitmapHeight() - getFloat(R.dimen.graphiceditorability_logo_left_top_margin_top);
                } else {
                    captureRect.bottom = getBitmapHeight() - getSafeMarginVerticalBySize(watermarkParams.getTextSize());
                }
                captureRect.top = captureRect.bottom  - calculateCaptureBmpHeight();
                break;
            // An unknown position leaves top and bottom at 0, giving a zero-height rectangle that
            // still spans the full bitmap width.
            default:
                LogUtil.e(TAG, "[initWatermarkRectF] fail: invalid position");
                break;
        }
        return captureRect;
    }

    /**
     * 创建标准品牌手机型号画笔
     *
     * @return 画笔
     */
    private TextPaint obtainPhoneModelPaint() {
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(getPhoneModelSizeByConfig());
        textPaint.setColor(Color.WHITE);
        // setFlags replaces all paint flags, so anti-aliasing is the only flag set.
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setLetterSpacing(NORMAL_DEVICE_LETTER_SPACING);
        // Uses a font variation setting to request weight 700 (bold) from the variable sans font.
        textPaint.setTypeface(TypefaceUtil.createSansRobotoFontByWeight(getContext(), "'wght' 700"));
        // Shadow with horizontal offset 0 and a downward vertical offset; radius and offset pass
        // through getFloat and are therefore tripled.
        textPaint.setShadowLayer(getFloat(R.dimen.graphiceditorability_watermark_text_shadow_radio), 0.0f,
                getFloat(R.dimen.graphiceditorability_watermark_text_shadow_y_offset_big),
                getContext().getResources().getColor(R.color.graphiceditorability_hassel_device_split_shadow_color,
                        null));

        return textPaint;
    }

    /**
     * 获取品牌手机型号尺寸
     *
     * @return 品牌手机型号尺寸
     */
    @Override
    public float getPhoneModelSizeByConfig() {
        WatermarkParams watermarkParams = getWatermarkInfo().getParams();
        // Null params give a text size of 0, so the model text measures empty.
        if (watermarkParams == null) {
            LogUtil.e(TAG, "[getPhoneModelSizeByConfig] params is null.");
            return 0f;
        }
        switch (watermarkParams.getTextSize()) {
            case SMALL:
                return getDimen(R.dimen.graphiceditorability_custom_phone_model_size_small_realme);
            case LARGE:
                return getDimen(R.dimen.graphiceditorability_custom_phone_model_size_large_realme);
            // Any text size other than SMALL or LARGE uses the default size.
            default:
                return getDimen(R.dimen.graphiceditorability_custom_phone_model_size_default_realme);
        }
    }

    @Override
    public float getCustomInfoX() {
        WatermarkParams watermarkParams = getWatermarkInfo().getParams();
        if (watermarkParams == null) {
            LogUtil.e(TAG, "[getCustomInfoX] params is null.");
            return 0f;
        }
        switch (watermarkParams.getPosition()) {
            case LEFT_TOP:
            case LEFT_BOTTOM:
                // Left corners start the second line at the same x as the phone model so both
                // lines align on the left.
                return getPhoneModelX();
            case RIGHT_TOP:
            case RIGHT_BOTTOM:
                // Right corners right-align the second line: its start is the right anchor minus
                // its total width. Without a model the anchor is the capture width minus the safe
                // margin; with a model it is the image margin minus the logo margin.
                return (TextUtil.isEmpty(getPhoneModel()) ? getCaptureRect().width() -
                        getFloat(R.dimen.graphiceditorability_logo_safe_area_margin) :
                        getImageMarginX() - getFloat(R.dimen.graphiceditorability_phone_model_logo_margin)) -
                        getTotalSecondLineWidth();
            case BOTTOM:
            case CENTER:
                // Centred, then nudged left; e.g. capture width 1080, line width 400 and offset 6
                // give (1080 - 400) / 2 - 6 = 334.
                return (getCaptureRect().width() - getTotalSecondLineWidth()) / 2 -
                        getFloat(R.dimen.graphiceditorability_custom_text_center_offset);
            default:
                LogUtil.e(TAG, "[getCustomInfoX] fail: invalid position");
                return 0f;
        }
    }

    @Override
    public float getSecondLineSplitStartY() {
        WatermarkParams watermarkParams = getWatermarkInfo().getParams();
        if (watermarkParams == null) {
            LogUtil.e(TAG, "[getSecondLineSplitStartY] params is null.");
            return 0f;
        }
        switch (watermarkParams.getPosition()) {
            case LEFT_TOP:
            case RIGHT_TOP:
                // With no model the second line is the only content, so the split is centred on
                // the rectangle's vertical middle.
                if (TextUtil.isEmpty(getPhoneModel())) {
                    return getCaptureRect().centerY() -
                            getFloat(R.dimen.graphiceditorability_watermark_normal_split_height) / 2;
                }
                // Centres the split within the second line, which fills the bottom of the
                // rectangle: bottom - (H - s)/2 - s equals bottom - H/2 - s/2. E.g. bottom 500, H
                // 60 and s 30 give 455, so the split spans 455–485, centred at 470.
                return getCaptureRect().bottom - (secondLineTotalTextStaticLayout.getHeight() -
                        getFloat(R.dimen.graphiceditorability_watermark_normal_split_height)) / 2 -
                        getFloat(R.dimen.graphiceditorability_watermark_normal_split_height);
            case BOTTOM:
            case CENTER:
                float secondLineSplitTop = getCaptureRect().bottom -
                        (secondLineTotalTextStaticLayout.getHeight() -
                                getFloat(R.dimen.graphiceditorability_watermark_normal_split_height)) / 2 -
                        getFloat(R.dimen.graphiceditorability_watermark_normal_split_height);
                // Same centring as the corner case, then shifted down when there is no model and
                // up when there is one.
                if (TextUtil.isEmpty(getPhoneModel())) {
                    return secondLineSplitTop + getFloat(R.dimen.graphiceditorability_split_line_center_offset);
                }
                return secondLineSplitTop - getFloat(R.dimen.graphiceditorability_second_lin_split_start_y_offset);
            case LEFT_BOTTOM:
            case RIGHT_BOTTOM:
                if (TextUtil.isEmpty(getPhoneModel())) {
                    return getCaptureRect().centerY() -
                            getFloat(R.dimen.graphiceditorability_watermark_normal_split_height) / 2;
                }
                return getCaptureRect().bottom - (secondLineTotalTextStaticLayout.getHeight() -
                        getFloat(R.dimen.graphiceditorability_watermark_normal_split_height)) / 2 -
                        getFloat(R.dimen.graphiceditorability_watermark_normal_split_height);
            default:
                LogUtil.e(TAG, "[getSecondLineSplitStartY] fail: invalid position");
                return 0f;
        }
    }

    @Override
    public float getPhoneModelX() {
        WatermarkParams watermarkParams = getWatermarkInfo().getParams();
        if (watermarkParams == null) {
            LogUtil.e(TAG, "[getPhoneModelX] params is null.");
            return 0f;
        }
        float phoneModelX = 0f;
        switch (watermarkParams.getPosition()) {
            case LEFT_TOP:
            case LEFT_BOTTOM:
                // With no model, text starts at the safe margin; otherwise it also clears the
                // image width and the logo-to-model margin. Both subtract a left offset.
                if (TextUtil.isEmpty(getPhoneModel())) {
                    phoneModelX = getFloat(R.dimen.graphiceditorability_logo_safe_area_margin) -
                            getFloat(R.dimen.graphiceditorability_left_phone_model_offset);
                } else {
                    phoneModelX = getImageWidth() +
                            getFloat(R.dimen.graphiceditorability_phone_model_logo_margin) +
                            getFloat(R.dimen.graphiceditorability_logo_safe_area_margin)
                            - getFloat(R.dimen.graphiceditorability_left_phone_model_offset);
                }
                break;
            case BOTTOM:
            case CENTER:
                // Centres the model layout horizontally within the capture width.
                phoneModelX = (getCaptureRect().width() - getPhoneModelStaticLayout().getWidth()) / 2;
                break;
            case RIGHT_TOP:
            case RIGHT_BOTTOM:
                    // Right corners place the text so that its right edge sits the image width,
                    // the logo margin and the safe margin inside the capture width.
                    phoneModelX = getCaptureRect().width() - getImageWidth() -
                            getFloat(R.dimen.graphiceditorability_phone_model_logo_margin) -
                            phoneModelStaticLayout.getWidth() -
                            getFloat(R.dimen.graphiceditorability_logo_safe_area_margin) +
                            getFloat(R.dimen.graphiceditorability_text_center_offset) -
                            getFloat(R.dimen.graphiceditorability_text_center_offset);
                break;
            default:
                LogUtil.e(TAG, "[getPhoneModelX] fail: invalid position");
                break;
        }

        return phoneModelX;
    }

    @Override
    public float getPhoneModelY() {
        WatermarkParams watermarkParams = getWatermarkInfo().getParams();
        if (watermarkParams == null) {
            LogUtil.e(TAG, "[getPhoneModelY] params is null.");
            return 0f;
        }
        switch (watermarkParams.getPosition()) {
            case LEFT_TOP:
            case RIGHT_TOP:
                // With only the model line, the layout bottom is set at centre plus half the
                // layout height, so the text is vertically centred; subtracting descent turns that
                // bottom into a baseline.
                if (getSecondLineTextShowCount() == 0) {
                    return getCaptureRect().top +
                            (getCaptureRect().height() + phoneModelStaticLayout.getHeight()) / 2 -
                            phoneModelPaint.descent();
                } else {
                    // With a second line present, the model line sits at the top of the rectangle.
                    return getCaptureRect().top + phoneModelStaticLayout.getHeight() - phoneModelPaint.descent();
                }
            case LEFT_BOTTOM:
            case RIGHT_BOTTOM:
                if (getSecondLineTextShowCount() == 0) {
                    return getCaptureRect().top +
                            (getCaptureRect().height() + phoneModelStaticLayout.getHeight()) / 2 -
                            phoneModelPaint.descent();
                }
                return getCaptureRect().top + phoneModelStaticLayout.getHeight() - phoneModelPaint.descent();
            case BOTTOM:
            case CENTER:
                // Centre and bottom positions start the model line a fixed margin below the
                // rectangle top.
                return getCaptureRect().top +
                        getFloat(R.dimen.graphiceditorability_phone_model_logo_center_margin) +
                        phoneModelStaticLayout.getHeight() - phoneModelPaint.descent();
            default:
                LogUtil.e(TAG, "[getPhoneModelY] fail: invalid position");
                return 0f;
        }
    }

    @Override
    public float getCustomInfoY() {
        WatermarkParams watermarkParams = getWatermarkInfo().getParams();
        if (watermarkParams == null) {
            LogUtil.e(TAG, "[getCustomInfoY] params is null.");
            return 0f;
        }
        switch (watermarkParams.getPosition()) {
            case LEFT_TOP:
            case RIGHT_TOP:
                // With no model, the second line is the only content, so its baseline lies one
                // layout height below the top.
                if (TextUtil.isEmpty(getPhoneModel())) {
                    return getCaptureRect().top + secondLineTotalTextStaticLayout.getHeight() -
                            getCustomInfoPaint().descent();
                }
                // Otherwise it sits below the model line and the model-to-info margin.
                return getCaptureRect().top + phoneModelStaticLayout.getHeight() +
                        getFloat(R.dimen.graphiceditorability_phone_model_margin_custom_info) +
                        secondLineTotalTextStaticLayout.getHeight() - getCustomInfoPaint().descent();
            case BOTTOM:
            case CENTER:
                // With no model, the baseline is derived from the rectangle bottom plus two
                // offsets rather than from the top.
                if (TextUtil.isEmpty(getPhoneModel())) {
                    return getCaptureRect().bottom +
                            getFloat(R.dimen.graphiceditorability_text_center_offset) -
                            getCustomInfoPaint().descent() +
                            getFloat(R.dimen.graphiceditorability_custom_info_center_offset);
                }
                // Stacks the offset, image height, centre margin, model line, centre info margin
                // and second line from the top, then subtracts descent for the baseline.
                return getCaptureRect().top +
                        getFloat(R.dimen.graphiceditorability_text_center_offset) +
                        getImageHeight() +
                        getFloat(R.dimen.graphiceditorability_phone_model_logo_center_margin) +
                        phoneModelStaticLayout.getHeight() +
                        getFloat(R.dimen.graphiceditorability_phone_model_margin_custom_info_center) +
                        secondLineTotalTextStaticLayout.getHeight() - getCustomInfoPaint().descent();
            case LEFT_BOTTOM:
            case RIGHT_BOTTOM:
                if (TextUtil.isEmpty(getPhoneModel())) {
                    return getCaptureRect().top + secondLineTotalTextStaticLayout.getHeight() -
                            getCustomInfoPaint().descent();
                }
                return getCaptureRect().top + phoneModelStaticLayout.getHeight() +
                        getFloat(R.dimen.graphiceditorability_phone_model_margin_custom_info) +
                        secondLineTotalTextStaticLayout.getHeight() - getCustomInfoPaint().descent();
            default:
                LogUtil.e(TAG, "[getCustomInfoY] fail: invalid position");
                return 0f;
        }
    }

    /**
     * 计算水印Bitmap高度
     *
     * @return 水印Bitmap高度
     */
    @Override
    public float calculateCaptureBmpHeight() {
        WatermarkParams watermarkParams = getWatermarkInfo().getParams();
        if (watermarkParams == null) {
            LogUtil.e(TAG, "[calculateCaptureBmpRect] params is null.");
            return 0f;
        }
        switch (watermarkParams.getPosition()) {
            case LEFT_TOP:
            case RIGHT_TOP:
            case LEFT_BOTTOM:
            case RIGHT_BOTTOM:
                // With neither line present the content height is 0, and the capture rectangle has
                // zero height.
                if (TextUtil.isEmpty(getPhoneModel()) && getSecondLineTextShowCount() == 0) {
                    return 0f;
                }
                if (TextUtil.isEmpty(getPhoneModel())) {
                    return secondLineTotalTextStaticLayout.getHeight();
                }
                if (getSecondLineTextShowCount() == 0) {
                    // Model only: image height, logo margin and the model line.
                    return getImageHeight() +
                            getFloat(R.dimen.graphiceditorability_phone_model_logo_margin) +
                            phoneModelStaticLayout.getHeight();
                } else {
                    return phoneModelStaticLayout.getHeight() +
                            getFloat(R.dimen.graphiceditorability_phone_model_margin_custom_info) +
                            secondLineTotalTextStaticLayout.getHeight();
                }
            case BOTTOM:
            case CENTER:
                if (TextUtil.isEmpty(getPhoneModel()) && getSecondLineTextShowCount() == 0) {
                    return 0f;
                }
                if (TextUtil.isEmpty(getPhoneModel())) {
                    return secondLineTotalTextStaticLayout.getHeight();
                }
                if (getSecondLineTextShowCount() == 0) {
                    return getImageHeight() +
                            getFloat(R.dimen.graphiceditorability_phone_model_logo_margin) +
                            phoneModelStaticLayout.getHeight();
                }
                return getImageHeight() +
                        getFloat(R.dimen.graphiceditorability_phone_model_logo_margin) +
                        phoneModelStaticLayout.getHeight() +
                        getFloat(R.dimen.graphiceditorability_second_lin_phone_model_center_margin) +
                        secondLineTotalTextStaticLayout.getHeight();
            default:
                LogUtil.e(TAG, "[calculateCaptureBmpHeight] fail: invalid position");
                return 0f;
        }
    }

    /**
     * 获取最大地点宽度
     *
     * @return 最大地点宽度
     */
    @Override
    public float getMaxGeoLocationWidthByPosition() {
        // Start from the bitmap width minus the safe margin on both sides. This is computed before
        // the null check, but only returned when params exist.
        float maxWidth = getBitmapWidth() - getFloat(R.dimen.graphiceditorability_logo_safe_area_margin) * 2f;
        WatermarkParams watermarkParams = getWatermarkInfo().getParams();
        if (watermarkParams == null) {
            LogUtil.e(TAG, "[getMaxGeoLocationWidthByPosition] params is null.");
            return 0f;
        }
        switch (watermarkParams.getPosition()) {
            case LEFT_TOP:
            case RIGHT_TOP:
            case LEFT_BOTTOM:
            case RIGHT_BOTTOM:
                // Corner layouts also reserve room for the image and its margin beside the text.
                maxWidth -= getImageWidth() + getFloat(R.dimen.graphiceditorability_phone_model_logo_margin);
                // With three items, both the custom info and the shot time widths are removed,
                // plus two split spaces; e.g. 1000 - (200 + 150 + 2 × 20) = 610.
                if (getSecondLineTextShowCount() == SECOND_LINE_TEXT_SHOW_COUNT_THREE) {
                    maxWidth -= getCustomInfoLayoutWidth() + getShotTimeLayoutWidth() +
                            getSecondLineSplitSpace() * 2;
                } else if (getSecondLineTextShowCount() == SECOND_LINE_TEXT_SHOW_COUNT_TWO) {
                    // With two items, whichever of custom info or shot time is present is removed
                    // along with one split space: an empty custom info means the shot time is the
                    // other item.
                    if (TextUtil.isEmpty(getCustomInfo())) {
                        maxWidth -= getShotTimeLayoutWidth() + getSecondLineSplitSpace();
                    } else {
                        maxWidth -= getCustomInfoLayoutWidth() + getSecondLineSplitSpace();
                    }
                }
                return maxWidth;
            case BOTTOM:
            case CENTER:
                if (getSecondLineTextShowCount() == SECOND_LINE_TEXT_SHOW_COUNT_THREE) {
                    maxWidth -= getCustomInfoLayoutWidth() + getShotTimeLayoutWidth() +
                            getSecondLineSplitSpace() * 2;
                } else if (getSecondLineTextShowCount() == SECOND_LINE_TEXT_SHOW_COUNT_TWO) {
                    if (TextUtil.isEmpty(getCustomInfo())) {
                        maxWidth -= getShotTimeLayoutWidth() + getSecondLineSplitSpace();
                    } else {
                        maxWidth -= getCustomInfoLayoutWidth() + getSecondLineSplitSpace();
                    }
                }
                return maxWidth;
            default:
                LogUtil.e(TAG, "[getMaxGeoLocationWidthByPosition] fail: invalid position");
                return 0f;
        }
    }

    /**
     * 获取绘制设备名称的边界矩形
     *
     * @return 边界矩形
     */
    @NonNull
    public Rect getDeviceNameBound() {
        // Bounds measured in the constructor; later changes to the paint or text do not update
        // them.
        return bounds;
    }

    @NonNull
    public String getDrawDeviceName() {
        // Returns the model text captured in the constructor, which may be empty.
        return drawDeviceName;
    }
}
