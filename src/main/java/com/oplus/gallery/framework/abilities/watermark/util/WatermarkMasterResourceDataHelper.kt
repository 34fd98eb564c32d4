package com.oplus.gallery.framework.abilities.watermark.util

import android.database.Cursor
import android.net.Uri
import android.text.TextUtils
import com.oplus.aiunit.vision.CommonMathUtils
import com.oplus.aiunit.vision.MiscUtils2
import com.oplus.aiunit.vision.MultiCallbackAdapter
import com.oplus.aiunit.vision.VisionLogHelper
import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.InsertReq
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * Watermark Master resource data helper
 * <p>
 * Data helper tools of watermark resource entities.
 * Contains insert, delete and query actions.
 * It can also query by different ways, such as style id, type, parent path or url.
 */
object WatermarkMasterResourceDataHelper {

    private const val TAG = "WatermarkMasterResourceDataHelper"

    /**
     * Query watermark resource entities by selection and selection args.
     *
     * @param selection SQLite language, for instance `id = ? OR name = ?`.
     * @param selectionArgs Replace param of SQL. for instance `[1, "test"]`.
     * @return The query against resource entities list.
     */
    private fun queryEntities(
        selection: String,
        selectionArgs: Array<String>
    ): List<WatermarkMasterResourceEntity> {
        // Any exception during the query or the reads is logged and gives an empty list, so
        // callers cannot tell a failure from no matches.
        return runCatching {
            QueryReq.Builder<Cursor>()
                .setDaoType(0)
                .setTableType(36)
                .setWhere(selection)
                .setWhereArgs(selectionArgs)
                .setConvert(CursorConvert())
                .build()
                .exec()
                ?.use { cursor ->
                    mutableListOf<WatermarkMasterResourceEntity>().apply {
                        // getColumnIndex gives -1 for a column that is missing. A read with that
                        // index fails inside runCatching.
                        val resCol = cursor.getColumnIndex("res_name")
                        val resTypeCol = cursor.getColumnIndex("res_type")
                        val resUrlCol = cursor.getColumnIndex("res_url")
                        val md5Col = cursor.getColumnIndex("md5")
                        val filePathCol = cursor.getColumnIndex("file_path")
                        val belongToStyleIdCol = cursor.getColumnIndex(
                            "belong_to_style_id"
                        )
                        while (cursor.moveToNext()) {
                            val resName = cursor.getString(resCol)
                            val resType = cursor.getInt(resTypeCol)
                            val resUrl = cursor.getString(resUrlCol)
                            val md5 = cursor.getString(md5Col)
                            val filePath = cursor.getString(filePathCol)
                            val belongToStyleId = cursor.getString(belongToStyleIdCol)
                            add(
                                WatermarkMasterResourceEntity(
                                    resName, resType, resUrl, md5, filePath, belongToStyleId
                                )
                            )
                        }
                    }
                } ?: listOf()
        }.onFailure {
            GLog.e(TAG, 3, {
                LogTextBuilderUtils.newLogBuilder("[queryEntity] failed! error: ").append(it).toString()
            })
        }.getOrDefault(listOf())
    }

    /**
     * Delete the specific resource entity through entity instance.
     *
     * @param entity The instance of [WatermarkMasterResourceEntity].
     * @return An integer representing the number of records affected by the delete operation, or -1 if the entity is invalid.
     */
    fun deleteEntity(entity: WatermarkMasterResourceEntity): Int {
        // Rows are matched on the first non-empty key, in this order: md5, res_url, file_path.
        // Every row sharing that value is deleted, not only this entity's record.
        val queryMatchStrings: Pair<String, String?> = if (!TextUtils.isEmpty(entity.md5)) {
            Pair("md5", entity.md5)
        } else if (!TextUtils.isEmpty(entity.resUrl)) {
            Pair("res_url", entity.resUrl)
        } else if (!TextUtils.isEmpty(entity.filePath)) {
            Pair("file_path", entity.filePath)
        } else {
            GLog.w(TAG, 3, { "[deleteEntity] entity invalid, return" })
            // A return of -1 means there was no usable key, which is different from 0 rows
            // deleted.
            return -1
        }
        return MiscUtils2.newDeleteReqBuilder(0, 36)
            .setWhere(queryMatchStrings.first + " = ? ")
            .setWhereArgs(arrayOf(queryMatchStrings.second))
            .build()
            .exec()
    }

    /**
     * Insert an record of watermark resource entity.
     *
     * @param entity The instance [WatermarkMasterResourceEntity].
     * @return The return value of inserting operation, success means the instance of [Uri], else null.
     */
    fun insertEntity(entity: WatermarkMasterResourceEntity): Uri? {
        return InsertReq.Builder()
            .setDaoType(0)
            .setTableType(36)
            .setConvert(MultiCallbackAdapter(entity, 5))
            .build()
            .exec()
    }

    /**
     * Query watermark resource by the parent folder path.
     *
     * @param parentPath The absolute path of parent folder.
     * @param type Specific style resource type.
     * @return The list of instance [WatermarkMasterResourceEntity].
     */
    fun queryEntityByParentPath(
        parentPath: String,
        type: Int
    ): List<WatermarkMasterResourceEntity> {
        // LIKE with a trailing '%' is a prefix match, so it also returns files in nested folders.
        // Any '%' or '_' inside parentPath also acts as a wildcard.
        val selection: String = "file_path LIKE ? AND res_type = ? "
        val pathEntities = queryEntities(
            selection,
            arrayOf(
                CommonMathUtils.concatChar(parentPath, '%'),
                type.toString()
            )
        )
        GLog.d(
            TAG,
            3,
            {
                VisionLogHelper.sizeToString(pathEntities, LogTextBuilderUtils.newLogBuilder("[queryEntityByParentPath] query size: "))
            }
        )
        return pathEntities
    }

    /**
     * Query watermark resource by it's belonged style id.
     *
     * @param belongToStyleId The id of watermark style.
     * @return The list of instance [WatermarkMasterResourceEntity].
     */
    fun queryEntityByStyleId(
        belongToStyleId: String
    ): List<WatermarkMasterResourceEntity> {
        val selection: String = "belong_to_style_id = ? "
        val styleIdEntities = queryEntities(selection, arrayOf(belongToStyleId))
        GLog.d(
            TAG,
            3,
            {
                VisionLogHelper.sizeToString(styleIdEntities, LogTextBuilderUtils.newLogBuilder("[queryEntityByStyleId] query size: "))
            }
        )
        return styleIdEntities
    }

    /**
     * Query the watermark resource records which contain specific types.
     *
     * @param types Specific style resource types.
     * @return The list of instance [WatermarkMasterResourceEntity].
     */
    fun queryEntityByType(
        vararg types: Int
    ): List<WatermarkMasterResourceEntity> {
        var selection = ""
        val selectionArgs = mutableListOf<String>()
        // Each type adds one placeholder, joined by OR. For example, types (1, 2) give "res_type =
        // ? OR res_type = ? " with args ["1", "2"]. With no types, the selection stays empty.
        types.forEachIndexed { index, value ->
            selection = CommonMathUtils.concat(selection, "res_type = ? ")
            selectionArgs += value.toString()
            if (index != types.lastIndex) {
                selection = CommonMathUtils.concat(selection, " OR ")
            }
        }
        val urlEntities = queryEntities(
            selection,
            selectionArgs.toTypedArray()
        )
        GLog.d(
            TAG,
            3,
            {
                VisionLogHelper.sizeToString(urlEntities, LogTextBuilderUtils.newLogBuilder("[queryEntityByType] query size: "))
            }
        )
        return urlEntities
    }

    /**
     * Query the watermark resource entity which has same url.
     *
     * @param url The resource url.
     * @return The list of instance [WatermarkMasterResourceEntity].
     */
    fun queryEntityByUrl(
        url: String
    ): List<WatermarkMasterResourceEntity> {
        // This is an exact match, so a URL that differs only in case or a trailing slash is not
        // found.
        val selection: String = "res_url = ? "
        val urlEntities = queryEntities(selection, arrayOf(url))
        GLog.d(
            TAG,
            3,
            {
                VisionLogHelper.sizeToString(urlEntities, LogTextBuilderUtils.newLogBuilder("[queryEntityByUrl] query size: "))
            }
        )
        return urlEntities
    }
}
