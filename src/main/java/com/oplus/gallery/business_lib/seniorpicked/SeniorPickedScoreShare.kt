/*
 * Records a media item as senior-picked data in the database, on a background thread.
 * asyncSetAsSeniorPickedData resolves the Uri to a DataManager path and then to a MediaItem. It
 * returns quietly if the original path, resolved path, item or item file path is null. Otherwise
 * it launches an IO coroutine on AppScope that calls syncSetAsSeniorPickedData. Both database
 * branches of the sync method assert a sub-thread first, so it must not be called from the main
 * thread.
 */
package com.oplus.gallery.business_lib.seniorpicked

import android.net.Uri
import android.text.TextUtils
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.thread.ThreadUtils
import com.oplus.gallery.standard_lib.app.AppScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SeniorPickedScoreShare {
    fun asyncSetAsSeniorPickedData(modelType: String?, originalFilePath: String?, uri: Uri) {
        originalFilePath ?: return
        val ftmPath = DataManager.findPathByUri(uri, null) ?: return
        val mediaItem = DataManager.getMediaObject(ftmPath) as? MediaItem ?: return
        mediaItem.filePath ?: return
        // Dispatchers.IO keeps the work off the main thread, which the assertions in
        // syncSetAsSeniorPickedData require. runCatching only logs an exception, so it never
        // reaches the caller.
        AppScope.launch(Dispatchers.IO) {
            runCatching {
                syncSetAsSeniorPickedData(modelType, originalFilePath, mediaItem.filePath)
            }.onFailure {
                GLog.e(TAG, "asyncSetAsSeniorPickedData error:", it)
            }
        }
    }

    /**
     * A null filePath is ignored. For any albumModelType other than "/Picked/DayAlbum", only the
     * attention mark is written.
     */
    fun syncSetAsSeniorPickedData(albumModelType: String?, oldFilePath: String?, filePath: String?) {
        filePath ?: return
        // 不在每日相册，插入或更新关注度数据，并结束
        if (!TextUtils.equals("/Picked/DayAlbum", albumModelType)) {
            ThreadUtils.assertInSubThread()
            SeniorMediaDBOperation.insertOrUpdateMarkUserAttentionNotDayAlbum(filePath)
            return
        }
        GLog.d(TAG, "setAsSeniorPickedDataInternal.")
        ThreadUtils.assertInSubThread()
        // A null oldFilePath never equals the non-null filePath, so that case takes the insert
        // branch. The insert branch receives both paths, while equal paths update the existing
        // record for filePath.
        if (filePath != oldFilePath) {
            SeniorMediaDBOperation.setAsSeniorPickedDataFromInsert(oldFilePath, filePath)
        } else {
            SeniorMediaDBOperation.setAsSeniorPickedDataFromUpdate(filePath)
        }
        GLog.d(TAG, "setAsSeniorPickedDataInternal. end")
    }

    companion object {
        private const val TAG = "SeniorPickedScoreShare"
    }
}
