/*
 * Routes the result of a wallpaper-page background task by mTaskType. A decoded bitmap is stored
 * on the activity and signalled through its main handler. A subject color starts a Main-dispatcher
 * coroutine in the activity's lifecycle scope to update the text color. Any other type just sends
 * a handler message.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import android.graphics.Color
import androidx.lifecycle.lifecycleScope
import com.oplus.gallery.pictureeditorpage.wallpaper.SetAsWallpaperActivity
import com.oplus.gallery.standard_lib.thread.Future
import com.oplus.gallery.standard_lib.thread.FutureListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 设置壁纸页的异步任务回调
 */
class WallpaperFutureListener<T>(
    private val mActivity: SetAsWallpaperActivity,
    private val mTaskType: Int,
) : FutureListener<T> {
    override fun onFutureDone(future: Future<T>) {
        when (mTaskType) {
            DecodeOriginBitmapTask -> {
                // A null bitmap is stored as is, and the message is sent either way.
                mActivity.wallpaperBitmap = future.get() as Bitmap?
                mActivity.mainHandler.sendEmptyMessage(1)
            }
            QuerySubjectColorTask -> {
                // A failure in get() or the cast falls back to black, and so does a null
                // result.
                val textColor = runCatching {
                    future.get() as Int?
                }.getOrNull() ?: Color.BLACK
                mActivity.lifecycleScope.launch(Dispatchers.Main, block = UpdateWallpaperTextColor(mActivity, textColor!!))
            }
            else -> {
                mActivity.mainHandler.sendEmptyMessage(2)
            }
        }
    }
    /**
     * 设置壁纸任务枚举
     */
    companion object {
        /**
         * 解码图片任务
         */
        const val DecodeOriginBitmapTask = 0

        /**
         * 获取颜色任务
         */
        const val QuerySubjectColorTask = 1

        /**
         * 其他任务，完成后发送消息2
         */
        const val UpdateThemeTextRunnable = 2
    }
}
