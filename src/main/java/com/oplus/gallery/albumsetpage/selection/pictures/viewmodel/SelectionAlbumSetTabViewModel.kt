/*
 * Reuses the all-album set view model unchanged for the selection album-set tab, overriding only
 * its id with a fixed tab string.
 */
package com.oplus.gallery.albumsetpage.selection.pictures.viewmodel

import android.app.Application

import com.oplus.gallery.albumsetpage.allalbum.viewmodel.AllAlbumSetViewModel

class SelectionAlbumSetTabViewModel(application: Application) : AllAlbumSetViewModel(application) {

    override val id: String
        get() = TAB_ID

    companion object {
        private const val TAB_ID = "SelectionAlbumSetTab"
    }
}
