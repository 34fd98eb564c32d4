/*
 * Builds the lift-and-shift view-data log line on invoke. Two flags are captured at construction,
 * but the scaled state is read from the section's touch handler at invoke time, so it shows the
 * value at that moment.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.liftandshift.PhotoLnSSection

class LogLnSViewDataChange(
        private val section: PhotoLnSSection,
        private val isScrollStateIdle: Boolean,
        private val isOliveLongPressHandling: Boolean
) : () -> String? {
    @Override
    override fun invoke(): String? {
        return LogMessageBuilder.newLogBuilder("[onLnSViewDataChanged] viewDataId changed or imageBound isEmpty or isPhotoSlotScaled=").append(section.touchEventHandler.isPhotoSlotScaled)
            .append(" isScrollStateIdle=").append(isScrollStateIdle).append(" isOliveLongPressHandling=").append(isOliveLongPressHandling).toString()
    }
}
