/*
 * Bundles the pixel spacings and margins used to lay out watermark text and logos, each read from
 * a dimension resource and multiplied by a caller-supplied scale. The static factory fills every
 * field in one pass through WatermarkDimenUtil, which reads resources from the context that
 * IpuDisplayManager.init sets up, so init must run first. Only the general portrait interval
 * depends on the watermark type string, and every other field depends only on the scale. Callers
 * read the public fields directly, and toString renders a subset of them for logging.
 */
package com.oplus.ocs.ipu.watermark.parameter;

import androidx.annotation.NonNull;

import com.ocs.ipu.watermark.R;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.ocs.ipu.watermark.helper.WatermarkHelper;
import com.oplus.ocs.ipu.watermark.util.WatermarkDimenUtil;

public class WatermarkTextParameter {

    /**
     * All fields are pixel counts and stay 0 until getWatermarkTextParameter fills them. The
     * fields with aspect suffixes hold one portrait interval per frame shape, and the Xpan fields
     * hold extra margins in two orientation sets.
     */
    public int mPaddingTransverse = 0;
    public int mTextInterval = 0;
    public int mLogoCornerPortraitInterval = 0;
    public int mLogoPortraitInterval = 0;
    public int mWatermarkTransverseInterval = 0;
    public int mWatermarkPortraitInterval = 0;
    public int mHSWatermarkPortraitInterval1to1 = 0;
    public int mHSWatermarkPortraitInterval4to3 = 0;
    public int mHSWatermarkPortraitInterval16to9 = 0;
    public int mHSWatermarkPortraitIntervalFull = 0;
    public int mLogoTextTransverseInterval = 0;
    public int mHSTextTransverseInterval = 0;
    public int mExtraXpanMarginBottomOplusO = 0;
    public int mExtraXpanMarginLeftOplusO = 0;
    public int mExtraXpanMarginRightOplusO = 0;
    public int mExtraXpanMarginTopOplusO = 0;
    public int mExtraXpanMarginLeftPortraitOplusO = 0;
    public int mExtraXpanMarginRightPortraitOplusO = 0;
    public int mExtraXpanMarginTopPortraitOplusO = 0;
    public int mExtraXpanMarginBottomPortraitOplusO = 0;

    /**
     * Builds a fresh instance on each call, and nothing is cached. Each value is the resource
     * dimension in pixels times scale, truncated toward zero by the cast in WatermarkDimenUtil, so
     * a dimension of 10.5 px at scale 1.5 is stored as 15 rather than 16. A scale of 0 leaves
     * every field 0, and a negative scale gives negative spacings because there is no range check.
     */
    public static WatermarkTextParameter getWatermarkTextParameter(float scale, String type) {
        WatermarkTextParameter textParameter = new WatermarkTextParameter();
        textParameter.mPaddingTransverse =
                WatermarkDimenUtil.getDimenSizeOffsetWithScale(R.dimen.watermark_preview_transverse,
                        scale);
        textParameter.mTextInterval =
                WatermarkDimenUtil.getDimenSizeOffsetWithScale(R.dimen.watermark_preview_text_interval,
                        scale);
        textParameter.mLogoCornerPortraitInterval =
                WatermarkDimenUtil.getDimenSizeOffsetWithScale(R.dimen.watermark_preview_logo_corner_portrait_interval,
                        scale);
        textParameter.mLogoPortraitInterval =
                WatermarkDimenUtil.getDimenSizeOffsetWithScale(R.dimen.watermark_preview_logo_portrait_interval,
                        scale);
        textParameter.mWatermarkTransverseInterval =
                WatermarkDimenUtil.getDimenSizeOffsetWithScale(R.dimen.watermark_self_transverse_interval,
                        scale);
        textParameter.mLogoTextTransverseInterval =
                WatermarkDimenUtil.getDimenSizeOffsetWithScale(R.dimen.watermark_logo_text_transverse,
                        scale);
        textParameter.mHSTextTransverseInterval =
                WatermarkDimenUtil.getDimenSizeOffsetWithScale(R.dimen.watermark_hs_text_transverse,
                        scale);
        // The eight extra margins form a landscape set and a portrait set, each covering left,
        // right, top and bottom, and they are read whatever the type is.
        textParameter.mExtraXpanMarginLeftOplusO =
                WatermarkDimenUtil.getDimenSizeOffsetWithScale(R.dimen.xpan_mode_watermark_extra_margin_left_oplus_o,
                        scale);
        textParameter.mExtraXpanMarginRightOplusO =
                WatermarkDimenUtil.getDimenSizeOffsetWithScale(R.dimen.xpan_mode_watermark_extra_margin_right_oplus_o,
                        scale);
        textParameter.mExtraXpanMarginTopOplusO =
                WatermarkDimenUtil.getDimenSizeOffsetWithScale(R.dimen.xpan_mode_watermark_extra_margin_top_oplus_o,
                        scale);
        textParameter.mExtraXpanMarginBottomOplusO =
                WatermarkDimenUtil.getDimenSizeOffsetWithScale(R.dimen.xpan_mode_watermark_extra_margin_bottom_oplus_o,
                        scale);
        textParameter.mExtraXpanMarginLeftPortraitOplusO =
                WatermarkDimenUtil.getDimenSizeOffsetWithScale(R.dimen.xpan_mode_watermark_extra_margin_left_portrait_oplus_o,
                        scale);
        textParameter.mExtraXpanMarginRightPortraitOplusO =
                WatermarkDimenUtil.getDimenSizeOffsetWithScale(R.dimen.xpan_mode_watermark_extra_margin_right_portrait_oplus_o,
                        scale);
        textParameter.mExtraXpanMarginTopPortraitOplusO =
                WatermarkDimenUtil.getDimenSizeOffsetWithScale(R.dimen.xpan_mode_watermark_extra_margin_top_portrait_oplus_o,
                        scale);
        textParameter.mExtraXpanMarginBottomPortraitOplusO =
                WatermarkDimenUtil.getDimenSizeOffsetWithScale(R.dimen.xpan_mode_watermark_extra_margin_bottom_portrait_oplus_o,
                        scale);
        // One portrait interval per aspect ratio is resolved up front, so picking the one that
        // matches the frame needs no further resource lookups.
        textParameter.mHSWatermarkPortraitInterval1to1 =
                WatermarkDimenUtil.getDimenSizeOffsetWithScale(R.dimen.watermark_portrait_interval_hs_1to1,
                        scale);
        textParameter.mHSWatermarkPortraitInterval4to3 =
                WatermarkDimenUtil.getDimenSizeOffsetWithScale(R.dimen.watermark_portrait_interval_hs_4to3,
                        scale);
        textParameter.mHSWatermarkPortraitInterval16to9 =
                WatermarkDimenUtil.getDimenSizeOffsetWithScale(R.dimen.watermark_portrait_interval_hs_16to9,
                        scale);
        textParameter.mHSWatermarkPortraitIntervalFull =
                WatermarkDimenUtil.getDimenSizeOffsetWithScale(R.dimen.watermark_portrait_interval_hs_full,
                        scale);
        // The dimension id itself comes from WatermarkHelper for the given type, so this field,
        // unlike the others, changes with type as well as scale.
        textParameter.mWatermarkPortraitInterval =
                WatermarkDimenUtil.getDimenSizeOffsetWithScale(WatermarkHelper.getWatermarkPortraitDimenId(type),
                        scale);

        return textParameter;
    }

    /**
     * Logs only the six general spacings and leaves out the Xpan margins and the aspect-specific
     * portrait intervals.
     */
    @NonNull
    @Override
    public String toString() {
        return LogTextBuilderUtils.newLogBuilder("WatermarkTextParameter, mPaddingTransverse: ")
                .append(mPaddingTransverse)
                .append(", mTextInterval: ")
                .append(mTextInterval)
                .append(", mLogoCornerPortraitInterval: ")
                .append(mLogoCornerPortraitInterval)
                .append(", mLogoPortraitInterval: ")
                .append(mLogoPortraitInterval)
                .append(", mWatermarkTransverseInterval: ")
                .append(mWatermarkTransverseInterval)
                .append(", mWatermarkPortraitInterval: ")
                .append(mWatermarkPortraitInterval).toString();
    }
}
