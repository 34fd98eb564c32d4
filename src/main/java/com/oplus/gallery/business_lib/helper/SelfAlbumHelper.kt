/*
 * Maps album and file paths to the self-album folder families named in a string-array resource,
 * falling back to Dir.MYALBUMS when nothing matches. The folder list is read from resources once,
 * on first access, and shared by the path lookups. Lookups scan the folders in array order and
 * return on the first match, so an earlier entry wins when paths overlap.
 */
package com.oplus.gallery.business_lib.helper

import com.oplus.gallery.business_lib.model.data.base.buckets.BucketHelper
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.framework.datatmp.R
import com.oplus.gallery.standard_lib.file.Dir
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object SelfAlbumHelper {
    /**
     * Lazy so resources are read only on first use; ContextGetter.context must be set by then.
     */
    private val selfAlbumFoldersLazy: Lazy<Array<String>> = lazy {
        ContextGetter.context.resources.getStringArray(R.array.model_myalbums_folders)
    }

    internal val SELF_ALBUM_FOLDERS: Array<String> by selfAlbumFoldersLazy

    @JvmStatic
    fun getExternalSelfAlbumPath(): Array<String> {
        // mapNotNull drops folders with no external path, so the result can be shorter than the
        // folder list or empty.
        return SELF_ALBUM_FOLDERS.mapNotNull {
            Dir(it).getExternalPath()
        }.toTypedArray()
    }

    @JvmStatic
    fun getInternalSelfAlbumPath(): Array<String> {
        return SELF_ALBUM_FOLDERS.mapNotNull {
            Dir(it).getInternalPath()
        }.toTypedArray()
    }

    @JvmStatic
    fun getSelfAlbumAbsolutePath(isInternal: Boolean) = if (isInternal) {
        getInternalSelfAlbumPath()
    } else {
        getExternalSelfAlbumPath()
    }

    @JvmStatic
    fun getSelfAlbumDir(albumPath: String?, root: String, selfAlbumName: String): String {
        // A null albumPath skips the scan and falls through to the MYALBUMS default.
        if (albumPath != null) {
            val currentDir = BucketHelper.getAlbumPath(albumPath)
            SELF_ALBUM_FOLDERS.forEach {
                val selfAlbumPath = Dir(it).getAbsolutePath(root)
                // The prefix test ignores case, so a differently cased path still matches its
                // folder.
                if (currentDir.startsWith(selfAlbumPath, true)) {
                    return Dir(it).makePath(root, selfAlbumName)
                }
            }
        }
        return Dir.MYALBUMS.makePath(root, selfAlbumName)
    }

    @JvmStatic
    fun getSelfAlbumParentPathByBucketPath(bucketPath: String?, bucketName: String): String {
        if (bucketPath != null) {
            SELF_ALBUM_FOLDERS.forEach {
                // Compares against each folder's bucket path, not an absolute path, so no storage
                // root is involved.
                if (bucketPath.startsWith(Dir(it).getBucketPath(), true)) {
                    return Dir(it).makeBucketPath(bucketName)
                }
            }
        }
        return Dir.MYALBUMS.makeBucketPath(bucketName)
    }

    @JvmStatic
    fun getSelfAlbumParentPathByRootPath(rootPath: String, bucketDisplayName: String): String {
        SELF_ALBUM_FOLDERS.forEach {
            // Unlike the prefix checks elsewhere, this suffix test is case-sensitive.
            if (rootPath.endsWith(it)) {
                return Dir(it).makeBucketPath(bucketDisplayName)
            }
        }
        return Dir.MYALBUMS.makeBucketPath(bucketDisplayName)
    }

    /**
     * Returns the first self album folder under the chosen storage root that contains [filePath],
     * or an empty string if there is none.
     */
    @JvmStatic
    fun getSelfAlbumPathByFilePath(isExternalStorageRoot: Boolean, filePath: String): String {
        val rootPath = if (isExternalStorageRoot) {
            OplusEnvironment.getExternalPath()
        } else {
            OplusEnvironment.getInternalPath()
        }
        // When the chosen storage root is unavailable, the result is an empty string rather than
        // null.
        if (rootPath != null) {
            var externalSelfAlbumPath: String? = null
            for (folder in SELF_ALBUM_FOLDERS) {
                val albumPath = Dir(folder).getAbsolutePath(rootPath)
                if (filePath.startsWith(albumPath, true)) {
                    externalSelfAlbumPath = albumPath
                    break
                }
            }
            return externalSelfAlbumPath ?: ""
        }
        return ""
    }

    @JvmStatic
    fun getSelfAlbumsBucketIdList(album: String): List<Int> {
        return mutableListOf<Int>().apply{
            // Adds one bucket id per available root, in root order; with no roots the list is
            // empty.
            OplusEnvironment.getAvailableRootPaths().forEach {
                this.add(FilePathUtils.getBucketIdWithParentPath(Dir.MYALBUMS.makePath(it, album)))
            }
        }
    }

    @JvmStatic
    fun getSelfAlbumsPathList(album: String): List<String> {
        return mutableListOf<String>().apply{
            // Always builds paths under MYALBUMS, whatever folders the resource lists.
            OplusEnvironment.getAvailableRootPaths().forEach {
                this.add(Dir.MYALBUMS.makePath(it, album))
            }
        }
    }

    @JvmStatic
    fun isSelfAlbum(path: String?): Boolean {
        return if (path == null) {
            false
        } else {
            // Only MYALBUMS and MYCOLLECTIONS are tested here, not the resource folder list.
            path.startsWith(Dir.MYALBUMS.getBucketPath(), true)
                    || path.startsWith(Dir.MYCOLLECTIONS.getBucketPath(), true)
        }
    }
}
