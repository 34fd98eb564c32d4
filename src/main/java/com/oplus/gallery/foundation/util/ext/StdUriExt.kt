/*
 * Maps MediaStore content URIs to integer codes. Each path pattern is paired with a code and
 * registered into one shared UriMatcher whose default result is NO_MATCH. matchMediaStoreUri sends
 * a nullable Uri through it and returns the code, or -1 for null or unmatched input. The patterns
 * cover image, video, file and download collections, single items and thumbnails. When
 * BuildConfig.isRealmeEdition is true, the same patterns are registered a second time under an
 * authority that carries the current user id.
 */
package com.oplus.gallery.foundation.util.ext

import android.content.UriMatcher
import android.net.Uri
import android.os.UserHandle
import com.oplus.gallery.foundation.util.BuildConfig

/**
 * MediaStore URI Match Code And Path
 */
internal const val MATCH_CODE_IMAGES = 1

/**
 * "*" matches any one path segment, such as the volume name, so media/external/images/media under
 * the media authority gives MATCH_CODE_IMAGES.
 */
internal const val MATCH_PATH_IMAGES = "*/images/media"
internal const val MATCH_CODE_IMAGE_ID = 2
/**
 * "#" accepts only a numeric segment, so media/external/images/media/42 gives 2, while a
 * non-numeric last segment matches no code here.
 */
internal const val MATCH_PATH_IMAGE_ID = "*/images/media/#"
internal const val MATCH_CODE_IMAGES_ID_THUMBNAIL = 3
internal const val MATCH_PATH_IMAGES_ID_THUMBNAIL = "*/images/media/#/thumbnail"
internal const val MATCH_CODE_IMAGES_THUMBNAILS = 4
internal const val MATCH_PATH_IMAGES_THUMBNAILS = "*/images/thumbnails"
internal const val MATCH_CODE_IMAGES_THUMBNAILS_ID = 5
internal const val MATCH_PATH_IMAGES_THUMBNAILS_ID = "*/images/thumbnails/#"
internal const val MATCH_CODE_VIDEO = 6
internal const val MATCH_PATH_VIDEO = "*/video/media"
internal const val MATCH_CODE_VIDEO_ID = 7
internal const val MATCH_PATH_VIDEO_ID = "*/video/media/#"
internal const val MATCH_CODE_VIDEO_ID_THUMBNAIL = 8
internal const val MATCH_PATH_VIDEO_ID_THUMBNAIL = "*/video/media/#/thumbnail"
internal const val MATCH_CODE_VIDEO_THUMBNAILS = 9
internal const val MATCH_PATH_VIDEO_THUMBNAILS = "*/video/thumbnails"
internal const val MATCH_CODE_VIDEO_THUMBNAILS_ID = 10
internal const val MATCH_PATH_VIDEO_THUMBNAILS_ID = "*/video/thumbnails/#"
/**
 * Codes 1 to 14 are all distinct, and callers receive these values from matchMediaStoreUri, so
 * renumbering one changes their results.
 */
internal const val MATCH_CODE_FILES = 11
internal const val MATCH_PATH_FILES = "*/file"
internal const val MATCH_CODE_FILE_ID = 12
internal const val MATCH_PATH_FILE_ID = "*/file/#"
internal const val MATCH_CODE_DOWNLOAD = 13
internal const val MATCH_PATH_DOWNLOAD = "*/downloads"
internal const val MATCH_CODE_DOWNLOAD_ID = 14
internal const val MATCH_PATH_DOWNLOAD_ID = "*/downloads/#"

/**
 * MediaStore Uri 匹配器
 * 使用[UriMatcher]匹配[Uri]地址，用作校验，避免输入非法[Uri]报错。
 */
internal val uriMatcher = object :
    UriMatcher(UriMatcher.NO_MATCH) {
    // Registration runs once, when the matcher object is constructed.
    init {
        // These fourteen pairs are registered under the plain "media" authority in every build.
        addURI("media", MATCH_PATH_IMAGES, MATCH_CODE_IMAGES)
        addURI("media", MATCH_PATH_IMAGE_ID, MATCH_CODE_IMAGE_ID)
        addURI("media", MATCH_PATH_IMAGES_ID_THUMBNAIL, MATCH_CODE_IMAGES_ID_THUMBNAIL)
        addURI("media", MATCH_PATH_IMAGES_THUMBNAILS, MATCH_CODE_IMAGES_THUMBNAILS)
        addURI("media", MATCH_PATH_IMAGES_THUMBNAILS_ID, MATCH_CODE_IMAGES_THUMBNAILS_ID)
        addURI("media", MATCH_PATH_VIDEO, MATCH_CODE_VIDEO)
        addURI("media", MATCH_PATH_VIDEO_ID, MATCH_CODE_VIDEO_ID)
        addURI("media", MATCH_PATH_VIDEO_ID_THUMBNAIL, MATCH_CODE_VIDEO_ID_THUMBNAIL)
        addURI("media", MATCH_PATH_VIDEO_THUMBNAILS, MATCH_CODE_VIDEO_THUMBNAILS)
        addURI("media", MATCH_PATH_VIDEO_THUMBNAILS_ID, MATCH_CODE_VIDEO_THUMBNAILS_ID)
        addURI("media", MATCH_PATH_FILES, MATCH_CODE_FILES)
        addURI("media", MATCH_PATH_FILE_ID, MATCH_CODE_FILE_ID)
        addURI("media", MATCH_PATH_DOWNLOAD, MATCH_CODE_DOWNLOAD)
        addURI("media", MATCH_PATH_DOWNLOAD_ID, MATCH_CODE_DOWNLOAD_ID)
        if (BuildConfig.isRealmeEdition) {
            // For user 0 this yields the authority "0@media". The same fourteen path and code
            // pairs follow, so such URIs match with the same codes.
            val authority = "${UserHandle.myUserId()}@media"
            addURI(authority, MATCH_PATH_IMAGES, MATCH_CODE_IMAGES)
            addURI(authority, MATCH_PATH_IMAGE_ID, MATCH_CODE_IMAGE_ID)
            addURI(authority, MATCH_PATH_IMAGES_ID_THUMBNAIL, MATCH_CODE_IMAGES_ID_THUMBNAIL)
            addURI(authority, MATCH_PATH_IMAGES_THUMBNAILS, MATCH_CODE_IMAGES_THUMBNAILS)
            addURI(authority, MATCH_PATH_IMAGES_THUMBNAILS_ID, MATCH_CODE_IMAGES_THUMBNAILS_ID)
            addURI(authority, MATCH_PATH_VIDEO, MATCH_CODE_VIDEO)
            addURI(authority, MATCH_PATH_VIDEO_ID, MATCH_CODE_VIDEO_ID)
            addURI(authority, MATCH_PATH_VIDEO_ID_THUMBNAIL, MATCH_CODE_VIDEO_ID_THUMBNAIL)
            addURI(authority, MATCH_PATH_VIDEO_THUMBNAILS, MATCH_CODE_VIDEO_THUMBNAILS)
            addURI(authority, MATCH_PATH_VIDEO_THUMBNAILS_ID, MATCH_CODE_VIDEO_THUMBNAILS_ID)
            addURI(authority, MATCH_PATH_FILES, MATCH_CODE_FILES)
            addURI(authority, MATCH_PATH_FILE_ID, MATCH_CODE_FILE_ID)
            addURI(authority, MATCH_PATH_DOWNLOAD, MATCH_CODE_DOWNLOAD)
            addURI(authority, MATCH_PATH_DOWNLOAD_ID, MATCH_CODE_DOWNLOAD_ID)
        }
    }
}

/**
 * 匹配[MediaStore]支持的[Uri]，未匹配或为null时返回-1
 */
fun Uri?.matchMediaStoreUri() =
    this@matchMediaStoreUri?.let(uriMatcher::match) ?: UriMatcher.NO_MATCH
