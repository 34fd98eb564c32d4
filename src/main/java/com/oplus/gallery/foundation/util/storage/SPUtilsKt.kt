/*
 * Extension helpers that open one editor and let the caller's block fill it. They then either
 * apply it in the background or commit it and return whether the commit succeeded.
 */
@file:JvmName("SPUtilsKt")

package com.oplus.gallery.foundation.util.storage

import android.content.SharedPreferences

fun SharedPreferences.applyPref(func: SharedPreferences.Editor.() -> Unit) {
    val edit = this.edit()
    func(edit)
    edit.apply()
}

fun SharedPreferences.commitPref(func: SharedPreferences.Editor.() -> Unit): Boolean {
    val edit = this.edit()
    func(edit)
    return edit.commit()
}
