package com.oplus.gallery.photo_page.viewmodel.menucontrol

import androidx.lifecycle.Observer
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.ui.split.SplitOperationUsability
import com.oplus.gallery.foundation.util.datastructure.LongFlags
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.R

class PhotoMenuControlViewModel {
    /**
     * 512L must equal the supportOperation the item table gives R.id.action_edit, or the flag
     * would not hide that item.
     */
    fun markEditNotSupported(notSupportFlags: LongFlags) {
        notSupportFlags.addFlags(512L)
    }

    fun markHeifToJpegNotSupported(notSupportFlags: LongFlags) {
        // 256L must equal the table value for R.id.action_transform_heif_to_jpeg.
        notSupportFlags.addFlags(256L)
    }

    fun markSelfSplittingNotSupported(notSupportFlags: LongFlags) {
        // 4398046511104L is bit 42 (2^42), the table value for R.id.action_self_splitting.
        notSupportFlags.addFlags(4398046511104L)
    }

    /**
     * Each call builds a new Observer. A null usability sets isSupportSelfSplitting to null, not
     * false.
     */
    val splitOperationObserverProvider = {
        Observer<SplitOperationUsability?> { splitOperationUsability ->
            GLog.d("PhotoMenuControlViewModel", 3) {
                "[subscribeStatesFromViewModel] isSupportSelfSplitting changed: $splitOperationUsability"
            }
            mutableMenuData.tryEmit(
                mutableMenuData.value.copy(isSupportSelfSplitting = splitOperationUsability?.allowSplitAsNewInstance)
            )
        }
    }

    /**
     * Reads the config on every invocation, so callers see the current value rather than one
     * cached when the object was built.
     */
    val menuInflatePostponeEnabled = {
        ConfigAbilityWrapper.getBoolean("feature_is_enable_menu_inflate_postpone")
    }

    fun suppressMenuIconShow(isSuppress: Boolean) {
        GLog.d("PhotoMenuControlViewModel", 3) {
            "[suppressMenuIconShow] isSuppress = $isSuppress"
        }
        mutableMenuData.tryEmit(menuData.copy(isSuppressIconTipsShowForWidgetPreview = isSuppress))
    }

    val enhanceMenuIds: IntArray by lazy {
        intArrayOf(
            R.id.action_image_quality_enhance,
            R.id.action_ai_repair_deblur,
            R.id.action_ai_repair_dereflection,
            R.id.action_google_pass_scan,
        )
    }
}
