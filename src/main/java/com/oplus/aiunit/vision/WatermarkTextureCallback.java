/*
 * Kotlin Function1 that handles a WatermarkEditResult for a sheet. On success it updates the
 * captured WatermarkImagePack according to the kind of watermark in the sheet's image pack, then
 * uploads the result bitmap as the sheet's texture. On failure it logs the error message and
 * reports false to the TextureUpdateCallback without uploading anything. The sheet, source bitmap,
 * pack and callback are all fixed at construction.
 */
package com.oplus.aiunit.vision;

import android.graphics.Bitmap;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.watermark.file.AiWatermarkMasterParams;
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkEditResult;
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo;
import com.oplus.gallery.framework.abilities.watermark.masterstyle.WatermarkMasterStyle;
import com.oplus.gallery.pictureeditorpage.app.watermark.WatermarkImagePack;
import com.oplus.gallery.pictureeditorpage.frame.Sheet;

import java.util.Objects;

import kotlin.jvm.functions.Function1;

public final class WatermarkTextureCallback implements Function1 {
    public final Sheet sheet;
    public final Bitmap bitmap;
    public final WatermarkImagePack imagePack;
    public final Sheet.TextureUpdateCallback callback;

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        Sheet sheet = this.sheet;
        Bitmap bitmap = this.bitmap;
        WatermarkImagePack watermarkImagePack = this.imagePack;
        Sheet.TextureUpdateCallback callback = this.callback;
        WatermarkEditResult it = (WatermarkEditResult) obj;
        // Throws NullPointerException here if no sheet was captured.
        Objects.requireNonNull(sheet);
        if (it.isSuccess()) {
            // Reads a copy of the watermark info from the sheet's image pack, not the pack
            // captured here.
            WatermarkInfo watermarkInfo = sheet.copyImagePackWatermarkInfo();
            // Only a present watermark that is not an AI master watermark takes the result's
            // display rect.
            if (watermarkInfo.hasWatermark() && !watermarkInfo.isAiMasterWatermark()) {
                watermarkImagePack.updateRect(it.getDisplayRectF());
            }
            if (watermarkInfo.isAiMasterWatermark()) {
                AiWatermarkMasterParams aiWatermarkMasterParams = watermarkInfo.getAiWatermarkMasterParams();
                // Missing AI master params leave the style id empty, and that empty id is still
                // passed to the style checks below.
                String str = "";
                if (aiWatermarkMasterParams != null) {
                    str = aiWatermarkMasterParams.getStyleId();
                }
                WatermarkMasterStyle.Companion companion = WatermarkMasterStyle.Companion;
                // Overlay-only styles store the original captured bitmap with the display rect.
                // Frame-only styles store the image display rect. Any other style leaves the
                // pack's geometry unchanged.
                if (companion.isOnlyOverlayStyle(str)) {
                    watermarkImagePack.updateAiWatermarkFileExtendOverlay(bitmap, it.getDisplayRectF());
                } else if (companion.isOnlyFrameStyle(str)) {
                    watermarkImagePack.updateExtendImageDisplayRect(it.getImageDisplayRectF());
                }
            }
            watermarkImagePack.setInfo(watermarkImagePack.getInfo());
            // The edited bitmap from the result is uploaded, and the caller's callback receives
            // the upload outcome.
            sheet.uploadTexture(it.getBitmap(), callback);
        } else {
            String str2 = new StringBuilder("[generateWatermarkTexture] can't add watermark because ").append(it.getErrorMsg()).toString();
            GLog.e("Sheet", str2);
            // Failure is signalled with false and null for both remaining arguments.
            callback.callback(false, null, null);
        }
        // The Function1 return value carries nothing; the result is delivered only through the
        // callback.
        return null;
    }

    public WatermarkTextureCallback(Sheet sheet, Bitmap bitmap, WatermarkImagePack watermarkImagePack, Sheet.TextureUpdateCallback textureUpdateCallback) {
        this.sheet = sheet;
        this.bitmap = bitmap;
        this.imagePack = watermarkImagePack;
        this.callback = textureUpdateCallback;
    }
}
