package com.oplus.gallery.photoeditor.editingvvm.menu.updater

import com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuAdapter
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.runOnUiThread

/**
 * 需要做异步更新的Adapter更新器
 *
 * @param adapter 目标adapter
 * @param viewId 需要更新的id
 * @property tag 日志Tag
 */
abstract class MenuItemViewUpdater(
    val adapter: EditorMenuAdapter<EditorMenuItemViewData>,
    val viewId: Int
) {
    abstract val tag: String

    /**
     *  启动
     */
    abstract fun start()

    /**
     * 释放
     */
    abstract fun release()

    /**
     * 刷新视图
     */
    fun updateView(action: (EditorMenuItemViewData) -> Unit) {
        runOnUiThread {
            // Only the first item with this viewId is updated.
            val index = adapter.data.indexOfFirst { it.viewId == viewId }
            if (index < 0) {
                GLog.w(tag, "updateView not find!")
                return@runOnUiThread
            }
            // The lookup, the action and the notify all run on the UI thread.
            action(adapter.data[index])
            adapter.notifyItemChanged(index)
        }
    }
}
