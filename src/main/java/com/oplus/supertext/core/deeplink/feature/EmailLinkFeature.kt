/*
 * Provides the email link type. isValidate checks a whole string against the platform
 * EMAIL_ADDRESS pattern, and process uses the same pattern to find every match inside a longer
 * text. showLinkMenu builds a popup whose items depend on whether sending mail and saving to
 * contacts are supported. It then maps each visible position to a fixed key for
 * PopupItemClickListener.
 */
package com.oplus.supertext.core.deeplink.feature

import android.content.Context
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.poplist.PopupListItem
import com.oplus.aiunit.vision.MultiActionDismissListener
import com.oplus.aiunit.vision.PopupItemClickListener
import com.oplus.supertext.core.data.LinkType
import com.oplus.supertext.core.data.SuperLinkBean
import com.oplus.supertext.core.deeplink.utils.SystemFeatureUtils
import com.oplus.supertext.core.di.SuperTextDI
import com.oplus.supertext.interfaces.PopupItem
import com.oplus.supertext.ostatic.R
import java.util.regex.Matcher
import java.util.regex.Pattern

internal class EmailLinkFeature(onDeepLinkItemClickListener: OnDeepLinkItemClickListener) : LinkFeature(onDeepLinkItemClickListener) {

    override fun isValidate(inputStr: String): Boolean {
        return if (TextUtils.isEmpty(inputStr)) {
            false
        } else Patterns.EMAIL_ADDRESS.matcher(inputStr).matches()
    }

    override fun linkType(): LinkType = LinkType.Email

    override fun process(inputStr: String, context: Context): List<SuperLinkBean> {
        val ret = ArrayList<SuperLinkBean>()
        val matcher: Matcher = emailPattern.matcher(inputStr)
        // find resumes after each match, so every address in the string becomes its own bean, in
        // text order.
        while (matcher.find()) {
            val group: String = matcher.group()
            val start: Int = matcher.start()
            val end: Int = start + group.length - 1
            val bean = SuperLinkBean()
            bean.start = start
            bean.end = end
            bean.linkType = LinkType.Email
            bean.text = inputStr.substring(start, end + 1)
            ret.add(bean)
        }
        return ret
    }

    override fun showLinkMenu(context: Context, inputStr: String, windowLayoutType: Int, archView: View) {
        val popupWindow = COUIPopupListWindow(context)
        // The array needs at least three entries, because positions 0, 1 and 2 are read directly
        // no matter which items are shown.
        val popUpWindowItems: Array<String> = context.resources.getStringArray(R.array.super_text_eMail_popupWindow_items)
        val hasSendEmail: Boolean = SystemFeatureUtils.isSupportSendEmail(context)
        val hasSaveToContact: Boolean = SystemFeatureUtils.isSupportSaveToContact(context)
        val itemList = ArrayList<PopupListItem>()
        var index = 0
        // Keys are menu positions and values name the source item, so positions shift when items
        // are left out. Without send support but with contact support, position 0 is "ONE" and
        // position 1 is "TWO". The last item is always added.
        val actionIds = HashMap<Int, String>()
        if (hasSendEmail) {
            actionIds[index++] = "ZERO"
            itemList.add(PopupListItem(popUpWindowItems[0], true))
        }
        if (hasSaveToContact) {
            actionIds[index++] = "ONE"
            itemList.add(PopupListItem(popUpWindowItems[1], true))
        }
        actionIds[index] = "TWO"
        itemList.add(PopupListItem(popUpWindowItems[2], true))
        popupWindow.setItemList(itemList)
        popupWindow.setOnItemClickListener(PopupItemClickListener(popupWindow, this, context, inputStr, actionIds, 1))
        SuperTextDI.onCreateEmailWindow()
        popupWindow.setDismissTouchOutside(true)
        popupWindow.setOnDismissListener(MultiActionDismissListener(this, 7))
        // Int.MAX_VALUE, which is also the default of DeeplinkManager.menuLayoutType, leaves the
        // popup's layout type unchanged.
        if (windowLayoutType != Int.MAX_VALUE) {
            popupWindow.windowLayoutType = windowLayoutType
        }
        popupWindow.show(archView)
    }

    override fun dismissLinkMenu() {
    }

    fun onPopupItemClick(item: PopupItem) {
        popupItemClickListener.onClickItem(item)
    }

    companion object {
        private val emailPattern: Pattern = Patterns.EMAIL_ADDRESS

        internal const val oplusInsertAction: String = "oplus.intent.action.INSERT_OR_EDIT_IN_MMS"
        internal const val oppoInsertAction: String = "oppo.intent.action.INSERT_OR_EDIT_IN_MMS"
    }
}
