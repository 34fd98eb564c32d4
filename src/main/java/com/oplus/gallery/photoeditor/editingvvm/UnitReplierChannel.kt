package com.oplus.gallery.photoeditor.editingvvm

import com.oplus.gallery.foundation.archv2.bus.ReplierChannel

/**
 * A replier that runs a command and whose answer the asker does not use (Unit for most).
 */
abstract class UnitReplierChannel : ReplierChannel<Any?>
