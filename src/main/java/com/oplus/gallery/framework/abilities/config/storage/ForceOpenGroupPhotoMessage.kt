/*
 * Supplies a fixed log message for when group photo is forced on.
 */
package com.oplus.gallery.framework.abilities.config.storage

internal object ForceOpenGroupPhotoMessage : () -> String? {
    override fun invoke(): String? {
        return "<isAiSupportFaceExpression> force open group photo!"
    }
}
