/*
 * Turns a floating action button into either a one-tap action or an expandable menu, depending on
 * how many items addMenuItemIfNeed receives. Clicks on the main button or on a menu entry go to
 * floatingButtonItemClick with an id. While attached to a BaseActivity, the view registers as a
 * touch interceptor: a touch outside the open menu closes it and is consumed. hide drops the
 * action listener and show puts back the one saved by addMenuItemIfNeed, so that call must run
 * before show for menu clicks to arrive. The main button's accessibility text follows the open
 * state.
 */
package com.oplus.gallery.basebiz.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import com.garberex.appcompat.floatingactionbutton.COUIFloatingButton
import com.garberex.appcompat.floatingactionbutton.COUIFloatingButtonItem
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.basebiz.uikit.activity.OnTouchEventInterceptor
import com.oplus.gallery.foundation.util.ext.getGlobalRect

class GalleryFloatingButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : COUIFloatingButton(context, attrs), OnTouchEventInterceptor {
    companion object {
        /**
         * Index passed, together with areaHeight, to removeFloatingButtonItemWithWindowHeight on
         * each menu toggle when labels exist.
         */
        const val defaultIndex = 0
    }

    /**
     * Height handed to removeFloatingButtonItemWithWindowHeight on each toggle; it stays 0 until a
     * caller sets it.
     */
    var areaHeight: Int = 0
    /**
     * Saved so show() can register it again after hide() cleared it; null until the multi-item
     * branch runs.
     */
    private var onActionSelectedListener : COUIFloatingButton.OnActionSelectedListener? = null

    /**
     * Exactly one item gives a non-expanding button whose click fires that item; any other count,
     * including an empty list, takes the menu branch, which adds nothing for an empty list.
     */
    fun addMenuItemIfNeed(itemDataList: List<ItemData>) {
        if (itemDataList.size == 1) {
            setIsFloatingButtonExpandEnable(false)
            removeAllActionItems()
            // With a single item the main button triggers that item directly
            setFloatingButtonClickListener {
                // Reports the item's itemId, while the menu path reports
                // floatingButtonItemLocation.
                floatingButtonItemClick?.onItemClick(itemDataList[0].itemId)
            }
            updateMainButtonDescription()
        } else {
            // Clears the click handler a previous single-item call may have set.
            setFloatingButtonClickListener(null)
            // When hasFloatingButtonLabel() is true, nothing after this line runs: no items are
            // added and the listeners and expand flag stay as they were.
            if (hasFloatingButtonLabel()) return
            setIsFloatingButtonExpandEnable(true)
            for (itemData in itemDataList) {
                addActionItem(
                    COUIFloatingButtonItem
                        .Builder(itemData.itemId, itemData.drawableId)
                        .setLabel(itemData.textId)
                        .create()
                )?.let {
                    // INVISIBLE keeps the item's layout space while GONE removes it;
                    // isAllowLabelDisplay picks between them per item id.
                    it.visibility =
                        if (isAllowLabelDisplay(itemData.itemId)) {
                            INVISIBLE
                        } else {
                            GONE
                        }
                    it.childFloatingButton?.contentDescription =
                        it.context.resources.getString(itemData.textId)

                }
            }
            // Stored in the field as well as registered, so show() can restore it.
            onActionSelectedListener = COUIFloatingButton.OnActionSelectedListener { actionItem ->
                floatingButtonItemClick?.onItemClick(actionItem.floatingButtonItemLocation)
                false
            }

            setOnActionSelectedListener(onActionSelectedListener)
            setOnChangeListener(object : COUIFloatingButton.OnChangeListener {
                override fun onToggleChanged(isToggled: Boolean) {
                    if (hasFloatingButtonLabel()) {
                        // Runs on both opening and closing, always with areaHeight and index 0.
                        removeFloatingButtonItemWithWindowHeight(areaHeight, defaultIndex)
                    }
                    updateMainButtonDescription()
                }

                override fun onMainActionSelected(): Boolean = false
            })
        }
    }

    /**
     * The event's x and y are truncated to Int, so 12.9 becomes 12; a null view or a null rect
     * gives false.
     */
    fun isTouchInsideView(view: View?, event: MotionEvent): Boolean {
        val rect = view?.getGlobalRect(true)
        return rect?.contains(event.x.toInt(), event.y.toInt()) ?: false
    }


    /**
     * Receives itemId in single-item mode and floatingButtonItemLocation in menu mode.
     */
    var floatingButtonItemClick: FloatingButtonItemClick? = null

    /**
     * Uses the close text while open and the create-local-album text otherwise; it is called after
     * setup and on every toggle.
     */
    fun updateMainButtonDescription() {
        if (isOpen()) {
            getMainFloatingButton()?.contentDescription =
                context.resources.getString(R.string.common_close)
        } else {
            getMainFloatingButton()?.contentDescription =
                context.resources.getString(R.string.base_create_local_album)
        }
    }

    /**
     * Closes the menu and clears both listeners even when the button is already GONE; only the
     * super.hide() call is skipped in that case.
     */
    override fun hide() {
        if (isOpen()) {
            closeFloatingButtonMenu()
        }
        setOnActionSelectedListener(null)
        getMainFloatingButton().setOnClickListener(null)
        if (getMainFloatingButton().visibility == View.GONE) {
            return
        }
        super.hide()
    }

    override fun onAttachedToWindow() {
        // The cast matches only when the view's context is a BaseActivity itself; otherwise no
        // interceptor is registered.
        super.onAttachedToWindow()
        (context as? BaseActivity)?.addInterceptEventListener(this)
    }

    override fun onDetachedFromWindow() {
        // Mirrors the registration in onAttachedToWindow so the activity drops this view once it
        // is detached.
        super.onDetachedFromWindow()
        (context as? BaseActivity)?.removeInterceptEventListener(this)
    }

    /**
     * Child buttons and label backgrounds are tinted only when labels exist; otherwise just the
     * main button changes.
     */
    fun setFabBackgroundColor(backgroundColor: ColorStateList) {
        setMainFloatingButtonBackgroundColor(backgroundColor)
        if (hasFloatingButtonLabel()) {
            for (item in getActionItems()) {
                getChildFloatingButtonWithPosition(item.floatingButtonItemLocation).childFloatingButton.backgroundTintList = backgroundColor
                getChildFloatingButtonWithPosition(item.floatingButtonItemLocation).floatingButtonLabelBackground.backgroundTintList = backgroundColor
            }
        }
    }


    /**
     * Intercepts only while the menu is open and the touch lands outside the main button and
     * outside the button and label of both album sub-items; it then closes the menu and returns
     * true to consume the touch.
     */
    override fun shouldInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (isOpen() &&
            !isTouchInsideView(
                mainFloatingButton,
                ev
            ) &&
            !isTouchInsideView(
                getChildFloatingButtonWithPosition(
                    R.id.base_add_album_floating_sub_button_id
                ).childFloatingButton, ev
            ) &&
            !isTouchInsideView(
                getChildFloatingButtonWithPosition(
                    R.id.base_add_album_floating_sub_button_id
                ).floatingButtonLabelText, ev
            ) &&
            !isTouchInsideView(
                getChildFloatingButtonWithPosition(
                    R.id.base_add_share_album_floating_sub_button_id
                ).childFloatingButton, ev
            ) &&
            !isTouchInsideView(
                getChildFloatingButtonWithPosition(
                    R.id.base_add_share_album_floating_sub_button_id
                ).floatingButtonLabelText, ev
            )
        ) {
            closeFloatingButtonMenu()
            return true
        }
        return false
    }

    override fun show() {
        // With labels present, expansion is enabled again and the saved action listener comes
        // back, undoing hide(); a listener still null from never running the menu branch is
        // registered as null.
        if (hasFloatingButtonLabel()) {
            isFloatingButtonExpandEnable = true
            setOnActionSelectedListener(onActionSelectedListener)
        } else {
            isFloatingButtonExpandEnable = false
        }
        super.show()
    }


    /**
     * Declared as a fun interface so callers can pass a lambda.
     */
    fun interface FloatingButtonItemClick {
        fun onItemClick(position: Int)
    }

    /**
     * Resource ids: itemId names the menu item, drawableId its icon and textId its label and
     * content description.
     */
    data class ItemData(@IdRes val itemId: Int, @DrawableRes val drawableId: Int, @StringRes val textId: Int)
}
