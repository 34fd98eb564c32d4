/*
 * Lambda returning the fixed log text written before recoverEffect.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

val RecoverStackLogTag: () -> String = { "[parametricDataSourceObserver] recoverStack" }
