/*
 * Turns storing metadata into ContentValues that hold only DATE_TAKEN as a Long, and leaves them
 * empty when dateTaken is null.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.save

import android.content.ContentValues
import android.provider.MediaStore.MediaColumns

internal object DateTakenValuesMapper : (MediaStoring.MetaData) -> ContentValues {
    override fun invoke(metaData: MediaStoring.MetaData): ContentValues = ContentValues().also { values ->
        metaData.dateTaken?.toLong()?.also { values.put(MediaColumns.DATE_TAKEN, it) }
    }
}
