/*
 * Adapts two plain callbacks to the permission listener. After either the enter or the refuse
 * callback runs, the helper's listener is removed, so only the first answer is handled through
 * this listener.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

import com.oplus.gallery.pictureeditorpage.app.groupphoto.permission.GroupPhotoPermissionHelper

class GroupPhotoPermissionCallback(
    private val enterCallback: () -> Unit,
    private val permissionHelper: GroupPhotoPermissionHelper,
    private val refuseCallback: () -> Unit
) : EditorGroupPhotoUIController.GroupPhotoPermissionListener {
    override fun onEnter() {
        enterCallback()
        permissionHelper.removePermissionListener()
    }

    override fun onRefuse() {
        refuseCallback()
        permissionHelper.removePermissionListener()
    }
}
