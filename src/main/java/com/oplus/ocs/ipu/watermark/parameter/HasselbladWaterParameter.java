/*
 * Computes scaled layout sizes for a frame-style watermark. The main input is WatermarkYuvInfo,
 * and the isFromVisual flag picks between two sources. The visual path reads dimension resources
 * through WatermarkDimenUtil, with several ids first passed through
 * WatermarkDeviceResUtils.getDeviceSpecialRes. The other path multiplies float or integer
 * resources by scale directly. The HASSELBLAD style choice only changes which text-size resources
 * are read. updateParameter can later overwrite the top margin and line spacing.
 */
package com.oplus.ocs.ipu.watermark.parameter;

import android.content.res.Resources;

import androidx.annotation.IntegerRes;

import com.ocs.ipu.watermark.R;
import com.oplus.ocs.ipu.watermark.WatermarkConstant;
import com.oplus.ocs.ipu.watermark.beans.WatermarkYuvInfo;
import com.oplus.ocs.ipu.watermark.helper.WatermarkDeviceResUtils;
import com.oplus.ocs.ipu.watermark.util.IpuDisplayManager;
import com.oplus.ocs.ipu.watermark.util.WatermarkDimenUtil;

public class HasselbladWaterParameter {
    public float marketNameSize;
    public float shotInfoSize;
    public float waterMarkBottomHeight;
    public float markMarginLeft;
    public float markMarginTop;
    public float hasselbladLineSpacing;
    public float shotIconMarginRight;
    public float shotIconRidus;
    public float brandLogoMarginTop;
    public float shotInfoCircleY;
    /**
     * On the visual path this is set only when the project is a fold project; otherwise it stays
     * 0.
     */
    public float marketNameExtraMarginBottom;
    /**
     * Set only on the non-visual path; the visual path leaves it 0.
     */
    public float brandLogoExtralMarginLeft;
    /**
     * Set only on the non-visual path; the visual path leaves it 0.
     */
    public float shotInfoExtraMove;

    public HasselbladWaterParameter(float scale, WatermarkYuvInfo mWatermarkYuvInfo) {
        final boolean isHasselbladStyle =
            WatermarkConstant.FrameWatermarkStyle.HASSELBLAD
                == mWatermarkYuvInfo.mFrameWatermarkStyle;
        // This resource set is the one used for getInteger and getFloat below. It comes from the
        // main display context, not from a caller-supplied context.
        Resources resources =
                IpuDisplayManager.getMainDisplayResContext().getResources();
        // Both branches assign the same fields except the three noted above, so readers get values
        // in either case.
        if (mWatermarkYuvInfo.isFromVisual) {
            if (isHasselbladStyle) {
                marketNameSize = WatermarkDimenUtil.getDimenSizeWithScale(R.dimen.watermark_custom_hasselblad_water_marketname_size, scale);
                shotInfoSize = WatermarkDimenUtil.getDimenSizeWithScale(R.dimen.watermark_custom_hasselblad_water_shotinfo_size, scale);
            } else {
                marketNameSize = WatermarkDimenUtil.getDimenSizeWithScale(R.dimen.watermark_frame_general_style_marketname_size_visual, scale);
                shotInfoSize = WatermarkDimenUtil.getDimenSizeWithScale(R.dimen.watermark_frame_general_style_shotinfo_size_visual, scale);
            }
            waterMarkBottomHeight = WatermarkDimenUtil.getDimenSizeWithScale(R.dimen.watermark_hasselblad_watermark_bottom, scale);
            markMarginLeft = WatermarkDimenUtil.getDimenSizeWithScale(WatermarkDeviceResUtils.getInstance().getDeviceSpecialRes(R.dimen.watermark_hasselblad_watermark_margin_left), scale);

            markMarginTop = WatermarkDimenUtil.getDimenSizeWithScale(WatermarkDeviceResUtils.getInstance().getDeviceSpecialRes(R.dimen.watermark_hasselblad_watermark_margin_bottom_visiual), scale);

            hasselbladLineSpacing = WatermarkDimenUtil.getDimenSizeWithScale(WatermarkDeviceResUtils.getInstance().getDeviceSpecialRes(R.dimen.watermark_hasselblad_watermark_spacing), scale);
            shotIconMarginRight = WatermarkDimenUtil.getDimenSizeWithScale(R.dimen.watermark_custom_hasselblad_water_shoticon_marginright, scale);
            shotIconRidus = WatermarkDimenUtil.getDimenSizeWithScale(R.dimen.watermark_custom_hasselblad_water_shoticon_radius, scale);
            brandLogoMarginTop = WatermarkDimenUtil.getDimenSizeWithScale(R.dimen.watermark_hasselblad_watermark_brandlogo_margin_bottom_visiual, scale);
            // The scaled dimension is added to an integer offset that is not scaled. For example,
            // a dimension of 15 at scale 2 plus an offset of 2 gives 32, not 34.
            shotInfoCircleY = WatermarkDimenUtil.getDimenSizeWithScale(WatermarkDeviceResUtils.getInstance().getDeviceSpecialRes(R.dimen.watermark_hasselblad_watermark_shotinfo_circleY_visiual), scale)
                    + resources.getInteger(WatermarkDeviceResUtils.getInstance().getDeviceSpecialRes(R.integer.watermark_hasselblad_shot_info_circle_y_offset));
            if (mWatermarkYuvInfo.mbIsFoldProject) {
                marketNameExtraMarginBottom = getIntegerWithScale(resources, WatermarkDeviceResUtils.getInstance().getDeviceSpecialRes(R.integer.watermark_hasselblad_watermark_marketname_extra_margin_bottom), scale);
            }
        } else {
            if (isHasselbladStyle) {
                // In quick mode the market name uses the shot-info quick-JPEG size resource.
                // Otherwise it uses the picture market-name size. Both are multiplied by scale.
                marketNameSize = mWatermarkYuvInfo.isFromQuick ? resources.getFloat(R.dimen.watermark_custom_hasselblad_water_shotinfo_size_quickjpeg) * scale :resources.getFloat(R.dimen.watermark_custom_hasselblad_water_marketname_size_picture) * scale;
                shotInfoSize = resources.getFloat(R.dimen.watermark_custom_hasselblad_water_shotinfo_size_picture) * scale;
            } else {
                marketNameSize = resources.getFloat(R.dimen.watermark_frame_general_style_marketname_size_picture) * scale;
                shotInfoSize = resources.getFloat(R.dimen.watermark_frame_general_style_shotinfo_size_picture) * scale;
            }
            // Resource values on this path are plain integers multiplied by scale through
            // getIntegerWithScale, with no rounding.
            markMarginLeft = getIntegerWithScale(resources, R.integer.watermark_hasselblad_watermark_margin_left_picture, scale);

            markMarginTop = getIntegerWithScale(resources, R.integer.watermark_hasselblad_watermark_margin_bottom_visiual, scale);
            waterMarkBottomHeight = getIntegerWithScale(resources, R.integer.watermark_hasselblad_watermark_bottom, scale);
            hasselbladLineSpacing = getIntegerWithScale(resources, R.integer.watermark_hasselblad_watermark_spacing, scale);
            shotIconMarginRight = getIntegerWithScale(resources, R.integer.watermark_custom_hasselblad_water_shoticon_marginright_picture, scale);
            shotIconRidus = getIntegerWithScale(resources, R.integer.watermark_custom_hasselblad_water_shoticon_radius_picture, scale);
            brandLogoMarginTop = getIntegerWithScale(resources, R.integer.watermark_hasselblad_watermark_brandlogo_margin_bottom_visiual, scale);
            shotInfoCircleY = getIntegerWithScale(resources, R.integer.watermark_hasselblad_watermark_shotinfo_circleY_picture, scale);
            marketNameExtraMarginBottom = getIntegerWithScale(resources, R.integer.watermark_hasselblad_watermark_marketname_extra_margin_bottom, scale);
            brandLogoExtralMarginLeft = getIntegerWithScale(resources, R.integer.watermark_hasselblad_watermark_brandLogo_extra_margin_right, scale);
            shotInfoExtraMove = getIntegerWithScale(resources, R.integer.watermark_hasselblad_watermark_shotinfo_extral_move, scale);
        }
    }

    /**
     * Replaces whatever either constructor branch put in these two fields with fixed fractions of
     * scale. For example, scale 1000 gives markMarginTop 285 and hasselbladLineSpacing 148.7.
     * Calling it before the constructor finishes is impossible, and calling it again simply
     * recomputes from the new scale.
     */
    public void updateParameter(float scale) {
        markMarginTop = 0.285f * scale;
        hasselbladLineSpacing = 0.1487f * scale;
    }
    /**
     * Returns the integer resource times scale as a float without rounding. For example, 12 at
     * scale 1.5 gives 18.0.
     */
    public final float getIntegerWithScale(Resources resources, @IntegerRes int id, float scale) {
        return resources.getInteger(id) * scale;
    }
}
