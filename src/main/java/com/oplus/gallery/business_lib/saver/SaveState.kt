package com.oplus.gallery.business_lib.saver

/**
 * Base class for save states.
 */
sealed class SaveState
