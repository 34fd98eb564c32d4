/*
 * Routes one View.OnClickListener class to many gallery screens. The integer type fixed at
 * construction selects a branch in onClick, which casts data and extra to the two objects that
 * branch expects and forwards the click to them. The listener keeps no state of its own between
 * clicks, so each branch reads the captured objects' current fields at click time. The casts do
 * not check type against data and extra, so a listener built with a type whose expected classes
 * don't match throws ClassCastException on its first click. Many branches first skip the click
 * when a fast-click guard trips or a RecyclerView is still animating.
 */
package com.oplus.aiunit.vision

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.coloros.gallery3d.app.sidepane.ui.SidePaneViewDataBinding
import com.coloros.gallery3d.app.tab.TabFragment
import com.garberex.appcompat.log.COUILog
import com.garberex.appcompat.privacypolicy.PrivacyPolicySpanBuilder
import com.garberex.appcompat.searchhistory.COUISearchHistoryView
import com.garberex.appcompat.statement.COUIUserStatementDialog
import com.garberex.appcompat.tooltips.COUIToolTips
import com.oplus.gallery.albumsetpage.allalbum.ui.OtherAlbumSetFragment
import com.oplus.gallery.albumsetpage.base.BaseAlbumSetTabFragment
import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.business_lib.helper.SearchHelper
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView
import com.oplus.gallery.business_lib.ui.fragment.TimeNodeFragment
import com.oplus.gallery.cshot_page.ui.section.cshotindicatorsection.CShotIndicatorAdapter
import com.oplus.gallery.explorepage.memories.MemoriesAlbumSetFragment
import com.oplus.gallery.explorepage.memories.MemoriesHeaderView
import com.oplus.gallery.explorepage.person.PersonAlbumSetFragment
import com.oplus.gallery.explorepage.person.PersonDetailAlbumFragment
import com.oplus.gallery.foundation.arch.sectionpage.ISectionPage
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog
import com.oplus.gallery.foundation.ui.widget.FloatingTabView
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photo_page.ui.section.castingsection.PhotoCastingDeviceListAdapter
import com.oplus.gallery.photo_page.ui.section.intelliRecommend.FuncAdapter
import com.oplus.gallery.photo_page.ui.section.intelliRecommend.FuncPresent
import com.oplus.gallery.photo_page.ui.section.intelliRecommend.FuncVH
import com.oplus.gallery.photo_page.ui.section.intelliRecommend.IntelliFuncGuideDialogBuilder
import com.oplus.gallery.photo_page.ui.section.intelliRecommend.MoreFuncPopupWindowWrapper
import com.oplus.gallery.photo_page.ui.section.liftandshift.PhotoLnSSection
import com.oplus.gallery.photo_page.ui.section.pagedecoration.PhotoBubbleWindowDecoration
import com.oplus.gallery.photo_page.ui.section.photofunctional.photofunctionalarea.PhotoFunctionalAreaManagerImpl
import com.oplus.gallery.photo_page.ui.section.thumblinesection.ThumbLineAdapter
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photoeditor.editingvvm.eliminate.EliminateSection
import com.oplus.gallery.photoeditor.editingvvm.eliminate.view.EliminateStateView
import com.oplus.gallery.photoeditor.editingvvm.sticker.adapter.StickerAdapter
import com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerItem
import com.oplus.gallery.photoeditor.editingvvm.watermark.adapter.WatermarkTypeAdapter
import com.oplus.gallery.photoeditor.editingvvm.watermarkCamera.WatermarkCameraSection
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.adapter.WatermarkPersonalizedEditPictureAdapter
import com.oplus.gallery.standard_lib.ui.util.ClickUtil
import com.oplus.gallery.standard_lib.ui.util.DoubleClickUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

/**
 * Click listener shared by several views: [type] selects the handler,
 * [data] and [extra] are the values captured for it.
 */
class MultiTypeClickListener(
    @JvmField val data: Any?,
    @JvmField val extra: Any?,
    @JvmField val type: Int
) : View.OnClickListener {
    /**
     * The view may be null when no branch needs it. Branches 1, 9, 27 and the else branch
     * dereference it with !!, and branch 28 does so when it creates a tooltip, so these branches
     * require a real view.
     */
    override fun onClick(v: View?) {
        // Any type not listed below, including 6, negative values and values above 28, falls into
        // the else branch and is cast as a personalized-watermark delete click.
        when (type) {
            0 -> {
                val binding = data as SidePaneViewDataBinding
                val albumViewData = extra as AlbumViewData

                // Type 0 asks for confirmation before removing an album from the side pane. The
                // title is formatted with the album's title, and the neutral button passes the
                // same binding and album to DialogClickListener type 0, which handles the
                // confirmed action.
                val builder = ConfirmDialog.Builder(binding.context)
                builder.setTitle(
                    builder.context.resources.getString(
                        com.oplus.gallery.basebiz.R.string.base_remove_from_side_navigation_the_album,
                        albumViewData.title
                    )
                )
                builder.setMessage(com.oplus.gallery.basebiz.R.string.base_this_operation_not_delete_the_album)
                builder.setNeutralButton(
                    builder.context.getString(2131952387),
                    DialogClickListener(binding, albumViewData, 0)
                )
                builder.setNegativeButton(2131952899)
                // The shown dialog is stored on the binding's confirmDialog field, so the binding
                // holds the currently displayed dialog.
                binding.confirmDialog = builder.build().show()
            }

            1 -> {
                val tabFragment = data as TabFragment
                val anchorView = extra as View

                val adapter = tabFragment.fragmentAdapter
                // The click is dropped while the current tab fragment's RecyclerView is animating.
                // A null fragment does not block the search launch.
                val fragment = adapter.getFragment(tabFragment.currentTabIndex)
                if (fragment != null && fragment.isRecycleViewAnimating()) {
                    GLog.d("TabFragment", "searchView onClick recyclerView isAnimating return")
                    return
                }
                // Fade animation is used only in full-window, left-to-right layouts. For example,
                // a right-to-left locale outside multi-window gives false, and so does
                // multi-window in any locale.
                val shouldUseFadeAnimate = (
                    !(tabFragment.currentAppUiConfig.isInMultiWindow.current)
                        && !ResourceUtils.isRTL(anchorView.getContext())
                    )
                (tabFragment.titleView?.let {
                    // The search page is launched only when the title view exists, using the
                    // current tab's router. Otherwise the elvis branch logs a warning and nothing
                    // else happens.
                    SearchHelper.launchSearchPage(
                        tabFragment.activity,
                        v!!,
                        it,
                        tabFragment.currentShouldToolbarTint(),
                        shouldUseFadeAnimate,
                        tabFragment.fragmentAdapter.getFragmentRouter(tabFragment.currentTabIndex)
                    )
                }) ?: GLog.w("TabFragment") { "searchView onClick titleView is null" }
            }

            2 -> {
                val url = data as String
                val builder = extra as PrivacyPolicySpanBuilder

                // Passes the URL, the builder and the possibly null view unchanged to the
                // builder's static helper.
                PrivacyPolicySpanBuilder.a(url, builder, v)
            }

            3 -> {
                val historyView = data as COUISearchHistoryView
                val listener = extra as View.OnClickListener

                COUISearchHistoryView.a(historyView, listener, v)
            }

            4 -> {
                val listener = data as COUIUserStatementDialog.OnItemClickListener
                val holder = extra as COUIUserStatementDialog.ListItemViewHolder

                COUIUserStatementDialog.ListItemViewHolder.a(listener, holder, v)
            }

            5 -> {
                val url = data as String
                val builder = extra as com.garberex.component.privacypolicy.PrivacyPolicySpanBuilder

                // Opens the URL with a generic VIEW intent through the context held by the
                // builder. Uri.parse does not validate the string.
                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                intent.data = Uri.parse(url)
                try {
                    builder.a.context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    COUILog.e("PrivacyPolicySpanBuilder", e.message)
                }
            }

            7 -> {
                val fragment = data as OtherAlbumSetFragment
                val item = extra as MenuItem
                // The menu-item branches (7, 8, 10, 12, 14, 15) forward the item to the fragment
                // only when ClickUtil.clickable() allows it.
                if (ClickUtil.clickable()) {
                    fragment.onOptionsItemSelected(item)
                }
            }

            8 -> {
                val fragment = data as BaseAlbumSetTabFragment
                val item = extra as MenuItem
                if (ClickUtil.clickable()) {
                    fragment.onOptionsItemSelected(item)
                }
            }

            9 -> {
                val adapter = data as BaseRecyclerAdapter<*>
                val holder = extra as BaseRecycleViewHolder

                // A non-null view id is required here. If checkClickEvent reports the id as
                // already handled, the item event is skipped.
                val vId = v!!.id
                if (!adapter.checkClickEvent(vId)) {
                    if (EditorLinearListView.DEBUG_CLICK_MENU) {
                        GLog.d("BaseRecycleAdapter", "onClick, viewId: $vId")
                    }
                    // Records the clicked id on the adapter before dispatching, then reports the
                    // holder's current layout position together with the id.
                    adapter.mLastClickViewId = vId
                    adapter.itemClickEvent(v, holder.layoutPosition, v.id)
                }
            }

            10 -> {
                val fragment = data as TimeNodeFragment
                val item = extra as MenuItem
                if (ClickUtil.clickable()) {
                    fragment.onOptionsItemSelected(item)
                }
            }

            11 -> {
                val f = data as (Int) -> Unit
                val holder = extra as CShotIndicatorAdapter.CshotIndicatorViewHolder

                // Calls the captured function with the holder's position at click time rather than
                // the position at bind time.
                f(holder.position)
            }

            12 -> {
                val fragment = data as MemoriesAlbumSetFragment
                val item = extra as MenuItem
                if (ClickUtil.clickable()) {
                    fragment.onOptionsItemSelected(item)
                }
            }

            13 -> {
                val headerView = data as MemoriesHeaderView
                val button = extra as Button
                // Invokes the header's callback if one is set. The log that follows prints 0 in
                // place of the callback's hash when there is none.
                headerView.clickCallback?.invoke()
                GLog.d("MemoriesHeaderView", "clicked: ${headerView.clickCallback?.hashCode() ?: 0} + ${button.hashCode()}")
            }

            14 -> {
                val fragment = data as PersonAlbumSetFragment
                val item = extra as MenuItem
                if (ClickUtil.clickable()) {
                    fragment.onOptionsItemSelected(item)
                }
            }

            15 -> {
                val fragment = data as PersonDetailAlbumFragment
                val item = extra as MenuItem
                if (ClickUtil.clickable()) {
                    fragment.onOptionsItemSelected(item)
                }
            }

            16 -> {
                val floatingTabView = data as FloatingTabView
                val tabData = extra as FloatingTabView.TabItem
                // A disabled tab view ignores every tap.
                if (floatingTabView.isEnabled) {
                    if (tabData.id != floatingTabView.selectedTabId) {
                        // A tap on a different tab switches only when the listener returns true.
                        // With no listener, or with a false or null result, the selection stays
                        // unchanged.
                        if (floatingTabView.tabSelectedListener?.onTabSelected(tabData.id) == true) {
                            floatingTabView.switchTab(tabData.id, true)
                        }
                    } else {
                        // Tapping the tab that is already selected raises a separate re-click
                        // event instead of switching.
                        floatingTabView.tabSelectedListener?.onClickSelectedTabAgain()
                    }
                }
            }

            17 -> {
                val adapter = data as PhotoCastingDeviceListAdapter
                val viewData = extra as PhotoCastingDeviceListAdapter.ViewData

                // The tapped device's view data goes to the adapter's callback. If no callback is
                // set, the tap does nothing.
                adapter.itemClickListener?.invoke(viewData)
            }

            18 -> {
                val adapter = data as FuncAdapter
                val holder = extra as RecyclerView.ViewHolder

                val view = adapter.recyclerView
                // Type 18 toggles the "more functions" popup. Taps are ignored while the list is
                // animating.
                if (view != null && view.isAnimating()) {
                    GLog.d("FuncAdapter", 3, "onBindMoreViewHolder isAnimating")
                } else {
                    val layoutManager = adapter.layoutManager
                    if (layoutManager != null) {
                        // moreStartPosition is the first item that does not fit in the row. For
                        // example, with 8 items and start 5, items 5, 6 and 7 go into the popup. A
                        // start of 8 or more leaves nothing to show and is logged as an error.
                        val start = layoutManager.moreStartPosition
                        if (start < adapter.allItems.size) {
                            // The popup wrapper is created on first use and then reused by later
                            // taps on the same adapter.
                            if (adapter.morePopupWindow == null) {
                                adapter.morePopupWindow = MoreFuncPopupWindowWrapper(adapter.context)
                            }
                            // A tap while the popup is showing dismisses it, so successive taps
                            // alternate between showing and hiding.
                            if (adapter.morePopupWindow?.isShowing == true) {
                                adapter.morePopupWindow?.dismiss(true)
                            } else {
                                adapter.morePopupWindow?.show(holder.itemView, adapter.allItems.subList(start, adapter.allItems.size))
                            }
                        } else {
                            GLog.e("FuncAdapter", 3, "onBindMoreViewHolder click, moreStartPosition($start) error, totalCount:${adapter.allItems.size}")
                        }
                    } else {
                        GLog.e("FuncAdapter", 3, "onBindMoreViewHolder click, layoutManager(${adapter.recyclerView?.layoutManager}) invalid")
                    }
                }
            }

            19 -> {
                val holder = data as FuncVH
                val present = extra as FuncPresent

                // The function's click runs unless the item's parent is a RecyclerView that is
                // animating. A parent that is not a RecyclerView never blocks the click.
                val parentView = holder.itemView.parent
                val rv = parentView as? RecyclerView
                if (parentView != null && rv?.isAnimating() == true) {
                    GLog.d("FuncViewDataBinding", 3, "bindViewHolder isAnimating")
                } else {
                    present.clickFunc.invoke()
                }
            }

            20 -> {
                val view = data as View
                val builder = extra as IntelliFuncGuideDialogBuilder

                // Rapid repeat taps are ignored so that the settings writes and the dismiss happen
                // once.
                if (!DoubleClickUtils.isFastDoubleClick()) {
                    (view.context.applicationContext as? GalleryApplication)?.getAppAbility(ISettingsAbility::class.java)?.use {
                        it.setIntelliFuncEnable(true)
                        it.updateIntelliFuncCount(0)
                        it.updateCloseGuideTime(System.currentTimeMillis())
                    }
                    builder.dismiss()
                }
            }

            21 -> {
                val sectionPage = data as ISectionPage<*, *>
                val lns = extra as PhotoLnSSection

                (sectionPage.pageViewModel as PhotoViewModel).menuControl.notifyMenuItemClicked(
                    com.oplus.gallery.photo_page.R.id.action_lns_result_menu
                )
                lns.snackBar?.dismiss()
            }

            22 -> {
                val scope = data as CoroutineScope
                val session = extra as PhotoBubbleWindowDecoration.BubbleSession

                // The session's own preview click: act only while its job is active, then end it.
                if (scope.isActive) {
                    // The session handles its own stored action, and cancelling it afterwards
                    // means a later tap finds the scope inactive and does nothing.
                    session.onClick(session.action)
                    session.cancel()
                }
            }

            23 -> {
                val tag = data as String
                val oclTrack = extra as PhotoFunctionalAreaManagerImpl

                GLog.d(tag) { "onClick" }
                // Runs the current content's click handler, passing the view that viewOf returns
                // for that same content.
                oclTrack.currentContent.onClick.invoke(oclTrack.viewOf(oclTrack.currentContent))
            }

            24 -> {
                val adapter = data as ThumbLineAdapter
                val holder = extra as ThumbLineAdapter.BaseVH

                // Every registered motion listener receives the same layout position, in list
                // order.
                val pos = holder.layoutPosition
                for (listener in adapter.motionListeners) {
                    listener.onItemClick(pos)
                }
            }

            25 -> {
                val stateView = data as EliminateStateView
                val section = extra as EliminateSection

                // In passerby mode the tap is forwarded only when no gesture animation is running,
                // and the section's effect view must not be null. In the other state the tap goes
                // to the state channel. A null channel drops the tap.
                if (stateView.isShowingEliminatePasserby()) {
                    if (!section.eliminateEffectView!!.isGestureAnimationRunning) {
                        section.passerbyClickChannel?.notify()
                    }
                } else {
                    section.stateClickChannel?.notify()
                }
            }

            26 -> {
                val adapter = data as StickerAdapter
                val stickerItem = extra as StickerItem

                // Fast repeat taps are ignored. Otherwise the item is reported with the fixed
                // "sticker" label.
                if (!DoubleClickUtils.isFastDoubleClick()) {
                    adapter.onItemClickListener.onItemClick(stickerItem, "sticker")
                }
            }

            27 -> {
                val adapter = data as WatermarkTypeAdapter
                val holder = extra as WatermarkTypeAdapter.WatermarkTypeViewHolder

                val vId = v!!.id
                if (!adapter.checkClickEvent(vId)) {
                    if (EditorLinearListView.DEBUG_CLICK_MENU) {
                        GLog.d("WatermarkTypeAdapter", "onClick, viewId: $vId")
                    }
                    adapter.mLastClickViewId = vId
                    adapter.itemClickEvent(v, holder.layoutPosition, v.id)
                }
            }

            28 -> {
                val section = data as WatermarkCameraSection
                val iconImage = extra as ImageView

                // An existing tooltip is simply shown again at the tapped view.
                section.toolTips?.let {
                    it.showWithDirection(
                        v,
                        128
                    )
                } ?: COUIToolTips(v!!.context, 1).let {
                    it.setDismissOnTouchOutside(true)
                    it.setContent(
                        iconImage.getResources()
                            .getString(
                                com.oplus.gallery.photoeditor.R.string.picture3d_editor_personalise_not_support_watermark
                            )
                    )
                    it.showWithDirection(
                        v,
                        128
                    )
                    section.toolTips = it
                }
            }

            else -> {
                val adapter = data as WatermarkPersonalizedEditPictureAdapter
                val holder = extra as BaseRecycleViewHolder
                val view = v!!

                // The position is validated against the adapter's data first. For example, with 3
                // items, position 3 or the -1 of a detached holder logs a warning and returns
                // without notifying.
                val position = holder.layoutPosition
                if (position < 0 || position >= adapter.mData.size) {
                    GLog.w("WatermarkPersonalizedEditPictureAdapter",
                        "<itemDeleteClickEvent> position outside expectations!")
                    return
                }
                val item = adapter.mData[position]
                // A null entry at a valid position is skipped silently, with no log.
                if (item == null) {
                    return
                }

                // The view, position and item are delivered only when a delete listener is set.
                adapter.deleteIconClickListener?.onDeleteIconClick(view, position, item)
            }
        }
    }
}
