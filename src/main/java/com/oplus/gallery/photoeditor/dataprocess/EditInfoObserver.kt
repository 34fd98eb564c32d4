/*
 * Keeps parametric project data in step with local media row updates, driven by each row's edit
 * flags and file path. onChanged checks the project-save feature switch, then passes each
 * UPDATE_LOCAL batch to processUpdate. processUpdate sorts each pair of new and old values into
 * project inserts or path updates. Inserts go to the parameterize ability as a map from media id
 * to path. Path updates become update requests keyed by the old path and run as one batch.
 */
package com.oplus.gallery.photoeditor.dataprocess

import android.content.ContentValues
import android.content.Context
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.photoeditor.ParametricProjectDataHelper
import com.oplus.gallery.foundation.database.trigger.operator.IDataChangeObserver
import com.oplus.gallery.foundation.database.trigger.operator.OperationType
import com.oplus.gallery.foundation.dbaccess.bean.BatchResult
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.framework.abilities.parameterization.IParameterizeAbility
import com.oplus.gallery.framework.app.GalleryApplication

/**
 * 监听媒体编辑信息的变化，据此插入或更新参数化工程数据。
 */
class EditInfoObserver(val context: Context) : IDataChangeObserver {
    companion object {
        const val TAG: String = "EditInfoObserver"
    }

    /**
     * Each pair holds the new values first and the old values second, and pairs with no old values
     * are skipped. A pair is inserted when tagflags changed and the new flags carry bit 0x1000000.
     * Otherwise it is a path update only when both flags carry that bit and _data changed between
     * two non-null paths.
     */
    private fun processUpdate(pairList: List<Pair<ContentValues, ContentValues?>>) {
        if (pairList.isEmpty()) {
            return
        }
        val insertPairList = ArrayList<Pair<ContentValues, ContentValues?>>()
        val updatePairList = ArrayList<Pair<ContentValues, ContentValues?>>()
        pairList.forEach { pair ->
            val newValues = pair.first
            val oldValues = pair.second
            // Debug-only diff that logs each old key whose value differs in the new values; keys
            // present only in the new values are not listed.
            if (GProperty.DEBUG_PARAMETRIC_PROJECT) {
                val detailDiff = StringBuilder()
                if (oldValues != null) {
                    for (key in oldValues.keySet()) {
                        val oldValue = oldValues[key]
                        val newValue = newValues[key]
                        if (oldValue != newValue) {
                            detailDiff.append(key).append(":").append(oldValue).append("->")
                                .append(newValue).append(",")
                        }
                    }
                    if (detailDiff.isNotEmpty()) {
                        GLog.d(TAG) { "processUpdate, data=${newValues.getAsString("_data")}, diff=$detailDiff" }
                    }
                }
            }
            if (oldValues != null) {
                val oldEditFlags: Int? = oldValues.getAsInteger("tagflags")
                val newEditFlags: Int? = newValues.getAsInteger("tagflags")
                // insert stays false when the flags are unchanged, so an unchanged flag value
                // never creates a project even if it carries the bit.
                var insert = false
                if (oldEditFlags != newEditFlags) {// 有编辑flags的变化
                    // 新flag带有参数化标记时插入工程
                    insert = newEditFlags != null && (newEditFlags and 0x1000000) == 0x1000000
                    if (GProperty.DEBUG_PARAMETRIC_PROJECT) {
                        GLog.d(TAG) { "processUpdate, oldEditFlags=$oldEditFlags" }
                        GLog.d(TAG) { "processUpdate, newEditFlags=$newEditFlags" }
                    }
                }
                if (insert) {
                    insertPairList.add(pair)
                } else {
                    // Example: old and new flags both 0x1000000 with _data moving from /a.jpg to
                    // /b.jpg gives update = true. A null flag, a flag without the bit or a null
                    // path drops the pair.
                    val update = if (oldEditFlags != null && newEditFlags != null) {
                        val oldDataPath = oldValues.getAsString("_data")
                        val newDataPath = newValues.getAsString("_data")
                        ((oldEditFlags and 0x1000000) == 0x1000000 &&
                                (newEditFlags and 0x1000000) == 0x1000000 &&
                                oldDataPath != null && newDataPath != null &&
                                oldDataPath != newDataPath)
                    } else false
                    if (update) {
                        updatePairList.add(pair)
                    }
                }
            }
        }
        GLog.d(TAG) {
            "processUpdate, insertPairList=${insertPairList.size}, updatePairList=${updatePairList.size}"
        }
        if (insertPairList.isNotEmpty()) {
            // Keyed by media id, so a later pair for the same id overwrites the earlier path;
            // pairs missing an id or a path are left out.
            val newProjectMap = mutableMapOf<Int, String>()
            insertPairList.forEach { pair ->
                val mediaId = (pair.first.getAsInteger("media_id")) ?: return@forEach
                val dataPath = (pair.first.getAsString("_data")) ?: return@forEach
                newProjectMap[mediaId] = dataPath
            }
            val applicationContext = context.applicationContext
            // If the application is not a GalleryApplication or the ability is unavailable,
            // results stays null and only the log runs; use closes the ability after the insert.
            val parameterizeAbility =
                (applicationContext as? GalleryApplication)?.getAppAbility(
                    IParameterizeAbility::class.java
                ) as IParameterizeAbility?
            val results = parameterizeAbility?.use { parameterizeAbility ->
                parameterizeAbility.validateNewProjectAndInsert(newProjectMap)
            }
            GLog.d(TAG) {
                "processUpdate, insert result=${BatchResult.getResultDesc(results)}"
            }
        }
        if (updatePairList.isNotEmpty()) {
            val updateReqs = ArrayList<UpdateReq>()
            updatePairList.forEach { pair ->
                val newValues = pair.first
                val oldValues = pair.second
                // Rechecked because the second value is nullable in the type, even though
                // classification already required it.
                val oldDataPath = oldValues?.getAsString("_data")
                val newDataPath = newValues.getAsString("_data")
                if (oldDataPath == null || newDataPath == null) {
                    return@forEach
                }
                val updateContentValue = ContentValues().apply {
                    put("_data", newDataPath)
                }
                // A null request from getUpdateReq leaves that pair out of the batch.
                ParametricProjectDataHelper
                    .getUpdateReq(oldDataPath, updateContentValue)?.let {
                        updateReqs.add(it)
                    }
            }
            // All requests run in one batch; the list can be empty if every getUpdateReq returned
            // null.
            val results = ParametricProjectDataHelper.batchUpdate(updateReqs)
            GLog.d(TAG) {
                "processUpdate, update result=${BatchResult.getResultDesc(results)}"
            }
        }
    }

    /**
     * Nothing runs while the feature switch is off (default false), and batches of other operation
     * types are only logged.
     */
    override fun onChanged(
        batchMap: Map<OperationType, List<Pair<ContentValues, ContentValues?>>>
    ) {
        // 先查询是否支持工程保存
        if (!ConfigAbilityWrapper.getBoolean("feature_is_support_project_save", false)) {
            return
        }
        // Throwable is caught, so any failure in the batch loop is logged instead of reaching the
        // caller that sent the change.
        try {
            batchMap.forEach { pair ->
                val operationType: OperationType = pair.key
                val modifyInfoList = pair.value
                GLog.d(TAG) {
                    "process, operationType=$operationType, size=${modifyInfoList.size}"
                }
                if (operationType == OperationType.UPDATE_LOCAL) {
                    processUpdate(modifyInfoList)
                }
            }
        } catch (ex: Throwable) {
            GLog.e(TAG, "onChanged, failed! error=", ex)
        }
    }
}
