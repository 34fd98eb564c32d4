/*
 * Reads the images that still need crop rects and writes computed rects back to the media
 * database. The query selects local images that are senior-picked or not yet scored, pass the
 * basic picked-day filter, and have no crop_rect or an older crop_rect_version, newest first. The
 * update turns each path's rect list into an update request tagged with the given version and runs
 * the requests in batches.
 */
package com.oplus.gallery.framework.abilities.scan.autocrop

import com.oplus.aiunit.vision.AutoCropValuesConverter
import com.oplus.aiunit.vision.UpdateReqHelper
import com.oplus.gallery.business_lib.autocrop.CropRect
import com.oplus.gallery.business_lib.bean.BaseImageInfo
import com.oplus.gallery.business_lib.model.data.label.bean.ImageInfo
import com.oplus.gallery.business_lib.seniorpicked.PickedDayDBFilterCondition
import com.oplus.gallery.business_lib.seniorpicked.SeniorMediaCondition
import com.oplus.gallery.business_lib.seniorpicked.SeniorMediaDBOperation
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.req.BatchReq
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq

/**
 * 数据库查询和更新类
 */

class AutoCropDBOperation {

    companion object

    /**
     * 查询满足生成数据的基本条件．（这里不用具体区分精选类型，所有精选类型都查询出来）
     */
    fun queryAllImageWhichCanExistInPickedDay(version: Int): MutableList<BaseImageInfo> {
        // The version is written into the SQL text; with version 3, rows stored at versions 1 or 2
        // are selected again, along with rows that have no rect.
        val queryAllSQLStatement = StringBuilder(" SELECT ")
            .append(DatabaseUtils.projectionsToString(ImageInfo.getMediaProviderProject(), "local_media"))
            .append(SeniorMediaCondition.getLocalMediaLeftJoinSeniorMedia())
            .append(" WHERE ")
            .append("(").append(SeniorMediaCondition.buildSenior()).append(" OR ")
            .append(SeniorMediaCondition.buildEmptySeniorScore()).append(")").append(" AND ")
            .append("(")
            .append("crop_rect")
            .append(" IS NULL")
            .append(" OR ")
            .append("crop_rect_version")
            .append(" < ")
            .append(version)
            .append(")")
            .append(" AND ")
            .append(PickedDayDBFilterCondition.getBasicFilterCondition(filterType = 1))
            .append(" ORDER BY datetaken DESC ")
            .toString()

        return SeniorMediaDBOperation.queryImageInfo(queryAllSQLStatement).toMutableList()
    }

    /**
     * 更新待裁切的数据
     */
    fun updateCropRect(
        cropRectMap: Map<String, List<CropRect>>,
        version: Int,
    ) {
        var updateReqs: MutableList<ArrayList<UpdateReq>> = arrayListOf()

        // Paths whose list is empty get no request, so their rows keep their previous values.
        cropRectMap.forEach { (key, value) ->
            if (value.isNotEmpty()) {
                // 每 500 条数据执行一次
                if (updateReqs.isEmpty() || updateReqs.last().size >= 500) {
                    updateReqs.add(arrayListOf())
                }
                updateReqs.last().add(
                    UpdateReqHelper.createUpdateReqBuilder(0, 0, "_data = ? ")
                        .setWhareArgs(arrayOf(key))
                        .setConvert(AutoCropValuesConverter(value, version, 0))
                        .build(),
                )
            }
        }

        // Each batch runs as its own BatchReq, in the order the batches were built.
        updateReqs.forEach {
            BatchReq.Builder()
                .setDaoType(0)
                .setTableType(0)
                .addDataReqs(it)
                .build().exec()
        }
    }
}
