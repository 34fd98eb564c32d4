/*
 * Records analytics for the photo page and hands product-tracking calls to a ProductTracker built
 * from the same page model and item getter. Each tracking action goes through runTrackCatching, so
 * a failure is logged as a warning and turns into null rather than reaching the caller.
 * submitTrackInfo passes reports to a TrackInfoConsumer. startEnterTracking raises a LiveData flag
 * that observers read through isTrackingEnter. trackEnterEventFromPickedPage builds one enter
 * event, but only when the page was opened from one of three picked pages.
 */
package com.oplus.gallery.photo_page.viewmodel.track

import androidx.annotation.UiThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.oplus.gallery.business_lib.helper.SeniorPickedTrackManager
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.util.collections.ExtraMap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.photo_page.viewmodel.PhotoSubViewModel
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusItemViewData
import com.oplus.gallery.photo_page.viewmodel.track.phototrack.IPhotoTrackEvent
import com.oplus.gallery.photo_page.viewmodel.track.phototrack.strategy.TrackInfo
import com.oplus.gallery.photo_page.viewmodel.track.phototrack.strategy.TrackInfoConsumer
import com.oplus.gallery.photo_page.viewmodel.track.producttracker.tracker.IProductTracker
import com.oplus.gallery.photo_page.viewmodel.track.producttracker.tracker.ProductTracker

/**
 * PhotoTrackViewModel
 * 根据[com.oplus.gallery.photo_page.viewmodel.PhotoViewModel]
 * 提供各种数据点埋点相关方法
 *
 * @param pageViewModel PhotoPage模块[androidx.lifecycle.ViewModel]
 */
class PhotoTrackViewModel(
    override val pageViewModel: PhotoViewModel,
    mediaItemGetter: (Int) -> MediaItem?,
) : PhotoSubViewModel(pageViewModel), IProductTracker by ProductTracker(pageViewModel, mediaItemGetter) {

    /**
     * Starts false and is set only by startEnterTracking; outside code sees it read-only through
     * isTrackingEnter.
     */
    private val trackingEnter = MutableLiveData(false)

    /**
     * If building the consumer throws, this field stays null and every later submitTrackInfo call
     * does nothing.
     */
    private val trackInfoConsumer = runTrackCatching("init recordHandler") {
        TrackInfoConsumer(pageViewModel.context)
    }

    /**
     * 执行埋点操作，出现异常时记录日志并返回 null
     */
    fun <T> runTrackCatching(msgTag: String, callback: () -> T?): T? = runCatching { callback() }.getOrElse {
        // The exception is swallowed here, so callers get null, and even Unit callbacks come back
        // as Unit?.
        GLog.w(TAG) { "[$msgTag] track error" }
        null
    }

    /**
     * Built on first lookup; page names are matched by plain string equality against the parent
     * page.
     */
    private val pickedPageNames: Lazy<Array<String>> = lazy {
        arrayOf(
            PHOTO_BROWSE_FROM_PICKED_BY_DAY,
            PHOTO_BROWSE_FROM_PICKED_BY_MONTH,
            PHOTO_BROWSE_FROM_PICKED_BY_YEAR,
        )
    }

    /**
     * Returns an empty map unless fromPage is a picked page. For example, "picked_month_page"
     * yields five entries (from_page, viewType, crop, label, score), while any other page adds
     * nothing when the caller iterates the map.
     */
    fun getPictureTrackEnterEventMapFromPickedPage(
        fromPage: String,
        filePath: String,
        viewType: String,
        crop: String,
    ): ExtraMap = ExtraMap().also { map ->
        if (fromPage in pickedPageNames.value) {
            map["from_page"] = fromPage
            map["viewType"] = viewType
            map["crop"] = crop
            // Wraps the single path in a list because the label and score lookups take a list of
            // paths.
            val paths = mutableListOf(filePath)
            map[LABEL] = SeniorPickedTrackManager.getLabelTrack(paths)
            map[SCORE] = SeniorPickedTrackManager.getScoreTrack(paths)
        }
    }

    fun isFromPickedPages(fromPage: String) = fromPage in pickedPageNames.value

    /**
     * 是否已开始进入埋点
     */
    fun isTrackingEnter(): LiveData<Boolean> = trackingEnter

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 开始进入埋点，将[isTrackingEnter]置为 true
     */
    @UiThread
    fun startEnterTracking() = runTrackCatching("startEnterTracking") {
        // LiveData.setValue must run on the main thread; called elsewhere it throws, and
        // runTrackCatching reduces that to a log line.
        trackingEnter.value = true
    }

    /**
     * 提交埋点信息，交由[TrackInfoConsumer]处理
     *
     * @param trackInfo 埋点信息
     * @param onMergeReport 合并新旧报告，默认使用新报告
     * @param onTrack 上报埋点信息时的回调
     */
    internal fun <Report : Any> submitTrackInfo(
        trackInfo: TrackInfo<Report>,
        onMergeReport: (Report, Report) -> Report = { _, new -> new },
        onTrack: (TrackInfo<Report>) -> TrackInfo<Report>?,
    ) {
        // Does nothing when the consumer failed to initialise.
        runTrackCatching("submitTrackInfo") {
            trackInfoConsumer?.consume(trackInfo, onMergeReport, onTrack)
        }
    }

    fun trackEnterEventFromPickedPage() {
        // A missing invokeFrom or parent page becomes an empty string, which fails the picked-page
        // check, so the method only logs and returns.
        val fromPage = pageViewModel.inputArguments.invokeFrom.value?.parentPage.orEmpty()
        if (!isFromPickedPages(fromPage)) {
            GLog.d(TAG) { "trackEnterEventFromPickedPage fromPage:$fromPage" }
            return
        }
        // Properties are filled in inside the callback and then persisted by save(), which must
        // stay last.
        Tracker.trackStore.createSingleTrack(
            PROTOCOL_DEFAULT_1,
            PHOTO_BROWSE_CAMERA_PHOTO_FROM_AI_PHOTO_CLICK,
        ) { track ->
            val focusItemViewData = pageViewModel.dataLoading.getFocusItemViewData()
            // Empty when no item has focus; the path is then masked and looked up as an empty
            // string.
            val filePath = focusItemViewData?.filePath.orEmpty()
            val viewType = pageViewModel.inputArguments.dataSource.value?.extra?.getString(KEY_VIEW_TYPE).orEmpty()
            val crop = pageViewModel.inputArguments.dataSource.value?.extra?.getString(KEY_CROP).orEmpty()
            // "2" marks an image and "1" anything else, including when there is no focused item.
            val fileType = if (pageViewModel.dataLoading.getFocusItemViewData()?.isImage() == true) "2" else "1"
            // Only the masked path is recorded, while the raw path still feeds the label and score
            // lookups below.
            track.putProperty(PROPERTY_NAME_PHOTO_PATH, PathMask.mask(filePath))
            track.putProperty(PROPERTY_NAME_FILE_TYPE, fileType)
            track.putProperty(PROPERTY_NAME_PHOTO_TIME, pageViewModel.dataLoading.getFocusItemViewData()?.dateTaken)
            // Adds the picked-page fields; an empty map adds nothing.
            getPictureTrackEnterEventMapFromPickedPage(fromPage, filePath, viewType, crop).forEach { (k, v) ->
                track.putProperty(k, v)
            }
            track.save()
        }
    }

    fun trackEvent(key: Any, event: IPhotoTrackEvent, map: ExtraMap? = null) {}

    companion object {
        private const val TAG = "PhotoTrackViewModel"

        private const val PHOTO_BROWSE_FROM_PICKED_BY_DAY = "picked_day_page"
        private const val PHOTO_BROWSE_FROM_PICKED_BY_MONTH = "picked_month_page"
        private const val PHOTO_BROWSE_FROM_PICKED_BY_YEAR = "picked_year_page"

        private const val LABEL = "label"
        private const val SCORE = "score"

        /**
         * Keys read from the data source's extra bundle; a missing value becomes an empty string.
         */
        private const val KEY_VIEW_TYPE = "key_view_type"
        private const val KEY_CROP = "key_crop"

        // 埋点事件
        private const val PROTOCOL_DEFAULT_1 = "2006007069"

        private const val PHOTO_BROWSE_CAMERA_PHOTO_FROM_AI_PHOTO_CLICK = "2006007"

        // 埋点属性
        private const val PROPERTY_NAME_FILE_TYPE = "file_type"

        private const val PROPERTY_NAME_PHOTO_PATH = "photo_path"

        private const val PROPERTY_NAME_PHOTO_TIME = "photo_time"
    }
}
