/*
 * Maps each item position in a list of a given total to a Grid rectangle. It chains a head
 * template used once, a loop template (body entry 0) repeated as many whole times as fit, and a
 * foot template picked from the body list by the count left over. A template in the extra map
 * keyed to that exact total replaces all of these. initialize must run before any query: it stores
 * the templates and records, for each one, the positions of grids whose type is 1 or 2. getGrid
 * stacks the parts vertically, and the offset, hit-test and height queries scan through it, while
 * the high-score queries turn the recorded positions into absolute item indexes.
 */
package com.oplus.gallery.business_lib.seniorpicked.layout.data

import androidx.annotation.VisibleForTesting
import com.oplus.gallery.foundation.util.debug.GLog
import kotlin.math.min

/**
 * 精选式样模板数据
 *
 */
class PickedDayTypesettingConfig {
    private var headTemplate: GridTemplate = GridTemplate()
    private var bodyTemplateList: List<GridTemplate> = mutableListOf()
    /**
     * Entry i holds the high-score positions of bodyTemplateList[i], so both lists must keep the
     * same order.
     */
    private val highScoreGridIndexInHead: ArrayList<Int> by lazy { arrayListOf() }
    private val highScoreGridIndexInBody: ArrayList<List<Int>> by lazy { arrayListOf() }
    /**
     * Keyed by item total, like extraTemplateMap.
     */
    private val highScoreGridIndexInExtra = HashMap<Int, List<Int>>()
    private var extraTemplateMap: HashMap<Int, GridTemplate> = hashMapOf()

    companion object {
        const val INVALID_INDEX = -1
        const val INDEX_FIRST_HIGH_SCORE_GRID = 0
        const val INDEX_SECOND_HIGH_SCORE_GRID = 1

        private const val TAG = "PickedDayTypesettingConfig"
        // Body entry 0 is the loop template; any other body entry is used as a foot.
        private const val LOOP_TEMPLATE_INDEX = 0
    }

    /**
     * Compares the position of index inside its own template, not its absolute index, with
     * targetIndex.
     */
    private fun beforeFirstHighScoreGrid(index: Int, targetIndex: Int) = getIndexInTemplate(index) <= targetIndex


    /**
     * 设置模板数据，必须设置
     *
     * @param headTemplate 开始部分的模板，只适用一次
     * @param bodyTemplateList 中间循环部分的模板，非空时使用
     * @param extraTemplateMap 额外的模板数据，存在时始终使用该模板
     */
    fun initialize(headTemplate: GridTemplate?,
                   bodyTemplateList: List<GridTemplate>?,
                   extraTemplateMap: HashMap<Int, GridTemplate>? = null) {
        GLog.d(TAG, "${headTemplate?.size}   ${bodyTemplateList?.size}")
        // 高画质Grid的类型
        val gridTemplateType = intArrayOf(1, 2)
        headTemplate?.let {
            this.headTemplate = it
            // Positions are appended to the existing lists, not written over them.
            highScoreGridIndexInHead.addAll(findIndexByType(it, gridTemplateType))
        }

        bodyTemplateList?.let {
            this.bodyTemplateList = it
            for (template in it) {
                highScoreGridIndexInBody.add(findIndexByType(template, gridTemplateType))
            }
        }

        extraTemplateMap?.let {
            this.extraTemplateMap = it
            for (template in it) {
                // Each extra template keeps its high-score positions under the same total key.
                highScoreGridIndexInExtra[template.key] = findIndexByType(template.value, gridTemplateType)
            }
        }
    }

    /**
     * 遍历[template]，获取所有类型是[type]的grid对应的index
     *
     * @param template 查找范围
     * @param type 要查找的类型
     * @return grid对应的index列表
     */
    private fun findIndexByType(template: GridTemplate, type: IntArray): List<Int> {
        val list = mutableListOf<Int>()
        template.forEachIndexed { index, grid ->
            if (grid.type in type) {
                list.add(index)
            }
        }
        return list
    }

    /**
     * 根据纵向滑动[offset] 返回第一个底部超过[offset]的Grid所对应的index
     *
     * @return 下一个即将显示在屏幕底部的Item所对应的索引，找不到时返回0
     */
    fun findFirstItemBelowByOffset(offset: Float, total: Int): Int {
        // Linear scan in item order: the first grid whose bottom edge is past offset wins, and 0
        // means none was found or total is 0.
        for (i in 0 until total) {
            val grid = getGrid(i, total)
            if (grid.y + grid.height > offset) {
                return i
            }
        }
        return 0
    }

    /**
     * 根据纵向滑动[offset] 从后往前返回第一个顶部小于[offset]的Grid所对应的index
     *
     * @return 最后一个已经在屏幕顶部的Item所对应的索引，找不到时返回0
     */
    fun findLastItemAboveByOffset(offset: Float, total: Int): Int {
        // Scans from the last item back, returning the first grid whose top edge is above offset.
        for (i in total - 1 downTo 0) {
            val grid = getGrid(i, total)
            if (grid.y < offset) {
                return i
            }
        }
        return 0
    }

    /**
     * Hit test with half-open edges, so a point on a shared edge belongs to the right or lower
     * grid; returns 0 when no grid contains the point.
     */
    fun findItemIndexByLayoutPosition(layoutX: Float, layoutY: Float, total: Int): Int {
        for (i in 0 until total) {
            val grid = getGrid(i, total)
            if (grid.x <= layoutX && grid.y <= layoutY
                && grid.x + grid.width > layoutX && grid.y + grid.height > layoutY) {
                return i
            }
        }
        return 0
    }

    /**
     * 获取索引[index]对应的[Grid]
     *
     * [Grid]不存在时，则由无效值[getInvalidGrid]反馈
     *
     * @param index RecyclerView.Item的索引
     * @param total 本次刷新的总Item个数，[Grid.x]和[Grid.y]的计算与其相关
     */
    fun getGrid(index: Int, total: Int): Grid {
        // Rejects total <= 0 and any index outside 0 until total.
        if (total - 1 < 0 || total - 1 < index || index < 0) {
            GLog.e(TAG, "getGrid $index, $total, " + "Param error.")
            return getInvalidGrid()
        }
        // A template keyed to this exact total overrides head, loop and foot, and its grid is
        // returned as stored without the copy() used for head grids.
        val extraTemplate = extraTemplateMap[total]
        if (extraTemplate != null) {
            return if (extraTemplate.size > index) extraTemplate[index] else {
                GLog.e(TAG, "getGrid $index, $total, " + "extraTemplate error.")
                getInvalidGrid()
            }
        }
        if (index < headTemplate.size) {
            return headTemplate[index].copy()
        }
        // Every grid after the head starts below it; this needs a non-empty head, because
        // getHeadTemplateHeight reads its last grid.
        val frame = Grid().apply {
            y += getHeadTemplateHeight()
        }

        //前一个循环末位元素底部对齐
        val loopTimes = getLoopTimesBeforeIndex(total, index)
        if (loopTimes > 0) {
            val previousGrid = getLastGridOfLoopTemplate(total)
            frame.y += ((previousGrid?.y ?: 0f) + (previousGrid?.height ?: 0f)) * loopTimes
        }

        var getFrame: Grid? = null

        // A HEAD result cannot reach here, because head indexes returned earlier, so only LOOP and
        // FOOT set getFrame.
        when (getTemplateType(index, total)) {
            TemplateType.LOOP -> {
                val gridCountOfLoopTemplate = getGridCountOfLoopTemplate()
                val loopTemplate = getLoopTemplate()
                if (gridCountOfLoopTemplate <= 0 || loopTemplate == null) {
                    return getInvalidGrid()
                }
                //计算循环Grid
                getFrame =
                    loopTemplate[(index - headTemplate.size) % gridCountOfLoopTemplate]
            }

            // The foot position is counted from the first item after the last loop. Example: total
            // 10, foot of 3, so the last loop index is 6 and item 8 reads foot grid 1.
            TemplateType.FOOT -> {
                val footTemplate = getFootTemplate(total)
                if (footTemplate != null) {
                    getFrame =
                        footTemplate[index - (getLastIndexOfLastLoopTemplate(total) + 1)]
                }
            }

            else -> {}
        }
        // Without a template grid, the frame keeps its default size and type with only the
        // accumulated y offset.
        getFrame?.let {
            frame.apply {
                width = it.width
                height = it.height
                x += it.x
                y += it.y
                type = it.type
            }
        }
        return frame
    }

    /**
     * Zero width and height, so the hit and offset scans never match it.
     */
    private fun getInvalidGrid() = Grid(
        type = 0,
        width = 0F,
        height = 0F
    )

    /**
     * 根据[totalItem]以及[index]，获取template的类型
     */
    private fun getTemplateType(index: Int, totalItem: Int): TemplateType {
        // Items after the last full loop belong to the foot, so a foot of size 0 makes every
        // non-head item LOOP.
        return when {
            index < headTemplate.size -> TemplateType.HEAD
            index > getLastIndexOfLastLoopTemplate(totalItem) -> TemplateType.FOOT
            else -> TemplateType.LOOP
        }
    }

    /**
     * 循环Template中，最后一个Item的Index
     */
    private fun getLastIndexOfLastLoopTemplate(totalItem: Int) =
        totalItem - getGridCountOfFootTemplate(totalItem) - 1

    /**
     * [index]位置之前的循环模板的次数，不超过总的循环次数
     *
     * @param totalItem 当前总Item个数
     * @param index 从其前开始查找
     **/
    private fun getLoopTimesBeforeIndex(totalItem: Int, index: Int): Int {
        // Returns the number of whole loops before index, capped at the total loop count so foot
        // items don't count extra loops.
        val loopTimesSum = getLoopTimes(totalItem)
        if (loopTimesSum <= 0) {
            return 0
        }
        return (index - headTemplate.size).div(getGridCountOfLoopTemplate()).takeIf {
            loopTimesSum >= it
        } ?: loopTimesSum
    }

    /**
     * The foot is chosen by (total - head size) % loop size: a remainder of 0 means no foot, and
     * any other remainder selects that body entry.
     */
    private fun getFootTemplate(total: Int): GridTemplate? {
        val index = getIndexInTemplate(total)
        return if (index == LOOP_TEMPLATE_INDEX) null else {
            bodyTemplateList[index]
        }
    }

    /**
     * 尾部模板中有高画质Grid或存在循环块时返回true
     */
    fun hasHighScoreGrid(total: Int): Boolean {
        // True when the foot has high-score grids or at least one loop fits.
        val indexOfHighScoreGridInFootTemplate = getIndexOfHighScoreGridInFootTemplate(total)
        return indexOfHighScoreGridInFootTemplate.isNotEmpty() || getLoopTimes(total) > 0
    }

    private fun getIndexOfHighScoreGridInFootTemplate(total: Int): List<Int> {
        // A remainder of 0 reads entry 0, the loop template's list.
        return highScoreGridIndexInBody[getIndexInTemplate(total)]
    }

    private fun getIndexOfHighScoreGridInLoopTemplate() = highScoreGridIndexInBody[LOOP_TEMPLATE_INDEX]

    private fun getGridCountOfFootTemplate(total: Int): Int {
        return getFootTemplate(total)?.size ?: 0
    }

    /**
     * 在放下total个Grid的情况下，判定index指定的Grid是否在尾部内
     */
    private fun isIndexInFootTemplate(index: Int, total: Int) = index >= total - getGridCountOfFootTemplate(total)

    /**
     * 返回放下total个Grid的情况下，第index个Grid对应的高画质[Grid]的索引
     *
     * [index]在模板中的位置不超过第一个高画质Grid时，直接返回第一个高画质Grid的索引。
     *
     * @return 第一个高画质Grid的索引；否则若有第二个高画质Grid，返回其索引减去循环模板Grid数的一半；
     * 不存在则返回 [INVALID_INDEX]
     */
    fun findIndexOfHighScoreGrid(index: Int, total: Int): Int {
        // The list comes from the foot when index falls in the foot part, and from the loop
        // template otherwise.
        val highScoreGridIndexList = if (isIndexInFootTemplate(index, total)) {
            getIndexOfHighScoreGridInFootTemplate(total)
        } else {
            getIndexOfHighScoreGridInLoopTemplate()
        }
        if (highScoreGridIndexList.isEmpty()) {
            return INVALID_INDEX
        }

        // Example: loop list [0, 5] with 8 loop grids; an index at template position 3 is past 0,
        // so the result is 5 - 8 / 2 = 1.
        val firstHighScoreGridIndex = if (beforeFirstHighScoreGrid(index,
                highScoreGridIndexList[INDEX_FIRST_HIGH_SCORE_GRID])
        ) {
            //则当前有至少一个高画质Grid
            highScoreGridIndexList[INDEX_FIRST_HIGH_SCORE_GRID]
        } else {
            if (highScoreGridIndexList.size > 1) {
                highScoreGridIndexList[INDEX_SECOND_HIGH_SCORE_GRID] - getGridCountOfLoopTemplate() / 2
            } else {
                INVALID_INDEX
            }
        }
        return firstHighScoreGridIndex
    }

    /**
     * 返回在[totalItem]个GridRecyclerItem要展示时，所有高画质Grid的索引
     *
     * @param indexRange 支持的索引区间，区间外的Item将被略过
     */
    fun findHighScoreIndex(indexRange: IntRange, totalItem: Int): List<Int> {
        // A total with its own extra template uses only that template's positions, from absolute
        // index 0.
        val extraList = highScoreGridIndexInExtra[totalItem]
        extraList?.let {
            return findHighScoreIndex(indexRange, 0, extraList)
        }

        val highScoreIndexList = mutableListOf<Int>()

        // The head part is checked only when the range begins inside the head.
        if (indexRange.first <= headTemplate.size - 1) {
            highScoreIndexList.addAll(findHighScoreIndex(indexRange,
                0,
                highScoreGridIndexInHead))
        }

        // A range that ends inside the head cannot reach the loops or the foot.
        if (indexRange.last <= headTemplate.size - 1) {
            return highScoreIndexList
        }

        val loopTimesSum = getLoopTimes(totalItem)

        // With no whole loop, the foot directly follows the head.
        if (loopTimesSum <= 0) {
            highScoreIndexList.addAll(findHighScoreIndex(indexRange,
                headTemplate.size,
                getIndexOfHighScoreGridInFootTemplate(totalItem)))
            return highScoreIndexList
        }

        // Loop blocks are searched only if the range begins at or before the last loop item.
        val lastIndexOfLoopTemplate = getLastIndexOfLastLoopTemplate(totalItem)
        if (indexRange.first <= lastIndexOfLoopTemplate) {
            val temp = getGridCountOfLoopTemplate()
            // A range starting inside the head, for example (1 - 3) / 4, starts at loop 0, so the
            // quotient is kept at 0 or more.
            val startIndex = (indexRange.first - headTemplate.size).div(temp).coerceAtLeast(0)

            // Example: head 3, loop 4, range 5..12, last loop index 10 gives blocks 0 to 1 at
            // offsets 3 and 7.
            val lastIndex = (min(indexRange.last, lastIndexOfLoopTemplate) - headTemplate.size).div(temp)
            if (startIndex <= lastIndex) {
                for (i in startIndex..lastIndex) {
                    highScoreIndexList.addAll(findHighScoreIndex(indexRange,
                        headTemplate.size + i * temp,
                        getIndexOfHighScoreGridInLoopTemplate()))
                }
            }
        }

        // The foot starts after every whole loop; in the example above that is offset 3 + 2 * 4 =
        // 11.
        if (indexRange.last > lastIndexOfLoopTemplate) {
            highScoreIndexList.addAll(findHighScoreIndex(indexRange,
                headTemplate.size + loopTimesSum * getGridCountOfLoopTemplate(),
                getIndexOfHighScoreGridInFootTemplate(totalItem)))
        }
        return highScoreIndexList
    }

    /**
     * 给定参数，将[highScoreIndexList]描述的相对位置，通过偏差，转换到以head为顶部的绝对位置的索引
     *
     * @param offsetIndex 偏差索引
     * @return 落在[indexRange]范围内的绝对索引列表
     */
    @VisibleForTesting
    fun findHighScoreIndex(indexRange: IntRange, offsetIndex: Int, highScoreIndexList: List<Int>): List<Int> {
        // Each relative position is shifted by offsetIndex and kept only when it lies in
        // indexRange, in list order.
        return mutableListOf<Int>().apply {
            highScoreIndexList.forEach { i ->
                val curnetIndex = i + offsetIndex
                if (curnetIndex in indexRange) {
                    add(curnetIndex)
                }
            }
        }
    }

    /**
     * 获取循环模板，即[bodyTemplateList]中的第一个模板
     */
    private fun getLoopTemplate(): GridTemplate? = if (bodyTemplateList.isEmpty()) null else bodyTemplateList[LOOP_TEMPLATE_INDEX]

    /**
     * 在放下total个Grid的情况下，获取循环[GridTemplate]数量
     */
    private fun getLoopTimes(total: Int): Int {
        // Items left after the head and the foot, divided by loop size. Example: total 10, head 3,
        // foot 3 gives 4 / 4 = 1 loop, and any loop size of 0 gives 0.
        val dif = total - headTemplate.size - getGridCountOfFootTemplate(total)
        val temp = getGridCountOfLoopTemplate()
        return if (dif <= 0 || temp <= 0) {
            0
        } else {
            dif / temp
        }
    }

    /**
     * 获取头部模板的高度
     */
    private fun getHeadTemplateHeight(): Float = headTemplate[headTemplate.size - 1].run {
        // Head height is the bottom edge of the last head grid.
        y + height
    }

    /**
     * 循环模板的Grid数
     */
    fun getGridCountOfLoopTemplate(): Int = getLoopTemplate()?.size ?: 0

    /**
     * 返回循环模板的最后一个Grid，为计算与另一个Grid的底部对齐；
     * 数量不足头部加一个循环模板，或存在额外模板时，将返回Null
     *
     */
    private fun getLastGridOfLoopTemplate(index: Int): Grid? =
        if (index < headTemplate.size + getGridCountOfLoopTemplate()
            || index in extraTemplateMap.keys) {
            // The parameter receives the item total from getGrid, so null means too few items for
            // one head plus one loop, or a total that has an extra template.
            null
        } else {
            bodyTemplateList[LOOP_TEMPLATE_INDEX].let {
                it[it.size - 1]
            }
        }

    /**
     * 获取索引[index]在当前Template中的索引，总共按 头 -循环模块-尾 连接三个部分
     *
     * @param index RecylerView.Item位置
     */
    private fun getIndexInTemplate(index: Int) = when {
        // Head items map to themselves; later items map to their position within the loop cycle.
        index < headTemplate.size -> index
        else -> {
            val temp = getGridCountOfLoopTemplate()
            // With an empty loop template the offset past the head is returned unchanged.
            if (temp > 0) (index - headTemplate.size) % temp else index - headTemplate.size
        }
    }

    /**
     * 获取当前数据集的总高度
     *
     * @param totalItem 当前Item的个数
     */
    fun getTotalHeight(totalItem: Int): Float {
        // A total below 1 yields height 0, not the invalid grid's height.
        if (totalItem < 1) {
            GLog.e(TAG, "getTotalHeight $totalItem, " + "Param error.")
            return 0F
        }
        // The last item's bottom edge is taken as the height of the whole layout.
        val lastGridIndex = totalItem - 1
        val lastGrid = getGrid(lastGridIndex, totalItem)
        return lastGrid.run {
            y + height
        }
    }

    /**
     * Template的类型
     */
    enum class TemplateType {
        HEAD,
        LOOP,
        FOOT
    }
}
