/*
 * Models page operation restrictions as an integer bit mask, with named singletons for single bits
 * or groups and private combined instances built by plus and minus. Equality and hashing go by
 * flags alone, so a combined state equals any singleton with the same bits.
 */
package com.oplus.gallery.photo_page.viewmodel.pagemanagement

sealed class PageOperationState(private val flags: Int) {
    object NoneOperation : PageOperationState(0b0)

    object SuppressAll : PageOperationState(0x7FFFFFFF)

    object SuppressPhotoLayout : PageOperationState(0b1)

    object DisableFunctionalAll : PageOperationState(0b10)

    object SuppressPhotoGesture : PageOperationState(0b100)

    object SuppressPlayback : PageOperationState(0b1000)

    object SuppressOutputFocus : PageOperationState(0b10000)

    object SuppressFocusThumbnail : PageOperationState(0b100000)

    object SuppressMenuCaptureVideoFrame : PageOperationState(0b1000000)

    object DisableMenuAll : PageOperationState(0b10000000)

    object DisableDataInForeground : PageOperationState(0b100000000)

    object DisableDataInBackground : PageOperationState(0b1000000000)

    /**
     * Equals DisableDataInForeground plus DisableDataInBackground: 0b100000000 or 0b1000000000
     * gives 0b1100000000.
     */
    object DisableDataAll : PageOperationState(0b1100000000)

    object DisableIntelliFunc : PageOperationState(0b10000000000)

    // Combined state produced by plus/minus
    private class FlaggedOperationState(value: Int) : PageOperationState(value)

    operator fun plus(other: PageOperationState): PageOperationState {
        if (other.flags == 0) {
            return this
        }
        return FlaggedOperationState(flags or other.flags)
    }

    operator fun minus(other: PageOperationState): PageOperationState {
        if (other.flags == 0) {
            return this
        }
        // Clears other's bits; with SuppressAll, whose inverse keeps only the sign bit, a
        // non-negative mask drops to 0.
        return FlaggedOperationState(flags and other.flags.inv())
    }

    operator fun contains(other: PageOperationState): Boolean {
        // True only when every bit of other is set, so any state contains NoneOperation and
        // SuppressAll contains every named single state.
        return (flags and other.flags) == other.flags
    }

    override fun equals(other: Any?): Boolean {
        return (other as? PageOperationState)?.let { flags == it.flags } ?: false
    }

    override fun hashCode(): Int {
        return flags.hashCode()
    }

    val hasOperations: Boolean
        get() = this != NoneOperation

    override fun toString(): String {
        return "PageOperationState(flags=${flags.toString(2)})"
    }
}
