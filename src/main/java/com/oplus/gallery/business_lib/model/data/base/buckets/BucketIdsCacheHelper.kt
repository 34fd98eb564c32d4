/*
 * Lazily builds and caches lists of media bucket ids, one list per folder category, for the
 * camera, screenshot, card and storage-root folders. Except for the root list, each list comes
 * from a string-array resource of folder names crossed with every available storage root. Getters
 * return a fresh copy so callers cannot alter the cache. notifySDCardChange drops every cached
 * list, so the next getter call rebuilds it against the current roots.
 */
package com.oplus.gallery.business_lib.model.data.base.buckets

import android.content.Context

import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.framework.datatmp.R
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object BucketIdsCacheHelper {
    @JvmField
    @Volatile
    var rootBucketIds: List<Int>? = null
    @JvmField
    @Volatile
    var cameraBucketIds: List<Int>? = null
    @JvmField
    @Volatile
    var screenShotsBucketIds: List<Int>? = null
    @JvmField
    @Volatile
    var cardCaseBucketIds: List<Int>? = null


    @JvmStatic
    fun getCameraBucketIds(): List<Int> {
        if (cameraBucketIds == null) {
            cameraBucketIds =
                loadBucketIds(R.array.model_camera_folders, ContextGetter.getContext())
        }
        // The ArrayList copy keeps the shared cached list from being modified through the returned
        // value.
        return cameraBucketIds?.let { ArrayList(it) } ?: emptyList()
    }

    @JvmStatic
    fun getCardCaseBucketIds(): List<Int> {
        if (cardCaseBucketIds == null) {
            cardCaseBucketIds =
                loadBucketIds(R.array.model_card_folders, ContextGetter.getContext())
        }
        return cardCaseBucketIds?.let { ArrayList(it) } ?: emptyList()
    }

    @JvmStatic
    fun getRootBucketIds(): List<Int> {
        // The root list is built from the internal and external SD bucket ids, in that order, not
        // from a resource.
        if(rootBucketIds == null){
            val ids = ArrayList<Int>()
            ids.add(OplusEnvironment.getInternalSdBucketId())
            ids.add(OplusEnvironment.getExternalSdBucketId())
            rootBucketIds = ids
        }
        return rootBucketIds?.let { ArrayList(it) } ?: emptyList()
    }

    @JvmStatic
    fun getScreenShotsBucketIds(): List<Int> {
        if (screenShotsBucketIds == null) {
            screenShotsBucketIds =
                loadBucketIds(R.array.model_srceenshots_folders, ContextGetter.getContext())
        }
        return screenShotsBucketIds?.let { ArrayList(it) } ?: emptyList()
    }

    @JvmStatic
    fun isCameraBucketIds(context: Context, bucketId: Int): Boolean {
        // This bypasses cameraBucketIds and rebuilds the list from the given context on every
        // call.
        return loadBucketIds(R.array.model_camera_folders, context).contains(bucketId)
    }

    @JvmStatic
    fun isRootBucketIds(bucketId: Int): Boolean = getRootBucketIds().contains(bucketId)

    @JvmStatic
    fun notifySDCardChange() {
        // The cache is cleared rather than rebuilt, so the cost of reloading falls on the next
        // getter call.
        rootBucketIds = null
        cameraBucketIds = null
        screenShotsBucketIds = null
        cardCaseBucketIds = null
    }

    /**
     * Builds the bucket ids of the folders listed in the given string array resource under every available root path.
     */
    fun loadBucketIds(resId: Int, context: Context): List<Int> {
        // Folders form the outer loop and roots the inner one, so 2 folders under roots A and B
        // give ids for A/f1, B/f1, A/f2, B/f2. An empty array yields an empty list.
        val folders = context.resources.getStringArray(resId)!!.toList()
        val bucketIds = ArrayList<Int>()
        val rootPaths = OplusEnvironment.getAvailableRootPaths()
        for (folder in folders) {
            for (index in rootPaths!!.indices) {
                bucketIds.add(FilePathUtils.getBucketIdWithParentPath("${rootPaths[index]}/$folder"))
            }
        }
        return bucketIds
    }
}
