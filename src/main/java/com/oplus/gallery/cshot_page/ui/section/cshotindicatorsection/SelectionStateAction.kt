/*
 * Deferred step that sets the holder's background selected state and detaches its animation
 * listener from the animation view.
 */
package com.oplus.gallery.cshot_page.ui.section.cshotindicatorsection

private class SelectionStateAction(
    private val holder: CShotIndicatorAdapter.CshotIndicatorViewHolder,
    private val isSelected: Boolean,
) : () -> Unit {
    override fun invoke() {
        holder.backgroundView.isSelected = isSelected
        holder.animationView.removeAnimatorListener(holder.animationListener)
    }
}
