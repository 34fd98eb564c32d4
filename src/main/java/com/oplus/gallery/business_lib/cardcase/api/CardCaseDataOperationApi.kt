/*
 * Finds gallery media classified as certificates, bank cards or bills that can be moved into the
 * card case album, counts and lists that media, and moves the chosen items there. Nearly every
 * public method first asserts it runs off the main thread, then turns scene ids from CardCaseUtils
 * into SQL through CardCaseWhereUtils and reads the returned cursor. moveToCardCase ties the
 * pieces together: for each of the three categories it builds backup entries from movable rows
 * that are also among the selected paths, moves them in batches of fifty, then counts per category
 * how many of those media ids match the card case result condition. A shared preference flag
 * records whether new movable data exists, and ignoreUnselectedPaths resets the card case values
 * of items the user left out.
 */
package com.oplus.gallery.business_lib.cardcase.api

import android.database.Cursor
import android.text.TextUtils
import com.oplus.aiunit.vision.OperationDispatcher
import com.oplus.gallery.business_lib.cardcase.data.CardCaseCountSet
import com.oplus.gallery.business_lib.cardcase.utils.CardCaseUtils
import com.oplus.gallery.business_lib.cardcase.utils.CardCaseWhereUtils
import com.oplus.gallery.business_lib.fileoperation.BackupEntry
import com.oplus.gallery.business_lib.fileoperation.MoveFileEntry
import com.oplus.gallery.business_lib.fileoperation.MoveFileHelper
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage
import com.oplus.gallery.business_lib.model.data.base.item.LocalVideo
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.favorite.FavoritesDataManager
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.foundation.util.systemcore.WakeLockUtil
import com.oplus.gallery.foundation.util.thread.ThreadUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object CardCaseDataOperationApi : ICardCaseDataOperationApi {
    private const val TAG = "CardCaseDataOperationApi"

    /**
     * Returned by moveToCardCase whenever nothing is moved or any step throws, so callers always
     * get a non-null set with all three counts at zero.
     */
    val DEFAULT = CardCaseCountSet(0, 0, 0)

    /**
     * Runs one count query per category, in the order certificates, bank card, bill, and packs the
     * results in that same order; a category with no scene ids or a failed query contributes 0.
     */
    override fun getMovableCountSet(): CardCaseCountSet {
            ThreadUtils.assertInSubThread()
            val certificatesCount = getMovableCount("card_case_card_type_certificates")
            val bankCardCount = getMovableCount("card_case_card_type_bank_card")
            val billCount = getMovableCount("card_case_card_type_bill")
            return CardCaseCountSet(certificatesCount, bankCardCount, billCount)
        }

    override fun getMovablePaths(): List<Path> {
            ThreadUtils.assertInSubThread()
            // The three categories may share scene ids, so they are merged into a HashSet to
            // produce one query without repeated ids.
            val sceneSet = HashSet<Int>().apply {
                addAll(CardCaseUtils.getCaseSceneIdSet("card_case_card_type_certificates"))
                addAll(CardCaseUtils.getCaseSceneIdSet("card_case_card_type_bank_card"))
                addAll(CardCaseUtils.getCaseSceneIdSet("card_case_card_type_bill"))
            }
            val movableCardListWhere = CardCaseWhereUtils.getMovableCardDataListWhere(sceneSet)
            val pathList = ArrayList<Path>()
            // A null or empty where string skips the query and returns an empty list; a query
            // failure is only logged, and any paths added before the exception are still returned.
            if (!movableCardListWhere.isNullOrEmpty()) {
                try {
                    RawQueryReq.Builder<Cursor>()
                        .setDaoType(0)
                        .setTableType(20)
                        .setQuerySql(movableCardListWhere)
                        .setConvert(CursorConvert())
                        .build().exec().use {
                            if (it.count <= 0) {
                                GLog.d(TAG, "getMovablePaths it.count <= 0 ")
                            } else {
                                val idIndex = it.getColumnIndex("_id")
                                val mediaTypeIndex = it.getColumnIndex("media_type")
                                while (it.moveToNext()) {
                                    val mediaId = it.getInt(idIndex)
                                    val mediaType = it.getInt(mediaTypeIndex)
                                    // A media_type of 1 becomes a LocalImage child path and every
                                    // other value a LocalVideo child path, both keyed by the row's
                                    // _id; for example _id 42 with type 1 yields the image path
                                    // ending in 42.
                                    if (mediaType == 1) {
                                        pathList.add(LocalImage.ITEM_PATH.getChild(mediaId))
                                    } else {
                                        pathList.add(LocalVideo.ITEM_PATH.getChild(mediaId))
                                    }
                                }
                            }
                        }
                } catch (e: Throwable) {
                    GLog.e(TAG, "getMovablePaths", e)
                }
            }
            return pathList
        }

    /**
     * Lists every item already in the card case album as image or video paths, using the same type
     * mapping as getMovablePaths; a null cursor, no rows or an exception all return whatever list
     * has been built, often empty.
     */
    override fun getCardCaseAlbumPaths(): List<Path> {
            ThreadUtils.assertInSubThread()
            val startTime = System.currentTimeMillis()
            val resultList = ArrayList<Path>()
            val allCardCasePathListWhere = CardCaseWhereUtils.getAllCardCasePathListWhere()
            try {
                QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(0)
                    .setProjection(arrayOf("_id", "media_type"))
                    .setWhere(allCardCasePathListWhere)
                    .setConvert(CursorConvert()).build().exec()?.use {
                        if (it.count <= 0) {
                            GLog.d(TAG, "getCardCaseAlbumPaths  it.count <= 0 ")
                            // Returning from inside use still closes the cursor before the empty
                            // list goes back to the caller.
                            return resultList
                        } else {
                            val idIndex = it.getColumnIndex("_id")
                            val mediaTypeIndex = it.getColumnIndex("media_type")
                            while (it.moveToNext()) {
                                val mediaId = it.getInt(idIndex)
                                val mediaType = it.getInt(mediaTypeIndex)
                                if (mediaType == 1) {
                                    resultList.add(LocalImage.ITEM_PATH.getChild(mediaId))
                                } else {
                                    resultList.add(LocalVideo.ITEM_PATH.getChild(mediaId))
                                }
                            }
                        }
                    }
            } catch (e: Throwable) {
                GLog.e(TAG, "getCardCaseAlbumPaths", e)
            }
            GLog.d(TAG, "getCardCaseAlbumPaths result size = ${resultList.size}" +
                ", cost time = ${System.currentTimeMillis() - startTime} ms")
            return resultList
        }

    /**
     * Collects the MediaItem objects behind the given paths and applies the card case reset values
     * to all of them in a single update; paths whose object is not a MediaItem are skipped, and
     * with none left no update runs.
     */
    override fun ignoreUnselectedPaths(blacklist: List<Path>) {
        ThreadUtils.assertInSubThread()
        val mediaIdList = ArrayList<MediaItem>()
        for (tmpPath in blacklist) {
            val tmpVal = tmpPath.`object`
            if (tmpVal is MediaItem) {
                mediaIdList.add(tmpVal)
            }
        }
        if (mediaIdList.isNotEmpty()) {
            val updateWhere = StringBuilder()
            // The trailing comma is removed below before the closing bracket, so media ids 3 and 7
            // yield "media_id IN (3,7)".
            updateWhere.append("media_id IN (")
            for (item in mediaIdList) {
                updateWhere.append(item.mediaId).append(",")
            }
            try {
                updateWhere.lastIndexOf(",").let {
                    // The check is always true here, because at least one id followed by a comma
                    // comes after the opening text.
                    if (it > 0) {
                        updateWhere.deleteCharAt(it)
                    }
                }
                updateWhere.append(")")
                UpdateReq.Builder()
                    .setDaoType(0)
                    .setTableType(0)
                    .setWhere(updateWhere.toString())
                    .setConvert(OperationDispatcher.cardCaseResetValues)
                    .build().exec()
                GLog.d(TAG, "updateCardCaseType, size: ${mediaIdList.size}")
            } catch (e: Throwable) {
                GLog.w(TAG, "updateCardCaseType: ", e)
            }
        }
    }

    override fun isHavingNewMovableData(): Boolean {
        ThreadUtils.assertInSubThread()
        // Reads the flag from the default preferences with false as fallback, so it stays false
        // until setHavingNewMovableData(true) is called.
        val isHaving = SPUtils.getBoolean(ContextGetter.getContext(), null,
            "sp_key_is_having_new_movable_card_case_data", false)
        GLog.d(TAG, "isHavingNewMovableData result = $isHaving")
        return isHaving
    }

    /**
     * Unlike the getter, this does not assert a worker thread, so it can be called from any
     * thread.
     */
    override fun setHavingNewMovableData(isHaving: Boolean) {
        SPUtils.setBoolean(ContextGetter.getContext(), null,
            "sp_key_is_having_new_movable_card_case_data", isHaving)
        GLog.d(TAG, "setHavingNewMovableData isHavingNewMovableData = $isHaving")
    }

    /**
     * countSet works as a per-category switch: a category whose count is 0 or less is skipped,
     * otherwise all of its movable rows that are among paths are moved. The returned set holds,
     * per category, how many of the moved media ids satisfy the result-count condition afterward.
     */
    override fun moveToCardCase(countSet: CardCaseCountSet, paths: List<Path>): CardCaseCountSet {
        ThreadUtils.assertInSubThread()
        var result = DEFAULT
        val startTime = System.currentTimeMillis()
        try {
            val idList = ArrayList<Int>()
            for (path in paths) {
                // Each path suffix must parse as an Int; a non-numeric suffix throws, the catch
                // below logs it, and DEFAULT is returned without moving anything.
                idList.add(path.suffix.toInt())
            }
            WakeLockUtil.acquireWakeLock(ContextGetter.getContext(), TAG)  // 降低被杀概率
            val certificatesMediaIdList = ArrayList<Int>()
            val bankCardsMediaIdList = ArrayList<Int>()
            val billMediaIdList = ArrayList<Int>()
            val allBackupEntryList: ArrayList<BackupEntry> = ArrayList()
            // The three calls append to one shared backup entry list while filling a separate
            // media id list per category, so one batched move covers all categories and results
            // can still be counted per category.
            buildMovableCardCaseData("card_case_card_type_certificates", countSet.certificatesCount,
                certificatesMediaIdList, allBackupEntryList, idList)
            buildMovableCardCaseData("card_case_card_type_bank_card", countSet.bankCardCount,
                bankCardsMediaIdList, allBackupEntryList, idList)
            buildMovableCardCaseData("card_case_card_type_bill", countSet.billCount,
                billMediaIdList, allBackupEntryList, idList)
            if (allBackupEntryList.isEmpty()) {
                GLog.d(TAG,
                    "moveToCardCase allBackupEntryList.isEmpty so return cost time = ${System.currentTimeMillis() - startTime}ms")
            } else {
                GLog.d(TAG,
                    "moveToCardCase certificatesMediaIdList.size = $certificatesMediaIdList" +
                        ", bankCardsMediaIdList.size = ${bankCardsMediaIdList.size},billCount.size = ${billMediaIdList.size}" +
                        "allBackupEntryList.size = ${allBackupEntryList.size}")
                // doMoveOperation empties allBackupEntryList as it goes, so the list must not be
                // read after this call.
                val count = doMoveOperation(allBackupEntryList)
                val certificatesResultCount = getCreateCardCaseResultCount(certificatesMediaIdList)
                val bankCardResultCount = getCreateCardCaseResultCount(bankCardsMediaIdList)
                val billResultCount = getCreateCardCaseResultCount(billMediaIdList)
                GLog.d(TAG,
                    "moveToCardCase  count = $count, certificatesResultCount = $certificatesResultCount" +
                        ", bankCardResultCount = $bankCardResultCount, " +
                        "billResultCount = $billResultCount, cost time = ${System.currentTimeMillis() - startTime}ms")
                result = CardCaseCountSet(certificatesResultCount, bankCardResultCount, billResultCount)
            }
        } catch (e: Throwable) {
            GLog.e(TAG, "moveToCardCase", e)
        }
        // Sits outside the try so the wake lock is released both after a normal return path and
        // after an exception.
        WakeLockUtil.releaseWakeLock()
        return result
    }

    /**
     * Counts card case rows with count(_id) and reports empty when that count is 0 or less. A
     * cursor with no rows returns false at once, while a null cursor or an exception leaves size
     * at 0, so the result is true.
     */
    override fun isCardCaseAlbumEmpty(): Boolean {
        ThreadUtils.assertInSubThread()
        val startTime = System.currentTimeMillis()
        var size = 0
        var isEmpty: Boolean
        val allCardCasePathListWhere = CardCaseWhereUtils.getAllCardCasePathListWhere()
        try {
            QueryReq.Builder<Cursor>()
                .setDaoType(0)
                .setTableType(0)
                .setProjection(arrayOf("count(_id)"))
                .setWhere(allCardCasePathListWhere)
                .setConvert(CursorConvert()).build().exec()?.use { cursor ->
                    if (cursor.count <= 0) {
                        GLog.d(TAG, "isCardCaseAlbumEmpty count <=0 ")
                        return false
                    } else {
                        cursor.moveToFirst()
                        size = cursor.getInt(0)
                    }
                }
        } catch (e: Throwable) {
            GLog.e(TAG, "isCardCaseAlbumEmpty", e)
        }
        isEmpty = size <= 0
        GLog.d(TAG, "isCardCaseAlbumEmpty size = $size" +
            ", result = $isEmpty, cost time = ${System.currentTimeMillis() - startTime}ms")
        return isEmpty
    }

    /**
     * Checks the categories in a fixed order and returns on the first positive count, so later
     * categories are queried only when earlier ones have nothing movable.
     */
    override fun haveMovableData(): Boolean {
        ThreadUtils.assertInSubThread()
        val certificatesCount: Int = getMovableCount("card_case_card_type_certificates")
        if (certificatesCount > 0) {
            GLog.d(TAG, "haveMovableData, certificatesCount > 0, return true")
            return true
        }
        val bankCardCount = getMovableCount("card_case_card_type_bank_card")
        if (bankCardCount > 0) {
            GLog.d(TAG, "haveMovableData, bankCardCount > 0, return true")
            return true
        }
        val billCount = getMovableCount("card_case_card_type_bill")
        if (billCount > 0) {
            GLog.d(TAG, "haveMovableData, billCount > 0, return true")
            return true
        }
        return false
    }

    /**
     * 构建可移动数据
     *
     * @param cardCaseKey      发现页的key
     * @param count            发现页显示数量
     * @param mediaIdList      发现页对应的资源
     * @param selectMediaIdSet 本次选中的
     */
    private fun buildMovableCardCaseData(
        cardCaseKey: String, count: Int, mediaIdList: ArrayList<Int>,
        backupEntryList: ArrayList<BackupEntry>, selectMediaIdSet: List<Int>
    ) {
        // A zero or negative display count means the caller did not ask for this category, so no
        // query runs and both output lists stay untouched.
        if (count <= 0) {
            GLog.d(TAG, "buildMovableCardCaseData key = $cardCaseKey , count = 0 so return")
            return
        }
        val startTime = System.currentTimeMillis()
        val movableCardDataListWhere =
            CardCaseWhereUtils.getMovableCardDataListWhere(CardCaseUtils.getCaseSceneIdSet(cardCaseKey))
        var entryList: ArrayList<BackupEntry>? = null
        // Only the cursor reader sets entryList, so if the where string is empty, the query
        // throws, or the cursor has no rows it stays null and nothing is appended.
        if (!movableCardDataListWhere.isNullOrEmpty()) {
            try {
                RawQueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(20)
                    .setQuerySql(movableCardDataListWhere)
                    .setConvert(CursorConvert())
                    .build().exec().use {
                        entryList = getMovableCardCaseDataByCursor(it, selectMediaIdSet)
                    }
            } catch (e: Throwable) {
                GLog.e(TAG, "buildMovableCardCaseData", e)
            }
        }
        if (entryList != null) {
            // Both lists are filled from the same entries in the same order, so each media id in
            // mediaIdList matches an entry that goes to the move step.
            backupEntryList.addAll(entryList!!)
            for (entry in entryList!!) {
                mediaIdList.add(entry.mMediaId)
            }
        }
        GLog.d(TAG, ("key = $cardCaseKey" +
            "where = $movableCardDataListWhere, result = ${entryList?.size} cost time = ${System.currentTimeMillis() - startTime}ms "))
    }

    /**
     * Returns 0 without querying when the key maps to no scene ids, when the cursor has no rows,
     * or when the query fails; otherwise it reads the single count value from the first row.
     */
    private fun getMovableCount(cardCaseKey: String): Int {
        val types = CardCaseUtils.getCaseSceneIdSet(cardCaseKey)
        if (types.isEmpty()) {
            GLog.d(TAG, "getMovableCount  cardCaseKey = $cardCaseKey , types.isEmpty() so return 0")
            return 0
        }
        val movableCardCountWhere = CardCaseWhereUtils.getMovableCardCountWhere(types)
        val startTime = System.currentTimeMillis()
        var count = 0
        try {
            RawQueryReq.Builder<Cursor>()
                .setDaoType(0)
                .setTableType(20)
                .setQuerySql(movableCardCountWhere)
                .setConvert(CursorConvert())
                .build().exec()?.use {
                    if (it.count <= 0) {
                        GLog.d(TAG, "getMovableCount  it.count <= 0 ")
                        return 0
                    } else {
                        it.moveToFirst()
                        count = it.getInt(0)
                    }
                }
        } catch (e: Throwable) {
            GLog.e(TAG, "getMovableCount", e)
        }
        GLog.d(TAG, "getMovableCount cardCaseKey = $cardCaseKey , count = $count, cost time = ${System.currentTimeMillis() - startTime}ms")
        return count
    }

    private fun doMoveOperation(backupEntryList: ArrayList<BackupEntry>): Int {
        // One helper is created per call and reused for every batch.
        val helper = MoveFileHelper(ContextGetter.getContext(), 1, null)
        // 操作一次数据库 执行多条 批量处理
        synchronized(FavoritesDataManager.getInstance()) {
            // 一次最多看五十个 要不太耗时
            var count = 0
            while (backupEntryList.isNotEmpty()) {
                val singleStartTime = System.currentTimeMillis()
                val batchList = ArrayList<BackupEntry>()
                // Takes at most fifty entries per batch, so 120 entries are moved as 50, 50 and
                // 20, and the loop ends once the list is empty.
                if (backupEntryList.size >= 50) {
                    batchList.addAll(backupEntryList.subList(0, 50))
                } else {
                    batchList.addAll(backupEntryList)
                }
                // Removing the batch from the caller's list is what moves the loop forward; the
                // function returns the sum of the helper's per-batch results.
                backupEntryList.removeAll(batchList)
                count += helper.moveFilesOperation(batchList)
                GLog.d(TAG,
                    "doMoveOperation batchList's size = ${batchList.size}, cost time = ${System.currentTimeMillis() - singleStartTime}ms")
            }
            return count
        }
    }

    /**
     * @param idList 需要查询的id列表
     */
    private fun getMovableCardCaseDataByCursor(cursor: Cursor, idList: List<Int>): ArrayList<BackupEntry>? {
        // A null result, not an empty list, tells buildMovableCardCaseData that the cursor had no
        // rows.
        if (cursor.count <= 0) {
            GLog.d(TAG, "getMovableCardCaseDataByCursor count<=0 so return")
            return null
        }
        val retList: ArrayList<BackupEntry> = ArrayList()
        val cshotHashMap: HashMap<Long, BackupEntry> = HashMap()
        while (cursor.moveToNext()) {
            val entry = BackupEntry.buildEntryFromGalleryMedia(cursor,
                MoveFileEntry.CShotSubEntry.Builder()
                    .setType(1)
                    .setSetId(-1)
                    .setSelfAlbumName("\u968f\u8eab\u5361\u5305\uff08Card case\uff09")
                    .setCameraAlbum(false)
                    .build()
            )
            if (entry != null) {
                // Entries with no source path, no target path, or a target equal to the source are
                // dropped, since they have nowhere to move.
                if (TextUtils.isEmpty(entry.mFilePath) || TextUtils.isEmpty(entry.mTargetFilePath) || entry.mFilePath == entry.mTargetFilePath) {
                    continue
                }
                // idList holds the numeric suffixes of the selected paths, so only rows the user
                // picked are kept; matching uses entry.mId, while callers later collect
                // entry.mMediaId.
                if (!idList.contains(entry.mId)) {
                    continue
                }
                retList.add(entry)
                // Only the first selected entry for each valid burst id is stored in the map;
                // later entries of the same burst and entries with an invalid burst id are still
                // added to retList but not to the map.
                if (DatabaseUtils.isCShotIdValid(entry.mCshotId) && !cshotHashMap.containsKey(entry.mCshotId)) {
                    cshotHashMap[entry.mCshotId] = entry
                } else {
                    GLog.d(TAG, "getMovableCardCaseDataByCursor, repeat cshot or cshot Id is in invali mCshotId =  ${entry.mCshotId}")
                }
            }
        }
        // When at least one burst id was recorded, the map goes to
        // MoveFileHelper.loadCshotSubEntry with retList as its output list and the same album
        // settings used to build each entry.
        if (!cshotHashMap.isEmpty()) {
            MoveFileHelper.loadCshotSubEntry(ContextGetter.getContext(),
                MoveFileEntry.CShotSubEntry.Builder()
                    .setType(1)
                    .setSetId(-1)
                    .setEntryHashMap(cshotHashMap)
                    .setOutputList(retList)
                    .setSelfAlbumName("\u968f\u8eab\u5361\u5305\uff08Card case\uff09")
                    .setCameraAlbum(false)
                    .build()
            )
        }
        return retList
    }

    /**
     * Counts, with a single count(_id) query, how many of the given media ids match the condition
     * built by getCreateCardCaseResultCountWhere; an empty list returns 0 without querying, and a
     * failed query also yields 0.
     */
    private fun getCreateCardCaseResultCount(idList: ArrayList<Int>): Int {
        if (idList.isEmpty()) {
            GLog.d(TAG, "getCreateCardCaseResultCount idList.isEmpty() so return 0")
            return 0
        }
        val startTime = System.currentTimeMillis()
        val createCardCaseResultCountWhere = CardCaseWhereUtils.getCreateCardCaseResultCountWhere(idList)
        var count = 0
        try {
            QueryReq.Builder<Cursor>()
                .setDaoType(0)
                .setTableType(0)
                .setProjection(arrayOf("count(_id)"))
                .setWhere(createCardCaseResultCountWhere)
                .setConvert(CursorConvert()).build().exec()?.use { cursor ->
                    if (cursor.count <= 0) {
                        GLog.d(TAG, "getCreateCardCaseResultCount count <=0 ")
                        // An empty cursor returns 0 straight away, skipping the timing log below.
                        return 0
                    } else {
                        cursor.moveToFirst()
                        count = cursor.getInt(0)
                    }
                }
        } catch (e: Throwable) {
            GLog.e(TAG, "getCreateCardCaseResultCount", e)
        }
        GLog.d(TAG, "getCreateCardCaseResultCount cost time = ${System.currentTimeMillis() - startTime}")
        return count
    }
}
