/*
 * Supplies a fixed log message for when group photo is forced off.
 */
package com.oplus.gallery.framework.abilities.config.storage

internal object ForceCloseGroupPhotoMessage : () -> String? {
    override fun invoke(): String? {
        return "<isAiSupportFaceExpression> force close group photo!"
    }
}
