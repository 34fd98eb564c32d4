/*
 * Detects which selected paths are HEIF images or HLG/Dolby HDR videos, converts them when the
 * caller allows it, and passes a path-to-uri map to the share callback. checkConvertAndShare
 * resets the tracking values and submits a mime type detection task. Its callback switches to the
 * UI dispatcher, records counts and durations, groups the paths under two keys and calls
 * convertAndShare. That method either shares at once with a null map or submits a conversion task,
 * whose results pass through buildConvertedUriMap. The callbacks read the position field when they
 * run, so it holds whatever the latest call stored.
 */
package com.oplus.gallery.business_lib.helper

import android.net.Uri
import androidx.lifecycle.lifecycleScope
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.model.config.allowlist.HeifShareSupportAppConfig
import com.oplus.gallery.business_lib.model.config.allowlist.ShareSupportFileProviderUriAppConfig
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.sharetransform.TransformManager
import com.oplus.gallery.foundation.fileaccess.GalleryFileProvider
import com.oplus.gallery.foundation.fileaccess.GrantUriPermission
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.foundation.tracing.helper.HdrTrackInfo
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.transform.MediaType
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A null selectedPaths skips detection and conversion: handleShareAction is called at once with a
 * null map.
 */
class ShareConvertHelper(
    internal val activity: BaseActivity,
    private val workerSession: WorkerSession,
    private val selectedPaths: Set<Path>?,
    internal val handleShareAction: (position: Int, pathUriMap: Map<Path, Uri>?) -> Unit
) {

    companion object {
        private const val TAG = "ShareConvertHelper"
        private const val HEIF_IMAGE_KEY = "heif_image_key"
        private const val HDR_VIDEO_KEY = "hdr_video_key"
    }

    /**
     * Share target index passed back to handleShareAction; checkConvertAndShare defaults it to -1.
     */
    internal var position = 0

    /**
     * Built only when buildConvertedUriMap grants permission on a uri that is not an open uri.
     */
    private val grantUriPermissionLazy = lazy { GrantUriPermission(ContextGetter.context, true) }

    /**
     * Created on the first detection call and reused for the conversion task.
     */
    private val transformManagerLazy = lazy { TransformManager(activity, workerSession, true) }

    /**
     * Reset to "0" at the start of each check and again whenever no HEIF conversion is needed.
     */
    var trackTranscodingStatus: String = "0"
        internal set

    /**
     * Number of HEIF paths found by the latest detection.
     */
    var trackNumHeifShare: Long = 0
        private set

    val hlgTrackInfo = HdrTrackInfo()
    val dolbyTrackInfo = HdrTrackInfo()


    fun checkConvertAndShare(position: Int = -1, isNeedConvertImage: Boolean?, isNeedConvertVideo: Boolean?, packageName: String?) {
        // Cleared before the asynchronous detection so values from an earlier share are not
        // reported while it runs.
        trackTranscodingStatus = "0"
        hlgTrackInfo.transcodingStatus = "0"
        dolbyTrackInfo.transcodingStatus = "0"
        trackNumHeifShare = 0
        hlgTrackInfo.number = 0
        dolbyTrackInfo.number = 0

        this.position = position

        GLog.v(TAG, 3) { "checkHeifPicsAndShare $position" }
        val list = selectedPaths?.let { ArrayList(it) }

        if (list != null) {
            transformManagerLazy.value?.submitFileMimeTypeDetectTask(list) { mediaTypes: Map<MediaType, List<Path>> ->
                GLog.v(TAG, 3, "MSG_TYPE_DETECT_END. ")
                // Moves the work onto the UI dispatcher in the activity's lifecycle scope, which
                // is cancelled if the activity is destroyed.
                activity.lifecycleScope.launch(Dispatchers.UI) {
                    // A media type missing from the detection result counts as an empty list.
                    val heifList = mediaTypes[MediaType.HEIF] ?: arrayListOf()
                    val hlgList = mediaTypes[MediaType.HLG] ?: arrayListOf()
                    val dolbyList = mediaTypes[MediaType.DOLBY] ?: arrayListOf()

                    // For example, HLG items lasting 1200 and 3400 give "1200-3400-".
                    hlgTrackInfo.durationStatus = getHdrDuration(hlgList.toMutableList())
                    dolbyTrackInfo.durationStatus = getHdrDuration(dolbyList.toMutableList())
                    trackNumHeifShare = heifList.size.toLong()
                    hlgTrackInfo.number = hlgList.size.toLong()
                    dolbyTrackInfo.number = dolbyList.size.toLong()

                    // HLG and Dolby paths are merged into one list under HDR_VIDEO_KEY, so both
                    // are converted by the same video flag.
                    val willConvertMap = HashMap<String, MutableList<Path>>()
                    willConvertMap[HEIF_IMAGE_KEY] = heifList.toMutableList()
                    val hdrList = arrayListOf<Path>()
                    hdrList.addAll(hlgList)
                    hdrList.addAll(dolbyList)
                    willConvertMap[HDR_VIDEO_KEY] = hdrList

                    convertAndShare(willConvertMap, isNeedConvertImage, isNeedConvertVideo, packageName)
                }
            }
        } else {
            // With no selection, the share goes ahead with no converted uris.
            handleShareAction.invoke(this.position, null)
        }
    }

    /**
     * Converts the selected items that need it (images and videos when [boolean] is set) and then
     * shares them through handleShareAction for the share target at [num].
     */
    fun startShareConvertTask(num: Int, boolean: Boolean) = checkConvertAndShare(num, boolean, boolean, null)

    /**
     * A null isNeedConvertImage or isNeedConvertVideo counts as yes, because only false skips
     * conversion; with two HEIF paths, null image flag and no HDR paths, transCodeType ends as 1.
     */
    private fun convertAndShare(willConvertMap: HashMap<String, MutableList<Path>>, isNeedConvertImage: Boolean?, isNeedConvertVideo: Boolean?, packageName: String?) {
        // Bit flags of the work to do: 1 converts HEIF images, 2 converts HDR videos
        var transCodeType = 0
        val heifList = willConvertMap[HEIF_IMAGE_KEY]
        if (!heifList.isNullOrEmpty() && isNeedConvertImage != false) {
            transCodeType = transCodeType or 1
        } else {
            GLog.v(TAG, 3) { "convertAndShare no heif to convert, heifList: $heifList, isNeedConvertImage: $isNeedConvertImage" }
            trackTranscodingStatus = "0"
        }

        val hdrList = willConvertMap[HDR_VIDEO_KEY]
        if (!hdrList.isNullOrEmpty() && isNeedConvertVideo != false) {
            transCodeType = transCodeType or 2
        } else {
            GLog.v(TAG, 3) { "convertAndShare no hdr video to convert, hdrList: $hdrList, isNeedConvertVideo: $isNeedConvertVideo" }
            // Only the HLG status is reset here; the Dolby status keeps the "0" set in
            // checkConvertAndShare.
            hlgTrackInfo.transcodingStatus = "0"
        }

        // Zero means nothing needs converting, so the share uses a null map.
        if (transCodeType == 0) {
            handleShareAction.invoke(position, null)
        } else {
            GLog.v(TAG, 3, "covertHdr2SdrAndShare should convert.")
            // The JPEG quality for converted HEIF images comes from the HEIF share allowlist
            // config.
            transformManagerLazy.value?.submitConvertTask(transCodeType, HeifShareSupportAppConfig.getConvertedJpegQuality(),
                willConvertMap) { convertedUriMap, _ ->
                // Paths whose conversion gave no uri are left out.
                @Suppress("UNCHECKED_CAST")
                val convertedMap = convertedUriMap.filterValues { it != null } as Map<Path, Uri>
                handleShareAction.invoke(position, buildConvertedUriMap(packageName, convertedMap))
            }
        }
    }

    /**
     * Rewrites converted uris only for packages in the file provider allowlist and only when the
     * map is non-empty; in every other case the input map is returned unchanged. The LinkedHashMap
     * keeps the input order, and a path is dropped when its open uri points to a file that no
     * longer exists or when packageName is null.
     */
    internal fun buildConvertedUriMap(packageName: String?, convertedMap: Map<Path, Uri>): Map<Path, Uri> {
        if (ShareSupportFileProviderUriAppConfig.getFileProviderUriAppInfo().contains(packageName)) {
            if (convertedMap.isEmpty()) {
                GLog.d(TAG, 3, "convertToFileProviderUriMap convertedMap is null")
            } else {
                val fileProviderUriMap = LinkedHashMap<Path, Uri>()
                for ((path, uri) in convertedMap) {
                    if (GalleryFileProvider.isOpenUri(uri)) {
                        // Open uris are rebuilt as file provider uris for the receiving package
                        val filePath = GalleryFileProvider.filePathFromFileUri(uri)
                        if (FileOperationUtils.isFileExist(filePath)) {
                            if (packageName != null) {
                                fileProviderUriMap[path] = GalleryFileProvider.getUriFromFile(ContextGetter.context, File(filePath), packageName)
                            } else {
                                GLog.e(TAG, 3) { "buildConvertedUriMap packageName is null" }
                            }
                        }
                    } else {
                        fileProviderUriMap[path] = uri
                        // A uri that is not an open uri is kept as is, and read access is granted
                        // to the receiving package when one is named.
                        packageName?.let { grantUriPermissionLazy.value.grant(uri, it) }
                    }
                }
                return fileProviderUriMap
            }
        }
        return convertedMap
    }

    /**
     * Appends each item's duration followed by "-", skipping paths whose object is not a
     * MediaItem; an empty or null list returns an empty string.
     */
    private fun getHdrDuration(hdrList: MutableList<Path>?): String {
        val sb = StringBuilder()
        if (!hdrList.isNullOrEmpty()) {
            for (path in hdrList) {
                val mediaItem = path.`object` as? MediaItem
                mediaItem?.let {
                    sb.append(it.duration.toString()).append("-")
                }
            }
        } else {
            GLog.w(TAG, 3, "hdrList = null")
        }
        return sb.toString()
    }
}
