package com.oplus.gallery.business.renderer.olive

import com.oplus.gallery.standard_lib.codec.player.AVController

/**
 * Run on the presentation thread for a player info event: once the started video renders its first
 * frame (or finishes a seek) while the olive is focused and presenting, the cover gives way to the
 * video.
 */
class CoverToVideoAction(
    private val operator: OLiveStateOperator,
    private val what: Int,
    private val avController: AVController
) : () -> Unit {
    override fun invoke() {
        if ((what == AVController.INFO_START_RENDER || what == AVController.INFO_SEEK_COMPLETE) &&
            operator.operatorState == OLiveStateOperator.OperatorState.OPERATION &&
            avController.isPlaying
        ) {
            operator.requestStateMigration(OLiveStateRequest.COVER_TO_VIDEO)
        }
    }
}
