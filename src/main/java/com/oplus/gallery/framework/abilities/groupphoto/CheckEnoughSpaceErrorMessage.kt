/*
 * Supplies a fixed log message for a failed disk space check.
 */
package com.oplus.gallery.framework.abilities.groupphoto

private object CheckEnoughSpaceErrorMessage : () -> String {
    override fun invoke(): String {
        return "<checkEnoughSpace> some wrong! return false"
    }
}
