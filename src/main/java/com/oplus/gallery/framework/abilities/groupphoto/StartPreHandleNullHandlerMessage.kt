/*
 * Supplies a fixed log message for when startPreHandle finds its preHandler null.
 */
package com.oplus.gallery.framework.abilities.groupphoto

private object StartPreHandleNullHandlerMessage : () -> String {
    override fun invoke(): String {
        return "[startPreHandle] what happened? preHandler is null! check your code!"
    }
}
