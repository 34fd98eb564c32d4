/*
 * Builds an album of portrait-blur images. Construction derives one bucket id from the
 * portrait-blur bucket path and pairs it with a date-taken order clause, the localized title and a
 * two-column flag filter in one PortraitBlurAlbumEntry, which it installs with setInputEntry.
 * Queries target the external images content URI.
 */
package com.oplus.gallery.business_lib.model.data.local.set

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.oplus.gallery.business_lib.model.data.base.IMediaInputEntry
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.framework.datatmp.R

class ClassifiedPortraitBlurAlbum constructor(
    path: Path,
    context: Context,
    reverseOrder: Boolean = false
) : ClassifiedAlbum(path, context) {

    init {
        val bucketList = listOf(
            getAllBucketId(
                PORTRAIT_BLUR_BUCKET_PATH
            )
        )
        // The order is getOrder(!reverseOrder), so by default ascend is true. getDefaultOrder
        // below uses the same date-taken clause, unlike the date-modified clauses of the other
        // classified albums here.
        val entry = PortraitBlurAlbumEntry(
            bucketList, getOrder(!reverseOrder),
            mApplication.getString(R.string.model_title_portrait_blur)
        )
        setInputEntry(entry)
    }

    override fun getContentUri(): Uri {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    }

    override fun getDefaultOrder(ascend: Boolean): String {
        return getOrder(ascend)
    }

    override fun getTag(): String = "ClassifiedPortraitBlurAlbum"

    class PortraitBlurAlbumEntry(
        bucketIds: List<Int>,
        orderClause: String,
        bucketName: String
    ) : ClassifiedAlbumEntry(bucketIds, orderClause, PORTRAIT_BLUR_BUCKET_PATH, BASE_WHERE_CLAUSE, bucketName) {

        override fun copy(dest: IMediaInputEntry?): IMediaInputEntry {
            // When dest is null, a fresh PortraitBlurAlbumEntry holding this entry's values is
            // created, so super.copy has a target of this type.
            return super.copy(dest ?: PortraitBlurAlbumEntry(bucketIds, mOrderClause, bucketName))
        }
    }


    companion object {
        const val PORTRAIT_BLUR_BUCKET_PATH = "./PortraitBlur"

        /**
         * Both flag tests must hold: tagflags needs the bit of value 65536 and ext_tag_flags the
         * bit of value 2. For example, tagflags 65537 with ext_tag_flags 3 matches, while
         * ext_tag_flags 1 does not.
         */
        const val BASE_WHERE_CLAUSE =
            "(tagflags > 0  AND media_type = 1 AND tagflags&65536 = 65536 AND ext_tag_flags&2 = 2)"

        @JvmStatic
        fun getOrder(ascend: Boolean): String =
            DatabaseUtils.getOrderClauseDateTaken(ascend)
    }
}
