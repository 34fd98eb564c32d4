/*
 * Supplies a fixed log message for when getExpOptimizedFaceList cannot open its file and yields
 * null.
 */
package com.oplus.gallery.framework.abilities.groupphoto

private object ExpOptFaceListOpenFailedMessage : () -> String {
    override fun invoke(): String {
        return "<getExpOptimizedFaceList> open file failed, null will be returned."
    }
}
