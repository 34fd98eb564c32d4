package com.oplus.gallery.framework.abilities.basecloudability.sync

/**
 * A singleton message supplier that returns the fixed invalid-MD5 exception text.
 */
object InvalidMd5Message : () -> String {
    override fun invoke(): String = "[checkInvalidUpdateValues] invalid Md5 Exception"
}
