package com.oplus.gallery.cshot_page.ui.section.cshotindicatorsection

/**
 * A zero-argument action that does nothing.
 */
object NoOpAction : () -> Unit {
    /**
     * A single shared instance for any place that needs a do-nothing action.
     */
    override fun invoke() {}
}
