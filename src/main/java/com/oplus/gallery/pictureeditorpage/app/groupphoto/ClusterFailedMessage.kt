/*
 * Builds, only when invoked, the warning text for a failed face clustering, with the reason in
 * brackets; a null reason prints as null.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

internal class ClusterFailedMessage(
    private val reason: String?
) : () -> String? {

    override fun invoke(): String? {
        return StringBuilder("[faceClusterFinished] cluster failed! expressionOpt will not be done! reason=[")
            .append(reason).append(']').toString()
    }
}
