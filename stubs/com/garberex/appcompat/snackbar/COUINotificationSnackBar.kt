// Stand-in for the outside UI library's notification snack bar: a COUISnackBar whose click steps
// (a: the action, b: the bar itself) dismiss it.
package com.garberex.appcompat.snackbar

import android.content.Context
import android.view.View

open class COUINotificationSnackBar(context: Context) : COUISnackBar(context) {
    companion object {
        /** Action click: dismisses the bar. */
        @JvmStatic
        fun a(snackBar: COUINotificationSnackBar, view: View?) = snackBar.dismiss()

        /** Bar click: dismisses the bar. */
        @JvmStatic
        fun b(snackBar: COUINotificationSnackBar, view: View?) = snackBar.dismiss()
    }
}
