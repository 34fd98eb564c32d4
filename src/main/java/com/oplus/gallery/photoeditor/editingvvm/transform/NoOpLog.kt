/*
 * Singleton log supplier reporting that the transform observer takes no action.
 */
package com.oplus.gallery.photoeditor.editingvvm.transform

object NoOpLog : () -> String {
    override fun invoke(): String = "[transformObserver] do nothing"
}
