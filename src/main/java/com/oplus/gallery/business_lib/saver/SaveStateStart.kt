/*
 * Start-of-save state whose only value is the supportProcess flag.
 */
package com.oplus.gallery.business_lib.saver

data class SaveStateStart(val supportProcess: Boolean) : SaveState()
