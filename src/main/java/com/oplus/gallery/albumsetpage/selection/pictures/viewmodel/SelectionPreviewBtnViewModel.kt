/*
 * Album view model for the selection preview button, whose selected count also includes items the
 * selection model treats as unchangeable.
 */
package com.oplus.gallery.albumsetpage.selection.pictures.viewmodel

import android.app.Application

import com.oplus.gallery.business_lib.viewmodel.AlbumViewModel

class SelectionPreviewBtnViewModel(application: Application) : AlbumViewModel(application) {
    companion object {
        private const val TAG: String = "SelectionPreviewBtnViewModel"
    }

    /**
     * Passing withUnchangeable makes the count cover those entries as well as the ones the user
     * picked.
     */
    override fun getSelectedItemCount(): Int {
        // First argument keeps its default, only the flag is set
        return getSelectionModel().getSelectedItemCount(withUnchangeable = true)
    }

    override val tag: String
        get() = TAG
}
