/*
 * Records a saved edit in the parametric project database, either by updating an existing project
 * row or by inserting a new one. run reads the old and new ParametricDataEntity, the origin-file
 * and content-edit process types, and the saved File from SaveData. It returns early if any of
 * these except the old entity is missing. The local processProjectData function picks the database
 * action from the old entity's validity and the origin process type. buildContentValues builds the
 * columns for every branch.
 */
package com.oplus.gallery.photoeditor.editingvvm.output.task.parametric

import android.content.ContentValues
import androidx.core.content.contentValuesOf
import com.oplus.gallery.business_lib.photoeditor.ParametricDataEntity
import com.oplus.gallery.business_lib.photoeditor.ParametricProjectDataHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.output.ContentEditFileProcessType
import com.oplus.gallery.photoeditor.editingvvm.output.OriginFileProcessType
import com.oplus.gallery.photoeditor.editingvvm.output.SaveData
import com.oplus.gallery.photoeditor.editingvvm.output.task.ISaveTask
import com.oplus.gallery.standard_lib.file.File

class SaveEditInfoDbTask(override val saveData: SaveData) : ISaveTask {

    override val name: String = "SaveEditInfoDbTask"

    companion object {
        const val TAG = "SaveEditInfoDbTask"
    }

    /**
     * Always sets _data and resets invalid to 0. It adds _original_data only for a non-empty
     * origin path, and content_edit_data only when isUpdate is true, so isUpdate with a null path
     * writes a null column. Example: ("/a.jpg", null, true, null) gives _data=/a.jpg,
     * content_edit_data=null, invalid=0.
     */
    fun buildContentValues(
        saveFilePath: String?,
        originFilePath: String?,
        isUpdate: Boolean,
        contentEditFilePath: String?
    ): ContentValues {
        val toAdd: ContentValues = contentValuesOf("_data" to saveFilePath)
        if (!originFilePath.isNullOrEmpty()) {
            toAdd.put("_original_data", originFilePath)
        }
        if (isUpdate) {
            toAdd.put("content_edit_data", contentEditFilePath)
        }
        toAdd.put("invalid", 0)
        return toAdd
    }

    override fun run() {
        // This value may be null, and a null old entity leads to the insert branch below.
        val oldParametricDataEntity =
            saveData.find<Any?>("KEY_ORIGIN_PARAMETRIC_DATA", name)
                    as ParametricDataEntity?
        val newParametricDataEntity =
            saveData.find<Any?>("KEY_TARGET_PARAMETRIC_DATA", name)
                    as ParametricDataEntity?
                ?: return
        val originalFileProcessType =
            saveData.find<Any?>("KEY_ORIGIN_FILE_PROCESS_TYPE", name)
                    as OriginFileProcessType?
                ?: return
        val saveFile =
            saveData.find<Any?>("KEY_SAVE_FILE", name) as File? ?: return
        val contentEditFileProcessType =
            saveData.find<Any?>("KEY_CONTENT_EDIT_FILE_PROCESS_TYPE", name)
                    as ContentEditFileProcessType?
                ?: return
        GLog.d(TAG) {
            "run, originalFileProcessType=$originalFileProcessType" +
                ", oldParametricDataEntity=$oldParametricDataEntity" +
                ", newParametricDataEntity=$newParametricDataEntity"
        }

        // Its parameters shadow the outer values of the same names, and each return inside it only
        // skips the database work.
        val processProjectData = fun(
            originParametricDataEntity: ParametricDataEntity?,
            newParametricDataEntity: ParametricDataEntity,
            file: File,
            originalFileProcessType: OriginFileProcessType,
            contentEditFileProcessType: ContentEditFileProcessType
        ) {
            // 此处只做工程数据库的操作
            val originFilePath = newParametricDataEntity.originFileSubPath ?: return
            // Both flags are false when there is no old entity, so a null entity counts as neither
            // valid nor invalid.
            val isOriginFileValid = originParametricDataEntity?.isValid() ?: false
            val isOriginFileInvalid = originParametricDataEntity?.isValid()?.not() ?: false

            // UPDATE writes the new content-edit subpath, CLEAR writes null into
            // content_edit_data, and any other type leaves that column untouched.
            val isUpdateContentEdit: Boolean
            val contentEditSubPath: String?
            when (contentEditFileProcessType) {
                ContentEditFileProcessType.UPDATE -> {
                    isUpdateContentEdit = true
                    // A missing subpath under UPDATE stops the whole step, so nothing is written
                    // to the database.
                    contentEditSubPath = newParametricDataEntity.contentEditFileSubPath ?: return
                }

                ContentEditFileProcessType.CLEAR -> {
                    isUpdateContentEdit = true
                    contentEditSubPath = null
                }

                else -> {
                    contentEditSubPath = null
                    isUpdateContentEdit = false
                }
            }
            val saveFilePath = file.absolutePath
            // Valid old entity with RECYCLE: the row found by the old file path is moved to the
            // new save path, and the origin column is left as it is. Invalid old entity: the
            // origin column is rewritten as well, whatever the process type. Otherwise, including
            // a null old entity, a new row is inserted.
            if (isOriginFileValid && originalFileProcessType == OriginFileProcessType.RECYCLE) {
                // 二次编辑，更新filePath以及contentedit
                originParametricDataEntity!!.filePath?.run {
                    val updatePathNum = ParametricProjectDataHelper.updateProjectByFilePath(
                        this,
                        buildContentValues(
                            saveFilePath,
                            null,
                            isUpdateContentEdit,
                            contentEditSubPath
                        )
                    )
                    GLog.d(TAG, "processProjectData, second edit update size=$updatePathNum")
                }
            } else if (isOriginFileInvalid) {
                // 原数据无效，更新filePath、contentedit和originPath
                originParametricDataEntity!!.filePath?.run {
                    val updatePathNum = ParametricProjectDataHelper.updateProjectByFilePath(
                        this,
                        buildContentValues(
                            saveFilePath,
                            originFilePath,
                            isUpdateContentEdit,
                            contentEditSubPath
                        )
                    )
                    GLog.d(TAG, "processProjectData, invalid edit update size=$updatePathNum")
                }
            } else {
                // 新增originPath、filePath和contentedit
                val uri = ParametricProjectDataHelper.insertProject(
                    buildContentValues(
                        saveFilePath,
                        originFilePath,
                        isUpdateContentEdit,
                        contentEditSubPath
                    )
                )
                GLog.d(TAG, "processProjectData, insert uri=$uri")
            }
        }

        processProjectData(
            oldParametricDataEntity,
            newParametricDataEntity,
            saveFile,
            originalFileProcessType,
            contentEditFileProcessType
        )
    }
}
