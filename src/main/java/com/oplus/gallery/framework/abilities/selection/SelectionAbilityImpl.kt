/*
 * Creates SelectionData instances and keeps each one in a concurrent map under its
 * selectionDataId, so callers can look it up by id until destroySelectionData removes it.
 */
package com.oplus.gallery.framework.abilities.selection

import com.oplus.appability.AbsAppAbility
import com.oplus.gallery.framework.abilities.selection.base.SelectionData
import java.util.concurrent.ConcurrentHashMap

class SelectionAbilityImpl : AbsAppAbility(), ISelectionAbility {
    private val selectionDataMap: ConcurrentHashMap<Int, SelectionData<*>> = ConcurrentHashMap()

    override val domainInstance: AutoCloseable = this

    override fun <T> createSelectionData(dataSourceType: ISelectionAbility.DataSourceType): SelectionData<T> {
        return SelectionData<T>().also {
            selectionDataMap[it.selectionDataId] = it
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> getSelectionData(id: Int): SelectionData<T>? {
        // Generic types are erased at runtime, so this cast only checks for SelectionData and
        // cannot detect a mismatched T; an unknown id yields null.
        return selectionDataMap[id] as? SelectionData<T>
    }

    override fun destroySelectionData(id: Int) {
        selectionDataMap.remove(id)
    }

    override fun close() {
    }
}
