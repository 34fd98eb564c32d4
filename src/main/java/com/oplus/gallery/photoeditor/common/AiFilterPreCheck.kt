package com.oplus.gallery.photoeditor.common

import android.text.TextUtils
import com.oplus.gallery.photoeditor.base.PhotoPreCheck

class AiFilterPreCheck : PhotoPreCheck() {

    override fun preCheck(): Int {
        return if (checkMimeType()) {
            if (checkSize()) CHECK_SUCCESS else CHECK_SIZE_FAIL
        } else CHECK_MIME_TYPE_FAIL
    }

    override fun checkMimeType(): Boolean {
        val mimeType = imageParam.getMimeType()
        // A null or empty mime type is accepted, so only a known but unlisted type fails.
        if (TextUtils.isEmpty(mimeType)) {
            return true
        }
        return mimeType.let {
            TextUtils.equals(it, "image/jpeg") || TextUtils.equals(
                it,
                "image/png"
            ) || TextUtils.equals(it, "image/heic") || TextUtils.equals(it, "image/heif")
        }
    }

    override fun checkStyle(): Boolean {
        return checkMimeType() && checkSize()
    }

    override fun checkSize(): Boolean {
        val width: Int = imageParam.getWidth()
        val height: Int = imageParam.getHeight()
        // Width and height must each lie in 240..8000 inclusive. For example, 240x8000 passes,
        // while 239x1000 and 8001x500 fail.
        return (SIZE_MIN <= width
                && width < SIZE_MAX + 1) && (SIZE_MIN <= height && height < SIZE_MAX + 1)
    }

    companion object {
        const val CHECK_MIME_TYPE_FAIL = 1
        const val CHECK_SIZE_FAIL = 2
        const val CHECK_SUCCESS = 0

        const val SIZE_MAX = 8000
        const val SIZE_MIN = 240
    }
}
