/*
 * Holds the parsed OCR text and the current selection for a super-text view, and turns touches and
 * selection changes into view updates. OCR results are parsed on a worker thread, then stored on
 * the main thread together with the matrix that maps text coordinates to view coordinates. Touch
 * queries first map view points back through the inverse matrix, then hit-test lines and words.
 * Tool, magnifier and link-menu positions are found in text coordinates and mapped forward.
 * startTextIndex and endTextIndex are shared by selectedText, the hit tests and the tool layout,
 * so updateSelectTextIndex should run before measureTextToolPosition reads them.
 */
package com.oplus.supertext.core.view.supertext

import android.content.Context
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import com.oplus.aiunit.vision.result.ocr.OCRResult
import com.oplus.supertext.core.data.LineTextData
import com.oplus.supertext.core.data.SuperLinkBean
import com.oplus.supertext.core.data.SuperTextData
import com.oplus.supertext.core.data.TextPointData
import com.oplus.supertext.core.data.TextSwipeData
import com.oplus.supertext.core.deeplink.SegmentWordManager
import com.oplus.supertext.core.di.SuperTextDI
import com.oplus.supertext.core.utils.ThreadUtils
import kotlin.math.max
import kotlin.math.min

internal class SuperTextModel(internal val mView: SuperTextContract.IView) :
    SuperTextContract.IModel {

    /**
     * Maps text-data coordinates to view coordinates. setMatrix sets it and clearData resets it to
     * identity.
     */
    private val currentMatrix = Matrix()

    /**
     * Kept as the inverse of currentMatrix by setMatrix. If the matrix can't be inverted,
     * Matrix.invert leaves this unchanged.
     */
    private val inverseMatrix = Matrix()

    /**
     * Scratch arrays shared by both point-mapping methods, so no array is allocated per touch
     * event.
     */
    private val mappedPoints = FloatArray(2)

    private val mapInputPoints = FloatArray(2)

    override var superTextData: SuperTextData? = null

    /**
     * Selection bounds as word indices, with -1 meaning unset. Start may be greater than end when
     * the selection is dragged backwards, so readers take min and max.
     */
    private var startTextIndex = -1

    private var endTextIndex = -1

    /**
     * Lines holding the start and end words. They are set by updateSelectTextIndex and read by the
     * fallback in touchOutOfText.
     */
    private var startLineData: LineTextData? = null

    private var endLineData: LineTextData? = null

    internal val mainHandler = Handler(Looper.getMainLooper())

    private val selectedTextBuilder = StringBuilder()

    private val segmentWordManager = SegmentWordManager()

    private var disableLink = false

    private var textToolVisible = true

    internal var disableHighLightWhenSetData = false

    internal var debugMode = false

    /**
     * Scratch point reused by the hit tests and every measure method. Each caller overwrites it
     * before use.
     */
    private val tempPoint = PointF()

    /**
     * Starts at the view's size at construction time. Its left and top are the offset added to
     * every word corner in createTextPointData.
     */
    private val drawRectF = RectF()
        .apply {
            set(0f, 0f, mView.getViewWidth().toFloat(), mView.getViewHeight().toFloat())
        }

    internal val superLinkBeans = ArrayList<SuperLinkBean>()

    override fun getStartTextPointData(): TextPointData? =
        superTextData?.getTextPointDataByIndex(startTextIndex)

    override fun getEndTextPointData(): TextPointData? =
        superTextData?.getTextPointDataByIndex(endTextIndex)

    /**
     * Concatenates every word from the lower index to the higher one, adding a newline after
     * indices listed in wrapIndexSet. For example, start 5 and end 2 read words 2, 3, 4 and 5.
     * With no selection only index -1 is looked up.
     */
    override val selectedText: String
        get() {
            // The builder is reused across calls, so earlier text must be dropped first.
            selectedTextBuilder.clear()
            val startIndex = min(startTextIndex, endTextIndex)
            val endIndex = max(startTextIndex, endTextIndex)
            for (index in startIndex..endIndex) {
                superTextData?.getTextPointDataByIndex(index)?.let {
                    selectedTextBuilder.append(it.text)
                    if (superTextData?.wrapIndexSet?.contains(index) == true) {
                        selectedTextBuilder.append(TEXT_BREAK)
                    }
                }
            }
            return selectedTextBuilder.toString()
        }

    override fun setDrawRectF(rectF: RectF) {
        drawRectF.set(rectF)
    }

    /**
     * prePoints must hold at least eight values, read as four x/y pairs for p1 to p4, each shifted
     * by drawRectF's left and top. For example, prePoints[0] = 10 with left = 20 gives p1.x = 30.
     */
    fun createTextPointData(
        lineIndex: Int,
        textIndex: Int,
        text: String,
        wrap: Boolean,
        prePoints: DoubleArray,
        deviation: Int
    ): TextPointData = TextPointData(
        lineIndex = lineIndex,
        textIndex = textIndex,
        text = text,
        isLineLastWord = wrap,
        p1 = PointF(prePoints[0].toFloat() + drawRectF.left, prePoints[1].toFloat() + drawRectF.top),
        p2 = PointF(prePoints[2].toFloat() + drawRectF.left, prePoints[3].toFloat() + drawRectF.top),
        p3 = PointF(prePoints[4].toFloat() + drawRectF.left, prePoints[5].toFloat() + drawRectF.top),
        p4 = PointF(prePoints[6].toFloat() + drawRectF.left, prePoints[7].toFloat() + drawRectF.top),
        angle = deviation
    )

    /**
     * Parsing runs off the main thread, and the result is applied on the main thread. A null parse
     * result keeps the previous superTextData, but the new matrix is still applied, the view
     * refreshed and the tool repositioned.
     */
    override fun setDataWithMatrix(ocrResult: OCRResult, matrix: Matrix?) {
        ThreadUtils.runOnWorkThread {
            val parsedData = ParseTextUtils.createSuperTextData(ocrResult, matrix)
            mainHandler.post {
                parsedData?.let {
                    superTextData = it
                }
                setMatrix(matrix)
                mView.refreshSuperTextView()
                measureTextToolPosition()
            }
        }
    }

    override fun setDebugMode(enabled: Boolean) {
        debugMode = enabled
    }

    /**
     * Matrix.set(null) resets currentMatrix to identity. The refresh is posted, so it runs on the
     * main thread whichever thread calls this.
     */
    override fun setMatrix(matrix: Matrix?) {
        currentMatrix.set(matrix)
        currentMatrix.invert(inverseMatrix)
        mainHandler.post {
            mView.refreshSuperTextView()
        }
    }

    override fun getCurrentMatrix(): Matrix = currentMatrix


    /**
     * Converts a view-space point to text space in place. The hit tests expect points in text
     * space.
     */
    override fun invertMatrixMapPoint(eventPoint: PointF) {
        mapInputPoints[0] = eventPoint.x
        mapInputPoints[1] = eventPoint.y
        inverseMatrix.mapPoints(mappedPoints, mapInputPoints)
        eventPoint.x = mappedPoints[0]
        eventPoint.y = mappedPoints[1]
    }

    /**
     * Converts a text-space point to view space in place. The measure methods use it before
     * passing positions to the view.
     */
    override fun matrixMapPoint(eventPoint: PointF) {
        mapInputPoints[0] = eventPoint.x
        mapInputPoints[1] = eventPoint.y
        currentMatrix.mapPoints(mappedPoints, mapInputPoints)
        eventPoint.x = mappedPoints[0]
        eventPoint.y = mappedPoints[1]
    }

    /**
     * Expects a point already in text space. It is true when any line's bounds contain the point.
     */
    override fun isTouchText(downPoint: PointF): Boolean {
        superTextData?.originalData?.forEach {
            if (it.boundPointData.contains(downPoint)) {
                return true
            }
        }
        return false
    }

    /**
     * Two-level hit test. A point inside a line's bounds but between its words falls through to
     * later lines. The result is -1 when no word contains the point.
     */
    override fun touchText(eventPoint: PointF): Int {
        superTextData?.originalData?.forEach {
            // 命中LineText
            if (it.boundPointData.contains(eventPoint)) {
                // 命中其包含的TextPointData。
                for (textPointData in it.textPointDataList.orEmpty()) {
                    if (textPointData.contains(eventPoint)) {
                        return textPointData.textIndex
                    }
                }
            }
        }
        return -1
    }

    /**
     * Lines are scanned in order. The first line whose vertical band holds y returns its first
     * index when x is left of it and its last index when x is right of it. Otherwise the stored
     * start or end line is searched for a word whose horizontal span holds x.
     */
    override fun touchOutOfText(eventPoint: PointF, startOrEnd: Boolean): Int {
        val lineData: LineTextData? = if (startOrEnd) startLineData else endLineData
        superTextData?.originalData?.forEach {
            val pointF = it.boundPointData
            if ((pointF.minY..pointF.maxY).contains(eventPoint.y)) {
                if (eventPoint.x < pointF.minX) {
                    return it.startTextIndex
                } else if (eventPoint.x > pointF.maxX) {
                    return it.endTextIndex
                }
            }
        }
        if (lineData == null) {
            return -1
        }
        var min = Int.MAX_VALUE
        var max = Int.MIN_VALUE
        lineData.textPointDataList?.forEach {
            min = min(min, it.textIndex)
            max = max(max, it.textIndex)
            if ((it.minX..it.maxX).contains(eventPoint.x)) {
                return it.textIndex
            }
        }
        return -1
    }

    override fun isTouchedSwipedData(point: PointF): Boolean {
        superTextData?.recordSwipeData?.forEach {
            if (it.contains(point)) {
                return true
            }
        }
        return false
    }

    /**
     * Takes view coordinates and maps them to text space before hit-testing.
     */
    override fun isTextArea(x: Float, y: Float): Boolean {
        tempPoint.set(x, y)
        invertMatrixMapPoint(tempPoint)
        return isTouchText(tempPoint)
    }

    /**
     * Inclusive range check that works in either drag direction. For example, start 8 and end 3
     * with a hit on word 5 give true.
     */
    override fun isSelectedTextArea(x: Float, y: Float): Boolean {
        tempPoint.set(x, y)
        invertMatrixMapPoint(tempPoint)
        if (isTouchText(tempPoint)) {
            val index = touchText(tempPoint)
            return index != -1 && min(startTextIndex, endTextIndex) <= index &&
                index <= max(startTextIndex, endTextIndex)
        }
        return false
    }

    override fun setTextToolVisible(visible: Boolean) {
        textToolVisible = visible
    }

    /**
     * Anchors the tool at p1 of the earlier selected word, mapped to view space and offset by the
     * view's start. If that spot is within toolbar height of the top of the screen, the tool moves
     * to p4 of the later word plus the toolbar height. The position is then clamped to the view.
     * When start equals end, both branches pick the same word.
     */
    override fun measureTextToolPosition() {
        if (!textToolVisible) {
            return
        }
        val startPoint = if (startTextIndex < endTextIndex) {
            superTextData?.getTextPointDataByIndex(startTextIndex)?.p1
        } else {
            superTextData?.getTextPointDataByIndex(endTextIndex)?.p1
        }
        var left = 0
        var top = 0
        if (startPoint != null) {
            tempPoint.set(startPoint.x, startPoint.y)
            matrixMapPoint(tempPoint)
            left = (mView.getViewStartX() + tempPoint.x).toInt()
            top = (mView.getViewStartY() + tempPoint.y).toInt()
            // 上方不够显示，紧贴下方。
            val toolBarHeight = mView.getToolBarHeight().toInt()
            // Global top plus local top gives the on-screen y, which is compared with the room the
            // toolbar needs above it.
            if ((mView.getViewGlobalRect().top + top) < toolBarHeight) {
                val endPoint = if (startTextIndex < endTextIndex) {
                    superTextData?.getTextPointDataByIndex(endTextIndex)?.p4
                } else {
                    superTextData?.getTextPointDataByIndex(startTextIndex)?.p4
                }
                if (endPoint != null) {
                    tempPoint.set(endPoint.x, endPoint.y)
                    matrixMapPoint(tempPoint)
                    left = (mView.getViewStartX() + tempPoint.x).toInt()
                    top = (mView.getViewStartY() + tempPoint.y).toInt() + toolBarHeight
                }
            }
        }
        val viewStartX = mView.getViewStartX().toInt()
        val maxLeft = viewStartX + mView.getViewWidth()
        val viewStartY = mView.getViewStartY().toInt()
        val maxTop = viewStartY + mView.getViewHeight()
        if (left < 0) {
            left = 0
        } else if (left > maxLeft) {
            left = maxLeft
        }
        // A top past the view's bottom is replaced by p2 of the later word, capped at maxTop. If
        // that word is missing, the unclamped top is kept.
        if (top < 0) {
            top = 0
        } else if (top > maxTop) {
            val endPoint = if (startTextIndex < endTextIndex) {
                superTextData?.getTextPointDataByIndex(endTextIndex)?.p2
            } else {
                superTextData?.getTextPointDataByIndex(startTextIndex)?.p2
            }
            if (endPoint != null) {
                tempPoint.set(endPoint.x, endPoint.y)
                matrixMapPoint(tempPoint)
                top = min((mView.getViewStartY() + tempPoint.y).toInt(), maxTop)
            }
        }
        mView.showTextTool(
            position = left,
            touchPointX = top,
            text = selectedText,
            isSelected = superTextData?.let {
                // True when the span covers every word. For example, a word count of 10 with
                // indices 0 and 9 gives 9 == 9.
                max(endTextIndex, startTextIndex) - min(endTextIndex, startTextIndex) == it.getWordCount() - 1
            } ?: false,
            enableSendOverTheScreen = true
        )
    }

    /**
     * startOrEnd is used as a text index for both the line and the word lookup. The magnifier sits
     * at the word's vertical middle, and x is kept only while it lies within the line's horizontal
     * bounds. For example, p1.y = 100 and p3.y = 140 give a y of 120. Otherwise it snaps to the
     * word's p3.x.
     */
    override fun measureMagnifierPosition(x: Float, startOrEnd: Int) {
        val lineData = superTextData?.getLineTextDataByIndex(startOrEnd) ?: return
        val minX = lineData.boundPointData.minX
        val maxX = lineData.boundPointData.maxX
        var right = 0f
        var bottom = 0f
        val currentTextPointData = superTextData?.getTextPointDataByIndex(startOrEnd)
        if (superTextData != null && currentTextPointData != null) {
            bottom = (currentTextPointData.p1.y + currentTextPointData.p3.y) / 2
            right = currentTextPointData.p3.x
        }
        if (x in minX..maxX) {
            tempPoint.set(x, bottom)
        } else {
            tempPoint.set(right, bottom)
        }
        matrixMapPoint(tempPoint)
        mView.showMagnifier(tempPoint.x, tempPoint.y)
    }

    /**
     * A selection exists only when both bounds are set, not just one.
     */
    override fun isSwiped(): Boolean = startTextIndex != -1 && endTextIndex != -1

    override val textStartIndex: Int get() = startTextIndex

    override val textEndIndex: Int get() = endTextIndex

    override fun disableLink(disabled: Boolean) {
        disableLink = disabled
    }

    override fun disableHighLightWhenSetData(disabled: Boolean) {
        disableHighLightWhenSetData = disabled
    }

    override fun isLinkText(text: String?): Boolean {
        return text?.let {
            mView.getDeepLinkManager().isDeeplinkText(text)
        } ?: false
    }

    /**
     * disableLink overrides the data, so no index counts as a link while it is set.
     */
    override fun isLinkTextData(startOrEndTextIndex: Int): Boolean {
        if (disableLink) {
            return false
        }
        return superTextData?.isLinkTextData(startOrEndTextIndex) == true
    }

    /**
     * Returns 0 with no data, and -1 when the data holds no words.
     */
    override fun geLastWordIndex(): Int = superTextData?.getWordCount()?.minus(1) ?: 0

    override val allText: String? get() = superTextData?.allText

    override val allFormatText: String? get() = superTextData?.allFormatText

    /**
     * Drops the data and selection and resets both matrices to identity. drawRectF goes back to
     * the view's current size, so later createTextPointData calls use no stale offset.
     */
    override fun clearData() {
        currentMatrix.reset()
        inverseMatrix.reset()
        superTextData = null
        startTextIndex = -1
        endTextIndex = -1
        startLineData = null
        endLineData = null
        drawRectF.set(0f, 0f, mView.getViewWidth().toFloat(), mView.getViewHeight().toFloat())
    }

    /**
     * Anchors the menu at p3 of the touched word, or at (0, 0) when that word is missing. The menu
     * is shown only if a link bean covers the index, with text taken from the bean's start to end
     * indices.
     */
    override fun measureLinkMenuPosition(index: Int) {
        superTextData ?: return
        val textPointData = superTextData?.getTextPointDataByIndex(index)
        val linkMenuX = (textPointData?.p3?.x ?: 0f) // 底部X坐标
        val linkMenuY = (textPointData?.p3?.y ?: 0f) // 底部Y坐标
        tempPoint.set(linkMenuX, linkMenuY)
        matrixMapPoint(tempPoint)
        val linkBeanByIndex = superTextData?.getLinkBeanByIndex(index)
        if (linkBeanByIndex != null) {
            val linkText = superTextData?.getStringByTextIndex(
                startIndex = linkBeanByIndex.startIndex,
                endIndex = linkBeanByIndex.endIndex
            )
            mView.showLinkMenu(
                x = tempPoint.x.toInt(),
                y = tempPoint.y.toInt(),
                info = linkBeanByIndex,
                selectedText = linkText.orEmpty()
            )
        }
    }

    /**
     * The segmenter returns start and end indices. When they are two or more apart, the end is
     * reduced by one. For example, [4, 7] gives (4, 6), while [4, 5] stays (4, 5). With no data
     * the result is (-1, -1).
     */
    override fun measureSelectWordStartAndEndPoint(context: Context, index: Int): Pair<Int, Int> {
        val currentText = superTextData?.allText ?: return Pair(-1, -1)
        val startAndEnd = segmentWordManager.selectWord(context, index, currentText)
        return Pair(startAndEnd[0], if (startAndEnd[1] - startAndEnd[0] < 2) startAndEnd[1] else startAndEnd[1] - 1)
    }

    /**
     * Link text gives the link bean's range and records link timing. Other text records select
     * timing and returns (-1, -1). When links are disabled or there is no data, nothing is
     * recorded.
     */
    override fun measureLinkStartAndEndPoint(startOrEndTextIndex: Int): Pair<Int, Int> {
        var startAndEndPoint = Pair(-1, -1)
        if (disableLink) {
            return startAndEndPoint
        }
        val textData = superTextData ?: return startAndEndPoint
        if (textData.isLinkTextData(startOrEndTextIndex)) {
            val linkBeanByIndex = textData.getLinkBeanByIndex(startOrEndTextIndex)
            startAndEndPoint = Pair(
                first = linkBeanByIndex?.startIndex ?: -1,
                second = linkBeanByIndex?.endIndex ?: -1
            )
            SuperTextDI.markSuperLinkTime()
        } else {
            SuperTextDI.markSelectTextTim()
        }
        return startAndEndPoint
    }

    /**
     * Stores the new bounds and finds the lines holding them. If several lines match, the last one
     * wins, and a bound with no match keeps the previous line data and a line index of -1.
     * Clearing both bounds resets the swipe data. Otherwise a swipe is recorded only when both
     * words exist. Listeners, refresh and handles follow in that order, and the result is always
     * true.
     */
    override fun updateSelectTextIndex(startIndex: Int, endIndex: Int, showHandler: Boolean): Boolean {
        startTextIndex = startIndex
        endTextIndex = endIndex
        var startIndexCurrentLineIndex = -1
        var endIndexCurrentLineIndex = -1
        superTextData?.originalData?.forEach {
            if (startIndex in it.startTextIndex..it.endTextIndex) {
                startLineData = it
                startIndexCurrentLineIndex = it.lineIndex
            }
            if (endIndex in it.startTextIndex..it.endTextIndex) {
                endLineData = it
                endIndexCurrentLineIndex = it.lineIndex
            }
        }
        if (startTextIndex == -1 && endTextIndex == -1) {
            superTextData?.restSwipeData()
        } else {
            val startTextPoint = getStartTextPointData()
            val endTextPoint = getEndTextPointData()
            if (startTextPoint != null && endTextPoint != null) {
                superTextData?.updateSwipeData(
                    TextSwipeData(
                        startLine = startIndexCurrentLineIndex,
                        endLine = endIndexCurrentLineIndex,
                        startText = startTextIndex,
                        endText = endTextIndex,
                        startTextPointData = startTextPoint,
                        endTextPointData = endTextPoint
                    )
                )
            }
        }
        mView.getSuperTextEventListeners().forEach { listener ->
            listener.onSelectTextChanged(selectedText)
        }
        mView.refreshSuperTextView()
        mView.showOrUpdateTextHandler(showHandler)
        return true
    }

    override fun setLinkLineVisible(visible: Boolean) {}

    override fun setTextLayoutEnable(enable: Boolean) {}

    companion object {
        /**
         * Appended after words at wrap indices, so copied text keeps the OCR line breaks.
         */
        private const val TEXT_BREAK = "\n"
    }
}
