/*
 * Sets up the recycle bin module at app startup in the two listed processes. onCreate registers an
 * "INSERT_RECYCLE_BIN" callback that hands each bundle to DeleteProtectProcessor. onCPUIdle starts
 * a coroutine that waits, then logs recycle bin tracking and deletes expired MediaStore files.
 */
package com.oplus.gallery.recyclebinpage

import android.app.Application
import com.oplus.gallery.business_lib.track.RecycleTrackHelper
import com.oplus.gallery.foundation.gstartup.GStartupLifecycle
import com.oplus.gallery.foundation.gstartup.task.TaskCollector
import com.oplus.gallery.framework.abilities.moduleaccess.IModuleAccessAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.recyclebinpage.deleteprotect.DeleteProtectProcessor
import com.oplus.gallery.router_lib.annotations.AppInit
import com.oplus.gallery.router_lib.center.BaseAppInit
import com.oplus.gallery.standard_lib.app.AppScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@AppInit(
    process = [
        "com.coloros.gallery3d",
        "com.oneplus.gallery"
    ]
)
class RecycleBinModule(
    app: Application
) : BaseAppInit(app), GStartupLifecycle {

    override fun onCPUIdle(taskCollector: TaskCollector, initialValue: Int) {
        AppScope.launch {
            // Waits 5000 ms after CPU idle, then runs tracking first and the expired-file cleanup
            // after it, one after the other.
            delay(5000)
            // 本地图库回收站日志打点
            RecycleTrackHelper.trackGalleryRecycle()
            // 删除MediaStore中的过期文件
            RecycleDataManager.deleteMediaStoreExpiredFile()
        }

    }

    override fun onCreate() {
        super.onCreate()
        // The as? cast gives null when the context is not a GalleryApplication, so the ?. chain
        // below skips callback registration.
        val galleryApplication = (app.applicationContext as? GalleryApplication)
        val moduleAccessAbility = galleryApplication?.getAppAbility(
            IModuleAccessAbility::class.java
        )
        moduleAccessAbility?.registerCallback(
            "INSERT_RECYCLE_BIN"
        ) { bundle ->
            DeleteProtectProcessor.insertRecycleBin(bundle)
        }
    }

    companion object
}
