package com.oplus.aiunit.vision

/**Log message for a changed tvPhotoTag marginStart.*/
class PhotoTagMarginChangedMessage(
    private val expectedMarginStart: Int
) : () -> String?{
    /**
     * Logs the margin passed in, not a value read back from the view.
     */
    override operator fun invoke() = "[updatePhotoTagMargin] tvPhotoTag marginStart has changed, new marginStart=" + expectedMarginStart + '.'
}
