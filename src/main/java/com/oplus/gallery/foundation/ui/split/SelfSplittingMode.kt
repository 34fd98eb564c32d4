package com.oplus.gallery.foundation.ui.split

import android.content.Intent

/**
 * Different mode of split.
 */
sealed class SelfSplittingMode {

    /**
     * Split current page to [position] as new page,
     * other page will be returned.
     *
     * @property position The position decides on the screen position of current page.
     */
    class MoveToSplittingPage(
        val position: SplitPosition,
    ) : SelfSplittingMode()

    /**
     * Is applied for a page app which supports multiple instances.
     * It will launch a new instance to do the split operation.
     * If the page that requested the split screen was still executing, it will be
     * brought back front. Because is not allowed an application to have two activities running
     * simultaneously.
     *
     * @property intent [Intent] The intent of the launch activity.
     * @property position [SplitPosition] The position decides on the screen position of the new activity page.
     */
    class SplitAsNewInstance(
        val intent: Intent,
        val position: SplitPosition,
    ) : SelfSplittingMode()

}
