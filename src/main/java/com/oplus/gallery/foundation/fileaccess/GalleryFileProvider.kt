/*
 * Shares gallery files with other apps through content URIs. It builds URIs under the gallery
 * authority or the open-provider prefix, maps them back to file paths, and grants or revokes
 * per-package URI permissions. The companion keeps one weak map from URI to read-write lock.
 * Callers create an entry with recordUriLock, and openFile then holds that lock's read side while
 * the superclass opens the file, so a holder of the write lock delays every open of that URI.
 * Mapping a gallery-authority URI back to a path reaches FileProvider's non-public path strategy
 * through reflection.
 */
package com.oplus.gallery.foundation.fileaccess

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.ParcelFileDescriptor
import androidx.core.content.FileProvider
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.io.FileNotFoundException
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock

/**
 * 图库文件共享的Provider
 *
 * 让图库能分享文件出去以提供给其他应用读取(接口[com.oplus.gallery.foundation.fileaccess.GalleryFileProvider#fromFile])
 * 其他应用需要有读取图库私有文件的权限也可以获取到图库私有目录的文件(接口[com.oplus.gallery.foundation.fileaccess.GalleryFileProvider#getFileProviderUri])
 */
class GalleryFileProvider : FileProvider() {

    @Suppress("LongMethod", "CyclomaticComplexMethod", "NestedBlockDepth")
    companion object {
        /**
         * TAG
         */
        private const val TAG = "GalleryFileProvider"

        /**
         * 图库的Authority
         */
        const val GALLERY_AUTHORITY = "com.oplus.gallery.FileProvider"

        /**
         * 图库fileProvider uri文本前缀
         */
        private const val GALLERY_PROVIDER_URI_TEXT = "content://${GALLERY_AUTHORITY}/"

        /**
         * open的fileProvider文本前缀
         */
        val OPEN_PROVIDER_URI_TEXT = "content://" + AppBrandConstants.Authority.AUTHORITY_OPEN_PROVIDER + "/share"

        /**
         * open的fileProvider uri
         */
        private val OPEN_PROVIDER_URI = Uri.parse(OPEN_PROVIDER_URI_TEXT)

        /**
         * 记录各Uri对应的读写锁
         */
        private val URI_LOCK_RECORD = Collections.synchronizedMap(WeakHashMap<Uri, ReentrantReadWriteLock>())

        /**
         * 从File获取Uri，文件的Uri经过处理固定为下列规格
         * 形如: content://com.oplus.gallery.FileProvider/external_path/DCIM/Camera/1533708025770.jpg
         * @param context
         * @param file 需要通过[FileProvider]共享的文件
         * @return 共享文件的uri
         */
        @JvmStatic
        fun fromFile(context: Context, file: File): Uri {
            // FileProvider.getUriForFile throws IllegalArgumentException when the file lies
            // outside every root configured for this authority, so callers get an exception rather
            // than null.
            return FileProvider.getUriForFile(context, GALLERY_AUTHORITY, file.file)
        }

        /**
         * 从File获取open的fileProvider Uri
         * 形如: content://[AppBrandConstants.Authority.AUTHORITY_OPEN_PROVIDER]/share/文件路径
         * @param file 需要通过[FileProvider]共享的文件
         * @return 共享文件的uri
         */
        @JvmStatic
        fun fromOpenFile(file: File): Uri {
            // appendPath encodes the whole path as a single segment, so slashes and spaces are
            // percent-encoded. For example, "/sdcard/a b.jpg" becomes
            // "…/share/%2Fsdcard%2Fa%20b.jpg". filePathFromFileUri undoes this by URL-decoding the
            // text after the prefix.
            return OPEN_PROVIDER_URI.buildUpon().appendPath(file.path).build()
        }

        /**
         * 判定是否位图库创建的fileProviderUri
         *
         * @param uri 待检测的uri
         * @return true表示是图库创建的Uri否则表示不是
         */
        @JvmStatic
        fun isGalleryUri(uri: Uri?): Boolean {
            // A plain prefix test on the full URI text; a null uri yields false.
            return uri?.toString()?.startsWith(GALLERY_PROVIDER_URI_TEXT) ?: false
        }

        /**
         * 获得图库利用fileProvider创建的Uri指向的文件
         *
         * @param uri 图库fileProvider的Uri
         * @return 图库fileProvider的Uri指向的文件真实路径(对于图库从外部分享到其他应用的Uri即不是该格式时返回null)
         */
        @SuppressLint("RestrictedApi")
        @Suppress("TooGenericExceptionCaught")
        @JvmStatic
        fun filePathFromFileUri(uri: Uri): String? {
            // The authority picks the strategy: the gallery authority is resolved through
            // FileProvider's own path strategy, and any other non-null authority is parsed as
            // open-provider text.
            val uriAuthority = uri.authority
            if (uriAuthority == null) {
                GLog.e(TAG) { "[filePathFromFileUri] uri authority is null!" }
                return null
            }

            if (uriAuthority == GALLERY_AUTHORITY) {
                // The returns inside this block leave filePathFromFileUri directly. Any exception
                // from reflection or path resolution is logged, and getOrNull turns it into null.
                return kotlin.runCatching {
                    // 1. 获取图库的路径分析器
                    val getPathStrategyMethod = FileProvider::class.java.getDeclaredMethod(
                        "getPathStrategy",
                        Context::class.java,
                        String::class.java
                    )
                    // getPathStrategy is looked up as a declared method and invoked with a null
                    // receiver, so it is called as a static method; the accessibility flag lets
                    // the reflective call go through.
                    getPathStrategyMethod.isAccessible = true
                    val pathStrategy = getPathStrategyMethod.invoke(null, ContextGetter.context, GALLERY_AUTHORITY)
                    if (pathStrategy == null) {
                        GLog.e(TAG) { "[filePathFromFileUri] getPathStrategy invoke return null!" }
                        return null
                    }

                    // 2. 调用图库路径分析器方法，获得图库Uri对应的真实文件
                    val getFileForUriMethod = Class
                        .forName("${FileProvider::class.java.name}\$PathStrategy")
                        .getDeclaredMethod("getFileForUri", Uri::class.java)
                    // The nested type's binary name joins the outer class name with '$'.
                    // getFileForUri is looked up on that type and invoked on the strategy object
                    // from step 1.
                    getFileForUriMethod.isAccessible = true
                    val file = getFileForUriMethod.invoke(pathStrategy, uri)
                    if (file == null) {
                        GLog.e(TAG) { "[filePathFromFileUri] getFileForUri invoke return null!" }
                        return null
                    }

                    // 3. 把File转String，返回文件路径
                    return if (file is java.io.File) {
                        // Returns the absolute path of the resolved file, not a canonicalised one.
                        file.absolutePath
                    } else {
                        GLog.e(TAG) { "[filePathFromFileUri] file type cast fail" }
                        null
                    }
                }.onFailure { GLog.e(TAG, it) { "[filePathFromFileUri] fail, error:" } }.getOrNull()
            } else {
                val uriText = uri.toString()
                // Skips the prefix plus one separator, which matches the separator appendPath puts
                // before the encoded segment. For "…/share/%2Fa.jpg", the substring starts at
                // "%2Fa.jpg", which decodes to "/a.jpg".
                val openUriPrefixLength = OPEN_PROVIDER_URI_TEXT.length + File.separator.length
                if (!uriText.startsWith(OPEN_PROVIDER_URI_TEXT)) {
                    GLog.e(TAG) { "[filePathFromFileUri] uriText not startsWith $OPEN_PROVIDER_URI_TEXT" }
                    return null
                }
                // A URI that is only the prefix, or the prefix plus the separator, would leave an
                // empty path, so it is rejected here instead of being decoded.
                if (uriText.length <= openUriPrefixLength) {
                    GLog.e(TAG) { "[filePathFromFileUri] uri length: ${uriText.length}, prefixLen: $openUriPrefixLength" }
                    return null
                }
                return kotlin.runCatching {
                    // URLDecoder throws IllegalArgumentException on a malformed percent sequence;
                    // that exception is caught below and gives null.
                    val path = uri.toString().substring(openUriPrefixLength)
                    return URLDecoder.decode(path, StandardCharsets.UTF_8.toString())
                }.onFailure { exception ->
                    GLog.e(TAG, exception) { "[filePathFromFileUri] decode url fail, cause: " }
                }.getOrNull()
            }
        }

        /**
         * 判定是否为open的fileProvider Uri
         *
         * @param uri 待检测的uri
         * @return true表示是open的fileProvider Uri否则表示不是
         */
        @JvmStatic
        fun isOpenUri(uri: Uri): Boolean {
            // Like isGalleryUri, this checks only the text prefix and does not parse the
            // authority.
            return uri.toString().startsWith(OPEN_PROVIDER_URI_TEXT)
        }

        /**
         * 把一个外部文件的Uri转化为图库文件Uri，然后给接收方读取权限
         * @param context
         * @param file 需要通过[FileProvider]共享的文件
         * @param toPackage 想把读取权限共享的package
         * @param modeFlags 读写模式
         * @return 共享文件的uri
         */
        @Suppress("SwallowedException", "TooGenericExceptionCaught")
        @JvmStatic
        fun getUriFromFile(context: Context, file: File, modeFlags: Int, vararg toPackage: String): Uri {
            // The URI is built before any grant, so an error from fromFile propagates. With no
            // packages, no grant is made and the URI is still returned.
            val fileUri = fromFile(context, file)
            toPackage.forEach {
                // Each grant is wrapped on its own, so a failure for one package is logged and the
                // remaining packages still get their grant.
                runCatching {
                    context.grantUriPermission(it, fileUri, modeFlags)
                }.onFailure {
                    GLog.e(TAG, it) { "[getUriFromFile] grantUriPermission failed, caused: " }
                }
            }
            return fileUri
        }

        /**
         * 把一个外部文件的Uri转化为图库文件Uri，然后给接收方读取权限
         * @param context
         * @param file 需要通过[FileProvider]共享的文件
         * @return 共享文件的uri
         */
        @JvmStatic
        fun getUriFromFile(context: Context, file: File, vararg toPackage: String): Uri =
            getUriFromFile(context, file, Intent.FLAG_GRANT_READ_URI_PERMISSION, *toPackage)

        /**
         * 回收上面接口的权限
         * @param context
         * @param uri 需要回收的uri
         * @param modeFlags 共享时的的读写模式
         * @param toPackage 共享权限给那个package
         */
        @JvmStatic
        fun recycleUriPermission(context: Context?, uri: Uri?, modeFlags: Int, toPackage: String?) {
            // A null argument is logged and the call does nothing. To undo a grant from
            // getUriFromFile, pass the same package and mode flags.
            if (context == null || uri == null || toPackage == null) {
                GLog.e(TAG) {
                    "[recycleUriPermission] invalid arguments, content==null: ${context == null}, " +
                        "uri==null: ${uri == null}, toPackage==null: ${toPackage == null}"
                }
                return
            }
            // Revokes only the given flags from the given package; other packages keep their
            // grants.
            context.revokeUriPermission(toPackage, uri, modeFlags)
        }

        /**
         * 回收上面接口的权限
         * @param context
         * @param uriList 需要回收的uri
         * @param modeFlags 共享时的的读写模式
         * @param toPackage 共享权限给那个package
         */
        @JvmStatic
        fun recycleUriPermission(context: Context?, uriList: Iterable<Uri>?, modeFlags: Int, toPackage: String?) {
            if (context == null || uriList == null || toPackage == null) {
                GLog.e(TAG) {
                    "[recycleUriPermission] invalid arguments, content==null: ${context == null}, " +
                        "uriList==null: ${uriList == null}, toPackage==null: ${toPackage == null}"
                }
                return
            }
            // Each URI is revoked separately, and an empty iterable revokes nothing.
            uriList.forEach {
                context.revokeUriPermission(toPackage, it, modeFlags)
            }
        }

        /**
         * 从文件路径获取图库fileProvider的Uri
         * @param context
         * @param toPackageList0 文件路径
         * @return 共享文件的uri，路径为空时返回null
         */
        @JvmStatic
        fun getUriFromFile(context: Context, toPackageList0: String?): Uri? {
            // The string is treated as a file path; a null or empty path returns null instead of
            // building a URI.
            if(toPackageList0.isNullOrEmpty()) {
                return null
            } else {
                // Delegates to fromFile, so a path outside the configured roots throws instead of
                // returning null.
                return fromFile(context, File(toPackageList0))
            }
        }

        /**
         * 获得指向图库文件的Uri，并给能响应resolveIntent的应用授予读取权限
         * @param context 上下文
         * @param resolveIntent 需要识别读取图库文件的目标应用
         * @param file 图库需要共享的文件
         * @param modeFlag 读写模式
         * @return 图库需要共享的文件的Uri
         */
        @SuppressLint("QueryPermissionsNeeded")
        @JvmStatic
        fun getFileProviderUri(context: Context?, resolveIntent: Intent?, file: File?, modeFlag: Int): Uri? {
            if (context == null || resolveIntent == null || file == null) {
                GLog.e(TAG) {
                    "[getFileProviderUri] invalid arguments, content==null: ${context == null}, " +
                        "resolveIntent==null: ${resolveIntent == null}, file==null: ${file == null}"
                }
                return null
            }

            // A missing file returns null before any URI is built or any permission is granted.
            if (!file.exists()) {
                GLog.e(TAG) { "[getFileProviderUri] file not exists!" }
                return null
            }

            val fileUri = fromFile(context, file)
            // The caller's own package gets the requested modeFlag, while every resolving package
            // below gets read access only, whatever modeFlag is. Unlike getUriFromFile, grant
            // failures here are not caught.
            context.grantUriPermission(context.packageName, fileUri, modeFlag)
            // 给所有能响应resolveIntent的应用授予读取权限
            val resolveInfoList: List<ResolveInfo> = context.packageManager.queryIntentActivities(resolveIntent, PackageManager.MATCH_ALL)
            resolveInfoList.forEach {
                // MATCH_ALL widens the query, so packages with matching activities that are not
                // marked default also receive the grant.
                context.grantUriPermission(it.activityInfo.packageName, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            return fileUri
        }

        /**
         * 记录Uri的读写锁
         * @param uri 目标的uri
         * @return 目标uri的读写锁
         */
        @JvmStatic
        fun recordUriLock(uri: Uri): ReentrantReadWriteLock {
            // The lock is taken on the synchronized map itself, which is also the map's own
            // monitor, so the check-and-insert of getOrPut is atomic. Two equal Uri instances
            // share one lock. Because keys are weak, the entry can vanish once nothing else
            // references the key object.
            return synchronized(URI_LOCK_RECORD) { URI_LOCK_RECORD.getOrPut(uri) { ReentrantReadWriteLock() } }
        }
    }

    /**
     * 该uri记录了读写锁时，持读锁打开文件
     */
    @Suppress("SwallowedException")
    @Throws(FileNotFoundException::class)
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        // This is a plain lookup that never creates an entry, so a URI that was never recorded
        // opens without any locking.
        val uriLock = URI_LOCK_RECORD[uri]
        return if (uriLock == null) {
            super.openFile(uri, mode)
        } else {
            // The timestamp is taken before lock(), so the logged cost measures how long the read
            // lock was waited for.
            val waitLockTimeMillis = System.currentTimeMillis()
            val lock = uriLock.readLock()
            // Blocks while another thread holds the write lock for this URI; several readers can
            // hold the read lock at once.
            lock.lock()
            try {
                GLog.d(
                    TAG,
                    "[openFile] open file with read lock, wait lock cost: ${GLog.getTime(waitLockTimeMillis)} ms."
                )
                super.openFile(uri, mode)
            } finally {
                // The read lock is released as soon as the descriptor is returned, so it covers
                // only the opening of the file, not later reads through the descriptor.
                lock.unlock()
            }
        }
    }
}
