/*
 * Supplies fixed log text for the group photo status callback's onCompleted.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

object GroupPhotoCompletedLog : () -> String? {
    override fun invoke(): String = "<groupPhotoStatusCallback> onCompleted."
}
