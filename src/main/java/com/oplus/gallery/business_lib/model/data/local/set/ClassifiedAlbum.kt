/*
 * Provides an abstract virtual album whose entry filters by bucket ids plus a condition supplied
 * by the subclass. The entry decides once, in its init, whether the all-bucket id (from the
 * internal storage path joined with allBucketPath) is among its ids. If it is, getWhere returns
 * only the base condition; otherwise it puts a bucket_id IN list in front. The album's name is the
 * entry's bucketName when a ClassifiedAlbumEntry is set.
 */
package com.oplus.gallery.business_lib.model.data.local.set

import android.content.Context
import com.oplus.gallery.business_lib.model.data.base.IMediaInputEntry
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import java.util.Locale

/**
 * abstract classified album.
 */
abstract class ClassifiedAlbum(
    path: Path,
    application: Context
) : LocalAlbum(path, application) {

    override fun getName(): String {
        return (inputEntry as? ClassifiedAlbumEntry)?.bucketName ?: super.getName()
    }

    override fun getTag(): String = "ClassifiedAlbum"

    override fun isVirtualAlbum(): Boolean = true

    /**
     * Operations of the base album without the 0x40000000000000 and 0x80000000000000 flags.
     */
    override fun getSupportedOperations(): Long =
        super.getSupportedOperations() and
            0x40000000000000L.inv() and
            0x80000000000000L.inv()

    /**
     * Classified album input entry, save basic query params
     */
    abstract class ClassifiedAlbumEntry(
        bucketIds: List<Int>,
        orderClause: String,
        allBucketPath: String,
        baseWhere: String,
        val bucketName: String
    ) : LocalAlbumEntry(0, bucketIds, orderClause) {

        val baseWhere: String
        var allBucketIncluded: Boolean

        override fun copy(entry: IMediaInputEntry?): IMediaInputEntry {
            (entry as? ClassifiedAlbumEntry)?.allBucketIncluded = allBucketIncluded
            return super.copy(entry)
        }

        override fun getWhere(): String {
            if (allBucketIncluded) {
                return baseWhere
            } else {
                // For ids 5 and 7 this builds bucket_id IN (5,7) AND baseWhere; with no ids the
                // clause stays empty and baseWhere is dropped as well.
                val where = StringBuilder()
                val size = mBucketIds.size
                if (size > 0) {
                    where.append("bucket_id").append(" IN ")
                        .append("(")
                    for (i in 0 until size) {
                        // A null id in mBucketIds throws here.
                        val bucketId: Int = mBucketIds[i]!!
                        where.append(bucketId)
                        if (i < size - 1) {
                            where.append(",")
                        }
                    }
                    where.append(")").append(" AND ")
                        .append(baseWhere)
                }
                return where.toString()
            }
        }

        init {
            this.baseWhere = baseWhere
            // Media type support is passed as 0 to the base entry; only the bucket ids given to
            // this constructor decide the flag.
            allBucketIncluded = bucketIds.contains(getAllBucketId(allBucketPath))
        }
    }

    companion object {
        fun getAllBucketId(allBucketPath: String): Int {
            return FilePathUtils.getBucketIdWithParentPath(
                (OplusEnvironment.getInternalPath() + allBucketPath).lowercase(Locale.getDefault())
            )
        }
    }
}
