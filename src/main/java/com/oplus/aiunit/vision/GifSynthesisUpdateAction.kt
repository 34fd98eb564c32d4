/*
 * Reloads the GIF synthesis preview bitmaps from the given paths in OperateMode.EDIT. It returns
 * the Job that updateBitmapFromPaths gives back, so callers can join or cancel it.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.OperateMode
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.common.GifSynthesisDataManager
import kotlinx.coroutines.Job

public class GifSynthesisUpdateAction (
    private val gifSynthesisManager: GifSynthesisDataManager
): (List<Path>) -> Job {
    override fun invoke(paths: List<Path>): Job {
        return gifSynthesisManager.previewViewModel
            .updateBitmapFromPaths(OperateMode.EDIT, paths,0)
    }
}
