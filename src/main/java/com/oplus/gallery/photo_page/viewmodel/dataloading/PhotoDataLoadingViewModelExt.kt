/*
 * Adds read-only extension properties to PhotoDataLoadingViewModel that expose its derivativeData
 * flows and derive focus and data-set facts from the current values of diffedFocusViewData and
 * diffedPhotoViewDataSet. Each getter reads .value at call time, so results follow the latest
 * state and nothing is cached. The focus getters chain together: focusSlot and focusId both go
 * through focusItemViewData. Missing data maps to defaults: focusSlot and dataVersion give -1,
 * focusId gives an empty string and totalCount gives 0, and a negative count is clamped to 0 (for
 * example, -3 becomes 0).
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

import kotlinx.coroutines.flow.Flow

/**
 * 是否需要提供内部有差异的焦点视图数据
 */
internal val PhotoDataLoadingViewModel.diffedFocusViewDataDistinctContent: Flow<DiffedPhotoItemViewData?> get() = derivativeData.diffedFocusViewDataDistinctContent

/**
 * 是否需要提供类型有差异的焦点视图数据
 */
internal val PhotoDataLoadingViewModel.diffedFocusViewDataDistinctMediaType: Flow<DiffedPhotoItemViewData?> get() = derivativeData.diffedFocusViewDataDistinctMediaType

/**
 * 是否需要提供id 或 slot 有差异的焦点视图数据
 */
internal val PhotoDataLoadingViewModel.diffedFocusViewDataDistinctSlotId: Flow<DiffedPhotoItemViewData?> get() = derivativeData.diffedFocusViewDataDistinctSlotId

/**
 * 是否需要提供 ui 状态有差异的焦点视图数据
 */
internal val PhotoDataLoadingViewModel.diffedFocusViewDataDistinctUi: Flow<DiffedPhotoItemViewData?> get() = derivativeData.diffedFocusViewDataDistinctUi

/**
 * 当可以进行逻辑操作时，提供焦点位置信息有差异的焦点视图数据
 */
internal val PhotoDataLoadingViewModel.diffedFocusViewDataWhenPresentAndIdle: Flow<DiffedPhotoItemViewData?> get() = derivativeData.diffedFocusViewDataWhenPresentAndIdle

/**
 * 获取焦点提示
 */
internal val PhotoDataLoadingViewModel.focusHint: PhotoFocusHint? get() = diffedPhotoFocusHint.value?.newPhotoFocusHint

/**
 * 获取焦点的 Id
 */
internal val PhotoDataLoadingViewModel.focusId: String get() = focusItemViewData?.id.orEmpty()

/**
 * 获取焦点的不可知视图数据
 */
internal val PhotoDataLoadingViewModel.focusItemViewData: PhotoItemViewData? get() = diffedFocusViewData.value?.newItem

/**
 * 获取焦点卡片的位置
 */
internal val PhotoDataLoadingViewModel.focusSlot: Int get() = focusItemViewData?.position ?: -1

/**
 * 获取页面所有的视图数据
 */
internal val PhotoDataLoadingViewModel.photoViewDataSet get() = diffedPhotoViewDataSet.value?.newDataSet

/**
 * 获取数据集的数据版本
 */
internal val PhotoDataLoadingViewModel.dataVersion: Long get() = photoViewDataSet?.version ?: -1L

/**
 * 获取加载的总数
 */
internal val PhotoDataLoadingViewModel.totalCount: Int get() = photoViewDataSet?.totalCount?.coerceAtLeast(0) ?: 0

/**
 * 获取指定视图数据在数据源中的位置信息
 */
internal infix fun PhotoDataLoadingViewModel.indexOf(itemViewData: PhotoItemViewData): Int {
    // With no current data set this returns -1, the same value as a missing focus slot; otherwise
    // it returns whatever the data set's own indexOf gives.
    return photoViewDataSet?.indexOf(itemViewData) ?: -1
}
