/*
 * Models why HDR is disabled as a bit set: each named reason owns one bit, plus and minus build a
 * CombinedReason by OR and AND-NOT, and shouldDisableHdr is true while any bit is set.
 */
package com.oplus.gallery.photoeditor.editingvvm.hdr

sealed class HdrDisableReason(val reason: Int) {
    /**
     * 不表示任何原因
     */
    data object ReasonNone : HdrDisableReason(0)

    /**
     * 防屏幕灼伤
     */
    data object ReasonPreventBurnScreen : HdrDisableReason(1)

    /**
     * 生成视频中
     */
    data object ReasonRenderingVideo : HdrDisableReason(2)

    /**
     * 算法不支持
     */
    data object ReasonAlgoNotSupport : HdrDisableReason(4)

    /**
     * HDR 已释放
     */
    data object ReasonReleased : HdrDisableReason(8)

    /**
     * 合并原因
     */
    class CombinedReason(reason: Int) : HdrDisableReason(reason)

    operator fun plus(other: HdrDisableReason): HdrDisableReason {
        /**
         * For example, ReasonPreventBurnScreen (1) plus ReasonRenderingVideo (2) gives reason 3;
         * adding a reason already present leaves the bits unchanged.
         */
        return CombinedReason(this.reason or other.reason)
    }

    operator fun minus(other: HdrDisableReason): HdrDisableReason {
        // Clears only the other reason's bits: reason 3 minus ReasonPreventBurnScreen gives 2, and
        // removing an absent reason changes nothing.
        return CombinedReason(this.reason and other.reason.inv())
    }

    fun shouldDisableHdr(): Boolean = reason != 0

    /**
     * Compares bits only, so CombinedReason(2) called with ReasonRenderingVideo returns true.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other !is HdrDisableReason)
            return false
        return this.reason == other.reason
    }

    override fun hashCode(): Int {
        return reason.hashCode()
    }

    override fun toString(): String {
        return "reason:$reason"
    }
}
