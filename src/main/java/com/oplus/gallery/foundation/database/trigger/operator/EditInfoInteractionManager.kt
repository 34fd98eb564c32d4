/*
 * Holds one observer for the whole process and passes each batch map to it. A later setObserver
 * replaces the earlier observer, and while no observer is set, process does nothing.
 */
package com.oplus.gallery.foundation.database.trigger.operator

import android.content.ContentValues
import com.oplus.gallery.foundation.util.debug.GLog

object EditInfoInteractionManager {
    private var observer: IDataChangeObserver? = null
    fun setObserver(accessor: IDataChangeObserver) {
        GLog.d("EditInfoInteractionManager", "setObserver")
        observer = accessor
    }

    fun process(batchMap: Map<OperationType, List<Pair<ContentValues, ContentValues?>>>) {
        observer?.onChanged(batchMap)
    }
}
