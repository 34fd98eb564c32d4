/*
 * Loads photo and video watermark style JSON in parallel, then hands both ids and both results to
 * the view model to send to the camera.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.watermark.IWatermarkStyleLoader
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.WatermarkMasterVM
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.WatermarkStyleSyncCoroutine(
    vm: WatermarkMasterVM,
    photoStyleId: String?,
    videoStyleId: String?,
    loader: IWatermarkStyleLoader?,
  ) {
    // Both loads start before either await, so they run concurrently; a null style id gives a null
    // result without calling the loader.
    val photoOpDeferred = async { photoStyleId?.let { vm.loadStyleJson(it, loader) } }
    val videoOpDeferred = async { videoStyleId?.let { vm.loadStyleJson(it, loader) } }
    val photoOp = photoOpDeferred.await()
    val videoOp = videoOpDeferred.await()
    vm.sendStyleDataToCamera(photoStyleId, videoStyleId, photoOp, videoOp)
  }
