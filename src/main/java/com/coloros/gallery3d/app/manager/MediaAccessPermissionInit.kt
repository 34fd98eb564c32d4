package com.coloros.gallery3d.app.manager

import com.oplus.gallery.basebiz.permission.helper.PermissionHelper
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.foundation.dbaccess.dao.MediaStoreDbDao

/**
 * Makes media store access and media sync depend on the media access permission.
 */
class MediaAccessPermissionInit {
    /**
     * The suppliers are lambdas rather than values, so the permission is read at every check and a
     * later grant or revocation takes effect.
     */
    fun execute() {
        MediaStoreDbDao.allowVisitMediaStoreSupplier = {
            PermissionHelper.isAllowAccessMedia()
        }

        ApiDmManager.mediaDBSyncDM.setAllowDoMediaSyncSupplier {
            PermissionHelper.isAllowAccessMedia()
        }
    }
}
