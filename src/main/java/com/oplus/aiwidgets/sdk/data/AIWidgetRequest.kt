/*
 * Carries a caller's app name, language and file list across processes, and checks that list:
 * collecting its URIs, testing all files for images or allowed MIME types, and matching tags. Each
 * check walks dataBaseList in order and returns as soon as the answer is known.
 */
package com.oplus.aiwidgets.sdk.data

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable

import java.util.ArrayList
import java.util.Locale

import kotlinx.parcelize.Parcelize

/**
 * 透传参数、通用参数
 *
 * [appName]: 包名
 *
 * [dataBaseList]: 文件来源
 *  */

@Parcelize
data class AIWidgetRequest(
    val appName: String,
    val languageType: String = Locale.getDefault().language,
    val dataBaseList: List<AIWidgetDataBase>,
    val extra: Bundle?
) : Parcelable {

    fun getUriList(): ArrayList<Uri> {
        return arrayListOf<Uri>().apply {
            dataBaseList.forEach {
                add(it.fileSourceUri)
            }
        }
    }

    fun isAllImageFile(): Boolean {
        dataBaseList.forEach {
            if (!it.isImageFile()) {
                return false
            }
        }
        return true
    }

    /**
     * Matching is exact on mimeType, and an empty file list passes.
     */
    fun isMatchFileFormats(fileFormats: List<String>): Boolean {
        dataBaseList.forEach {
            if (!fileFormats.contains(it.mimeType)) {
                return false
            }
        }
        return true
    }

    /**
     * Only the first depth files are checked. A file with no tags ends the scan with false, and
     * the first overlap gives true. For example, with depth 2, rules [b], first tags [a] and
     * second tags null, the result is false.
     */
    fun isMatchFileTags(ruleTags: List<String>, depth: Int): Boolean {
        dataBaseList.take(depth).forEach {
            val fileTag = it.fileTag
            if (fileTag == null) {
                return false
            }
            if (ruleTags.intersect(fileTag.toSet()).isNotEmpty()) {
                return true
            }

        }

        return false
    }

}
