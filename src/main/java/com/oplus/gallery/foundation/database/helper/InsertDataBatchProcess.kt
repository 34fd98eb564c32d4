/*
 * Turns the media ids it is given into a media_id selection and its arguments. These are packed in
 * a Bundle and sent straight to SearchInfoSyncHelper's handler as an INSERT message, where they
 * join the pending update queue. processOneBatch returns no items.
 */
package com.oplus.gallery.foundation.database.helper

import android.os.Bundle
import android.os.Message

import com.oplus.gallery.foundation.database.helper.SearchInfoSyncHelper.INSERT
import com.oplus.gallery.foundation.database.helper.SearchInfoSyncHelper.PARAM_SELECTION
import com.oplus.gallery.foundation.database.helper.SearchInfoSyncHelper.PARAM_SELECTION_ARGS
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.standard_lib.scheduler.BatchProcess

class InsertDataBatchProcess(sourceList: ArrayList<Int>) : BatchProcess<Int>(sourceList, 400) {
    override fun processOneBatch(items: List<Int>): List<Int> {
        val bundle = Bundle().apply {
            putString(PARAM_SELECTION, DatabaseUtils.getWhereQueryIn("media_id", items.size))
            putStringArray(PARAM_SELECTION_ARGS, DatabaseUtils.getWhereArgs(items))
        }

        // Unlike SearchInfoSyncHelper.insert, this path skips the game-mode and table checks, the
        // listener callback and the QUERY_UPDATE_DATA timer.
        Message().apply {
            what = INSERT
            obj = bundle
        }.also { msg ->

            SearchInfoSyncHelper.handler.sendMessage(msg)
        }
        return emptyList()
    }
}
