/*
 * Computes the paint, text layouts, watermark rectangle and draw coordinates for a watermark made
 * of a phone-model line, an optional logo image and a second line of custom text. The constructor
 * builds everything in dependency order: image size, phone-model paint and layout, recomputed
 * geo-location and second-line widths, second-line layout, and finally the capture rectangle from
 * initWatermarkRectF. The overridden getters then read that shared state and branch on the
 * watermark position and on isFirstAPILevelBeforeU, which adds space for the logo. When the params
 * are null, each getter logs and returns 0.
 */
package com.oplus.tbluniformeditor.plugins.watermark.engine.normal.normaldevice;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.annotation.NonNull;

import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.common.file.TypefaceUtil;
import com.oplus.tbluniformeditor.plugins.watermark.R;
import com.oplus.tbluniformeditor.plugins.watermark.data.PhoneInfo;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkInfo;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkParams;

/**
 * 非Hassel设备的数据绘制配置
 *
 */
public class NormalDeviceDrawConfig extends NormalDeviceBaseDrawConfig {
    /**
     * Log tag used by every error branch below, so messages from this class can be filtered
     * together.
     */
    private static final String TAG = LogTags.getPluginsImplTag("NormalDeviceDrawConfig");

    // 非Hassel设备机型字体使用的字间距为0.03em
    private static final float NORMAL_DEVICE_LETTER_SPACING = 0.03f;

    // 是否为1行显示
    private boolean isSingleLine = false;

    /**
     * Fixed in the constructor to the phone-model layout width, or to the second-line width when
     * that layout measures 0 wide.
     */
    private float singleLineTextWidth = 0f;

    public NormalDeviceDrawConfig(@NonNull Context context, @NonNull WatermarkInfo watermarkInfo,
                    float captureBmpWidth, float captureBmpHeight, float bitmapWidth, @NonNull PhoneInfo phoneInfo) {
        super(context, watermarkInfo, captureBmpWidth, captureBmpHeight, bitmapWidth, phoneInfo);
        // Image size is set first because calculateCaptureBmpHeight, getPhoneModelX and the
        // geo-location width limits all read it.
        setImageWidth(getFloat(R.dimen.graphiceditorability_logo_width));
        setImageHeight(getFloat(R.dimen.graphiceditorability_logo_height));

        // The paint must exist before the layout on the next line is built, since that layout is
        // measured with it; the paint's size itself comes from getPhoneModelSizeByConfig, which
        // reads the params.
        setPhoneModelPaint(obtainPhoneModelPaint());
        setPhoneModelStaticLayout(obtainStaticLayout(getPhoneModel(), getPhoneModelPaint()));
        // 机型布局宽度为0时，使用第二行的总宽度作为单行宽度
        if (getPhoneModelStaticLayout().getWidth() == 0) {
            singleLineTextWidth = getTotalSecondLineWidth();
        } else {
            singleLineTextWidth = getPhoneModelStaticLayout().getWidth();
        }

        // The geo-location text is replaced before its width is measured below, so the stored
        // layout width matches the text that will be drawn.
        setGeoLocation(recalculateGeoLocation());
        isSingleLine = getSecondLineTotalText().length() != 0 || getPhoneModel().length() != 0;
        // 重新计算地理位置布局宽度和第二行总宽度
        setGeoLocationLayoutWidth((float) Math.ceil(StaticLayout
                .getDesiredWidth(getGeoLocation(), getCustomInfoPaint())));
        // Recomputed after the geo-location width changes, because the second-line total includes
        // that width.
        setTotalSecondLineWidth(totalSecondLineWidth());

        // Built before the rectangle on the next line, because calculateCaptureBmpHeight, called
        // from initWatermarkRectF, reads this layout's height.
        setSecondLineTotalTextStaticLayout(obtainStaticLayout(getSecondLineTotalText(), getCustomInfoPaint()));
        // Set last: getPhoneModelX, getCustomInfoX/Y and getSecondLineSplitStartY all measure from
        // this rectangle.
        setCaptureRect(initWatermarkRectF());
    }

    /**
     * Builds the phone-model paint: white, anti-aliased, sized by the text-size setting, with 0.03
     * em letter spacing and a drop shadow whose radius, y offset and colour come from resources.
     */
    private TextPaint obtainPhoneModelPaint() {
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(getPhoneModelSizeByConfig());
        textPaint.setColor(Color.WHITE);
        // setFlags replaces the whole flag set, so anti-aliasing is the only flag left on this
        // paint.
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setLetterSpacing(NORMAL_DEVICE_LETTER_SPACING);
        // The string is a font-variation setting on the 'wght' axis, requesting weight 850 from
        // the variable Roboto family.
        textPaint.setTypeface(TypefaceUtil.createSansRobotoFontByWeight(getContext(), "'wght' 850"));
        textPaint.setShadowLayer(getFloat(R.dimen.graphiceditorability_watermark_text_shadow_radio), 0f,
                getFloat(R.dimen.graphiceditorability_watermark_text_shadow_y_offset_big),
                getContext().getResources().getColor(
                        R.color.graphiceditorability_hassel_device_split_shadow_color, null));
        return textPaint;
    }

    @Override
    public float calculateCaptureBmpHeight() {
        WatermarkParams params = getWatermarkInfo().getParams();
        if (params != null) {
            // Both lines empty: the rectangle collapses to zero height.
            if (getPhoneModel().length() == 0 && getSecondLineTextShowCount() == 0) {
                return 0f;
            }
            // No model, so position and API level do not matter. Only the second line is stacked.
            if (getPhoneModel().length() == 0) {
                return getSecondLineTotalTextStaticLayout().getHeight();
            }
            // From U on, the logo is not stacked. The height is the model alone, or the model plus
            // margin plus the second line, for every position.
            if (!getPhoneInfo().isFirstAPILevelBeforeU()) {
                if (getSecondLineTextShowCount() == 0) {
                    return getPhoneModelStaticLayout().getHeight();
                }
                float customInfoDiffMarginTop = getFloat(R.dimen.graphiceditorability_phone_model_margin_custom_info);
                int phoneModelHeight = getPhoneModelStaticLayout().getHeight();
                return getSecondLineTotalTextStaticLayout().getHeight() + phoneModelHeight + customInfoDiffMarginTop;
            }
            // Only devices whose first API level is before U reach here, so the logo height is
            // included.
            switch (params.getPosition()) {
                case LEFT_TOP:
                case RIGHT_TOP:
                case LEFT_BOTTOM:
                case RIGHT_BOTTOM:
                    // For corner positions without second-line text, the block is as tall as the
                    // logo image rather than the model text.
                    if (getSecondLineTextShowCount() == 0) {
                        return getImageHeight();
                    }
                    float customInfoDiffMarginTop1 =
                            getFloat(R.dimen.graphiceditorability_phone_model_margin_custom_info);
                    int phoneModelHeight1 = getPhoneModelStaticLayout().getHeight();
                    return getSecondLineTotalTextStaticLayout().getHeight() + phoneModelHeight1 +
                            customInfoDiffMarginTop1;
                case BOTTOM:
                case CENTER:
                    // 可配置文字为空，高度只有机型+LOGO
                    if (getSecondLineTextShowCount() == 0) {
                        return getImageHeight() + getFloat(R.dimen.graphiceditorability_phone_model_logo_margin)
                                + getPhoneModelStaticLayout().getHeight();
                    }
                    return getImageHeight() + getFloat(R.dimen.graphiceditorability_phone_model_logo_margin)
                            + getPhoneModelStaticLayout().getHeight() +
                            getFloat(R.dimen.graphiceditorability_second_lin_phone_model_center_margin) +
                            getSecondLineTotalTextStaticLayout().getHeight();
                // After this break, control also falls through to the final log and returns 0.
                default:
                    LogUtil.e(TAG, "[calculateCaptureBmpHeight] position not found");
                    break;
            }
        }
        LogUtil.e(TAG, "[calculateCaptureBmpHeight] params is null");
        return 0f;
    }

    @Override
    public float getCustomInfoX() {
        WatermarkParams params = getWatermarkInfo().getParams();
        if (params != null) {
            float secondLineMarginStart;
            switch (params.getPosition()) {
                case LEFT_TOP:
                case LEFT_BOTTOM:
                    secondLineMarginStart = getPhoneModelX();
                    return secondLineMarginStart;
                case RIGHT_TOP:
                case RIGHT_BOTTOM:
                    if (getPhoneModel().isEmpty() || !getPhoneInfo().isFirstAPILevelBeforeU()) {
                        secondLineMarginStart =
                                getCaptureRect().width() - getFloat(R.dimen.graphiceditorability_logo_safe_area_margin)
                                        - getTotalSecondLineWidth();
                        return secondLineMarginStart;
                    }
                    // 存在机型且首个API级别早于U，从LOGO左侧开始排列
                    secondLineMarginStart = getImageMarginX() -
                            getFloat(R.dimen.graphiceditorability_phone_model_logo_margin)
                            - getTotalSecondLineWidth();
                    return secondLineMarginStart;
                case BOTTOM:
                case CENTER:
                    secondLineMarginStart =
                            (getCaptureRect().width() - getTotalSecondLineWidth()) / 2 -
                                    getFloat(R.dimen.graphiceditorability_custom_text_center_offset);
                    return secondLineMarginStart;
                default:
                    LogUtil.e(TAG, "[getCustomInfoX] position not found");
                    break;
            }
        }
        LogUtil.e(TAG, "[getCustomInfoX] params is null");
        return 0f;
    }

    @Override
    public float getCustomInfoY() {
        WatermarkParams params = getWatermarkInfo().getParams();
        if (params != null) {
            float secondLineTextY;
            switch (params.getPosition()) {
                case LEFT_TOP:
                case RIGHT_TOP:
                case LEFT_BOTTOM:
                case RIGHT_BOTTOM:
                    if (getPhoneModel().isEmpty()) {
                        secondLineTextY = getCaptureRect().top + secondLineTotalTextStaticLayout.getHeight() -
                                getCustomInfoPaint().descent();
                        return secondLineTextY;
                    }
                    secondLineTextY = getCaptureRect().top + phoneModelStaticLayout.getHeight() +
                            getFloat(R.dimen.graphiceditorability_phone_model_margin_custom_info)
                            + secondLineTotalTextStaticLayout.getHeight() -
                            getCustomInfoPaint().descent();
                    return secondLineTextY;
                case BOTTOM:
                case CENTER:
                    // No model in a centred layout: the y is anchored on the rectangle bottom,
                    // plus two centre offsets.
                    if (getPhoneModel().isEmpty()) {
                        secondLineTextY = getFloat(R.dimen.graphiceditorability_text_center_offset)
                                + getCaptureRect().bottom - getCustomInfoPaint().descent();
                        return secondLineTextY + getFloat(R.dimen.graphiceditorability_custom_info_center_offset);
                    }
                    secondLineTextY = getFloat(R.dimen.graphiceditorability_text_center_offset)
                            + getCaptureRect().top + phoneModelStaticLayout.getHeight()
                            + getFloat(R.dimen.graphiceditorability_phone_model_margin_custom_info_center)
                            + secondLineTotalTextStaticLayout.getHeight() - getCustomInfoPaint().descent();
                    // Before U the logo sits above the model in centred layouts, so the text moves
                    // down by the image height plus the logo centre margin.
                    if (getPhoneInfo().isFirstAPILevelBeforeU()) {
                        return secondLineTextY + getImageHeight() +
                                getFloat(R.dimen.graphiceditorability_phone_model_logo_center_margin);
                    }
                    return secondLineTextY;
                default:
                    LogUtil.e(TAG, "[getCustomInfoY] position not found");
                    break;
            }
        }
        LogUtil.e(TAG, "[getCustomInfoY] params is null");
        return 0f;
    }

    @Override
    public float getMaxGeoLocationWidthByPosition() {
        float maxWidth = getBitmapWidth()
                - (getFloat(R.dimen.graphiceditorability_logo_safe_area_margin) * 2);

        WatermarkParams params = getWatermarkInfo().getParams();
        if (params != null) {
            switch (params.getPosition()) {
                case LEFT_TOP:
                case RIGHT_TOP:
                case LEFT_BOTTOM:
                case RIGHT_BOTTOM:
                    float tempWidth = maxWidth - getFloat(R.dimen.graphiceditorability_phone_model_logo_margin);
                    // Before U the logo width is also subtracted here.
                    if (getPhoneInfo().isFirstAPILevelBeforeU()) {
                        tempWidth -= getImageWidth();
                    }
                    // 需要减去可配置文字所占的宽度
                    if (getSecondLineTextShowCount() == 3) {
                        return tempWidth - getCustomInfoLayoutWidth() - getShotTimeLayoutWidth()
                                - getSecondLineSplitSpace() * 2;
                    }
                    if (getSecondLineTextShowCount() == 2) {
                        // With two items, the one beside the geo location is the shot time when
                        // custom info is empty, otherwise custom info.
                        if (getCustomInfo().isEmpty()) {
                            return tempWidth - getShotTimeLayoutWidth() - getSecondLineSplitSpace();
                        } else {
                            return tempWidth - getCustomInfoLayoutWidth()
                                    - getSecondLineSplitSpace();
                        }
                    }
                    // For counts 0 or 1, only the geo location is left, so it may use the full
                    // remaining width.
                    return tempWidth;
                case BOTTOM:
                case CENTER:
                    // 减去可配置文字占用的宽度
                    if (getSecondLineTextShowCount() == 3) {
                        return maxWidth - getCustomInfoLayoutWidth() - getShotTimeLayoutWidth()
                                - getSecondLineSplitSpace() * 2;
                    }
                    if (getSecondLineTextShowCount() == 2) {
                        if (getCustomInfo().isEmpty()) {
                            return maxWidth - getShotTimeLayoutWidth() - getSecondLineSplitSpace();
                        } else {
                            return maxWidth - getCustomInfoLayoutWidth() - getSecondLineSplitSpace();
                        }
                    }
                    return maxWidth;
                default:
                    LogUtil.e(TAG, "[getMaxGeoLocationWidthByPosition] position not found");
                    break;
            }
        }
        LogUtil.e(TAG, "[getMaxGeoLocationWidthByPosition] params is null");
        return 0f;
    }

    @Override
    public float getPhoneModelSizeByConfig() {
        WatermarkParams params = getWatermarkInfo().getParams();
        if (params != null) {
            if (getPhoneInfo().isTablet() && getPhoneInfo().isOneplusBrand()) {
                switch (params.getTextSize()) {
                    case SMALL:
                        return getFloat(R.dimen.graphiceditorability_oneplus_phone_model_size_small);
                    case MEDIUM:
                        return getFloat(R.dimen.graphiceditorability_oneplus_phone_model_size_medium);
                    case LARGE:
                        return getFloat(R.dimen.graphiceditorability_oneplus_phone_model_size_large);
                    default:
                        LogUtil.e(TAG, "[getPhoneModelSizeByConfig] textSize not found");
                        break;
                }
            } else {
                switch (params.getTextSize()) {
                    case SMALL:
                        return getFloat(R.dimen.graphiceditorability_custom_phone_model_size_small);
                    case MEDIUM:
                        return getFloat(R.dimen.graphiceditorability_custom_phone_model_size_medium);
                    case LARGE:
                        return getFloat(R.dimen.graphiceditorability_custom_phone_model_size_large);
                    default:
                        LogUtil.e(TAG, "[getPhoneModelSizeByConfig] textSize not found");
                        break;
                }
            }
        }
        return getFloat(R.dimen.graphiceditorability_custom_phone_model_size_medium);
    }

    @Override
    public float getPhoneModelX() {
        WatermarkParams params = getWatermarkInfo().getParams();
        if (params != null) {
            switch (params.getPosition()) {
                case LEFT_TOP:
                case LEFT_BOTTOM:
                    // The shift before U applies only when there is model text, and it adds the
                    // image height plus the logo margin.
                    if (getPhoneInfo().isFirstAPILevelBeforeU() && getPhoneModel().length() != 0) {
                        return getFloat(R.dimen.graphiceditorability_logo_safe_area_margin)
                                - getFloat(R.dimen.graphiceditorability_left_phone_model_offset) +
                                getImageHeight() + getFloat(R.dimen.graphiceditorability_phone_model_logo_margin);
                    }
                    return getFloat(R.dimen.graphiceditorability_logo_safe_area_margin) -
                            getFloat(R.dimen.graphiceditorability_left_phone_model_offset);
                case RIGHT_TOP:
                case RIGHT_BOTTOM:
                    if (getPhoneInfo().isFirstAPILevelBeforeU()) {
                        return getCaptureRect().width() - getPhoneModelStaticLayout().getWidth() -
                                getFloat(R.dimen.graphiceditorability_logo_safe_area_margin)
                                - getFloat(R.dimen.graphiceditorability_phone_model_logo_margin) - getImageWidth();
                    }
                    return getCaptureRect().width() - getPhoneModelStaticLayout().getWidth() -
                            getFloat(R.dimen.graphiceditorability_logo_safe_area_margin);
                case BOTTOM:
                case CENTER:
                    return (getCaptureRect().width() - getPhoneModelStaticLayout().getWidth()) / 2;
                default:
                    LogUtil.e(TAG, "[getPhoneModelX] position not found");
                    break;
            }
        }
        LogUtil.e(TAG, "[getPhoneModelX] params is null");
        return 0f;
    }

    @Override
    public float getPhoneModelY() {
        WatermarkParams params = getWatermarkInfo().getParams();
        if (params != null) {
            switch (params.getPosition()) {
                case LEFT_TOP:
                case RIGHT_TOP:
                case LEFT_BOTTOM:
                case RIGHT_BOTTOM:
                    // Without a second line, the model is centred vertically. Example: top 100,
                    // rectangle height 60, layout 30 gives 100+(60+30)/2 = 145, minus descent.
                    if (getSecondLineTextShowCount() == 0) {
                        return getCaptureRect().top + (getCaptureRect().height() + phoneModelStaticLayout.getHeight())
                                / 2 - phoneModelPaint.descent();
                    }
                    return getCaptureRect().top + phoneModelStaticLayout.getHeight()
                            - phoneModelPaint.descent();
                case BOTTOM:
                case CENTER:
                    // Before U the logo is drawn above the model in centred layouts, so the model
                    // moves down by the image height plus the logo centre margin.
                    if (getPhoneInfo().isFirstAPILevelBeforeU()) {
                        return getCaptureRect().top + phoneModelStaticLayout.getHeight() - phoneModelPaint.descent()
                                + getImageHeight() + getFloat(R.dimen.graphiceditorability_phone_model_logo_center_margin);
                    }
                    return getCaptureRect().top + phoneModelStaticLayout.getHeight() - phoneModelPaint.descent();
                default:
                    LogUtil.e(TAG, "[getPhoneModelY] position not found");
                    break;
            }
        }
        LogUtil.e(TAG, "[getPhoneModelY] params is null");
        return 0f;
    }

    @Override
    public float getSecondLineSplitStartY() {
        WatermarkParams params = getWatermarkInfo().getParams();
        if (params != null) {
            switch (params.getPosition()) {
                case LEFT_TOP:
                case RIGHT_TOP:
                case LEFT_BOTTOM:
                case RIGHT_BOTTOM:
                    if (getPhoneModel().isEmpty()) {
                        return getCaptureRect().centerY() - getFloat(R.dimen.graphiceditorability_watermark_normal_split_height) / 2;
                    } else {
                        // 此时高度包括机型，需要减去相关高度
                        return getCaptureRect().bottom - ((secondLineTotalTextStaticLayout.getHeight() -
                                getFloat(R.dimen.graphiceditorability_watermark_normal_split_height)) / 2) -
                                getFloat(R.dimen.graphiceditorability_watermark_normal_split_height);
                    }
                case BOTTOM:
                case CENTER:
                    float tempPosition = getCaptureRect().bottom - ((secondLineTotalTextStaticLayout.getHeight() -
                            getFloat(R.dimen.graphiceditorability_watermark_normal_split_height)) / 2) -
                            getFloat(R.dimen.graphiceditorability_watermark_normal_split_height);
                    // 根据机型是否为空调整位置
                    if (getPhoneModel().isEmpty()) {
                        // With no model in a centred layout, the split is shifted by a fixed
                        // centre offset.
                        return tempPosition + getFloat(R.dimen.graphiceditorability_split_line_center_offset);
                    } else {
                        if (getPhoneInfo().isFirstAPILevelBeforeU()) {
                            return tempPosition - getFloat(R.dimen.graphiceditorability_second_lin_split_start_y_offset);
                        }
                        return tempPosition;
                    }
                default:
                    LogUtil.e(TAG, "[getSecondLineSplitStartY] position not found");
                    break;
            }
        }
        LogUtil.e(TAG, "[getSecondLineSplitStartY] params is null");
        return 0f;
    }

    /**
     * 绘制水印在图片上的矩形
     *
     * @return RectF
     */
    @NonNull
    public final RectF initWatermarkRectF() {
        // The rectangle always spans the full bitmap width from x = 0. Only its vertical placement
        // depends on the position, and its height comes from calculateCaptureBmpHeight, so the
        // layouts it reads must already be set.
        RectF rectF = new RectF();
        rectF.left = 0f;
        rectF.right = rectF.left + getBitmapWidth();
        WatermarkParams params = getWatermarkInfo().getParams();
        if (params != null) {
            switch (params.getPosition()) {
                case LEFT_TOP:
                case RIGHT_TOP:
                    // Top positions use the fixed logo top margin when there is no second-line
                    // text, otherwise a safe margin that depends on the text size.
                    if (getSecondLineTextShowCount() == 0) {
                        rectF.top = getFloat(R.dimen.graphiceditorability_logo_left_top_margin_top);
                    } else {
                        rectF.top = getSafeMarginVerticalBySize(params.getTextSize());
                    }
                    rectF.bottom = rectF.top + calculateCaptureBmpHeight();
                    break;
                case LEFT_BOTTOM:
                case RIGHT_BOTTOM:
                    // Bottom corners mirror the top case: the bottom edge is inset by the same
                    // margins, and the top is derived from the height.
                    if (getSecondLineTextShowCount() == 0) {
                        rectF.bottom = getBitmapHeight() -
                                getFloat(R.dimen.graphiceditorability_logo_left_top_margin_top);
                    } else {
                        rectF.bottom = getBitmapHeight() - getSafeMarginVerticalBySize(params.getTextSize());
                    }
                    rectF.top = rectF.bottom - calculateCaptureBmpHeight();
                    break;
                case BOTTOM:
                    // BOTTOM uses the size-based safe margin before U, and a fixed model bottom
                    // margin from U on.
                    if (getPhoneInfo().isFirstAPILevelBeforeU()) {
                        rectF.bottom = getBitmapHeight() - getSafeMarginVerticalBySize(params.getTextSize());
                    } else {
                        rectF.bottom = getBitmapHeight() -
                                getFloat(R.dimen.graphiceditorability_phone_model_bottom_margin_bottom);
                    }
                    rectF.top = rectF.bottom - calculateCaptureBmpHeight();
                    break;
                case CENTER:
                    // Centres the block vertically, then shifts it by a fixed offset. Example:
                    // bitmap height 2000, block 104, offset 0 gives a top of 948.
                    rectF.top = (getBitmapHeight() - calculateCaptureBmpHeight()) / 2 +
                            getFloat(R.dimen.graphiceditorability_total_center_offset);
                    rectF.bottom = rectF.top + calculateCaptureBmpHeight();
                    break;
                default:
                    // An unmatched position keeps top and bottom at 0, so the rectangle has full
                    // width but no height.
                    LogUtil.e(TAG, "[initRectF] position not found");
                    break;
            }
        } else {
            LogUtil.e(TAG, "[initRect] params is null");
            // Null params return an all-zero rectangle, unlike the default branch, which keeps the
            // full width.
            return new RectF();
        }
        return rectF;
    }
}
