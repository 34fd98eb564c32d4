/*
 * Shows OCR text results as an interactive overlay: it draws the recognised text through the
 * render under the model's current matrix, and hands touch events to the controller, which picks
 * text and calls back through the IView methods. Selections are shown with two popup drag
 * handlers, a Magnifier that follows the finger, a toolbar view and a link menu anchored on a 1x1
 * invisible view. The toolbar and link anchor are added to the parent FrameLayout (or a separate
 * toolbar container). While handlers are dragged, HandlerMoveListener maps screen points back into
 * model space through the inverse matrix. Visibility changes through setViewVisible tear down
 * every popup, so nothing stays on screen for a hidden view.
 */
package com.oplus.supertext.core.view.supertext

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.Magnifier
import android.widget.PopupWindow

import androidx.core.view.ViewCompat

import com.oplus.aiunit.vision.result.ocr.OCRResult
import com.oplus.supertext.adapter.SuperTextEventAdapter
import com.oplus.supertext.core.data.LinkTextData
import com.oplus.supertext.core.data.TextPointData
import com.oplus.supertext.core.deeplink.DeeplinkManager
import com.oplus.supertext.core.deeplink.feature.OnDeepLinkItemClickListener
import com.oplus.supertext.core.scenes.SceneState
import com.oplus.supertext.core.utils.LogUtils
import com.oplus.supertext.core.utils.TextMathUtils
import com.oplus.supertext.core.utils.TranslateUtils
import com.oplus.supertext.core.view.InvokeTextView
import com.oplus.supertext.core.view.custommenu.CustomMenu
import com.oplus.supertext.core.view.supertext.view.HandlerMoveCallBack
import com.oplus.supertext.core.view.supertext.view.HandlerView
import com.oplus.supertext.interfaces.PopupItem
import com.oplus.supertext.interfaces.SuperTextEventListener
import com.oplus.supertext.interfaces.SuperTextTouchEventCallback
import com.oplus.supertext.ostatic.R

/**
 * The View of supertext
 */
class SuperTextView : View, SuperTextContract.IView {
    /**
     * Captured once at construction; it hides View.getContext inside this class, so every use of
     * context below refers to this field.
     */
    private val context: Context = getContext()
    /**
     * Written only while still Uninitialized, so the first setSceneState call decides what
     * isDynamic and isStatic report.
     */
    private var sceneState = SceneState.Uninitialized
    /**
     * Shared event listener list; the same list is handed to the toolbar view when it is first
     * created, and it is walked in order for each notification.
     */
    private val eventListeners = ArrayList<SuperTextEventListener>()

    /**
     * Model, controller and render are built in each constructor, each taking this view as its
     * IView, so the three call back into the methods here.
     */
    internal val model: SuperTextContract.IModel
    private val controller: SuperTextContract.IController
    private val render: SuperTextRender

    /**
     * Reused buffer for the view's global visible rect; refreshed before handler placement and by
     * getViewGlobalRect.
     */
    private val viewGlobalRect = Rect()
    /**
     * Global rect shifted by fractions of handlerSize; a handler window whose top-left corner
     * falls outside it is hidden when limitHandlerPosition is on.
     */
    private val handlerLimitRect = Rect()
    /**
     * Side of each square handler popup in pixels, from the dp_40 dimension.
     */
    private val handlerSize: Int

    /**
     * Toolbar view, created on first use with alpha 0 and wired to the listeners, model and menu
     * flag. Each tool click is turned into an Intent carrying one fixed action string (plus the
     * selected text for search) and handed to the controller to perform.
     */
    private val mInvokeTextView: InvokeTextView by lazy {
        InvokeTextView(context).apply {
            alpha = 0.0f
            setSuperTextEventListeners(eventListeners)
            setModel(this@SuperTextView.model)
            setMenuChange(this@SuperTextView.menuChange)
            setOnClickToolItem(object : InvokeTextView.OnClickToolItem {
                override fun onClickSelectAll() {
                    Intent().apply {
                        action = "com.oplus.intent.action.SELECT_ALL_FOR_TEXT_SWIPE_VIEW"
                        controller.onReceiveToolClick(this@SuperTextView.context, this)
                    }
                }

                override fun onClickSearch(textContent: String) {
                    Intent().apply {
                        action = "com.oplus.intent.action.SEARCH_FOR_TEXT_SWIPE_VIEW"
                        putExtra("intent_extra_select_text", textContent)
                        controller.onReceiveToolClick(this@SuperTextView.context, this)
                    }
                }

                override fun onClickCopy() {
                    Intent().apply {
                        action = "com.oplus.intent.action.COPY_FOR_TEXT_SWIPE_VIEW"
                        controller.onReceiveToolClick(this@SuperTextView.context, this)
                    }
                }

                override fun onClickShare() {
                    Intent().apply {
                        action = "com.oplus.intent.action.SHARE_FOR_TEXT_SWIPE_VIEW"
                        controller.onReceiveToolClick(this@SuperTextView.context, this)
                    }
                }
            })
        }
    }

    /**
     * 1x1 invisible view placed at the tap point in parentLayout so the deep link menu has
     * something to anchor to.
     */
    private val mLinkAnchorView : View by lazy {
        View(context).apply {
            visibility = View.INVISIBLE
        }
    }
    /**
     * Toolbar height returned to the model through getToolBarHeight.
     */
    private val toolBarHeight = context.resources.getDimension(R.dimen.dp_90)

    /**
     * Read by getDoubleClickEnable only while attached; set true by showHighlightAnim and false by
     * dismissHighlightAnim.
     */
    internal var doubleClickEnable = true

    //configs for super textview
    private var config: SuperTextConfig = SuperTextConfig.default

    //dragging handler for enlarge text area
    private val startHandlerWindow: PopupWindow
    /**
     * The two windows are built once in the constructor and only moved, shown or dismissed
     * afterwards.
     */
    private val endHandlerWindow: PopupWindow
    /**
     * Whichever handler belongs to the lower text index, chosen in setTextHandlerVisibility; that
     * handler is placed on the p4 corner and flipped by switchHandlerSide.
     */
    private var activeHandlerWindow: PopupWindow

    /**
     * Screen rects of the handlers' inner 40 percent, filled by updateHandlerWindow and used for
     * magnifier overlap tests and onTextHandlerUpdate.
     */
    private val startHandlerRect = Rect()
    private val endHandlerRect = Rect()
    /**
     * Built with rounded corners and a default offset of dp_48 upward, so the magnified copy
     * appears above the finger.
     */
    internal val magnifier: Magnifier
    /**
     * Extra vertical gap used when estimating where the magnifier sits on screen in
     * isMagnifierOverlapping.
     */
    private val magnifierVerticalOffset =
        context.resources.getDimensionPixelSize(R.dimen.dp_27)
    /**
     * Main thread handler; carries the delayed handler reappearance and the posted magnifier
     * dismissals, and handleBack clears all of them.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * When false, showMagnifier and dismissMagnifier return at once.
     */
    private var magnifierEnabled = true
    /**
     * Last point given to showMagnifier; (0,0) is treated as no previous point, so the next call
     * shows the magnifier directly without animation.
     */
    private val lastTouchPoint = PointF()

    //clip path for supertext clip
    private val clipPath = Path()

    /**
     * Passed to render.highLight in showHighlightAnim to choose whether links appear with the
     * highlight animation.
     */
    private var showLinkWithAnim = true

    /**
     * Created by setEnableGuide(true); while its guide is running, onTouchEvent consumes every
     * event without reaching the controller.
     */
    private var guide: SuperTextGuide? = null

    /**
     * Built lazily with the config current at first access; clicks on menu items are forwarded to
     * every event listener.
     */
    private val mDeeplinkManager: DeeplinkManager by lazy {
        DeeplinkManager(getContext(), config, object : OnDeepLinkItemClickListener {
            override fun onClickItem(popupItem: PopupItem) {
                for (listener in getSuperTextEventListeners()) {
                    listener.onClickPopupItem(popupItem)
                }
            }
        })
    }

    // shows the handlers again after they were hidden while the matrix changed
    internal val dismissRunnable = Runnable {
        // Refreshes handler positions only if both were showing (false argument), then makes their
        // content visible again.
        showOrUpdateTextHandler(false)
        startHandlerWindow.contentView.visibility = View.VISIBLE
        endHandlerWindow.contentView.visibility = View.VISIBLE
    }

    /**
     * Enables the handlerLimitRect check in updateHandlerWindow.
     */
    private var limitHandlerPosition = false
    /**
     * Set in showMagnifierAt when the magnifier covers a handler, which makes updateHandlerWindow
     * hide that handler; cleared by dismissMagnifier.
     */
    private var startHandlerOverlapsMagnifier = false
    private var endHandlerOverlapsMagnifier = false
    /**
     * True between onStartMove and onEndMove of a handler drag; together with
     * controller.isSwipeText it gates showMagnifierAt.
     */
    @Volatile
    private var handlerDragging = false
    /**
     * Tracks whether the magnifier is on screen; showMagnifier only animates between points while
     * this is true.
     */
    internal var magnifierShown = false
    /**
     * Current glide animation of the magnifier from the previous point to the new one.
     */
    private var moveAnimator: ValueAnimator? = null

    /**
     * Set true once the link menu has been posted to show, false by dismissLinkMenu; reported by
     * isLinkMenuShowing.
     */
    private var linkMenuShowing = false

    /**
     * Taken from the parent on attach, only when it is a FrameLayout; handlers need it non-null
     * and the link anchor is added to it.
     */
    private var parentLayout: FrameLayout? = null
    /**
     * Optional host for the toolbar; when set it is used instead of parentLayout.
     */
    private var toolBarContainer: FrameLayout? = null

    /**
     * Mirrors attached/visible state through setViewVisible; several show paths return early while
     * it is false.
     */
    private var viewVisible = false

    /**
     * When true, showTextTool and dismissTextTool both return without touching the toolbar.
     */
    private var limitTextToolShow = false

    private var menuChange = false
    private var touchEventCallback: SuperTextTouchEventCallback? = null

    private var mIsHandlerDownPointerInView = false

    /**
     * handlerSize is assigned before createHandlerWindow because that method sizes the popup with
     * it. Force dark is turned off so the overlay colours are drawn as given.
     */
    constructor(context: Context) : super(context) {
        model = SuperTextModel(this)
        controller = SuperTextController(this.context, model, this)
        render = SuperTextRender(this, getContext(), model)
        val start = HandlerMoveListener(true)
        val end = HandlerMoveListener(false)
        handlerSize = this.context.resources.getDimensionPixelSize(R.dimen.dp_40)
        startHandlerWindow = createHandlerWindow(start)
        endHandlerWindow = createHandlerWindow(end)
        activeHandlerWindow = startHandlerWindow
        magnifier = Magnifier.Builder(this)
            .setCornerRadius(
                this.context.resources.getDimensionPixelSize(R.dimen.dp_8).toFloat()
            ).setDefaultSourceToMagnifierOffset(
                0, -this.context.resources
                    .getDimensionPixelSize(R.dimen.dp_48)
            ).build()
        setForceDarkAllowed(false)
    }

    /**
     * Same setup as the single-argument constructor, for inflation from XML.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        model = SuperTextModel(this)
        controller = SuperTextController(this.context, model, this)
        render = SuperTextRender(this, getContext(), model)
        val start = HandlerMoveListener(true)
        val end = HandlerMoveListener(false)
        handlerSize = this.context.resources.getDimensionPixelSize(R.dimen.dp_40)
        startHandlerWindow = createHandlerWindow(start)
        endHandlerWindow = createHandlerWindow(end)
        activeHandlerWindow = startHandlerWindow
        magnifier = Magnifier.Builder(this)
            .setCornerRadius(
                this.context.resources.getDimensionPixelSize(R.dimen.dp_8).toFloat()
            ).setDefaultSourceToMagnifierOffset(
                0, -this.context.resources
                    .getDimensionPixelSize(R.dimen.dp_48)
            ).build()
        setForceDarkAllowed(false)
    }

    /**
     * Adds to the shared list; duplicates are not checked, so adding the same listener twice makes
     * it receive each event twice.
     */
    fun addSuperTextEventListener(superTextEventListener: SuperTextEventAdapter) {
        eventListeners.add(superTextEventListener)
    }

    /**
     * Each handler is a square popup whose HandlerView reports drags to the given callback;
     * clipping is off so the popup can be placed past the window edges.
     */
    private fun createHandlerWindow(back: HandlerMoveCallBack): PopupWindow {
        val root = HandlerView(context, back)
        return PopupWindow(root, handlerSize, handlerSize).apply {
            isClippingEnabled = false
        }
    }

    fun cancelGuideAnim() {
        guide?.disableGuide()
    }

    fun clearData() {
        model.clearData()
    }

    fun disableHighlightWhenSetData(disable: Boolean) {
        model.disableHighLightWhenSetData(disable)
    }

    fun disableLink(disable: Boolean) {
        model.disableLink(disable)
    }

    /**
     * Always hides toolbar, handlers and link menu and ends the swipe callback. With clearSelect,
     * the toolbar view is also detached from its container and the link anchor from parentLayout,
     * so the next show adds them afresh.
     */
    fun dismissAllSelect(clearSelect: Boolean = true) {
        dismissTextTool()
        dismissTextHandler()
        dismissLinkMenu()
        touchEventCallback?.onEndSwipe()
        if (clearSelect) {
            val parent = toolBarContainer ?: parentLayout
            parent?.run {
                if (mInvokeTextView.parent != null) {
                    mInvokeTextView.hideTextTool()
                    parent.removeView(mInvokeTextView)
                }
                if (mLinkAnchorView.parent != null) {
                    parentLayout?.removeView(mLinkAnchorView)
                }
            }
        }
    }

    /**
     * Hides both handlers while the matrix changes and restarts a 200 ms timer; a stream of calls
     * keeps them hidden until 200 ms after the last one, when dismissRunnable shows them again.
     */
    override fun dismissHandlerOnMatrixChanging() {
        startHandlerWindow.contentView.visibility = View.GONE
        endHandlerWindow.contentView.visibility = View.GONE
        handler.removeCallbacks(dismissRunnable)
        handler.postDelayed(dismissRunnable, 200)
    }

    /**
     * Reverse of showHighlightAnim: removes the highlight, blocks double click and links, and
     * hides the toolbar.
     */
    override fun dismissHighlightAnim() {
        render.highLight(false, null)
        setDoubleClickEnable(false)
        disableLink(true)
        dismissTextTool()
    }

    override fun dismissLinkMenu() {
        mDeeplinkManager.dismissDeepLinkMenu()
        setLinkMenuStatus(false)
    }

    /**
     * The dismiss is posted to the main thread, but the overlap flags are cleared at once so the
     * next handler update shows both handlers.
     */
    override fun dismissMagnifier() {
        if (!magnifierEnabled) return
        handler.post {
            magnifier.dismiss()
            magnifierShown = false
        }
        startHandlerOverlapsMagnifier = false
        endHandlerOverlapsMagnifier = false
    }

    /**
     * Hides handlers and resets the model selection to -1, -1, meaning no selection.
     */
    override fun dismissTextHandler() {
        setTextHandlerVisibility(false)
        model.updateSelectTextIndex(-1, -1)
    }

    /**
     * Hiding is skipped while limitTextToolShow is set, matching the show side.
     */
    override fun dismissTextTool() {
        if (limitTextToolShow) {
            return
        }
        mInvokeTextView.hideTextTool()
    }

    /**
     * Returns the midpoint of the longest line's p1 and p2 in model coordinates, without applying
     * the matrix; e.g. p1 (10,20) and p2 (110,40) give (60,30). Null when no data or no line.
     */
    fun getCenterPoint(): PointF? {
        val superTextData = model.superTextData
        val lineData = superTextData?.getLongestLineData()
        if (lineData != null) {
            val centerX = (lineData.p1.x + lineData.p2.x) / 2
            val centerY = (lineData.p1.y + lineData.p2.y) / 2
            return PointF(centerX, centerY)
        }
        return null
    }

    override fun getDeepLinkManager(): DeeplinkManager {
        return mDeeplinkManager
    }

    /**
     * Reports false whenever the view is detached, regardless of the flag.
     */
    override fun getDoubleClickEnable(): Boolean {
        return if (isAttachedToWindow()) doubleClickEnable else false
    }

    fun getSelectedText(): String {
        return model.selectedText
    }

    fun getSelectedTextIndex(): Pair<Int, Int> {
        return Pair(model.textStartIndex, model.textEndIndex)
    }

    override fun getSuperTextEventListeners(): List<SuperTextEventListener> {
        return eventListeners
    }

    fun getSuperTextFormatText(): String? {
        return model.allFormatText
    }

    fun getSuperTextString(): String? {
        return model.allText
    }

    override fun getSuperTextTouchEventCallback(): SuperTextTouchEventCallback? {
        return touchEventCallback
    }

    /**
     * Get start handler
     *
     * @return start handler
     */
    fun getTextHandler1():PopupWindow{
        return startHandlerWindow
    }

    /**
     * Get end handler
     *
     * @return end handler
     */
    fun getTextHandler2():PopupWindow{
        return endHandlerWindow
    }

    /**
     * Drops every pending main-thread callback first, then, only if text is swiped, clears the
     * whole selection and returns true so the caller treats back as consumed.
     */
    fun handleBack(): Boolean{
        handler.removeCallbacksAndMessages(null)
        if (model.isSwiped()) {
            dismissTextTool()
            dismissMagnifier()
            dismissAllSelect(true)
            return true
        }
        return false
    }

    fun isLinkMenuShowing(): Boolean {
        return linkMenuShowing
    }

    fun isSelectedText(): Boolean {
        return model.isSwiped()
    }

    fun isSelectedTextArea(x: Float, y: Float): Boolean {
        return model.isSelectedTextArea(x, y)
    }

    fun isSuperTextEnable(): Boolean {
        return render.isRenderEnable
    }

    fun isSwipeText():Boolean{
        return controller.isSwipeText()
    }

    fun isTextArea(x: Float, y: Float): Boolean{
        return model.isTextArea(x, y)
    }

    /**
     * True if either handler popup is on screen.
     */
    fun isTextHandlerShowing(): Boolean {
        return startHandlerWindow.isShowing || endHandlerWindow.isShowing
    }

    /**
     * Based on the toolbar view's visibility only, not on whether it is attached.
     */
    fun isTextToolShowing(): Boolean {
        return mInvokeTextView.visibility == View.VISIBLE
    }

    /**
     * Only a FrameLayout parent is recorded; with any other parent, handlers and the link anchor
     * cannot be shown.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (parent is FrameLayout) {
            parentLayout = parent as FrameLayout
        }
        setViewVisible(true)
    }

    /**
     * Detaching goes through setViewVisible, which tears down handlers, magnifier and toolbar.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        setViewVisible(false)
    }

    /**
     * The clip path is applied before the matrix, so it is in view coordinates while the text is
     * drawn under the model matrix. The guide is drawn after restore, with the matrix set again
     * and no clip.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        if (!clipPath.isEmpty) {
            canvas.clipPath(clipPath)
        }
        canvas.setMatrix(model.getCurrentMatrix())
        render.render(canvas)
        canvas.restore()
        guide?.let {
            canvas.setMatrix(model.getCurrentMatrix())
            it.render(canvas)
        }
    }

    /**
     * On ACTION_DOWN, listeners are told and the toolbar, magnifier and link menu are dismissed
     * before any other check, even when rendering is off. A disabled render returns false so the
     * event passes on; a running guide swallows it; otherwise the controller's result is returned.
     * A null event returns false only while handlers are showing.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null && event.actionMasked == MotionEvent.ACTION_DOWN) {
            for (listener in eventListeners) {
                listener.onSuperTextOnTouch()
            }
            dismissTextTool()
            dismissMagnifier()
            dismissLinkMenu()
        }
        if (!render.isRenderEnable) {
            return false
        }
        guide?.let {
            if (it.isGuideRunning()) {
                return true
            }
        }
        if(isTextHandlerShowing()){
            if (event == null) {
                return false
            }
            val result = controller.swipeWithEvent(event)
            return result
        } else {
            return controller.swipeWithEvent(event)
        }
    }

    /**
     * Window visibility changes go through setViewVisible just like view visibility and attach
     * state.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        setViewVisible(visibility == View.VISIBLE)
    }

    override fun refreshSuperTextView() {
        invalidate()
    }

    fun removeSuperTextEventListener(superTextEventListener: SuperTextEventAdapter) {
        eventListeners.remove(superTextEventListener)
    }

    /**
     * The handlers are placed first; the toolbar position is measured 50 ms later through the
     * model.
     */
    fun selectTextByIndex(startTextIndex: Int, endTextIndex: Int) {
        model.updateSelectTextIndex(startTextIndex, endTextIndex)
        showOrUpdateTextHandler(true)
        postDelayed({ model.measureTextToolPosition() }, 50)
    }

    /**
     * The controller resolves which text lies at the point and selects it.
     */
    fun selectTextByPosition(x: Int, y: Int) {
        controller.selectByPosition(x, y)
    }

    /**
     * Copies the path into clipPath, so later changes to the caller's path have no effect until
     * this is called again.
     */
    fun setClipPath(path: Path) {
        clipPath.set(path)
        invalidate()
    }

    fun setCustomMenu(customMenu: CustomMenu) {
        mInvokeTextView.setCustomMenu(customMenu)
    }

    override fun setDataWithMatrix(ocrResult: OCRResult, matrix: Matrix?) {
        model.setDataWithMatrix(ocrResult, matrix)
    }

    /**
     * Posts the data update to this view's queue so it runs after delayMillis on the UI thread.
     */
    override fun setDataWithMatrixDelay(ocrResult: OCRResult, matrix: Matrix?, delayMillis: Long) {
        postDelayed(
            { setDataWithMatrix(ocrResult, matrix) },
            delayMillis
        )
    }

    /**
     * Debug mode goes to both render and model.
     */
    override fun setDebugMode(enable: Boolean) {
        render.setDebugMode(enable)
        model.setDebugMode(enable)
    }

    fun setDoubleClickEnable(enable: Boolean) {
        doubleClickEnable = enable
    }

    fun setDrawRectF(rect: RectF) {
        model.setDrawRectF(rect)
    }

    /**
     * Enabling always creates a new guide. Disabling only stops the existing one and keeps the
     * reference, so onDraw still calls its render.
     */
    fun setEnableGuide(enable: Boolean) {
        if (enable) {
            guide = SuperTextGuide(model, this)
        } else {
            guide?.disableGuide()
        }
    }

    /**
     * In supertext, higlight text lines and set link underline
     */
    fun setEnableHighlight(enable: Boolean) {
        render.setEnableHighlight(enable)
    }

    /**
     * Ignored when no guide has been enabled.
     */
    fun setGuideCallback(callback: SuperTextGuideCallback) {
        guide?.setGuideCallback(callback)
    }

    /**
     * Both handler windows get the same window type; it takes effect when they are next shown.
     */
    fun setHandleBarLayoutType(layoutType: Int) {
        startHandlerWindow.windowLayoutType = layoutType
        endHandlerWindow.windowLayoutType = layoutType
    }
    /**
     * Duration for render's highlight animation.
     */
    fun setHighlightAnimTime(time: Long) {
        render.setHighlightAnimTime(time)
    }

    /**
     * Turns on hiding of handlers whose position falls outside handlerLimitRect.
     */
    fun setIsLimitHandlerPosition(isLimit: Boolean) {
        limitHandlerPosition = isLimit
    }

    fun setLightSwipeEnable(enable: Boolean) {
        controller.setLightSwipeEnable(enable)
    }

    fun setLimitTextToolShow(limitTextToolShow: Boolean) {
        this.limitTextToolShow = limitTextToolShow
    }

    fun setLinkLineVisible(linkUnderlineVisible: Boolean) {
        render.setLinkLineVisible(linkUnderlineVisible)
        model.setLinkLineVisible(linkUnderlineVisible)
    }

    /**
     * Stored on the link menu manager, creating it if needed.
     */
    fun setLinkMenuLayoutType(layoutType: Int) {
        mDeeplinkManager.menuLayoutType = layoutType
    }

    /**
     * Also called by showLinkMenu's posted block and by dismissLinkMenu.
     */
    override fun setLinkMenuStatus(isShowing: Boolean) {
        linkMenuShowing = isShowing
    }

    override fun setLongPressLinkVibratorEnable(enable: Boolean) {
        controller.setLongPressLinkVibratorEnable(enable)
    }

    override fun setLongPressTextVibratorEnable(enable: Boolean) {
        controller.setLongPressTextVibratorEnable(enable)
    }

    fun setLongPressTime(time: Long) {
        controller.setLongPressTime(time)
    }

    fun setMagnifierEnable(enable: Boolean) {
        magnifierEnabled = enable
    }

    /**
     * Replaces the model matrix used for drawing, hit tests and handler placement.
     */
    override fun setMatrix(matrix: Matrix?) {
        model.setMatrix(matrix)
    }

    /**
     * Kept here and pushed to the toolbar view, which is created at this point if it did not
     * exist.
     */
    fun setMenuChange(menuChange: Boolean) {
        this.menuChange = menuChange
        mInvokeTextView.setMenuChange(menuChange)
    }

    /**
     * Later calls are ignored once a state other than Uninitialized has been set.
     */
    fun setSceneState(state: SceneState) {
        if (sceneState == SceneState.Uninitialized) {
            sceneState = state
        }
    }

    fun setSearchWithZoomWindow(enable: Boolean) {
        controller.setSearchWithZoomWindow(enable)
    }

    fun setShowLinkWithAnim(enable: Boolean) {
        showLinkWithAnim = enable
    }

    /**
     * set super text configs
     */
    fun setSuperTextConfig(superTextConfig: SuperTextConfig) {
        // The link menu manager reads config only when it is first created, so a later config does
        // not reach an existing manager.
        config = superTextConfig
    }

    fun setSuperTextTouchEventCallback(callback: SuperTextTouchEventCallback) {
        touchEventCallback = callback
    }

    /**
     * Showing needs parentLayout and both selection points; otherwise it returns quietly. The
     * handler on the lower text index becomes active. The limit rect moves left/top out by 0.3 and
     * right/bottom in by 0.7 handler sizes: with handlerSize 40 and a view at (0,100)-(1080,900)
     * it becomes (-12,88)-(1052,872). Listeners hear about new rects only once both are non-empty.
     */
    fun setTextHandlerVisibility(visible: Boolean) {
        if (visible) {
            if (parentLayout == null) {
                return
            }
            val startPoint = model.getStartTextPointData()
            val endPoint = model.getEndTextPointData()
            if (startPoint == null || endPoint == null) {
                return
            }
            activeHandlerWindow = if (endPoint.textIndex < startPoint.textIndex) {
                endHandlerWindow
            } else {
                startHandlerWindow
            }
            getGlobalVisibleRect(viewGlobalRect)
            handlerLimitRect.set(viewGlobalRect)
            handlerLimitRect.let {
                it.left -= (handlerSize * 0.3f).toInt()
                it.top -= (handlerSize * 0.3f).toInt()
                it.right -= (handlerSize * 0.7f).toInt()
                it.bottom -= (handlerSize * 0.7f).toInt()
            }
            updateHandlerWindow(
                startHandlerWindow, startPoint,
                activeHandlerWindow == startHandlerWindow, startHandlerOverlapsMagnifier
            )
            updateHandlerWindow(
                endHandlerWindow, endPoint,
                activeHandlerWindow == endHandlerWindow, endHandlerOverlapsMagnifier
            )
            if (!startHandlerRect.isEmpty && !endHandlerRect.isEmpty) {
                for (listener in eventListeners) {
                    listener.onTextHandlerUpdate(startHandlerRect, endHandlerRect)
                }
            }
        } else {
            if (startHandlerWindow.isShowing || endHandlerWindow.isShowing) {
                startHandlerWindow.dismiss()
                endHandlerWindow.dismiss()
            }
        }
    }

    /**
     * Passed straight to the model.
     */
    fun setTextLayoutEnable(enable: Boolean) {
        model.setTextLayoutEnable(enable)
    }

    fun setTextToolVisible(visible: Boolean) {
        model.setTextToolVisible(visible)
    }

    /**
     * Once set, the toolbar goes into this container instead of parentLayout.
     */
    fun setToolBarContainer(parent: FrameLayout) {
        toolBarContainer = parent
    }

    /**
     * Routing through setViewVisible makes hiding the view also dismiss handlers, magnifier and
     * toolbar.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        setViewVisible(visibility == View.VISIBLE)
    }

    /**
     * The guide starts only when the highlight animation reports its end; double click and links
     * are enabled right away.
     */
    override fun showHighlightAnim() {
        render.highLight(true, object : SuperTextRender.HighlightCallback {
            override fun onHighlightAnimEnd(highlighted: Boolean) {
                guide?.startGuideRender()
            }
        }, showLinkWithAnim)
        setDoubleClickEnable(true)
        disableLink(false)
        dismissTextTool()
    }

    /**
     * With showAnimal true the handlers are shown; with false they are only repositioned if both
     * are already showing, so a refresh never brings back dismissed handlers. Nothing happens
     * while the view is not visible.
     */
    override fun showOrUpdateTextHandler(showAnimal: Boolean) {
        if (!viewVisible) {
            return
        }
        if (showAnimal || startHandlerWindow.isShowing && endHandlerWindow.isShowing) {
            setTextHandlerVisibility(true)
        }
    }

    override fun getToolBarHeight(): Float {
        return toolBarHeight
    }

    /**
     * add a invisible View for link menu, for auto adjust left/right depend on screen.
     */
    override fun showLinkMenu(
        gestureX: Int,
        gestureY: Int,
        linkTextData: LinkTextData,
        selectedText: String
    ) {
        // The anchor goes at the tap point plus this view's offset in its parent. Under RTL,
        // margin start counts from the right edge, so x is mirrored: width 1080 and x 300 give a
        // start margin of 780. The menu is posted on the anchor so it shows after the anchor's
        // layout pass.
        if (!isViewAttached()) {
            return
        }

        //link menu location = gestureX/Y + view.x/y
        LogUtils.i(TAG, "showLinkMenu, x = $gestureX, y = $gestureY, view.x = ${x}, view.y = $y")
        val menuLocationX = (x + gestureX).toInt()
        val menuLocationY = (y + gestureY).toInt() //check right to left
        parentLayout?.let { layout ->
            val newTextX = menuLocationX.let {
                if (ViewCompat.getLayoutDirection(layout) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                    layout.width - it
                } else {
                    it
                }
            }
            if (mLinkAnchorView.parent != null) {
                val layoutPs =
                    mLinkAnchorView.layoutParams
                if (layoutPs is FrameLayout.LayoutParams) {
                    layoutPs.setMarginStart(newTextX)
                    layoutPs.topMargin = menuLocationY
                }
                layout.updateViewLayout(mLinkAnchorView, layoutPs)
            } else {
                val layoutParams =
                    FrameLayout.LayoutParams(1, 1)
                layoutParams.setMarginStart(newTextX)
                layoutParams.topMargin = menuLocationY
                layout.addView(mLinkAnchorView, layoutParams)
            }
        }
        mLinkAnchorView.post {
            LogUtils.i(TAG, "mx = $menuLocationX, my = $menuLocationY")
            mDeeplinkManager.showDeepLinkMenu(
                linkTextData.linkType,
                selectedText,
                mLinkAnchorView
            )
            if (!linkMenuShowing) {
                setLinkMenuStatus(true)
            }
        }
    }

    /**
     * Shows the magnifier only during a handler drag or a text swipe, then records whether it now
     * covers either handler so the next handler update can hide that handler.
     */
    internal fun showMagnifierAt(x: Float, y: Float) {
        if (!isViewAttached()) {
            return
        }
        if ((handlerDragging || controller.isSwipeText())) {
            magnifierShown = true
            magnifier.show(x, y)
            startHandlerOverlapsMagnifier = isMagnifierOverlapping(x, y, startHandlerRect)
            endHandlerOverlapsMagnifier = isMagnifierOverlapping(x, y, endHandlerRect)
        }
    }

    /**
     * Estimates the magnifier's screen rect: centred on x and ending magnifierVerticalOffset above
     * y. E.g. a 200x100 magnifier, x 500, y 400, view at screen (0,100), offset 27 gives
     * (400,373)-(600,473), which is then tested against the handler rect.
     */
    private fun isMagnifierOverlapping(x: Float, y: Float, rect: Rect): Boolean {
        val locationOnScreen = IntArray(2)
        getLocationOnScreen(locationOnScreen)
        val magnifierRect = Rect(0, 0, magnifier.width, magnifier.height)
        magnifierRect.offsetTo(
            x.toInt() - magnifierRect.width() / 2 + locationOnScreen[0],
            y.toInt() - magnifierRect.height() - magnifierVerticalOffset + locationOnScreen[1]
        )
        return magnifierRect.intersect(rect)
    }

    /**
     * Moves under 20 px go straight to the point unless a glide is still running, in which case
     * the call is dropped and lastTouchPoint is left unchanged. Longer moves cancel the previous
     * glide and animate with duration equal to the distance in ms, capped at 200: 150 px takes 150
     * ms, 350 px takes 200 ms.
     */
    override fun showMagnifier(x: Float, y: Float) {
        if (!magnifierEnabled) {
            return
        }
        if (!viewVisible) {
            return
        }
        if (!lastTouchPoint.equals(0f, 0f) && magnifierShown) {
            val start = PointF(lastTouchPoint.x, lastTouchPoint.y)
            val end = PointF(x, y)
            val distance = TextMathUtils.measureDistance(start, end)

            if (distance < 20) {
                //no need animate, just response when pre animator null or translate finish
                if (moveAnimator != null && moveAnimator!!.isRunning) {
                    return
                }
                showMagnifierAt(x, y)
            } else {
                moveAnimator?.let {
                    it.removeAllUpdateListeners()
                    if (it.isRunning) {
                        it.cancel()
                    }
                }
                val duration = if (distance > 200) 200L else distance.toLong()
                val animator = ValueAnimator.ofFloat(0f, 1f).apply {
                    this.duration = duration
                    // moves the magnifier step by step from the last point to the new one
                    addUpdateListener { animation ->
                        val fraction = animation.animatedValue as Float
                        showMagnifierAt(
                            start.x + (end.x - start.x) * fraction,
                            start.y + (end.y - start.y) * fraction
                        )
                    }
                    this.start()
                }
                moveAnimator = animator
            }
        } else {
            showMagnifierAt(x, y)
        }

        lastTouchPoint.set(x, y)
    }

    /**
     * The model computes where the toolbar belongs and calls back into showTextTool.
     */
    fun showTextTools() {
        model.measureTextToolPosition()
    }

    /**
     * Shows the text toolbar at a default position: horizontally centred on this view,
     * and not above [paddingTop].
     */
    fun showTextToolsAsDefault(paddingTop: Int) {
        // The top is clamped to at least paddingTop (y 10 with paddingTop 48 gives 48); x is this
        // view's horizontal centre in its parent, and all text is offered without copy.
        var y = y.toInt()
        y = if (y < paddingTop) {
            paddingTop
        } else {
            y
        }
        val mx = (x + width / 2).toInt()
        showTextTool(mx, y, model.allText.orEmpty(), false, false)
    }

    /**
     * Skips while hidden, detached or limited, and for link-triggered calls when nothing is
     * swiped. The toolbar is placed as a 1x1 view at the given point in its container, with RTL
     * mirroring as in showLinkMenu. The translate menu is rebuilt on each show when supported, the
     * inverse of showCopy is passed on, and listeners are told after the toolbar is shown.
     */
    override fun showTextTool(mx: Int, my: Int, text: String, showCopy: Boolean, fromLink: Boolean) {
        if (!viewVisible || !isViewAttached() || limitTextToolShow) {
            return
        }
        if (fromLink && !model.isSwiped()) {
            return
        }
        (toolBarContainer ?: parentLayout)?.let { container ->
            val newTextX = mx.let { textX ->
                if (ViewCompat.getLayoutDirection(container) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                    container.width - textX
                } else {
                    textX
                }
            }
            if (mInvokeTextView.parent != null) {
                val parent = mInvokeTextView
                val layoutParams = parent.layoutParams
                if (layoutParams is FrameLayout.LayoutParams) {
                    layoutParams.setMarginStart(newTextX)
                    layoutParams.topMargin = my
                }
                container.updateViewLayout(parent, layoutParams)
            } else {
                val parent = mInvokeTextView
                val layoutParams = FrameLayout.LayoutParams(1, 1)
                layoutParams.setMarginStart(newTextX)
                layoutParams.topMargin = my
                container.addView(parent, layoutParams)
            }
        }
        /**
         * 仅在toolbar展示翻译功能时调用
         */
        if (TranslateUtils.isSupportTranslate(context)) {
            setCustomMenu(TranslateUtils.createTranslateMenu(context, text))
        }
        mInvokeTextView.showTextTool(0f, 0f, text, !showCopy, mDeeplinkManager.isDeeplinkText(text))
        for (listener in eventListeners) {
            listener.onToolBarShowing()
        }
    }

    /**
     * With rtl true the window sits on corner p4 shifted left by 0.7 handlerSize, otherwise on p3
     * shifted left by 0.3; both shift up by 0.3. E.g. size 40, mapped point (100,200), view at
     * (0,50): x 88 or 72, y 238. The inner rect left after a 30 percent inset on each side (16x16
     * for 40 px) is stored for overlap tests.
     */
    private fun updateHandlerWindow(
        window: PopupWindow,
        data: TextPointData,
        rtl: Boolean,
        overlapsMagnifier: Boolean
    ) {
        if (!isViewAttached()) {
            return
        }
        val updatePoint = PointF()
        val defP = if (rtl) {
            data.p4
        } else {
            data.p3
        }
        updatePoint.set(defP)
        model.matrixMapPoint(updatePoint)
        val x =
            (updatePoint.x.toInt() + viewGlobalRect.left - (if (rtl) handlerSize else 0) + if (rtl) handlerSize * 0.3f else -handlerSize * 0.3f).toInt()
        val y =
            (updatePoint.y.toInt() + viewGlobalRect.top - handlerSize * 0.3f).toInt()
        val contentLayout = window.contentView

        // With the limit on, a handler is hidden if it is outside handlerLimitRect or under the
        // magnifier; without it, only magnifier overlap hides it. The window itself stays showing
        // either way.
        when {
            limitHandlerPosition -> {
                handlerLimitRect.contains(x, y).let {
                    if (!it || overlapsMagnifier) {
                        contentLayout.visibility = View.GONE
                    } else {
                        contentLayout.visibility = View.VISIBLE
                    }
                }
            }
            overlapsMagnifier -> {
                contentLayout.visibility = View.GONE
            }
            else -> {
                contentLayout.visibility = View.VISIBLE
            }
        }
        // A handler that is not yet showing first dismisses the magnifier, then is shown over the
        // activity's decor view when possible, otherwise over this view.
        if (window.isShowing) {
            window.update(x, y, handlerSize, handlerSize)
        } else {
            dismissMagnifier()
            if (context is Activity) {
                window.showAtLocation((context as Activity).window.decorView, Gravity.NO_GRAVITY, x, y)
            } else {
                window.showAtLocation(this, Gravity.NO_GRAVITY, x, y)
            }
        }
        val contentView = window.contentView
        val intArray = IntArray(2)
        contentView.getLocationOnScreen(intArray)
        val handlerRect = if (window == startHandlerWindow) {
            startHandlerRect
        } else {
            endHandlerRect
        }
        contentView.getGlobalVisibleRect(handlerRect)
        handlerRect.offsetTo(intArray[0], intArray[1])
        handlerRect.inset((0.3f * handlerRect.width()).toInt(), (0.3f * handlerRect.height()).toInt())
        if (contentView is HandlerView){
            contentView.switchHandlerSide(rtl)
        }
    }

    /**
     * Refreshes the shared rect before returning it, so callers get the current position.
     */
    override fun getViewGlobalRect(): Rect {
        getGlobalVisibleRect(viewGlobalRect)
        return viewGlobalRect
    }

    /**
     * Needs a live activity (when the context is one), a window token, a parent and window
     * attachment; every popup placement checks this first.
     */
    private fun isViewAttached(): Boolean {
        val context = context
        if (context is Activity) {
            if (context.isDestroyed || context.isFinishing) {
                return false
            }
        }
        return windowToken != null && parent != null && isAttachedToWindow
    }

    override fun getViewHeight(): Int {
        return measuredHeight
    }

    override fun getViewWidth(): Int {
        return measuredWidth
    }

    /**
     * Reports 0 while detached, the view's x otherwise.
     */
    override fun getViewStartX(): Float {
        return if (isAttachedToWindow()) x else 0f
    }

    override fun getViewStartY(): Float {
        return if (isAttachedToWindow()) y else 0f
    }

    override fun isAttach(): Boolean {
        return isAttachedToWindow()
    }

    /**
     * Get the way the supertext sprite is drawn
     */
    override fun isDynamic(): Boolean {
        // Reads the state fixed by the first setSceneState call.
        return sceneState == SceneState.Dynamic
    }

    /**
     * Get the way the supertext sprite is drawn
     */
    override fun isStatic(): Boolean {
        return sceneState == SceneState.OStatic
    }

    /**
     * Acts only on changes; becoming invisible clears the selection handlers, magnifier and
     * toolbar, and becoming visible only lets later show calls through.
     */
    private fun setViewVisible(visible: Boolean) {
        if (viewVisible == visible) {
            return
        }
        if (!visible && viewVisible) {
            dismissTextHandler()
            dismissMagnifier()
            dismissTextTool()
        }
        viewVisible = visible
    }

    /**
     * Drag callback for one handler. onStartMove records the handler's text point centre in
     * matrix-mapped coordinates; onMove adds the drag offset to that anchor and maps the sum back
     * into model space before handing it to the controller for the start or end side.
     */
    inner class HandlerMoveListener(private val _isStartHandler: Boolean) : HandlerMoveCallBack {
        private val anchorPoint = PointF()
        private val movePoint = PointF()

        /**
         * The inverse mapping is needed because the controller works in model coordinates while
         * the drag arrives in mapped ones.
         */
        override fun onMove(x: Float, y: Float, rtl: Boolean) {
            mIsHandlerDownPointerInView = rtl
            movePoint.set(anchorPoint.x + x, anchorPoint.y + y)
            model.invertMatrixMapPoint(movePoint)
            if (this._isStartHandler) {
                controller.swipeStartPoint(movePoint)
            } else {
                controller.swipeEndPoint(movePoint)
            }
        }

        /**
         * If the selection point is missing, the anchor keeps its previous value.
         */
        override fun onStartMove() {
            handlerDragging = true
            dismissTextTool()
            val point = if (this._isStartHandler) {
                model.getStartTextPointData()
            } else {
                model.getEndTextPointData()
            }
            point?.run {
                anchorPoint.set(this.centerPoint)
                model.matrixMapPoint(anchorPoint)
            }
            for (listener in eventListeners) {
                listener.onHandlerTouchStateChanged(true)
            }
        }

        /**
         * Clears the drag flag first so showMagnifierAt stops, then repositions the handlers, ends
         * the swipe and asks the model for the toolbar position before telling listeners.
         */
        override fun onEndMove() {
            handlerDragging = false
            dismissMagnifier()
            showOrUpdateTextHandler(false)
            touchEventCallback?.onEndSwipe()
            model.measureTextToolPosition()
            for (listener in eventListeners) {
                listener.onHandlerTouchStateChanged(false)
            }
        }
    }

    companion object {
        /**
         * Log tag for LogUtils calls in this class.
         */
        private const val TAG = "SuperTextView"
    }

}
