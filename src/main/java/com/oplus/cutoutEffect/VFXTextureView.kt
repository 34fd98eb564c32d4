package com.oplus.cutoutEffect

import android.content.Context
import android.content.res.AssetManager
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.util.Log
import android.view.Surface
import android.view.TextureView

/**
 * A TextureView that hosts the native cutout effect: view setup, sprite creation,
 * surface handling and teardown of the native engine.
 */

class VFXTextureView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : TextureView(context!!, attrs, defStyleAttr, defStyleRes), TextureView.SurfaceTextureListener {

    companion object {
        const val TAG: String = "CutoutEffect"
    }

    val vfxEngine = VFXNative()
    private var listener: IZZEngineListener? = null

    private var viewWidth = 0
    private var viewHeight = 0

    private var renderSurface: Surface? = null

    private val version = "1.0.0_LOS"

    init {
        /* Init Listener*/
        surfaceTextureListener = this
        // With the view not opaque, content behind it shows through wherever the effect leaves
        // pixels transparent.
        isOpaque = false
    }

    /** @see createSprite
     *  Create sprite, internal set picture */
    fun createSprite(spritesData: ArrayList<SpritesTextureData>): ArrayList<Sprite> {
        return vfxEngine.createSprite(spritesData)
    }

    /**
     * @see setEffectType()
     * Set up different effect types
     * @param value 0:VFXNative.EFFECT_OS/1:VFXNative.EFFECT_LOS
     */
    fun setEffectType(value: Int) {
        vfxEngine.setEffectType(value)
    }

    /**
     * @see exitRenderThread()
     * Destroy Native layer memory
     */
    fun exitRenderThread() {
        // The animator is stopped while the handle is still valid, because destroyNative sets it
        // to 0 right after.
        vfxEngine.stopAnimator()
        vfxEngine.destroyNative()

    }

    /**
     * @see init
     * Initial configurations
     * @param listener engine listener, now only support InitFinish
     */
    fun init(assetManager: AssetManager?, listener: IZZEngineListener?) {
        vfxEngine.initEngine(assetManager)
        this.listener = listener
    }

    /**
     * @see moveZZEngineListener
     * remove engine listener
     */
    fun moveZZEngineListener() {
        listener = null
    }

    /**
     * @see IZZEngineListener
     */
    interface IZZEngineListener {
        /*InitFinish CallBack Function*/
        fun onInitFinish()
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        Log.d(TAG, "[Version:$version] SurfaceTextureAvailable")
        // Native rendering is given a Surface that wraps the SurfaceTexture.
        val surface = Surface(surface)
        vfxEngine.setSurface(surface, width, height)
        renderSurface?.release()
        renderSurface = surface
        viewWidth = width
        viewHeight = height
        // The listener runs after the surface is bound and the size is recorded.
        listener?.onInitFinish()
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        // Re-bind the render surface when the size changes
        Log.e(TAG, "onSurfaceTextureSizeChanged")
        // The surface is rebound only when the size differs from the last one bound, which is kept
        // in viewWidth and viewHeight.
        if (viewWidth != width || viewHeight != height) {
            viewWidth = width
            viewHeight = height
            val surface = Surface(surface)
            vfxEngine.setSurface(surface, width, height)
            renderSurface?.release()
            renderSurface = surface
        }
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        Log.d(TAG, "[Version:$version] onSurfaceTextureDestroyed")
        vfxEngine.stopAnimator()
        // After this the handle is 0, and a later init call does not create a new one.
        vfxEngine.destroyNative()
        renderSurface?.release()
        renderSurface = null
        // Returning true means the TextureView releases the SurfaceTexture itself.
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

    }

}
