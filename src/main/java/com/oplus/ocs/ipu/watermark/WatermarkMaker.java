package com.oplus.ocs.ipu.watermark;

import static com.oplus.ocs.ipu.watermark.WatermarkConstant.CAST_TO_FLOAT;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Size;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.ocs.ipu.watermark.R;
import com.oplus.aiunit.vision.WatermarkScaleLogSupplier;
import com.oplus.ocs.ipu.watermark.WatermarkConstant.WatermarkTypes;
import com.oplus.ocs.ipu.watermark.beans.HasselbladXpanCropRegion;
import com.oplus.ocs.ipu.watermark.beans.WatermarkBitmapHold;
import com.oplus.ocs.ipu.watermark.beans.WatermarkStaticInfo;
import com.oplus.ocs.ipu.watermark.beans.WatermarkYuvInfo;
import com.oplus.ocs.ipu.watermark.helper.Logger;
import com.oplus.ocs.ipu.watermark.helper.WatermarkDeviceResUtils;
import com.oplus.ocs.ipu.watermark.masterwatermark.MasterWatermarkCreator;
import com.oplus.ocs.ipu.watermark.util.IpuDisplayManager;
import com.oplus.ocs.ipu.watermark.util.MarketNameInfo;
import com.oplus.ocs.ipu.watermark.util.WatermarkBitmapUtils;
import com.oplus.ocs.ipu.watermark.util.WatermarkScaleUtil;
import com.oplus.ocs.ipu.watermark.watermarkcreator.HSCustomWatermarkCreator;
import com.oplus.ocs.ipu.watermark.watermarkcreator.HSNormalWatermarkCreator;
import com.oplus.ocs.ipu.watermark.watermarkcreator.MakeupWatermarkCreator;
import com.oplus.ocs.ipu.watermark.watermarkcreator.NormalWatermarkCreator;
import com.oplus.ocs.ipu.watermark.watermarkcreator.realme.RMBorderColorWatermarkCreator;
import com.oplus.ocs.ipu.watermark.watermarkcreator.realme.RMCustomWatermarkCreator;
import com.oplus.ocs.ipu.watermark.watermarkcreator.realme.RMFestivalWatermarkCreator;
import com.oplus.ocs.ipu.watermark.watermarkcreator.realme.RMNormalWatermarkCreator;
import com.oplus.ocs.ipu.watermark.watermarkcreator.realme.RMStreetWatermarkCreator;

import org.json.JSONObject;

/**
 * WatermarkMaker Create.
 */
public final class WatermarkMaker {
    private static final String TAG = "WatermarkMaker";
    /**
     * Set only by init(). Most methods here read it without a null check, so init() must run
     * before them or they throw NullPointerException. getWatermarkScale, the two delegating
     * calculators and most of getWatermarkBitmapHoldByType are the exceptions, but that method
     * reads it for the street, RM common and common types and whenever updateScale is true.
     */
    public static WatermarkStaticInfo sStaticInfo;

    /**
     * Initialization function.
     *
     * @param context Context.
     * @param info    WatermarkStaticInfo.
     */
    public static void init(Context context, WatermarkStaticInfo info) {
        // Stored before the helpers below run, because the following lines read their flags from
        // the stored field. A null info still gets stored and then throws on the next line.
        // Calling init again replaces the previous static info.
        sStaticInfo = info;
        IpuDisplayManager.init(context);
        // Receives the negation of mbIsExport as its second flag.
        MarketNameInfo.initMarketNameInfo(sStaticInfo.mbIsRealmeProject, !sStaticInfo.mbIsExport);
        WatermarkDeviceResUtils.getInstance().init(sStaticInfo.mbIsFoldProject,
                sStaticInfo.mbIsFoldInnerScreenHeightLonger,
                sStaticInfo.mbIsScreenDensity462Width375,
                sStaticInfo.mbIsUpDownFoldProject,
                sStaticInfo.mbIsScreenDensity560Width1240);
    }

    /**
     * According to the type to get the watermarked bitmap list.
     *
     * @param context    Global context.
     * @param yuvInfo    App Some parameters passed down.
     * @param type       Type of watermark to be created.
     * @param updateScale is need update watermark scale or not.
     * @param cropRegion Xpan crop region.
     * @return A list of bitmaps for the watermarked portion.
     */
    @NonNull
    public static WatermarkBitmapHold getWatermarkBitmapHoldByType(Context context, WatermarkYuvInfo yuvInfo, int type,
                                                                   boolean updateScale,
                                                                   HasselbladXpanCropRegion cropRegion) {
        // This writes to the caller's yuvInfo, and nothing here resets the flag to false. A
        // yuvInfo reused for another type keeps isCustomHasselbladOpen set.
        if (WatermarkTypes.WATERMARK_TYPE_HASSELBLAD_CUSTOM == type) {
            yuvInfo.mWatermarkUserConfigure.isCustomHasselbladOpen = true;
        }
        // Copied before the switch so the street creator sees the device's rear main focal length
        // on yuvInfo.
        if (WatermarkTypes.WATERMARK_TYPE_STREET == type) {
            yuvInfo.mRearMainFocalLength = sStaticInfo.mRearMainFocalLength;
        }
        WatermarkBitmapHold watermarkBitmapHold;
        // WATERMARK_TYPE_INVALID and any value not listed fall to default and get the fallback
        // hold below. Lonely planet is built by RMCustomWatermarkCreator.
        switch (type) {
            case WatermarkTypes.WATERMARK_TYPE_RM_COMMON:
                watermarkBitmapHold = RMNormalWatermarkCreator.createNormalWatermarkBitmapHold(context,
                        yuvInfo, sStaticInfo.mbIsExport);
                break;
            case WatermarkTypes.WATERMARK_TYPE_MAKEUP:
                watermarkBitmapHold = MakeupWatermarkCreator.createWatermarkBitmapHold(context,
                        yuvInfo);
                break;
            case WatermarkTypes.WATERMARK_TYPE_HASSELBLAD_NORMAL:
                watermarkBitmapHold = HSNormalWatermarkCreator.createWatermarkBitmapHold(context, yuvInfo,
                        cropRegion);
                break;
            case WatermarkTypes.WATERMARK_TYPE_HASSELBLAD_CUSTOM:
                watermarkBitmapHold = HSCustomWatermarkCreator.createWatermarkBitmapHold(context,
                        yuvInfo);
                break;
            case WatermarkTypes.WATERMARK_TYPE_LONELY_PLANET:
                watermarkBitmapHold = RMCustomWatermarkCreator.createCustomHSWaterHold(context,
                        yuvInfo);
                break;
            case WatermarkTypes.WATERMARK_TYPE_STREET:
                watermarkBitmapHold = RMStreetWatermarkCreator.createWatermarkMakeupBitmapHold(context,
                        yuvInfo);
                break;
            case WatermarkTypes.WATERMARK_TYPE_BOARDER_COLOR:
                watermarkBitmapHold = RMBorderColorWatermarkCreator.createBorderColorWatermarkHold(context,
                        yuvInfo);
                break;
            case WatermarkTypes.WATERMARK_TYPE_FESTIVAL:
                watermarkBitmapHold = RMFestivalWatermarkCreator.createWatermarkBitmapHold(context, yuvInfo);
                break;
            case WatermarkTypes.WATERMARK_TYPE_AI_WATERMARK_MASTER:
                watermarkBitmapHold = MasterWatermarkCreator.createWatermarkBitmapHold(context, yuvInfo);
                break;
            case WatermarkTypes.WATERMARK_TYPE_COMMON:
                watermarkBitmapHold = NormalWatermarkCreator.createWatermarkBitmapHold(context,
                        yuvInfo, sStaticInfo.mbIsOldWatermarkSupport);
                break;
            // Leaves the hold null so the fallback below is used instead of returning null.
            default:
                watermarkBitmapHold = null;
                Logger.w(TAG, "createWatermarkBitmapHold, type not support, type:" + type);
        }
        // A creator can also return null. In either case a placeholder is built so the method
        // keeps its @NonNull promise. The placeholder has an empty buffer, reference width -1,
        // size 0x0, a 1x1 ARGB_8888 bitmap and six-slot arrays.
        if (watermarkBitmapHold == null) {
            Logger.e(TAG, "createWatermarkBitmapHold, create hold failed. type:"
                    + type + ", yuvinfo:"
                    + yuvInfo);
            byte[] buffer = new byte[0];
            // All six slots stay null; only the length is set.
            Bitmap[] bitmapList = new Bitmap[6];
            // One empty array is shared by all int array properties of the fallback hold.
            int[] emptyIntArray = new int[6];
            // A real 1x1 bitmap rather than null, so the hold always carries a bitmap.
            Bitmap bitmap = WatermarkBitmapUtils.createEmptyBitmapByDefaultDensity(1, 1,
                    Bitmap.Config.ARGB_8888);
            watermarkBitmapHold = new WatermarkBitmapHold();
            watermarkBitmapHold.setBuffer(buffer);
            watermarkBitmapHold.setRefWidth(-1);
            watermarkBitmapHold.setSize(new Size(0, 0));
            watermarkBitmapHold.setBitmap(bitmap);
            watermarkBitmapHold.setYuvInfo(yuvInfo);
            watermarkBitmapHold.setBitmapList(bitmapList);
            watermarkBitmapHold.setRefWidthArray(emptyIntArray);
            watermarkBitmapHold.setWatermarkWidthArray(emptyIntArray);
            watermarkBitmapHold.setWatermarkHeightArray(emptyIntArray);
            watermarkBitmapHold.setBorderXList(emptyIntArray);
            watermarkBitmapHold.setBorderYList(emptyIntArray);
        }
        // Scaling also runs on the fallback hold, and it reads the realme and fold-inner flags
        // from sStaticInfo.
        if (updateScale) {
            WatermarkScaleUtil.updateWatermark(context, yuvInfo, watermarkBitmapHold,
                    sStaticInfo.mbIsRealmeProject,
                    sStaticInfo.mbIsFoldInnerScreenHeightLonger);
        }
        return watermarkBitmapHold;
    }

    /**
     * According technical parameter, the watermark is required to calculate the parameters of the watermark.
     *
     * @param size         pictureSize.
     * @param displayRect  Direction of the watermark baseline.
     * @param gap1         Align gap.
     * @param gap2         Align gap.
     * @param baseHeight   Watermark base design height.
     * @param baseDistance Distance from the edge to the leftmost edge.
     * @return watermark parameters.
     * The first one is the baseline: 0 for the left, 1 for the top, 2 for the right, and 3 for the bottom.
     * The second is offset_x，Third items is offset_y，Fourth is the scale of size.
     */
    public static int[] getWatermarkFinalPictureParams(@NonNull Size size, int displayRect, int gap1,
                                                       int gap2, int baseHeight, int baseDistance) {
        return MasterWatermarkCreator.getWatermarkFinalPictureParams(size, displayRect, gap1,
                gap2, baseHeight, baseDistance);
    }

    /**
     * Calculation zoom size.
     *
     * @param pictureSize     Photo parameters.
     * @param watermarkParams Watermark parameters.
     * @return Zoom out and size.
     */
    public static Size calculateFinalSize(@NonNull Size pictureSize, @NonNull JSONObject watermarkParams) {
        return MasterWatermarkCreator.calculateFinalSize(pictureSize, watermarkParams);
    }

    /**
     * Calculate watermark scaling.
     *
     * @param yuvInfo              The numerical value of the basic information of a photo.
     * @param isCustomHasselblad   If it is hasselblad custom watermark or not.
     * @param resource             Drawable resource of the base watermark.
     * @return Returns zoom ratio.
     */
    public static float getWatermarkScale(WatermarkYuvInfo yuvInfo, boolean isCustomHasselblad,
                                          @DrawableRes int resource) {
        // type is only ever null or "custom_hasselblad". The string compares below just repeat the
        // isCustomHasselblad check.
        String type = null;
        float watermarkScaleRatio = 1.0F;
        int expectWidth = WatermarkBitmapUtils.getBitmapWidthFromVectorDrawable(resource);
        if (isCustomHasselblad) {
            type = "custom_hasselblad";
        }

        float referenceLength;
        // Visual requests use the width alone. Other requests use the shorter side. Custom
        // Hasselblad measures the full picture; every other case measures the Xpan crop size.
        if (yuvInfo.isFromVisual) {
            if ("custom_hasselblad".equals(type)) {
                referenceLength = yuvInfo.mPictureSize.getWidth();
            } else {
                referenceLength = yuvInfo.mXpanCropSize.getWidth();
            }
        } else {
            if ("custom_hasselblad".equals(type)) {
                referenceLength = Math.min(yuvInfo.mPictureSize.getWidth(), yuvInfo.mPictureSize.getHeight());
            } else {
                referenceLength = Math.min(yuvInfo.mXpanCropSize.getWidth(), yuvInfo.mXpanCropSize.getHeight());
            }
        }

        // A zero drawable width leaves the ratio at 1.0 instead of dividing by zero. For example,
        // a non-visual custom request on a 4000x3000 picture with a 1000-wide drawable gives
        // min(4000, 3000) / 1000 = 3.0. The float factor in front keeps the division in floating
        // point.
        if (0 != expectWidth) {
            watermarkScaleRatio = CAST_TO_FLOAT * referenceLength / expectWidth;
        }
        Logger.d(TAG, new WatermarkScaleLogSupplier(yuvInfo, expectWidth, watermarkScaleRatio, 0));
        return watermarkScaleRatio;
    }

    /**
     * Getting watermark resources.
     *
     * @param watermarkType watermark type.
     * @return drawable resource id of the watermark visualization.
     */
    public static int getWatermarkVisualResId(@WatermarkTypes int watermarkType) {
        int resource;
        // On realme projects, street and festival get their own backgrounds and every other type,
        // makeup included, gets the realme default. Elsewhere, only makeup differs, and the
        // default goes through the device-specific resource lookup.
        if (sStaticInfo.mbIsRealmeProject) {
            if (WatermarkTypes.WATERMARK_TYPE_STREET == watermarkType) {
                resource = R.drawable.bg_rm_watermark_makeup_visualization;
            } else if (WatermarkTypes.WATERMARK_TYPE_FESTIVAL == watermarkType) {
                resource = R.drawable.festival_preview_bg;
            } else {
                resource = R.drawable.bg_rm_watermark_visualization;
            }
        } else {
            if (WatermarkTypes.WATERMARK_TYPE_MAKEUP == watermarkType) {
                resource = R.drawable.bg_watermark_makeup_visualization;
            } else {
                resource = WatermarkDeviceResUtils.getInstance().getDeviceSpecialRes(
                        R.drawable.bg_watermark_visualization);
            }
        }
        return resource;
    }

    /**
     * Copies the fold flag and recomputes isFolderOpened on every call, so the result follows the
     * current fold state. It needs init() to have run first.
     */
    public static void updateStaticYuvInfo(Context context, WatermarkYuvInfo watermarkYuvInfo) {
        watermarkYuvInfo.mbIsFoldProject = sStaticInfo.mbIsFoldProject;
        watermarkYuvInfo.isFolderOpened = IpuDisplayManager.isFolderOpened(
                context, sStaticInfo.mbIsFoldProject, sStaticInfo.mOuterScreenSize);
    }
}
