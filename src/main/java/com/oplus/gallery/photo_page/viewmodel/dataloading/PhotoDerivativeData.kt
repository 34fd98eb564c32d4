/*
 * Derives filtered streams of the focused item's diffed data from a PhotoViewModel. The source
 * flows are read once, at construction. Each derived flow is built lazily on first access and then
 * reused, yet stays cold, so every collector starts its own upstream collection.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * 基于photoviewmodel衍生出的数据流
 */
class PhotoDerivativeData(
    photoViewModel: PhotoViewModel,
) {
    private val photoViewModel = WeakReference(photoViewModel)

    private val diffedFocusViewData = photoViewModel.dataLoading.diffedFocusViewData
    private val scrollState: Flow<Int> = photoViewModel.pageManagement.scrollState
    private val transitionState = photoViewModel.pageManagement.transitionState

    internal val diffedFocusViewDataDistinctSlotId: Flow<DiffedPhotoItemViewData?> by lazy {
        diffedFocusViewData.distinctUntilChanged(SlotIdComparator)
    }

    internal val diffedFocusViewDataDistinctMediaType: Flow<DiffedPhotoItemViewData?> by lazy {
        diffedFocusViewData.distinctUntilChanged(MediaTypeComparator)
    }

    internal val diffedFocusViewDataDistinctContent: Flow<DiffedPhotoItemViewData?> by lazy {
        ContentChangedFlow(diffedFocusViewData)
    }

    internal val diffedFocusViewDataWhenPresentAndIdle: Flow<DiffedPhotoItemViewData?> by lazy {
        // Waits until all three sources have emitted at least once, then reruns on any change:
        // scroll going from 1 to 0 while PRESENTED re-emits the latest diffed value.
        combineTransform(diffedFocusViewData, scrollState, transitionState) { diffed, scroll, transition ->
            // 滑动状态为0（空闲）且页面已呈现时才下发
            if (scroll == 0 && transition == PhotoPageManagementViewModel.PageTransitionState.PRESENTED) {
                // Repeats that are equal by equals are dropped below, so a scroll round trip alone
                // does not resend the same value.
                emit(diffed)
            }
        }.distinctUntilChanged()
    }

    internal val diffedFocusViewDataDistinctUi: Flow<DiffedPhotoItemViewData?> by lazy {
        UiChangedFlow(diffedFocusViewData)
    }
}
