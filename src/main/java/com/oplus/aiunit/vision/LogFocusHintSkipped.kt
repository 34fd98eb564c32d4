package com.oplus.aiunit.vision

/**
 * Supplies a fixed log message for skipping the focus-hint update.
 */
val LogFocusHintSkipped = {
    "[updateFocusHintIfNeed] Skip cause it has already been updated in the loadDataFromXxx"
}
