/*
 * Builds a log line for a failed isGroupPhoto lookup, including the throwable's string form.
 */
package com.oplus.gallery.framework.abilities.groupphoto

private class GroupPhotoNotFoundMessage(private val exception: Throwable) : () -> String {
    override fun invoke(): String {
        return "<isGroupPhoto>, not found. e=$exception return false!"
    }
}
