/*
 * Builds share-target entries with custom labels and icons by delegating to a platform icon helper
 * singleton, and reports whether that helper was available.
 */
package com.oplus.gallery.sharepage

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import com.calvofen.widget.ColorGalleryLoadIconHelper
import com.oplus.gallery.sharepage.sendbyapp.ActionSendItemInfo
import com.oplus.resolver.OplusGalleryLoadIconHelper

class LoadPackageIconHelperImpl(private val context: Context?) : ILoadPackageIconHelper {

    /**
     * May be null; a null helper means no custom items and isSupportGetCustomIcon returns false.
     */
    private var iconHelper: OplusGalleryLoadIconHelper? = OplusGalleryLoadIconHelper.getInstance(context)

    init {
        // Only initialises this singleton; the returned instance is not kept.
        ColorGalleryLoadIconHelper.getInstance(context)
    }

    override fun getIconItem(intent: Intent?, info: ResolveInfo, tag: String): ActionSendItemInfo? {
        // Returns null when the helper is missing or produces no item; otherwise the item's label,
        // text and icon are wrapped with the caller's tag and ResolveInfo.
        return iconHelper?.getOplusItem(intent, info, context?.packageManager)?.run {
            ActionSendItemInfo(label, text, icon, tag, info)
        }
    }

    override fun isSupportGetCustomIcon(): Boolean {
        return iconHelper != null
    }
}
