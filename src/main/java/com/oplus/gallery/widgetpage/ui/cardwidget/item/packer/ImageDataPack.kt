/*
 * Packs a widget update after an image has loaded. It sets the current image and the caption text
 * sizes, and shows the time, location and mask only when there is text to show. When a previous
 * image exists, it adds a transition in which the old image fades out to the left while the new
 * one slides in and shrinks to size. Tapping the card opens the current image with ACTION_VIEW and
 * passes along the item path, set path and widget mode.
 */
package com.oplus.gallery.widgetpage.ui.cardwidget.item.packer

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.oplus.cardwidget.domain.pack.BaseDataPack
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import com.oplus.smartenginehelper.dsl.DSLCoder
import com.oplus.smartenginehelper.entity.AnimEntity
import com.oplus.smartenginehelper.entity.AnimSetEntity
import com.oplus.smartenginehelper.entity.AnimatorEntity
import com.oplus.smartenginehelper.entity.StartActivityClickEntity

/**
 * 当图片加载完成时，更新widget
 */
data class ImageDataPack(val currentUri: Uri, val previousUri: Uri?, val itemPath: Path, val setPath: Path,
                         val extra: Bundle) : BaseDataPack() {


    override fun onPack(coder: DSLCoder): Boolean {
        GLog.d(TAG, "onPack: $this")
        coder.setImageViewResource("currentImage", currentUri.toString())

        // Missing keys fall back to an empty string or 0, and widget_mode falls back to "0". An
        // empty time or location leaves its views' visibility untouched.
        val time = extra.getString("time", "")
        val location = extra.getString("location", "")
        val timeSize = extra.getInt("timeSize", 0)
        val maskingLayer = extra.getInt("maskingLayer", 0)
        val locationSize = extra.getInt("locationSize", 0)
        val width = extra.getInt("widgetWidth", 0)
        val widgetMode = extra.getString("widget_mode", "0")

        coder.setTextViewTextSize("timeTitle", timeSize)
        coder.setTextViewTextSize("locationText", locationSize)
        coder.setImageViewResource("maskingImage", maskingLayer)
        if (!time.isNullOrEmpty()) {
            coder.setTextViewText("timeTitle", time)
            coder.setVisibility("timeTitle", View.VISIBLE)
        }

        if (!location.isNullOrEmpty()) {
            coder.setTextViewText("locationText", location)
            coder.setVisibility("locationText", View.VISIBLE)
            coder.setVisibility("locationImage", View.VISIBLE)
        }
        // The mask is shown whenever either caption is shown, and stays untouched when both are
        // empty.
        if (!time.isNullOrEmpty() || !location.isNullOrEmpty()) {
            coder.setVisibility("maskingImage", View.VISIBLE)
        }

        // Without a previous URI no animation is packed, and the current image simply replaces the
        // old one.
        if (previousUri != null) {
            coder.setImageViewResource("previousImage", previousUri.toString())
            // The previous image fades from alpha 1 to 0 while sliding left by a quarter of the
            // width. For example, with width 400 it ends at translationX -100.
            coder.setAnim("previousImage",
                    AnimEntity(TAG_PREVIOUS).apply {
                        animSet = AnimSetEntity().apply {
                            addAnimatorsTogether(
                                    AnimatorEntity("alpha", 1.0f,
                                            0.0f).apply { setupAnimator(this) },
                                    AnimatorEntity("translationX", 0.0f,
                                            -width * 0.25f).apply { setupAnimator(this) }
                            )
                        }
                    })

            // The current image scales from 1.5 to 1.0 on both axes while moving in from width / 2
            // * 2.5. The division is on integers, so width 401 gives 200 * 2.5 = 500.
            coder.setAnim("currentImage", AnimEntity(TAG_CURRENT).also {
                it.animSet = AnimSetEntity().apply {
                    addAnimatorsTogether(
                            AnimatorEntity("scaleX", 1.5f, 1.0f).also {
                                setupAnimator(it)
                            },
                            AnimatorEntity("scaleY", 1.5f, 1.0f).also {
                                setupAnimator(it)
                            },
                            AnimatorEntity("translationX", width / 2 * 2.5f, 0.0f).also {
                                setupAnimator(it)
                            }
                    )
                }
            })
            // Places the current image one widget width to the right, for example 400 for width
            // 400.
            coder.setTranslationX("currentImage",width / 1f)
        }

        StartActivityClickEntity().apply {
            this.packageName = ContextGetter.context.packageName
            this.action = Intent.ACTION_VIEW
            this.category = Intent.CATEGORY_DEFAULT
            this.setData(currentUri.toString())
            this.intentType = "image/*"
            this.setParams("media-item-path", itemPath.toString())
            this.setParams("media-set-path", setPath.toString())
            this.setParams("widget_mode", widgetMode!!)
            // CLEAR_TASK together with NEW_TASK clears any existing task for the viewer before it
            // starts.
            this.addFlag(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }.let {
            coder.setOnClickStartActivity("mainLayout", it)
        }
        return true
    }

    /**
     * Every animator gets the same 300 ms start delay, 900 ms duration and four interpolator
     * values, so the old and new images move in step.
     */
    private fun setupAnimator(
            entity: AnimatorEntity) {
        entity.setStartDelay(300)
        entity.setDuration(900)
        entity.setInterpolator(0.3f, 0f, 0.1f, 1.0f)
    }

    companion object {
        private const val TAG = "Update.BaseDataPack"
        private const val TAG_PREVIOUS = "previousImageAnim"
        private const val TAG_CURRENT = "currentImageAnim"
    }
}
