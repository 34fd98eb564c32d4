/*
 * Builds a log message announcing the new focus hint, taken as the id of the paging key held in a
 * load result's option.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.foundation.gallerypaging.bean.DataResult

class FocusHintUpdateLogMessage : () -> String {
    /**
     * 数据加载结果
     */
    private val result: DataResult<PhotoDataLoadingViewModel.PhotoPagingLoadKey, PhotoItemViewData>

    /**
     * 构造函数
     *
     * @param result 数据加载结果
     */
    constructor(result: DataResult<PhotoDataLoadingViewModel.PhotoPagingLoadKey, PhotoItemViewData>) {
        // invoke casts the option's key to PhotoPagingLoadKey, so a key of another type throws
        // there.
        this.result = result
    }

    /**
     * 生成日志消息
     *
     * @return 日志消息字符串
     */
    override fun invoke(): String =
        "[updateFocusHintIfNeed] new focus hint : ${(result.option.key as PhotoDataLoadingViewModel.PhotoPagingLoadKey).id}"
}
