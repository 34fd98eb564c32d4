/*
 * Shows an OLiveMediaPlayer's video on a TextureView. A Surface is built lazily from the
 * SurfaceTexture once it is available and then cached; the player setter and
 * onSurfaceTextureAvailable each hand it to the current player. onSurfaceTextureDestroyed unbinds
 * the player, releases the cached Surface and clears it, so the next texture gets a fresh one.
 * Measuring keeps the video's aspect ratio in the same way as the SurfaceView version, and the
 * view is centred inside a FrameLayout parent.
 */
package com.oplus.gallery.olivesdk.view

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.Gravity
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import com.oplus.gallery.olivesdk.player.OLiveMediaPlayer
import com.oplus.gallery.olivesdk.util.GLog

class TextureOliveVideoView @JvmOverloads constructor(context: Context,
                          attrs: AttributeSet? = null) : TextureView(context, attrs), IOliveVideo {

    override var player: OLiveMediaPlayer? = null
        set(value) {
            if (value == field) {
                return
            }
            // Detaches the outgoing player and clears the incoming player's surface, then hands
            // it the current one. This is null
            // while the texture is unavailable; onSurfaceTextureAvailable binds it later.
            field?.setSurface(null)
            value?.setSurface(null)
            field = value
            value?.setSurface(getSurface())
        }

    override val view: View
        get() = this

    override fun isFirstFrameReady(): Boolean {
        return player?.isPrepared() ?: false
    }

    /**
     * Created from surfaceTexture and reused on later calls until the texture is destroyed.
     */
    private var surface: Surface? = null
    private fun getSurface(): Surface? {
        // The cached Surface is returned if one exists, so repeated calls share one object.
        surface?.let { return it }
        // Before the texture is available nothing is created and null is returned.
        if (isAvailable) {
            surface = Surface(surfaceTexture)
        }
        return surface
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = player?.videoWidth ?: 0
        val height = player?.videoHeight ?: 0
        // Example: bounds 1920x1080 with a 1080x1920 video give 1.78, which is above 0.5625, so w
        // becomes 1080*1080/1920 = 607 and the view measures 607x1080.
        if (width > 0 && height > 0) {
            var w = MeasureSpec.getSize(widthMeasureSpec)
            var h = MeasureSpec.getSize(heightMeasureSpec)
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
        surfaceTextureListener = object : SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                player?.setSurface(getSurface())
                val layoutParams = layoutParams as? FrameLayout.LayoutParams ?: return
                // The layout params are set again only when the gravity actually changes, which
                // avoids a needless layout request.
                if (layoutParams.gravity != Gravity.CENTER) {
                    layoutParams.gravity = Gravity.CENTER
                    setLayoutParams(layoutParams)
                }
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
                GLog.d(TAG, "onSurfaceTextureSizeChanged, width: $width, height: $height")
            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                player?.setSurface(null)
                // The qualified name is needed because the callback's parameter is also called
                // surface.
                this@TextureOliveVideoView.surface?.release()
                this@TextureOliveVideoView.surface = null
                // Returning true tells TextureView that it may release the SurfaceTexture now.
                return true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
        }
    }

    companion object {
        private const val TAG = "TextureOliveVideoView"
    }
}
