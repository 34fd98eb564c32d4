/*
 * Abstract base for video template strategies. A subclass applies its template to an
 * IVideoEditAbility, optionally under a parent effect id, and installs the template's effects. The
 * companion holds shared sentinel values, repeat flags and download-type codes for the strategies.
 */
package com.oplus.gallery.framework.abilities.videoedit.strategy

import com.oplus.gallery.framework.abilities.videoedit.IVideoEditAbility

abstract class TemplateStrategy {

    abstract fun applyTo(videoEditAbility: IVideoEditAbility, parentVideoEffectId: String?)

    abstract fun installEffects(videoEditAbility: IVideoEditAbility)

    companion object {
        const val RATIO_ALL = -1
        const val INDEX_NONE = -1
        const val INDEX_LAST = -2
        const val NONE_VALUE_FLOAT = -1f
        const val FLAG_REPEAT_TO_END = 1
        const val FLAG_REPEAT_LAST_FRAME = 2
        /**
         * 不需要下载效果
         */
        const val TYPE_NO_NEED_DOWNLOAD = 0
        /**
         * 需要下载desc
         */
        const val TYPE_DOWNLOAD_DESC = 1
        /**
         * 需要下载媒体文件
         */
        const val TYPE_DOWNLOAD_FILE = 2
    }
}
