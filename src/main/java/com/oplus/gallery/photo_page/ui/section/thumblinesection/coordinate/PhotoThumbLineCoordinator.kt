/*
 * Keeps a shared coordinator state that records which contract last triggered an update, and
 * defines the events and contract ids for the thumbnail strip. The class passes its contracts to
 * the base Coordinator and overrides only the state update.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate

import com.oplus.gallery.business.coordinate.Contract
import com.oplus.gallery.business.coordinate.Coordinator

class PhotoThumbLineCoordinator(vararg contracts: Contract<PhotoCoordinatorState>) :
    Coordinator<PhotoThumbLineCoordinator.PhotoCoordinatorState>(*contracts) {

    override fun updateCoordinateStateIfNeed(
        id: String,
        newState: Contract.ContractState,
        triggered: Boolean
    ) {
        // Only triggered updates are recorded and newState is never read, so an untriggered call
        // leaves triggeredBy as it was.
        if (triggered) {
            // If coordinateState is null, nothing is written.
            coordinateState?.apply {
                triggeredBy = id
            }
        }
    }

    data class PhotoCoordinatorState(
        var triggeredBy: String?
    ) : Coordinator.CoordinateState()


    sealed class PhotoThumbLineCoordinateEvent : Coordinator.CoordinateEvent() {
        data class CenterPositionChangedEvent(
            val oldPosition: Int,
            val newPosition: Int
        ) : PhotoThumbLineCoordinateEvent()

        data class JumpPositionStartEvent(
            val currentPosition: Int,
            val targetPosition: Int
        ) : PhotoThumbLineCoordinateEvent()

        data class JumpPositionUpdateEvent(
            val targetPosition: Int
        ) : PhotoThumbLineCoordinateEvent()

        data class JumpPositionEndEvent(
            val currentPosition: Int,
            val targetPosition: Int
        ) : PhotoThumbLineCoordinateEvent()

        data class ScrollStateChangedEvent(
            val trigger: String,
            val scrollState: Int
        ) : PhotoThumbLineCoordinateEvent()

        data class InitPositionEvent(
            val position: Int
        ) : PhotoThumbLineCoordinateEvent()

        data class FocusHintEvent(
            val position: Int,
            val id: String
        ) : PhotoThumbLineCoordinateEvent()

        /**
         * A singleton, so every touch-down is the same instance.
         */
        object MaskTouchDownEvent : PhotoThumbLineCoordinateEvent()
        /**
         * A plain class with no fields, so two instances are never equal.
         */
        class SlotBatchSetChangedEvent : PhotoThumbLineCoordinateEvent()
    }

    /**
     * These can be passed as the id that updateCoordinateStateIfNeed stores in triggeredBy.
     */
    companion object {
        const val CONTRACT_ID_PHOTO_PAGER = "contract_id_photo_pager"
        const val CONTRACT_ID_PLAYBACK = "contract_id_playback"
        const val CONTRACT_ID_THUMB_LINE = "contract_id_thumb_line"
        const val CONTRACT_ID_PHOTO_PREVIEW = "contract_id_photo_preview"
    }

}
