/*
 * Binds a sheet and a media item into a suspending callable that runs the sheet's pre-handle task
 * for that item and returns its nullable bitmap.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.pictureeditorpage.app.groupphoto.GroupPhotoSheet

class GroupPhotoPreHandleReference(private val sheet: GroupPhotoSheet, private val item: MediaItem) {

    suspend operator fun invoke(): Bitmap? {
        return sheet.preHandleTask(item)
    }
}
