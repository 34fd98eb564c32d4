/*
 * Builds the ContentValues row for one album's ordering entry from an AlbumOrderInfo, its position
 * and a settings switch. The two public constructors take the same arguments in swapped order, and
 * that order picks the branch inside convert. Position first gives a position-only row; album info
 * first gives a full row with album id and name. Both branches end by folding the 4, 8 and 0x10
 * bits into the "flags" column, and the convert argument is ignored.
 */
package com.oplus.aiunit.vision

import android.content.ContentValues
import com.oplus.gallery.business_lib.model.sortablemodel.br.CacheAlbumBackupRestore
import com.oplus.gallery.foundation.database.helper.Constants
import com.oplus.gallery.foundation.dbaccess.convert.IConvert
import com.oplus.gallery.framework.abilities.album.AlbumOrderInfo
import java.util.Objects

/**
 * The action code is fixed at construction, and the public constructors pass only 0 or 1; any
 * value other than 0 takes the full-row branch.
 */
internal class AlbumOrderValuesConverter private constructor(
    private val position: Int,
    private val albumOrderInfo: AlbumOrderInfo,
    private val backupRestore: CacheAlbumBackupRestore,
    private val settingsOpen: Boolean,
    private val action: Int
) : IConvert<Void?, ContentValues> {
    constructor(
        position: Int,
        albumOrderInfo: AlbumOrderInfo,
        backupRestore: CacheAlbumBackupRestore,
        settingsOpen: Boolean
    ) : this(position, albumOrderInfo, backupRestore, settingsOpen, 0)

    constructor(
        albumOrderInfo: AlbumOrderInfo,
        position: Int,
        backupRestore: CacheAlbumBackupRestore,
        settingsOpen: Boolean
    ) : this(position, albumOrderInfo, backupRestore, settingsOpen, 1)

    override fun convert(p0: Void?): ContentValues {
        when (action) {
            0 -> {
                val value = albumOrderInfo
                val index = position
                val backup = backupRestore
                val pinService = settingsOpen
                val values = ContentValues()
                values.put("ordered_position", index)
                values.put("ordered_sub_position", -1)
                values.put("item_sort_type", value.itemSortType)
                val originalAlbumId = value.id
                val originalFlags = value.flag
                values.apply {
                    var flags = originalFlags
                    Objects.requireNonNull(backup)
                    // Bit 4 is added for the card-case album, or for the shared-album bucket only
                    // when its incoming flags are non-zero; for example, the card case with flags
                    // 0 gives 4.
                    if (originalAlbumId == Constants.Album.VirtualAlbum.CARD_CASE_ALBUM_ID ||
                        (originalAlbumId == Constants.Album.VirtualAlbum.SHARED_ALBUM_VIRTUAL_BUCKET_ID && originalFlags != 0)
                    ) {
                        flags = flags or 4
                    }
                    // Exactly one of 8 or 0x10 is added from settingsOpen, so continuing the
                    // example, 4 becomes 12 when open and 20 when not; incoming flags that already
                    // carried the other bit keep it.
                    put("flags", if (pinService) flags or 8 else flags or 0x10)
                }
                return values
            }
            else -> {
                val value = albumOrderInfo
                val index = position
                val backup = backupRestore
                val pinService = settingsOpen
                val values = ContentValues()
                values.put("album_id", value.id)
                values.put("display_name", value.name)
                values.put("ordered_position", index)
                values.put("item_sort_type", value.itemSortType)
                values.apply {
                    // Base flags are 1, or 2 for the built-in virtual albums, always combined with 4
                    var flags = 1
                    val originalAlbumId = value.id
                    flags = flags or 4
                    Objects.requireNonNull(backup)
                    // For these four virtual albums the starting 5 (1 or 4) becomes 6, so the
                    // final flags are 14 or 22; every other album gives 13 or 21.
                    if (originalAlbumId == Constants.Album.VirtualAlbum.ALL_PICTURE_VIRTUAL_BUCKET_ID ||
                        originalAlbumId == Constants.Album.VirtualAlbum.ENHANCE_VIRTUAL_BUCKET_ID ||
                        originalAlbumId == Constants.Album.VirtualAlbum.FAVORITE_VIRTUAL_BUCKET_ID ||
                        originalAlbumId == Constants.Album.VirtualAlbum.VIDEO_VIRTUAL_BUCKET_ID
                    ) {
                        flags++
                    }
                    put("flags", if (pinService) flags or 8 else flags or 0x10)
                }
                return values
            }
        }
    }
}
