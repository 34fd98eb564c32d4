/*
 * Starts the new shared album flow from a menu action. onCheckAndPrepare copies a weak Activity
 * reference from paramMap into currentActivityRef, and onRun reads it, so onRun must only run
 * after a successful check. onRun launches a coroutine on the UI dispatcher and queries the shared
 * album switch on IO. If the switch is off it reports RESULT_SHARE_ALBUM_NOT_OPEN. If an offline
 * tip applies, it shows the tip and hides the offline cover. Otherwise it opens the new album
 * page.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import android.app.Activity
import android.os.Bundle

import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.business_lib.model.data.share.SharedAlbumSet
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.data.DataRepository
import com.oplus.gallery.framework.abilities.data.model.AlbumSetModel
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.getUI

import java.lang.ref.WeakReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 新建共享相册
 */
class CreateShareAlbumOperation(
    undoable: Boolean,
    paramMap: Map<String, Any>,
    onResultListener: ((String, Map<String, Any>) -> Unit)?
) : MenuOperation(undoable, paramMap, onResultListener) {
    /**
     * Set only in onCheckAndPrepare; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var currentActivityRef: WeakReference<Activity>

    override fun getMenuTypeForTrack() = "create_share_album"

    override fun onCheckAndPrepare(): Boolean {
        // A missing key yields null, which fails the is check and takes the error branch; only the
        // WeakReference type is checked, not the referent type.
        paramMap["activity_ref"].let {
            if (it is WeakReference<*>) {
                @Suppress("UNCHECKED_CAST")
                currentActivityRef = it as WeakReference<Activity>
            } else {
                GLog.e("MenuOperation", "onCheckAndPrepare, WeakReference<Activity> is null")
                setResult("result_error_no_data", trackResult = TrackResult("failed_param_no_context"))
                return false
            }
        }

        return true
    }

    override fun getCustomParamForTrack(): HashMap<String, String?> {
        val map = HashMap<String, String?>()
        // The key is always sent, with a null value.
        map["target_album_set_name"] = null
        return map
    }

    override fun getImageAndVideoCountForTrack(): Pair<String?, String?> {
        return getDefaultTrackCountPair()
    }

    override fun onRun() {
        AppScope.launch(Dispatchers.getUI()) {
            // 先判断共享相册开关是否打开
            var isShareAlbumOpen = false
            // withContext suspends until the query returns, so the flag is set before the UI code
            // below reads it.
            withContext(Dispatchers.IO) {
                // 耗时操作
                isShareAlbumOpen = ApiDmManager.getSharedSyncDM().isSharedAlbumSwitchOpen()
            }

            // With the switch off, this is the only outcome: no tip and no page.
            if (!isShareAlbumOpen) {
                GLog.d("MenuOperation", "onCheckAndPrepare, share album state = false")
                setResult(
                    "RESULT_SHARE_ALBUM_NOT_OPEN",
                    trackResult = TrackResult("failed_external_dependencies_unsatisfied", "share album not open")
                )
                return@launch
            }

            // 将要开启新共享相册，首先判断是否存在共享相册下架，如果存在，则弹窗提示下架，否则继续新建流程
            val act = currentActivityRef.get()
            // If the Activity was collected, the tip check is skipped, and the let below also does
            // nothing.
            if (act != null && ApiDmManager.getCloudSyncDM().isSharedAlbumOfflineTipShow(act)) {
                ApiDmManager.getCloudSyncDM().showTipSharedAlbumOffline(act)
                // 不论弹窗是否出现，都不显示‘共享相册即将下架’封面
                val play = (DataRepository.getAlbumSetModel("/Shared/SharedAlbumSet", Bundle()) as AlbumSetModel)
                    .packedMediaSet as SharedAlbumSet
                play.setCoverShow(false)
                GLog.d("MenuOperation", "onRun show off shelf tip !")
                // After the tip, creation stops here; the action must be triggered again.
                return@launch
            }

            // The reference is read again; if it is cleared by now, nothing is created and no
            // result is set.
            currentActivityRef.get()?.let {
                ApiDmManager.getSharedAlbumPageDM().createNewSharedAlbum(it)
            }
        }
    }

    /**
     * The coroutine started in onRun is not stopped.
     */
    override fun cancel() {
        // do nothing
    }
}
