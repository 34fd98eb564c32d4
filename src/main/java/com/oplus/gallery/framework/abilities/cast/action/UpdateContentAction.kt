package com.oplus.gallery.framework.abilities.cast.action

import androidx.annotation.VisibleForTesting
import com.oplus.gallery.framework.abilities.cast.ICastAction

/**
 * The action which notifies that the cast source content list has been modified.
 *
 * @constructor Created through [Builder].
 * @property requestId The request id of this command.
 * @property replay Whether the currently casting content should be replayed after the update.
 * @property updateCurrent Whether the currently casting content should be updated as well.
 * @property slideTo To which slot the cast should slide.
 * @property allowDuplicateRes Whether duplicate resources are allowed.
 * @property shouldPlayRestart Whether playing should restart.
 * @property slot The target slot, -1 by default.
 */
class UpdateContentAction private constructor(builder: Builder) : ICastAction {

    private val requestIdValue = builder.requestId

    override fun getRequestId() = requestIdValue

    val replay = builder.replay

    val updateCurrent = builder.updateCurrent

    val slideTo = builder.slideTo

    val allowDuplicateRes = builder.allowDuplicateRes

    val shouldPlayRestart = builder.shouldPlayRestart

    val slot = builder.slot

    override fun toString(): String {
        return "UpdateContentAction(${super.toString()}, requestId=$requestId, replay=$replay, updateCurrent=$updateCurrent" +
                ", slideTo=$slideTo, allowDuplicateRes=$allowDuplicateRes, slot=$slot)"
    }

    /**
     * Builder for build [UpdateContentAction].
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    class Builder {

        var requestId: Long = 0L

        var replay: Boolean = false

        var updateCurrent: Boolean = false

        var slideTo: CastSlideTo = CastSlideTo.SLIDE_TO_NONE

        var allowDuplicateRes = false

        var shouldPlayRestart = false

        /**
         * With no setter called, the action gets request id 0, every flag false, no slide and slot
         * -1.
         */
        var slot: Int = -1

        /**
         * Generate action and construct it.
         */
        fun build(): ICastAction {
            // Each value is copied from the builder when the action is constructed, so changing
            // the builder afterwards does not affect an action that is already built.
            return UpdateContentAction(this)
        }
    }
}
