/*
 * Finds burst-shot (Cshot) folders under each storage root and decides whether a local image is a
 * camera burst file that is still temporary. The MediaItem overload checks the item type and
 * cShotID. The path overload then requires the path to lie under the camera burst folder, and
 * either accepts it by size and format or passes it to the two-argument check. That check asks the
 * camera content provider, caching negative answers per burst id, or compares the age of a hidden
 * marker file. These checks can query the package manager or a provider, so they may block the
 * calling thread.
 */
package com.oplus.gallery.business_lib.model.data.cshot

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.oplus.gallery.business_lib.helper.SelfAlbumHelper
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.local.set.CardCaseAlbum
import com.oplus.gallery.business_lib.util.ImageFormatUtils
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.storage.SandBoxUtils
import com.oplus.gallery.standard_lib.file.Dir
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.util.Locale
import kotlin.math.abs

object CShotUtils {
    /**
     * Appended to the camera provider authority to build the Uri that the sandbox check queries.
     */
    const val CAMERA_GALLERY_CSHOT = "/wallpaper/locked/"
    /**
     * Hidden marker file expected beside the burst images; its modification time drives the
     * non-sandbox temporary check.
     */
    const val CSHOT_TEMP_FILE_NAME = ".cshot"

    private const val TAG = "CShotUtils"

    /**
     * Per-cShotId cache for the sandbox check. Only false is ever stored and nothing removes
     * entries, so an id judged non-temporary is answered from here for the rest of the process.
     */
    private val tempCShotMap = HashMap<Long, Boolean>()

    // Uri 格式：content://{AUTHORITY_CAMERA}/wallpaper/locked/{curTime}
    private val cshotUriPrefix =
        "content://" + AppBrandConstants.Authority.AUTHORITY_CAMERA + CAMERA_GALLERY_CSHOT

    /**
     * Resolved once on first use: true when at least one activity handles the camera sandbox
     * action.
     */
    private val cameraSandboxSupported: Boolean by lazy {
        ContextGetter.context.packageManager.queryIntentActivities(
            Intent(AppBrandConstants.Action.ACTION_CAMERA_SANDBOX),
            0
        ).size > 0
    }

    /**
     * 获取各存储根目录下已存在的相机连拍目录
     */
    @JvmStatic
    fun getCShotParentPath(): ArrayList<String> {
        val list = ArrayList<String>()
        // Only directories that already exist are returned, so the list can be empty.
        for (rootPath in OplusEnvironment.getAvailableRootPaths()!!) {
            val file = File(Dir.CAMERA_CSHOT.getAbsolutePath(rootPath!!))
            if (file.exists() && file.isDirectory) {
                list.add(file.absolutePath)
            }
        }
        return list
    }

    /**
     * 获取各存储根目录下的卡证连拍目录
     */
    @JvmStatic
    fun getCardCaseCshotParentList(): ArrayList<String> {
        val list = ArrayList<String>()
        for (rootPath in OplusEnvironment.getAvailableRootPaths()!!) {
            // Unlike the other two lookups, this adds the path for every root without checking
            // that it exists.
            list.add(CardCaseAlbum.CARD_CASE_CSHOT_DIR.getAbsoluteDirPath(rootPath!!))
        }
        return list
    }

    /**
     * 获取各存储根目录下指定自建相册中已存在的 Cshot 目录
     */
    @JvmStatic
    fun getSelfAlbumCshotParentList(album: String): ArrayList<String> {
        val list = ArrayList<String>()
        for (rootPath in OplusEnvironment.getAvailableRootPaths()!!) {
            // For each root, every self-album folder is joined with album/Cshot; for example,
            // album Trip gives <folder>/Trip/Cshot under that root. Only existing directories are
            // kept.
            SelfAlbumHelper.SELF_ALBUM_FOLDERS.map { folder ->
                Dir(folder!!).makePath(rootPath!!, album + File.separator + "Cshot")
            }.forEach { path ->
                val file = File(path)
                if (file.exists() && file.isDirectory) {
                    list.add(file.absolutePath)
                }
            }
        }
        return list
    }

    /**
     * 重要!!!:
     * 该方法应该尽量通过参数通过 [isCShotTemporaryFile] 方法获取判断结果
     * 该方法可能获取相机沙箱开关，会导致主进程阻塞！！！
     */
    @JvmStatic
    fun isCShotTemporaryFile(item: MediaItem?): Boolean {
        return if (item is LocalImage) {
            // Only images with a valid burst id go on to the path check; anything else counts as
            // not temporary.
            if (DatabaseUtils.isCShotIdValid(item.cShotID)) {
                isCShotTemporaryFile(
                    item.filePath,
                    item.cShotID,
                    item.width,
                    item.height
                )
            } else {
                GLog.d(TAG, "isCShotTemporaryFile not cshot cache file")
                false
            }
        } else {
            GLog.d(TAG, "isCShotTemporaryFile, item=$item is not LocalImage")
            false
        }
    }

    /**
     * 重要!!!:
     * 该方法应该尽量通过参数通过 [isCShotTemporaryFile] 方法获取判断结果
     * 该方法可能获取相机沙箱开关，会导致主进程阻塞！！！
     */
    @JvmStatic
    fun isCShotTemporaryFile(filePath: String?, cShotId: Long, width: Int, height: Int): Boolean {
        if (null == filePath) {
            GLog.e(TAG, "isCShotTemporaryFile, item filePath is null")
            return false
        }
        // An empty path or an invalid id returns false without touching the file system.
        if (filePath.isNotEmpty() && DatabaseUtils.isCShotIdValid(cShotId)) {
            // The match ignores case by lowercasing with Locale.ROOT, and either the internal or
            // the external camera burst path may match; a side whose path is null is skipped.
            val filePathIsCshotCache = with(Locale.ROOT) {
                val lowerCaseFilePath = filePath.lowercase(this)
                val lowerCaseInternalCameraCShotPath =
                    Dir.CAMERA_CSHOT.internalPath?.lowercase(this)
                val lowerCaseExternalCameraCShotPath =
                    Dir.CAMERA_CSHOT.externalPath?.lowercase(this)
                (lowerCaseInternalCameraCShotPath != null &&
                        lowerCaseFilePath.startsWith(lowerCaseInternalCameraCShotPath))
                        || (lowerCaseExternalCameraCShotPath != null &&
                        lowerCaseFilePath.startsWith(lowerCaseExternalCameraCShotPath))
            }

            return if (filePathIsCshotCache) {
                // The file is accepted at once only when both dimensions are non-positive and the
                // format check returns 1; otherwise the slower two-argument check decides.
                if (width <= 0 && height <= 0 &&
                    ImageFormatUtils.checkTemporaryImageFormat(filePath) == 1
                ) {
                    GLog.d(TAG, "isCShotTemporaryFile, this is cshot cache file")
                    true
                } else {
                    isCShotTemporaryFile(filePath, cShotId)
                }
            } else {
                false
            }
        }
        return false
    }

    @JvmStatic
    fun isCShotTemporaryFile(filePath: String, cShotId: Long): Boolean {
        var isTempFile = false
        // Both sandbox branches ask the camera provider; the marker file is read only when not in
        // sandbox mode and no camera sandbox activity exists.
        if (SandBoxUtils.isSandboxMode()) {
            isTempFile = isCShotTempFileInSandbox(cShotId, filePath)
        } else {
            if (cameraSandboxSupported) {
                isTempFile = isCShotTempFileInSandbox(cShotId, filePath)
            } else {
                try {
                    val file = File(filePath)
                    val cshotFile =
                        File(file.parent, CSHOT_TEMP_FILE_NAME)
                    // abs makes the check symmetric: a marker modified 4000 ms ago or 4000 ms
                    // ahead counts as temporary, and one 12000 ms off does not. Any exception
                    // leaves the result false.
                    val interval = abs(
                        System.currentTimeMillis() - cshotFile.lastModified()
                    )
                    isTempFile = interval <= TEN_SECONDS
                } catch (ignore: Exception) {

                }
                GLog.d(
                    TAG,
                    "isCShotTemporaryFile, filePath: " + filePath +
                            " isTempFile:" + isTempFile
                )
            }
            GLog.d(
                TAG,
                "isCShotTemporaryFile, filePath: " + filePath +
                        " isTempFile:" + isTempFile
            )
        }
        return isTempFile
    }

    /**
     * @param cShotId 媒体库里存的 cshotId
     * @param filePath 文件路径，其父目录名为 cshot 时间戳
     */
    @JvmStatic
    private fun isCShotTempFileInSandbox(cShotId: Long, filePath: String): Boolean {
        if (TextUtils.isEmpty(filePath) || !DatabaseUtils.isCShotIdValid(cShotId)) {
            return false
        }
        GLog.d(
            TAG,
            "isCShotTemporaryFileWhenCameraIsSandBox enter"
        )
        var isTempFile = false
        val startTime = System.currentTimeMillis()
        // A cached false is returned at once; a true result is never cached, so it is worked out
        // again on every call.
        tempCShotMap[cShotId]?.let {
            GLog.d(
                TAG,
                "isCShotTemporaryFileWhenCameraIsSandBox, get from sTempCShotMap cost= ${System.currentTimeMillis() - startTime}"
            )
            return it
        }
        // 从父目录名解析 cshot 时间
        var curTime = 0L
        if (!TextUtils.isEmpty(filePath)) {
            runCatching {
                // The second-to-last segment is the parent directory name, so
                // .../Cshot/123456/a.jpg gives 123456. A non-numeric name is logged and curTime
                // stays 0.
                val parts = Regex("/").split(filePath, 0).toTypedArray()
                if (parts.size > 1) {
                    curTime = parts[parts.size - 2].toLong()
                }
            }.onFailure {
                GLog.e(TAG, "parseCShotFileTime failed $it")
            }
        }
        val uri = Uri.parse(cshotUriPrefix + curTime)
        // An empty or null type means the camera does not recognise the Uri, and the result stays
        // false whatever the time.
        val cameraType =
            ContextGetter.context.contentResolver.getType(uri)
        // 相机能识别该 Uri 且 cshot 时间与当前时间相差不超过阈值时视为暂存
        if (!TextUtils.isEmpty(cameraType)) {
            // curTime is compared with the clock in milliseconds. When parsing failed, curTime 0
            // puts the difference far beyond TEN_SECONDS.
            isTempFile = abs(System.currentTimeMillis() - curTime) <= TEN_SECONDS
        }
        if (!isTempFile) {
            tempCShotMap[cShotId] = false
        }
        GLog.d(TAG, "isCShotTemporaryFileWhenCameraIsSandBox, cost= ${System.currentTimeMillis() - startTime}")
        return isTempFile
    }

    /**
     * cshot 暂存文件判断的时间差阈值
     */
    private const val TEN_SECONDS = 10000L
}
