/*
 * Builds ContentValues with DATE_TAKEN taken from the metadata's dateTaken as a Long, giving the
 * same result as DateTakenValuesMapper; a null dateTaken yields empty values.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.save

import android.content.ContentValues
import android.provider.MediaStore.MediaColumns

internal object MediaStoringDateTakenMapper : (MediaStoring.MetaData) -> ContentValues {
    override fun invoke(metaData: MediaStoring.MetaData): ContentValues {
        return ContentValues().also { values ->
            metaData.dateTaken?.toLong()?.also { values.put(MediaColumns.DATE_TAKEN, it) }
        }
    }
}
