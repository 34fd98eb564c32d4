/*
 * Drives one gallery home-screen card: it resolves the card's album model from its code, reloads
 * that model on resume or on demand, and posts to a LiveData what the card should show. Three
 * outcomes are possible: a prompt to grant permission, a default empty-state card, or an image.
 * The image path goes from checkAndLaunchUpdate to updateWithDisplayList to updateWithImage to
 * postUpdateData. setWidgetCode must run before onResume or forceUpdate, because every update
 * reads widgetCode and widgetModel. The posted image path goes back to the model, and the next
 * update reads it through getLastDisplayFilePath to choose which image to rotate to.
 */
package com.oplus.gallery.widgetpage.ui.cardwidget.item

import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.oplus.cardwidget.util.getCardType
import com.oplus.gallery.basebiz.permission.helper.PermissionHelper
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.model.data.local.item.DisplayListItem
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.business_lib.model.data.location.LocationManager
import com.oplus.gallery.business_lib.viewmodel.base.BaseViewModel
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.display.DensityUtils
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.framework.abilities.data.DataRepository
import com.oplus.gallery.framework.abilities.data.model.WidgetModel
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import com.oplus.gallery.widgetpage.R
import com.oplus.gallery.widgetpage.WidgetConstants
import com.oplus.gallery.widgetpage.ext.getCardMode
import com.oplus.gallery.widgetpage.image.WidgetImageFileLoader
import java.text.SimpleDateFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds the state of a single card, identified by widgetCode, and publishes each computed view
 * state through liveData.
 */
class WidgetViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Written with postValue from the background update coroutine, so observers receive the value
     * on the main thread.
     */
    private val mutableLiveData = MutableLiveData<WidgetUpdateViewData>()

    val liveData: LiveData<WidgetUpdateViewData> = mutableLiveData

    private var widgetCode: String = ""

    private var widgetModel: WidgetModel? = null

    /**
     * The default display density, not the current one; updateWithDisplayList uses it to scale
     * card dimensions so the bitmap size does not follow display-size changes.
     */
    val densityDpi = DensityUtils.getDefaultDensityDpi(isFlModel = false, supportDisplaySizeChange = true)

    /**
     * Timestamp of the most recently requested update; a launched task compares its own timestamp
     * against this so that only the latest request does any work.
     */
    private var lastPostUpdateTime: Long = 0

    init {
        session.changeLimitSize(1)
    }

    /**
     * Besides publishing, passes the image path to the model's notifyDisplayed; null is passed for
     * the permission and empty-state cards.
     */
    fun postUpdateData(viewData: WidgetUpdateViewData?, postedDisplayImagePath: String?) {
        GLog.d(LOG_TAG, "postUpdateData: $viewData")
        mutableLiveData.postValue(viewData)
        widgetModel?.notifyDisplayed(postedDisplayImagePath)
    }

    /**
     * An empty string stands in for a null imagePath; callback receives the Uri that
     * WidgetImageFileLoader produces for the given pixel size.
     */
    fun loadImage(context: Context, imagePath: String?, widthPx: Int, heightPx: Int,
                  cacheEnable: Boolean = true, callback: ((Uri) -> Unit)? = null) {
        WidgetImageFileLoader.loadImageFile(context, session, imagePath.orEmpty(), widthPx, heightPx, cacheEnable) {
            callback?.invoke(it)
        }
    }

    /**
     * Uses setValue, so it must be called on the main thread, unlike postUpdateData.
     */
    fun resetLiveData() {
        mutableLiveData.value = null
    }

    /**
     * Forced updates make updateWithDisplayList start the search at the previously shown index
     * instead of the one after it, so the same image is shown again if it is still valid.
     */
    fun forceUpdate() {
        GLog.d(LOG_TAG, "forceUpdate: $widgetCode")
        checkAndLaunchUpdate(true)
    }

    /**
     * A normal resume advances the card to the next valid image.
     */
    override fun onResume() {
        GLog.d(LOG_TAG, "onResume: $widgetCode")
        checkAndLaunchUpdate(false)
    }

    override fun onPause() {
        GLog.d(LOG_TAG, "onPause: $widgetCode")
    }

    /**
     * Rebuilds the model for the new code; any model built for an earlier code is dropped.
     */
    fun setWidgetCode(widgetCode: String) {
        this.widgetCode = widgetCode
        val bundle = Bundle()
        bundle.putString("path_str",
            SourceConstants.Local.PATH_ALBUM_WIDGET_ANY.getChild(widgetCode).toString())
        this.widgetModel = DataRepository.getAlbumModel("/Local/WidgetAlbum",
            bundle) as WidgetModel
    }

    /**
     * Throws for card types missing from widgetConfigMap; inside checkAndLaunchUpdate this is
     * caught by the Throwable handler and only logged.
     */
    private fun getWidgetConfig(widgetCode: String): WidgetConfig {
        return widgetConfigMap[widgetCode.getCardType()] ?:
        throw IllegalStateException("widget type not supported!")
    }

    /**
     * Only card modes 1 and 2 post anything; for any other mode this returns without updating the
     * card, so the previous LiveData value remains.
     */
    private fun setEmptyCardWidget(widgetCode: String, widgetConfig: WidgetConfig) {
        // 推荐卡片默认文字
        if (widgetCode.getCardMode() == 1) {
            GLog.d(LOG_TAG, "setEmptyCardWedget: no recommended list data")
            postUpdateData(DefaultWidgetUpdateViewData(
                "widget_choice_empty.json",
                widgetCode,
                "oplus.intent.action.WIDGET_CHOICE_PICTURE_MANAGER",
                widgetConfig.defaultImageResId
            ), null)
            return
        }

        // 自定义卡片默认文字
        if (widgetCode.getCardMode() == 2) {
            GLog.d(LOG_TAG, "setEmptyCardWedget: no custom list data")
            postUpdateData(DefaultWidgetUpdateViewData(
                "widget_custom_empty.json",
                widgetCode,
                "oplus.intent.action.WIDGET_CUSTOM_PICTURE_MANAGER",
                widgetConfig.defaultImageResId
            ), null)
            return
        }
    }

    /**
     * Debounces updates: each call stamps lastPostUpdateTime, and a queued task that finds a newer
     * stamp exits, so rapid calls collapse into the last one. The check runs only once at the
     * start of the task, so a task already past it is not cancelled.
     */
    private fun checkAndLaunchUpdate(forceUpdate: Boolean) {
        val taskTime = System.currentTimeMillis()
        lastPostUpdateTime = taskTime
        launch(Dispatchers.ReloadTask) {
            if (taskTime != lastPostUpdateTime) {
                GLog.w(LOG_TAG, "checkAndLaunchUpdate task is not last, " +
                    "lastPostUpdateTaskTime:$lastPostUpdateTime, time:$taskTime")
                return@launch
            }

            GLog.d(LOG_TAG, "update: $widgetCode $forceUpdate")
            try {
                val widgetConfig = getWidgetConfig(widgetCode)
                // If setWidgetCode was never called, widgetModel is null: the reload is skipped,
                // the display list comes out empty, and the empty-state branch is taken.
                widgetModel?.run {
                    reload()
                    // When the model holds no content for this code, addWidget registers it so
                    // that later loads find it.
                    if (!isContentLoaded()) {
                        GLog.w(LOG_TAG, "update: widget data not found, do as default")
                        addWidget(widgetCode)
                    }
                }

                // 判断有无权限
                if (PermissionHelper.isDisagreeUserPolicy) {
                    GLog.d(LOG_TAG, "update: no permission")
                    // 没有权限，则展示无权限文案
                    postUpdateData(DefaultWidgetUpdateViewData(
                        "widget_no_permission.json",
                        widgetCode,
                        "oplus.intent.action.GALLERY_AUTHORIZE_PERMISSIONS"
                    ), null)
                    return@launch
                }
                // The permission check comes before this, so a user who has declined the policy
                // sees the permission prompt even if images exist.
                val displayList = widgetModel?.getDisplayList() ?: emptyList()
                if (displayList.isEmpty()) {
                    // 无数据，展示默认文字
                    setEmptyCardWidget(widgetCode, widgetConfig)
                    return@launch
                }

                // 有数据，则展示最新图片
                updateWithDisplayList(forceUpdate, displayList)
            } catch (throwable: Throwable) {
                GLog.e(LOG_TAG, "update: exception ", throwable)
            }
        }
    }

    /**
     * Picks the image to show after the previously displayed one, loads it at card size, then
     * preloads the image after it. Example with a 4-item list where only index 2 is invalid and
     * the previous path was at index 1: a normal update searches from index 2, skips it, and shows
     * index 3, with next = 0. A forced update searches from index 1 and shows index 1 again.
     */
    private fun updateWithDisplayList(forceUpdate: Boolean,
                                      displayList: List<DisplayListItem>) {
        val widgetConfig = getWidgetConfig(widgetCode)
        val previousDisplayedImagePath = widgetModel?.getLastDisplayFilePath()
        val nextCandidateList = displayList.map { it.filePath }
        // Keeps only candidate paths that still exist in local media;
        // findNextValidIndexInDisplayList treats any other path as unusable.
        val existFilePathList = LocalMediaDataHelper.getFilePathsInLocalMedia(nextCandidateList)
        // 从上一次的index计算当前index
        val previousIndex: Int
        val currentIndex = if (previousDisplayedImagePath != null) {
            // 寻找上一次当前index
            previousIndex = displayList.indexOfLast {
                it.filePath == previousDisplayedImagePath
            }
            // A previous path that is no longer in the list restarts the search at index 0.
            val plusIndex = if (previousIndex < 0) 0 else {
                // 如果是强制刷新，则给index-1，接下来自增后刚好是当前这张
                if (forceUpdate) previousIndex else previousIndex + 1
            }
            findNextValidIndexInDisplayList(displayList, plusIndex, existFilePathList)
        } else {
            // 无上一次图片，则设置当前index为0
            previousIndex = -1
            findNextValidIndexInDisplayList(displayList, 0, existFilePathList)
        }; if (currentIndex < 0) {
            // 无数据，展示默认文字
            setEmptyCardWidget(widgetCode, widgetConfig)
            return
        }
        // 计算下一次要展示的图片名称
        val nextIndex = findNextValidIndexInDisplayList(displayList, currentIndex + 1, existFilePathList)
        val currentFilePath = displayList[currentIndex].filePath
        val nextFilePath = displayList[nextIndex].filePath
        GLog.d(LOG_TAG, "updateWithDisplayList: previousIndex=$previousIndex currentIndex=$currentIndex" +
            " nextIndex=$nextIndex\nprevious=${PathMask.mask(previousDisplayedImagePath)}" +
            " \ncurrent=${PathMask.mask(currentFilePath)}" +
            " \nnext=${PathMask.mask(nextFilePath)}"
        )
        // 上一次的图片没有删除，则可以进行缓存
        val previousImageInvalid = if (previousIndex >= 0) {
            displayList[previousIndex].invalid
        } else 1
        // Caching is allowed only when the previous item is still in the list and not marked
        // invalid; in every other case cacheEnable is false.
        val cacheEnable = previousIndex >= 0 && previousImageInvalid == 0

        val context = ContextGetter.context
        // A file path with no matching media Path also falls back to the empty-state card.
        val currentPath = LocalMediaDataHelper.getPathByFilePath(currentFilePath)
        if (currentPath == null) {
            GLog.d(LOG_TAG, "loadImageUriAndUpdate: path not match, do as default")
            setEmptyCardWidget(widgetCode, widgetConfig)
            return
        }
        val widgetPath = SourceConstants.Local.PATH_ALBUM_WIDGET_ANY.getChild(widgetCode)
        // Also true when previousDisplayedImagePath is null, though the two-step load below
        // additionally requires a non-null previous path.
        val isImageChanged = previousDisplayedImagePath != currentFilePath
        // 按默认密度换算卡片尺寸
        val screenDensityDpi = context.resources.displayMetrics.densityDpi.toFloat()
        // getDimension returns pixels at the current density, so multiplying by densityDpi /
        // screenDensityDpi converts to pixels at the default density. Example: 100 dp is 300 px at
        // 480 dpi, and with a default of 420 dpi gives 300 × 420 / 480 = 262 px.
        val widthPx = (context.resources.getDimension(widgetConfig.widthDimenId) * densityDpi / screenDensityDpi).toInt()
        val heightPx = (context.resources.getDimension(widgetConfig.heightDimenId) * densityDpi / screenDensityDpi).toInt()
        // When switching from a cached previous image, the previous Uri is loaded first (cache
        // off) so that both old and new Uris reach updateWithImage. The nested callbacks fix the
        // order: previous, then current, then preload of the next image.
        if (previousDisplayedImagePath != null && isImageChanged && cacheEnable) {
            loadImage(context, previousDisplayedImagePath, widthPx, heightPx, false) { previousUri ->
                loadImage(context, currentFilePath, widthPx, heightPx) { currentUri ->
                    updateWithImage(widthPx, previousUri, currentUri, currentFilePath, currentPath, widgetPath)
                    // 预加载下一张图片
                    loadImage(context, nextFilePath, widthPx, heightPx)
                }
            }
        } else {
            // Here previousUri equals currentUri only when the same image is shown again;
            // otherwise it is null.
            loadImage(context, currentFilePath, widthPx, heightPx, cacheEnable) { currentUri ->
                val previousUri = if (previousDisplayedImagePath == currentFilePath) currentUri else null
                updateWithImage(widthPx, previousUri, currentUri, currentFilePath, currentPath, widgetPath)
                // 预加载下一张图片
                loadImage(context, nextFilePath, widthPx, heightPx)
            }
        }
    }

    /**
     * Packs card-mode extras into a Bundle and posts an ImageWidgetUpdateViewData. Only
     * recommended cards (mode 1) receive time, location, text sizes and a masking-layer drawable.
     */
    internal fun updateWithImage(
        widgetWidth: Int,
        previousUri: Uri?,
        currentUri: Uri?,
        postedDisplayImagePath: String?,
        imagePath: Path,
        widgetPath: Path?
    ) {
        val bundle = Bundle()
        bundle.putInt("widgetWidth", widgetWidth)
        bundle.putString("widget_mode", widgetCode.getCardMode().toString())
        // 推荐卡片需要展示时间和地点
        if (widgetCode.getCardMode() == 1) {
            // If the path does not resolve to a LocalMediaItem, time ends up as an empty string
            // and the coordinates stay 0.0, 0.0.
            val item = DataManager.getMediaObject(imagePath) as? LocalMediaItem
            val time = item?.let { SimpleDateFormat("yyyy.MM.dd").format(it.dateTakenInMs) }
            val latLong = DoubleArray(2)
            item?.getLatLong(latLong)
            bundle.putString("time", time ?: "")
            // 经纬度保留六位小数
            latLong[0] = (latLong[0] * 1E06).toInt() / 1E06
            // Multiplying by 1E06 and converting to Int truncates toward zero, so 31.2304567
            // becomes 31230456 and then 31.230456.
            latLong[1] = (latLong[1] * 1E06).toInt() / 1E06
            // A failed lookup gives null, which is stored as an empty location string.
            val location = LocationManager.lookupAddress(latLong[0], latLong[1], 3)
                ?.getFullAddress(3, 4, "\u00b7")
            bundle.putString("location", location ?: "")
            val resources = ContextGetter.context.resources
            // Declared as var with a 0 default because the else branch never assigns it;
            // locationSize and maskingLayer are assigned in every branch instead.
            var timeSize = 0
            val locationSize: Int
            val maskingLayer: Int
            when (widgetCode.getCardType()) {
                WidgetConstants.Type.WIDGET_TYPE_CHOICE_2x2 -> {
                    timeSize = resources.getDimensionPixelOffset(R.dimen.widget_recommended_image_time_size_small)
                    locationSize = resources.getDimensionPixelOffset(R.dimen.widget_recommended_image_location_size_small)
                    maskingLayer = R.drawable.widget_masking_layer_2x2
                }
                WidgetConstants.Type.WIDGET_TYPE_CHOICE_4x2 -> {
                    timeSize = resources.getDimensionPixelOffset(R.dimen.widget_recommended_image_time_size_mid)
                    locationSize = resources.getDimensionPixelOffset(R.dimen.widget_recommended_image_location_size_mid)
                    maskingLayer = R.drawable.widget_masking_layer_4x2
                }
                WidgetConstants.Type.WIDGET_TYPE_CHOICE_4x4 -> {
                    timeSize = resources.getDimensionPixelOffset(R.dimen.widget_recommended_image_time_size_big)
                    locationSize = resources.getDimensionPixelOffset(R.dimen.widget_recommended_image_location_size_mid)
                    maskingLayer = R.drawable.widget_masking_layer_4x4
                }
                else -> {
                    // Recommended-mode codes of any other card type get zero sizes and a 0
                    // drawable id.
                    locationSize = 0
                    maskingLayer = 0
                }
            }
            bundle.putInt("timeSize", timeSize)
            bundle.putInt("locationSize", locationSize)
            bundle.putInt("maskingLayer", maskingLayer)
        }
        postUpdateData(ImageWidgetUpdateViewData(previousUri, currentUri, imagePath, widgetPath, bundle),
            postedDisplayImagePath)
    }

    companion object {
        private const val LOG_TAG = "WidgetViewModel"

        /**
         * Circular search over displayList that starts at fromIndex and returns the first index
         * whose item has invalid == 0 and whose path is in existFilePathList. Example: size 3,
         * fromIndex 2 checks 2, 0, 1. Returns -1 if nothing qualifies; an empty list skips the
         * loop, so the modulo never divides by zero.
         */
        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        fun findNextValidIndexInDisplayList(
            displayList: List<DisplayListItem>, fromIndex: Int,
            existFilePathList: List<String>
        ): Int {
            val widgetCount = displayList.size
            for (searchCount in 0 until widgetCount) {
                // fromIndex may equal the list size, as with currentIndex + 1; the modulo wraps it
                // back to 0.
                val nextIndex = (fromIndex + searchCount) % widgetCount
                val item = displayList[nextIndex]
                // 没有删除无效，则说明可以进行下一步
                if (item.invalid == 0 && existFilePathList.contains(item.filePath)) {
                    return nextIndex
                }
            }
            return -1
        }

        /**
         * Maps each supported card type to its width and height dimension ids and its default
         * drawable; getWidgetConfig rejects any type missing here.
         */
        private val widgetConfigMap: Map<Int, WidgetConfig> = mapOf(
            // 智能
            WidgetConstants.Type.WIDGET_TYPE_CHOICE_2x2 to WidgetConfig(
                R.dimen.widget_size_2,
                R.dimen.widget_size_2,
                R.drawable.image_choice_2x2
            ),
            WidgetConstants.Type.WIDGET_TYPE_CHOICE_4x2 to WidgetConfig(
                R.dimen.widget_size_4,
                R.dimen.widget_size_2,
                R.drawable.image_choice_4x2
            ),
            WidgetConstants.Type.WIDGET_TYPE_CHOICE_4x4 to WidgetConfig(
                R.dimen.widget_size_4,
                R.dimen.widget_size_4,
                R.drawable.image_choice_4x4
            ),
            // 自定义
            WidgetConstants.Type.WIDGET_TYPE_CUSTOM_2X2 to WidgetConfig(
                R.dimen.widget_size_2,
                R.dimen.widget_size_2,
                R.drawable.image_custom_2x2
            ),
            WidgetConstants.Type.WIDGET_TYPE_CUSTOM_4X2 to WidgetConfig(
                R.dimen.widget_size_4,
                R.dimen.widget_size_2,
                R.drawable.image_custom_4x2
            ),
            WidgetConstants.Type.WIDGET_TYPE_CUSTOM_4X4 to WidgetConfig(
                R.dimen.widget_size_4,
                R.dimen.widget_size_4,
                R.drawable.image_custom_4x4
            )
        )

        /**
         * The width and height dimension ids set the pixel size used to load images, and
         * defaultImageResId is the drawable passed to the empty-state card.
         */
        data class WidgetConfig(
            @DimenRes
            val widthDimenId: Int, @DimenRes
            val heightDimenId: Int, @DrawableRes
            val defaultImageResId: Int
        )
    }
}
