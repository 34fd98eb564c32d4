/*
 * Loads the filter list from the bundled asset filter/filter.cfg into FilterStorage. Network
 * loading, icons, files, clearing and conversion do nothing here. loadBuiltin must run off the
 * main thread. It reports stored items when the builtin init status is set and storage holds
 * builtins. Otherwise it parses the asset and, depending on a function switch, may drop "custom"
 * entries. It then replaces the stored builtins, sets the init status and notifies the listener.
 */
package com.oplus.gallery.videoeditorpage.resource.manager

import android.content.Context
import android.text.TextUtils
import androidx.annotation.WorkerThread
import com.google.gson.reflect.TypeToken
import com.oplus.gallery.basebiz.helper.function.FunctionSwitchManager
import com.oplus.gallery.business_lib.util.AssetHelper
import com.oplus.gallery.foundation.util.thread.ThreadUtils
import com.oplus.gallery.videoeditorpage.resource.base.BaseResourceManager
import com.oplus.gallery.videoeditorpage.resource.listener.OnLoadDataListener
import com.oplus.gallery.videoeditorpage.resource.listener.OnLoadFileListener
import com.oplus.gallery.videoeditorpage.resource.room.bean.BaseItem
import com.oplus.gallery.videoeditorpage.resource.room.bean.FilterItem
import com.oplus.gallery.videoeditorpage.resource.storage.FilterStorage

class FilterResourceManager(context: Context) : BaseResourceManager<FilterItem, Any>(context) {
    companion object {
        private const val KEY_FILTER_BUILTIN = "key_filter_builtin"
    }

    init {
        resourceStorage = FilterStorage()
        builtinKey = KEY_FILTER_BUILTIN
    }


    override fun loadNetworkData(key: String?, listener: OnLoadDataListener<FilterItem>?) {
        // no network resources currently
    }

    @WorkerThread
    override fun loadBuiltin(key: String?, listener: OnLoadDataListener<FilterItem>?) {
        ThreadUtils.assertInSubThread()
        // Both checks are needed: if the status flag is set but storage is empty, the asset is
        // parsed again instead of reporting an empty list.
        if (getBuiltinInitStatus() && resourceStorage.builtinSize > 0) {
            listener?.onFinish(
                1, getAll()
            )
            return
        }
        val builtinList = AssetHelper.parseJsonConfig(
            context,
            getConfigPath(),
            object : TypeToken<List<FilterItem>>() {}.type
        ) as MutableList<FilterItem>?
        if (builtinList.isNullOrEmpty()) {
            // On a missing or empty config the listener is never called and the init status stays
            // unset, so the next call tries the asset again.
            return
        }
        val list = builtinList.toMutableList()
        var index = 0
        var realList = mutableListOf<FilterItem>()
        val resourceEnable = FunctionSwitchManager.isSwitchEnable(
            "pref_jiangwen_filter_enable"
        )
        // With the switch on, every parsed item is kept with the position it had in the config.
        if (resourceEnable) {
            realList.addAll(list)
        } else {
            // With the switch off, items whose category is "custom" are skipped and the rest are
            // renumbered from 0. For example, categories [a, custom, b] give a position 0 and b
            // position 1.
            list.forEach { item ->
                if (!TextUtils.equals(item.category, "custom")) {
                    item.position = index
                    index++
                    realList.add(item)
                }
            }
        }
        replaceAllBuiltin(realList)

        // The init status is set, and the listener notified with code 1, only when getAll returns
        // non-null, and the status is set before the listener runs.
        getAll()?.let {
            updateBuiltinInitStatus()
            listener?.onFinish(1, it)
        }
    }

    /**
     * this resource won't use loadIcon and loadFile.
     */
    override fun loadIcon(items: List<FilterItem>, listener: OnLoadDataListener<FilterItem>?) {
    }

    override fun loadIcon(item: FilterItem, listener: OnLoadFileListener<FilterItem>?) {
    }

    override fun loadFile(item: FilterItem, listener: OnLoadFileListener<FilterItem>?) {
    }

    override fun convert(items: List<Any>): List<FilterItem> {
        //no network resources currently
        return emptyList<FilterItem>()
    }

    override fun clearFile(items: List<FilterItem>) {
    }

    override fun getConfigPath(): String {
        return "filter/filter.cfg"
    }
}
