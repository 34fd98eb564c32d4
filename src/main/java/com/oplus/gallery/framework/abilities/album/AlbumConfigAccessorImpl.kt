/*
 * Answers album-configuration queries for the database layer by reading the AlbumAllowListConfig
 * singleton on each call and passing a few questions on to AlbumSetSyncManager, AllCacheAlbumSet
 * and InnerBucketHelper. findMergeAlbum tries three lookups in a fixed order: merge by bucket
 * path, merge by bucket id, then whitelisted folders directly under the picture, movie or download
 * roots. It returns the first match as (merge key, bucket ids, bucket paths). isAlbumInShow checks
 * bucket ids before it looks at path prefixes.
 */
package com.oplus.gallery.framework.abilities.album

import android.text.TextUtils
import com.oplus.gallery.business_lib.model.config.allowlist.AlbumAllowListConfig
import com.oplus.gallery.business_lib.model.data.cachealbum.set.AllCacheAlbumSet
import com.oplus.gallery.foundation.database.trigger.IAlbumConfigAccessor
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import java.util.LinkedHashSet
import java.util.Locale

class AlbumConfigAccessorImpl : IAlbumConfigAccessor {
    override fun isSynchronizedAlbumToTable(): Boolean {
        return AlbumSetSyncManager.isSyncAlbumSetToTable()
    }

    override fun isTurnOnCardCaseSwitch(): Boolean {
        return AllCacheAlbumSet.supportCardCase()
    }

    override fun findMergeAlbum(
        bucketId: Int,
        bucketPath: String
    ): Triple<String, List<Int>, Set<String>>? {
        // 查询是否在指定的合并的相册名称当中
        val allowListConfig = AlbumAllowListConfig.getInstance()
        val mergeBucketPaths = allowListConfig.needMergeBucketPaths
        // The lookup key is the path lower-cased with the default locale; a hit gives the top
        // bucket path that names the merged album.
        val topBucketPath = mergeBucketPaths[bucketPath.lowercase(Locale.getDefault())]
        topBucketPath?.let {
            allowListConfig.needMergeAlbumOfBucketPaths[topBucketPath]?.run {
                // The ids configured for this bucketId are preferred; only when that list is empty
                // are ids derived from the merged path set.
                val bucketIds =
                    allowListConfig.getMergeAlbumsBucketIds(bucketId)!!.takeIf { ids ->
                        ids.isNotEmpty()
                    } ?: FilePathUtils.getBucketIds(this)
                // Here `this` is the path set from needMergeAlbumOfBucketPaths, so the triple is
                // (top path, ids, paths).
                return Triple(topBucketPath, bucketIds, this)
            }
        }

        // 查询是否在指定的合并的相册id当中
        val mergePaths = allowListConfig.needMergeBucketIds[bucketId]
        mergePaths?.let {
            allowListConfig.needMergeAlbums[mergePaths]?.run {
                val bucketPaths = allowListConfig.getMergeAlbumsBucketPaths(mergePaths)
                // Unlike the path branch, the ids come straight from config, and the paths are
                // fetched by merge key.
                return Triple(mergePaths, this, bucketPaths)
            }
        }

        // Paths directly under the picture, movie or download roots that are in the white list
        val whitePath = AlbumAllowListConfig.getInstance().whiteListDirs!!
        val lowerBucketPath = bucketPath.lowercase(Locale.getDefault())
        // Prefixes are tried in the order picture, movie, download, and the first that yields a
        // whitelisted remainder wins. The remainder keeps the original case, so for "<picture
        // header>Foo" with "foo" whitelisted the root is "Foo".
        var pathMergeRoot: String? = stripPrefixIfAllowed(
            bucketPath, lowerBucketPath, AlbumSetSyncConstant.PICTURE_HEADER_IGNORE_CASE, whitePath)
        if (pathMergeRoot == null) {
            pathMergeRoot = stripPrefixIfAllowed(
                bucketPath, lowerBucketPath, AlbumSetSyncConstant.MOVIE_HEADER_IGNORE_CASE, whitePath)
        }
        if (pathMergeRoot == null) {
            pathMergeRoot =
                stripPrefixIfAllowed(
                    bucketPath, lowerBucketPath, AlbumSetSyncConstant.DOWNLOAD_HEADER_IGNORE_CASE, whitePath
                )
        }
        pathMergeRoot?.run {
            // LinkedHashSet keeps insertion order and drops duplicates, so the bare name comes
            // first, followed by its three root-prefixed forms.
            val paths = LinkedHashSet<String>()
            paths.add(this)
            paths.add(AlbumSetSyncConstant.PICTURE_HEADER + this)
            paths.add(AlbumSetSyncConstant.MOVIE_HEADER + this)
            paths.add(AlbumSetSyncConstant.DOWNLOAD_HEADER + this)

            val bucketIds = arrayListOf<Int>()
            val roots = OplusEnvironment.getAvailableRootPaths()
            // Each available storage root is combined with each path, so 2 roots and 4 paths give
            // 8 bucket ids.
            roots.forEach { root ->
                paths.forEach { path ->
                    bucketIds.add(FilePathUtils.getBucketIdWithParentPath(root + path))
                }
            }

            return Triple(this, bucketIds, paths)
        }
        // None of the three lookups matched.
        return null
    }

    override fun getOrderedSystemAlbumIds(): List<Int>? {
        return AlbumAllowListConfig.getInstance().fixOrderAlbumBucketIds
    }

    override fun isAlbumInShow(bucketId: Int, bucketPath: String): Boolean {
        val allowListConfig = AlbumAllowListConfig.getInstance()
        if (allowListConfig.userSetToShowBucketIds.contains(bucketId)) {
            return true
        } else if (allowListConfig.whiteListIds.contains(bucketId)) {
            return true
        }
        // The id checks run before this, so an empty path can still be shown when its id is
        // listed.
        if (TextUtils.isEmpty(bucketPath)) {
            return false
        }

        // Entries in childWhiteListDirs are prefix-matched against the lower-cased path, so they
        // match only if stored lower-case, and they also match every subfolder.
        val bucketPathLow = bucketPath.lowercase(Locale.getDefault())
        for (whiteListDir in allowListConfig.childWhiteListDirs) {
            if (bucketPathLow.startsWith(whiteListDir)) {
                return true
            }
        }
        return false
    }

    override fun getCShotInAlbumDirPaths(): Array<String> {
        return InnerBucketHelper.getCShotInAlbumDirPaths()
    }

    /**
     * Returns the part of [bucketPath] after [prefix] when the lower-case path starts with [prefix]
     * and the remaining lower-case part is a non-empty entry of [allowedDirs]; otherwise null.
     */
    private fun stripPrefixIfAllowed(
        bucketPath: String,
        lowerBucketPath: String,
        prefix: String,
        allowedDirs: Set<String>
    ): String? {
        // If the lower-cased path equals the prefix exactly, sub is empty and the result is null.
        if (!lowerBucketPath.startsWith(prefix)) return null
        val start = prefix.length
        val sub = lowerBucketPath.substring(start)
        return if (sub.isNotEmpty() && allowedDirs.contains(sub)) bucketPath.substring(start) else null
    }
}
