/*
 * Maps paths of the MTP source to media objects. The device-set path matches only exactly, while
 * the album and item paths match themselves and any path below them. createMediaObject builds the
 * object for the matched kind and parses the numeric ids it needs from path segments. Every object
 * it creates shares one MtpContext.
 */
package com.oplus.gallery.business_lib.model.data.base.source

import com.oplus.gallery.business_lib.model.data.base.MediaObject
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MtpItem
import com.oplus.gallery.business_lib.model.data.mtp.MtpContext
import com.oplus.gallery.business_lib.model.data.mtp.set.MtpAlbum
import com.oplus.gallery.business_lib.model.data.mtp.set.MtpAlbumSet

/**
 * The source of "/mtp": the attached devices ("/mtp/set/all/any"), one album per device
 * ("/mtp/album/all/any/{deviceId}") and their pictures ("/mtp/item/any/{deviceId}/{objectHandle}").
 */
class MtpSource : PathSource(SourceConstants.Mtp.SRC) {
    /**
     * Built on first access, so one context is shared by every object this source creates.
     */
    private val mtpContext: MtpContext by lazy { MtpContext(mContext) }

    init {
        mPathToKindMap[SourceConstants.Mtp.PATH_SET_ALL_ANY] = TYPE_DEVICES
        mAllChildPathToKindMap.apply {
            this[SourceConstants.Mtp.PATH_ALBUM_ALL_ANY] = TYPE_DEVICE_ALBUM
            this[SourceConstants.Mtp.PATH_ITEM_ANY] = TYPE_ITEM
        }
        // Must run after both maps are filled, because setupMatcher copies their entries into the
        // matcher only at this point.
        setupMatcher()
    }

    override fun createMediaObject(path: Path): MediaObject {
        return when (mMatcher.match(path)) {
            TYPE_DEVICES -> MtpAlbumSet(path, mContext, mtpContext)
            // The album path's last segment is parsed as the device id, so suffix "5" gives 5; a
            // non-numeric suffix makes toInt throw NumberFormatException.
            TYPE_DEVICE_ALBUM -> MtpAlbum(path, mContext, path.suffix.toInt(), mtpContext)
            // The parent's last segment is the device id and the item's own last segment is the
            // object handle.
            TYPE_ITEM -> MtpItem(path, mContext, path.parent.suffix.toInt(), path.suffix.toInt(), mtpContext)
            else -> throw IllegalArgumentException("createMediaObject path illegal! $path")
        }
    }

    private companion object {
        const val TYPE_DEVICES = 1
        const val TYPE_DEVICE_ALBUM = 2
        const val TYPE_ITEM = 3
    }
}
