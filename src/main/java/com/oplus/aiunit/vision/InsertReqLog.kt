/*
 * Builds, on demand, a log line with the number of private-directory images to insert, taken from
 * two collection sizes.
 */
package com.oplus.aiunit.vision

import android.content.ContentValues

import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.ImageFile

internal class InsertReqLog(private val valuesList: Map<ImageFile, ContentValues>, private val updateList: List<UpdateReq>) : () -> String {
    override fun invoke(): String {
        // The count is the map size minus the update count, e.g. 10 values and 3 updates logs 7.
        return StringBuilder(
            "getInsertReq, insert private dir images size:"
        ).append(valuesList.size - updateList.size).toString()
    }
}
