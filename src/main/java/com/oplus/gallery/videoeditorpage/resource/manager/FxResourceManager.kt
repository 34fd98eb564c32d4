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

/**
 * Manages builtin fx items parsed from fx/fx.cfg. Network, icon, file and convert handling are all
 * no-ops.
 */
class FxResourceManager(context: Context) : BaseResourceManager(context) {
    companion object {
        private const val KEY_FX_BUILTIN = "key_fx_builtin"
    }

    init {
        setResourceStorage(FxStorage())
        setBuiltinKey(KEY_FX_BUILTIN)
    }


    override fun loadNetworkData(key: String?, listener: OnLoadDataListener?) {
        //no network resources currently
    }

    @WorkerThread
    override fun loadBuiltin(key: String?, listener: OnLoadDataListener?) {
        ThreadUtils.assertInSubThread()
        // Stored builtins are reused only when the init flag is set and storage is non-empty.
        if (getBuiltinInitStatus() && getResourceStorage().getBuiltinSize() > 0) {
            listener?.onFinish(
                1, getAll()
            )
            return
        }
        val list = AssetHelper.parseJsonConfig(
            getContext(),
            getConfigPath(),
            object : TypeToken<List<FxItem>>() {}.type
        ) as MutableList<FxItem>?
        if (list.isNullOrEmpty()) {
            return
        }
        // Items are stored as parsed, with no filtering or position renumbering.
        replaceAllBuiltin(list)

        getAll()?.let {
            updateBuiltinInitStatus()
            listener?.onFinish(1, it)
        }
    }

    /**
     * this resource won't use loadIcon and loadFile.
     */
    override fun loadIcon(items: MutableList<*>, listener: OnLoadDataListener?) {
    }

    /**
     * The item cast throws ClassCastException for anything other than an FxItem.
     */
    override fun loadIcon(item: BaseItem, listener: OnLoadFileListener<*>?) {
        loadIcon(item as FxItem, listener as OnLoadFileListener<FxItem>?)
    }

    fun loadIcon(item: FxItem, listener: OnLoadFileListener<FxItem>?) {
    }

    override fun loadFile(item: BaseItem, listener: OnLoadFileListener<*>?) {
        loadFile(item as FxItem, listener as OnLoadFileListener<FxItem>?)
    }

    fun loadFile(item: FxItem, listener: OnLoadFileListener<FxItem>?) {
    }

    override fun convert(items: MutableList<*>): List<*> {
        //no network resources currently
        return emptyList<FxItem>()
    }

    override fun clearFile(items: MutableList<*>) {
    }

    override fun getConfigPath(): String {
        return "fx/fx.cfg"
    }
}
