/*
 * Uploads decoded image data into a GL texture. The texture is a plain 2D texture, or an external
 * OES texture fed through a SurfaceTexture whose frames are latched on demand, depending on the
 * target the uploader reports. Image data is fetched lazily through onGetImageData, handed to an
 * IUploader chosen by UploaderWrapper, and freed through onFreeImageData right after each upload.
 * updateContent drives the work: an unloaded texture gets a full upload into a newly generated id,
 * while a loaded but invalid one gets a sub-image write into its existing id. The upload listener
 * marks OES frames as pending so the next isContentValid call runs updateTexImage. Full uploads
 * hold the shared sLock, and both upload paths also lock on the image data object.
 */
package com.oplus.gallery.photoeditor.gl.texure

import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.view.Surface
import com.oplus.gallery.foundation.opengl.renderer.GLCanvas
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.codec.ImageData
import com.oplus.opengl.renderer.IUploader

abstract class CommonTexture : UploadedTexture {
    private var sizeInvalid: Boolean = false

    private var uploading: Boolean = false

    private var throttled: Boolean = false

    private var frameUpdatePending: Boolean = false

    var oesTexture: SurfaceTexture? = null

    private var surface: Surface? = null

    private var imageData: ImageData? = null

    private var uploader: IUploader? = null

    /**
     * Called by the uploader once data has been sent. For OES targets it only marks a frame as
     * pending and valid; the actual latch happens later, in isContentValid.
     */
    private val listener = object : IUploader.OnUploadedListener {
        override fun onTextureUploaded() {
            frameUpdatePending = target == GLES11Ext.GL_TEXTURE_EXTERNAL_OES
            if (frameUpdatePending) {
                contentValid = true
            }
        }
    }

    var hasUpdateTex = false
        private set

    @Volatile
    private var contentValid: Boolean = false

    /**
     * Whether the content on GPU is valid.
     */
    override fun isContentValid(): Boolean {
        // Latches a pending OES frame with updateTexImage at most once per upload and records it
        // in hasUpdateTex, which FilterWrapper reads to decide whether the frame needs colour
        // conversion.
        if (frameUpdatePending) {
            oesTexture?.updateTexImage()
            hasUpdateTex = true
            frameUpdatePending = false
        }
        return isLoaded && contentValid
    }

    /**
     * Get a cached blank bitmap of one pixel width or height; callers hold [sLock].
     */
    private fun createBlankBitmap(hasAlpha: Boolean, config: Bitmap.Config?, size: Int): Bitmap? {
        // One shared key is reused for lookups to avoid an allocation per call, so this is only
        // correct while sLock is held. A copy is stored on insert because the shared key is
        // overwritten by the next call.
        val key = sReusableKey.also {
            it.hasAlpha = hasAlpha
            it.config = config
            if (it.config == null) {
                it.config = Bitmap.Config.ARGB_8888
            }
            it.size = size
        }
        return blankBitmapCache[key] ?: let {
            // hasAlpha true yields a 1 by size column and false a size by 1 row. uploadToCanvas
            // uses the column to pad to the right of the image and the row to pad below it.
            if (hasAlpha) config?.run { Bitmap.createBitmap(1, size, this) } else config?.run { Bitmap.createBitmap(size, 1, this) }
        }.also {
            blankBitmapCache[key.copy()] = it
        }
    }

    /**
     * Get image data of texture to draw.
     */
    abstract fun onGetImageData(): ImageData?

    /**
     * When update content to canvas over, free image data of texture.
     */
    abstract fun onFreeImageData(imageData: ImageData?)

    /**
     * Recycle the image data of texture.
     */
    fun releaseImageData() {
        imageData?.also {
            onFreeImageData(it)
            imageData = null
        }
    }

    /**
     * Load image data.
     */
    fun loadImageData(): ImageData? {
        // Data is fetched only when none is held. The first load also sets the size while the
        // width is still the -1 sentinel, so getWidth and getHeight can trigger decoding.
        if (imageData == null) {
            val data = onGetImageData()
            imageData = data
            data?.let {
                val width = 0 + it.frameWidth
                val height = 0 + it.frameHeight
                if (mWidth == -1) {
                    setSize(width, height)
                }
            }
        }
        return imageData
    }

    override fun onBind(canvas: GLCanvas): Boolean {
        // Uploads or refreshes content first; the validity check that follows also latches any
        // pending OES frame.
        updateContent(canvas)
        return isContentValid()
    }

    override fun getTarget(): Int {
        // After FilterWrapper converts an OES texture into a new 2D texture id it sets
        // mNeedChangeTarget, so the target is reported as 2D without consulting the uploader.
        if (mNeedChangeTarget) {
            return GLES20.GL_TEXTURE_2D
        }

        // The uploader is created lazily from the loaded data because its choice depends on
        // whether the data is YUV. With no data the target falls back to 2D.
        if (uploader == null) {
            uploader = loadImageData()?.run {
                UploaderWrapper.getIUploader(this@CommonTexture, this)
            }
        }

        return uploader?.target ?: GLES20.GL_TEXTURE_2D
    }

    override fun generateOesSurface(canvas: GLCanvas): Boolean {
        // A second call keeps the existing SurfaceTexture and only logs; it still returns true.
        if (oesTexture == null) {
            oesId = canvas.glId.generateTexture(this)
            oesTexture = SurfaceTexture(oesId).apply {
                surface = Surface(this)
            }
        } else {
            GLog.d(tag = TAG, msg = "generateSurfaceTexture, error have surface")
        }
        return true
    }

    override fun getOesSurfaceTexture(): SurfaceTexture? {
        return oesTexture
    }

    override fun getOesSurface(): Surface? {
        return surface
    }

    override fun getId(): Int {
        // The OES id is used only when the target is external OES and a SurfaceTexture id has been
        // generated; otherwise the base class id is returned.
        val isOES = target == GLES11Ext.GL_TEXTURE_EXTERNAL_OES
        val oesTextureIdNotValid = oesId == -1
        return if (isOES && !oesTextureIdNotValid) oesId else super.getId()
    }

    override fun getWidth(): Int {
        if (mWidth == -1) {
            loadImageData()
        }
        return mWidth
    }

    override fun getHeight(): Int {
        // Height is also gated on mWidth, since setSize in loadImageData sets both together.
        if (mWidth == -1) {
            loadImageData()
        }
        return mHeight
    }

    override fun reset() {
        mNeedChangeTarget = false
        frameUpdatePending = false
        val canvas = mCanvasRef
        canvas?.unloadTexture(oesId)
        oesTexture?.setOnFrameAvailableListener(null)
        oesTexture?.let {
            // When called from a finalizer it returns right after unloading and clearing the frame
            // listener, so the SurfaceTexture, Surface, cached uploader and base reset are left
            // untouched.
            if (inFinalizer()) {
                GLog.w(TAG, 3, "reset, inFinalizer! id:$oesId")
                return
            } else {
                if (!it.isReleased) {
                    it.release()
                }
            }
        }
        oesTexture = null
        oesId = -1
        surface?.release()
        surface = null
        // Drops the YUV uploader that UploaderWrapper cached for this texture.
        UploaderWrapper.recycle(this)
        super.reset()
    }

    override fun recycle() {
        super.recycle()
        if (imageData != null) {
            releaseImageData()
        }
    }

    override fun invalidateContent() {
        // Width and height go back to -1 and the uploader to null, so the next getWidth, getTarget
        // or updateContent reloads data and picks a new uploader. Clearing contentValid makes the
        // next updateContent upload again.
        mNeedChangeTarget = false
        if (imageData != null) {
            releaseImageData()
        }
        val canvas = mCanvasRef
        canvas?.unloadTexture(oesId)
        oesTexture?.setOnFrameAvailableListener(null)
        oesTexture?.let {
            if (!it.isReleased) {
                it.release()
            }
        }
        oesTexture = null
        surface?.release()
        surface = null
        oesId = -1
        uploader = null
        frameUpdatePending = false
        hasUpdateTex = false
        contentValid = false
        mWidth = -1
        mHeight = -1
    }

    override fun invalidateSize() {
        sizeInvalid = true
    }

    override fun setIsUploading(isUploading: Boolean) {
        uploading = isUploading
    }

    override fun isUploading(): Boolean {
        return uploading
    }

    override fun setThrottled(throttled: Boolean) {
        this.throttled = throttled
    }

    override fun isOpaque(): Boolean {
        return opaque
    }

    override fun setOpaque(opaque: Boolean) {
        this.opaque = opaque
    }

    override fun setup(textureId: Int, textureWidth: Int, textureHeight: Int) {
        // A zero id is logged but still adopted.
        if (textureId == 0) {
            GLog.e(TAG, "setup, invalid texture and would show black!")
        }
        // Adopts a texture created elsewhere: it sets size and id, marks the texture as uploading,
        // and sets mState to 1 and contentValid as a successful upload does. updateContent then
        // has nothing to do until the content is invalidated.
        setSize(textureWidth, textureHeight)
        updateId(textureId)
        setIsUploading(true)
        mState = 1
        contentValid = true
    }

    override fun updateContent(canvas: GLCanvas) {
        if (!isLoaded) {
            // While throttled, the full upload is skipped once UploadedCountAdded() exceeds 100.
            // The texture stays unloaded and is tried again on a later call.
            if (throttled && UploadedCountAdded() > 100) {
                // throttled
            } else {
                uploadToCanvas(canvas)
            }
        } else if (!contentValid) {
            // Loaded but invalid: the data is reloaded and written into the existing texture id
            // instead of allocating a new one.
            val data = loadImageData()
            if (data == null) {
                GLog.w(tag = TAG, msg = "Texture load fail, original ImageData is null!")
                return
            }
            if (uploader == null) {
                uploader = UploaderWrapper.getIUploader(this, data)
            }

            data.run {
                synchronized(this) {
                    // Rechecked under the data lock, so a concurrent call that already uploaded
                    // this data is not repeated.
                    if (contentValid) {
                        return
                    }
                    if (isRecycled()) {
                        GLog.w(tag = TAG, msg = "Texture load fail, original bitmap is recycled")
                        mState = -1
                        contentValid = false
                        return
                    }
                    // A size change needs a new allocation, so the full upload path replaces the
                    // sub-image write.
                    if (sizeInvalid) {
                        // need re-allocate texture id
                        uploadToCanvas(canvas)
                        sizeInvalid = false
                    } else {
                        hasUpdateTex = false
                        uploader?.uploadSubTexture(canvas, this@CommonTexture, 0, 0, this, listener)

                        // glError is not normal, recover texture and re-upload
                        val err = canvas.error
                        // Either of these errors after the sub-image write triggers a full upload
                        // with a freshly generated id.
                        if (err == GLES20.GL_INVALID_VALUE || err == GLES20.GL_INVALID_OPERATION) {
                            uploadToCanvas(canvas)
                        }

                        // update colorSpace
                        this@CommonTexture.setColorSpace(this.colorSpace)

                        // Data is freed right after the write; the next invalidation fetches it
                        // again through onGetImageData.
                        releaseImageData()
                        contentValid = true
                    }
                }
            }
        }
    }

    override fun uploadToCanvas(canvas: GLCanvas) {
        // sLock serialises full uploads across all instances and guards the shared blank bitmap
        // cache and its reusable key.
        synchronized(sLock) {
            loadImageData()?.run image@ {
                if (uploader == null) {
                    uploader = UploaderWrapper.getIUploader(this@CommonTexture, this)
                }
                synchronized(this) {
                    if (isRecycled()) {
                        GLog.w(tag = TAG, msg = "Texture load fail, original bitmap is recycled")
                        mState = -1
                        contentValid = false
                        return
                    }
                    try {
                        val w = frameWidth
                        val h = frameHeight
                        val bWidth = getTextureWidth()
                        val bHeight = getTextureHeight()
                        // A new texture id is generated on every full upload.
                        // initializeTextureSize allocates it at the texture size, which can exceed
                        // the frame size.
                        mId = canvas.glId.generateTexture(this@CommonTexture)
                        uploader?.setTextureParameters(canvas, this@CommonTexture)
                        uploader?.initializeTextureSize(canvas, this@CommonTexture, this@image, mId)

                        // Example: a 100 by 60 frame in a 128 by 64 texture is written at (0,0),
                        // then a 1 by 64 blank column at x 100 and a 128 by 1 blank row at y 60.
                        // The rest of the margin is not written.
                        if (w == bWidth && h == bHeight) {
                            hasUpdateTex = false
                            uploader?.uploadTexture(canvas, this@CommonTexture, this@image, listener)
                        } else {
                            val right = 0 + w
                            val bottom = 0 + h
                            val config = config
                            canvas.error
                            hasUpdateTex = false
                            uploader?.uploadSubTexture(canvas, this@CommonTexture, 0, 0, this@image, listener)

                            // make a blank bitmap and upload the continuous area
                            if (right < bWidth) {
                                val tmp = createBlankBitmap(true, config, bHeight)
                                uploader?.uploadSubTexture(canvas, this@CommonTexture, right, 0, ImageData(bitmap = tmp))
                            }
                            if (bottom < bHeight) {
                                val tmp = createBlankBitmap(false, config, bWidth)
                                uploader?.uploadSubTexture(canvas, this@CommonTexture, 0, bottom, ImageData(bitmap = tmp))
                            }
                        }

                        // update colorSpace
                        this@CommonTexture.setColorSpace(this.colorSpace)
                    } catch (t: IllegalArgumentException) {
                        // texture not valid
                        GLog.w(tag = TAG, msg = "Texture load fail, IllegalArgumentException")
                        mState = -1
                        contentValid = false
                        canvas.unloadTexture(this@CommonTexture)
                        return
                    } finally {
                        // Runs on every exit from the try, including the IllegalArgumentException
                        // return, so the image data is freed after every upload attempt.
                        releaseImageData()
                    }
                    setAssociatedCanvas(canvas)
                    mState = 1
                    contentValid = true
                    return
                }
            }
            // Reached only when no image data could be loaded, since every path inside the block
            // returns.
            mState = -1
            GLog.e(tag = TAG, msg = "Texture load fail, no bitmap")
        }
    }

    /**
     * Cache key for blank bitmaps. Its fields are mutable so one instance can be reused for
     * lookups, and equals compares all three fields.
     */
    class BlankBitmapKey : Cloneable {
        var hasAlpha: Boolean = false
        var config: Bitmap.Config? = null
        var size: Int = 0

        /**
         * Shallow copy of the three fields, stored in the cache so later changes to the reusable
         * key do not alter a stored key.
         */
        fun copy(): BlankBitmapKey {
            return try {
                clone() as BlankBitmapKey
            } catch (e: CloneNotSupportedException) {
                throw AssertionError(e)
            }
        }

        public override fun clone(): Any {
            return try {
                super.clone() as BlankBitmapKey
            } catch (e: CloneNotSupportedException) {
                throw AssertionError(e)
            }
        }

        override fun equals(other: Any?): Boolean {
            return other is BlankBitmapKey &&
                hasAlpha == other.hasAlpha &&
                config == other.config &&
                size == other.size
        }

        override fun hashCode(): Int {
            // Combines the config hash with the size and negates the result when hasAlpha is
            // false, so keys that are equal always hash alike.
            val value = (config?.hashCode() ?: 0) xor size
            return if (hasAlpha) value else -value
        }
    }

    companion object {
        const val INVALID_ID = -1

        private const val TAG = "CommonTexture"

        /**
         * Held by uploadToCanvas, the only caller of createBlankBitmap shown here.
         */
        internal val sLock = Any()

        /**
         * Plain HashMap, read and written only under sLock; entries are never removed here.
         */
        private val blankBitmapCache = HashMap<BlankBitmapKey, Bitmap?>()

        private val sReusableKey = BlankBitmapKey()
    }

    private var opaque: Boolean = false
    var oesId: Int = INVALID_ID

    @JvmOverloads
    constructor(hasMipmap: Boolean = false) : super(hasMipmap) {
        mFilterWrapper = FilterWrapper()
        contentValid = true
        opaque = true
        oesId = INVALID_ID
    }
}
