/*
 * Loads effect items from the bundled asset fx/fx.cfg into FxStorage through loadBuiltin, which
 * must run off the main thread. The network, icon, file, clearing and conversion hooks do nothing.
 * Once the builtin init status is set and storage holds builtins, later calls skip parsing and
 * report the stored items.
 */
package com.oplus.gallery.videoeditorpage.resource.manager

import android.content.Context
import androidx.annotation.WorkerThread
import com.google.gson.reflect.TypeToken
import com.oplus.gallery.business_lib.util.AssetHelper
import com.oplus.gallery.foundation.util.thread.ThreadUtils
import com.oplus.gallery.videoeditorpage.resource.base.BaseResourceManager
import com.oplus.gallery.videoeditorpage.resource.listener.OnLoadDataListener
import com.oplus.gallery.videoeditorpage.resource.listener.OnLoadFileListener
import com.oplus.gallery.videoeditorpage.resource.room.bean.BaseItem
import com.oplus.gallery.videoeditorpage.resource.room.bean.FxItem
import com.oplus.gallery.videoeditorpage.resource.storage.FxStorage

class FxResourceManager(context: Context) : BaseResourceManager<FxItem, Any>(context) {
    companion object {
        private const val KEY_FX_BUILTIN = "key_fx_builtin"
    }

    init {
        resourceStorage = FxStorage()
        builtinKey = KEY_FX_BUILTIN
    }


    override fun loadNetworkData(key: String?, listener: OnLoadDataListener<FxItem>?) {
        //no network resources currently
    }

    @WorkerThread
    override fun loadBuiltin(key: String?, listener: OnLoadDataListener<FxItem>?) {
        ThreadUtils.assertInSubThread()
        // If the status is set but storage is empty, the call falls through and parses the asset
        // again.
        if (getBuiltinInitStatus() && resourceStorage.builtinSize > 0) {
            listener?.onFinish(
                1, getAll()
            )
            return
        }
        val list = AssetHelper.parseJsonConfig(
            context,
            getConfigPath(),
            object : TypeToken<List<FxItem>>() {}.type
        ) as MutableList<FxItem>?
        if (list.isNullOrEmpty()) {
            // A missing or empty config returns without calling the listener or setting the init
            // status.
            return
        }
        // Parsed items are stored as they are, with no filtering or renumbering.
        replaceAllBuiltin(list)

        // The init status is set before the listener hears of the result, and only when getAll is
        // non-null.
        getAll()?.let {
            updateBuiltinInitStatus()
            listener?.onFinish(1, it)
        }
    }

    /**
     * this resource won't use loadIcon and loadFile.
     */
    override fun loadIcon(items: List<FxItem>, listener: OnLoadDataListener<FxItem>?) {
    }

    override fun loadIcon(item: FxItem, listener: OnLoadFileListener<FxItem>?) {
    }

    override fun loadFile(item: FxItem, listener: OnLoadFileListener<FxItem>?) {
    }

    override fun convert(items: List<Any>): List<FxItem> {
        //no network resources currently
        return emptyList<FxItem>()
    }

    override fun clearFile(items: List<FxItem>) {
    }

    override fun getConfigPath(): String {
        return "fx/fx.cfg"
    }
}
