/*
 * Reads and writes the cloud-sync columns of gallery media rows through the dbaccess request
 * builders. The query methods all route through queryImageFiles, which scopes every query to the
 * primary volume, folds paging into the order clause and turns each cursor row into an ImageFile.
 * Writes are batched: updates match on _data, deletes match on _id in pages of 100, and
 * replaceExistItem merges two rows in one batch. The aggregate queries return -1 values when no
 * row comes back.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.db

import android.content.ContentValues
import android.database.Cursor

import com.oplus.gallery.business_lib.model.data.utils.BaseProviderUtils
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.DataAccess
import com.oplus.gallery.foundation.dbaccess.bean.BatchResult
import com.oplus.gallery.foundation.dbaccess.convert.ContentValuesConvert
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.BatchReq
import com.oplus.gallery.foundation.dbaccess.req.DataReq
import com.oplus.gallery.foundation.dbaccess.req.DeleteReq
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.util.collections.CollectionConvertUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.framework.abilities.basecloudability.sync.BaseLocalSyncDataVisitor
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.ImageFile
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.scheduler.BatchProcess

/**
 * 携带 将 imageFile到db中
 */
object LocalSyncDataVisitor : BaseLocalSyncDataVisitor {

  /**
   * 按 imageFile 的 _data 批量更新对应的 values
   * @param valuesMap <imageFile, 要更新的 values>
   */
  @JvmStatic
  fun applyBatchUpdate(
    valuesMap: Map<ImageFile, ContentValues>,
  ): Int {
    if (CollectionConvertUtils.isEmpty(valuesMap)) {
      return 0
    }
    // Each map entry becomes its own UpdateReq in one batch; the return value is the size of the
    // result list from exec.
    val requestsBuilder = BatchReq.Builder().setDaoType(0).setTableType(2)
    valuesMap.forEach { (imageFile: ImageFile, values: ContentValues) ->
      val request: UpdateReq = UpdateReq.Builder().setWhere("_data = ? ")
        .setWhareArgs(arrayOf<String>(imageFile.mData)).setDaoType(0)
        .setTableType(2).setConvert(
          ContentValuesConvert(values)).build()
      requestsBuilder.addDataReq(request)
    }
    return requestsBuilder.build().exec().size
  }

  /**
   * The query runs with no sort order, so it falls back to _id; with several matches, the first
   * row in that order wins.
   */
  @JvmStatic
  fun getLocalImageFile(
    selection: String? = null, selectionArgs: Array<String>? = null,
  ): ImageFile? {
    val list = getLocalImageFiles(selection, selectionArgs, null)
    return if (list.isEmpty()) null else list[0]
  }

  @JvmStatic
  fun getLocalImageFiles(
    selection: String? = null, selectionArgs: Array<String>? = null, sortOrder: String? = null,
    offset: Int = 0, limit: Int = -1,
  ): List<ImageFile> {
    // The false flag selects the local projection, and ImageFile later reads the cursor with that
    // same flag.
    return queryImageFiles(selection, selectionArgs, sortOrder, offset, limit, false)
  }

  @JvmStatic
  fun getLocalTrashedImageFiles(
    selection: String?, selectionArgs: Array<String>?, sortOrder: String?,
    offset: Int, limit: Int,
  ): List<ImageFile> {
    // The trashed condition always comes first, and the caller's selection is wrapped in
    // parentheses so an OR inside it stays under the AND; e.g. "a=1 OR b=2" becomes "<trashed> AND
    // (a=1 OR b=2)".
    val whereClause: String = if (selection.isNullOrEmpty()) {
      DatabaseUtils.getTrashedWhere("local_media", true)
    } else {
      "${DatabaseUtils.getTrashedWhere("local_media", true)} AND (${selection})"
    }
    return getLocalImageFiles(whereClause, selectionArgs, sortOrder, offset, limit)
  }

  @JvmStatic
  fun getCloudImageFiles(
    selection: String? = null, selectionArgs: Array<String>? = null, sortOrder: String? = null,
    offset: Int = 0, limit: Int = -1,
  ): List<ImageFile> {
    return queryImageFiles(selection, selectionArgs, sortOrder, offset, limit, true)
  }

  private fun queryImageFiles(
    selection: String?, selectionArgs: Array<String>?, sortOrder: String?,
    offset: Int, limit: Int, queryCloud: Boolean,
  ): List<ImageFile> {
    // The primary-volume condition is always present, so an empty selection still filters by
    // volume.
    val where =
      if (selection.isNullOrEmpty()) DatabaseUtils.getPrimaryVolumeSelection()
      else DatabaseUtils.getPrimaryVolumeSelection() + " AND " + selection
    // Offset and limit go in through the order clause; the defaults offset 0 and limit -1 are
    // passed on as given, and a missing sort order becomes _id.
    val orderBy = DatabaseUtils.getOrderClauseWithLimit(
      if (sortOrder.isNullOrEmpty()) "_id" else sortOrder,
      offset,
      limit)
    val imageFiles = ArrayList<ImageFile>()
    // The projection and the ImageFile constructor both follow queryCloud, so the columns fetched
    // match the ones the constructor is told to read.
    query(if (queryCloud) ImageFile.PROJECTIONS_CLOUD_SYNC_DATA
    else ImageFile.PROJECTIONS_LOCAL_SYNC_DATA,
      where,
      selectionArgs,
      orderBy)?.use { cursor ->
      runCatching {
        // An exception partway through is only logged, so the caller gets the rows read so far; a
        // null cursor gives an empty list.
        while (cursor.moveToNext()) {
          imageFiles.add(ImageFile(cursor, queryCloud))
        }
      }.onFailure {
        GLog.e("LocalSyncDataVisitor", "getImageFilesFromDB  error to get image file list.")
      }
    }
    return imageFiles
  }

  /**
   * 按 localId 分页批量删除
   */
  @JvmStatic
  fun batchDeleteByImageFiles(list: List<ImageFile>) {
    // Each page of at most 100 items builds an IN clause with one placeholder per item, and
    // mLocalId fills the placeholders in the same order.
    BatchProcess.doPagination(list, 100) { pageItem: List<ImageFile> ->
      val where = BaseProviderUtils.getWhereForInKeyword(pageItem.size, "_id").toString()
      val whereArgs = pageItem.map { item ->
        item.mLocalId.toString()
      }.toTypedArray()
      delete(where, whereArgs)
    }
  }

  /**
   * 按 _data 批量更新 date_modified
   */
  @JvmStatic
  fun batchUpdateModifyTime(imageList: List<ImageFile>): Int {
    if (imageList.isEmpty()) {
      return 0
    }
    // The batch is built like the one in applyBatchUpdate, but only date_modified is written, and
    // it is run through DataAccess.getAccess().applyBatch instead of exec.
    val builder: BatchReq.Builder = BatchReq.Builder().setDaoType(0).setTableType(2)
    imageList.forEach { file ->
      val values = ContentValues()
      values.put("date_modified", file.mDateModify)
      builder.addDataReq(UpdateReq.Builder().setDaoType(0).setTableType(2).setConvert(
        ContentValuesConvert(values)).setWhere("_data = ? ").setWhareArgs(arrayOf(file.mData)).build())
    }
    val batchResults = DataAccess.getAccess().applyBatch(builder.build())
    return batchResults.size
  }

  /**
   * 查询需要下载原图的文件数量及其云端大小总和
   */
  @JvmStatic
  fun getOriginFilesSizeNeedToDownload(): Pair<Long, Long> {
    // One row holds both aggregates: column 0 is the count and column 1 is the summed cloud_size
    // of rows matching the not-origin condition.
    val cursor = BaseProviderUtils.query(0,
      2,
      arrayOf("count(*)", "sum(cloud_size)"),
      DatabaseUtils.getNotOriginWhere(),
      null,
      null)
    cursor?.use {
      if (it.moveToNext()) {
        return Pair(it.getLong(0), it.getLong(1))
      }
    }
    // (-1, -1) marks a null cursor or an empty result, so it is distinct from a real count of
    // zero.
    return Pair(-1L, -1L)
  }

  @JvmStatic
  fun getCountBefore(syncState: Int): Int {
    // Stays -1 unless a row is read; syncState is joined into the SQL as a plain int, e.g. 3 gives
    // "local_file_status < 3".
    var count = -1
    val cursor = BaseProviderUtils.query(0,
      2,
      arrayOf("count(*)"),
      "local_file_status < " + syncState,
      null,
      null)
    cursor?.use {
      if (it.moveToNext()) {
        count = it.getInt(0)
      }
    }
    return count
  }

  /**
   * 查询 _original_data 一致时，且数量 > 1 的 imageFileList
   * 返回 map<original_data路径，对应的 imageFile 列表>
   */
  @JvmStatic
  fun getDuplicateOriginalImageFileMap(): Map<String, List<ImageFile>> {
    val originalDataKey = "_original_data"
    val resultMap = LinkedHashMap<String, MutableList<ImageFile>>()
    // The subquery keeps _original_data values that occur more than once. count() skips NULLs, so
    // a NULL path never qualifies. Ordering by path, then is_trashed ascending, groups duplicates
    // together with untrashed rows first.
    val req = RawQueryReq.Builder<Cursor>().setDaoType(0)
      .setTableType(20).setConvert(CursorConvert()).setQuerySql(
      "select * from local_media " + "where _original_data in" + " (select " + originalDataKey + " from local_media group by $originalDataKey having count($originalDataKey) > 1)" + " order by $originalDataKey asc,is_trashed asc").build()
    (req.exec() as Cursor?).use { cursor ->
      if (cursor != null) {
        val index = cursor.getColumnIndex(originalDataKey)
        while (cursor.moveToNext()) {
          val original = cursor.getString(index)
          // LinkedHashMap keeps the paths in ascending query order, and each list keeps the
          // is_trashed order of its rows.
          val imageFiles = resultMap.computeIfAbsent(original) { mutableListOf() }
          imageFiles.add(ImageFile(cursor, false))
        }
      }
    }
    return resultMap
  }


  /**
   * 返回true 表示处理完成
   */
  @JvmStatic
  fun replaceExistItem(
    newImageFile: ImageFile, oldImageFile: ImageFile,
  ): Boolean {
    // 本地已存在该路径的文件，无法替换
    if (File(oldImageFile.mData).exists()) {
      // A file still on disk at the old path blocks the merge, and no database change is made.
      GLog.d("LocalSyncDataVisitor", "replaceExistItem, file is exist, can't be replaced")
      return false
    }
    GLog.d("LocalSyncDataVisitor",
      "[replaceExistItem] from ${PathMask.mask(newImageFile.mData)} to ${PathMask.mask(oldImageFile.mData)}")
    // Path and naming fields are copied only when the paths differ ignoring case; operation time
    // and operation 3 are set in both cases.
    if (!oldImageFile.mData.equals(newImageFile.mData, true)) {
      oldImageFile.mCshotId = newImageFile.mCshotId
      oldImageFile.mData = newImageFile.mData
      oldImageFile.mOriginalData = newImageFile.mOriginalData
      oldImageFile.mDisplayName = newImageFile.mDisplayName
      oldImageFile.mTitle = newImageFile.mTitle
      oldImageFile.mBucketId = newImageFile.mBucketId
      oldImageFile.mBucketDisplayName = newImageFile.mBucketDisplayName
      oldImageFile.mIsFavorite = newImageFile.mIsFavorite
    }
    oldImageFile.mOperationTime = newImageFile.mOperationTime
    oldImageFile.mOperation = 3
    // 用老item的数据更新新item对应的行，并删除老item的行
    val updateReq = UpdateReq.Builder().setDaoType(0).setTableType(2)
      .setWhere("_id IS ${newImageFile.mLocalId}")
      .setConvert(ContentValuesConvert(oldImageFile.makeDownloadAddValuesForUpdate())).build()
    // The update writes the old item's values into the new item's row, and the delete then removes
    // the old row, both in a single batch.
    val deleteReq = DeleteReq.Builder().setDaoType(0).setTableType(2)
      .setWhere("_id IS ${oldImageFile.mLocalId}").build()
    val batchResults = BatchReq.Builder().setDaoType(0).addDataReqs(mutableListOf<DataReq<*>>(
      updateReq,
      deleteReq)).build().exec()
    var updateReqResult: BatchResult? = null
    // return@forEach only moves to the next element, so the scan continues and keeps the last
    // result with a null uri. The method returns true only when no result has a null uri, or when
    // exec returns null.
    batchResults?.forEach {
      if (it?.uri == null) {
        updateReqResult = it
        return@forEach
      }
    }
    return updateReqResult == null
  }
}
