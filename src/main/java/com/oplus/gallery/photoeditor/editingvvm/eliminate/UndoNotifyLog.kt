/*
 * Holds a message supplier that yields the fixed tag for undo-notification logs.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

private val undoNotifyLog = { "[notifyUndo]" }
