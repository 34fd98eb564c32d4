package com.oplus.gallery.photo_page.viewmodel.liftandshift

import android.graphics.Bitmap
import android.util.Size
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.liftandshift.LiftAndShift
import com.oplus.gallery.foundation.liftandshift.common.ThumbImageType

/**
 * operate sub task for viewModel.
 *
 */
internal class ViewModelLnSOperator(
    private val model: PhotoLnSViewModel,
    lnsCacheManager: LnSCacheManager,
    lnSApi: LiftAndShift
) : LnSOperator(lnsCacheManager, lnSApi) {

    /**
     * check the result if could be detected by Lns.
     *
     * @param mediaItem data info.
     * @param bitmap the bitmap to check.
     */
    override fun canResBeLnsDetected(mediaItem: MediaItem, bitmap: Bitmap): Boolean {
        // Pure delegation, so the detection rule lives only in PhotoLnSViewModel.
        return model.canResBeLnsDetected(mediaItem, bitmap)
    }

    /**
     * calculate target size by ThumImageType.
     *
     * @param type thumbnail target image type.
     * @param originBitmapSize origin bitmap size.
     */
    override fun getTargetSizeByThumbImageType(type: ThumbImageType, originBitmapSize: Size): Size {
        // Target size per thumbnail type is also decided by the view model.
        return model.getCacheImageSize(type, originBitmapSize)
    }

    /**
     * respond ls algorithm timeout.
     */
    override fun responseLnsAlgorithmTimeout() {
        // Timeout is forwarded unchanged; this operator keeps no state beyond the model reference.
        model.responseLnsAlgorithmTimeout()
    }

}
