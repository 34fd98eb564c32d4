/*
 * Builds a PhotoInfo for one MediaItem in stages and publishes each stage through LiveData.
 * requestStartLoadPhotoInfo either skips the reload or cancels the previous job and launches a new
 * one on Dispatchers.CPU. That job first builds a BASIC info from the item, waiting at most 100 ms
 * for the location. It then passes the info through a local stage and, if the info is not yet
 * complete, resolves any missing location with no timeout and marks it COMPLETION.
 * lastDataVersion, formatType and loadJob are shared between the request call and the running job.
 */
package com.oplus.gallery.photo_page.viewmodel.details

import android.content.Context
import android.icu.text.DateFormat
import android.os.Bundle
import android.os.Looper
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.isOlivePhoto
import com.oplus.gallery.business_lib.model.data.base.item.isVideo
import com.oplus.gallery.business_lib.model.data.base.utils.ImageTypeUtils
import com.oplus.gallery.business_lib.model.data.base.utils.VideoTypeUtils
import com.oplus.gallery.business_lib.model.data.location.api.ConfigAddress
import com.oplus.gallery.business_lib.model.data.location.api.DetailsAddressResolver
import com.oplus.gallery.business_lib.ui.dialog.DetailsHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.geo.GPS
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils
import com.oplus.gallery.standard_lib.app.CPU
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils
import java.util.Date
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * mediaItem and index are copied into every PhotoInfo; coroutineScope owns each load job launched
 * here.
 */
class PhotoInfoLoader(
    private val context: Context,
    private val coroutineScope: CoroutineScope,
    internal val mediaItem: MediaItem,
    internal val index: Int,
) {
    companion object {
        private const val TAG = "PhotoInfoLoader"
        /**
         * If the address takes longer than this in the basic stage, "location" is stored as null,
         * which later makes loadPhotoInfoFromNetwork look it up again without a limit.
         */
        private const val LOCATION_ACHIEVING_TIME_OUT_MILLS = 100L
    }

    /**
     * Writable backing field; observers only see the read-only photoInfo below.
     */
    private val photoInfoData = MutableLiveData<PhotoInfo>()
    val photoInfo: LiveData<PhotoInfo>
        get() = photoInfoData

    /**
     * 最新一次的异步任务
     */
    private var loadJob: Job? = null

    /**
     * Holds the item's dataVersion at the last started load and is compared on the next request to
     * skip redundant work.
     */
    private var lastDataVersion = 0L
    /**
     * Written on every basic load and compared in requestStartLoadPhotoInfo, so a change in the
     * item's format forces a reload even at the same data version.
     */
    private var formatType = 0
    /**
     * Created lazily, so the context-based formatter is only built when a time is first formatted.
     */
    private val dateFormat: DateFormat by lazy { TimeUtils.getTimeToMinute(context) }

    /**
     * Reads latitude and longitude into a two-element array. Valid coordinates are handed to
     * DetailsHelper.resolveAddress, and the call suspends until AddressResolvedCallback resumes it
     * or the coroutine is cancelled. Invalid coordinates resume at once with "".
     */
    suspend fun resolveLocation(item: MediaItem): String {
        return suspendCancellableCoroutine<String> { continuation ->
            val latLong = DoubleArray(2)
            item.getLatLong(latLong)
            if (GPS.isLatLngValid(latLong)) {
                DetailsHelper.resolveAddress(context, latLong, AddressResolvedCallback(continuation))
            } else if (continuation.isActive) {
                // The isActive check avoids resuming a continuation that was already cancelled.
                continuation.resume("")
            }
        }
    }

    /**
     * lastDataVersion is not reset here, so a later request for an item whose info was already
     * complete can still be skipped.
     */
    internal fun cancel() {
        loadJob?.cancel()
        DetailsHelper.pause()
    }

    /**
     * 判断当前mediaItem对应的mediaType是否为OLIVE_PHOTO
     *
     * @return 返回一个布尔值，当前mediaType是OLIVE_PHOTO则为true
     */
    @VisibleForTesting
    internal fun isOlivePhoto(mediaItem: MediaItem): Boolean {
        return mediaItem.isOlivePhoto
    }

    /**
     * (非Raw图)判断当前mediaItem对应的图片格式(Hdr Photo还是Yuv Photo)
     *
     * @return 返回一个布尔值，当前mediaItem对应图片格式是Yuv则为true
     */
    @VisibleForTesting
    internal fun isYuv(mediaItem: MediaItem): Boolean {
        // Stays false on devices without 10-bit support, whatever isYuvFormat reports.
        var is10Bit = false
        if (FeatureUtils.isSupport10Bit) {
            is10Bit = mediaItem.isYuvFormat
        }
        return is10Bit
    }

    /**
     * 返回格式类型：0 无，1 RAW，3 YUV，4 杜比视频，5 杜比视频(支持杜比解码)，6 实况照片
     */
    @VisibleForTesting
    internal fun loadFormatType(mediaItem: MediaItem): Int {
        // mediaType 3 takes the video branch. A Dolby video gives 5 when "is_support_dolby_decode"
        // is true and 4 otherwise; any other video gives 0. Among photos, the olive check comes
        // before the raw check, so an olive photo with a raw path gives 6, not 1.
        return if (mediaItem.mediaType == 3) {
            if (VideoTypeUtils.isDolbyVideo(mediaItem)) {
                if (ConfigAbilityWrapper.getBoolean("is_support_dolby_decode")) 5 else 4
            } else {
                0
            }
        } else {
            if (isOlivePhoto(mediaItem)) {
                6
            } else if (ImageTypeUtils.isRawFilePath(mediaItem.path)) {
                1
            } else {
                if (isYuv(mediaItem)) 3 else 0
            }
        }
    }

    /**
     * Returns whether the scope is still active so the caller can stop. A null info is only
     * logged, yet the method still returns true while active, so callers must null-check the info
     * themselves.
     */
    private fun postPhotoInfoIfActive(scope: CoroutineScope, info: PhotoInfo?): Boolean {
        if (scope.isActive) {
            if (info != null) {
                // On the main thread the value is set synchronously; elsewhere postValue is used,
                // and LiveData may drop earlier posts if several arrive before the main thread
                // dispatches them.
                if (Thread.currentThread() == Looper.getMainLooper().thread) {
                    photoInfoData.value = info
                } else {
                    photoInfoData.postValue(info)
                }
            } else {
                GLog.w(TAG, "[postPhotoInfo] photoInfo is null.")
            }
        }
        return scope.isActive
    }

    /**
     * 直接返回传入的 PhotoInfo
     */
    private suspend fun loadPhotoInfoFromLocalDb(info: PhotoInfo): PhotoInfo? {
        return info
    }

    /**
     * 加载基础的 PhotoInfo 信息，location 在超时时间内未获取到则为空。
     */
    @VisibleForTesting
    internal suspend fun loadPhotoInfoFromMediaItem(scope: CoroutineScope): PhotoInfo? {
        val path = mediaItem.path?.toString()
        // An empty path returns before the location lookup is started.
        if (path.isNullOrEmpty()) {
            GLog.w(TAG, "[loadPhotoInfoFromMediaItem] mediaItem's path is empty")
            return null
        }
        // The lookup runs in parallel with the date formatting below. withTimeoutOrNull yields
        // null after 100 ms, which differs from "" (no valid address or coordinates).
        val locationDeferred = scope.async {
            withTimeoutOrNull(LOCATION_ACHIEVING_TIME_OUT_MILLS) {
                resolveLocation(mediaItem)
            }
        }
        // All three formatters share the same guard: an unloaded item or a dateTakenInMs of 0 or
        // less logs a warning and yields "". Dates from today or yesterday become localized words;
        // others use a month-day format.
        val getDate = { itemInfo: MediaItem ->
            if (itemInfo.isLoaded && itemInfo.dateTakenInMs > 0) {
                if (TimeUtils.isToday(itemInfo.dateTakenInMs)) {
                    context.getString(R.string.common_today)
                } else if (TimeUtils.isYesterday(itemInfo.dateTakenInMs)) {
                    context.getString(R.string.common_yesterday)
                } else {
                    TimeUtils.getFormatMDDate(context, itemInfo.dateTakenInMs)
                }
            } else {
                GLog.w(
                    TAG,
                    "loadPhotoInfoFromMediaItem currentMediaItem is empty or dateTakenInMs is zero: ${itemInfo.path}"
                )
                ""
            }
        }
        val getTime = { itemInfo: MediaItem ->
            if (itemInfo.isLoaded && itemInfo.dateTakenInMs > 0) {
                dateFormat.format(Date(itemInfo.dateTakenInMs))
            } else {
                GLog.w(
                    TAG,
                    "loadPhotoInfoFromMediaItem currentMediaItem is empty or dateTakenInMs is zero: ${itemInfo.path}"
                )
                ""
            }
        }
        val getDateTime = { itemInfo: MediaItem ->
            if (itemInfo.isLoaded && itemInfo.dateTakenInMs > 0) {
                TimeUtils.getFormatMDHMDate(context, itemInfo.dateTakenInMs)
            } else {
                GLog.w(
                    TAG,
                    "loadPhotoInfoFromMediaItem currentMediaItem is empty or dateTakenInMs is zero: ${itemInfo.path}"
                )
                ""
            }
        }

        // The shared flag is read from the attribute Bundle that the item fills in, defaulting to
        // false.
        val isSharedItem = mediaItem.getSpecifiedAttributes(Bundle())
            .getBoolean("key_shared_file", false)
        val isVideo = mediaItem.isVideo

        //需要更新formatType，才能更新format_type中的数据，因为format_type的数据是依赖formatType的更新
        formatType = loadFormatType(mediaItem)
        return Bundle().apply {
            putInt("format_type", formatType)
            // Suspends here for at most the location timeout.
            putString("location", locationDeferred.await())
            putString("date", getDate(mediaItem))
            putString("time", getTime(mediaItem))
            putString("format_date_time", getDateTime(mediaItem))
            putBoolean("is_shared_file", isSharedItem)
            putBoolean("is_video", isVideo)
        }.let { bundle ->
            PhotoInfo(index, path, bundle, PhotoInfo.InfoCompleteness.BASIC)
        }
    }

    /**
     * 补充加载 location 信息，并将 PhotoInfo 标记为完整。
     */
    @VisibleForTesting
    suspend fun loadPhotoInfoFromNetwork(info: PhotoInfo): PhotoInfo? {
        // Works on a copy of the Bundle so the already published info is not mutated. Only a null
        // location (the basic stage timed out) is looked up again; "" is kept. The result is
        // always marked COMPLETION.
        val details = Bundle(info.details)
        if (details.getString("location") == null) {
            details.putString("location", resolveLocation(mediaItem))
        }
        return info.copy(details = details, infoCompleteness = PhotoInfo.InfoCompleteness.COMPLETION)
    }

    /**
     * 开始加载 PhotoInfo
     *
     * 依次从 MediaItem、本地数据库、网络加载信息，每一步的结果在协程仍活跃时发布。
     */
    internal fun requestStartLoadPhotoInfo() {
        // Example: same dataVersion, last published info complete, and loadFormatType unchanged →
        // return without loading. loadFormatType runs on the calling thread for this check.
        if (lastDataVersion == mediaItem.dataVersion && photoInfo.value?.isCompletion == true && formatType == loadFormatType(mediaItem)) {
            GLog.d(TAG) {
                "[requestStartLoadPhotoInfo], interrupt by same version: $lastDataVersion"
            }
            return
        }
        // The version is recorded before the job runs, so a run that is cancelled later still
        // leaves it updated.
        lastDataVersion = mediaItem.dataVersion
        // The earlier job is cancelled so its stale stages stop publishing once their scope is no
        // longer active.
        loadJob?.cancel()
        loadJob = coroutineScope.launch(Dispatchers.CPU) {
            GTrace.traceBegin("PhotoInfoLoader.requestStartLoadPhotoInfo")
            // 本地图片
            val photoInfo = loadPhotoInfoFromMediaItem(this)
            GLog.d(TAG, "[loadPhotoInfoFromMediaItem] photoInfo = $photoInfo")
            // A false return means this job was cancelled, so nothing later is published.
            if (!postPhotoInfoIfActive(this@launch, photoInfo)) {
                GTrace.traceEnd()
                return@launch
            }
            if (photoInfo == null) {
                GLog.w(TAG, "[requestStartLoadPhotoInfo] loadPhotoInfo is null")
                GTrace.traceEnd()
                return@launch
            }
            // The local stage returns its input unchanged, so the same info is published a second
            // time.
            val localDbPhotoInfo = loadPhotoInfoFromLocalDb(photoInfo)
            if (localDbPhotoInfo == null) {
                GLog.w(TAG, "[requestStartLoadPhotoInfo] loadPhotoInfo is null")
                GTrace.traceEnd()
                return@launch
            }
            GLog.d(TAG, "[loadPhotoInfoFromLocalDb] photoInfo = $localDbPhotoInfo")
            if (!postPhotoInfoIfActive(this@launch, localDbPhotoInfo)) {
                GTrace.traceEnd()
                return@launch
            }

            // Info already marked complete ends here; otherwise the network stage fills the
            // location.
            if (localDbPhotoInfo.isCompletion) {
                GTrace.traceEnd()
                return@launch
            }

            // 网络信息
            val networkPhotoInfo = loadPhotoInfoFromNetwork(localDbPhotoInfo)
            if (networkPhotoInfo != null) {
                GLog.d(TAG, "[loadPhotoInfoFromNetwork] photoInfo = $networkPhotoInfo")
                postPhotoInfoIfActive(this@launch, networkPhotoInfo)
            } else {
                GLog.w(TAG, "[requestStartLoadPhotoInfo] loadPhotoInfo is null")
            }

            // Each exit path of the job calls traceEnd once to pair with traceBegin.
            GTrace.traceEnd()
        }

    }

    /**
     * Resumes with the address title, or "" when no address came back. The isActive guard covers
     * continuations that were cancelled, for example by the basic stage's timeout.
     */
    class AddressResolvedCallback(private val continuation: CancellableContinuation<String>) :
        DetailsAddressResolver.AddressResolvingListener {
        override fun onAddressAvailable(text: String?, address: ConfigAddress?) {
            if (continuation.isActive) {
                continuation.resume(address?.getTitle() ?: "")
            }
        }
    }
}
