/*
 * Replaces the FAQ cache for one module with FAQ entries parsed from fetched config records, and
 * mirrors the result to disk.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.cloudsync.FaqInfo
import com.oplus.gallery.business_lib.model.data.config.ComponentPrefUtils
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.framework.abilities.ocloudsync.metadata.ConfigInfoMetaData
import com.oplus.gallery.framework.abilities.ocloudsync.sync.FaqManager
import com.oplus.gallery.standard_lib.file.File

class FaqCacheRefresher(val module: Int) : (List<ConfigInfoMetaData>) -> Unit {
    override fun invoke(configInfos: List<ConfigInfoMetaData>) {
        // The memory cache, owning module, disk file and refresh timestamp are all reset before
        // filtering, so an empty list still leaves an empty cache and a fresh timestamp.
        FaqManager.faqInfoCache.clear()
        FaqManager.cachedModuleType = module
        File(FaqManager.buildCachePath(module)).delete()
        ComponentPrefUtils.setLongPref(FaqManager.appContext, FaqManager.getCacheKey(module), System.currentTimeMillis())
        if (configInfos.isEmpty()) return
        for (configInfo in configInfos) {
            val customFields = configInfo.customFields
            if (customFields != null && "config" == configInfo.sysRecordType
                && "config.faq" == customFields.key) {
                val faqInfo =
                    JsonUtil.fromJson(customFields.value, FaqInfo::class.java)
                FaqManager.faqInfoCache.add(faqInfo)
            }
        }
        // The cache is written only when the list was non-empty, even if no record matched.
        FaqManager.writeToDiskCache(module, FaqManager.faqInfoCache)
    }
}
