/*
 * Groups edit-info row changes through BatchOperationProcessor and passes each flushed map to
 * EditInfoInteractionManager on the batch thread.
 */
package com.oplus.gallery.foundation.database.trigger.operator

import android.content.ContentValues

class EditInfoDataProcessor : BatchOperationProcessor() {
    override val tag: String = "EditInfoDataProcessor"

    override fun doBatch(batchMap: Map<OperationType, List<Pair<ContentValues, ContentValues?>>>) {
        EditInfoInteractionManager.process(batchMap)
    }
}
