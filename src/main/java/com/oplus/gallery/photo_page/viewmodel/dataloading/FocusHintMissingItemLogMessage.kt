package com.oplus.gallery.photo_page.viewmodel.dataloading

/**
 * FocusHint 缺少 MediaItem 日志消息
 *
 * 记录基于 FocusHint 的范围加载时 MediaItem 为空的日志
 *
 * @constructor 创建 FocusHint 缺少 MediaItem 日志消息
 * @param key 加载数据的分页键
 */
class FocusHintMissingItemLogMessage(
    private val key: PhotoDataLoadingViewModel.PhotoPagingLoadKey
) : () -> String? {
    /**
     * 生成日志消息
     *
     * @return 日志消息字符串
     */
    override fun invoke(): String = "[loadDataFromFocusHintTransform] load failed , cause mediaItem is null , key : $key"
}
