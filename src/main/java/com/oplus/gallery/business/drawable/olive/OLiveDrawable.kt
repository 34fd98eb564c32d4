/*
 * Draws an OLive item from its cover drawable alone, keeps the video drawable alongside, and
 * forwards every IOLiveImageContent member to oliveImageContent. release frees the video
 * background when the content owns it, then recycles both drawables. isReleased is true only once
 * both drawables report released. Alpha and color filter calls are ignored.
 */
package com.oplus.gallery.business.drawable.olive

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import com.oplus.gallery.business.drawable.isReleased
import com.oplus.gallery.business.drawable.recycle
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools

/**
 * 表示OLive的[Drawable], 由视频Drawable[videoDrawable]和封面Drawable[coverDrawable]两部分组成
 *
 * 直接继承[Drawable], 并将[IOLiveImageContent]的能力代理给[oliveImageContent].
 *
 * - 封面背景图由[oliveImageContent]中的[shouldReleaseVideoBackground]和[oliveVideoBackground]两个字段表达
 * - 原始封面Drawable, Olive视频Drawable
 * - 通过[IOLiveImageContent]描述Olive视频信息, 例如[videoOffset], [videoDisplayRectF]等
 */
open class OLiveDrawable(
    val coverDrawable: Drawable,
    val videoDrawable: Drawable,
    val oliveImageContent: IOLiveImageContent
) : Drawable(), IOLiveImageContent by oliveImageContent {
    /**
     * Reported as translucent whatever the cover contains.
     */
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun draw(canvas: Canvas) {
        // 绘制内容仅使用coverDrawable
        coverDrawable.draw(canvas)
    }

    open fun isReleased(): Boolean {
        return videoDrawable.isReleased() && coverDrawable.isReleased()
    }

    open fun release() {
        // The field on oliveImageContent is cleared before recycling, so it no longer refers to a
        // bitmap that has gone back to the pool. This step is skipped when the content does not
        // own the background.
        if (shouldReleaseVideoBackground) {
            val videoBackground = oliveVideoBackground
            oliveVideoBackground = null
            BitmapPools.recycle(videoBackground)
        }

        videoDrawable.recycle()
        coverDrawable.recycle()
    }

    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}
}

// Transparent:透明 该模式指定过滤器永远不提供非透明的像素结果
// Translucent:半透明 该模式指定过滤器会返回一些透明像素结果，半透明像素结果， 但除了永远提供不透明的像素结果外的其他所有情况都返回
// Opaque:不透明 该模式指定过滤器会返回永远提供不透明的像素结果
