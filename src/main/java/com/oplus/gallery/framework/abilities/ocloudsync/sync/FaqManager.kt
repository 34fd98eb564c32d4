/*
 * Returns FAQ entries per module type, but only when the config flag "is_region_cn" is true and
 * the locale is mainland China. Entries are held in an in-memory list tagged with
 * cachedModuleType. They are also kept in a per-module file written with Java object serialization
 * under the external cache directory. A stored timestamp per module decides whether getFaqInfo
 * starts a ConfigInfoFlow sync or reloads the list from disk. The disk read, the disk write and
 * getFaqInfo are all synchronized on the object.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.sync

import android.annotation.SuppressLint
import com.oplus.aiunit.vision.FaqCacheRefresher
import com.oplus.gallery.business_lib.cloudsync.FaqInfo
import com.oplus.gallery.business_lib.model.data.config.ComponentPrefUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties
import com.oplus.gallery.foundation.util.systemcore.LocaleUtils
import com.oplus.gallery.framework.abilities.config.IConfigAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.util.io.IOUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

@SuppressLint("StaticFieldLeak")
object FaqManager {
    private const val TAG = "FaqManager"

    private const val KEY_FAQ_CACHE_DATE = "KEY_FAQ_CACHE_DATE_"

    private val debugEnabled = GallerySystemProperties.getBoolean("debug.gallery.faq", false)

    internal val appContext = ContextGetter.context

    /**
     * Built once on first use as the cache directory plus "faq_". buildCachePath appends the
     * module type, so module 3 maps to ".../faq_3".
     */
    private val cacheDirLazy = lazy {
        buildString {
            append(appContext.externalCacheDir?.absolutePath)
            append(File.separator)
            append("faq_")
        }
    }

    /**
     * Shared list that holds the entries of one module at a time, the one named by
     * cachedModuleType.
     */
    internal val faqInfoCache = ArrayList<FaqInfo>()

    private var configInfoFlow: ConfigInfoFlow? = null

    internal var cachedModuleType: Int? = null

    /**
     * Builds the same key that getFaqInfo reads the last fetch time from; for example, module 3
     * gives "KEY_FAQ_CACHE_DATE_3".
     */
    internal fun getCacheKey(moduleType: Int) = KEY_FAQ_CACHE_DATE + moduleType

    /**
     * Serializes the FAQ list into the disk cache of the given module; an empty list is not written.
     */
    @Synchronized
    internal fun writeToDiskCache(moduleType: Int, faqInfos: ArrayList<FaqInfo>) {
        // An empty list leaves any existing file for that module unchanged.
        if (faqInfos.isEmpty()) {
            return
        }
        val file = File(buildCachePath(moduleType))
        if (!file.parentFile.exists()) {
            file.parentFile.mkdirs()
        }
        if (!file.exists()) {
            file.createNewFile()
        }
        // A write error is logged and swallowed, so callers never see an exception from this
        // method.
        kotlin.runCatching {
            ObjectOutputStream(FileOutputStream(file.toString())).apply {
                writeObject(faqInfos)
            }.use {
                it.flush()
            }
        }.onFailure {
            GLog.e(TAG, "writeToDiskCache fail, error:", it)
        }
    }

    internal fun buildCachePath(moduleType: Int) = buildString {
        append(cacheDirLazy.value)
        append(moduleType)
    }

    @Synchronized
    private fun readFromDiskCache(moduleType: Int): ArrayList<FaqInfo>? {
        // Returns null when the file is missing or cannot be read or cast. The caller then leaves
        // the memory list empty.
        return kotlin.runCatching {
            ObjectInputStream(FileInputStream(buildCachePath(moduleType))).use {
                it.readObject() as ArrayList<FaqInfo>
            }
        }.onFailure {
            GLog.e(TAG, "writeToDiskCache fail, error:", it)
        }.getOrNull()
    }

    @Synchronized
    fun getFaqInfo(moduleType: Int, faqType: Int): FaqInfo? {
        val configAbility =
            (ContextGetter.context as GalleryApplication).getAppAbility(IConfigAbility::class.java)
        val enableFAQ = configAbility?.getBooleanConfig("is_region_cn")
        val isChinaMainland = LocaleUtils.isChinaMainland(ContextGetter.context)
        IOUtils.closeQuietly(configAbility)
        // A missing config ability leaves enableFAQ null, which also returns null here.
        if (enableFAQ != true || !isChinaMainland) {
            return null
        }

        val lastFetchTime = ComponentPrefUtils.getLongPref(appContext, KEY_FAQ_CACHE_DATE + moduleType, 0L)

        //check FAQCacheData last fetch time, background fetch at least 1 day
        if (System.currentTimeMillis() - lastFetchTime > 24 * 60 * 60 * 1000 || debugEnabled) {
            // An existing flow is reused only while it serves the same module; asking for another
            // module replaces it.
            if (configInfoFlow == null || configInfoFlow?.moduleType != moduleType) {
                configInfoFlow = ConfigInfoFlow(
                    appContext,
                    moduleType,
                    FaqCacheRefresher(moduleType)
                )
            }
            // This branch does not touch faqInfoCache, so the lookup below reads whatever the list
            // currently holds.
            configInfoFlow?.sync(6)
        } else {
            // Reloads from disk only when the list is empty or belongs to another module.
            // Otherwise the loaded entries are reused.
            if (faqInfoCache.isEmpty() || cachedModuleType != moduleType) {
                faqInfoCache.clear()
                readFromDiskCache(moduleType)?.let {
                    faqInfoCache.addAll(it)
                }
                cachedModuleType = moduleType
            }
        }

        if (faqInfoCache.isEmpty()) {
            GLog.e(TAG, "getFaqInfo infos is null or empty!")
            return null
        }

        // Returns the first entry whose type matches, or null after logging.
        return faqInfoCache.find { faq ->
            faq.type == faqType
        }.also {
            if (it == null) {
                GLog.e(TAG, "getFaqInfo not found, type:$faqType")
            }
        }
    }
}
