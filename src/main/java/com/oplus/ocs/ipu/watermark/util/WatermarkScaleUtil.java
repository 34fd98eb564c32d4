/*
 * Computes how a watermark bitmap maps onto the screen preview and stores the result back into the
 * WatermarkBitmapHold. First it picks a reference picture dimension and a reference screen width,
 * depending on the folder state, the Xpan type, depth setting and the watermark type. Their ratio
 * is the scale. For single-bitmap types other than 4, 7 and 8, the slogan bitmap may first be
 * shrunk to fit the picture width. Each bitmap then gets a reference width of its pixel width
 * divided by the scale. It reads finalJpegBottomHeight, so a creator must have set that value
 * first.
 */
package com.oplus.ocs.ipu.watermark.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Size;

import com.ocs.ipu.watermark.R;
import com.oplus.aiunit.vision.WatermarkScaleLogSupplier;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.ocs.ipu.watermark.beans.WatermarkBitmapHold;
import com.oplus.ocs.ipu.watermark.beans.WatermarkYuvInfo;
import com.oplus.ocs.ipu.watermark.helper.Logger;

public class WatermarkScaleUtil {
    /**
     * update watermark with normal scale capability. scale result saved in watermark bitmap hold.
     */
    public static void updateWatermark(Context context, WatermarkYuvInfo yuvInfo,
                                       WatermarkBitmapHold watermark, boolean isFromDepthSetting, boolean isFolderOpenedInOrigin) {
        Size pictureSize = yuvInfo.mPictureSize;
        Size screenSize = yuvInfo.mScreenSize;
        boolean isXpanType = yuvInfo.isHasselbladXpanType();
        boolean isFolderOpened = yuvInfo.isFolderOpened;
        float referWidth = 0;
        int refScreenWidth;
        // With the folder open, isFolderOpenedInOrigin decides whether the screen width or the
        // screen height is the reference screen width.
        if (isFolderOpened) {
            refScreenWidth = isFolderOpenedInOrigin ? screenSize.getWidth() : screenSize.getHeight();
            // Because && binds tighter than ||, this branch runs for any portrait or square
            // picture, or when the custom Hasselblad flag is on with ratio type 6 and a landscape
            // or square picture.
            if (yuvInfo.mWatermarkUserConfigure.isCustomHasselbladOpen && 6 == yuvInfo.mImageRatioType &&
                    (pictureSize.getHeight() <= pictureSize.getWidth())
                    || pictureSize.getHeight() >= pictureSize.getWidth()) {
                // Xpan in landscape refers to the picture height, otherwise to the picture width
                referWidth = isXpanType && pictureSize.getHeight() <= pictureSize.getWidth()
                        ? pictureSize.getHeight() : pictureSize.getWidth();
            } else if (!yuvInfo.mWatermarkUserConfigure.isCustomHasselbladOpen || (isXpanType)) {
                referWidth = pictureSize.getHeight();
            } else {
                // Adds the stored bottom strip height so the reference covers picture plus frame,
                // e.g. 3000 + 200 = 3200.
                referWidth = pictureSize.getHeight() + yuvInfo.finalJpegBottomHeight;
            }
        } else {
            refScreenWidth = screenSize.getWidth();
            // Type 9 refers to the shorter side of the makeup image; 4000×3200 gives 3200.
            if (9 == watermark.getWatermarkType()) {
                referWidth = watermark.getMakeupImageWidth() > watermark.getMakeupImageHeight() ?
                        watermark.getMakeupImageHeight() : watermark.getMakeupImageWidth();
            } else {
                if (pictureSize.getHeight() >= pictureSize.getWidth()) {
                    referWidth = pictureSize.getWidth();
                } else if (isXpanType || isFromDepthSetting) {
                    // 深度人像下横版时候，按照照片 + 水印的最长的一边缩放。
                    referWidth = Math.max(pictureSize.getHeight(), watermark.getMakeupImageHeight());
                } else {
                    referWidth = pictureSize.getHeight() + yuvInfo.finalJpegBottomHeight;
                }
            }


        }

        // Picture pixels per screen pixel, e.g. 4320 / 1080 = 4.0.
        float scale = referWidth * 1f / refScreenWidth;
        // set width for watermark bitmap
        if(9 != watermark.getWatermarkType()) { // type 9 holds a list of bitmaps, handled below
            Bitmap sloganBitmap = watermark.getBitmap();

            // types 4, 8 and 7 keep their bitmap unscaled
            if (4 != watermark.getWatermarkType() &&
                    8 != watermark.getWatermarkType() &&
                    7 != watermark.getWatermarkType()) {
                sloganBitmap = watermark.getBitmap();

                int baseCameraWidth = yuvInfo.mPictureSize.getWidth();

                Context sloganContext = IpuDisplayManager.getMainDisplayResContext();
                Resources resources = sloganContext.getResources();
                int sloganTextMarginLeft;
                if (isFromDepthSetting) {
                    sloganTextMarginLeft = resources.getDimensionPixelSize(R.dimen.oplus_r_slogan_text_margin_left);
                } else {
                    sloganTextMarginLeft = resources.getDimensionPixelSize(R.dimen.normal_slogan_text_margin_left);
                }

                Size rawSize = new Size(sloganBitmap.getWidth(), sloganBitmap.getHeight());
                // Target slogan width in screen pixels is the picture width over the scale, less a
                // margin on each side: 4000 / 4 − 2×40 = 920.
                int sloganWidth = (int) Math.ceil(baseCameraWidth / scale - (2 * sloganTextMarginLeft));
                int sloganReferWidth = (int) Math.floor(rawSize.getWidth() / scale);

                // Shrinks only when the slogan's screen width exceeds the target plus one margin.
                // With width 4000 it is 1000 > 960, so ratio = 920 / 960 ≈ 0.958 and the new width
                // is 3833, bumped to 3834.
                if (sloganReferWidth > sloganWidth + sloganTextMarginLeft) {
                    float ratio = (sloganWidth * 1.0f / (sloganReferWidth - sloganTextMarginLeft));
                    int scaleWidth = (int) (rawSize.getWidth() * ratio);
                    int scaleHeight = (int) (rawSize.getHeight() * ratio);
                    // Odd results are raised by one so both scaled dimensions are even.
                    if (scaleWidth % 2 != 0) {
                        scaleWidth = scaleWidth + 1;
                    }
                    if (scaleHeight % 2 != 0) {
                        scaleHeight = scaleHeight + 1;
                    }
                    sloganBitmap = android.graphics.Bitmap.createScaledBitmap(sloganBitmap, scaleWidth, scaleHeight, true);
                    Logger.w("WatermarkScaleUtil", LogMessageBuilder.newLogBuilder(
                            "generateSloganBuffer，scale watermark bitmap, newWidth: ")
                            .append(rawSize.getWidth()).append(" -> ").append(scaleWidth)
                            .toString());
                }
            }

            Size size = new Size(sloganBitmap.getWidth(), sloganBitmap.getHeight());
            // Screen width of the final bitmap, floored. For 3834 / 4 it is 958. It is clamped to
            // at least 1 before storing, so a tiny bitmap never gets a zero reference.
            int referenceWidth = (int) Math.floor(size.getWidth() / scale);
            watermark.setBitmap(sloganBitmap);
            watermark.setSize(size);
            watermark.setRefWidth(Math.max(referenceWidth, 1));
            Logger.v("WatermarkScaleUtil", new WatermarkScaleLogSupplier(size, referenceWidth, scale, 1));
            
        } else {
            // Reference widths line up index by index with the bitmap list. A null entry gets 0,
            // and any other entry gets at least 1.
            Bitmap[] bitmapList = watermark.getBitmapList();
            int[] refWidthArray = new int[bitmapList.length];

            for (int i = 0; i < bitmapList.length; i++) {
                Bitmap bitmap = bitmapList[i];
                if (bitmap != null) {
                    int bitmapRefWidth = (int) Math.floor(bitmap.getWidth() / scale);
                    refWidthArray[i] = Math.max(bitmapRefWidth, 1);
                } else {
                    refWidthArray[i] = 0;
                }
            }
                
            watermark.setRefWidthArray(refWidthArray);
        }
    }
}
