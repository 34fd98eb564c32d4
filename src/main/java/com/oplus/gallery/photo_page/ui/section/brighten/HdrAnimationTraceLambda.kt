/*
 * Starts the local HDR animation inside a GTrace section. HdrAnimationTraceLambda wraps
 * HdrAnimationStarter in a trace named after startLocalHdrAnimation. The starter stops with an
 * error log if the session will not display HDR for the content's metadata. Otherwise it waits out
 * what remains of a 300 ms window that began at loadingStatus.animStartTime, then posts a
 * PhotoBrightenRunnable to the section's content view. enableHdrAnimation() marks the section
 * invisible on rotation and refreshes its HDR content.
 */
package com.oplus.gallery.photo_page.ui.section.brighten

import com.oplus.aiunit.vision.PhotoBrightenRunnable
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.math.MathUtil
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSession
import com.oplus.gallery.photo_page.viewmodel.brighten.PhotoBrightenViewModel

internal class HdrAnimationTraceLambda(
    private val hdrSession: IBrightenSession,
    private val hdrContent: PhotoBrightenSection.LocalHdrContent,
    private val loadingStatus: PhotoBrightenViewModel.PreviewLoadingStatus,
    private val section: PhotoBrightenSection,
) : () -> Unit {

    override fun invoke() {
        GTrace.trace(
            "PhotoBrightenSection.startLocalHdrAnimation",
            HdrAnimationStarter(hdrSession, hdrContent, loadingStatus, section)
        )
    }

    class HdrAnimationStarter(
        private val hdrSession: IBrightenSession,
        private val hdrContent: PhotoBrightenSection.LocalHdrContent,
        private val loadingStatus: PhotoBrightenViewModel.PreviewLoadingStatus,
        private val section: PhotoBrightenSection,
    ) : () -> Unit {

        override fun invoke() {
            if (!hdrSession.shouldDisplayHdr(hdrContent.metadata)) {
                GLog.e(
                    "PhotoBrightenSection",
                    "[startHdrImageAnimationIfNeed] Do not display local hdr effect picture!"
                )
                return
            }
            // Delay is 300 minus the time elapsed since animStartTime, clamped to 0..300. Example:
            // 120 ms elapsed gives 180 ms, and 500 ms elapsed gives -200, clamped to 0. A start
            // time in the future makes the elapsed time negative, clamped to 300.
            val animationDelayTime =
                (MathUtil.clamp(HDR_ANIMATION_TIME_CONSTANT - (System.currentTimeMillis() - loadingStatus.animStartTime),
                    0L, HDR_ANIMATION_TIME_CONSTANT)).toLong()
            // With no content view, nothing is posted and the animation never starts.
            section.contentView?.postDelayed(
                PhotoBrightenRunnable(section, 2),
                animationDelayTime
            )
        }

        companion object {
            private const val HDR_ANIMATION_TIME_CONSTANT = 300L

            // Runs once the animation delay has passed, then refreshes the HDR content.
            fun enableHdrAnimation(section: PhotoBrightenSection) {
                // The flag is set before the refresh, so the refresh runs with it already on.
                section.invisibleOnRotation = true
                section.updateHdrImageContent()
            }
        }
    }
}
