/*
 * Answers whether the device has an activity able to handle a given action: opening a link,
 * dialing, saving a contact, sending SMS or email, and saving a bookmark. Each check builds an
 * intent and asks the PackageManager to resolve it. A null context or any thrown exception yields
 * false through getOrDefault. The checks are independent and hold no state.
 */
package com.oplus.supertext.core.deeplink.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract
import com.oplus.supertext.core.utils.LogUtils

object SystemFeatureUtils {
    private const val TAG = "SuperLinkManager"

    /**
     * 是否支持开启链接
     */
    fun isSupportOpenLink(context: Context?, link: String): Boolean =
            runCatching {
                // Resolves an ACTION_VIEW intent on the parsed link, so the answer depends on the
                // link's scheme and on whether anything handles it.
                var isSupportOpenLink = false
                if (context != null) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                    if (intent.resolveActivity(context.packageManager) != null) {
                        isSupportOpenLink = true
                    }
                }
                LogUtils.d(TAG, "isSupportOpenLink: $isSupportOpenLink")
                return@runCatching isSupportOpenLink
            }.getOrDefault(false)


    fun isSupportDial(context: Context?): Boolean = runCatching {
        // 是否支持拨打电话
        var isSupportDial = false
        if (context != null) {
            // The tel URI has an empty number because only resolution is tested here, not a call.
            val intent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "", null))
            if (intent.resolveActivity(context.packageManager) != null) {
                isSupportDial = true
            }
        }
        LogUtils.d(TAG, "isSupportDial: $isSupportDial")
        return@runCatching isSupportDial
    }.getOrDefault(false)


    //是否支持存为联系人
    fun isSupportSaveToContact(context: Context?): Boolean = runCatching {
        if (context != null) {
            // Tries the oplus action first and falls back to the oppo action only if the first
            // resolves nothing, returning true if either resolves. Unlike the other checks, this
            // one logs nothing.
            var intent = Intent()
            intent.type = ContactsContract.Contacts.CONTENT_ITEM_TYPE
            intent.action = "oplus.intent.action.INSERT_OR_EDIT_IN_MMS"
            if (intent.resolveActivity(context.packageManager) == null) {
                intent.action = "oppo.intent.action.INSERT_OR_EDIT_IN_MMS"
                if (intent.resolveActivity(context.packageManager) == null) {
                    return@runCatching false
                }
            }
            return@runCatching true
        }
        return@runCatching false
    }.getOrDefault(false)


    fun isSupportSendSms(context: Context?): Boolean = runCatching {
        // 是否支持发送信息
        var isSupportSendSms = false
        if (context != null) {
            // SENDTO with an empty sms recipient matches messaging apps without naming anyone.
            val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("sms", "", null))
            if (intent.resolveActivity(context.packageManager) != null) {
                isSupportSendSms = true
            }
        }
        LogUtils.d(TAG, "isSupportSendSms: $isSupportSendSms")
        return@runCatching isSupportSendSms
    }.getOrDefault(false)


    fun isSupportSendEmail(context: Context?): Boolean = runCatching {
        // 是否支持发送邮件
        var isSupportSendEmail = false
        if (context != null) {
            // Follows the same pattern as the SMS check, using a mailto URI with no address.
            val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null))
            if (intent.resolveActivity(context.packageManager) != null) {
                isSupportSendEmail = true
            }
        }
        LogUtils.d(TAG, "isSupportSendEmail: $isSupportSendEmail")
        return@runCatching isSupportSendEmail
    }.getOrDefault(false)

    fun isSupportSaveBookmark(context: Context?): Boolean = runCatching {
        // 书签是否支持保存
        var isSupportSaveBookmark = false
        if (context != null) {
            // ACTION_INSERT with the bookmark directory type asks whether any app accepts a new
            // bookmark.
            val intent = Intent(Intent.ACTION_INSERT)
            intent.type = "vnd.android.cursor.dir/bookmark" //添加书签的类型
            if (intent.resolveActivity(context.packageManager) != null) {
                isSupportSaveBookmark = true
            }
        }
        LogUtils.d(TAG, "isSupportSaveBookmark: $isSupportSaveBookmark")
        return@runCatching isSupportSaveBookmark
    }.getOrDefault(false)
}
