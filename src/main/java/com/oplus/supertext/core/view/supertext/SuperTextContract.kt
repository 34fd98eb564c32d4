/*
 * Splits the super-text feature into three roles. IController takes touch-driven swipe selection
 * and settings such as long-press time and vibration toggles. IModel holds OCR result text with a
 * transformation matrix, maps points through that matrix, answers hit tests, and tracks selection
 * indices and positions for menus, magnifier and tool. IView shows and dismisses the on-screen
 * pieces and reports its own geometry and listeners. Both IModel and IView declare
 * setDataWithMatrix and setMatrix, and the existing comments mark the matrix as required.
 */
package com.oplus.supertext.core.view.supertext

import android.content.Context
import android.content.Intent
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent

import com.oplus.aiunit.vision.result.ocr.OCRResult
import com.oplus.supertext.core.data.LinkTextData
import com.oplus.supertext.core.data.SuperTextData
import com.oplus.supertext.core.data.TextPointData
import com.oplus.supertext.core.deeplink.DeeplinkManager
import com.oplus.supertext.interfaces.SuperTextEventListener
import com.oplus.supertext.interfaces.SuperTextTouchEventCallback

/**
 * The outer interface has no members of its own and only groups the three role interfaces.
 */
interface SuperTextContract {
    /**
     * The swipe methods are documented as start, in-progress and end stages, so swipeStartPoint
     * precedes swipeEndPoint, and swipeWithEvent closes the gesture with a possibly null
     * MotionEvent.
     */
    interface IController{
        fun onReceiveToolClick(context: Context, intent: Intent)

        /**
         * 是否划词
         */
        fun isSwipeText(): Boolean

        /**
         * 划词开始直接选择
         */
        fun swipeStartPoint(point: PointF)

        /**
         * 划词选择中
         */
        fun swipeEndPoint(endPoint: PointF)

        /**
         * 划词选择结束
         */
        fun swipeWithEvent(event: MotionEvent?): Boolean

        /**
         * 设置是否支持极速划词
         *
         * @param enable 是否支持极速划词
         */
        fun setLightSwipeEnable(enable: Boolean)

        /**
         * 设置是否支持文本长按震动反馈
         *
         * @param enable 是否支持文本长按震动反馈
         */
        fun setLongPressTextVibratorEnable(enable: Boolean)

        /**
         * 设置是否支持链接长按震动反馈
         *
         * @param enable 是否支持链接长按震动反馈
         */
        fun setLongPressLinkVibratorEnable(enable: Boolean)

        fun setSearchWithZoomWindow(searchWithZoomWindow: Boolean)

        /**
         * 设置长按时间
         *
         * @param time 长按时间阈值
         */
        fun setLongPressTime(time: Long)

        /**
         * Selects by absolute character indices, unlike the swipe methods, which select from touch
         * points.
         */
        fun selectByPosition(absoluteStart: Int, absoluteEnd: Int)
    }

    interface IModel{

        /**
         * Nullable, so every reader must handle the case where no SuperTextData is present.
         */
        val superTextData: SuperTextData?

        /**
         * 获取表现形式的文本
         */
        val allText: String?

        /**
         * 获取处理后的文本
         */
        val allFormatText: String?

        /**
         * 获取屏幕当前选择的字符串
         */
        val selectedText: String

        val textStartIndex: Int
        val textEndIndex: Int
        /**
         * These two hit tests take raw x and y floats, while touchText and isTouchText below take
         * a PointF.
         */
        fun isTextArea(startX: Float, startY: Float): Boolean
        fun isSelectedTextArea(x: Float, y: Float): Boolean

        /**
         * 判断是按压到文本
         */
        fun touchText(touchPoint: PointF): Int
        /**
         * Boolean form of the press test; touchText above returns an Int for the same PointF
         * instead.
         */
        fun isTouchText(touchPoint: PointF): Boolean

        /**
         * 判断是否按压在可滑动选择文本
         *
         * @param point 按压位置点
         */
        fun isTouchedSwipedData(point: PointF): Boolean

        /**
         * 判断是按压在有效文字之外
         */
        fun touchOutOfText(point: PointF, isRTL: Boolean): Int

        /**
         * 判断是否可以选择文字的模式
         */

        fun isSwiped(): Boolean

        /**
         * 给图必须设置是否disable (new implement)
         */
        fun setDataWithMatrix(ocrResult: OCRResult, matrix: Matrix?)

        fun clearData()

        /**
         * 设置矩阵参数，必须给!
         */
        fun setMatrix(matrix: Matrix?)

        /**
         * 反转矩阵参数
         */
        fun invertMatrixMapPoint(point: PointF)

        /**
         * 矩阵变换，适配 矩阵变化
         */
        fun matrixMapPoint(point: PointF)

        /**
         * 测量链接菜单显示的位置
         */
        fun measureLinkMenuPosition(position: Int)

        /**
         * 测量放大镜位置
         */
        fun measureMagnifierPosition(selectionX: Float, newPosition: Int)
        /**
         * Both measure methods return a Pair of Ints for a position or index; only the word
         * variant needs a Context.
         */
        fun measureSelectWordStartAndEndPoint(context: Context, position: Int): Pair<Int, Int>


        fun measureLinkStartAndEndPoint(index: Int): Pair<Int, Int>


        fun measureTextToolPosition()
        /**
         * changeSwipeText defaults to false, and Kotlin forbids overrides from restating a
         * default, so callers get false unless they pass it explicitly.
         */
        fun updateSelectTextIndex(startIndex: Int, endIndex: Int, changeSwipeText: Boolean = false): Boolean

        /**
         * 是否长按点击到链接
         *
         */
        fun isLinkTextData(curPosition: Int): Boolean
        /**
         * Tests a nullable string, whereas isLinkTextData above tests by position.
         */
        fun isLinkText(text: String?): Boolean

        fun setTextLayoutEnable(isEnable: Boolean)
        fun setLinkLineVisible(isVisible: Boolean)

        fun setTextToolVisible(isVisible: Boolean)

        /**
         * 设置debug状态
         */
        fun setDebugMode(isDebugMode: Boolean)

        /**
         * Both endpoint getters are nullable, so the start or end point may be absent.
         */
        fun getStartTextPointData(): TextPointData?

        fun getEndTextPointData(): TextPointData?

        fun geLastWordIndex(): Int

        /**
         * Nullable, matching setMatrix accepting a null Matrix.
         */
        fun getCurrentMatrix(): Matrix?

        fun setDrawRectF(rect: RectF)

        fun disableLink(isDisable: Boolean)

        fun disableHighLightWhenSetData(isDisableWhenSetData: Boolean)

    }

    /**
     * Several members repeat model or controller ones (setDataWithMatrix, setMatrix, setDebugMode,
     * the vibrator toggles), so a view implementation receives these settings directly too.
     */
    interface IView{

        fun getToolBarHeight(): Float

        fun dismissHighlightAnim()

        fun showHighlightAnim()

        fun dismissTextTool()

        fun dismissTextHandler()

        fun dismissMagnifier()

        fun dismissLinkMenu()

        fun dismissHandlerOnMatrixChanging()

        /**
         * Declared as two separate methods, so the interface does not force them to be complements
         * of each other.
         */
        fun isDynamic(): Boolean

        fun isStatic(): Boolean

        fun isAttach(): Boolean

        fun getViewHeight(): Int

        fun getViewWidth(): Int

        fun getViewStartX(): Float

        fun getViewStartY(): Float

        /**
         * Returns an integer Rect, while getViewStartX and getViewStartY return floats.
         */
        fun getViewGlobalRect(): Rect

        /**
         * A List, so more than one SuperTextEventListener can be registered at once.
         */
        fun getSuperTextEventListeners(): List<SuperTextEventListener>

        fun refreshSuperTextView()

        fun setDataWithMatrix(ocrResult: OCRResult, matrix: Matrix?)

        /**
         * delay defaults to 0L; implementations inherit this default because overrides cannot
         * redeclare it.
         */
        fun setDataWithMatrixDelay(ocrResult: OCRResult, matrix: Matrix?, delay: Long = 0L)

        fun setLongPressTextVibratorEnable(isEnable: Boolean)

        fun setLongPressLinkVibratorEnable(isEnable: Boolean)

        /**
         * 设置矩阵参数，必须给!
         */
        fun setMatrix(matrix: Matrix?)

        fun getDeepLinkManager(): DeeplinkManager

        fun getDoubleClickEnable(): Boolean

        fun setDebugMode(isDebugMode: Boolean)

        /**
         * Nullable, so callers must check for a missing touch callback before using it.
         */
        fun getSuperTextTouchEventCallback(): SuperTextTouchEventCallback?

        fun setLinkMenuStatus(status: Boolean)

        /**
         * Takes integer coordinates together with the link data and the currently selected text.
         */
        fun showLinkMenu(x: Int, y: Int, info: LinkTextData, selectedText: String)

        /**
         * 显示 OTV
         */
        fun showTextTool(
            position: Int,
            touchPointX: Int,
            text: String,
            isSelected: Boolean,
            enableSendOverTheScreen: Boolean = true
        )

        /**
         * 显示放大镜
         */
        fun showMagnifier(selectionX: Float, selectionY: Float)

        fun showOrUpdateTextHandler(isUpdate: Boolean)
    }
}
