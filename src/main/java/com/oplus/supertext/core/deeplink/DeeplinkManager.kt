/*
 * Finds phone, email, web and address links in a list of text lines and drives their popup menus.
 * The constructor keeps only the features that SuperTextConfig enables, in a fixed order, and that
 * order decides which feature wins in getTextType. dealDeepLink joins the lines into one string
 * with separators and lets every feature scan that string. It then uses the recorded separator
 * offsets to shift each hit back to its position in the text without separators. showDeepLinkMenu
 * closes every feature's menu before opening the one for the requested type.
 */
package com.oplus.supertext.core.deeplink

import android.content.Context
import android.view.View
import com.oplus.supertext.core.data.LineTextData
import com.oplus.supertext.core.data.LinkTextData
import com.oplus.supertext.core.data.LinkType
import com.oplus.supertext.core.data.SuperLinkBean
import com.oplus.supertext.core.deeplink.feature.AddressLinkFeature
import com.oplus.supertext.core.deeplink.feature.EmailLinkFeature
import com.oplus.supertext.core.deeplink.feature.LinkFeature
import com.oplus.supertext.core.deeplink.feature.OnDeepLinkItemClickListener
import com.oplus.supertext.core.deeplink.feature.PhoneLinkFeature
import com.oplus.supertext.core.deeplink.feature.WebUrlLinkFeature
import com.oplus.supertext.core.view.supertext.SuperTextConfig

class DeeplinkManager(
    val context: Context,
    private val superTextConfig: SuperTextConfig,
    popupItemClickListener: OnDeepLinkItemClickListener
) {

    companion object {
        private const val ONE_CHINESE_WORD_OFFSET = 1
        private const val ENTER_CHARS_OFFSET = 5
    }

    private val linkFeatures = ArrayList<LinkFeature>()

    /**
     * Int.MAX_VALUE means no window layout type is set; the features apply this value to their
     * popup only when it differs from Int.MAX_VALUE.
     */
    var menuLayoutType: Int = Int.MAX_VALUE

    private val paragraphBreakOffsets = ArrayList<Int>() // 记录换段符的位置
    private val spaceOffsets = ArrayList<Int>() // 记录空格的位置

    init {
        if (superTextConfig.isSupportLinkType(LinkType.Phone)) {
            linkFeatures.add(PhoneLinkFeature(popupItemClickListener))
        }
        if (superTextConfig.isSupportLinkType(LinkType.Email)) {
            linkFeatures.add(EmailLinkFeature(popupItemClickListener))
        }
        if (superTextConfig.isSupportLinkType(LinkType.Web)) {
            linkFeatures.add(WebUrlLinkFeature(popupItemClickListener))
        }
        if (superTextConfig.isSupportLinkType(LinkType.Address)) {
            linkFeatures.add(AddressLinkFeature(popupItemClickListener))
        }
    }

    /**
     * 计算一个给定索引之前被移除的特殊字符的数量。
     * 这用于将在修改后的字符串中的位置映射回原始文本中的逻辑位置。
     *
     * @param originalIndex 在原始 LineTextData 构建的字符串中的索引。
     * @return 在 [originalIndex] 之前，被移除的段落分隔符和空格的总数量。
     */
    fun countRemovedChars(originalIndex: Int): Int {
        val countParagraphBreaks = paragraphBreakOffsets.count { originalIndex > it }
        val countSpaces = spaceOffsets.count { originalIndex > it }
        // Example: lines "abc" and "de" in one paragraph and "fg" in the next build "abc
        // de。。。。。fg", with a space at 3 and a break recorded at 10. Index 11 ('f') counts 5 + 1 =
        // 6 removed characters, so 'f' maps to 5 in "abcdefg".
        return countParagraphBreaks * ENTER_CHARS_OFFSET + countSpaces * ONE_CHINESE_WORD_OFFSET
    }

    fun dealDeepLink(lineList: ArrayList<LineTextData>): List<LinkTextData> {
        val stringBuilder = StringBuilder()
        // The offset lists are rebuilt on every call, so countRemovedChars only reflects the
        // string built by the latest dealDeepLink.
        paragraphBreakOffsets.clear()
        spaceOffsets.clear()
        var lastParagraphId = -1
        for (e in lineList) {
            if (lastParagraphId != -1) {
                if (lastParagraphId != e.paragraphId) {
                    // Paragraphs are joined by five characters, which is why ENTER_CHARS_OFFSET is
                    // 5; only the offset of the last of the five is stored.
                    stringBuilder.append("。。。。。")
                    paragraphBreakOffsets.add(stringBuilder.length - 1)
                } else {
                    stringBuilder.append(" ")
                    spaceOffsets.add(stringBuilder.length - 1)
                }
            }
            stringBuilder.append(e.text)
            lastParagraphId = e.paragraphId
        }

        val linkList = ArrayList<LinkTextData>()
        for (linkFeature in linkFeatures) {
            val list = linkFeature.process(stringBuilder.toString(), context)
            for (bean in list) {
                // Start and end are corrected separately because a separator may lie between them,
                // so a link that spans a line join ends up shorter by the removed separators; the
                // bean itself is changed in place.
                val l1 = countRemovedChars(bean.start)
                val l2 = countRemovedChars(bean.end)
                bean.start -= l1
                bean.end -= l2
                linkList.add(LinkTextData(bean.start, bean.end, bean.linkType))
            }
        }
        return linkList
    }

    fun dismissDeepLinkMenu() {
        for (linkFeature in linkFeatures) {
            linkFeature.dismissLinkMenu()
        }
    }

    fun enableParagraph(): Boolean = superTextConfig.enableParagraph()

    fun getTextType(inputString: String): LinkType {
        for (linkFeature in linkFeatures) {
            if (linkFeature.isValidate(inputString)) {
                return linkFeature.linkType()
            }
        }
        return LinkType.None
    }

    fun isDeeplinkText(text: String): Boolean {
        val str: String = text.trim()
        for (linkFeature in linkFeatures) run {
            if (linkFeature.isValidate(str)) {
                return true
            }
        }
        return false
    }

    fun showDeepLinkMenu(linkType: LinkType, inputStr: String, archView: View) {
        dismissDeepLinkMenu()
        for (linkFeature in linkFeatures) {
            if (linkFeature.linkType() == linkType) {
                linkFeature.showLinkMenu(context, inputStr, menuLayoutType, archView)
            }
        }
    }
}
