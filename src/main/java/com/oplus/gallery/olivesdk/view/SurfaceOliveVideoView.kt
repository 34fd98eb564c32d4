/*
 * Shows an OLiveMediaPlayer's video on a SurfaceView. The player setter and the SurfaceHolder
 * callback share the binding: whichever of the two happens second hands the player a valid
 * surface, and surfaceDestroyed unbinds it. onMeasure shrinks one side so the view keeps the
 * video's aspect ratio, and surfaceCreated centres the view inside a FrameLayout parent.
 */
package com.oplus.gallery.olivesdk.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import com.oplus.gallery.olivesdk.player.OLiveMediaPlayer
import com.oplus.gallery.olivesdk.util.GLog

class SurfaceOliveVideoView @JvmOverloads constructor(context: Context,
                           attrs: AttributeSet? = null) : SurfaceView(context, attrs), IOliveVideo {
    /**
     * Stores the player and hands it the current surface if one is valid; otherwise it is handed one in surfaceCreated.
     */
    override var player: OLiveMediaPlayer? = null
        set(value) {
            // Reassigning the same player returns early, so it is not detached and rebound.
            if (value == field) {
                return
            }
            field?.setSurface(null)
            field = value
            getSurface()?.let { value?.setSurface(it) }
        }

    override val view: View
        get() = this

    override fun isFirstFrameReady(): Boolean {
        val mediaPlayer = this.player ?: return false
        // False while there is no player; otherwise it follows the player's prepared flag.
        return mediaPlayer.isPrepared()
    }

    private fun getSurface(): Surface? {
        val surface = holder.surface
        // A surface that is not valid, as before surfaceCreated or after surfaceDestroyed, comes
        // back as null.
        return if (!surface.isValid) null else surface
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = player?.videoWidth ?: 0
        val height = player?.videoHeight ?: 0
        // With no player or an unknown video size, the default measuring is used.
        if (width > 0 && height > 0) {
            var w = MeasureSpec.getSize(widthMeasureSpec)
            var h = MeasureSpec.getSize(heightMeasureSpec)
            // Example: bounds 1080x1920 with a 1920x1080 video give 0.5625, which is not above
            // 1.78, so h becomes 1080*1080/1920 = 607 and the view measures 1080x607.
            if (w / h.toDouble() > width / height.toDouble()) {
                w = (h.toDouble() * width / height).toInt()
            } else {
                h = (w.toDouble() * height / width).toInt()
            }
            setMeasuredDimension(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY))
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    init {
        val callback = object : SurfaceHolder.Callback {
            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                GLog.d(TAG, "format: $format, width: $width, height: $height")
            }

            override fun surfaceCreated(holder: SurfaceHolder) {
                player?.setSurface(getSurface())
                // Only a FrameLayout parent gets the centring; other layout params are left
                // untouched.
                val layoutParams = layoutParams as? FrameLayout.LayoutParams ?: return
                layoutParams.gravity = Gravity.CENTER
                setLayoutParams(layoutParams)
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                player?.setSurface(null)
            }
        }
        holder.addCallback(callback)

    }

    companion object {
        private const val TAG = "SurfaceOliveVideoView"
    }
}
