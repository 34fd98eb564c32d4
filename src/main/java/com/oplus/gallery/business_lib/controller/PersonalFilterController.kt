/*
 * Switches album models between their own media sets and personal-filter copies, and applies the
 * user's filter choices to them. Each model's path becomes a tagged path, which is stored in
 * pathMapping with the original path as its value; turning filtering off looks the tagged sets up
 * again and points them back. Whether filtering is on is not stored here. It is read from the
 * models' current filters, so the order in which filters and paths change matters.
 */
package com.oplus.gallery.business_lib.controller

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.model.data.filter.DataFilterStorage
import com.oplus.gallery.business_lib.model.data.filter.DataFilterType
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.data.model.AlbumModel
import com.oplus.gallery.framework.abilities.data.model.GenericAlbumModel
import java.util.LinkedHashMap

class PersonalFilterController(
    private val modelListInvoke: () -> List<AlbumModel?>?,
    private val onRefresh: () -> Unit
) : IPersonalFilter {
    companion object {
        private const val TAG = "PersonalFilterController"
    }

    /**
     * Keyed by tagged path, valued by the model's original path, in insertion order; read when
     * filtering is turned off to restore each model.
     */
    private val pathMapping: MutableMap<Path, Path> = LinkedHashMap()

    /**
     * 筛选个人数据
     * @param isToPersonalFilter true to set  Personal  Filter  mode , otherwise remove it.
     * @param prepareFilter 准备好筛选操作
     */
    @Suppress("NestedBlockDepth")
    fun setPersonalFiltering(isToPersonalFilter: Boolean, prepareFilter: (() -> Unit)?) {
        // Read before prepareFilter runs, because prepareFilter can change the filters this value
        // depends on.
        val isInDataFiltering = isPersonalFiltered()
        GLog.d(TAG, 5) { "replaceModelSetIfNeed to PersonalFilter isInDataFiltering:$isInDataFiltering isToPersonalFilter:$isToPersonalFilter" }
        // Off to on: each model is moved to its tagged set first, then prepareFilter runs so the
        // filters land on the tagged sets. The loop stops at the first null model or null path.
        if (!isInDataFiltering && isToPersonalFilter) {
            for (m in modelListInvoke() ?: emptyList()) {
                val model: GenericAlbumModel<*> = m ?: break
                val path = model.path ?: break
                val newPath = SourceConstants.TagPath.toNewPath(path, "PersonalFilter")
                pathMapping[newPath] = path
                model.replaceMediaSetByAlbumPath(newPath)
            }
            prepareFilter?.invoke()
        } else if (isInDataFiltering && !isToPersonalFilter) {
            // On to off: prepareFilter runs before the original paths are restored.
            prepareFilter?.invoke()
            for (entry in pathMapping.entries) {
                val newModel: GenericAlbumModel<*>? = DataManager.getMediaObject(entry.key) as? AlbumModel
                newModel?.replaceMediaSetByAlbumPath(entry.value)
            }
        } else {
            // Already on with a new choice, or already off with no choice: paths stay as they are
            // and only prepareFilter runs.
            prepareFilter?.invoke()
        }
    }

    /**
     * 恢复之前的缓存
     */
    @Suppress("NestedBlockDepth")
    fun doPersonalFilterPrepareIfNeed() {
        // For each model whose tagged path has stored filters, calls setPersonalFiltering(true,
        // null), which swaps paths only if no model reports filters yet.
        for (m in modelListInvoke() ?: emptyList()) {
            val model: GenericAlbumModel<*> = m ?: break
            val path = model.path ?: break
            val newPath = SourceConstants.TagPath.toNewPath(path, "PersonalFilter")
            val key = newPath.toString()
            if (DataFilterStorage.getAllFilters(key).isNotEmpty()) {
                pathMapping[newPath] = path
                setPersonalFiltering(true, null)
            }
        }
    }

    /**
     * Returns the first non-empty filter map among the models; the return inside forEach leaves
     * the whole method. Returns an empty map when no model has filters.
     */
    override fun getAllPersonalFilters(): Map<DataFilterType.DataFilterProperty, Set<Int>> {
        modelListInvoke()?.forEach { model ->
            val allFilters = model?.getAllFilters()
            if (!allFilters.isNullOrEmpty()) {
                return allFilters
            }
        }
        return mapOf()
    }

    @Suppress("NestedBlockDepth")
    override fun handleFilterResult(filterSelects: Map<DataFilterType.DataFilterProperty, Set<Int>>) {
        // An empty selection turns filtering off and a non-empty one turns it on, and this lambda
        // is the prepareFilter. Example: {MEDIA_TYPE: {1}} clears each model's filters, then adds
        // MEDIA_TYPE 1. Keys other than MEDIA_TYPE and OTHER are ignored.
        setPersonalFiltering(filterSelects.isNotEmpty()) {
            for (c in modelListInvoke() ?: emptyList()) {
                c?.clearAllFilters()
                filterSelects[DataFilterType.DataFilterProperty.MEDIA_TYPE]?.forEach { value ->
                    c?.addFilter(DataFilterType.DataFilterProperty.MEDIA_TYPE, value)
                }
                filterSelects[DataFilterType.DataFilterProperty.OTHER]?.forEach { value ->
                    c?.addFilter(DataFilterType.DataFilterProperty.OTHER, value)
                }
            }
        }
        // Runs after the switch and the filter changes, whichever branch was taken.
        onRefresh()
    }

    override fun isPersonalFiltered(): Boolean {
        return getAllPersonalFilters().isNotEmpty()
    }
}
