/*
 * Turns touch events on a text overlay into text selections, using an IModel that maps points to
 * character indices and an IView that shows handles, magnifier, tool menu and link menu.
 * swipeWithEvent is the entry point: ACTION_DOWN hit-tests the mapped point and arms a delayed
 * long press, a MOVE beyond the touch slop cancels it and drags the selection end, and UP finishes
 * a drag, re-applies a touched selection, or treats the gesture as a single or double tap. Delayed
 * work runs on a main-looper handler through ClickRunnable and LongPressRunnable, which share the
 * controller's gesture flags, so resetTouchState must run at the start and end of each gesture.
 * Tool-menu intents reach onReceiveToolClick, which acts on the current selection and mostly
 * clears it.
 */
package com.oplus.supertext.core.view.supertext

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.oplus.aiunit.vision.DeferredActionRunnable
import com.oplus.aiunit.vision.FocusScrollRunnable
import com.oplus.aiunit.vision.TaskDispatchRunnable
import com.oplus.supertext.core.deeplink.AddonWrapper
import com.oplus.supertext.core.di.SuperTextDI
import com.oplus.supertext.core.utils.LogUtils
import com.oplus.supertext.core.utils.VibratorUtils
import com.oplus.supertext.interfaces.SelectTextType
import kotlin.jvm.internal.Ref
import kotlin.math.abs

internal class SuperTextController(
    private val context: Context, internal val model: SuperTextContract.IModel, private val view: SuperTextContract.IView
) : SuperTextContract.IController {

  private val logTag: String = SuperTextController::class.java.simpleName
  private val downPoint: PointF = PointF()
  /**
   * The last event point after the model's inverse matrix, so that hit tests run in text
   * coordinates rather than view coordinates.
   */
  internal val mappedPoint: PointF = PointF()
  /**
   * Raw position of the ACTION_DOWN that hit text; MOVE compares the current raw point with it to
   * decide whether the finger has left the touch slop.
   */
  private val swipeStartPoint: PointF = PointF()
  private var touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop

  /**
   * Long press fires 100 ms before the system timeout, e.g. a 500 ms system value becomes 400 ms;
   * setLongPressTime can replace it with any positive value.
   */
  private var longPressTimeout: Int = ViewConfiguration.getLongPressTimeout() - 100
  /**
   * Uptime of the last tap's UP; a second UP less than 200 ms later counts as a double tap.
   */
  private var lastClickTime: Long = 0
  private var isSwipingText: Boolean = false
  private var isSwipingLink: Boolean = false
  /**
   * Set by resetTouchState for every gesture and cleared once the finger passes the slop or a long
   * press fires, so UP is treated as a tap only while it is still true.
   */
  private var isClickPending: Boolean = false
  /**
   * True when DOWN landed on the existing selection; UP then re-applies that selection instead of
   * treating the touch as a tap.
   */
  private var isTouchedSwipedData: Boolean = false
  private var isLongPressed: Boolean = false
  private var isSwipeStarted: Boolean = false
  /**
   * Set at DOWN when a selection exists but the touch missed it, so that the next long press or
   * light swipe hides the old handles first; cleared once used.
   */
  private var shouldDismissHandler: Boolean = false
  private var searchWithZoomWindow: Boolean = false
  /**
   * When on, touching text clears any selection and starts a drag at once, without waiting for the
   * long press.
   */
  private var lightSwipeEnable: Boolean = false

  private val handler: Handler = Handler(Looper.getMainLooper())
  private val longPressRunnable: LongPressRunnable = LongPressRunnable()
  private val clickRunnable: ClickRunnable = ClickRunnable()

  private var longPressLinkVibrate: Boolean = true
  private var longPressTextVibrate: Boolean = true

  /**
   * 长按：选中链接，否则在按下的位置开始选择
   */
  private fun doAfterLongPress(touchIndex: Int) {
    // Both indices are -1 when the touch is not on a link; the else branch then places a collapsed
    // selection at the touch index.
    val (startTextIndex, stopTextIndex) = model.measureLinkStartAndEndPoint(touchIndex)
    if (startTextIndex != -1 && stopTextIndex != -1) {
      isLongPressed = true
      if (longPressLinkVibrate) {
        VibratorUtils.vibrate(context)
      }
      updateSelection(startTextIndex, stopTextIndex, false)
      view.getSuperTextEventListeners().forEach { it.onSelectText(SelectTextType.LONG_PRESS) }
    } else {
      if (shouldDismissHandler) {
        view.dismissTextHandler()
      }
      if (longPressTextVibrate) {
        VibratorUtils.vibrate(context)
      }
      updateSelection(touchIndex, touchIndex, false)
      handler.post(FocusScrollRunnable(this, touchIndex, 22))
      view.getSuperTextEventListeners().forEach { it.onSelectText(SelectTextType.LONG_PRESS) }
    }
    // A long press rules out a tap on UP, and marks the gesture as a drag, so later MOVE events
    // extend the end (unless isLongPressed was set by a link).
    isClickPending = false
    isSwipingText = true
    shouldDismissHandler = false
  }

  internal fun cancelPendingLongPress() {
    // Called on slop-breaking MOVE, UP and every other action, so the long press fires only if the
    // finger stays put for the whole timeout.
    handler.removeCallbacks(longPressRunnable)
  }

  /**
   * 双击选择
   * 选中词/链接
   * 显示菜单
   */
  internal fun onDoubleClickAt(touchIndex: Int) {
    val (indexStart, indexEnd) = if (model.isLinkTextData(touchIndex)) {
      model.measureLinkStartAndEndPoint(touchIndex)
    } else {
      model.measureSelectWordStartAndEndPoint(context, touchIndex)
    }

    // If no link or word range is found, the selection collapses to the touch index itself.
    if (indexStart != -1 && indexEnd != -1) {
      updateSelection(indexStart, indexEnd, true)
    } else {
      updateSelection(touchIndex, touchIndex, true)
    }

    view.getSuperTextTouchEventCallback()?.onEndSwipe()
    // Ending the swipe before measuring lets the tool menu be placed right after the double tap.
    model.measureTextToolPosition()

    view.getSuperTextEventListeners().forEach { it.onSelectText(SelectTextType.DOUBLE_CLICK) }
  }

  /**
   * isStart moves the start and keeps the current end; otherwise the end moves and the start
   * stays. With no selection the kept side is -1 and collapses onto the touched index, e.g. start
   * -1 and touch 12 give 12..12.
   */
  private fun selectAtPoint(point: PointF, isStart: Boolean) {
    if (isSwipeStarted) {
      isSwipeStarted = false
      view.getSuperTextEventListeners().forEach { it.onSelectText(SelectTextType.SWIPE) }
    }
    val touchedIndex = Ref.IntRef()
    touchedIndex.element = model.touchText(point)
    // A negative index means the point missed every glyph; touchOutOfText then picks an index for
    // that side, and if it is still negative the selection is left unchanged.
    if (touchedIndex.element < 0) {
      touchedIndex.element = model.touchOutOfText(point, isStart)
    }
    if (touchedIndex.element >= 0) {
      val shouldUpdateHandler = if (isStart) {
        val indexEnd = model.textEndIndex
        updateSelection(
            touchedIndex.element, if (indexEnd < 0) touchedIndex.element else indexEnd, false
        )
      } else {
        val indexStart = model.textStartIndex
        updateSelection(
            if (indexStart < 0) touchedIndex.element else indexStart, touchedIndex.element, false
        )
      }
      // The model's return value gates the posted task, so it only runs when the selection
      // actually changed.
      if (shouldUpdateHandler) {
        handler.post(
            TaskDispatchRunnable(
                this, point, touchedIndex, 19
            )
        )
      }
    }
  }

  private fun resetTouchState() {
    isSwipingText = false
    isLongPressed = false
    isSwipingLink = false
    // Every new gesture begins as a possible tap until movement or a long press rules it out.
    isClickPending = true
    isSwipeStarted = false
  }

  private fun updateSelection(startTextIndex: Int, stopTextIndex: Int, needAppearAlignAnimation: Boolean): Boolean {
    // onStartSwipe is sent only on the change from no selection to a selection. Callers pass -1,
    // -1 after copy, search and share, and when a light swipe starts.
    if (!model.isSwiped()) {
      view.getSuperTextTouchEventCallback()?.onStartSwipe()
    }
    return model.updateSelectTextIndex(startTextIndex, stopTextIndex, needAppearAlignAnimation)
  }

  override fun swipeStartPoint(endPoint: PointF) {
    selectAtPoint(endPoint, true)
  }

  override fun swipeEndPoint(startPoint: PointF) {
    selectAtPoint(startPoint, false)
  }

  override fun swipeWithEvent(event: MotionEvent?): Boolean {
    // A null event is reported as consumed without changing any state.
    if (event == null) return true
    downPoint.set(event.x, event.y)
    mappedPoint.set(downPoint)
    model.invertMatrixMapPoint(mappedPoint)

    // On a static view with a selection, touches away from the selected data return false and are
    // not consumed.
    if (view.isStatic() && model.isSwiped()) {
      if(!model.isTouchedSwipedData(mappedPoint)) return false
    }

    when (event.actionMasked) {
      MotionEvent.ACTION_DOWN -> {
        val touchedIndex = model.touchText(mappedPoint)
        val isTouchedText = touchedIndex >= 0
        view.getSuperTextTouchEventCallback()?.apply {
          if (touchedIndex >= 0) {
            if (model.isSwiped()) {
              val startIndex = model.textStartIndex
              val endIndex = model.textEndIndex
              // The range check is inclusive at both ends of the current selection.
              if (touchedIndex in startIndex..endIndex) onTouchedInSideOfSelectedText()
              else onTouchedOutSideOfSelectedText()
            } else onTouchedText()
          } else onTouchedOutOfText()
        }
        if (model.isSwiped() && isTouchedText) {
          isTouchedSwipedData = model.isTouchedSwipedData(mappedPoint)
          shouldDismissHandler = !isTouchedSwipedData
          // A touch on the current selection returns early: no long press is armed and the flags
          // are left for UP, which re-applies the selection.
          if (isTouchedSwipedData) return isTouchedText
        }
        resetTouchState()
        if (isTouchedText) {
          swipeStartPoint.set(downPoint)
          longPressRunnable.setTouchIndex(touchedIndex)
          handler.postDelayed(longPressRunnable, longPressTimeout.toLong())
          if (lightSwipeEnable) {
            updateSelection(-1, -1, false)
            if (shouldDismissHandler) {
              view.dismissTextHandler()
            }
            isSwipeStarted = true
            isSwipingLink = true
            shouldDismissHandler = false
          }
        }
        // Returning whether text was hit lets touches that miss the text go unconsumed.
        return isTouchedText
      }

      MotionEvent.ACTION_MOVE -> {
        // Each axis is checked on its own against the DOWN point; e.g. with a slop of 8, moving 10
        // px sideways passes even with no vertical movement.
        if (abs(downPoint.x - swipeStartPoint.x) > touchSlop || abs(downPoint.y - swipeStartPoint.y) > touchSlop) {
          cancelPendingLongPress()
          isClickPending = false
          // After a link long press the whole link stays selected, and moves are consumed without
          // changing it.
          if (isLongPressed) return true
          if (isSwipingText || isSwipingLink) selectAtPoint(mappedPoint, false)
        }
      }

      MotionEvent.ACTION_UP -> {
        view.dismissMagnifier()
        cancelPendingLongPress()
        if (isTouchedSwipedData) {
          isTouchedSwipedData = false
          updateSelection(model.textStartIndex, model.textEndIndex, true)
          view.getSuperTextTouchEventCallback()?.onEndSwipe()
          if (model.isLinkText(model.selectedText)) {
            model.measureLinkMenuPosition(model.touchText(mappedPoint))
          } else {
            model.measureTextToolPosition()
          }
        } else if (isClickPending) {
          // Taps at 1000 ms and 1150 ms are 150 ms apart, below 200, so the pending single tap is
          // removed and the double tap runs if enabled; otherwise the single tap waits 200 ms so
          // that a second tap can cancel it.
          val clickTime = SystemClock.elapsedRealtime()
          val touchIndex = model.touchText(mappedPoint)
          if (abs(clickTime - lastClickTime) < 200) {
            handler.removeCallbacks(clickRunnable)
            if (view.getDoubleClickEnable()) {
              onDoubleClickAt(touchIndex)
            }
          } else {
            clickRunnable.setTouchIndex(touchIndex)
            handler.postDelayed(clickRunnable, 200)
          }
          // Updated on both paths, so a third quick tap pairs with the second.
          lastClickTime = clickTime
        } else if (isSwipingText || isSwipingLink) {
          isSwipingText = false
          isSwipingLink = false
          view.showOrUpdateTextHandler(true)
          view.getSuperTextTouchEventCallback()?.onEndSwipe()
          model.measureTextToolPosition()
        }
        resetTouchState()
      }

      else -> {
        // Every other masked action, such as ACTION_CANCEL, restores any selection with animation
        // or hides the tool, then drops both pending runnables.
        view.dismissMagnifier()
        if (model.isSwiped()) {
          updateSelection(model.textStartIndex, model.textEndIndex, true)
        } else {
          view.dismissTextTool()
        }
        handler.removeCallbacks(clickRunnable)
        cancelPendingLongPress()
        resetTouchState()
      }
    }
    return true
  }

  override fun onReceiveToolClick(context: Context, intent: Intent) {
    // The text comes from the intent extra, else the current selection; if both are null the
    // non-null assertion throws.
    val message = (intent.getStringExtra("intent_extra_select_text") ?: model.selectedText)!!
    LogUtils.i(logTag, "action = ${intent.action}, message = ${true}")
    SuperTextDI.onClickToolItem(
        "${intent.action}",
        view.getDeepLinkManager().getTextType(message)
    )
    when (intent.action) {
      "com.oplus.intent.action.SELECT_ALL_FOR_TEXT_SWIPE_VIEW" -> {
        view.dismissTextTool()
        // Select-all spans index 0 to the model's last word index, and a deferred task follows 300
        // ms later.
        updateSelection(0, model.geLastWordIndex(), false)
        view.showOrUpdateTextHandler(true)
        handler.postDelayed(DeferredActionRunnable(this, 8), 300)
      }

      "com.oplus.intent.action.COPY_FOR_TEXT_SWIPE_VIEW" -> {
        updateSelection(-1, -1, false)
        view.dismissTextHandler()
        view.dismissTextTool()
      }

      "com.oplus.intent.action.SEARCH_FOR_TEXT_SWIPE_VIEW" -> {
        val intentToSearch = Intent(Intent.ACTION_WEB_SEARCH).apply {
          val searchText = message
          LogUtils.i(logTag, "searchText = $searchText")
          // An empty query falls back to the whole text, or to an empty string when the model has
          // none.
          if (TextUtils.isEmpty(searchText)) {
            putExtra(SearchManager.QUERY, model.allText ?: "")
          } else {
            putExtra(SearchManager.QUERY, searchText)
          }
          addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
        // The search is launched only if some activity resolves the web-search intent; either way
        // the selection is then cleared.
        val componentName = intentToSearch.resolveActivity(this.context.packageManager)
        if (componentName != null) {
          if(searchWithZoomWindow)
            AddonWrapper.OplusZoomWindowManager.startZoomWindow(context, intentToSearch)
          else
            context.startActivity(intentToSearch)
        }
        updateSelection(-1, -1, false)
        view.dismissTextHandler()
        view.dismissTextTool()
      }

      "com.oplus.intent.action.SHARE_FOR_TEXT_SWIPE_VIEW" -> {
        // Actions not listed in this when are ignored and leave the selection as it is.
        updateSelection(-1, -1, false)
        view.dismissTextHandler()
        view.dismissTextTool()
      }
    }
  }

  override fun isSwipeText(): Boolean {
    return isSwipingText || isSwipingLink
  }

  override fun setLightSwipeEnable(enable: Boolean) {
    this.lightSwipeEnable = enable
  }

  override fun setLongPressTextVibratorEnable(enable: Boolean) {
    this.longPressTextVibrate = enable
  }

  override fun setLongPressLinkVibratorEnable(enable: Boolean) {
    this.longPressLinkVibrate = enable
  }

  override fun setLongPressTime(millis: Long) {
    // Zero and negative values are ignored; a positive value is used as given, without the 100 ms
    // reduction applied to the system default.
    if (millis > 0) longPressTimeout = millis.toInt()
  }

  /**
   * Runs a double tap at view coordinates, overwriting the same downPoint and mappedPoint used by
   * touch handling.
   */
  override fun selectByPosition(x: Int, y: Int) {
    downPoint.set(x.toFloat(), y.toFloat())
    mappedPoint.set(downPoint)
    model.invertMatrixMapPoint(mappedPoint)
    val touchIndex = model.touchText(mappedPoint)
    onDoubleClickAt(touchIndex)
  }

  override fun setSearchWithZoomWindow(enable: Boolean) {
    searchWithZoomWindow = enable
  }

  /**
   * A delayed single tap only acts on links: it sets the link menu status, selects the whole link
   * when its bounds are found and positions the link menu. A tap on plain text does nothing here.
   */
  internal inner class ClickRunnable : Runnable {
    private var touchIndex = -1
    fun setTouchIndex(touchIndex: Int) {
      this.touchIndex = touchIndex
    }

    override fun run() {
      if (model.isLinkTextData(touchIndex)) {
        view.setLinkMenuStatus(true)
        val (indexStart, indexEnd) = model.measureLinkStartAndEndPoint(touchIndex)
        if (indexStart != -1 && indexEnd != -1) {
          updateSelection(indexStart, indexEnd, true)
          view.getSuperTextEventListeners().forEach { it.onSelectText(SelectTextType.CLICK_LINK) }
        }
        model.measureLinkMenuPosition(touchIndex)
      }
    }
  }

  /**
   * Uses the index captured at DOWN, not where the finger is when the timeout fires.
   */
  private inner class LongPressRunnable : Runnable {
    private var touchIndex = -1
    fun setTouchIndex(touchIndex: Int) {
      this.touchIndex = touchIndex
    }

    override fun run() {
      doAfterLongPress(touchIndex)
    }
  }
}
