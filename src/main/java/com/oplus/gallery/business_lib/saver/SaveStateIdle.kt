/*
 * Idle save state; its one property has a default so callers pass nothing.
 */
package com.oplus.gallery.business_lib.saver

data class SaveStateIdle(val empty: String = "") : SaveState()
