/*
 * Gives the properties of PhotoDataLoadingViewModel that other view models read a getter each; the
 * focus item, focus slot, view data set and total count also get a plain-function twin. Every
 * function carries a JvmName because an extension compiles to a static method that takes its
 * receiver as the first parameter. Without it, each extension and its plain twin would get the
 * same JVM name and signature. The Flow getters apply filterNotNull, so collectors receive only
 * non-null diffs and null emissions are skipped.
 */
@file:JvmName("PhotoDataLoadingViewModelGetters")

package com.oplus.gallery.photo_page.viewmodel.dataloading

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull

/*
 * Call forms of the properties in PhotoDataLoadingViewModelExt.kt: callers write both
 * `dataLoading.getFocusSlot()` and `getFocusSlot(dataLoading)`, so each getter exists as an
 * extension and as a plain function, and both read the same property.
 */

@JvmName("focusItemViewDataOf")
internal fun PhotoDataLoadingViewModel.getFocusItemViewData(): PhotoItemViewData? = focusItemViewData

/**
 * Returns the same value as the extension above; PhotoContentLoadingViewModel calls this form.
 */
@JvmName("focusItemViewDataOfModel")
internal fun getFocusItemViewData(viewModel: PhotoDataLoadingViewModel): PhotoItemViewData? = viewModel.focusItemViewData

/**
 * PhotoContentLoadingViewModel.getFocusSlot uses this extension form.
 */
@JvmName("focusSlotOf")
internal fun PhotoDataLoadingViewModel.getFocusSlot(): Int = focusSlot

@JvmName("focusSlotOfModel")
internal fun getFocusSlot(viewModel: PhotoDataLoadingViewModel): Int = viewModel.focusSlot

@JvmName("photoViewDataSetOf")
internal fun PhotoDataLoadingViewModel.getPhotoViewDataSet(): PhotoViewDataSet? = photoViewDataSet

@JvmName("photoViewDataSetOfModel")
internal fun getPhotoViewDataSet(viewModel: PhotoDataLoadingViewModel): PhotoViewDataSet? = viewModel.photoViewDataSet

@JvmName("totalCountOf")
internal fun PhotoDataLoadingViewModel.getTotalCount(): Int = totalCount

@JvmName("totalCountOfModel")
internal fun getTotalCount(viewModel: PhotoDataLoadingViewModel): Int = viewModel.totalCount

/**
 * The data version and focus id have only an extension form.
 */
@JvmName("dataVersionOf")
internal fun PhotoDataLoadingViewModel.getDataVersion(): Long = dataVersion

@JvmName("focusIdOf")
internal fun PhotoDataLoadingViewModel.getFocusId() = focusId

/**
 * Each flow getter below wraps its property in a new filterNotNull flow on every call.
 */
@JvmName("diffedFocusViewDataWhenPresentAndIdleOf")
internal fun PhotoDataLoadingViewModel.getDiffedFocusViewDataWhenPresentAndIdle(): Flow<DiffedPhotoItemViewData> =
    diffedFocusViewDataWhenPresentAndIdle.filterNotNull()

@JvmName("diffedFocusViewDataDistinctContentOf")
internal fun PhotoDataLoadingViewModel.getDiffedFocusViewDataDistinctContent(): Flow<DiffedPhotoItemViewData> =
    diffedFocusViewDataDistinctContent.filterNotNull()

@JvmName("diffedFocusViewDataDistinctMediaTypeOf")
internal fun PhotoDataLoadingViewModel.getDiffedFocusViewDataDistinctMediaType(): Flow<DiffedPhotoItemViewData> =
    diffedFocusViewDataDistinctMediaType.filterNotNull()

@JvmName("diffedFocusViewDataDistinctSlotIdOf")
internal fun PhotoDataLoadingViewModel.getDiffedFocusViewDataDistinctSlotId(): Flow<DiffedPhotoItemViewData> =
    diffedFocusViewDataDistinctSlotId.filterNotNull()

@JvmName("diffedFocusViewDataDistinctUiOf")
internal fun PhotoDataLoadingViewModel.getDiffedFocusViewDataDistinctUi(): Flow<DiffedPhotoItemViewData> =
    diffedFocusViewDataDistinctUi.filterNotNull()
