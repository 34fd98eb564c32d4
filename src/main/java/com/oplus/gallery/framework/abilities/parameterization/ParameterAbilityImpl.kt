/*
 * Keeps a database of parametric editing projects in step with the extend data stored in each
 * image file. Each check opens its own operator through newParameterOperator, parses the JSON
 * entity read from the file, and confirms that the original file and any content-edit file exist.
 * It then inserts or updates project rows through ParametricProjectDataHelper.
 * checkAndCorrectParametricProject handles one URI and returns the record text, while
 * validateNewProjectAndInsert handles many IDs in one batch. The class itself keeps only the
 * context, so calls need no set order.
 */
package com.oplus.gallery.framework.abilities.parameterization

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.google.gson.reflect.TypeToken
import com.oplus.appability.AbsAppAbility
import com.oplus.gallery.business_lib.photoeditor.ParametricProjectDataHelper
import com.oplus.gallery.foundation.dbaccess.bean.BatchResult
import com.oplus.gallery.foundation.dbaccess.req.InsertReq
import com.oplus.gallery.foundation.fileaccess.extension.OpenFileMode
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.standard_lib.file.File

class ParameterAbilityImpl(
    val context: Context
) : AbsAppAbility(), IParameterizeAbility {
    /**
     * Returning the ability itself means closing the domain instance calls close below, which does
     * nothing.
     */
    override val domainInstance: AutoCloseable get() {
        return this
    }

    /**
     * Returns null when the media info is missing, the parametric bit is unset or the extend data
     * fails validation. Otherwise it makes sure a project row exists and returns the entity
     * together with the trimmed record text.
     */
    override fun checkAndCorrectParametricProject(contentUri: Uri): ParametricExtendDataInfo? {
        val localMediaInfo = ParametricProjectDataHelper.queryLocalMediaInfo(contentUri) ?: run {
            GLog.e(TAG, "checkAndCorrectParametricProject, localMediaInfo null, return")
            return null
        }
        // Bit 0x1000000 of the tag flags marks a parametric project
        if (localMediaInfo.tagFlags and 0x1000000 != 0x1000000) {
            GLog.d(TAG, "checkAndCorrectParametricProject, tagFlag not parametric, return")
            return null
        }
        val pathEntity = validateExtendDataPathEntity(contentUri) ?: run {
            GLog.e(TAG, "checkAndCorrectParametricProject, pathEntity null, return")
            return null
        }
        // Writing invalid as 0 marks the row as good, since the entity has just passed validation.
        ContentValues().apply {
            put("_data", localMediaInfo.filePath)
            put("_original_data", pathEntity.originalFileSubPath)
            put("content_edit_data", pathEntity.contentEditFileSubPath)
            put("invalid", 0)
        }.also {
            val entity = ParametricProjectDataHelper.queryProjectEntityByUri(contentUri)
            if (entity != null) {
                // A valid existing row is left untouched, an invalid one is rewritten by file
                // path, and a missing one is inserted.
                if (!entity.isValid()) {
                    ParametricProjectDataHelper.updateProjectByFilePath(localMediaInfo.filePath, it)
                }
            } else {
                ParametricProjectDataHelper.insertProject(it)
            }
        }
        // `use` closes this second operator even if readRecord throws; validation already closed
        // its own.
        return newParameterOperator(contentUri, OpenFileMode.MODE_READ_AND_WRITE).use {
            ParametricExtendDataInfo(pathEntity, it.readRecord().trim())
        }
    }

    /**
     * The operator is returned already opened, so the caller owns it and must close it.
     */
    override fun newParameterOperator(uri: Uri, openFileMode: OpenFileMode): IParameterizeOperator =
        ParameterizeOperator().also { it.open(context, uri, openFileMode) }

    override fun validateExtendDataPathEntity(fileUri: Uri): ParametricExtendEntity? {
        // Trimming makes whitespace-only data count as empty and fail the next check.
        val extendData = newParameterOperator(fileUri, OpenFileMode.MODE_READ_AND_WRITE).use {
            it.readEntity().trim()
        }
        if (extendData.isEmpty()) {
            GLog.e(TAG, "validateExtendDataAndReturn, readEntity failed!")
            return null
        }
        val entity = JsonUtil.fromJson(
            extendData,
            object : TypeToken<ParametricExtendEntity>() {}
        ) ?: run {
            GLog.e(TAG, "validateExtendDataAndReturn, parse json failed!")
            return null
        }
        val isOriginalExist = File.checkExist(entity.getOriginalFilePath())
        // The content-edit file is optional: a null or empty path keeps this true, so only the
        // original must exist.
        var isEditExist = true
        if (!entity.getContentEditFilePath().isNullOrEmpty()) {
            isEditExist = File.checkExist(entity.getContentEditFilePath())
        }
        if (isOriginalExist && isEditExist) {
            return ParametricExtendEntity(
                entity.originalFileSubPath, entity.contentEditFileSubPath, entity.hasContentEdit
            )
        }
        GLog.e(TAG) {
            "validateExtendDataAndReturn, check exist failed! uri=" + PathMask.mask(fileUri.toString()) +
                    "origin=" + entity.getOriginalFilePath() + ", exist=" + isOriginalExist +
                    ", contentEdit=" + entity.getContentEditFilePath() + ", exist=" + isEditExist
        }
        return null
    }

    /**
     * An empty map returns null without touching the database. Each ID becomes an external
     * MediaStore image URI and is validated on its own, which opens and closes one operator per
     * entry.
     */
    override fun validateNewProjectAndInsert(idDataMap: Map<Int, String>): Array<BatchResult>? {
        GLog.d(TAG) { "checkAndInsertNewProject, idDataMap=${idDataMap.size}" }
        if (idDataMap.isEmpty()) {
            return null
        }
        val validValuesList = mutableListOf<ContentValues>()
        val invalidValuesList = mutableListOf<ContentValues>()
        idDataMap.forEach { (id, path) ->
            ContentValues().apply {
                put("_data", path)
                val imageUri =
                    ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id.toLong())
                val entity = validateExtendDataPathEntity(imageUri)
                if (entity == null) {
                    // A failed entity still gets a row, holding only _data and invalid=1, so the
                    // project is recorded as broken rather than dropped.
                    put("invalid", 1)
                    invalidValuesList.add(this)
                } else {
                    put("_original_data", entity.originalFileSubPath)
                    put("content_edit_data", entity.contentEditFileSubPath)
                    validValuesList.add(this)
                }
            }
        }
        GLog.d(TAG) {
            "validateNewProjectAndInsert, validValuesList=${validValuesList.size}, " +
                    "invalidValuesList=${invalidValuesList.size}"
        }
        // Valid rows come first: three IDs with one failing give two valid rows and then one
        // invalid row.
        val contentValuesList = mutableListOf<ContentValues>().apply {
            addAll(validValuesList)
            addAll(invalidValuesList)
        }
        val insertList = mutableListOf<InsertReq>()
        contentValuesList.forEach { values ->
            ParametricProjectDataHelper.getInsertReq(values)?.let { insertList.add(it) }
        }
        GLog.d(TAG) { "validateNewProjectAndInsert, insertList=${insertList.size}" }
        val res = ParametricProjectDataHelper.batchInsert(insertList)
        GLog.d(TAG) { "validateNewProjectAndInsert, ${BatchResult.getResultDesc(res)}" }
        return res
    }

    /**
     * Operators are closed by their own `use` blocks, so the ability has nothing to release.
     */
    override fun close() {
        // do nothing
    }

    companion object {
        private const val TAG = "ParameterAbilityImpl"
    }
}
