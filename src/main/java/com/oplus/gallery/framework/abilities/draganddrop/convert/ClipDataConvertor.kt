/*
 * Base for converters that turn a list of drag items into a ClipData, or null when there is
 * nothing to offer; both subclasses label their descriptions with LABEL.
 */
package com.oplus.gallery.framework.abilities.draganddrop.convert

import android.content.ClipData

/**
 * 拖拽数据Convert，将待拖拽的数据[T]转换为[ClipData]
 * @see PathClipDataConvertor
 * @see UriClipDataConvertor
 */
internal abstract class ClipDataConvertor<T> {

    companion object {
        const val LABEL = "galleryDrag"
    }

    @Suppress("TooGenericExceptionCaught", "SwallowedException")
    abstract fun convert(data: T): ClipData?
}
