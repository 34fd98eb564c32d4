/*
 * Formats a log line for a data reload, naming the reload type and the load options given at
 * construction.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.foundation.gallerypaging.bean.LoadOption

/**
 * 重载日志消息
 *
 * 记录数据重载操作的详细信息
 *
 * @constructor 创建重载日志消息
 * @param reloadType 重载类型
 * @param loadOptions 加载选项
 */
internal class ReloadDataLogMessage(
    private val reloadType: DataLoadingDecider.ReloadType,
    private val loadOptions: LoadOption<PhotoDataLoadingViewModel.PhotoPagingLoadKey>
) : () -> String? {
    /**
     * Both values are rendered through their string form.
     */
    override fun invoke(): String = "[performReload] reload data , reloadType : " +
        "$reloadType , loadOptions : $loadOptions "
}
