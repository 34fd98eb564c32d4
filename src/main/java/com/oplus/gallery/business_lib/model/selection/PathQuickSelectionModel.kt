/*
 * Handles quick multi-selection of media paths and decides whether selecting an item or a batch
 * would break the configured limit rules. setRealModel attaches a content listener to the backing
 * model. Each content change sets updateIdle back to true, which lets the next updateSelectedItems
 * call reload that model and pass its full set of paths to the selection data. The limit checks
 * read file sizes and types through DataManager. They then compare the current selection, adjusted
 * for the item being toggled, against the rules stored by setSelectLimitRules.
 */
package com.oplus.gallery.business_lib.model.selection

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.viewmodel.limit.LimitRule
import com.oplus.gallery.business_lib.viewmodel.limit.SelectLimitType
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.data.model.BaseModel
import com.oplus.gallery.framework.abilities.data.model.OnContentChangedListener
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 快速多选：只缓存已选择项，未选择项的数据由各数据model提供
 */
open class PathQuickSelectionModel : QuickSelectionModel<Path>(PathSelectionManager.INSTANCE) {
    companion object {
        private const val TAG = "PathQuickSelectionModel"
    }

    /**
     * One listener instance is reused so that it can be unregistered from the old model when the
     * model is replaced.
     */
    private val contentListener = ContentListener()

    @Volatile
    internal var realModel: BaseModel<*>? = null

    /**
     * Acts as a gate: true means an update may start. Only a content change turns it back to true
     * after an update has begun.
     */
    @Volatile
    private var updateIdle: AtomicBoolean = AtomicBoolean(true)

    /**
     * While this map is empty, every limit query returns NO_LIMIT without touching DataManager.
     */
    private var selectLimitRules: Map<SelectLimitType, LimitRule<Any>> = emptyMap()

    override fun setRealModel(model: BaseModel<*>) {
        // Unregistering first keeps a replaced model from still triggering refreshes here.
        realModel?.unregisterContentChangedListener(contentListener)
        model.registerContentChangedListener(contentListener)
        realModel = model
    }

    override fun setSelectLimitRules(selectLimitRule: Map<SelectLimitType, LimitRule<Any>>) {
        selectLimitRules = selectLimitRule
    }

    override fun updateSelectedItems() {
        // The atomic swap lets only one caller start a reload. Later calls do nothing until
        // onContentChanged sets the flag to true again.
        if (updateIdle.compareAndSet(true, false)) {
            launch {
                val model = realModel ?: return@launch
                model.reload()
                val selectionData = this@PathQuickSelectionModel.selectionData
                if (selectionData != null) {
                    // A model without paths yields an empty set instead of skipping the update.
                    val allPath = model.allPath?.toSet() ?: emptySet()
                    selectionData.updateSelectedItems(allPath)
                }
            }
        }
    }

    override fun getItemSelectLimitType(data: Path): SelectLimitType {
        if (selectLimitRules.isEmpty()) {
            return SelectLimitType.NO_LIMIT
        }

        // Read before any rule check, because a selected item's size and count are subtracted
        // rather than added further down.
        val selected = isItemSelected(item = data)
        val mediaObject = DataManager.peekMediaObject(data)
        val item = mediaObject as? MediaItem
        if (item == null) {
            GLog.w(TAG, "getItemSelectLimitType, can't get mediaItem, return no limit")
            return SelectLimitType.NO_LIMIT
        }

        // Checked after the media lookup, so an item DataManager cannot resolve returns NO_LIMIT
        // even if it is unchangeable.
        if (isItemUnChangeable(data)) {
            return SelectLimitType.LIMIT_FIXED_SELECTED
        }

        val size = item.fileSize
        return when (item.mediaType) {
            // video
            3 -> {
                val limitSize = selectLimitRules[SelectLimitType.LIMIT_SINGLE_VIDEO_SIZE]
                // A single-file size failure wins over the total-size and count rules, which are
                // only checked when it passes.
                if (limitSize != null && !limitSize.check(size)) {
                    SelectLimitType.LIMIT_SINGLE_VIDEO_SIZE
                } else {
                    getLimitType(selectLimitRules, size, selected)
                }
            }

            // image
            1 -> {
                val limitSize = selectLimitRules[SelectLimitType.LIMIT_SINGLE_IMAGE_SIZE]
                if (limitSize != null && !limitSize.check(size)) {
                    SelectLimitType.LIMIT_SINGLE_IMAGE_SIZE
                } else {
                    val limitStrategy = selectLimitRules[SelectLimitType.LIMIT_STRATEGY_IMAGE]
                    // The image strategy rule is given the whole MediaItem rather than a size, so
                    // it can judge more than bytes.
                    if (limitStrategy != null && !limitStrategy.check(item)) {
                        SelectLimitType.LIMIT_STRATEGY_IMAGE
                    } else {
                        getLimitType(selectLimitRules, size, selected)
                    }
                }
            }

            else -> {
                GLog.w(TAG, "getItemSelectLimitType, media type is none or else, mediaItem.mediaType = " + item.mediaType)
                getLimitType(selectLimitRules, size, selected)
            }
        }
    }

    private fun getLimitType(
        rules: Map<SelectLimitType, LimitRule<Any>>,
        size: Long,
        selected: Boolean,
    ): SelectLimitType {
        val limitSize = rules[SelectLimitType.LIMIT_MAX_SIZE]
        if (limitSize != null) {
            // Example: selected files total 80 and this item is 30. If it is selected, the rule
            // checks 50, the total after deselecting it. Otherwise it checks 110.
            val selectedSize = getSelectedItems().sumOf { getPathFileSize(it) }
            if (!limitSize.check(selectedSize + if (selected) -size else size)) {
                return SelectLimitType.LIMIT_MAX_SIZE
            }
        }

        val limitCount = rules[SelectLimitType.LIMIT_MAX_COUNT]
        if (limitCount != null) {
            // With 5 items selected, an unselected item checks 6 and a selected one checks 4.
            if (!limitCount.check(getSelectedItemCount() + if (selected) -1 else 1)) {
                return SelectLimitType.LIMIT_MAX_COUNT
            }
        }

        return SelectLimitType.NO_LIMIT
    }

    /**
     * 通过path获取mediaItem的文件大小，获取不到时返回0
     */
    private fun getPathFileSize(path: Path): Long {
        val mediaObject = DataManager.getMediaObject(path)
        val mediaItem = mediaObject as? MediaItem
        // Treating unknown items as 0 bytes means they never count toward LIMIT_MAX_SIZE.
        return mediaItem?.fileSize ?: 0
    }

    override fun preCheckCountLimit(selectRuleCount: Int): SelectLimitType {
        if (selectLimitRules.isEmpty()) {
            return SelectLimitType.NO_LIMIT
        }

        // Checks the given count as is, without adding the current selection.
        return selectLimitRules[SelectLimitType.LIMIT_MAX_COUNT]?.let {
            if (it.check(selectRuleCount)) {
                SelectLimitType.NO_LIMIT
            } else {
                SelectLimitType.LIMIT_MAX_COUNT
            }
        } ?: SelectLimitType.NO_LIMIT
    }

    override fun isNeedCheckCountLimit(): Boolean {
        return selectLimitRules[SelectLimitType.LIMIT_MAX_COUNT] != null
    }

    override fun getItemsSelectLimitType(datas: List<Path>): SelectLimitType {
        if (selectLimitRules.isEmpty()) {
            return SelectLimitType.NO_LIMIT
        }
        val selectedItems = getSelectedItems()
        // Removing already selected paths stops them from being counted twice. For example, 3
        // selected plus a batch of 5 that shares 2 of them checks 6.
        val unSelectedItems = datas.minus(selectedItems)

        val limitCount = selectLimitRules[SelectLimitType.LIMIT_MAX_COUNT]
        if (limitCount != null && !limitCount.check(unSelectedItems.size + selectedItems.size)) {
            return SelectLimitType.LIMIT_MAX_COUNT
        }

        val limitSize = selectLimitRules[SelectLimitType.LIMIT_MAX_SIZE]
        if (limitSize != null) {
            // File sizes are fetched anew for every path on each call, both selected and new.
            val needSize = selectedItems.sumOf { getPathFileSize(it) } + unSelectedItems.sumOf { getPathFileSize(it) }
            if (!limitSize.check(needSize)) {
                return SelectLimitType.LIMIT_MAX_SIZE
            }
        }

        return SelectLimitType.NO_LIMIT
    }

    private inner class ContentListener : OnContentChangedListener {
        override fun onContentChanged(model: BaseModel<*>) {
            // The flag reset runs on the IO dispatcher, so updateSelectedItems calls made just
            // after a change may still find the gate closed.
            launch(Dispatchers.IO + CoroutineName("$TAG.onContentChanged")) {
                updateIdle.compareAndSet(false, true)
            }
        }
    }
}
