package com.oplus.gallery.foundation.util.ext

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.ParcelFileDescriptor
import com.oplus.gallery.foundation.util.debug.GLog

internal const val SCHEME_FILE = "file"

internal const val INVALID_ID = -1L

/**
 * scheme为"file"的[Uri]判断为文件Uri，其余为对外Uri
 * @receiver [Uri]
 * @return [Boolean]
 */
internal fun Uri.isFileUri() = scheme == SCHEME_FILE

/**
 * 解析[Uri]末尾的id值,获取失败返回[INVALID_ID]
 * @receiver [Uri?]
 * @return [Long]
 */
internal fun Uri?.parseId(): Long =
    if (this == null) {
        INVALID_ID
    } else {
        kotlin.runCatching {
            // parseId throws when the last path segment is missing or not a number. Every such
            // failure maps to INVALID_ID.
            ContentUris.parseId(this)
        }.getOrNull() ?: INVALID_ID
    }

/**
 * 安全地获取[Uri]对应的[ParcelFileDescriptor]对象，异常情况返回null
 * @receiver [Uri]
 * @param context [Context]
 * @param mode [String]
 * @param logTag [String]
 * @return [ParcelFileDescriptor?]
 */
internal inline fun Uri.getFileDescriptorSafely(
    context: Context,
    mode: String,
    logTag: String
) = runCatching {
    // openFileDescriptor throws when the file cannot be opened, and that failure becomes null
    // here. The caller must close any descriptor returned.
    context.contentResolver.openFileDescriptor(this@getFileDescriptorSafely, mode)
}.onFailure {
    GLog.w(logTag, 3) {
        "<getFileDescriptorSafely>, open fd fail! err=${it.message}"
    }
}.getOrNull()
