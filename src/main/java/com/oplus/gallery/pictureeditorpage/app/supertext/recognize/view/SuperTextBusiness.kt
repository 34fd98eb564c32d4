/*
 * Drives the super-text extraction icon and the text selection layout, both found by id inside a
 * container passed to bindViews. Callbacks can be registered before or after binding: each setter
 * stores its callback and also pushes it to a layout that is already bound, and bindViews copies
 * the stored callbacks onto the layout. The icon's click is forwarded to editIconClickListener.
 * isLoading mirrors the icon's loading animation. Until bindViews finds the views, every view
 * operation is a no-op through the null-safe calls, and destroy clears the callbacks on both this
 * object and the layout.
 */
package com.oplus.gallery.pictureeditorpage.app.supertext.recognize.view

import android.graphics.Matrix
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.oplus.gallery.basebiz.widget.SuperTextSelectionLayout
import com.oplus.gallery.business_lib.supertext.data.AiUnitOCRResult
import com.oplus.gallery.photoeditor.R
import com.oplus.supertext.core.view.ExtractionIconView

class SuperTextBusiness {
    /**
     * This is null before bindViews, and it stays null if the container has no view with this id.
     */
    internal var extractionIconView: ExtractionIconView? = null
    private var selectionLayout: SuperTextSelectionLayout? = null

    // 是否高亮特控
    private var highlighted = false

    // 当前是否正处于加载动画
    var isLoading = false

    // 用于登记一个扩展文字icon回调
    var editIconClickListener: (() -> Unit)? = null

    // 用于登记一个是否在沉浸模式下接受扩展文字icon和矩形图回调
    private var interceptImmersionCallback: ((Boolean) -> Unit)? = null

    // 用于登记一个触摸事件回调
    private var interceptMotionCallback: ((Boolean) -> Unit)? = null

    // 是否在沉浸模式下接受扩展文字icon和矩形图
    var isUnderImmersionInteractive: Boolean = false
        set(value) {
            // Turning immersion interaction on hides the icon with GONE. Turning it off makes the
            // icon visible again directly, without setIconDisplay.
            field = value
            if (!value) {
                extractionIconView?.visibility = View.VISIBLE
            } else {
                extractionIconView?.visibility = View.GONE
            }
        }

    // 是否可双击特控
    var isDoubleClickEnable: Boolean = false
        set(value) {
            // The value reaches the layout only if the layout is already bound, because bindViews
            // does not copy this flag.
            field = value
            selectionLayout?.doubleClickEnable = value
        }

    private var singleTapCallback: ((Boolean) -> Unit)? = null

    private var stateChangedCallback: ((Boolean) -> Unit)? = null

    fun setSingleTapCallback(callback: ((Boolean) -> Unit)?) {
        singleTapCallback = callback
        selectionLayout?.singleTapCallback = callback
    }

    fun setTextSelectedStateChanged(callback: ((Boolean) -> Unit)?) {
        stateChangedCallback = callback
        selectionLayout?.stateChangedCallback = callback
    }

    fun setInterceptParentMotionCallback(callback: (Boolean) -> Unit) {
        interceptMotionCallback = callback
        selectionLayout?.interceptParentMotionCallback = callback
    }

    /**
     * The stored callback is wired to the layout's negateNextImmersionChangeCallback.
     */
    fun setInterceptParentClickCallback(callback: (Boolean) -> Unit) {
        interceptImmersionCallback = callback
        selectionLayout?.negateNextImmersionChangeCallback = callback
    }

    /**
     * This must run before the other view methods take effect. The lambdas stored on this object
     * are copied at this point, so callbacks set earlier still reach the layout.
     */
    fun bindViews(container: ViewGroup) {
        extractionIconView = container.findViewById(R.id.super_text_extraction_view)
        extractionIconView?.run {
            setBorderEnable(false)
            setUnSelectedColor(resources.getColor(R.color.picture3d_super_text_unselected_color, null))
            setOnClickListener {
                editIconClickListener?.invoke()
            }
        }

        selectionLayout = container.findViewById(R.id.super_text_selection_layout)
        selectionLayout?.run {
            this.interceptParentMotionCallback = this@SuperTextBusiness.interceptMotionCallback
            this.negateNextImmersionChangeCallback = this@SuperTextBusiness.interceptImmersionCallback
            this.singleTapCallback = this@SuperTextBusiness.singleTapCallback
            this.stateChangedCallback = this@SuperTextBusiness.stateChangedCallback
        }
    }

    /**
     * With hideIcon true, the view's selected state is toggled. Otherwise only the background
     * selection changes. unselect mirrors this.
     */
    fun select(hideIcon: Boolean = false) {
        if (hideIcon) {
            extractionIconView?.isSelected = true
        } else {
            extractionIconView?.setBackgroundSelected(true)
        }
    }

    fun unselect(hideIcon: Boolean = false) {
        if (hideIcon) {
            extractionIconView?.isSelected = false
        } else {
            extractionIconView?.setBackgroundSelected(false)
        }
    }

    fun startLoading() {
        extractionIconView?.setIconLoading(true)
        isLoading = true
    }

    fun stopLoading() {
        extractionIconView?.setIconLoading(false)
        isLoading = false
    }

    /**
     * isLoading is set to true only for LOADING and START_LOADING. Any other animation type clears
     * it.
     */
    fun setLoadingStatus(animType: ExtractionIconView.AnimType) {
        extractionIconView?.startAnimWhitType(animType)
        isLoading = (animType == ExtractionIconView.AnimType.LOADING || animType == ExtractionIconView.AnimType.START_LOADING)
    }

    /**
     * This returns early when both margins already match, which avoids a needless requestLayout.
     * Layout params that are not RelativeLayout params are ignored.
     */
    fun updateIconPosition(marginBottom: Int, marginEnd: Int) {
        val layoutParams = extractionIconView?.layoutParams
        if (layoutParams is RelativeLayout.LayoutParams) {
            if (layoutParams.bottomMargin == marginBottom && layoutParams.marginEnd == marginEnd) {
                return
            }
            layoutParams.bottomMargin = marginBottom
            layoutParams.marginEnd = marginEnd
            extractionIconView?.requestLayout()
        }
    }

    fun prepareSelectText(aiUnitData: AiUnitOCRResult) {
        selectionLayout?.setData(aiUnitData.getOcrResult())
    }

    fun cancelSelectText() {
        selectionLayout?.cancelSelectText()
    }

    /**
     * This returns true only when text was selected and the layout has now exited selection.
     * Otherwise nothing changes and it returns false.
     */
    fun exitSelectText(): Boolean {
        if (selectionLayout?.isSelectedText == true) {
            selectionLayout?.exitSelectText()
            return true
        }
        return false
    }

    fun onSelectTextTouchEvent(motionEvent: MotionEvent): Boolean {
        // This reports the event as unhandled when no layout is bound.
        return selectionLayout?.processSelectTouchEvent(motionEvent) ?: false
    }

    fun highlight(highlight: Boolean) {
        // The layout is called only when the state actually changes, so repeated calls with the
        // same value do nothing.
        if (highlighted != highlight) {
            selectionLayout?.highlight(highlight)
            highlighted = highlight
        }
    }

    fun highlightAnim(reset: Boolean) {
        selectionLayout?.highlightAnim(reset)
    }

    fun show() {
        selectionLayout?.visibility = View.VISIBLE
        // The icon display is started only outside immersion interaction and only when the icon is
        // not already VISIBLE, so repeated show calls do not restart it.
        if (!isUnderImmersionInteractive && extractionIconView?.visibility != View.VISIBLE) {
            extractionIconView?.setIconDisplay(true)
        }
    }

    fun hide() {
        // hide ignores isUnderImmersionInteractive and always asks the icon to hide.
        selectionLayout?.visibility = View.GONE
        extractionIconView?.setIconDisplay(false)
    }

    /**
     * Views stay bound; only callbacks are dropped. onTouchUpCallback is cleared on the layout
     * even though this class never sets it.
     */
    fun destroy() {
        editIconClickListener = null
        interceptImmersionCallback = null
        interceptMotionCallback = null
        stateChangedCallback = null
        singleTapCallback = null
        selectionLayout?.apply {
            negateNextImmersionChangeCallback = null
            interceptParentMotionCallback = null
            stateChangedCallback = null
            onTouchUpCallback = null
            singleTapCallback = null
        }
    }

    fun setMagnifierTargetView(targetView: View) {
        selectionLayout?.setMagnifierTargetView(targetView, false)
    }

    // 更新特控图片生成的矩阵
    fun updateImageMatrix(matrix: Matrix) {
        selectionLayout?.imageMatrix = matrix
    }
}
