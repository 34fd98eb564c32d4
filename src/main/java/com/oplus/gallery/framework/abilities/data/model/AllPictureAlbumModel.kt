/*
 * Builds the all-pictures album model, whose media path is chosen from a mode bitmask. pathFor
 * reads the mode's media type and maps it to either an open-mode path or an any-mode path,
 * depending on whether bit 0x20 is set. checkPathByMode then receives the mode and that path, and
 * its result goes to AlbumModel with the fixed type "/Local/AllPicture".
 */
package com.oplus.gallery.framework.abilities.data.model

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.framework.abilities.data.DataRepository

/**
 * Album model over all local pictures; its path is picked from the mode.
 */
class AllPictureAlbumModel @InnerApi constructor(
    mode: Int,
    isAscend: Boolean
) : AlbumModel(
    "/Local/AllPicture",
    DataRepository.LocalAlbumModelGetter.checkPathByMode(mode, pathFor(mode)), isAscend
) {
    companion object {
        /**
         * Lives in the companion because it is called inside the super-constructor arguments,
         * before any instance state exists.
         */
        private fun pathFor(
            mode: Int
        ): Path {
            val modeMediaType = DataRepository.LocalAlbumModelGetter.getModeMediaType(mode)
            // 0x20: MODE_ABILITY_OPEN bit
            return if (mode and 0x20 != 0) {
                // With the 0x20 bit set, only media types 1, 2 and 3 are accepted. For example, a
                // mode with that bit set and media type 2 yields PATH_ALBUM_OPEN_VIDEO.
                when (modeMediaType) {
                    1 -> {
                        SourceConstants.Local.PATH_ALBUM_OPEN_IMAGE
                    }

                    2 -> {
                        SourceConstants.Local.PATH_ALBUM_OPEN_VIDEO
                    }

                    3 -> {
                        SourceConstants.Local.PATH_ALBUM_OPEN_ALL
                    }

                    else -> {
                        // Any other media type throws during construction, so no model is created
                        // for it.
                        throw IllegalArgumentException(
                            "AllPictureAlbumModel MODE_ABILITY_OPEN not support" +
                                    " modeMediaType=$modeMediaType"
                        )
                    }
                }
            } else {
                // Without the bit, no type is rejected. Types 1, 2, 4 and 512 get their own paths,
                // and every other value, including 3, falls back to PATH_ALBUM_ANY_ALL.
                when (modeMediaType) {
                    1 -> {
                        SourceConstants.Local.PATH_ALBUM_ANY_IMAGE
                    }

                    2 -> {
                        SourceConstants.Local.PATH_ALBUM_ANY_VIDEO
                    }

                    4 -> {
                        SourceConstants.Local.PATH_ALBUM_CREATE_MEMORIES_ANY
                    }

                    512 -> {
                        SourceConstants.Local.PATH_ALBUM_CREATE_WIDGET_ANY
                    }

                    else -> {
                        SourceConstants.Local.PATH_ALBUM_ANY_ALL
                    }
                }
            }
        }
    }

    override fun getTag(): String = "AllPictureAlbumModel"
}
