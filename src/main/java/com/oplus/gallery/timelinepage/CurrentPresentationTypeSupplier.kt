/*
 * Returns the fragment's fallback presentation type, read fresh on every invocation rather than
 * captured at construction.
 */
package com.oplus.gallery.timelinepage

class CurrentPresentationTypeSupplier(
    private val fragment: TimelineTabFragment
): () -> String {
    override fun invoke(): String {
        return fragment.fallbackPresentationType
    }
}
