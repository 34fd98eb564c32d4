package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem

/**
 * FocusHint 缺少原始 MediaItem 日志消息
 *
 * 记录基于 FocusHint 的范围加载时原始 MediaItem 为空的日志
 *
 * @constructor 创建 FocusHint 缺少原始 MediaItem 日志消息
 * @param key 加载数据的分页键
 * @param mediaItem 目标 MediaItem
 */
class FocusHintOriginItemLogMessage(
    private val key: PhotoDataLoadingViewModel.PhotoPagingLoadKey,
    private val mediaItem: MediaItem
) : () -> String? {
    /**
     * 生成日志消息
     *
     * @return 日志消息字符串
     */
    override fun invoke(): String = "[loadDataFromFocusHintTransform] load failed , " +
        "cause origin item is null , key : $key , mediaItem : $mediaItem"
}
