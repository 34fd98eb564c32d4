/*
 * Runs one of three brighten section actions, picked by an id fixed at construction, so the choice
 * can be posted and executed later as a Runnable.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.brighten.HdrAnimationTraceLambda.HdrAnimationStarter
import com.oplus.gallery.photo_page.ui.section.brighten.PhotoBrightenSection

class PhotoBrightenRunnable(
    private val section: PhotoBrightenSection,
    private val actionId: Int
) : Runnable {

    override fun run() {
        // Any id other than the three constants falls back to the disable branch, so an unknown id
        // resets the brighten parameters.
        when (actionId) {
            ACTION_DISABLE_BRIGHTEN -> section.initBrightenParams()
            // Every slot renderer is refreshed with its default content, as the section's own reset does.
            ACTION_REFRESH_RENDERER -> section.updateAllRenderers(true)
            ACTION_SHOW_HDR -> HdrAnimationStarter.enableHdrAnimation(section)
            else -> section.initBrightenParams()
        }
    }
}

/**
 * Ids 0 to 2 pick the branch in run; a new action needs both a new constant and a matching branch.
 */
internal const val ACTION_DISABLE_BRIGHTEN = 0
internal const val ACTION_REFRESH_RENDERER = 1
internal const val ACTION_SHOW_HDR = 2
