/*
 * Base for a chain of batches that hands out scan data one link at a time, each batch pointing to
 * the next through nextBatch. Callers ask the head for getNextBatchData. If the head has not
 * switched, it answers with its own getData. Otherwise control moves down the chain, and the
 * current batch refills the next link through updateDataToNextBatch when that link has nothing
 * left. Each batch keeps its own node and info lists, which updateNodeList and updateInfoList
 * replace. Helpers split media by type and find a date in a node list.
 */
package com.oplus.gallery.framework.abilities.scan.seniorselect.batch

import com.oplus.gallery.business_lib.bean.BaseImageInfo
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.scan.seniorselect.SeniorSelectTimeNode
import kotlin.Pair

abstract class Batch<T> {

    /**
     * A null value ends the chain. Once this batch switches with no next batch, getNextBatchData
     * returns null.
     */
    var nextBatch: Batch<T>? = null

    var notScannedNodeList: MutableList<SeniorSelectTimeNode> = ArrayList()

    var scannedNodeList: MutableList<SeniorSelectTimeNode> = ArrayList()

    var notScannedInfoList: MutableList<BaseImageInfo> = ArrayList()

    var scannedInfoList: MutableList<BaseImageInfo> = ArrayList()

    /**
     * 是否有下一个批次的数据
     */
    abstract fun hasNext(): Boolean

    /**
     * 是否切换到下一个批次的数据
     */
    abstract fun isSwitchToNextBatch(): Boolean

    /**
     * 获取数据
     */
    abstract fun getData(): T

    /**
     * 更新数据给下一批次
     */
    abstract fun updateDataToNextBatch()

    /**
     * 获取数据
     */
    fun getNextBatchData(): T? {
        if (isSwitchToNextBatch()) {
            GLog.d(NAME, "getNextBatchData. nextBatch{${nextBatch?.javaClass?.simpleName}}" +
                    ".getNextBatchData  hasNext:${nextBatch?.hasNext()}")
            // With nextBatch null, both comparisons are false, so nothing is pushed and the method
            // falls through to null. Data is pushed forward only when a next batch exists and
            // reports that it is empty.
            if (nextBatch?.hasNext() == false) {
                updateDataToNextBatch()
            }
            if (nextBatch?.hasNext() == true) {
                // This call recurses, so the next batch may itself have switched and pass the
                // request further down the chain.
                return nextBatch?.getNextBatchData()
            }
            return null
        }
        return getData()
    }

    /**
     * 更新数据
     */
    fun updateNodeList(
        notScannedNodes: List<SeniorSelectTimeNode>,
        scannedNodes: List<SeniorSelectTimeNode>
    ) {
        // Batches consume the lists as they go, so each keeps its own mutable copy.
        this.notScannedNodeList = notScannedNodes.toMutableList()
        this.scannedNodeList = scannedNodes.toMutableList()
    }

    /**
     * 更新数据
     */
    fun updateInfoList(notScannedInfo: List<BaseImageInfo>,
        scannedInfo: List<BaseImageInfo>
    ) {
        // toMutableList gives this batch new lists, so later changes here do not touch the
        // caller's lists.
        this.notScannedInfoList = notScannedInfo.toMutableList()
        this.scannedInfoList = scannedInfo.toMutableList()
    }

    /**
     * 将列表按照media_type分类，返回（图片列表，视频列表）
     */
    fun classifyInfoByMediaType(infoList: List<BaseImageInfo>): Pair<List<BaseImageInfo>, List<BaseImageInfo>> {
        val imageList = ArrayList<BaseImageInfo>()
        val videoList = ArrayList<BaseImageInfo>()
        infoList.forEach {
            // Only type 1 goes to images and type 3 to videos. Any other type is logged and
            // dropped. For example, types [1, 3, 2] yield ([first], [second]).
            when (it.mMediaType) {
                // 图片
                1 -> {
                    imageList.add(it)
                }

                // 视频
                3 -> {
                    videoList.add(it)
                }

                else -> {
                    GLog.e(NAME, "classifyInfoByMediaType. unknown media type: ${it.mMediaType}")
                }
            }
        }
        return Pair(imageList, videoList)
    }

    /**
     * 在countOfPerNodeWhichScanned中查找与date相同日期的索引，
     * 遇到日期小于date的节点或不存在时返回-1
     */
    fun getIndexOfSameDate(date: String, countOfPerNodeWhichScanned: List<SeniorSelectTimeNode>): Int {
        // The walk assumes dates are ordered from greatest to least by string comparison and stops
        // at the first smaller one. With dates "c","b","a", searching "b" gives 1, while searching
        // "bb" hits "b" < "bb" and gives -1.
        countOfPerNodeWhichScanned.forEachIndexed { index, item ->
            if (item.date == date) {
                return index
            }
            if (item.date < date) {
                return -1
            }
        }
        return -1
    }

    companion object {
        private const val NAME = "Batch"
    }

}
