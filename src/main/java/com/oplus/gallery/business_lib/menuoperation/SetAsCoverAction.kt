/*
 * Binds the set-as-album-cover menu action to SetAlbumCoverActionBuilder and names its cover keys.
 */
package com.oplus.gallery.business_lib.menuoperation

import com.oplus.gallery.business_lib.menuoperation.builder.SetAlbumCoverActionBuilder

class SetAsCoverAction : MenuAction<SetAlbumCoverActionBuilder>() {
    companion object {
        const val KEY_FRAGMENT_REF = "fragment_ref"

        const val KEY_COVER_PATH = "cover_path"

        const val KEY_ALBUM_COVER_CHANGEABLE = "album_cover_changeable"
    }

    /**
     * Unlike the other actions here, each read constructs a new builder, so settings made through
     * one read are absent on the next.
     */
    override val builder: SetAlbumCoverActionBuilder get() {
        return SetAlbumCoverActionBuilder()
    }
}
