package com.oplus.aiunit.vision

/**
 * Lazily supplies the constant string "PhotoPlaybackViewModel.diffedFocusViewData".
 */
object DiffedFocusViewDataTag : () -> String {
    /**
     * The return type narrows to a non-null String that never varies.
     */
    override fun invoke(): String = "PhotoPlaybackViewModel.diffedFocusViewData"
}
