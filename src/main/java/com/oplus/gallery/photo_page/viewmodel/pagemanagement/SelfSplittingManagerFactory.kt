/*
 * Creates a new PhotoPageSelfSplittingManager on each call, so no instance is shared.
 */
package com.oplus.gallery.photo_page.viewmodel.pagemanagement

internal object SelfSplittingManagerFactory : () -> PhotoPageSelfSplittingManager {
    override fun invoke(): PhotoPageSelfSplittingManager {
        return PhotoPageSelfSplittingManager()
    }
}
