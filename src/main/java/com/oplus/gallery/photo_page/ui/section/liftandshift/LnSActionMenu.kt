/*
 * Shows a floating ActionMode menu of copy, share and select-all actions next to the currently
 * selected subjects on the photo page. show stores the page rect and the selected-subjects rect
 * and starts the mode. The callback then inflates the menu, caches the copy and share items,
 * applies the current menu style, and computes the anchor rect from the two stored rects.
 * updateMenu switches the style and the visibility of select-all. updateShowLocation stores new
 * rects and makes the framework ask for the anchor again. dismiss ends the mode. Item clicks and
 * the mode's create and destroy events go to LnSActionMenuListener.
 */
package com.oplus.gallery.photo_page.ui.section.liftandshift

import android.graphics.Rect
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.annotation.MainThread
import androidx.core.content.ContextCompat
import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.ui.section.liftandshift.LnSMenuType.CUSTOM_STICKER_MULTI_LNS_RESULT_TYPE
import com.oplus.gallery.photo_page.ui.section.liftandshift.LnSMenuType.DEFAULT_TYPE
import kotlin.math.abs

class LnSActionMenu(
    private val parentView: View,
    private var menuListener: LnSActionMenuListener
) {
    /**
     * Non-null only while a floating mode started by show is alive; isShowing depends on this
     * field alone.
     */
    private var actionMode: ActionMode? = null

    /**
     * Filled in onCreateActionMode, so applyMenuType does nothing to the items before the first
     * menu is created.
     */
    private var copyMenuItem: MenuItem? = null
    private var shareMenuItem: MenuItem? = null

    // 加工应用上下文区域
    private val pageContentRect: Rect = Rect()

    // 当前选中主体内容区域
    private val selectedSubsContentRect: Rect = Rect()

    // 菜单样式种类
    private var menuType: LnSMenuType = DEFAULT_TYPE

    /**
     * Hides the toolbar for duration ms, then finishes the mode, which triggers
     * onDestroyActionMode. Clearing the field makes isShowing return false.
     */
    fun dismiss(duration: Long = 0) {
        actionMode?.hide(duration)
        actionMode?.finish()
        actionMode = null
    }

    fun isShowing(): Boolean {
        return actionMode != null
    }

    @MainThread
    fun show(currentPageContentRect: Rect, curSelectedSubsContentRect: Rect, isCustomSticker: Boolean) {
        // An empty subject rect leaves the stored rects, the menu type and any current menu
        // unchanged.
        if (curSelectedSubsContentRect.isEmpty) {
            GLog.e(TAG) {
                "[show] curSelectedSubsContentRect=$curSelectedSubsContentRect, cancel show menu"
            }
            return
        }
        // Must be set before show() starts the mode, because onCreateActionMode applies this value
        // to the fresh items.
        menuType = when {
            isCustomSticker -> CUSTOM_STICKER_MULTI_LNS_RESULT_TYPE

            else -> DEFAULT_TYPE
        }
        pageContentRect.set(currentPageContentRect)
        selectedSubsContentRect.set(curSelectedSubsContentRect)
        show()
    }

    /**
     * DEFAULT_TYPE shows copy and share as actions when there is room, with icons removed when
     * OSVersionUtils.isAtLeast(34) holds. The sticker type gives them icons under the same check
     * and moves them to the overflow with SHOW_AS_ACTION_NEVER.
     */
    private fun applyMenuType(type: LnSMenuType) {
        when (type) {
            DEFAULT_TYPE -> {
                if (OSVersionUtils.isAtLeast(34)) {
                    copyMenuItem?.icon = null
                    shareMenuItem?.icon = null
                }
                copyMenuItem?.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
                shareMenuItem?.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
            }

            CUSTOM_STICKER_MULTI_LNS_RESULT_TYPE -> {
                if (OSVersionUtils.isAtLeast(34)) {
                    copyMenuItem?.icon = ContextCompat.getDrawable(parentView.context, R.drawable.ic_photo_menu_copy)
                    shareMenuItem?.icon = ContextCompat.getDrawable(parentView.context, R.drawable.photopage_ic_menu_share)
                }
                copyMenuItem?.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
                shareMenuItem?.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
            }
        }
    }

    @MainThread
    private fun show() {
        // Finishes the old mode first so that only one floating menu exists. If startActionMode
        // returns null, isShowing then reports false.
        if (isShowing()) {
            actionMode?.finish()
        }
        actionMode = parentView.startActionMode(actionModeCallback, ActionMode.TYPE_FLOATING)
    }

    /**
     * By default this uses the live mode's menu. When no mode is showing, that menu is null, so
     * the call is only logged. onActionMenuCreate gets the new menu, so the listener can pass it
     * in explicitly.
     */
    fun updateMenu(isMultiSelect: Boolean, menu: Menu? = actionMode?.menu) {
        if (menu == null) {
            GLog.w(TAG) {
                "[updateMenu] menu is null"
            }
            return
        }
        menu.findItem(R.id.lns_menu_action_select_all)?.run {
            this.isVisible = isMultiSelect
        }
        // Replaces the type chosen in show, so multi-select always gets the overflow style, even
        // when no custom sticker is involved.
        menuType = when {
            isMultiSelect -> CUSTOM_STICKER_MULTI_LNS_RESULT_TYPE

            else -> DEFAULT_TYPE
        }
        applyMenuType(menuType)
    }

    @MainThread
    fun updateShowLocation(currentPageContentRect: Rect, curSelectedSubsContentRect: Rect, duration: Long = 0) {
        if (curSelectedSubsContentRect.isEmpty) {
            GLog.e(TAG) {
                "[updateShowLocation] curSelectedSubsContentRect=$curSelectedSubsContentRect, cancel update menu"
            }
            return
        }
        pageContentRect.set(currentPageContentRect)
        selectedSubsContentRect.set(curSelectedSubsContentRect)
        // hide(duration) followed by invalidateContentRect makes the framework call
        // onGetContentRect again and reposition the toolbar with the rects stored above. Without a
        // mode, the rects are still kept for the next show.
        actionMode?.apply {
            hide(duration)
            invalidateContentRect()
        } ?: GLog.e(TAG) { "[updateShowLocation] update location fail, cause action mode is null" }
    }

    private val actionModeCallback = object : ActionMode.Callback2() {
        // Loaded lazily from resources on the first onGetContentRect call.
        private val topSecureSpace by lazy {
            parentView.context.resources.getDimension(R.dimen.photopage_lns_subject_top_secure_space)
        }
        private val bottomSecureSpace by lazy {
            parentView.context.resources.getDimension(R.dimen.photopage_lns_subject_bottom_secure_space)
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            return menuListener.onMenuItemClick(item.itemId)
        }

        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            val inflater = mode.menuInflater
            inflater.inflate(R.menu.photo_page_lns_menu, menu)
            menuListener.onActionMenuCreate(this@LnSActionMenu, menu)
            copyMenuItem = menu.findItem(R.id.lns_menu_action_copy)
            shareMenuItem = menu.findItem(R.id.lns_menu_action_share)
            applyMenuType(menuType)
            return true
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            menuListener.onActionMenuDestroy(mode)
        }

        override fun onGetContentRect(mode: ActionMode, view: View, outRect: Rect) {
            // Measures the free space between the page edges and the subject. For example, with
            // page top 100, subject top 130 and topSecureSpace 48, diffTop is 30, so there is not
            // enough room above.
            val diffTop: Int = abs(pageContentRect.top - selectedSubsContentRect.top)
            val diffBottom: Int = abs(pageContentRect.bottom - selectedSubsContentRect.bottom)
            val isNeedAlignContentContainTop = diffTop.toFloat() >= topSecureSpace
            val isNeedAlignContentContainBottom = diffBottom.toFloat() >= bottomSecureSpace
            val subRect = selectedSubsContentRect
            val pageRect = pageContentRect
            when {
                // No room on either side, so a zero-size rect at the subject's centre makes the
                // toolbar float over the subject itself.
                !isNeedAlignContentContainTop && !isNeedAlignContentContainBottom -> {
                    outRect.set(subRect.centerX(), subRect.centerY(), subRect.centerX(), subRect.centerY())
                }

                !isNeedAlignContentContainTop && isNeedAlignContentContainBottom -> {
                    // Stretching the rect up to the page top removes the space above it, so the
                    // toolbar is placed below the subject, where there is room.
                    outRect.set(subRect.left, pageRect.top, subRect.right, subRect.bottom)
                }

                isNeedAlignContentContainTop && !isNeedAlignContentContainBottom -> {
                    // Stretching the rect down to the page bottom leaves only the space above the
                    // subject for the toolbar.
                    outRect.set(subRect.left, subRect.top, subRect.right, pageRect.bottom)
                }

                else -> {
                    // Room on both sides, so the toolbar anchors to the subject rect as it is.
                    outRect.set(subRect)
                }
            }
            if (GProperty.DEBUG_LNS) {
                GLog.d(TAG) {
                    "[onGetContentRect] print menu position arg:\noutRect=$outRect" +
                        ", selectedSubsContentRect=$selectedSubsContentRect" +
                        ", pageContentRect=$pageContentRect"
                }
            }
        }

        // Returning false tells the framework the menu was not changed here; all changes go
        // through updateMenu.
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            return false
        }
    }

    companion object {
        private const val TAG = "LnSActionMenu"
    }
}
