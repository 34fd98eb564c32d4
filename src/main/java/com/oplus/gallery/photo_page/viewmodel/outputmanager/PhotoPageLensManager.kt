/*
 * Connects the photo page to a lens channel obtained through a supplier lambda. openLensChannel
 * registers a data adapter under the page lifecycle and starts watching input features.
 * closeLensChannel undoes both, and featuresObserver unregisters the adapter once lens support
 * disappears. The adapter serves the focused item's thumbnail, scaled down and rotated, as the
 * lens bitmap. It forwards enable-state changes into the LiveData exposed by isLensEnabled.
 */
package com.oplus.gallery.photo_page.viewmodel.outputmanager

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.framework.abilities.sharing.channel.ILensAdapter
import com.oplus.gallery.framework.abilities.sharing.channel.ILensChannel
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusItemViewData
import com.oplus.gallery.photo_page.viewmodel.inputarguments.PhotoInputArgumentsViewModel
import kotlin.math.min

/**
 * 大图页镭射灯(lens)通道管理
 */
internal class PhotoPageLensManager(
    private val viewModel: PhotoViewModel,
    private val onGetLensChannel: () -> ILensChannel?
) {
    /**
     * Written with postValue, so enable changes reported on any thread reach observers on the main
     * thread.
     */
    private val lensEnabledLiveData = MutableLiveData<Boolean>()

    private val lensDataAdapter = PhotoPageLensDataAdapter(viewModel) {
        lensEnabledLiveData.postValue(it)
    }

    private class PhotoPageLensDataAdapter(
        private val viewModel: PhotoViewModel,
        private val onLensEnableStateChanged: (Boolean) -> Unit
    ) : ILensAdapter {
        /**
         * Scale is the smaller of target/width and target/height so the longer side fits; e.g. a
         * target of 1000 and a 4000x2000 bitmap gives min(0.25, 0.5) = 0.25.
         */
        override fun onGetLensBitmap(): Bitmap? {
            val focusViewData = viewModel.dataLoading.getFocusItemViewData()
            val focusThumbnail = viewModel.contentLoading.focusPagerThumbnail.value?.thumbnail
            val focusBitmap = BitmapUtils.drawableToBitmap(focusThumbnail, null)
            return if (focusViewData != null && focusBitmap != null) {
                val targetSizeInType =
                    ThumbnailSizeUtils.getTargetSizeInType(1)
                var minScale =
                    min(
                        targetSizeInType.toFloat() / focusBitmap.width,
                        targetSizeInType.toFloat() / focusBitmap.height
                    )
                // Clamped so a bitmap already smaller than the target is never enlarged.
                if (minScale > 1) {
                    minScale = 1.0f
                }
                val storyRotation =
                    focusViewData.supportedAbilities.getInt("thumbRotation", 0)
                // Returned untouched only when the rotation is a multiple of 360 and no downscale
                // is needed; otherwise it is scaled, then rotated by thumbRotation.
                if (storyRotation % 360 == 0 && minScale >= 1) {
                    return focusBitmap
                }
                val resizeBitmapByScale =
                    BitmapUtils.resizeBitmapByScale(focusBitmap, minScale, false, false)
                BitmapUtils.rotateBitmap(resizeBitmapByScale, storyRotation, false)
            } else {
                GLog.w(LOG_TAG, "[onGetLensBitmap] focusViewData or focusBitmap is null!")
                null
            }
        }

        override fun onLensEnableStateChanged(enable: Boolean) {
            this.onLensEnableStateChanged.invoke(enable)
        }

        companion object {
            private const val LOG_TAG = "PhotoPageLensDataAdapter"
        }
    }

    fun isLensEnabled(): LiveData<Boolean> = lensEnabledLiveData

    /**
     * Null features count as unsupported.
     */
    fun isLensFuncAvailable(): Boolean =
        viewModel.inputArguments.features.value?.isSupportLensPresent == true

    fun getLensChannel(): ILensChannel? = onGetLensChannel()

    /**
     * Returns false without lens support, a page lifecycle or a channel; otherwise returns the
     * channel's startLens result.
     */
    fun notifyStartLens(): Boolean {
        if (!isLensFuncAvailable()) return false

        return viewModel.pageLifecycle?.let { pageLifecycle ->
            getLensChannel()?.startLens(pageLifecycle)
        } ?: false
    }

    /**
     * Only unregisters the adapter; the observer itself stays attached until closeLensChannel
     * removes it.
     */
    private val featuresObserver = Observer<PhotoInputArgumentsViewModel.Features> { features ->
        // 不再支持镭射灯时注销数据适配器
        if (features?.isSupportLensPresent != true) {
            viewModel.pageLifecycle?.let { getLensChannel()?.unregisterDataAdapter(it, lensDataAdapter) }
        }
    }

    fun openLensChannel(): Boolean {
        if (!isLensFuncAvailable()) {
            return false
        }

        // Both registration and the features observer need the page lifecycle; without it nothing
        // is registered, but true is still returned.
        viewModel.pageLifecycle?.let { pageLifecycle ->
            getLensChannel()?.registerDataAdapter(pageLifecycle, lensDataAdapter)
            viewModel.inputArguments.features.observeForever(featuresObserver)
        }

        return true
    }

    fun closeLensChannel() {
        // Skips all work when lens support is absent at close time.
        if (!isLensFuncAvailable()) return
        viewModel.pageLifecycle?.let {
            getLensChannel()?.unregisterDataAdapter(it, lensDataAdapter)
            viewModel.inputArguments.features.removeObserver(featuresObserver)
        }
    }
}
