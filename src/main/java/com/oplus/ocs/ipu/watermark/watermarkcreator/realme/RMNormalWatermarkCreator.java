/*
 * Builds the text watermark that is overlaid on the photo: an optional title line holding the
 * device name (part A) above a content line (part B) of author, location and time separated by
 * vertical dividers. createWatermarkContent fills an RMWatermarkHold, which supplies the paints,
 * paddings and measured widths. checkAndSplitOverLimitText then shortens one content item so the
 * line fits the picture width minus padding. createNormalWatermarkBitmapHold sizes the bitmap from
 * both lines, picks its border position and alignment from displayPosition, draws it, and passes
 * it through the 10-bit resize step. Text sizes come from getWatermarkTextSize, scaled by the
 * picture-based factor.
 */
package com.oplus.ocs.ipu.watermark.watermarkcreator.realme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.text.TextUtils;

import com.ocs.ipu.watermark.R;
import com.oplus.aiunit.vision.WatermarkBitmapSupplier;
import com.oplus.ocs.ipu.watermark.beans.WatermarkBitmapHold;
import com.oplus.ocs.ipu.watermark.beans.WatermarkYuvInfo;
import com.oplus.ocs.ipu.watermark.helper.Logger;
import com.oplus.ocs.ipu.watermark.helper.WatermarkDeviceResUtils;
import com.oplus.ocs.ipu.watermark.helper.WatermarkHelper;
import com.oplus.ocs.ipu.watermark.parameter.RMWatermarkHold;
import com.oplus.ocs.ipu.watermark.util.IpuDisplayManager;
import com.oplus.ocs.ipu.watermark.util.WatermarkBitmapUtils;

import java.util.List;

public class RMNormalWatermarkCreator {

    private static final String TAG = "RMNormalWatermarkCreato";

    /**
     * Returns immediately when the whole content line already fits the limit. Otherwise it picks
     * one item and shrinks it to whatever width the other items leave. For example, limit 1000,
     * items 300, 600 and 250, divider margins 10 + 10 and divider width 2, with an author present:
     * item 1 is shortened to 1000 - 322 - 272 = 406 pixels with "...". One divider allowance is
     * subtracted for each item that is not shortened.
     */
    public static void checkAndSplitOverLimitText(RMWatermarkHold params,
            int changedMakeupTextOverLimitWidth, String author) {
        if (changedMakeupTextOverLimitWidth >= params.getPartBContentWidth()) {
            return;
        }
        boolean isAuthorShow = !(author == null || author.isEmpty());
        // The author is always appended first, so when an author and another item are present the
        // author is not shortened and the next item is shortened instead.
        int startSplitIndex = isAuthorShow && params.getContentList().size() > 1 ? 1 : 0;
        int totalRemainWidth = changedMakeupTextOverLimitWidth;
        // subtract every other item together with its divider from the available width
        for (int i = 0; i < params.getContentList().size(); i++) {
            if (i != startSplitIndex) {
                totalRemainWidth = (int) (totalRemainWidth - params.getPartBContentWidth(i) - params.getPartBDividerMarginLeft());
                totalRemainWidth = (int) (totalRemainWidth - params.getPartBDividerMarginRight());
                totalRemainWidth = (int) (totalRemainWidth - params.getPartBDividerWidth());
            }
        }
        // The item is removed and then re-inserted at the same index, so the order of the content
        // list is unchanged.
        String removeStrings = params.removeContentList(startSplitIndex);
        String shortenRemainString = WatermarkHelper.createSplitString(removeStrings, params.getPartBPaint(), totalRemainWidth, "...");
        params.appendPartBContent(shortenRemainString, startSplitIndex);
    }

    /**
     * createNormalWatermarkBitmapHold
     *
     * @param context      context
     * @param info         info
     * @param isBottomText isBottomText
     * @return WatermarkBitmapHold
     */
    public static WatermarkBitmapHold createNormalWatermarkBitmapHold(Context context, WatermarkYuvInfo info, boolean isBottomText) {
        float scale = WatermarkHelper.getOplusRMNormalSloganScale(info.mPictureSize);
        String displayPositon = info.mWatermarkUserConfigure.displayPosition;
        // Visual-source watermarks are scaled 1.5x, the same as in the other creators.
        if (info.isFromVisual) {
            scale *= 1.5F;
        }
        float titleTextSize = getWatermarkTextSize(context, scale, true, info.mWatermarkUserConfigure.mTextSizeType);
        float contentTextSize = getWatermarkTextSize(context, scale, false, info.mWatermarkUserConfigure.mTextSizeType);

        // 0 比例制作
        RMWatermarkHold params = createWatermarkContent(context, scale, info, isBottomText, titleTextSize, contentTextSize);
        // The content line may use the picture width minus the padding on both sides.
        int waterMarkContentWidth = info.mPictureSize.getWidth() - params.getWatermarkPadding() * 2;

        // 1 计算出实际需要的预估宽高
        int tempWatermarkActualWidth = 0;
        int tempWatermarkActualHeight = 0;
        // Part A counts toward the size only when a market name was set, which
        // createWatermarkContent does only when the device option is on.
        if (!TextUtils.isEmpty(params.getMarketName())) {
            tempWatermarkActualWidth += params.getPartAWidth();
            tempWatermarkActualHeight += params.getPartAHeight();
        }

        int partBWidth = 0;
        // The gap between the two lines is added only when both lines are present, and the content
        // width is read after any shortening.
        if (params.getContentList().size() != 0) {
            checkAndSplitOverLimitText(params, waterMarkContentWidth, info.mWatermarkUserConfigure.mWatermarkAuthor);
            if (!TextUtils.isEmpty(params.getMarketName())) {
                tempWatermarkActualHeight += params.getPartABInterval();
            }
            partBWidth = params.getPartBContentWidth();
            tempWatermarkActualHeight += params.getPartBHeight();
        }

        // The bitmap width is the wider of the two lines. Zero means there is nothing to draw, so
        // null is returned.
        int watermarkActualWidth = Math.max(tempWatermarkActualWidth, partBWidth);
        int watermarkActualHeight = tempWatermarkActualHeight;
        if (watermarkActualWidth == 0) {
            return null;
        }
        // Widths are raised to at least 16 and then both dimensions are rounded up to even
        // numbers, so a 9-pixel-wide result becomes 16 and a 33-pixel height becomes 34.
        if (16 > watermarkActualWidth) {
            watermarkActualWidth = 16;
        }
        watermarkActualWidth = watermarkActualWidth % 2 != 0 ? watermarkActualWidth + 1 : watermarkActualWidth;
        watermarkActualHeight = watermarkActualHeight % 2 != 0 ? watermarkActualHeight + 1 : watermarkActualHeight;
        // The supplier receives the height as it was before even-rounding, and here it is only
        // logged.
        WatermarkBitmapSupplier mWatermarkSupplier = new WatermarkBitmapSupplier(watermarkActualWidth, watermarkActualHeight, displayPositon, scale, info, tempWatermarkActualHeight);
        Logger.v(TAG, mWatermarkSupplier);
        // 3 取出来最初的原始对象
        WatermarkBitmapHold bitmapHold = new WatermarkBitmapHold();
        int pictureWidth = info.mPictureSize.getWidth();
        int pictureHeight = info.mPictureSize.getHeight();
        // gravityType: 0 left, 1 center, 2 right
        int gravityType;
        // Each position sets the border offsets and an alignment for drawing. The upper positions
        // put border Y at picture height minus watermark height minus padding, and the bottom
        // positions put it at the padding. Any other value, including a centre position, centres
        // the watermark on the picture.
        switch (displayPositon) {
            case "bottom_center":
                bitmapHold.setBorderX((pictureWidth - watermarkActualWidth) / 2);
                bitmapHold.setBorderY(params.getWatermarkPadding());
                gravityType = 1;
                break;
            case "upper_left_corner":
            case "bottom_left_corner":
                bitmapHold.setBorderX(params.getWatermarkPadding());
                if ("upper_left_corner".equals(displayPositon)) {
                    bitmapHold.setBorderY(info.mPictureSize.getHeight() - watermarkActualHeight - params.getWatermarkPadding());
                } else {
                    bitmapHold.setBorderY(params.getWatermarkPadding());
                }
                gravityType = 0;
                break;
            case "upper_right_corner":
            case "bottom_right_corner":
                bitmapHold.setBorderX(info.mPictureSize.getWidth() - watermarkActualWidth - params.getWatermarkPadding());
                if ("bottom_right_corner".equals(displayPositon)) {
                    bitmapHold.setBorderY(params.getWatermarkPadding());
                } else {
                    bitmapHold.setBorderY(info.mPictureSize.getHeight() - watermarkActualHeight - params.getWatermarkPadding());
                }
                gravityType = 2;
                break;
            default:
                bitmapHold.setBorderX((pictureWidth - watermarkActualWidth) / 2);
                bitmapHold.setBorderY((pictureHeight - watermarkActualHeight) / 2);
                gravityType = 1;
                break;
        }

        // 4 开始绘制
        Bitmap waterMarkBitmap = WatermarkBitmapUtils.createEmptyBitmapByDefaultDensity(watermarkActualWidth, watermarkActualHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(waterMarkBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // 4-1 创建偏移基础参数
        float startLineDrawY = 0.0F;
        float startLineDrawX = 0.0F;
        // 4-2 绘制[A1,A2,A3]
        if (tempWatermarkActualWidth != 0) {
            startLineDrawY += params.getPartAHeight();
            float partADrawX;
            if (gravityType == 0) {
                partADrawX = 0.0F;
            } else if (1 == gravityType) {
                // Centring uses integer division, so an odd width difference drops half a pixel.
                partADrawX = (watermarkActualWidth - tempWatermarkActualWidth) / 2;
            } else {
                partADrawX = watermarkActualWidth - tempWatermarkActualWidth;
            }
            canvas.drawText(params.getMarketName(), partADrawX, startLineDrawY - params.getPartADescent(), params.getPartAPaint());
        }
        // 4-3 绘制[B1,B2,B3,B4]
        if (partBWidth != 0) {
            if (tempWatermarkActualWidth != 0) {
                startLineDrawY += params.getPartABInterval();
            }
            startLineDrawY += params.getPartBHeight();
            if (gravityType == 0) {
                startLineDrawX = 0.0F;
            } else if (1 == gravityType) {
                // The content line is aligned on its own width, independently of the title line.
                startLineDrawX = (watermarkActualWidth - partBWidth) / 2;
            } else {
                startLineDrawX = watermarkActualWidth - partBWidth;
            }
            // Each item is drawn and then the x position advances past it. A divider is drawn only
            // between items, never after the last one. The divider is a vertical line centred
            // within its own width and centred on the content line's vertical middle.
            for (int i = 0; i < params.getContentList().size(); i++) {
                canvas.drawText(params.getContentList().get(i), startLineDrawX, startLineDrawY - params.getPartBDescent(), params.getPartBPaint());
                startLineDrawX += params.getPartBContentWidth(i);
                if (i <= params.getContentList().size() - 2) {
                    startLineDrawX += params.getPartBDividerMarginLeft();
                    startLineDrawX += params.getPartBDividerWidth() / 2.0F;
                    canvas.drawLine(startLineDrawX, startLineDrawY - (params.getPartBHeight() / 2.0F) - params.getPartBDividerHeight() / 2.0F, startLineDrawX, startLineDrawY - (params.getPartBHeight() / 2.0F) + params.getPartBDividerHeight() / 2.0F, params.getPartBDividerPaint());
                    startLineDrawX += params.getPartBDividerWidth() / 2.0F;
                    startLineDrawX += params.getPartBDividerMarginRight();
                }
            }
        }

        // When the 10-bit step returns a new bitmap, that bitmap replaces the drawn one and its
        // border offsets replace the ones chosen above.
        WatermarkBitmapUtils.ChangeBitmapSizeResult result = WatermarkBitmapUtils.changeBitmapSizeFor10Bit(waterMarkBitmap, bitmapHold, info);
        if (result.mResultBitmap != null) {
            waterMarkBitmap = result.mResultBitmap;
            bitmapHold.setBorderX(result.mBorderX);
            bitmapHold.setBorderY(result.mBorderY);
        }
        bitmapHold.setBitmap(waterMarkBitmap);
        bitmapHold.setYuvInfo(info);
        bitmapHold.setWatermarkType(1);
        return bitmapHold;
    }

    /**
     * Items are appended in a fixed order: the author, then the location if enabled and non-empty,
     * then the time if enabled and non-null (even when empty). checkAndSplitOverLimitText relies
     * on this order, because it expects the author at index 0.
     */
    public static RMWatermarkHold createWatermarkContent(Context context, float scale, WatermarkYuvInfo info,
            boolean isBottomText, float titleTextSize, float contentTextSize) {
        RMWatermarkHold params = new RMWatermarkHold(context, info, scale, titleTextSize, contentTextSize);
        if (!TextUtils.isEmpty(info.mWatermarkUserConfigure.mWatermarkAuthor)) {
            params.appendPartBContent(info.mWatermarkUserConfigure.mWatermarkAuthor);
        }
        String userAddress = info.mWatermarkUserConfigure.mUserAddress;
        if (info.mWatermarkUserConfigure.isWatermarkLocationOpened
                && !TextUtils.isEmpty(userAddress)) {
            params.appendPartBContent(userAddress);
        }

        if (info.mWatermarkUserConfigure.isWatermarkTimeOpened) {
            String timeString = info.mWatermarkUserConfigure.mWatermarkTime;
            if (timeString != null) {
                params.appendPartBContent(timeString);
            }
        }

        if (info.mWatermarkUserConfigure.isWatermarkDeviceOpened) {
            String deviceName = info.marketName;
            if (!TextUtils.isEmpty(deviceName)) {
                params.setMarketName(deviceName);
            }
        }
        return params;
    }

    /**
     * The size type maps "Large" and "Medium" to their dimensions, and any other value, including
     * null, to the small ones. Only content sizes pass through the device-specific resource
     * lookup. The pixel size is read from the main display context and multiplied by the given
     * factor.
     */
    public static float getWatermarkTextSize(Context context, float alphaValue, boolean isTitle, String sizeType) {
        int resId;
        if ("Large".equals(sizeType)) {
            resId = isTitle ? R.dimen.watermark_text_title_large
                    : WatermarkDeviceResUtils.getInstance().getDeviceSpecialRes(R.dimen.watermark_text_large);
        } else if ("Medium".equals(sizeType)) {
            resId = isTitle ? R.dimen.watermark_text_title_default
                    : WatermarkDeviceResUtils.getInstance().getDeviceSpecialRes(R.dimen.watermark_text_default);
        } else {
            resId = isTitle ? R.dimen.watermark_text_title_small
                    : WatermarkDeviceResUtils.getInstance().getDeviceSpecialRes(R.dimen.watermark_text_small);
        }
        float textSize = IpuDisplayManager.getMainDisplayResContext().getResources().getDimensionPixelSize(resId);
        return alphaValue * textSize;
    }
}
