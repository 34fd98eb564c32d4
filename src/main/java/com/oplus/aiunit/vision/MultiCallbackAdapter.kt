/*
 * One adapter class stands in for several unrelated callbacks: alert-chain finish, editor
 * animation end, database row conversion, download result and preference change. Each interface
 * method reads caseIndex on its own, so the same index selects different work per interface. Each
 * branch casts captured to the one type it expects and throws when captured is not of that type.
 * The adapter keeps no state beyond its two constructor values, and everything it changes lives on
 * the captured object or in shared preferences and trackers.
 */
package com.oplus.aiunit.vision

import android.content.ContentValues
import android.view.View
import androidx.preference.Preference
import com.garberex.appcompat.preference.COUISwitchPreference
import com.oplus.breakpad.SceneCrashInfo
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.helper.HDRVideoTransformHelper
import com.oplus.gallery.business_lib.helper.HeifHelper
import com.oplus.gallery.business_lib.model.data.config.ComponentPrefUtils
import com.oplus.gallery.business_lib.model.data.seniorpicked.SeniorMediaInfo
import com.oplus.gallery.business_lib.template.editor.EditorAnimationUtils
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertChainFinishCallback
import com.oplus.gallery.foundation.dbaccess.convert.IConvert
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.multiprocess.MultiProcessSpUtil
import com.oplus.gallery.framework.abilities.download.processor.ProcessResult
import com.oplus.gallery.framework.abilities.download.processor.ResultListener
import com.oplus.gallery.framework.abilities.download.template.CommonModelLoadingTemplate
import com.oplus.gallery.framework.abilities.gcloudsync.metadata.GFileMetaData
import com.oplus.gallery.framework.abilities.ocloudsync.album.SyncAlbumDataManager
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.ImageFile
import com.oplus.gallery.framework.abilities.ocloudsync.ui.CloudSyncAlbumActivity
import com.oplus.gallery.framework.abilities.ocloudsync.ui.LocalAlbumPreference
import com.oplus.gallery.framework.abilities.scan.face.CvFaceCluster
import com.oplus.gallery.framework.abilities.watermark.util.WatermarkMasterResourceEntity
import com.oplus.gallery.phoneclonepage.br.bean.AlbumRenameItem
import com.oplus.gallery.photoeditor.editingvvm.BaseEditingSection
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.restrict.RestrictWatermarkLoadingTemplate
import com.oplus.gallery.pictureeditorpage.app.airepair.AiRepairSheet
import com.oplus.gallery.pictureeditorpage.app.mosaic.EditorMosaicUIController
import com.oplus.gallery.recyclebinpage.RecycleOperationEntry
import com.oplus.gallery.settingpage.SettingTrackHelper
import com.oplus.gallery.standard_lib.file.Dir
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import com.oplus.gallery.videoeditorpage.base.ui.EditorBaseUIController
import com.oplus.gallery.videoeditorpage.base.ui.animation.EditorAnimationUtils as VideoEditorAnimationUtils

/**
 * Shared callback implementation; [caseIndex] selects which behaviour runs for the [captured] object.
 */
class MultiCallbackAdapter(
    val captured: Any?,
    val caseIndex: Int
) : IAlertChainFinishCallback,
    EditorAnimationUtils.OnEditorAnimationListener,
    VideoEditorAnimationUtils.OnEditorAnimationListener,
    IConvert<Void?, ContentValues?>,
    ResultListener,
    Preference.OnPreferenceChangeListener {

    /**
     * Builds the ContentValues row to insert for the captured record, and the Void input is
     * ignored. Cases 0, 1, 5 and 6 map fields to column names here, and cases 2 to 4 delegate to
     * the record's own builders. Every other index, negative ones included, takes the recycle
     * entry's own values.
     */
    override fun convert(input: Void?): ContentValues? = when (caseIndex) {
        0 -> {
            // The nullable cast lets a null crash record through, producing a row in which every
            // column is null instead of throwing. The other cases cast to non-null types and fail
            // on null.
            val b = captured as SceneCrashInfo?
            ContentValues().apply {
                put("scene", b?.scene)
                put("carried_msg", b?.carriedMsg)
                put("crash_time", b?.crashTime)
                put("backtrace", b?.backtrace)
                put("strerror", b?.strerror)
                put("si_signo", b?.si_signo)
                put("si_errno", b?.si_errno)
                put("si_code", b?.si_code)
                put("si_tid", b?.si_tid)
                put("si_overrun", b?.si_overrun)
                put("si_pid", b?.si_pid)
                put("si_uid", b?.si_uid)
                put("si_status", b?.si_status)
                put("si_band", b?.si_band)
                put("si_fd", b?.si_fd)
            }
        }
        1 -> {
            val b = captured as GFileMetaData
            ContentValues().apply {
                put("_data", b.filePath)
                put("_display_name", b.displayName)
            }
        }
        2 -> {
            val b = captured as ImageFile
            b.makeDownloadAddValuesForInsert()
        }
        3 -> {
            val b = captured as CvFaceCluster
            CvFaceCluster.buildInsertContentValues(b)
        }
        4 -> {
            val b = captured as SeniorMediaInfo
            SeniorMediaInfo.buildInsertContentValues(b)
        }
        5 -> {
            val b = captured as WatermarkMasterResourceEntity
            ContentValues().apply {
                put("res_name", b.resName)
                put("res_type", b.resType)
                put("res_url", b.resUrl)
                put("md5", b.md5)
                put("file_path", b.filePath)
                put("belong_to_style_id", b.belongToStyleId)
            }
        }
        6 -> {
            val b = captured as AlbumRenameItem
            ContentValues().apply {
                put("custom_name", b.customName)
                put("rename_time", b.renameTime)
            }
        }
        else -> {
            val b = captured as RecycleOperationEntry
            b.contentValues
        }
    }

    /**
     * Handles the end of an alert chain: case 0 drives the AI repair sheet, and any other index
     * drives the mosaic controller. Both paths first dismiss whatever alert is current and clear
     * the chain deliverer, then branch on alertType.
     */
    override fun finish(alertType: Int) {
        if (this.caseIndex == 0) {
            val b = this.captured as AiRepairSheet
            GLog.d(
                "AiRepairSheet",
                "finish, alertType = $alertType"
            )
            val currentAlert = b.mAlertChainDataDeliverer.currentAlert
            currentAlert?.dismiss()
            b.mAlertChainDataDeliverer.clear()
            // Only 200 continues the repair, and any other alertType cancels the edit through the
            // editor base.
            if (alertType == 200) {
                val state = b.mAdapter.peek()
                // If the peeked state already holds a bitmap, requestCacheOrRepair runs at once. A
                // null state or a missing bitmap instead creates an AiRepairTextureListener for
                // the sheet, keeps it in mEffectTextureListener and registers it with the adapter.
                if (state?.bitmap != null) {
                    b.requestCacheOrRepair()
                } else {
                    val textureListener = AiRepairTextureListener(b)
                    b.mEffectTextureListener = textureListener
                    b.mAdapter.addOnEffectTextureListener(textureListener)
                }
            } else {
                b.mEditorBase.clickCancel(null)
            }
        } else {
            val b2 = this.captured as EditorMosaicUIController
            GLog.d(
                "EditorMosaicUIController",
                "finish, alertType = $alertType"
            )
            val currentAlert2 = b2.mAlertChainDataDeliverer.currentAlert
            currentAlert2?.dismiss()
            b2.mAlertChainDataDeliverer.clear()
            // Both 200 and 110 show the download-finished state and then enter auto mosaic. Every
            // other value ends with the alert dismissed and the chain cleared.
            if (alertType == 200 || alertType == 110) {
                b2.showDownloadFinished()
                b2.enterAutoMosaicPage()
            }
        }
    }

    /**
     * One body serves both editor animation listener interfaces. Case 0 hides the section's
     * content view with INVISIBLE, which keeps its layout space, and does nothing if that view is
     * null. Any other index forwards to the controller's show-animation hook.
     */
    override fun onAnimationEnd() {
        if (this.caseIndex == 0) {
            val b = this.captured as BaseEditingSection
            val childView = b.sectionContentView
            childView?.visibility = View.INVISIBLE
        } else {
            val b2 = this.captured as EditorBaseUIController
            b2.onShowAnimationEnd()
        }
    }

    /**
     * Cases 0 to 3 mirror a switch into their own store and return false, which tells the
     * preference framework not to apply or persist the new value itself, so each branch calls
     * setChecked by hand. Any other index handles local album rows and returns true.
     */
    override fun onPreferenceChange(
        preference: Preference,
        obj: Any?
    ): Boolean {
        when (this.caseIndex) {
            0 -> {
                val b = this.captured as COUISwitchPreference
                // In cases 0 to 3 the new value must be a Boolean, and a null value or any other
                // type throws at this cast.
                val isChecked = obj as Boolean
                GLog.d(
                    "SettingCompatibleFormatActivity",
                    "initConvertImage, image category switch changed, is checked:\$$isChecked", null
                )
                b.setChecked(isChecked)
                // The value is written both to the multi-process preference and to HeifHelper's
                // in-memory flag, which keeps the two in step.
                MultiProcessSpUtil.save("use_enable_heif_convert", isChecked)
                HeifHelper.isPrefHeifConvertEnable = isChecked
                SettingTrackHelper.trackHeifState(isChecked)
                return false
            }
            1 -> {
                val b2 = this.captured as COUISwitchPreference
                val isChecked2 = obj as Boolean
                GLog.d(
                    "SettingCompatibleFormatActivity",
                    "initConvertVideo, video category switch changed, is checked:" + isChecked2, null
                )
                // This branch writes no preference of its own and leaves storing the status to the
                // HDR helper.
                HDRVideoTransformHelper.setHdrConvertFunctionStatus(isChecked2)
                b2.setChecked(isChecked2)
                SettingTrackHelper.trackHdrState(isChecked2)
                return false
            }
            // Cases 2 and 3 share one shape and differ only in the tracking call and the
            // preference key they write.
            2 -> {
                val b3 = this.captured as COUISwitchPreference
                val isChecked3 = obj as Boolean
                SettingTrackHelper.trackSecurityShareLocation(isChecked3)
                ComponentPrefUtils.setBooleanPref(
                    ContextGetter.getContext(),
                    "pref_security_share_send_erase_location",
                    isChecked3
                )
                b3.setChecked(isChecked3)
                return false
            }
            3 -> {
                val b4 = this.captured as COUISwitchPreference
                val isChecked4 = obj as Boolean
                SettingTrackHelper.trackSecurityShareShot(isChecked4)
                ComponentPrefUtils.setBooleanPref(
                    ContextGetter.getContext(),
                    "pref_security_share_send_erase_take_photo",
                    isChecked4
                )
                b4.setChecked(isChecked4)
                return false
            }
            else -> {
                val b5 = this.captured as CloudSyncAlbumActivity.LocalAlbumListFragment
                // Only LocalAlbumPreference rows with both a media set and a bucket path are acted
                // on. Anything else falls through to return true unchanged.
                if (preference is LocalAlbumPreference) {
                    val localAlbumEntry = preference.albumEntry
                    val mMediaSet = localAlbumEntry.mMediaSet
                    if (mMediaSet != null) {
                        val mBucketPath = localAlbumEntry.mBucketPath
                        if (mBucketPath != null) {
                            // A row with config status 1, or with a bucket path equal to the DCIM
                            // directory ignoring case, is never toggled, and only a log line is
                            // written.
                            if (localAlbumEntry.mConfigStatus == 1 || Dir.DCIM.toString().equals(mBucketPath, ignoreCase = true)) {
                                GLog.d(
                                    "LocalAlbumListFragment",
                                    "dealClickItem, click CAMERA_DIR never change item", null
                                )
                            } else {
                                // Flips the open state (for example, true becomes false), then
                                // saves the whole entry through the sync album manager and tracks
                                // the album name with the new state.
                                val z = !localAlbumEntry.mOpenState
                                localAlbumEntry.setOpenState(z)
                                val syncAlbumDataManager = SyncAlbumDataManager.getInstance(ContextGetter.getContext())
                                syncAlbumDataManager.insertUpdateAlbumMetaData(localAlbumEntry)
                                val settingDM = ApiDmManager.getSettingDM()
                                val name = mMediaSet.name
                                settingDM.trackAlbumSync(name, z)
                            }
                        }
                    }
                }
            }
        }
        // Returning true lets the preference framework apply the change for the local album
        // branch, because cases 0 to 3 have already returned false.
        return true
    }

    /**
     * Case 0 routes success to the common model template and passes a failed result to its failure
     * handler. Any other index only logs the result on the restrict watermark template.
     */
    override fun onResult(processResult: ProcessResult) {
        if (this.caseIndex == 0) {
            val b = this.captured as CommonModelLoadingTemplate
            // The template's own download-processor result step.
            if (processResult.isSuccess) {
                b.onFileDownloadSuccess()
            } else {
                b.onFileDownloadFailure(processResult)
            }
        } else {
            val b2 = this.captured as RestrictWatermarkLoadingTemplate
            b2.logProcessorResult(processResult)
        }
    }
}
