package com.oplus.gallery.business_lib.ui.dialog.chain

import android.content.DialogInterface
import android.view.KeyEvent

/*
 * The chain alerts hand the clicks and keys of their dialogs to listeners that may be unset. A
 * button click closes the dialog by itself, so [DialogInterface] is only passed along for the form.
 */

/** The negative button of [alert] was clicked. */
@Suppress("UNUSED_PARAMETER")
fun <T> IAlertNegativeListener<T>?.dispatchClick(dialog: DialogInterface?, alert: T) {
    this?.onNegative(alert)
}

/** The positive (next) button of [alert] was clicked. */
@Suppress("UNUSED_PARAMETER")
fun <T> IAlertNextListener<T>?.dispatchClick(dialog: DialogInterface?, alert: T) {
    this?.onNext(alert)
}

/** A key reached the dialog of [alert]: true when the listener consumed it, false without a listener. */
fun <T> IKeyListener<T>?.dispatchKeyEvent(keyCode: Int, event: KeyEvent?, alert: T): Boolean =
    this?.onKey(alert, keyCode, event) ?: false

/** As above, for the dialogs whose key callback doesn't pass the event on. */
@Suppress("UNUSED_PARAMETER")
fun <T> IKeyListener<T>?.dispatchKeyEvent(dialog: DialogInterface?, keyCode: Int, alert: T): Boolean =
    this?.onKey(alert, keyCode, null) ?: false
