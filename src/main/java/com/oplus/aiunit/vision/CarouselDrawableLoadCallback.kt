/*
 * Handles a finished carousel image load. It tells the listener about the new focused source,
 * stops the player for that source type, shows the image at the source's rotation and resets the
 * surface. It then plays the source with the view's looping setting; for video, each success
 * callback hides the mask and pauses again if the view is paused.
 */
package com.oplus.aiunit.vision

import android.graphics.drawable.Drawable
import android.view.View
import com.oplus.gallery.timelinepage.slotcarouse.CarouselSource
import com.oplus.gallery.timelinepage.slotcarouse.SlotCarouselView
import com.oplus.gallery.timelinepage.slotcarouse.SourceType

/**
 * @description 轮播图片加载完成后的回调：显示图片，并用对应的播放器播放该资源。
 */
class CarouselDrawableLoadCallback(private val view: SlotCarouselView, val source: CarouselSource) : Function1<Drawable?, Unit> {
    override fun invoke(drawable: Drawable?) {
        // A null drawable ends the call with no listener, player or view change.
        drawable ?: return
        view.listener?.onFocusSourceChanged(source)
        val rotation = source.rotation
        view.playerMap[source.type]?.stop()
        view.imageView.visibility = View.VISIBLE
        view.transitionDrawable.updateContent(drawable, rotation)
        view.resetSurfaceView()
        val player = view.playerMap[source.type]
        player?.apply {
            looping = view.looping
            play(source) { state ->
                if (state) {
                    if (source.type == SourceType.VIDEO) {
                        // Removing before posting leaves at most one pending hide-mask run from
                        // this path.
                        view.handler.removeCallbacks(view.hideMaskRunnable)
                        view.handler.post(view.hideMaskRunnable)
                        if (view.paused) {
                            pause()
                        }
                    }
                }
            }
        }
    }
}
