/*
 * Base class for burst-shot menu rules. Each rule binds one view id, matchRule compares a clicked
 * id against it, and calls on MenuScope are delegated to the given menuScope. doAction resolves
 * the focused slot to its view data, turns that data's id into a media item through Path and
 * DataManager, and then hands both to the subclass's execute.
 */
package com.oplus.gallery.cshot_page.viewmodel.menucontrol.menuactionrules

import androidx.annotation.IdRes
import androidx.annotation.VisibleForTesting

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.ui.view.ItemViewData
import com.oplus.gallery.cshot_page.viewmodel.CShotViewModel
import com.oplus.gallery.cshot_page.viewmodel.menucontrol.MenuScope
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * 关于menu的组合function，当匹配id后执行的事件,实现了MenuScope，用以被内部规则调用
 */
abstract class CShotMenuActionRule(
    val ruleName: String,
    @IdRes val viewId: Int,
    val viewModel: CShotViewModel,
    private val menuScope: MenuScope
) : MenuScope by menuScope {

    /** 执行规则*/
    fun doAction() {
        // The focus slot, its view data and a resolvable media item must all exist, or only an
        // error is logged.
        currentViewData?.let { viewData ->
            findMediaItem(viewData)?.let {
                execute(viewData, it)
                // Returning here skips the error log below.
                return
            }
        }
        GLog.e(ruleName, "[execute] error, viewData or mediaItem is null!")
    }

    /** 匹配该规则针对哪个ID */
    @VisibleForTesting
    fun matchRule(targetViewId: Int): Boolean {
        return targetViewId == viewId
    }

    /** 执行该规则会做什么 */
    abstract fun execute(viewData: ItemViewData, mediaItem: MediaItem)

    @VisibleForTesting
    fun findMediaItem(data: ItemViewData?): MediaItem? {
        // The view data id is parsed as a Path. The result is null when the data is null or the
        // object found is not a MediaItem.
        return data?.let {
            val path = Path.fromString(it.id)
            DataManager.getMediaObject(path) as? MediaItem
        }
    }

    /**
     * Recomputed on every read from the current focus slot, so it follows focus changes.
     */
    private val currentViewData: ItemViewData?
        get() = viewModel.focusSlot.value?.let {
            viewModel.viewDataSet[it]
        }
}
