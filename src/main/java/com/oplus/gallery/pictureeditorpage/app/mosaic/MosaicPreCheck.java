/*
 * Reports a picture as sensitive exactly when its image parameters mark it sensitive.
 */
package com.oplus.gallery.pictureeditorpage.app.mosaic;

import com.oplus.gallery.photoeditor.base.PhotoPreCheck;

/**
 * 检查当前图片是否适合进行马赛克编辑
 */
public final class MosaicPreCheck extends PhotoPreCheck {

    @Override
    public boolean checkSensitivePicture() {
        return getImageParam().isSensitivePic();
    }
}
