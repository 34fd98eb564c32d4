/*
 * Abstract base for watermark draw configs that places the logo image relative to the capture rect
 * and bitmap, choosing offsets by the position set in the watermark params. Horizontal placement
 * uses the capture rect width. Vertical placement also depends on whether any second-line text is
 * shown. Subclasses supply the capture bitmap height, and secondLineAdditionWidth sizes the gaps
 * between second-line text items.
 */
package com.oplus.tbluniformeditor.plugins.watermark.engine.normal.normaldevice;

import android.content.Context;

import androidx.annotation.NonNull;

import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.plugins.watermark.R;
import com.oplus.tbluniformeditor.plugins.watermark.data.PhoneInfo;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkInfo;
import com.oplus.tbluniformeditor.plugins.watermark.data.WatermarkParams;
import com.oplus.tbluniformeditor.plugins.watermark.engine.BaseDrawConfig;

/**
 * 水印绘制通用配置基类
 */
public abstract class NormalDeviceBaseDrawConfig extends BaseDrawConfig {
    private static final String TAG = LogTags.getPluginsImplTag("NormalDeviceBaseDrawConfig");

    /**
     * Second-line item counts that secondLineAdditionWidth compares with
     * getSecondLineTextShowCount to decide how many split spaces to add.
     */
    private static final int SECOND_LINE_TEXT_SHOW_COUNT_TWO = 2;

    private static final int SECOND_LINE_TEXT_SHOW_COUNT_THREE = 3;

    /**
     *
     * @param context context
     * @param info info
     * @param scaleRatio scaleRatio
     * @param bitmapWidth bitmapWidth
     * @param bitmapHeight bitmapHeight
     * @param phoneInfo phoneInfo
     */
    public NormalDeviceBaseDrawConfig(@NonNull Context context, @NonNull WatermarkInfo info,
                                      float scaleRatio, float bitmapWidth, float bitmapHeight,
                                      @NonNull PhoneInfo phoneInfo) {
        super(context, info, scaleRatio, bitmapWidth, bitmapHeight, phoneInfo);
    }

    /**
     * 计算capture bitmap的高度
     */
    public abstract float calculateCaptureBmpHeight();


    /**
     * Left positions sit one safe-area margin from the left edge, and right positions sit one
     * margin in from the right edge of the capture rect. BOTTOM and CENTER centre the image: with
     * a capture width of 1000 and an image width of 200, right gives 1000 - 200 - margin and
     * centre gives 400. Null params, or a position not handled here, fall through to the error log
     * and return 0.
     */
    @Override
    public float getImageMarginX() {
        final WatermarkParams params = getWatermarkInfo().getParams();
        if (params != null) {
            switch (params.getPosition()) {
                case LEFT_TOP:
                case LEFT_BOTTOM:
                    return getFloat(R.dimen.graphiceditorability_logo_safe_area_margin);
                case RIGHT_TOP:
                case RIGHT_BOTTOM:
                    return getCaptureRect().width() - getImageWidth()
                            - getFloat(R.dimen.graphiceditorability_logo_safe_area_margin);
                case BOTTOM:
                case CENTER:
                    return (getCaptureRect().width() - getImageWidth()) / 2f;
                default:
                    LogUtil.e(TAG, "[getImageMarginX] position not found");
                    break;
            }
        }
        LogUtil.e(TAG, "[getImageMarginX] params is null");
        return 0f;
    }

    /**
     * Top positions start from the safe-area margin and pull the logo up by an offset that depends
     * on whether second-line text is shown. Bottom positions are measured from the full bitmap
     * height rather than the capture rect. BOTTOM and CENTER follow the capture rect's top.
     */
    @Override
    public float getImageMarginY() {
        final WatermarkParams params = getWatermarkInfo().getParams();
        if (params != null) {
            switch (params.getPosition()) {
                case LEFT_TOP:
                case RIGHT_TOP:
                    if (getSecondLineTextShowCount() != 0) {
                        return getFloat(R.dimen.graphiceditorability_logo_safe_area_margin)
                                - getFloat(R.dimen.graphiceditorability_logo_top_offset);
                    }
                    return getFloat(R.dimen.graphiceditorability_logo_safe_area_margin)
                            - getFloat(R.dimen.graphiceditorability_logo_single_line_top_offset);
                case LEFT_BOTTOM:
                case RIGHT_BOTTOM:
                    // With second-line text present, the centre offset replaces the bottom offset,
                    // so the logo lines up with the two-line text block.
                    if (getSecondLineTextShowCount() != 0) {
                        return getBitmapHeight() - getFloat(R.dimen.graphiceditorability_logo_safe_area_margin)
                                - getImageHeight() + getFloat(R.dimen.graphiceditorability_logo_center_offset);
                    }
                    return getBitmapHeight() - getFloat(R.dimen.graphiceditorability_logo_safe_area_margin)
                            - getImageHeight() + getFloat(R.dimen.graphiceditorability_logo_bottom_offset);
                case BOTTOM:
                case CENTER:
                    return getCaptureRect().top + getFloat(R.dimen.graphiceditorability_logo_center_offset);
                default:
                    LogUtil.e(TAG, "[getImageMarginY] position not found");
                    break;
            }
        }
        LogUtil.e(TAG, "[getImageMarginY] params is null");
        return 0f;
    }

    /**
     * 计算第二行需要额外增加的宽度
     */
    public float secondLineAdditionWidth() {
        // Each gap between shown items adds one split space, so three items give two spaces and
        // two items give one. Any other count, including one or zero, adds no width.
        if (getSecondLineTextShowCount() == SECOND_LINE_TEXT_SHOW_COUNT_THREE) {
            return getSecondLineSplitSpace() * 2f;
        } else if (getSecondLineTextShowCount() == SECOND_LINE_TEXT_SHOW_COUNT_TWO) {
            return getSecondLineSplitSpace();
        } else {
            return 0f;
        }
    }
}
