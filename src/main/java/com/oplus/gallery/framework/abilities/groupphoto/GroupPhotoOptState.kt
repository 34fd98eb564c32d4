/*
 * Tracks two optimization codes, resolution and expression, where -1 means never operated, 1 means
 * showing and 0 means operated but hidden. The query methods derive their flags from these codes.
 * turnOffAllOptimization, flipResolutionOptState and setTo mutate the state in place, and the copy
 * constructor takes a snapshot that is independent of later changes.
 */
package com.oplus.gallery.framework.abilities.groupphoto

data class GroupPhotoOptState(
    var resolutionOptState: Int = -1,
    var expressionOptState: Int = -1,
) {
    constructor(origin: GroupPhotoOptState) : this(origin.resolutionOptState, origin.expressionOptState)

    /**
     * Same result as isResolutionOptOperated() || isExpressionOptOperated().
     */
    fun isOptimized() = this@GroupPhotoOptState.resolutionOptState != -1
            || this@GroupPhotoOptState.expressionOptState != -1

    fun isAnyOptimizationShowing() = isResolutionOptShowing() || isExpressionOptShowing()
    fun isExpressionOptShowing() = this@GroupPhotoOptState.expressionOptState == 1
    fun isResolutionOptShowing() = this@GroupPhotoOptState.resolutionOptState == 1

    fun isExpressionOptOperated() = this@GroupPhotoOptState.expressionOptState != -1
    fun isResolutionOptOperated() = this@GroupPhotoOptState.resolutionOptState != -1

    /**
     * Only codes of 1 become 0, so a never-operated -1 stays -1 and is not marked as operated.
     */
    fun turnOffAllOptimization() {
        this@GroupPhotoOptState.resolutionOptState =
            if (isResolutionOptShowing()) 0 else this@GroupPhotoOptState.resolutionOptState
        this@GroupPhotoOptState.expressionOptState =
            if (isExpressionOptShowing()) 0 else this@GroupPhotoOptState.expressionOptState
    }

    /**
     * Toggles between 0 and 1; any other value, including -1, becomes -1.
     */
    fun flipResolutionOptState() {
        resolutionOptState = when (resolutionOptState) {
            0 -> 1
            1 -> 0
            else -> -1
        }
    }

    /**
     * Copies the two Int values, so later changes to dstState do not affect this object.
     */
    fun setTo(dstState: GroupPhotoOptState) {
        resolutionOptState = dstState.resolutionOptState
        expressionOptState = dstState.expressionOptState
    }

    override fun toString() =
        "<resolutionState=${this@GroupPhotoOptState.resolutionOptState}, expressionState=${this@GroupPhotoOptState.expressionOptState}>"
}
