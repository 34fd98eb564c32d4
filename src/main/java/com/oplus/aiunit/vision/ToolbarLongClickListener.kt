/*
 * Sends one long-click callback to one of several screens. The constructor pairs an untyped target
 * with an integer kind, and onLongClick casts the target to the type that kind expects before
 * acting on it. Kinds 0 and 1 open the safe box when the feature flag allows it, 2 and 3 set press
 * or manage state, 4 starts a router activity and 5 hands off to Toolkit. Every other value shows
 * a delete popup above a colour swatch.
 */
package com.oplus.aiunit.vision

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import com.coloros.gallery3d.app.sidepane.ui.SidePaneHeaderViewDataBinding
import com.coloros.gallery3d.app.tab.TabFragment
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.safebox.SafeBoxHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.menucontrol.MenuItemState
import com.oplus.gallery.pictureeditorpage.app.aifilter.ui.AiFilterMenuAdapter
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.settingpage.SettingsActivity
import com.oplus.gallery.standard_lib.baselist.view.isSelectMode
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.toolkit.Toolkit
import com.valberen.vfxsdk.doodleengine.toolkit.internal.DeToolkitCheckedImageView
import com.valberen.vfxsdk.doodleengine.toolkit.internal.StableColorPageAdapter

/**
 * Long-click handlers of several screens; [kind] selects the handler and the type of [target].
 */
class ToolbarLongClickListener(
    private val target: Any, private val kind: Int
) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        // Each branch casts target without a check, so a kind paired with the wrong target type
        // throws ClassCastException on the first long press.
        when (kind) {
            0 -> {
                with(target as SidePaneHeaderViewDataBinding) {
                    // With the custom safe box feature off, the user only gets a toast; the safe
                    // box opens only when the flag is on and no selection is in progress.
                    if (!ConfigAbilityWrapper.getBoolean("feature_is_support_user_custom_safe_box")) {
                        ToastUtil.showShortToast(2131952034)
                    } else {
                        if (!isSelectMode(selectModeSpec)) {
                            // A context that is not an Activity cannot start the safe box, so the
                            // press is only logged, and it is still consumed.
                            val activity = context as? Activity
                            activity?.let {
                                SafeBoxHelper.startSafeBox(activity, "bottom_tab")
                            } ?: GLog.d("SidePaneHeaderViewDataBinding", "OnLongClick, context is not activity")
                        }
                    }
                }
                // Returning true consumes the long press in every outcome of this branch,
                // including the toast and the skipped cases.
                return true
            }

            1 -> {
                with(target as TabFragment) {
                    if (!ConfigAbilityWrapper.getBoolean("feature_is_support_user_custom_safe_box")) {
                        ToastUtil.showShortToast(2131952034)
                    } else {
                        // Same rule as kind 0, but here the fragment's own selection flag is
                        // checked and its activity is passed directly.
                        if (!isSelectionMode) {
                            SafeBoxHelper.startSafeBox(activity, "bottom_tab")
                        }
                    }
                }
                return true
            }

            // A top menu item: the press is marked on its state, which the item's touch listener
            // reads when the finger lifts.
            2 -> {
                (target as MenuItemState).isLongPressed = true
                return true
            }

            3 -> {
                (target as AiFilterMenuAdapter).setManageState(true)
                return true
            }

            4 -> {
                with(target as SettingsActivity.SettingFragment) {
                    // Routes to the dev activity with an empty Bundle, then consumes the press.
                    Starter.ActivityStarter(
                        activity,
                        Bundle(),
                        PostCard("router://app/dev_activity"),
                        null,
                        null,
                        true,
                        false,
                        null
                    ).start()
                }
                return true
            }

            // Only this branch lets the delegate decide whether the press is consumed.
            5 -> return Toolkit.handleLongClick(target as Toolkit, view)

            else -> {
                with(target as StableColorPageAdapter) {
                    if (view is DeToolkitCheckedImageView) {
                        // The swatch's tag must hold its Int position, and any other tag throws
                        // here; that index is bound into the delete click listener below.
                        val index = view.tag as Int
                        // The popup is created on the first press with outside touches enabled,
                        // and later presses reuse it.
                        if (popupWindow == null) {
                            val contentView = LayoutInflater.from(view.context).inflate(R.layout.de_toolkit_color_picker_delete_pop, null)
                            popupWindow = PopupWindow(contentView).apply {
                                isOutsideTouchable = true
                            }
                        }
                        // Measuring with mode 0 (UNSPECIFIED) on both axes gives the content's
                        // natural size, which then becomes the popup's width and height.
                        popupWindow?.contentView!!.measure(
                            View.MeasureSpec.makeMeasureSpec(0, 0),
                            View.MeasureSpec.makeMeasureSpec(0, 0)
                        )
                        popupWindow!!.width = (popupWindow!!.contentView.measuredWidth)
                        popupWindow!!.height = (popupWindow!!.contentView.measuredHeight)
                        // The delete listener is replaced on each press, so it always carries the
                        // index of the swatch just pressed.
                        popupWindow!!.contentView.findViewById<View>(R.id.tv_delete)
                            .setOnClickListener(ItemClickListener(this, index, 4))
                        // Centres the popup horizontally over the view: a popup 200 wide over a
                        // view 80 wide gives -(120)/2 = -60.
                        val xOff = -(popupWindow!!.width - view.width) / 2
                        // showAsDropDown anchors the popup below the view, so shifting it up by
                        // both heights puts it just above the view: a popup 100 high over a view
                        // 40 high gives -140.
                        val yOff = -(popupWindow!!.height + view.height)
                        popupWindow!!.showAsDropDown(view, xOff, yOff)
                    }
                }
                return true
            }
        }
    }
}
