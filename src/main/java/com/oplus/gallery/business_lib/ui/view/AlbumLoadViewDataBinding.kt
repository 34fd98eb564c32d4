/*
 * Base binding for album views that ties a thumbnail task's completion to the view.
 * processThumbnailLoaded installs a callback that first checks the content view still shows the
 * same ViewData. Only then does it pass the task's bitmap to processOriginBitmap, run the drawable
 * through processDrawable into setContentDrawable, and call updateCount. Subclasses must supply
 * setContentDrawable; the other hooks default to no-ops or pass-through.
 */
package com.oplus.gallery.business_lib.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import com.oplus.aiunit.vision.LogMessageBuilder
import com.oplus.gallery.basebiz.task.BaseThumbnailTask
import com.oplus.gallery.business_lib.viewmodel.style.IStylePool
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.baselist.view.ViewDataBinding
import com.oplus.gallery.standard_lib.bean.ViewData
import java.lang.ref.WeakReference

abstract class AlbumLoadViewDataBinding<TViewData: ViewData>(
    context: Context,
    val stylePool: IStylePool?
) : ViewDataBinding<TViewData>(context) {
    var fadeInAnimator: ValueAnimator? = null

    // 处理缩略图加载完成后的逻辑
    open fun processThumbnailLoaded(thumbnailTask: BaseThumbnailTask, viewData: TViewData, contentView: View) {
        // Weak so a pending task does not keep the view alive; once it is collected, lastId is
        // null and the update goes ahead only if curId is null as well.
        val refContentView = WeakReference(contentView)
        val thumbnailCallback = { drawable: Drawable? ->
            val curId = viewData.id
            val lastId = refContentView.get()?.tag?.let { it as? ViewData }?.id
            GLog.d("AlbumLoadViewDataBinding", 5) {
                LogMessageBuilder.newLogBuilder("[processThumbnailLoaded] curId:")
                    .append(curId).append(", lastId:").append(lastId).toString()
            }
            // 当前contentView绑定的viewData可能已发生变化
            if (curId == lastId) {
                processOriginBitmap(thumbnailTask.bitmap)
                setContentDrawable(processDrawable(drawable, viewData))

                // 更新个数
                updateCount(viewData)
            }
        }
        // Replaces any callback already set on this task; the work runs later, when the task
        // invokes it.
        thumbnailTask.onThumbnailLoaded = thumbnailCallback
    }

    // 设置内容图片
    abstract fun setContentDrawable(drawable: Drawable?)

    /**
     * 更新相簿类型的图标
     */
    open fun updateIconType(iconType: Int, viewData: ViewData?) {}

    /**
     * 更新相簿里面资源或者分组个数
     */
    open fun updateCount(viewData: ViewData?) {}

    open fun processDrawable(drawable: Drawable?, viewData: TViewData): Drawable? {
        // Default passes the drawable through unchanged.
        return drawable
    }
    /**
     * Default ignores the original bitmap.
     */
    open fun processOriginBitmap(bitmap: Bitmap?) {
    }
}
