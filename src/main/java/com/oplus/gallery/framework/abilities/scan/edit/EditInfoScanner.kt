/*
 * Reconciles parametric edit project records with their data files on disk, as one gallery scan
 * type. onScan checks a config feature flag, the shared enable switch and whether expanded data
 * parsing has finished. It then runs three steps in order: it inserts newly found projects through
 * the parameterize ability, deletes records whose file is missing or whose tag flags are invalid
 * together with their data files, and removes files in the parametric files directory that no
 * queried record references. Any throwable raised inside the try block is logged and the scan
 * ends.
 */
package com.oplus.gallery.framework.abilities.scan.edit

import android.content.Context
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.photoeditor.ParametricDataEntity
import com.oplus.gallery.business_lib.photoeditor.ParametricProjectDataHelper
import com.oplus.gallery.foundation.dbaccess.bean.BatchResult
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.framework.abilities.parameterization.IParameterizeAbility
import com.oplus.gallery.framework.abilities.scan.ScanConfig
import com.oplus.gallery.framework.abilities.scan.manager.GalleryScan
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils

class EditInfoScanner(context: Context?) : GalleryScan(context) {
    companion object {
        private const val TAG = "GalleryScan.EditInfoScanner"
        private const val EDIT_INFO = 65536

        /**
         * Lives in the companion object, so one switch is shared by every scanner instance, and
         * onScan reads it on each run.
         */
        private var enabled = true
        var isEnable: Boolean
            get() = enabled
            set(enable) {
                enabled = enable
            }
    }

    override fun getScanType(): Int {
        return EDIT_INFO
    }

    override fun getSceneName(): String {
        return "EditInfoScanner"
    }

    override fun onScan(triggerType: Int, scanConfig: ScanConfig?) {
        GLog.d(TAG, "onScan, triggerType=" + triggerType)
        super.onScan(triggerType, scanConfig)
        // This feature check sits before the try block, so it runs outside the catch below.
        if (!ConfigAbilityWrapper.getBoolean("feature_is_support_project_save", false)) {
            GLog.d(TAG, "onScan, not support feature!")
            return
        }
        try {
            if (!isEnable) {
                GLog.d(TAG, 5, "onScan, isEnable = false, return")
                return
            }
            // If expanded data parsing has not finished, all three steps are skipped for this run.
            if (!ApiDmManager.getMediaDBSyncDM().isExpandDataParseFinished) {
                GLog.d(TAG, "onScan, expend data parse not finished!")
                return
            }
            // Insertion runs before the disk sweep, so files of newly inserted projects can appear
            // in queryAllProject and are kept.
            insertNewProject()
            scanRedundantProject()
            deleteRedundantFiles()
        } catch (e: Throwable) {
            GLog.e(TAG, 3, "[onScan] scan failed! error=", e)
        }
    }

    private fun insertNewProject() {
        val newParametricProject = ParametricProjectDataHelper.queryNewProject()
        if (newParametricProject != null) {
            GLog.d(TAG, "insertNewProject, new parametric project size=" + newParametricProject.size)
            val api = (mContext.applicationContext as? GalleryApplication)
                ?.getAppAbility(IParameterizeAbility::class.java)
            // use wraps the call and returns its value; result stays null when the context is not
            // a GalleryApplication or no ability is returned.
            val result = api?.use {
                it.validateNewProjectAndInsert(newParametricProject)
            }
            if (result != null) {
                GLog.d(TAG, "insertNewProject, " + BatchResult.getResultDesc(result))
            }
        }
    }

    private fun scanRedundantProject() {
        val redundantProject = ArrayList<ParametricDataEntity>()
        val notInLocalDevice = ParametricProjectDataHelper.queryInEditNotInLocalProject()
        // Keeps only records whose filePath does not exist; when the query returns null, nothing
        // is added from this source.
        notInLocalDevice?.filterTo(ArrayList()) {
            !File.checkExist(it.filePath)
        }?.let {
            GLog.d(TAG) { "scanRedundantProject, not in local size=" + it.size }
            redundantProject.addAll(it)
        }
        val tagFlagsIsInvalid = ParametricProjectDataHelper.queryTagFlagsInvalidProject()
        if (tagFlagsIsInvalid != null) {
            GLog.d(TAG) { "scanRedundantProject, tagFlag invalid size=" + tagFlagsIsInvalid.size }
            redundantProject.addAll(tagFlagsIsInvalid)
        }
        if (redundantProject.isEmpty()) {
            GLog.d(TAG, "scanRedundantProject, no redundant project")
            return
        }
        // Records without a filePath yield no delete request, but their sub paths still go to
        // safeDeleteFile below.
        val deleteReqList = redundantProject.mapNotNull {
            it.filePath?.let { path -> ParametricProjectDataHelper.getDeleteReq(path) }
        }
        ParametricProjectDataHelper.batchDelete(deleteReqList).let {
            GLog.d(TAG) { "scanRedundantProject, " + BatchResult.getResultDesc(it) }
        }
        if (GProperty.DEBUG_PARAMETRIC_PROJECT) {
            for (project in redundantProject) {
                GLog.d(TAG, "scanRedundantProject, delete =$project")
            }
        }
        // Each column is cleaned separately, with only non-null sub paths passed in.
        redundantProject.mapNotNull { it.originFileSubPath }.let {
            safeDeleteFile(it, "_original_data")
        }
        redundantProject.mapNotNull { it.contentEditFileSubPath }.let {
            safeDeleteFile(it, "content_edit_data")
        }
    }

    /**
     * Filters the sub paths through filterNotExistData with the column name, drops empty strings,
     * resolves each one to a data file path and deletes it. count is the number of successful
     * deletes, or null if the filter returns null. For example, if the filter returns ["a", ""]
     * and "a" deletes, count is 1.
     */
    private fun safeDeleteFile(subPaths: List<String>, columnName: String) {
        val needDeleteSize = ParametricProjectDataHelper.filterNotExistData(
            subPaths, columnName
        )?.filter { it.isNotEmpty() }

        GLog.d(TAG, 3) { "safeDeleteFile, needDeleteSize=" + needDeleteSize?.size }
        val count = needDeleteSize?.count { path ->
            File(FilePathUtils.getDataFilePathFromSubPath(path)).delete()
        }
        GLog.d(TAG) { "safeDeleteFile, fileColumns=" + columnName + ", count=" + count }
    }

    private fun deleteRedundantFiles() {
        // Only the direct entries of the directory are listed; a missing directory gives null and
        // returns early.
        val filesPathList = File(mContext.filesDir, "edit/parametric/files").listFiles()?.map { it.absolutePath }
        if (filesPathList.isNullOrEmpty()) {
            GLog.d(TAG, "deleteRedundantFiles, no disk file!")
            return
        }
        val dbFiles = ParametricProjectDataHelper.queryAllProject()
        val dbFileSet = dbFiles.flatMap { listOfNotNull(it.originalFilePath, it.contentEditFilePath) }.toSet()

        GLog.d(TAG) { "deleteRedundantFiles, dbFileSet=" + dbFileSet.size + ", diskFileList=" + filesPathList.size }

        // Set difference on exact absolute path strings: disk [x, y] with dbFileSet {x} gives [y]
        // to delete.
        val redundantFile = filesPathList.minus(dbFileSet)
        GLog.d(TAG) { "deleteRedundantFiles, redundantFile count=" + redundantFile.size }

        var deleteCount = 0
        redundantFile.forEach {
            if (File(it).delete()) {
                deleteCount++
            }
        }
        GLog.d(TAG) { "deleteRedundantFiles, delete count=$deleteCount" }
    }

}
