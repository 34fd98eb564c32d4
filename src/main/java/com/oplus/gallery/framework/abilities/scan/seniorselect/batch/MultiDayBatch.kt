/*
 * Groups pending scan work into batches that can span several days, pairing each day's unscanned
 * items with the scanned items of the same date. Days are date nodes whose count and itemRange
 * point into the inherited info lists. getData consumes nodes from the heads of notScannedNodeList
 * and scannedNodeList but never trims the info lists, so the remaining itemRange values stay valid
 * indexes. A day that alone breaks a cap is handed with its scanned counterpart to nextBatch by
 * updateDataToNextBatch, and work pending in nextBatch takes priority.
 */
package com.oplus.gallery.framework.abilities.scan.seniorselect.batch

import com.oplus.gallery.business_lib.bean.BaseImageInfo
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.scan.seniorselect.SeniorSelectTimeNode

class MultiDayBatch : Batch<BatchScanData>() {

    companion object {
        private const val TAG = "MultiDayBatch"
        /**
         * Caps on summed node counts: getData stops adding days once unscanned counts would pass
         * 200 or same-date scanned counts would pass 400, and isSwitchToNextBatch hands a single
         * day above either cap to nextBatch.
         */
        const val BATCH_THRESHOLD_OF_IMAGE_NOT_SCANNED = 200
        const val BATCH_THRESHOLD_OF_IMAGE_SCANNED = 400
    }

    /**
     * Positions, in the unscanned and scanned node lists, of the nodes chosen for one getData
     * batch.
     */
    data class IndexBatch(
        val notScannedIndexList: List<Int>,
        val scannedIndexList: List<Int>,
    )

    /**
     * Returns a view of nodes from position 0 through indexList's last entry, so indexList must be
     * non-empty with its largest position last; unlisted nodes inside that span are part of the
     * view too.
     */
    fun takeNodesUpToLastIndex(
        indexList: List<Int>,
        nodes: MutableList<SeniorSelectTimeNode>
    ): List<SeniorSelectTimeNode> {
        val last = indexList.last()
        return nodes.subList(0, last + 1)
    }

    /**
     * Concatenates, in node order, the allInfo slices given by itemRange for nodes whose position
     * is in indexList; e.g. ranges 0..2 and 3..4 with indexList [1] yield allInfo[3] and
     * allInfo[4]. Every node's slice is taken, so every range must fit inside allInfo.
     */
    fun selectInfoByIndexes(
        indexList: List<Int>,
        nodes: List<SeniorSelectTimeNode>,
        allInfo: MutableList<BaseImageInfo>
    ): List<BaseImageInfo> {
        val result = mutableListOf<BaseImageInfo>()

        nodes.forEachIndexed { index, it ->
            val subItemList = allInfo.subList(it.itemRange.first, it.itemRange.last + 1)
            if (indexList.contains(index)) {
                result.addAll(subItemList)
            }
        }
        return result
    }

    /**
     * In the chain built by SeniorSelectBatchChain, nextBatch is a OneDayBatch whose hasNext
     * checks only its own list, so this delegation cannot recurse.
     */
    override fun hasNext(): Boolean {
        return when {
            notScannedNodeList.isEmpty() -> nextBatch?.hasNext() == true
            else -> true
        }
    }

    override fun isSwitchToNextBatch(): Boolean {
        // 检查下一个Batch是否有内容，先优先处理下一个Batch的内容
        if (nextBatch?.hasNext() == true) {
            return true
        }

        // The list is non-empty here whenever hasNext is true, because an empty list makes hasNext
        // depend on nextBatch, which returned above.
        val currentNode = notScannedNodeList[0]
        val indexOfSameDate = getIndexOfSameDate(currentNode.date, scannedNodeList)
        // A negative indexOfSameDate means no scanned node shares the date.
        val tooLarge =
            currentNode.count > BATCH_THRESHOLD_OF_IMAGE_NOT_SCANNED
                    || (indexOfSameDate >= 0 && scannedNodeList[indexOfSameDate].count > BATCH_THRESHOLD_OF_IMAGE_SCANNED)
        if (tooLarge) {
            GLog.d(
                TAG,
                "isSwitchToNextBatch. node: ${notScannedNodeList[0]} indexOfSameDate: $indexOfSameDate"
            )
        }
        return tooLarge
    }

    override fun updateDataToNextBatch() {
        // Moves only the head day: its unscanned slice plus, when one exists, the scanned slice of
        // the same date; notScannedNodeList must be non-empty.
        val indexOfSameDate = getIndexOfSameDate(notScannedNodeList[0].date, scannedNodeList)
        val notScannedInfoRange =
            notScannedNodeList[0].itemRange
        val infoBatch = mutableListOf<BaseImageInfo>()
        val scannedInfoBatch = mutableListOf<BaseImageInfo>()

        infoBatch.addAll(
            notScannedInfoList.subList(
                notScannedInfoRange.first,
                notScannedInfoRange.last + 1
            )
        )
        notScannedNodeList.removeAt(0)

        if (indexOfSameDate >= 0) {
            scannedInfoList.subList(
                scannedNodeList[indexOfSameDate].itemRange.first,
                scannedNodeList[indexOfSameDate].itemRange.last + 1
            ).let {
                scannedInfoBatch.addAll(it)
            }
            // Removes the matched node and every node before it; e.g. scanned dates d5, d4, d3
            // with head date d4 give index 1, so d5 and d4 go and d3 stays.
            scannedNodeList.removeAll(scannedNodeList.subList(0, indexOfSameDate + 1))
        }
        nextBatch?.updateInfoList(infoBatch, scannedInfoBatch)
        GLog.d(
            TAG,
            "updateDataToNextBatch. info: ${infoBatch.size}. ${scannedInfoBatch.size}, " +
                    "node: ${notScannedNodeList.size}, ${scannedNodeList.size}"
        )
    }

    override fun getData(): BatchScanData {
        val startTick = System.currentTimeMillis()
        val imageBatch = mutableListOf<BaseImageInfo>()
        val videoBatch = mutableListOf<BaseImageInfo>()
        val scannedImageBatch = mutableListOf<BaseImageInfo>()
        val scannedVideoBatch = mutableListOf<BaseImageInfo>()

        var countOfImageNotScanned = 0
        var countOfImageScanned = 0
        val indexListOfScannedNodes = mutableListOf<Int>()
        val indexListOfNotScannedNodes = mutableListOf<Int>()
        var i = 0

        // 1. 构建待分析图片索引列表
        for (node in notScannedNodeList) {
            val date = node.date
            val indexList = getIndexOfSameDate(date, scannedNodeList)
            GLog.d(TAG, "getIndexBatch: date: ${node.date}, indexOfSameDate: $indexList")
            // Greedy pick from the head: e.g. counts 80, 90, 50 give totals 80 and 170, then 220
            // passes 200 and the loop stops with positions [0, 1]. It stops at the first misfit,
            // so chosen positions are contiguous and i equals each one.
            if (node.count + countOfImageNotScanned > BATCH_THRESHOLD_OF_IMAGE_NOT_SCANNED
                || (indexList >= 0
                        && scannedNodeList[indexList].count + countOfImageScanned > BATCH_THRESHOLD_OF_IMAGE_SCANNED)
            ) {
                break
            }
            countOfImageNotScanned += node.count
            indexListOfNotScannedNodes.add(i)
            if (indexList >= 0) {
                countOfImageScanned += scannedNodeList[indexList].count
                indexListOfScannedNodes.add(indexList)
            }
            ++i
        }
        // The unscanned list is empty only when the head node alone breaks a cap, which
        // isSwitchToNextBatch reports; the steps below read its last entry.
        val indexBatch = IndexBatch(indexListOfNotScannedNodes, indexListOfScannedNodes)

        // 2. 获取待分析图片索引列表对应的节点列表（时间与数量）及图片列表
        // 同时将原有待分析列表与已分析列表中的旧数据删除，不再查询数据库
        if (indexBatch.scannedIndexList.isNotEmpty()) {
            // 2.1. 获取已分析节点列表
            val scannedSubNodeList = takeNodesUpToLastIndex(
                indexBatch.scannedIndexList,
                scannedNodeList
            )
            val scannedBatchSubList = selectInfoByIndexes(
                indexBatch.scannedIndexList,
                scannedSubNodeList,
                scannedInfoList
            )

            // 2.2 删除已分析节点列表中的旧数据，不再查询
            GLog.d(TAG, "getData. scanned subNodeList: $scannedSubNodeList ")
            // Every scanned node through the last matched one is removed, including undated gaps
            // between matches.
            scannedNodeList.removeAll(scannedSubNodeList)

            // 2.3 获取已扫描的图片列表与视频列表
            val (scannedImageList, scannedVideoList) = classifyInfoByMediaType(scannedBatchSubList)
            scannedImageBatch.addAll(scannedImageList)
            scannedVideoBatch.addAll(scannedVideoList)
            GLog.d(
                TAG,
                "getData. scanned image:video = {${scannedImageList.size}, ${scannedVideoList.size}}"
            )
        } else {
            // No chosen day has scanned data, so scanned nodes dated on or after the last chosen
            // day are removed from the head: e.g. dates 10, 8, 5 with last chosen date 8 find 5 at
            // i = 2 and remove 10 and 8. If none is older, index stays at size and all go.
            val lastIndex =
                indexBatch.notScannedIndexList[indexBatch.notScannedIndexList.size - 1]
            val mutableList = scannedNodeList
            val datesTaken = notScannedNodeList[lastIndex].date
            if (mutableList.isNotEmpty()) {
                // 移除日期不早于本批末尾节点日期的已分析节点
                var index = mutableList.size
                for (i in 0 until mutableList.size) {
                    if (mutableList[i].date < datesTaken) {
                        index = i
                        break
                    }
                }
                GLog.d(TAG, "adjustScannedNodeList. lastIndex: $index")
                if (index > 0) {
                    mutableList.removeAll(mutableList.subList(0, index))
                }
            }
        }

        // 2.4. 获取未分析完成的图片列表
        val notScannedSubNodeList = takeNodesUpToLastIndex(
            indexBatch.notScannedIndexList,
            notScannedNodeList
        )
        val batchSubList = selectInfoByIndexes(
            indexBatch.notScannedIndexList,
            notScannedSubNodeList,
            notScannedInfoList
        )

        // 2.5 删除未分析节点列表中的旧数据
        GLog.d(TAG, "getData. not scanned subNodeList: $notScannedSubNodeList ")
        notScannedNodeList.removeAll(notScannedSubNodeList)

        // 2.6 获取未扫描的图片列表与视频列表
        val (imageList, videoList) = classifyInfoByMediaType(batchSubList)
        imageBatch.addAll(imageList)
        videoBatch.addAll(videoList)

        // 3. 构建需要被分析的数据
        val announcement =
            BatchScanData(imageBatch, scannedImageBatch, videoBatch, scannedVideoBatch)
        GLog.d(
            TAG,
            "getData. $announcement, indexList:  ${indexBatch.notScannedIndexList}, " +
                    "${indexBatch.scannedIndexList} " +
                    "remain node:{${notScannedNodeList.size}, ${scannedNodeList.size}}, " +
                    "allInfo:{${notScannedInfoList.size}, ${scannedInfoList.size}}, " +
                    "cost: ${System.currentTimeMillis() - startTick}"
        )
        return announcement
    }
}
