/*
 * Builds, from OCR line and character boxes, the render paths and lookup tables for a selectable
 * text overlay with link underlines. The init block runs once: it draws a rounded,
 * outward-expanded outline for each OCR line into renderBackgroundPath and indexes every character
 * by textIndex. It also underlines link ranges in renderLinkPath while dropping unusable ones,
 * derives the underline width, and in debug mode collects box outlines. Afterwards the lookup
 * methods only read the built tables and lists. updateSwipeData and restSwipeData rewrite the
 * shared swipePath and recordSwipeData that isSwiped reports on. All paths are public mutable
 * objects that callers draw directly.
 */
package com.oplus.supertext.core.data

import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PointF
import com.oplus.supertext.core.utils.LogUtils
import com.oplus.supertext.core.utils.TextMathUtils

/**
 * ocr圈词数据
 */
data class SuperTextData(
    // 原始的字符串，有可能会有回车换行
    val allTextString: String,
    val allFormatTextString: String,
    val wrapIndexSet: Set<Int>,
    // ocr转换后的原始数据，包含ocr识别出来的每行信息
    val ocrLineTextDataList: ArrayList<LineTextData>,
    // 配置链接字符串数据源
    val linkTextList: List<LinkTextData>,
    // 最长一行圈词文字,超过后高亮的链接字体数据，将不显示
    val maxLineLength: Int,
    // 手动开启debug模式，渲染ocr识别cell块
    val debug: Boolean = false
) {
    /**
     * Plain alias of allTextString; allFormatText and originalData below likewise return the
     * constructor values unchanged.
     */
    val allText: String
        get() = allTextString

    val allFormatText: String
        get() = allFormatTextString

    val originalData: ArrayList<LineTextData>
        get() = ocrLineTextDataList

    // 圈词数据以文字为单位，由ocrLineTextDataList生成，key对应的是每个文字自身property
    private val textPointMap = hashMapOf<Int, TextPointData>()
    // 设置过链接的文字索引
    private val linkIndexes = arrayListOf<Int>()
    // 记录不符合显示条件并且需要隐藏的链接
    private val invalidLinkIndexes = hashSetOf<Int>()
    // 临时使用，加速计算的变量
    private val linePath = Path()
    // 临时使用，加速计算的变量
    private val pathMeasure = PathMeasure()
    // 背景色区域path
    val renderBackgroundPath = Path().apply {
        // With INVERSE_WINDING a fill covers the area outside the line outlines added in init
        // rather than inside them.
        this.fillType = Path.FillType.INVERSE_WINDING
    }
    // 链接线条区域
    val renderLinkPath = Path()
    // 滑动高亮线条区域
    val swipePath = Path()
    // 记录滑动的文字对象数据列表
    val recordSwipeData = arrayListOf<TextPointData>()

    // 文字边框区域， 默认不开启
    private val textBoxPathLazy = lazy { Path() }
    /**
     * Delegating to a lazy means the Path is allocated only on first access, and init touches it
     * only when debug is true.
     */
    val textBoxPath: Path by textBoxPathLazy

    // 链接高亮时候的背景线条的宽度
    var linkPathSize = 6f
        /**
         * Only init assigns it, and it keeps 6 unless at least one single-line link is measured.
         */
        private set

    companion object {
        private const val TAG = "SuperTextData"
        /**
         * Passed as extendSize to computeControlPoint, so each line corner moves 6 units outward
         * along both adjoining edges.
         */
        private const val DEFAULT_TOP_MARGIN = 6
    }

    init {
        // 初始化各种数据源
        renderBackgroundPath.reset()
        // 初始化圈词渲染和计算数据
        textPointMap.clear()
        // Each line adds its own contour to renderBackgroundPath and its characters to
        // textPointMap; a later character with the same textIndex replaces an earlier one.
        ocrLineTextDataList.forEach { lineTextData ->
            // 计算每行的圆角背景区域
            lineTextData.boundPointData.apply {
                // Expanded corners in path order p1, p2, p3, p4, each pushed away from its two
                // neighbouring corners.
                val rectPointList = listOf(
                    computeControlPoint(
                        p1, p4, p2, DEFAULT_TOP_MARGIN
                    ), // 01
                    computeControlPoint(
                        p2, p3, p1, DEFAULT_TOP_MARGIN
                    ), // 02
                    computeControlPoint(
                        p3, p2, p4, DEFAULT_TOP_MARGIN
                    ), // 03
                    computeControlPoint(
                        p4, p1, p3, DEFAULT_TOP_MARGIN
                    ) // 04
                )
                // linePath and pathMeasure are shared scratch objects, reset and reloaded for
                // every line.
                linePath.reset()
                linePath.moveTo(rectPointList[0].x, rectPointList[0].y)
                linePath.lineTo(rectPointList[1].x, rectPointList[1].y)
                linePath.lineTo(rectPointList[2].x, rectPointList[2].y)
                linePath.lineTo(rectPointList[3].x, rectPointList[3].y)
                linePath.close()
                // 每条线长度
                val line1DistanceD = TextMathUtils.measureDistance(rectPointList[0], rectPointList[1])
                val line2DistanceD = TextMathUtils.measureDistance(rectPointList[1], rectPointList[2])
                val line3DistanceD = TextMathUtils.measureDistance(rectPointList[2], rectPointList[3])
                val line4DistanceD = TextMathUtils.measureDistance(rectPointList[3], rectPointList[0])
                // This is the shorter of the first two edges, and a sixth of it becomes the corner
                // cut; edges 120 and 30 give aOffset 5.
                val lineMaxD = line1DistanceD.coerceAtMost(line2DistanceD)
                // 可以移动区域上下边点向内偏移的距离
                pathMeasure.setPath(linePath, false)
                val pos = FloatArray(2)
                val aOffset = lineMaxD / 6
                val v0Distance = 0f
                // 沿四条边取每个角两侧的点，再用二次曲线连成圆角
                pathMeasure.getPosTan(aOffset + v0Distance, pos, null)
                val v0 = PointF(pos[0], pos[1])
                pathMeasure.getPosTan(line1DistanceD - aOffset + v0Distance, pos, null)
                val v1 = PointF(pos[0], pos[1])
                pathMeasure.getPosTan(line1DistanceD + aOffset + v0Distance, pos, null)
                val v2 = PointF(pos[0], pos[1])
                pathMeasure.getPosTan(line1DistanceD + line2DistanceD - aOffset + v0Distance, pos, null)
                val v3 = PointF(pos[0], pos[1])
                pathMeasure.getPosTan(line1DistanceD + line2DistanceD + aOffset + v0Distance, pos, null)
                val v4 = PointF(pos[0], pos[1])
                pathMeasure.getPosTan(
                    line1DistanceD + line2DistanceD + line3DistanceD - aOffset + v0Distance,
                    pos,
                    null
                )
                val v5 = PointF(pos[0], pos[1])
                pathMeasure.getPosTan(
                    line1DistanceD + line2DistanceD + line3DistanceD + aOffset + v0Distance,
                    pos,
                    null
                )
                val v6 = PointF(pos[0], pos[1])
                pathMeasure.getPosTan(
                    line1DistanceD + line2DistanceD + line3DistanceD + line4DistanceD - aOffset + v0Distance,
                    pos,
                    null
                )
                val v7 = PointF(pos[0], pos[1])
                // moveTo starts a new contour per line; straight runs between the v points
                // alternate with quadratic curves whose control point is the corner itself,
                // rounding each corner and ending back at v0.
                renderBackgroundPath.moveTo(v0.x, v0.y)
                renderBackgroundPath.lineTo(v1.x, v1.y)
                renderBackgroundPath.quadTo(rectPointList[1].x, rectPointList[1].y, v2.x, v2.y)
                renderBackgroundPath.lineTo(v3.x, v3.y)
                renderBackgroundPath.quadTo(rectPointList[2].x, rectPointList[2].y, v4.x, v4.y)
                renderBackgroundPath.lineTo(v5.x, v5.y)
                renderBackgroundPath.quadTo(rectPointList[3].x, rectPointList[3].y, v6.x, v6.y)
                renderBackgroundPath.lineTo(v7.x, v7.y)
                renderBackgroundPath.quadTo(rectPointList[0].x, rectPointList[0].y, v0.x, v0.y)
            }
            // 填充文字索引
            lineTextData.textPointDataList.forEach { textPoint ->
                textPointMap[textPoint.textIndex] = textPoint
            }
        }
        // In the link pass, a link is marked invalid when any endpoint lookup fails or a one-line
        // link is too long; invalid links draw nothing and are left out of linkIndexes.
        renderLinkPath.reset()
        // 临时把超过长度的链接设置不显示
        invalidLinkIndexes.clear()
        // Only single-line links feed these totals, so multi-line links never affect linkPathSize.
        var maxSize = 0f
        var validSize = 0
        linkTextList.forEachIndexed { linkIndex, linkTextData ->
            // 获取startIndex和endIndex对应的文字数据
            val startTextData = getTextPointDataByIndex(linkTextData.startIndex)
            val endTextData = getTextPointDataByIndex(linkTextData.endIndex)
            val startLineData = getLineTextDataByIndex(linkTextData.startIndex)
            val endLineData = getLineTextDataByIndex(linkTextData.endIndex)
            if (startTextData == null || endTextData == null || startLineData == null || endLineData == null) {
                invalidLinkIndexes.add(linkIndex)
                return@forEachIndexed
            }
            // 开头和结尾的下面一条线
            if (startLineData == endLineData) {
                // The length check uses the start character's p4 and the end character's p1; links
                // spanning several lines skip this check.
                val disatce = TextMathUtils.measureDistance(startTextData.p4, endTextData.p1)
                if (disatce > maxLineLength) {
                    // 超过最长滑动距离，不显示
                    invalidLinkIndexes.add(linkIndex)
                    return@forEachIndexed
                }
                // One underline from the start character's p4 to the end character's p3.
                renderLinkPath.moveTo(startTextData.p4.x, startTextData.p4.y)
                renderLinkPath.lineTo(endTextData.p3.x, endTextData.p3.y)
                // 开始和结束Text索引的高度
                val startHeight = TextMathUtils.measureDistance(startTextData.p4, startTextData.p1)
                val endHeight = TextMathUtils.measureDistance(endTextData.p4, endTextData.p1)
                // 累加高度，用于计算下划线宽度
                val maxHeight = startHeight + endHeight
                maxSize += maxHeight
                validSize += 1
            } else {
                // 开始和结束的数据可能不在一行，这个时候下划线不应该连成一条，分别绘制成多条
                val startLineIndex = startTextData.lineIndex
                val endLineIndex = endTextData.lineIndex
                // Reversed line order draws nothing but does not mark the link invalid, so its
                // indexes still enter linkIndexes.
                if (startLineIndex > endLineIndex) {
                    return@forEachIndexed
                }
                // The first line is underlined from the start character to the line's p3, middle
                // lines along their whole p4 to p3 edge, and the last line from its p4 to the end
                // character.
                for (lineIndex in startLineIndex..endLineIndex) {
                    // Relies on lineIndex matching the position of the line in
                    // ocrLineTextDataList.
                    val lineTextData = ocrLineTextDataList[lineIndex]
                    when (lineIndex) {
                        startLineIndex -> {
                            // 第一行，开始索引
                            renderLinkPath.moveTo(startTextData.p4.x, startTextData.p4.y)
                            renderLinkPath.lineTo(
                                lineTextData.boundPointData.p3.x,
                                lineTextData.boundPointData.p3.y
                            )
                        }
                        endLineIndex -> {
                            // 最后一行，结束索引
                            renderLinkPath.moveTo(
                                lineTextData.boundPointData.p4.x,
                                lineTextData.boundPointData.p4.y
                            )
                            renderLinkPath.lineTo(endTextData.p3.x, endTextData.p3.y)
                        }
                        else -> {
                            renderLinkPath.moveTo(
                                lineTextData.boundPointData.p4.x,
                                lineTextData.boundPointData.p4.y
                            )
                            renderLinkPath.lineTo(
                                lineTextData.boundPointData.p3.x,
                                lineTextData.boundPointData.p3.y
                            )
                        }
                    }
                }
            }
        }
        // 计算下划线宽度
        if (maxSize > 0 && validSize > 0) {
            // Average combined end height per single-line link, divided by 30 and clamped to 1..6;
            // one link with heights 40 and 44 gives 84 / 1 / 30 = 2.8.
            linkPathSize = (((maxSize) / validSize) / 30).coerceAtLeast(1f).coerceAtMost(6f)
        }
        // 开启debug才渲染
        if (debug) {
            // Outlines of every line box and every character box are stacked into one path.
            textBoxPath.reset()
            ocrLineTextDataList.forEach { lineTextData ->
                textBoxPath.addPath(lineTextData.boundPointData.rectPath)
                // 填充文字索引
                lineTextData.textPointDataList.forEach { textPoint ->
                    textBoxPath.addPath(textPoint.rectPath)
                }
            }
        }
        linkIndexes.clear()
        // Every index from startIndex to endIndex inclusive of each valid link is listed;
        // overlapping links add duplicates, and a startIndex above endIndex adds nothing.
        linkTextList.forEachIndexed { linkIndex, linkTextData ->
            if (invalidLinkIndexes.contains(linkIndex)) return@forEachIndexed
            val start = linkTextData.startIndex
            val end = linkTextData.endIndex
            for (i in start..end) {
                linkIndexes.add(i)
            }
        }
    }

    /**
     * 精确查找索引对应的文字数据
     */
    fun getTextPointDataByIndex(textIndex: Int): TextPointData? {
        // Hash lookup in the map built by init, returning null when no character carries that
        // index.
        return textPointMap[textIndex]
    }

    /**
     * 查询点击文字对应的行数据
     */
    fun getLineTextDataByIndex(textIndex: Int): LineTextData? {
        // Linear scan by inclusive range, where the first matching line in list order wins.
        ocrLineTextDataList.forEach { lineTextData ->
            if (textIndex in lineTextData.startTextIndex..lineTextData.endTextIndex) {
                return lineTextData
            }
        }
        return null
    }

    /**
     * 查询linkText配置数据
     */
    fun getLinkBeanByIndex(textIndex: Int): LinkTextData? {
        // Returns the first link whose inclusive range holds the index, read from linkTextList as
        // given, so links marked invalid in init are returned too.
        linkTextList.forEach { linkTextData ->
            if (textIndex in linkTextData.startIndex..linkTextData.endIndex) {
                return linkTextData
            }
        }
        return null
    }

    /**
     * 判断文字是否为链接
     */
    fun isLinkTextData(textIndex: Int): Boolean {
        // Linear contains on the list built at the end of init, so links dropped there report
        // false.
        return linkIndexes.contains(textIndex)
    }

    /**
     * 根据索引获取文字
     */
    fun getStringByTextIndex(startIndex: Int, endIndex: Int): String {
        val result = StringBuilder()
        // The range is inclusive, and a startIndex greater than endIndex returns an empty string.
        for (index in startIndex..endIndex) {
            val textData = textPointMap[index]
            result.append(textData?.text)
        }
        return result.toString()
    }

    /**
     * 更新圈词滑动数据
     */
    fun updateSwipeData(selectData: TextSwipeData) {
        // Cleared before validation, so rejected input leaves no selection.
        swipePath.reset()
        recordSwipeData.clear()
        // 异常数据直接过滤
        if (selectData.startLine < 0 || selectData.endLine < 0 || selectData.startText < 0 || selectData.endText < 0) {
            return
        }
        // Lines and text indexes are ordered so a swipe may run in either direction.
        val startLine = selectData.startLine.coerceAtMost(selectData.endLine)
        val endLine = selectData.startLine.coerceAtLeast(selectData.endLine)
        for (i in startLine..endLine) {
            if (i in (startLine + 1) until endLine) {
                // 多行渲染此行所有文字
                swipePath.addPath(ocrLineTextDataList[i].boundPointData.rectPath)
                recordSwipeData.add(ocrLineTextDataList[i].boundPointData)
            } else {
                // 头部或者尾部选中,过滤出最终需要高亮的text
                val textList = ocrLineTextDataList[i].textPointDataList
                textList.forEach {
                    if (it.textIndex >= selectData.startText.coerceAtMost(selectData.endText)
                        && it.textIndex <= selectData.startText.coerceAtLeast(selectData.endText)
                    ) {
                        swipePath.addPath(it.rectPath)
                        recordSwipeData.add(it)
                    }
                }
            }
        }
    }

    /**
     * 获取宽度最长的一行的边界数据
     */
    fun getLongestLineData(): TextPointData? {
        // Logs an error and returns null when there are no lines.
        if (ocrLineTextDataList.isEmpty()) {
            LogUtils.e(
                TAG,
                "ocrLineTextDataList size = ${ocrLineTextDataList.size}"
            )
            return null
        }
        var maxLength = 0f
        var textPointData: TextPointData = ocrLineTextDataList[0].boundPointData
        ocrLineTextDataList.forEach { lineTextData ->
            lineTextData.boundPointData.let {
                // Width is the p1 to p2 distance, and a later line must be strictly longer to win;
                // ties keep the earlier line and all-zero widths return the first.
                val lineLeftRightDistance = TextMathUtils.measureDistance(it.p1, it.p2)
                if (lineLeftRightDistance > maxLength) {
                    maxLength = lineLeftRightDistance
                    textPointData = it
                }
            }
        }
        return textPointData
    }

    /**
     * 获取圈词文字数
     */
    fun getWordCount(): Int {
        // Counts distinct textIndex keys, not characters of allText.
        return textPointMap.size
    }

    /**
     * 判断滑动文字状态
     */
    fun isSwiped() = recordSwipeData.isNotEmpty()

    /**
     * 重置滑动数据
     */
    fun restSwipeData() {
        // Same clearing as the start of updateSwipeData, without adding a new selection.
        swipePath.reset()
        recordSwipeData.clear()
    }

    /**
     * 以p1为起点，沿p2->p1和p3->p1两个方向各向外扩展extendSize，得到扩展后的顶点
     */
    private fun computeControlPoint(
        p1: PointF,
        p2: PointF,
        p3: PointF,
        extendSize: Int
    ): PointF {
        // 线段p1-p2向量
        val line1Vector = p1.x - p2.x to p1.y - p2.y
        // 线段p1-p3向量
        val line2Vector = p1.x - p3.x to p1.y - p3.y
        // p1-p2线段长度
        val line1Distance = TextMathUtils.measureDistance(p1, p2)
        // p1-p3线段长度
        val line2Distance = TextMathUtils.measureDistance(p1, p3)
        // Each edge vector is divided by its length, so the corner moves extendSize along each
        // edge direction away from p2 and p3; p1 (0,0), p2 (0,10), p3 (20,0) and extendSize 6 give
        // (-6,-6).
        val scale = extendSize.toFloat()
        // cp点是在p1基础上计算的
        val cpVector = (line1Vector.first * scale / line1Distance) + (line2Vector.first * scale / line2Distance) to
            (line1Vector.second * scale / line1Distance) + (line2Vector.second * scale / line2Distance)
        return PointF(cpVector.first + p1.x, cpVector.second + p1.y)
    }
}
