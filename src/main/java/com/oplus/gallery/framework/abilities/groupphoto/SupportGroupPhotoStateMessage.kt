/*
 * Logs both group photo support flags, the config flag and the engine flag, with the values
 * captured at construction rather than read again at invoke.
 */
package com.oplus.gallery.framework.abilities.groupphoto

private class SupportGroupPhotoStateMessage(
    private val isConfigSupportGroupPhoto: Boolean,
    private val isEngineSupport: Boolean
) : () -> String {
    override fun invoke(): String {
        return "<isSupportGroupPhoto> isConfigSupportGroupPhoto=$isConfigSupportGroupPhoto, isEngineSupport=$isEngineSupport"
    }
}
