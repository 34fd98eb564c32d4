/*
 * Intercepts taps on list items while selection mode is on, and classifies each tap as a check-box
 * tap or a preview tap. processInterceptTouchEvent feeds events to a GestureDetector only after
 * enterSelectionMode. On a single tap up, the subclass maps the point to an item position and
 * rect, isPreview picks the type against a hot square in the item's corner, and itemClickAction
 * receives the position and type. The action's return value decides whether the event is
 * intercepted.
 */
package com.oplus.gallery.standard_lib.baselist.view

import android.content.Context
import android.graphics.Rect
import android.view.GestureDetector
import android.view.MotionEvent
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils

/**
 * 子Image视图的拦截的点击处理器
 * @param context
 */
abstract class AbstractItemClickProcessor(private val context: Context) {
    /** 点击区域的宽高 */
    private val hotWidthHeight: Int by lazy { ResourceUtils.dp2px(context, CHECK_BOX_HOT_WIDTH_HEIGHT) }

    /**
     * Subclasses may override this to change the hot-area size passed to isPreview; by default it
     * is 44dp in pixels, computed on first use.
     */
    open fun getFindHotWidthHeight() = hotWidthHeight

    private val gestureDetector = GestureDetector(
        context,
        object : GestureDetector.OnGestureListener {
            override fun onDown(e: MotionEvent): Boolean {
                GLog.d(TAG) { "onDown" }
                // Returning false leaves the down event unclaimed, so only the up event of a tap
                // can be intercepted.
                return false
            }

            override fun onShowPress(e: MotionEvent) {
            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                var handled = false
                // With useHotArea false, the item is located by its plain bounds.
                val position = findItemPosition(e.x, e.y, false)
                val rect = findItemRectAction(position)

                val touchClickType = if (isPreview(
                        rect,
                        e.x.toInt(),
                        e.y.toInt(),
                        getFindHotWidthHeight(),
                        this@AbstractItemClickProcessor.findGlobalViewRect(),
                        ResourceUtils.isRTL(this@AbstractItemClickProcessor.context)
                    )
                ) {
                    // 2 is preview, because the tap lies outside the corner hot square.
                    2
                } else {
                    // 1 is the check-box tap.
                    1
                }
                // A negative position means no item was hit, so the tap is not claimed.
                if (position >= 0) {
                    val result = itemClickAction(position, touchClickType)
                    GLog.d(TAG) {
                        "onSingleTapUp position:$position touchClickType:$touchClickType action.result:$result"
                    }
                    handled = result
                }
                return handled
            }

            override fun onLongPress(e: MotionEvent) {
            }

            override fun onScroll(
                e1: MotionEvent?,
                e2: MotionEvent,
                distanceX: Float,
                distanceY: Float,
            ): Boolean {
                // Scrolls are never claimed, so the list can still scroll in selection mode.
                return false
            }

            override fun onFling(
                e1: MotionEvent?,
                e2: MotionEvent,
                velocityX: Float,
                velocityY: Float,
            ): Boolean {
                // Flings are likewise never claimed.
                return false
            }
        }
    )

    /** 是否使用多选模式 */
    private var selectionMode: Boolean = false

    /** 设置为多选模式 */
    fun enterSelectionMode() {
        selectionMode = true
    }

    /** 设置不使用多选模式 */
    fun exitSelectionMode() {
        selectionMode = false
    }

    /** 是否拦截[ev] */
    open fun processInterceptTouchEvent(ev: MotionEvent): Boolean {
        GLog.d(TAG) { "processInterceptTouchEvent event:$ev" }
        return if (selectionMode) {
            // The detector must see every event to recognise a tap, so all events pass through
            // here while selection mode is on; only a handled tap returns true.
            gestureDetector.onTouchEvent(ev)
        } else {
            false
        }
    }

    @Suppress("FunctionName")
    companion object {
        private const val TAG = "AbstractItemClickProcessor"

        /**
         * [CheckBox]的点击处理
         * @param rect 表示item Rect 相对 recyclerView
         * @param x 事件位置 x 相对于 recyclerView
         * @param y 事件位置 y 相对于 recyclerView
         * @param hotWidthHeight 热点区域宽高
         */
        @JvmStatic
        fun isPreview(
            rect: Rect,
            x: Int,
            y: Int,
            hotWidthHeight: Int,
            globalViewRect: Rect,  // recyclerView
            isRtl: Boolean,
        ): Boolean {
            // A zero-size rect counts as not preview, so the tap is treated as a check-box tap.
            return if (rect.width() != 0 && rect.height() != 0) {
                // Distance from the tap to the item's right edge, offset by the global view's
                // left; verticalBottom is offset by its top in the same way.
                val horizontalRight =
                    rect.right - x - globalViewRect.left
                val horizontalLeft = x - rect.left
                val verticalBottom = rect.bottom - y - globalViewRect.top
                // In LTR the hot square is the bottom-right corner, so the tap is a preview when
                // it is at least hotWidthHeight from the right edge or from the bottom. RTL
                // measures from the left edge instead. E.g. rect right 300 and bottom 300, global
                // origin 0, hot 132: a tap at (200, 250) gives 100 and 50, both under 132, so it
                // is a check-box tap.
                if (!isRtl) {
                    horizontalRight >= hotWidthHeight || verticalBottom >= hotWidthHeight
                } else {
                    horizontalLeft >= hotWidthHeight || verticalBottom >= hotWidthHeight
                }
            } else {
                GLog.d(TAG, "this rect width or height is 0")
                false
            }
        }

        /**
         * 勾选checkBox的显示区域宽高dp
         */
        const val CHECK_BOX_HOT_WIDTH_HEIGHT = 44f
    }

    /** 相对整个屏幕的坐标 */
    abstract fun findGlobalViewRect(): Rect

    /**
     * 指定坐标得到item的index
     * @param x 事件位置 x 相对于 recyclerView
     * @param y 事件位置 y 相对于 recyclerView
     * @param useHotArea 是否使用热点区域查找，也就是扩展的区域
     * @return 找到的item的位置
     */
    abstract fun findItemPosition(x: Float, y: Float, useHotArea: Boolean): Int

    /**
     * 指定item位置，获取item的视图区域
     * @param position item的位置
     * @return 相对 recyclerView
     */
    abstract fun findItemRectAction(position: Int): Rect

    /**
     * 对应位置处的item点击事件
     * @param position item的位置
     * @param touchClickType 点击分类，1 表示选择框，2 是预览
     */
    abstract fun itemClickAction(position: Int, touchClickType: Int): Boolean
}
