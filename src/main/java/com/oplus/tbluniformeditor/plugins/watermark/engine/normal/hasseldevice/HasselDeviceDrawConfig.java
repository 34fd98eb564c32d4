/*
 * Computes the layout for a watermark made of a phone-model line with a split line and logo, plus
 * a second line of small text, all placed inside a capture rectangle on the photo. The constructor
 * fills in state in dependency order: logo size, then the model paint and layout, then the
 * first-line width, then the geo-location and second-line layouts, and finally the capture
 * rectangle. The position getters read that rectangle and the stored widths to derive draw
 * coordinates, so they give meaningful results only after construction has finished. Most size and
 * offset values are picked from resources by the text-size setting, falling back to the medium
 * value.
 */
package com.oplus.tbluniformeditor.plugins.watermark.engine.normal.hasseldevice;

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
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkInfo;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkParams;
import com.oplus.tbluniformeditor.plugins.watermark.engine.BaseDrawConfig;

/**
 * 哈苏Device水印当前配置，包含位置、大小、字体大小、截取范围尺寸等
 *
 */
public class HasselDeviceDrawConfig extends BaseDrawConfig {
    private static final String TAG = LogTags.getPluginsImplTag("HasselDeviceDrawConfig");

    /**
     * 哈苏版型图片宽高比
     */
    private static final float HASSEL_PHOTO_RADIO = 0.75f;

    /**
     * Letter spacing for the model text, in ems, used when the image is not exactly 3:4.
     */
    private static final float HASSEL_DEVICE_LETTER_SPACING = 0.175f;

    /**
     * Tighter letter spacing, in ems, used for the model text on exactly 3:4 images.
     */
    private static final float HASSEL_DEVICE_LETTER_SPACING_4TO3 = 0.13f;

    /**
     * 构造方法
     *
     * @param context   上下文
     * @param info      水印对象
     * @param bitHeight 底片图高
     * @param bitWidth  底片图宽
     * @param scale     底片图缩放大小
     */
    public HasselDeviceDrawConfig(@NonNull Context context,
                                  @NonNull WatermarkInfo info,
                                  float bitHeight, float bitWidth, float scale) {
        super(context, info, bitHeight, bitWidth, scale);

        // The logo size must be set before obtainTotalFirstLineWidth, which starts from
        // getImageWidth.
        this.setImageWidth(getImageWidthBySize());
        this.setImageHeight(getImageHeightBySize());

        this.setFistLineSplitPaint(obtainFistLineSplitPaint());
        this.setPhoneModelPaint(obtainPhoneModelPaint());
        // "Premium Edition" is stripped before measuring, and the same text is stripped when
        // drawing, so the layout width matches the drawn text.
        this.setPhoneModelStaticLayout(obtainStaticLayout(
                this.getPhoneModel().replace("Premium Edition", ""), this.getPhoneModelPaint()));
        // Needs the model layout and logo width set above; the right and center X positions later
        // depend on this total.
        this.setTotalFirstLineWidth(obtainTotalFirstLineWidth());

        // The geo-location and its measured width are stored before the second-line width is
        // totalled, since that total uses them.
        this.setGeoLocation(recalculateGeoLocation());
        this.setGeoLocationLayoutWidth((float) Math.ceil(
                StaticLayout.getDesiredWidth(this.getGeoLocation(), this.getCustomInfoPaint())));
        this.setTotalSecondLineWidth(totalSecondLineWidth());

        this.setSecondLineTotalTextStaticLayout(
                obtainStaticLayout(this.getSecondLineTotalText(), this.getCustomInfoPaint()));

        // Built last because calculateCaptureBmpHeight reads both the model layout and the
        // second-line layout.
        this.setCaptureRect(initRectF());
    }

    /**
     * 计算哈苏水印截取区域高度
     *
     * @return 哈苏水印截取区域高度
     */
    private float calculateCaptureBmpHeight() {
        // Sums the visible lines: the model layout height if a model exists, plus the second-line
        // height and a gap if that line has text. With neither, the result is 0 and the capture
        // rectangle has zero height.
        float totalHeight = 0;
        if (this.getPhoneModel().length() > 0) {
            totalHeight = this.getPhoneModelStaticLayout().getHeight();
        }

        if (this.getTotalSecondLineTotalText().length() != 0) {
            totalHeight = totalHeight + this.getSecondLineTotalTextStaticLayout().getHeight() +
                    getFloat(R.dimen.graphiceditorability_phone_model_margin_custom_info);
        }
        return totalHeight;
    }


    /**
     * 根据字号获取自定义文本偏移
     */
    private float getCustomInfoOffsetYByConfig() {
        WatermarkParams params = getWatermarkInfo().getParams();
        // With no params, every offset helper in this class returns the medium value, and an
        // unmatched text size logs and also falls back to medium.
        if (params == null) {
            return getContext().getResources()
                    .getFloat(R.dimen.graphiceditorability_hassel_custom_info_offset_y_medium);
        }
        switch (params.getTextSize()) {
            case SMALL:
                return getContext().getResources()
                        .getFloat(R.dimen.graphiceditorability_hassel_custom_info_offset_y_small);
            case MEDIUM:
                return getContext().getResources()
                        .getFloat(R.dimen.graphiceditorability_hassel_custom_info_offset_y_medium);
            case LARGE:
                return getContext().getResources()
                        .getFloat(R.dimen.graphiceditorability_hassel_custom_info_offset_y_large);
            default:
                LogUtil.e(TAG, "[getCustomInfoOffsetYByConfig] textSize not found");
                break;
        }
        return getContext().getResources()
                .getFloat(R.dimen.graphiceditorability_hassel_custom_info_offset_y_medium);
    }

    /**
     * 根据字号获取型号分割线偏移
     */
    private float getFirstLineSplitOffsetYByConfig() {
        WatermarkParams params = getWatermarkInfo().getParams();
        if (params == null) {
            return getContext().getResources()
                    .getFloat(R.dimen.graphiceditorability_hassel_first_line_split_offset_y_medium);
        }
        switch (params.getTextSize()) {
            case SMALL:
                return getContext().getResources()
                        .getFloat(R.dimen.graphiceditorability_hassel_first_line_split_offset_y_small);
            case MEDIUM:
                return getContext().getResources()
                        .getFloat(R.dimen.graphiceditorability_hassel_first_line_split_offset_y_medium);
            case LARGE:
                return getContext().getResources()
                        .getFloat(R.dimen.graphiceditorability_hassel_first_line_split_offset_y_large);
            default:
                LogUtil.e(TAG, "[getFirstLineSplitOffsetYByConfig] textSize not found");
                break;
        }
        return getContext().getResources()
                .getFloat(R.dimen.graphiceditorability_hassel_first_line_split_offset_y_medium);
    }

    /**
     * 根据字号获取哈苏logo高度
     */
    private float getImageHeightBySize() {
        WatermarkParams params = getWatermarkInfo().getParams();
        if (params == null) {
            // Unlike the offset helpers, missing params give 0 here, so the logo gets zero height.
            return 0;
        }
        switch (params.getTextSize()) {
            case SMALL:
                return getFloat(R.dimen.graphiceditorability_hassel_device_logo_height_small);
            case MEDIUM:
                return getFloat(R.dimen.graphiceditorability_hassel_device_logo_height_medium);
            case LARGE:
                return getFloat(R.dimen.graphiceditorability_hassel_device_logo_height_large);
            default:
                LogUtil.e(TAG, "[getImageHeightBySize] textSize not found");
                break;
        }
        return 0;
    }

    /**
     * 根据字号获取哈苏logo偏移
     */
    private float getImageOffsetYByConfig() {
        WatermarkParams params = getWatermarkInfo().getParams();
        if (params == null) {
            return getContext().getResources()
                    .getFloat(R.dimen.graphiceditorability_hassel_logo_offset_y_medium);
        }
        switch (params.getTextSize()) {
            case SMALL:
                return getContext().getResources()
                        .getFloat(R.dimen.graphiceditorability_hassel_logo_offset_y_small);
            case MEDIUM:
                return getContext().getResources()
                        .getFloat(R.dimen.graphiceditorability_hassel_logo_offset_y_medium);
            case LARGE:
                return getContext().getResources()
                        .getFloat(R.dimen.graphiceditorability_hassel_logo_offset_y_large);
            default:
                LogUtil.e(TAG, "[getCustomInfoOffsetYByConfig] textSize not found");
                break;
        }
        return getContext().getResources()
                .getFloat(R.dimen.graphiceditorability_hassel_logo_offset_y_medium);
    }

    /**
     * 根据字号获取哈苏logo宽度
     */
    private float getImageWidthBySize() {
        WatermarkParams params = getWatermarkInfo().getParams();
        if (params == null) {
            // Missing params or an unmatched size give a logo width of 0, so the first line's
            // total width then counts only the model and split.
            return 0;
        }
        switch (params.getTextSize()) {
            case SMALL:
                return getFloat(R.dimen.graphiceditorability_hassel_device_logo_width_small);
            case MEDIUM:
                return getFloat(R.dimen.graphiceditorability_hassel_device_logo_width_medium);
            case LARGE:
                return getFloat(R.dimen.graphiceditorability_hassel_device_logo_width_large);
            default:
                LogUtil.e(TAG, "[getImageWidthBySize] textSize not found");
                break;
        }
        return 0;
    }

    /**
     * 根据字号获取型号偏移
     */
    private float getPhoneModelOffsetYByConfig() {
        WatermarkParams params = getWatermarkInfo().getParams();
        if (params == null) {
            return getContext().getResources()
                    .getFloat(R.dimen.graphiceditorability_hassel_phone_model_offset_y_medium);
        }
        switch (params.getTextSize()) {
            case SMALL:
                return getContext().getResources()
                        .getFloat(R.dimen.graphiceditorability_hassel_phone_model_offset_y_small);
            case MEDIUM:
                return getContext().getResources()
                        .getFloat(R.dimen.graphiceditorability_hassel_phone_model_offset_y_medium);
            case LARGE:
                return getContext().getResources()
                        .getFloat(R.dimen.graphiceditorability_hassel_phone_model_offset_y_large);
            default:
                LogUtil.e(TAG, "[getPhoneModelOffsetYByConfig] textSize not found");
                break;
        }
        return getContext().getResources()
                .getFloat(R.dimen.graphiceditorability_hassel_phone_model_offset_y_medium);
    }


    /**
     * 创建裁剪区域矩形
     *
     * @return 裁剪区域矩形
     */
    private RectF initRectF() {
        // The rectangle always spans the full bitmap width; only top and bottom depend on
        // position.
        RectF rectF = new RectF();
        rectF.left = 0;
        rectF.right = getBitmapWidth() + rectF.left;
        WatermarkParams params = getWatermarkInfo().getParams();
        if (params == null) {
            LogUtil.e(TAG, "[initRect] params is null");
            // Returns an empty rectangle rather than the partly filled one, so every edge is 0.
            return new RectF();
        }

        switch (params.getPosition()) {
            case LEFT_TOP:
            case RIGHT_TOP:
                rectF.top = getSafeMarginVerticalBySize(params.getTextSize());
                // Top positions hang the block from the vertical safe margin; bottom positions
                // stand it on the same margin measured from the bitmap bottom.
                rectF.bottom = rectF.top + calculateCaptureBmpHeight();
                break;
            case LEFT_BOTTOM:
            case RIGHT_BOTTOM:
                rectF.bottom = getBitmapHeight() -
                        getSafeMarginVerticalBySize(params.getTextSize());
                rectF.top = rectF.bottom - calculateCaptureBmpHeight();
                break;
            case BOTTOM:
                float distanceBottom;
                // The BOTTOM position uses the small margin only for exactly 3:4 images and the
                // large margin otherwise.
                if (Float.compare(getBitmapWidth() / getBitmapHeight(), HASSEL_PHOTO_RADIO) == 0) {
                    distanceBottom = getFloat(
                            R.dimen.graphiceditorability_hassel_device_safe_area_margin_bottom_small);
                } else {
                    distanceBottom = getFloat(
                            R.dimen.graphiceditorability_hassel_device_safe_area_margin_bottom_large);
                }
                rectF.bottom = getBitmapHeight() - distanceBottom;
                rectF.top = rectF.bottom - calculateCaptureBmpHeight();
                break;
            case CENTER:
                // Centers the block vertically: a bitmap height of 1000 and a block height of 200
                // give top 400 and bottom 600.
                rectF.top = (getBitmapHeight() - calculateCaptureBmpHeight()) / 2;
                rectF.bottom = rectF.top + calculateCaptureBmpHeight();
                break;
            default:
                LogUtil.e(TAG, "[initRectF] position not found");
                // An unmatched position leaves top and bottom at 0, so only left and right are
                // set.
                break;
        }
        return rectF;
    }

    /**
     * 创建哈苏型号分割线画笔
     *
     * @return 哈苏型号分割线画笔
     */
    private Paint obtainFistLineSplitPaint() {
        // Stroke width is the split size; the same size is also counted as the split's width in
        // obtainTotalFirstLineWidth.
        float textStrokeWidth = getFloat(R.dimen.graphiceditorability_hassel_device_first_line_split_size);
        Paint paint = new Paint();
        paint.setStrokeWidth(textStrokeWidth);
        paint.setColor(Color.WHITE);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // The shadow has no x offset and only a vertical offset, matching the model text paint
        // below.
        paint.setShadowLayer(getFloat(R.dimen.graphiceditorability_watermark_text_shadow_radio), 0,
                getFloat(R.dimen.graphiceditorability_watermark_text_shadow_y_offset_small),
                getContext().getResources()
                        .getColor(R.color.graphiceditorability_hassel_device_split_shadow_color, null));
        return paint;
    }

    /**
     * 创建哈苏型号画笔
     *
     * @return 哈苏型号画笔
     */
    private TextPaint obtainPhoneModelPaint() {
        TextPaint textPaint = new TextPaint();
        // The size comes from getPhoneModelSizeByConfig, so it follows the text-size setting, and
        // missing params give medium.
        textPaint.setTextSize(getPhoneModelSizeByConfig());

        textPaint.setColor(Color.WHITE);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // Passes a font variation string that sets the weight axis of the Roboto sans typeface.
        textPaint.setTypeface(TypefaceUtil.createSansRobotoFontByWeight(getContext(), "'wght' 850"));
        if (Float.compare(getBitmapWidth() / getBitmapHeight(), HASSEL_PHOTO_RADIO) == 0) {
            textPaint.setLetterSpacing(HASSEL_DEVICE_LETTER_SPACING_4TO3);
        } else {
            textPaint.setLetterSpacing(HASSEL_DEVICE_LETTER_SPACING);
        }

        textPaint.setShadowLayer(getFloat(R.dimen.graphiceditorability_watermark_text_shadow_radio), 0,
                getFloat(R.dimen.graphiceditorability_watermark_text_shadow_y_offset_small),
                getContext().getResources()
                        .getColor(R.color.graphiceditorability_hassel_device_split_shadow_color, null));

        return textPaint;
    }

    /**
     * 获取第一行总长度
     *
     * @return 第一行总长度，包含logo宽度，有型号时再加上型号和分割线的宽度
     */
    private float obtainTotalFirstLineWidth() {
        // Reads the layout width built from the text with "Premium Edition" removed.
        int modelWidth = getPhoneModelStaticLayout().getWidth();
        float phoneModelSplitMarginLeft = getFloat(
                R.dimen.graphiceditorability_hassel_device_first_line_split_margin_left);
        float phoneModelSplitMarginRight = getFloat(
                R.dimen.graphiceditorability_hassel_device_first_line_split_margin_right);
        float phoneModelSplitWidth = getFloat(R.dimen.graphiceditorability_hassel_device_first_line_split_size);

        float totalWidth = getImageWidth();

        // Example: a 100 logo, a 300 model, a split of 2 and margins of 10 and 12 give 424; an
        // empty model leaves just the logo's 100.
        if (getPhoneModel().length() > 0) {
            totalWidth = totalWidth + (modelWidth + phoneModelSplitWidth + phoneModelSplitMarginLeft +
                    phoneModelSplitMarginRight);
        }
        return totalWidth;
    }

    /**
     * 获取自定义文本绘制起点X坐标
     *
     * @return 自定义文本绘制起点X坐标
     */
    @Override
    public float getCustomInfoX() {
        WatermarkParams params = getWatermarkInfo().getParams();
        if (params == null) {
            LogUtil.e(TAG, "[getCustomInfoX] params is null");
            return 0f;
        }
        float customInfoX;
        float secondLineWidth = 0f;
        switch (params.getPosition()) {
            case LEFT_TOP:
            case LEFT_BOTTOM:
                customInfoX = getFloat(R.dimen.graphiceditorability_hassel_device_logo_safe_area_margin_left);
                break;
            case RIGHT_TOP:
            case RIGHT_BOTTOM:
                // Puts the second line's start at the first line's start, before the model's extra
                // right-position offset, so the first line's right edge sits at the right margin.
                customInfoX = getCaptureRect().width() -
                        getFloat(R.dimen.graphiceditorability_hassel_device_logo_safe_area_margin_right) -
                        getTotalFirstLineWidth();
                break;
            case BOTTOM:
            case CENTER:
                secondLineWidth = getTotalSecondLineWidth();
                // Centers the second line in the rectangle, then shifts it left: a width of 1000,
                // a line of 400 and an offset of 5 give 295.
                customInfoX = (getCaptureRect().width() - secondLineWidth) / 2 - getContext().getResources()
                        .getFloat(R.dimen.graphiceditorability_hassel_custom_info_offset_x);
                break;
            default:
                LogUtil.e(TAG, "[getCustomInfoX] position not found");
                LogUtil.e(TAG, "[getCustomInfoX] params is null");
                customInfoX = 0f;
                break;
        }
        return customInfoX;
    }

    /**
     * 获取自定义文本绘制起点Y坐标
     *
     * @return 自定义文本绘制起点Y坐标
     */
    @Override
    public float getCustomInfoY() {
        // Paint descent is the positive distance below the baseline, so subtracting it sets the
        // baseline where descenders end at the rectangle bottom; the size-based offset then nudges
        // it.
        return getCaptureRect().bottom -
                getCustomInfoPaint().descent() + getCustomInfoOffsetYByConfig();
    }

    /**
     * 获取型号与哈苏Logo间的分割线起点X坐标
     *
     * @return 型号与哈苏Logo间的分割线起点X坐标
     */
    @Override
    public float getFirstLineSplitX() {
        // The split sits just past the measured end of the model text plus the left margin.
        float splitX = getPhoneModelX() + getPhoneModelStaticLayout().getWidth();
        splitX = splitX + getFloat(R.dimen.graphiceditorability_hassel_device_first_line_split_margin_left);
        return splitX;
    }

    /**
     * 获取型号与哈苏Logo间的分割线起点Y坐标
     *
     * @return 型号与哈苏Logo间的分割线起点Y坐标
     */
    @Override
    public float getFirstLineSplitY() {
        // Lifts the split top by its full height above the model baseline, then applies the
        // size-based offset; the draw code extends the line down by that height.
        return getPhoneModelY() -
                getFloat(R.dimen.graphiceditorability_hassel_device_first_line_split_height) +
                getFirstLineSplitOffsetYByConfig();
    }

    /**
     * 获取哈苏Device图片绘制X坐标
     *
     * @return 哈苏Device图片绘制X坐标
     */
    @Override
    public float getImageMarginX() {
        // Right-aligns the logo at the end of the first line; with no model the total equals the
        // logo width, so the logo starts at the model X.
        return getPhoneModelX() + getTotalFirstLineWidth() - getImageWidth();
    }

    /**
     * 获取哈苏Device图片绘制Y坐标
     *
     * @return 哈苏Device图片绘制Y坐标
     */
    @Override
    public float getImageMarginY() {
        // Places the logo's top one logo height above the model baseline, then applies the
        // size-based offset.
        return getPhoneModelY() - getImageHeight() +
                getImageOffsetYByConfig();
    }

    /**
     * 根据字号获取型号字体大小
     *
     * @return 型号字体大小
     */
    @Override
    public float getPhoneModelSizeByConfig() {
        WatermarkParams params = getWatermarkInfo().getParams();
        if (params == null) {
            return getFloat(R.dimen.graphiceditorability_hassel_device_phone_model_size_medium);
        }
        switch (params.getTextSize()) {
            case SMALL:
                return getFloat(R.dimen.graphiceditorability_hassel_device_phone_model_size_small);
            case MEDIUM:
                return getFloat(R.dimen.graphiceditorability_hassel_device_phone_model_size_medium);
            case LARGE:
                return getFloat(R.dimen.graphiceditorability_hassel_device_phone_model_size_large);
            default:
                LogUtil.e(TAG, "[getPhoneModelSizeByConfig] textSize not found");
                break;
        }
        return getFloat(R.dimen.graphiceditorability_hassel_device_phone_model_size_medium);
    }

    /**
     * 获取哈苏Device型号绘制起点X坐标
     *
     * @return 哈苏型号绘制起点X坐标
     */
    @Override
    public float getPhoneModelX() {
        WatermarkParams params = getWatermarkInfo().getParams();
        if (params == null) {
            LogUtil.e(TAG, "[getPhoneModelX] params is null");
            return 0f;
        }
        float phoneModelX;
        switch (params.getPosition()) {
            case LEFT_TOP:
            case LEFT_BOTTOM:
                // Left positions start at the left safe margin, shifted by a left-position offset.
                phoneModelX = getFloat(R.dimen.graphiceditorability_hassel_device_logo_safe_area_margin_left) -
                        getContext().getResources()
                                .getFloat(R.dimen.graphiceditorability_hassel_phone_model_offset_x_left_position);
                break;
            case RIGHT_TOP:
            case RIGHT_BOTTOM:
                phoneModelX = getCaptureRect().width() -
                        getFloat(R.dimen.graphiceditorability_hassel_device_logo_safe_area_margin_right) -
                        getTotalFirstLineWidth();
                phoneModelX -= getContext().getResources()
                        .getFloat(R.dimen.graphiceditorability_hassel_phone_model_offset_x_right_position);
                break;
            case BOTTOM:
            case CENTER:
                // Centers the whole first line, including the logo, in the rectangle, then shifts
                // it left by the center-position offset.
                phoneModelX = (getCaptureRect().width() - getTotalFirstLineWidth()) /
                        2 - getContext().getResources()
                        .getFloat(R.dimen.graphiceditorability_hassel_phone_model_offset_x_center_position);
                break;
            default:
                LogUtil.e(TAG, "[getPhoneModelX] position not found");
                LogUtil.e(TAG, "[getPhoneModelX] params is null");
                phoneModelX = 0f;
                break;
        }
        return phoneModelX;
    }

    /**
     * 获取哈苏Device型号绘制起点Y坐标
     *
     * @return 哈苏型号绘制起点Y坐标
     */
    @Override
    public float getPhoneModelY() {
        // With no model the result is the rectangle top itself.
        float phoneModelY = getCaptureRect().top;
        if (getPhoneModel().length() > 0) {
            // The baseline is the bottom of the model layout, raised by the custom-info paint's
            // descent and the size-based offset.
            phoneModelY = phoneModelY + getPhoneModelStaticLayout().getHeight() -
                    getCustomInfoPaint().descent() - getPhoneModelOffsetYByConfig();
        }
        return phoneModelY;
    }

    /**
     * 获取第二行分割线起点Y坐标
     *
     * @return 第二行分割线起点Y坐标
     */
    @Override
    public float getSecondLineSplitStartY() {
        float splitHeight = getFloat(R.dimen.graphiceditorability_watermark_normal_split_height);
        // Centers the split on the second line's layout: a bottom of 900, a layout height of 60
        // and a split height of 20 give a start Y of 860.
        return getCaptureRect().bottom -
                getSecondLineTotalTextStaticLayout().getHeight() / 2 -
                splitHeight / 2.0F;
    }

}
