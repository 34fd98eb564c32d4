/*
 * Returns the LnS cache path as the internal storage path joined directly to the cache path
 * constant.
 */
package com.oplus.gallery.photo_page.viewmodel.liftandshift

import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.storage.OplusEnvironment

/**
 * LnS缓存路径提供者
 *
 * 返回LnS缓存文件的完整路径。
 */
internal object LnsCachePathProvider : () -> String {
    override fun invoke(): String {
        // No separator is inserted between the two parts.
        return OplusEnvironment.getInternalPath() +
            AppBrandConstants.Path.PATH_LNS_CACHE_PATH
    }
}
