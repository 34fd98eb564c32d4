/*
 * Finds phone numbers in text, checks bare-digit strings, and shows a popup menu of phone actions
 * for a chosen number. process scans the text with the platform phone pattern. It runs each match
 * through isInvalidLength twice, before and after dropping spaces, hyphens and dots, and emits
 * beans with inclusive end indexes. showLinkMenu builds an item list from device capability checks
 * and gives the click listener a map from shown position to a fixed item key. Item clicks come
 * back through onPopupItemClick to the constructor's listener.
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
import java.util.regex.Pattern

/**
 * A link feature for handling phone numbers.
 */
class PhoneLinkFeature(popupItemClickListener: OnDeepLinkItemClickListener) :
    LinkFeature(popupItemClickListener) {

    companion object {
        @JvmField
        val phonePattern: Pattern = Patterns.PHONE

        const val OPPO_INSERT_OR_EDIT_ACTION = "oppo.intent.action.INSERT_OR_EDIT_IN_MMS"
        const val OPLUS_INSERT_OR_EDIT_ACTION = "oplus.intent.action.INSERT_OR_EDIT_IN_MMS"
    }

    /**
     * Check phone number length
     * @param phoneNumber phone number
     * @return is length invalid
     */
    private fun isInvalidLength(phoneNumber: String): Boolean {
        // Valid lengths are 7 to 20 characters inclusive, so "123456" (6 characters) is rejected.
        return TextUtils.isEmpty(phoneNumber) || phoneNumber.length < 7 || phoneNumber.length > 20
    }

    override fun isValidate(inputStr: String): Boolean {
        return if (TextUtils.isEmpty(inputStr) || isInvalidLength(inputStr)) {
            false
        } else {
            // After the length check, any non-digit character fails, so "+8613800000000" and
            // "555-1234" are rejected while "5551234" passes.
            val nonDigitPattern = Pattern.compile("\\D")
            !nonDigitPattern.matcher(inputStr).find()
        }
    }

    override fun linkType(): LinkType = LinkType.Phone

    override fun process(inputStr: String, context: Context): List<SuperLinkBean> {
        val results: MutableList<SuperLinkBean> = mutableListOf()
        val matcher = phonePattern.matcher(inputStr)
        while (matcher.find()) {
            val phoneNumberNoSpecialChar: String
            val phoneNum = matcher.group()

            // The raw match, separators included, must already be 7 to 20 characters long.
            if (isInvalidLength(phoneNum)) {
                continue
            }

            phoneNumberNoSpecialChar = if (TextUtils.isEmpty(phoneNum)) {
                phoneNum
            } else {
                "\\s|\\-|\\.".toRegex().replace(phoneNum, "")
            }

            // Only whitespace, hyphens and dots were removed, so parentheses and '+' still count.
            // "555-123-4567" strips to "5551234567" (10 characters) and is kept. "12 34 5" strips
            // to "12345" (5 characters) and is skipped.
            if (isInvalidLength(phoneNumberNoSpecialChar)) {
                continue
            }

            val phoneStart = matcher.start()
            // Positions cover the raw match, not the stripped text. A match at 3 with length 12
            // gives end 14, and text is substring(3, 15) with its separators.
            val phoneEnd = phoneStart + phoneNum.length - 1 // Note: bean endIndex is inclusive

            results.add(
                SuperLinkBean().apply {
                    start = phoneStart
                    end = phoneEnd
                    linkType = LinkType.Phone
                    text = inputStr.substring(phoneStart, phoneEnd + 1)
                }
            )
        }
        return results
    }

    /**
     * Display the mobile phone pop list menu
     *
     * @param context        context
     * @param inputStr       text of the phone number
     * @param windowLayoutType       window type, Int.MAX_VALUE keeps the default
     * @param archView       anchor view
     */
    override fun showLinkMenu(
        context: Context,
        inputStr: String,
        windowLayoutType: Int,
        archView: View
    ) {
        // The popup gets digits and '+' only, so "+1 (555) 123-4567" is passed on as
        // "+15551234567".
        val onlyNumberStr = "[^0-9\\+]".toRegex().replace(inputStr, "")
        val phoneNumPopup = COUIPopupListWindow(context)
        // Indexes 0 to 3 of this array are read, so it needs at least four entries.
        val items = context.resources
            .getStringArray(R.array.super_text_number_popupWindow_items)
        
        val isSupportDial = SystemFeatureUtils.isSupportDial(context)
        val isSupportSendSms = SystemFeatureUtils.isSupportSendSms(context)
        val isSupportSaveToContact = SystemFeatureUtils.isSupportSaveToContact(context)
        val phoneNumPopMenuItems = mutableListOf<PopupListItem>()
        val clickMenuIndexMap = HashMap<Int, String>()

        // Keys are displayed positions, assigned from the map's size so they stay contiguous when
        // items are skipped. Values name the fixed item. With dial unsupported and the other two
        // supported, the map is {0:"ONE", 1:"TWO", 2:"THREE"}; the fourth item is always added
        // last.
        if (isSupportDial) {
            clickMenuIndexMap[0] = "ZERO"
            phoneNumPopMenuItems.add(PopupListItem(items[0], true))
        }

        if (isSupportSendSms) {
            clickMenuIndexMap[clickMenuIndexMap.size] = "ONE"
            phoneNumPopMenuItems.add(PopupListItem(items[1], true))
        }

        if (isSupportSaveToContact) {
            clickMenuIndexMap[clickMenuIndexMap.size] = "TWO"
            phoneNumPopMenuItems.add(PopupListItem(items[2], true))
        }

        clickMenuIndexMap[clickMenuIndexMap.size] = "THREE"
        phoneNumPopMenuItems.add(PopupListItem(items[3], true))

        phoneNumPopup.setOnItemClickListener(
            PopupItemClickListener(
                phoneNumPopup,
                this,
                context,
                onlyNumberStr,
                clickMenuIndexMap,
                2
            )
        )
        phoneNumPopup.itemList = phoneNumPopMenuItems
        SuperTextDI.onCreatePhoneNumberWindow()

        phoneNumPopup.setDismissTouchOutside(true)
        phoneNumPopup.setOnDismissListener(
            MultiActionDismissListener(
                this,
                8
            )
        )

        // Int.MAX_VALUE means the window keeps its own layout type.
        if (windowLayoutType != Int.MAX_VALUE) {
            phoneNumPopup.windowLayoutType = windowLayoutType
        }
        phoneNumPopup.show(archView)
    }

    override fun dismissLinkMenu() {
        //NO-OP(No popup window needs to be closed actively.)
    }

    /**
     * Handles event when popup item is clicked.
     *
     * @param linkPopupItem The popup item that is clicked.
     */
    fun onPopupItemClick(linkPopupItem: PopupItem) {
        // Forwards the clicked item unchanged to the listener given at construction.
        popupItemClickListener.onClickItem(linkPopupItem)
    }
}
