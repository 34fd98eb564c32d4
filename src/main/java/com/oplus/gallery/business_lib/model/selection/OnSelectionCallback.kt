/*
 * Single-method callback for selection changes; data defaults to null, state to END.
 */
package com.oplus.gallery.business_lib.model.selection

interface OnSelectionCallback<T> {
    fun onSelectionChange(data: T? = null, state: NotifyState = NotifyState.END)
}
