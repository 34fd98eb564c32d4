/*
 * Loads a navigation icon drawable and applies it to the decoration's toolbar. setup first
 * resolves the drawable on the calling coroutine's dispatcher into a NavigationIconCache paired
 * with its resource id. If the page context or the drawable is missing, it logs a warning and
 * returns. Otherwise it switches to Dispatchers.Main and installs the icon only when the request
 * is still current and not already applied.
 */
package com.oplus.gallery.photo_page.ui.section.pagedecoration

import androidx.appcompat.content.res.AppCompatResources
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Handles the process of setting up navigation icons
 */
class NavigationIconSetup(
    private val decoration: PhotoTopMenuDecoration,
    private val iconId: Int,
) {
    suspend fun setup() {
        // Phase 1: Load the icon drawable into a cache entry
        val cache = GTrace.trace("PhotoTopMenuDecoration.NavigationIconCache") {
            decoration.sectionPage.pageContext?.let { context ->
                AppCompatResources.getDrawable(context, iconId)?.let {
                    PhotoTopMenuDecoration.NavigationIconCache(iconId, it)
                }
            }
        } ?: run {
            GLog.w(TAG) {
                "[setupNavigationIcon] failed to load naviIcon($iconId)"
            }
            return
        }

        // Phase 2: Main Thread - Set icon
        withContext(Dispatchers.Main) {
            GTrace.trace("PhotoTopMenuDecoration.setupNavigationIcon") {
                // Drops a stale result: if menuTitle asked for a different icon while this load
                // was running, nothing is applied.
                val isIconIdNotChanged = iconId == decoration.menuTitle?.navigationIconResId
                // Avoids re-applying the same icon, for example when setup runs twice with the
                // same iconId.
                val isIconNotLoaded = iconId != decoration.navigationIconCache?.resId
                GLog.d(TAG) { "[setupNavigationIcon] updating, isIconIdNotChanged=$isIconIdNotChanged, isIconNotLoaded=$isIconNotLoaded" }
                if (isIconIdNotChanged && isIconNotLoaded) {
                    // With no toolbar, the cache is left unchanged, so a later setup still sees
                    // this icon as not loaded.
                    decoration.toolbar?.let { toolbar ->
                        decoration.navigationIconCache = cache
                        toolbar.navigationIcon = cache.resDrawable
                    }
                }
            }
        }
    }

    private companion object {
        private const val TAG = "PhotoTopMenuDecoration"
    }
}
