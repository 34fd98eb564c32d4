/*
 * Detects web addresses in text, checks whole strings against the same pattern, and shows a popup
 * of URL actions. process matches against a lowercased copy, so letter case doesn't affect
 * detection, while bean text comes from the original. showLinkMenu uses normalizeUrl only to probe
 * which app handles the link and whether opening is supported. It then builds the item list and a
 * position-to-key map for the click listener, which receives the unnormalized string. Clicks
 * return through onPopupItemClick to the constructor's listener.
 */
package com.oplus.supertext.core.deeplink.feature

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import android.view.View
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.poplist.PopupListItem
import com.oplus.aiunit.vision.CommonMathUtils
import com.oplus.aiunit.vision.MultiActionDismissListener
import com.oplus.aiunit.vision.PopupItemClickListener
import com.oplus.supertext.core.data.LinkType
import com.oplus.supertext.core.data.SuperLinkBean
import com.oplus.supertext.core.deeplink.AddonWrapper
import com.oplus.supertext.core.deeplink.utils.SystemFeatureUtils
import com.oplus.supertext.core.di.SuperTextDI
import com.oplus.supertext.core.utils.LogUtils
import com.oplus.supertext.interfaces.PopupItem
import com.oplus.supertext.ostatic.R
import java.util.Locale
import java.util.regex.Pattern

/**
 * A link feature for handling web URLs.
 */
class WebUrlLinkFeature(popupItemClickListener: OnDeepLinkItemClickListener) :
    LinkFeature(popupItemClickListener) {

    companion object {
        /**
         * There are three alternatives. The first is a listed scheme plus "://", a host and a 2–4
         * letter ending, with optional port and path. The second is a host starting with one of
         * the listed prefixes. The third is up to 200 letters, digits or hyphens before one of the
         * listed endings. Only lowercase letters appear, so callers lowercase input first.
         */
        @JvmField
        val urlPattern: Pattern = Pattern.compile(
            "((http[s]{0,1}|ftp|rtsp[u]{0,1}|news|file)://[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})" +
                    "(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)|((www.|wap.|blog.|bbs.|alm." +
                    "|news.)" + "[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@" +
                    "#$%^&*+?:_/=<>]*)?)|[a-zA-Z0-9-]{1,200}\\.(com|net|cn|me|tw|fr|org|hk|aero|arpa" +
                    "|biz|coop|edu|gov|info|int|jobs|mil|nato|pro)"
        )
    }

    fun normalizeUrl(rawUrl: String): String {
        var url = rawUrl
        val colonIndex = url.indexOf(':')
        var lowerCase = true
        // If the scheme before ':' contains uppercase letters,
        // lowercase the scheme and keep the rest of the URL as it is.
        var i = 0
        while (i < colonIndex) {
            val c: Char = url[i]
            if (!Character.isLetter(c)) {
                // A non-letter before ':' means this isn't actually a scheme.
                break
            }
            lowerCase = lowerCase.and(Character.isLowerCase(c))
            // Lowercasing happens only at the last character before ':' and only if every earlier
            // character was a letter. "HTTPS:a.com" becomes "https:a.com", while "My Site:x" stops
            // at the space and stays unchanged.
            if (i == colonIndex - 1 && !lowerCase) {
                url = (url.substring(0, colonIndex).lowercase(Locale.getDefault())
                        + url.substring(colonIndex))
            }
            i++
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url
        }
        if (url.startsWith("http:") || url.startsWith("https:")) {
            return if (url.startsWith("http:/") || url.startsWith("https:/")) {
                "/".toRegex().replaceFirst(url, "//")
            } else {
                ":".toRegex().replaceFirst(url, "://")
            }
        }
        if (url.startsWith("rtsp://") || url.startsWith("rtspu://")) {
            return url
        }
        if (url.startsWith("rtsp:") || url.startsWith("rtspu:")) {
            return if (url.startsWith("rtsp:/") || url.startsWith("rtspu:/")) {
                "/".toRegex().replaceFirst(url, "//")
            } else {
                ":".toRegex().replaceFirst(url, "://")
            }
        }
        return CommonMathUtils.concat("http://", url)
    }

    /**
     * Handles event when popup item is clicked.
     *
     * @param linkPopupItem The popup item that is clicked.
     */
    fun onPopupItemClick(linkPopupItem: PopupItem) {
        popupItemClickListener.onClickItem(linkPopupItem)
    }

    override fun isValidate(inputStr: String): Boolean {
        return if (TextUtils.isEmpty(inputStr)) {
            false
        } else {
            // matches() requires the whole lowercased string to be one URL, so "see a.com" fails
            // while "a.com" passes.
            urlPattern.matcher(inputStr.lowercase()).matches()
        }
    }

    override fun linkType(): LinkType = LinkType.Web

    override fun process(inputStr: String, context: Context): List<SuperLinkBean> {
        // ToLowerCase urls
        val lowerInputStr = inputStr.map { it.lowercaseChar() }.joinToString("")

        val results: MutableList<SuperLinkBean> = mutableListOf()
        // The copy was lowercased per character, so it has the same length as inputStr and match
        // indexes apply directly to the original.
        val matcher = urlPattern.matcher(lowerInputStr)
        while (matcher.find()) {
            val strUrl = matcher.group()
            val urlStart = matcher.start()
            // "Visit Example.COM" matches at 6 with length 11, giving end 16 and text
            // "Example.COM" in its original case.
            val urlEnd = urlStart + strUrl.length - 1 // Note: bean endIndex is inclusive

            results.add(
                SuperLinkBean().apply {
                    start = urlStart
                    end = urlEnd
                    linkType = LinkType.Web
                    text = inputStr.substring(urlStart, urlEnd + 1)
                }
            )
        }
        return results
    }

    override fun showLinkMenu(
        context: Context,
        inputStr: String,
        windowLayoutType: Int,
        archView: View
    ) {
        val urlPopup = COUIPopupListWindow(context)
        val menuItems = arrayOf(
            context.resources.getString(R.string.web_dialog_items_open_url),
            context.resources.getString(R.string.web_dialog_items_save_url),
            context.resources.getString(R.string.web_dialog_items_copy_url),
            context.resources.getString(R.string.web_dialog_items_open_with_overlay_window)
        )

        // Normalize the scheme of the URL
        val mInputStr = normalizeUrl(inputStr)

        // Whether the app that opens the URL supports the zoom window
        val isOpenWithOverlay: Boolean = try {
            // If no activity resolves, info!! throws. That exception, like any other here, is
            // logged and counts as no overlay support.
            val intent =
                Intent(Intent.ACTION_VIEW, Uri.parse(mInputStr))
            val info =
                context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
            val ai = info!!.activityInfo
            if (ai != null) {
                AddonWrapper.OplusZoomWindowManager.isSupportZoomMode(context, ai.packageName)
            } else {
                false
            }
        } catch (e: Exception) {
            LogUtils.e("WebUrlLinkFeature", e.message.toString())
            false
        }

        val isSupportOpenLink = SystemFeatureUtils.isSupportOpenLink(context, mInputStr)
        val isSupportSaveBookmark = SystemFeatureUtils.isSupportSaveBookmark(context)
        val popMenuItems = mutableListOf<PopupListItem>()
        val clickMenuIndexMap = HashMap<Int, String>()

        // Keys are displayed positions and values are fixed item names. The copy item is always
        // present, so with open unsupported but bookmark and overlay supported, the map is
        // {0:"ONE", 1:"TWO", 2:"THREE"}.
        if (isSupportOpenLink) {
            clickMenuIndexMap[0] = "ZERO"
            popMenuItems.add(PopupListItem(menuItems[0], true))
        }

        if (isSupportSaveBookmark) {
            clickMenuIndexMap[clickMenuIndexMap.size] = "ONE"
            popMenuItems.add(PopupListItem(menuItems[1], true))
        }

        clickMenuIndexMap[clickMenuIndexMap.size] = "TWO"
        popMenuItems.add(PopupListItem(menuItems[2], true))
        if (isOpenWithOverlay) {
            clickMenuIndexMap[clickMenuIndexMap.size] = "THREE"
            popMenuItems.add(PopupListItem(menuItems[3], true))
        }

        urlPopup.itemList = popMenuItems
        // The listener gets the original inputStr, not mInputStr.
        urlPopup.setOnItemClickListener(
            PopupItemClickListener(
                urlPopup,
                this,
                context,
                inputStr,
                clickMenuIndexMap,
                3
            )
        ) // Web-type popUp menu
        SuperTextDI.onCreateWebWindow()

        urlPopup.setDismissTouchOutside(true)
        urlPopup.setOnDismissListener(
            MultiActionDismissListener(
                this,
                9
            )
        )
        if (windowLayoutType != Int.MAX_VALUE) {
            urlPopup.windowLayoutType = windowLayoutType
        }
        urlPopup.show(archView)
    }

    override fun dismissLinkMenu() {
        //NO-OP(No popup window needs to be closed actively.)
    }
}
