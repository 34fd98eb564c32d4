/*
 * Holds the fixed values of the gallery database layer: scene and query codes for album sets, bit
 * flags for album rows, the card case album's name and folders, virtual album paths and the bucket
 * ids derived from them, album table and column names, sort-order file paths and preference names
 * and keys. Most derived values sit behind lazy delegates. Each one is computed through Dir or
 * FilePathUtils.getBucketIdWithParentPath on its first read and is reused after that. The two
 * sort-order paths are the exception: they read the application context as soon as AlbumSetSort is
 * initialized.
 */
package com.oplus.gallery.foundation.database.helper

import com.oplus.gallery.standard_lib.file.Dir
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object Constants {
    object Album {
        /**
         * Codes that choose which media an album-set scene accepts. The values run from 1 to 9 and
         * are not powers of two, so they act as single selectors and cannot be OR-ed together.
         */
        object AlbumSetSceneCondition {
            const val SUPPORT_ALL_MEDIA = 1
            const val SUPPORT_LOCAL_ALL_MEDIA = 2
            const val SUPPORT_ONLY_IMAGE = 3
            const val SUPPORT_ONLY_IMAGE_EXCLUDE_GIF = 4
            const val SUPPORT_ONLY_JPEG = 5
            const val SUPPORT_ONLY_JPEG_AND_HEIF = 6
            const val SUPPORT_ONLY_REAL_ALBUM = 7
            const val SUPPORT_ONLY_LOCAL_VIDEO = 8
            const val SUPPORT_ONLY_LOCAL_IMAGE = 9
        }

        /**
         * Group codes that tell whether album sets are built for the album tab or for the
         * other-albums view.
         */
        object AlbumSetSceneGroup {
            const val SCENE_TAB_ALBUM = 1
            const val SCENE_OTHER_ALBUM = 2
        }

        /**
         * Operation codes: 1 asks for the rows themselves and 2 asks only for a count.
         */
        object AlbumSetQueryOperation {
            const val QUERY_COUNT = 2
            const val QUERY_DATA = 1
        }

        /**
         * 相册标识
         */
        object AlbumTableFlag {
            /**
             * 未知相册
             */
            const val FLAG_UNKNOWN = 0

            /**
             * 真实相册
             */
            const val FLAG_REAL_ALBUM = 0x01 shl 0

            /**
             * 虚拟相册
             */
            const val FLAG_VIRTUAL_ALBUM = 0x01 shl 1

            /**
             * 占位符标签
             */
            const val FLAG_PLACE_HOLDER = 0x01 shl 2

            /**
             * 一级相册列表相册标识
             */
            const val FLAG_SHOW_IN_FIRST_LEVEL = 0x01 shl 3

            /**
             * 二级相册列表相册标识
             */
            const val FLAG_SHOW_IN_SECOND_LEVEL = 0x01 shl 4
        }

        /**
         * Each flag is a single bit (1, 2, 4, 8), so flags can be OR-ed into one int and tested
         * with and. AlbumTableFlag works the same way: a real album shown at the first level is 1
         * or 8 = 9. The two sets use the same low bit values, so a number alone does not tell
         * which set it came from.
         */
        object SpecialAlbumFlag {
            /**
             * 共享相册集
             */
            const val FLAG_SHARED_ALBUM_SET = 0x01 shl 0

            /**
             * 随身卡包相册
             */
            const val FLAG_CARD_CASE_ALBUM = 0x01 shl 1

            /**
             * 其他相册集
             */
            const val FLAG_OTHER_ALBUM_SET = 0x01 shl 2

            /**
             * 标题“更多”相册
             */
            const val FLAG_TITLE_MORE_ALBUM = 0x01 shl 3
        }


        /**
         * The card case album's display name and the Dir objects built from it. The Dir objects
         * are created only when first read.
         */
        object CardCase {
            /**
             * 随身卡包相册名（Card case）
             */
            const val CARD_CASE_ALBUM_NAME = "随身卡包（Card case）"

            /**
             * Appends the album name directly to the relative path of MYALBUMS, and no separator
             * is added here. Kotlin's default lazy is synchronized, so concurrent first reads
             * still build a single Dir.
             */
            private val cardCaseDirLazy = lazy {
                Dir(Dir.MYALBUMS.relativePath + CARD_CASE_ALBUM_NAME)
            }
            /**
             * JvmStatic exposes this getter to Java as a static method. Every read returns the
             * same cached Dir.
             */
            @JvmStatic
            val CARD_CASE_DIR: Dir
                get() = cardCaseDirLazy.value

            /**
             * Uses the same base as CARD_CASE_DIR with "/Cshot" appended, and is held in its own
             * lazy so each directory is built independently.
             */
            private val cardCaseCshotDirLazy = lazy {
                Dir(Dir.MYALBUMS.relativePath + CARD_CASE_ALBUM_NAME + "/Cshot")
            }
            @JvmStatic
            val CARD_CASE_CSHOT_DIR: Dir
                get() = cardCaseCshotDirLazy.value
        }

        /**
         * Holds the virtual album type codes and their paths. Each path's bucket id is computed by
         * FilePathUtils.getBucketIdWithParentPath on the first read of its getter and cached
         * afterwards.
         */
        object VirtualAlbum {
            /**
             * 全部图片虚拟相册类型
             */
            const val ALBUM_TYPE_ALL_PIC = 0x01

            /**
             * 收藏虚拟相册类型
             */
            const val ALBUM_TYPE_FAVORITES = 0x02

            /**
             * 视频虚拟相册类型
             */
            const val ALBUM_TYPE_VIDEO = 0x03

            /**
             * 文字增强虚拟相册类型
             */
            const val ALBUM_TYPE_ENHANCE_TEXT = 0x04

            /**
             * 收藏虚拟相册路径
             */
            const val FAVORITES_BUCKET_PATH = "/.Favorites"

            /**
             * Runs only when FAVORITE_VIRTUAL_BUCKET_ID is first read, and later reads reuse the
             * stored Int. Every bucket id below follows this lazy-plus-JvmStatic-getter pattern.
             */
            private val favoritesBucketIdLazy = lazy {
                FilePathUtils.getBucketIdWithParentPath(FAVORITES_BUCKET_PATH)
            }
            /**
             * 收藏虚拟相册 BucketId
             */
            @JvmStatic
            val FAVORITE_VIRTUAL_BUCKET_ID: Int
                get() = favoritesBucketIdLazy.value

            /**
             * 全部图片虚拟相册路径
             */
            const val ALL_PICTURE_BUCKET_PATH = "/.AllPicture"

            private val allPictureBucketIdLazy = lazy {
                FilePathUtils.getBucketIdWithParentPath(ALL_PICTURE_BUCKET_PATH)
            }
            /**
             * 全部图片虚拟相册 BucketId
             */
            @JvmStatic
            val ALL_PICTURE_VIRTUAL_BUCKET_ID: Int
                get() = allPictureBucketIdLazy.value

            /**
             * 全部视频虚拟相册路径
             */
            const val ALL_VIDEOS_BUCKET_PATH = "/.AllVideos"

            private val videoBucketIdLazy = lazy {
                FilePathUtils.getBucketIdWithParentPath(ALL_VIDEOS_BUCKET_PATH)
            }
            /**
             * 全部视频虚拟相册 BucketId
             */
            @JvmStatic
            val VIDEO_VIRTUAL_BUCKET_ID: Int
                get() = videoBucketIdLazy.value

            /**
             * 文字增强虚拟相册路径
             */
            const val ENHANCE_TEXT_BUCKET_PATH = "/.EnhanceText"

            private val enhanceTextBucketIdLazy = lazy {
                FilePathUtils.getBucketIdWithParentPath(ENHANCE_TEXT_BUCKET_PATH)
            }
            /**
             * 文字增强虚拟相册 BucketId
             */
            @JvmStatic
            val ENHANCE_VIRTUAL_BUCKET_ID: Int
                get() = enhanceTextBucketIdLazy.value

            /**
             * 其他虚拟相册路径
             */
            const val OTHER_ALBUM_SET_PATH = "/.OtherAlbumSet"

            private val otherAlbumSetBucketIdLazy = lazy {
                FilePathUtils.getBucketIdWithParentPath(OTHER_ALBUM_SET_PATH)
            }
            /**
             * 其他虚拟相册 BucketId
             */
            @JvmStatic
            val OTHER_ALBUM_SET_VIRTUAL_BUCKET_ID: Int
                get() = otherAlbumSetBucketIdLazy.value

            /**
             * 共享虚拟相册路径
             */
            const val SHARED_ALBUM_PATH = "/.CloudShareAlbumSet"

            private val sharedAlbumBucketIdLazy = lazy {
                FilePathUtils.getBucketIdWithParentPath(SHARED_ALBUM_PATH)
            }
            /**
             * 共享虚拟相册 BucketId
             */
            @JvmStatic
            val SHARED_ALBUM_VIRTUAL_BUCKET_ID: Int
                get() = sharedAlbumBucketIdLazy.value

            /**
             * 标题“更多”虚拟相册路径
             */
            const val TITLE_MORE_BUCKET_PATH = "/local/album/title/item"

            /**
             * This path has a different form from the dot-prefixed folder paths above, but its id
             * comes from the same call.
             */
            private val titleMoreBucketIdLazy = lazy {
                FilePathUtils.getBucketIdWithParentPath(TITLE_MORE_BUCKET_PATH)
            }
            /**
             * 标题“更多”虚拟相册 BucketId
             */
            @JvmStatic
            val TITLE_MORE_VIRTUAL_BUCKET_ID: Int
                get() = titleMoreBucketIdLazy.value

            private val rootBucketPathLazy = lazy {
                ""
            }
            /**
             * 虚拟ROOT相册路径
             */
            @JvmStatic
            val ROOT_BUCKET_PATH: String
                get() = rootBucketPathLazy.value

            /**
             * Reads the path through the ROOT_BUCKET_PATH getter, so the root path's lazy is
             * resolved first and then passed to the same id derivation as the other virtual
             * albums.
             */
            private val rootAlbumBucketIdLazy = lazy {
                FilePathUtils.getBucketIdWithParentPath(ROOT_BUCKET_PATH)
            }
            /**
             * 虚拟ROOT相册 BucketId
             */
            @JvmStatic
            val ROOT_ALBUM_ID: Int
                get() = rootAlbumBucketIdLazy.value

            /**
             * Takes its path from Dir.CAMERA's bucketPath instead of a constant in this file, so
             * the id follows whatever that Dir holds.
             */
            private val cameraBucketIdLazy = lazy {
                FilePathUtils.getBucketIdWithParentPath(Dir.CAMERA.bucketPath)
            }
            /**
             * 个人相册相机相册
             */
            @JvmStatic
            val CAMERA_BUCKET_ID: Int
                get() = cameraBucketIdLazy.value

            /**
             * The path is passed as a literal, so no named constant exists for it.
             */
            private val screenshotBucketIdLazy = lazy {
                FilePathUtils.getBucketIdWithParentPath(".SortMergePath/Screenshots")
            }
            /**
             * 个人相册截屏
             */
            @JvmStatic
            val SCREEN_SHOT_ALBUM_ID: Int
                get() = screenshotBucketIdLazy.value

            /**
             * The first read also resolves the CardCase.CARD_CASE_DIR lazy if it has not run yet.
             * The id is then derived from that Dir's bucketPath.
             */
            private val cardCaseBucketIdLazy = lazy {
                FilePathUtils.getBucketIdWithParentPath(CardCase.CARD_CASE_DIR.bucketPath)
            }
            /**
             * 个人相册随身卡包
             */
            @JvmStatic
            val CARD_CASE_ALBUM_ID: Int
                get() = cardCaseBucketIdLazy.value

            /**
             * Also uses a literal path. It is kept separate from CARD_CASE_ALBUM_ID, which is
             * derived from the card case Dir.
             */
            private val cardCaseSortBucketIdLazy = lazy {
                FilePathUtils.getBucketIdWithParentPath(".Sort/cardCase")
            }
            /**
             * 随身卡包Sort
             */
            @JvmStatic
            val CARD_CASE_SORT_ID: Int
                get() = cardCaseSortBucketIdLazy.value
        }

        /**
         * Table names for the album rows and the album counts.
         */
        object RealTable {
            const val TABLE_ALBUM = "album"
            const val TABLE_ALBUM_COUNT = "album_count"
        }

        object SceneProjection {
            /**
             * Column names for album scene queries. A cursor built with this projection returns
             * columns in this order, so reads by index depend on it.
             */
            val ALBUM_PROJECTION: Array<String> = arrayOf(
                "_id",
                "album_id",
                "album_path",
                "display_name",
                "bucket_ids",
                "bucket_paths",
                "item_sort_type",
                "total_count",
                "trashed_count",
                "flags",
                "ordered_position",
                "ordered_sub_position",
                "date_taken",
                "date_modified",
                "cover_info",
            )
            const val DISPLAY_COUNT = "displayCount"
        }
    }

    /**
     * Both paths are built once, when AlbumSetSort is first accessed, from the files directory of
     * ContextGetter.context. That context must therefore be available before then. Each file name
     * follows the absolute directory after a slash.
     */
    object AlbumSetSort {
        /**
         * 所有相册顺序的文件路径
         */
        val allAlbumSortFilePath = "${ContextGetter.context.filesDir.absoluteFile}/all_album_order"

        /**
         * 其他相册的文件路径
         */
        val otherAlbumSortFilePath = "${ContextGetter.context.filesDir.absoluteFile}/other_album_order"
    }

    /**
     * Names of preference files and the keys read and written in them.
     */
    object SP {
        const val IS_SYNC_ALBUM_TO_TABLE = "isSyncAlbumToTable"
        const val ALBUM_CACHE_SYNC_SP_NAME = "albumCacheSync"
        const val CSHOT_CACHE_SP_NAME = "CShotCacheSPName"
        const val KEY_CSHOT_CACHE = "cshotCache"
        const val KEY_MAX_GENERATION_MODIFIED = "generationModified"
        /**
         * Declared as a Long literal (-1L), so it matches Long-typed reads and writes of
         * KEY_MAX_GENERATION_MODIFIED.
         */
        const val DEFAULT_GENERATION_MODIFIED = -1L
        const val KEY_IS_EXIST_ALBUM_CACHE_DIFF = "interruptAlbumsSync"
    }
}
