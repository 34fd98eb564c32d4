/*
 * Gathers the shared rules and entry points for dragging media out of the gallery. It caps a drag
 * at 99 items with a toast, blocks drags from the recycle-bin album path, and sizes drag items to
 * the album grid's column width. It starts a single-item drag through the app's drag-and-drop
 * ability. It also runs a download-original file task and reports the selected paths back once
 * that task succeeds and the activity is still alive.
 */
package com.oplus.gallery.business_lib.util.draganddrop

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import androidx.lifecycle.Lifecycle
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.fileprocessor.BaseFileProcessTask
import com.oplus.gallery.business_lib.fileprocessor.FileProcessScene
import com.oplus.gallery.business_lib.fileprocessor.FinishListener
import com.oplus.gallery.business_lib.fileprocessor.builder.FileProcessTaskBuilder
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.display.ScreenUtils
import com.oplus.gallery.framework.abilities.draganddrop.IDragAndDropAbility
import com.oplus.gallery.framework.abilities.draganddrop.dragadapter.DragDataAdapter
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import com.oplus.gallery.standard_lib.ui.util.UIConfigUtils
import kotlin.jvm.JvmStatic

object DragHelper {
    private const val TAG = "DragHelper"
    /**
     * Only the recycle album path is blocked, so isEnable returns false for that string alone.
     */
    private val disabledPaths = listOf(
        SourceConstants.Recycle.PATH_ALBUM_ALL_ANY.toString()
    )

    const val GALLERY_LABEL = "galleryDrag"
    const val LAYER_1 = 1
    const val LAYER_2 = 2
    const val LAYER_3 = 3

    /**
     * Drags started by startDragAndDrop pass this value as their bottom layer count.
     */
    @JvmStatic
    fun getBottomLayerNum() = LAYER_2

    // 提示最多只能拖动99个对象
    @JvmStatic
    fun checkMediaItemLimit(context: Context?, totalItems: Int): Boolean {
        // With no context there is nowhere to show the toast, so the drag is allowed.
        if (context == null) {
            return true
        }
        // Exactly 99 items still pass; 100 shows the toast and returns false.
        if (totalItems > 99) {
            ToastUtil.showLongToast(
                context.resources.getQuantityString(
                    R.plurals.common_drag_select_count_limit_plurals,
                    99,
                    99
                )
            )
            return false
        }
        return true
    }

    @JvmStatic
    fun getDragItemDefaultWidth(context: Context): Int {
        val itemViewHorizontalGap =
            context.resources.getDimension(R.dimen.base_album_fragment_item_view_horizontal_gap)
        val minItemWidth = context.resources.getDimension(R.dimen.base_album_list_min_item_width)
        val maxItemWidth = context.resources.getDimension(R.dimen.base_album_list_max_item_width)
        // The width is the one getItemMaxConfig picks for the full screen width, with zero edge
        // padding, the album grid gap and the min..max width range from resources.
        val result = UIConfigUtils.getItemMaxConfig(
            ScreenUtils.screenWidth.toFloat(),
            0f * 2,
            itemViewHorizontalGap,
            minItemWidth..maxItemWidth
        )
        return result.itemWidth
    }

    @JvmStatic
    fun isEnable(path: String?): Boolean {
        // A null path is never in the list, so it counts as enabled.
        return !disabledPaths.contains(path)
    }

    @JvmStatic
    fun isSupportDrop() = true

    /**
     * The result is true only when the view is not visible; DragOptions then hides the drag
     * shadow.
     */
    @JvmStatic
    fun supportDragAnimation(isVisible: Boolean) = !isVisible

    /**
     * Starts an in-app drag of [dragData] from [view]; the shadow is drawn from [onGetPictures],
     * and [onEnded] runs when the drag ends, or at once with false when there is no drag ability.
     */
    @JvmStatic
    fun <T> startDragAndDrop(
        dragData: T,
        onGetPictures: (List<T>) -> List<Bitmap>,
        view: View,
        onEnded: (Boolean) -> Unit
    ) {
        (view.context.applicationContext as? GalleryApplication)?.getAppAbility(IDragAndDropAbility::class.java)?.use {
            // The ability is closed by use once the drag has been started.
            it.startDragAndDrop(view, getBottomLayerNum(), object : DragDataAdapter<T> {
                // The adapter always exposes exactly one item, the given dragData, so the pictures
                // callback gets a one-element list.
                override fun getDragData(): List<T> = listOf(dragData)
                override fun getCount(): Int = 1
                override fun getDraggingPictures(list: List<T>): List<Bitmap> = onGetPictures(list)
            }, onEnded = onEnded)
        } ?: run {
            // This branch also runs when the application context is not a GalleryApplication.
            GLog.w(TAG, "[startDragAndDrop] drag and drop ability is null")
            onEnded(false)
        }
    }

    /**
     * With a null activity nothing runs and loadComplete is never called.
     */
    fun downloadOriginalPhoto(
        activity: Activity?, lifecycle: Lifecycle, selectedItems: kotlin.collections.List<Path>,
        loadComplete: ((List<Path>) -> Unit)?,
    ) {
        activity?.let {
            GLog.d(
                TAG,
                "[downloadOriginalPhoto] Execute file process task"
            )
            FileProcessTaskBuilder(
                activity,
                selectedItems,
                object : FinishListener {
                    override fun onFinished(success: Boolean, errCode: Int, errMsg: String?) {
                        GLog.d(
                            TAG,
                            "[onFinished] success: $success errCode: $errCode errMsg: $errMsg"
                        )

                        // On failure loadComplete is not called, so callers get no result for a
                        // failed download.
                        if (!success) {
                            return
                        }
                        // This guard keeps the callback from touching an activity that is
                        // finishing or already destroyed.
                        if (!activity.isFinishing && !activity.isDestroyed) {
                            loadComplete?.invoke(selectedItems)
                        } else {
                            GLog.w(
                                TAG,
                                "[onFinished] activity is invalid!"
                            )
                        }
                    }
                }, FileProcessScene.DOWNLOAD_ORIGIN_SCENE_SHARE
            ).run {
                addTaskType(1)
                build()
            }?.run {
                // build() may return null, and then neither execute nor auto-cancel happens.
                execute()
                // The task is tied to the lifecycle so it is cancelled when that lifecycle reaches
                // destroy.
                BaseFileProcessTask.autoCancelWhenOnDestroy(this, lifecycle)
            }
        }
    }
}
