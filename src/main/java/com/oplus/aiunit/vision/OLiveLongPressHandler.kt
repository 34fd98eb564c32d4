/*
 * Reacts to the long-press condition reported for an OLive photo. On READY it starts manual
 * playback and runs the side effects that go with it, and on READY or SLIMMING_FILE it tracks a
 * long-press play event. The shared BooleanRef lets the caller read afterwards whether the long
 * press may be handled.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.addon.os.VibratorUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photo_page.ui.section.olive.PhotoOliveSection
import com.oplus.gallery.photo_page.viewmodel.olive.PhotoOliveViewModel
import com.oplus.gallery.photo_page.viewmodel.track.producttracker.tracker.OLivePlayType
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class OLiveLongPressHandler(private val canHandleLongPress: Ref.BooleanRef, private val section: PhotoOliveSection) : Lambda<Unit>(1), (PhotoOliveViewModel.OLiveLongPressConditions) -> Unit {
    override fun invoke(conditions: PhotoOliveViewModel.OLiveLongPressConditions) {
        // Rewritten on every call, so any condition other than READY resets the flag to false.
        canHandleLongPress.element = conditions == PhotoOliveViewModel.OLiveLongPressConditions.READY
        if (conditions == PhotoOliveViewModel.OLiveLongPressConditions.READY) {
            GLog.d("PhotoOliveSection", null, HandleLongPressPlayLog)
            this@OLiveLongPressHandler.section.viewModel.olive.notifyWhenManualPlayFocusOLiveFromUser()
            // Vibration, the settings mark and the color update each run only when their context
            // or activity is non-null; the other READY steps run regardless.
            this@OLiveLongPressHandler.section.sectionPage.pageContext?.let {
                VibratorUtils.vibrate(it, VibratorUtils.EffectType.VIBRATE_TYPE_WEAK)
            }
            val currentOLiveVideoPlayRange = this@OLiveLongPressHandler.section.viewModel.olive.currentOLiveVideoPlayRange
            // Plays whatever range the view model holds at this moment and flags the start as
            // manual.
            this@OLiveLongPressHandler.section.viewModel.olive.startPlayOLive(currentOLiveVideoPlayRange, isManual = true)

            val context = this@OLiveLongPressHandler.section.context
            context?.let {
                val applicationContext = it.applicationContext as? GalleryApplication
                // use closes the settings ability after it has marked that an OLive photo was
                // long-clicked.
                applicationContext?.getAppAbility(ISettingsAbility::class.java)?.use { iSettingsAbility ->
                    iSettingsAbility.markHasLongClickedOLivePhoto()
                }
            }
            this@OLiveLongPressHandler.section.activity?.let {
                this@OLiveLongPressHandler.section.viewModel.pageManagement.updateColorDirectAbility(it, false, "PhotoOliveSection handleLongPress")
            }
            this@OLiveLongPressHandler.section.viewModel.olive.notifyLongPressHandling()
            // Set last, so the section counts the press as handled only after the READY steps have
            // run.
            this@OLiveLongPressHandler.section.longPressHandled = true
        }
        // SLIMMING_FILE is tracked as a long-press play as well, even though no playback is
        // started for it.
        if (conditions == PhotoOliveViewModel.OLiveLongPressConditions.READY || conditions == PhotoOliveViewModel.OLiveLongPressConditions.SLIMMING_FILE) {
            this@OLiveLongPressHandler.section.viewModel.olive.trackOlivePlayEvent(OLivePlayType.LONG_PRESS_PHOTO)
        }
    }

    object HandleLongPressPlayLog : Lambda<String?>(0), () -> String? {
        override fun invoke(): String? {
            return "<handleLongPress> play olive from long pressed"
        }
    }
}
