/*
 * The same folder album set as its parent, but with its name taken from a string resource. Its
 * folders come from the second list BucketHelper returns instead of the first, and a missing
 * second list gives no albums.
 */
package com.oplus.gallery.business_lib.model.data.local.set

import android.content.Context
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.buckets.BucketHelper
import com.oplus.gallery.framework.datatmp.R

/**
 * 其他相册：不在相册列表主区显示的文件夹相册（BucketHelper 给出的第二个列表）
 */
open class OtherAlbumSet(context: Context, path: Path) : LocalAlbumSet(context, path) {

    override fun getTag(): String = "OtherAlbumSet"

    override fun getName(): String = mApplication.resources.getString(R.string.model_other_album)

    override fun loadBucketEntries(): List<BucketHelper.BucketEntry> =
        BucketHelper.loadBucketEntries(mApplication, inputEntry.mediaTypeSupport).getOrNull(1)?.toList().orEmpty()
}
