/*
 * Provides the address link type. process runs an NLP entity detector over the joined text and
 * turns each entity into a SuperLinkBean. On the menu side it builds a popup with navigate and
 * copy actions, plus a send-to-car action when that state is true. showLinkMenu hands a
 * TaskRunnable2 to a worker thread and calls showAddressMenu directly if that fails. The open
 * popup is kept in popupListWindow so dismissLinkMenu can close it. The bottom sheet field is
 * closed through dismissBottomSheetDialog, which MapAppItemClickListener calls before acting on a
 * map choice.
 */
package com.oplus.supertext.core.deeplink.feature

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.poplist.PopupListItem
import com.oplus.aiunit.nlp.result.NlpEntity
import com.oplus.aiunit.vision.MultiActionDismissListener
import com.oplus.aiunit.vision.PopupItemClickListener
import com.oplus.aiunit.vision.TaskRunnable2
import com.oplus.supertext.core.ai.feature.NlpFeature
import com.oplus.supertext.core.data.LinkType
import com.oplus.supertext.core.data.SuperLinkBean
import com.oplus.supertext.core.deeplink.utils.MapAppUtils
import com.oplus.supertext.core.di.SuperTextDI
import com.oplus.supertext.core.utils.LogUtils
import com.oplus.supertext.core.utils.ThreadUtils
import com.oplus.supertext.core.utils.encryText
import com.oplus.supertext.interfaces.PopupItem
import com.oplus.supertext.ostatic.R

internal class AddressLinkFeature(onDeepLinkItemClickListener: OnDeepLinkItemClickListener) : LinkFeature(onDeepLinkItemClickListener) {

    internal var popupListWindow: COUIPopupListWindow? = null

    internal var bottomSheetDialog: COUIBottomSheetDialog? = null

    /**
     * Addresses are found only by process, so this feature never claims plain text in getTextType
     * or isDeeplinkText.
     */
    override fun isValidate(inputStr: String): Boolean = false

    override fun linkType(): LinkType = LinkType.Address

    override fun process(inputStr: String, context: Context): List<SuperLinkBean> {
        val nlpFeature = NlpFeature(context)
        // A null detector result leaves entityList null, and the method then returns an empty
        // list.
        val entityList = nlpFeature.detectorProcess(inputStr, null) as List<NlpEntity>?
        val linkList = ArrayList<SuperLinkBean>()
        LogUtils.i(
            TAG,
            "AddressExtractDetector: inputStr= " + encryText(inputStr)
        )
        // The detector is released as soon as its result is in hand; the entities are read
        // afterwards from the returned list.
        nlpFeature.release()
        entityList?.forEach {
            SuperLinkBean().also { bean ->
                bean.start = it.startIndex
                // Stored one below endIndex, the same last-character convention the email feature
                // uses; DeeplinkManager then maps it back with countRemovedChars.
                bean.end = it.endIndex - 1
                bean.linkType = LinkType.Address
                bean.text = it.content
                LogUtils.i(
                    TAG,
                    "AddressExtractDetector: process= " + encryText(it.content)
                )
                linkList.add(bean)
            }
        }
        return linkList
    }

    override fun showLinkMenu(context: Context, inputStr: String, windowLayoutType: Int, archView: View) {
        val taskRunnable2 = TaskRunnable2(context, this, inputStr, windowLayoutType, archView)
        runCatching {
            ThreadUtils.runOnWorkThread(taskRunnable2)
        }.onFailure {
            LogUtils.e(TAG, "getCarConnectState error: " + it.message)
            showAddressMenu(context, inputStr, windowLayoutType, false, archView)
        }
    }

    fun showAddressMenu(
        context: Context,
        inputStr: String,
        windowLayoutType: Int,
        isCarConnectState: Boolean,
        archView: View
    ) {
        val popupWindow = COUIPopupListWindow(context)
        val itemList = ArrayList<PopupListItem>()
        var resId: Int
        // String resource ids in item order, so a tapped position can be mapped to its action.
        // With the car item present, navigate sits at position 1 instead of 0.
        val actionIds = ArrayList<Int>()
        if (isCarConnectState) {
            resId = R.string.send_address_to_car
            val drawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.address_ic_send_to_car)
            val address = context.getString(resId)
            itemList.add(PopupListItem(drawable, address, true))
            actionIds.add(resId)
        }
        resId = R.string.navigate_to
        val drawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.address_ic_navigate)
        val address = context.getString(resId)
        itemList.add(PopupListItem(drawable, address, true))
        actionIds.add(resId)
        resId = R.string.copy_address
        val copyDrawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.address_ic_copy)
        val copyStr = context.getString(resId)
        itemList.add(PopupListItem(copyDrawable, copyStr, true))
        actionIds.add(resId)
        popupWindow.setItemList(itemList)
        popupWindow.setOnItemClickListener(PopupItemClickListener(popupWindow, this, context, inputStr, actionIds, 0))
        popupWindow.setDismissTouchOutside(true)
        popupWindow.setOnDismissListener(MultiActionDismissListener(this, 6))
        // Int.MAX_VALUE leaves the popup's default layout type in place.
        if (windowLayoutType != Int.MAX_VALUE) {
            popupWindow.windowLayoutType = windowLayoutType
        }
        popupWindow.show(archView)
        SuperTextDI.onCreateAddressWindow()
        // Kept so that dismissLinkMenu, which DeeplinkManager calls before showing any new menu,
        // can close this popup.
        popupListWindow = popupWindow
    }

    fun onPopupItemClick(item: PopupItem) {
        popupItemClickListener.onClickItem(item)
    }

    override fun dismissLinkMenu() {
        popupListWindow?.dismiss()
        popupListWindow = null
    }

    fun openMapApp(context: Context, inputStr: String, isCarConnectState: Boolean) {
        SuperTextDI.onSpecificOperateNavigateTo(inputStr, isCarConnectState)
        MapAppUtils.openMapApp(context, inputStr, isCarConnectState)
    }

    fun dismissBottomSheetDialog() {
        if (bottomSheetDialog?.isShowing == true) {
            bottomSheetDialog?.dismiss()
        }
    }

    companion object {
        private const val TAG: String = "AddressLinkFeature"
    }
}
