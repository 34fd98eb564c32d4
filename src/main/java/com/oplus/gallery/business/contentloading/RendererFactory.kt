/*
 * Chooses and builds a display renderer for a ContentType. createRenderer first checks the present
 * and layer requirements and throws for combinations that have no renderer. It then asks the
 * overridable onGuessRenderer hook and, when that gives null, falls back to createRendererForType.
 * That method maps each content type to a concrete renderer, wraps HDR types in HdrImageRenderer,
 * and recurses for OLivePhoto to build the cover and video parts. Whether plain video gets the
 * brightening renderer depends on a config flag that is read once per factory.
 */
package com.oplus.gallery.business.contentloading

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business.renderer.AVPlayerSfVideoRenderer
import com.oplus.gallery.business.renderer.SfImageRenderer
import com.oplus.gallery.business.renderer.TiledImageRenderer
import com.oplus.gallery.business.renderer.brighten.BrightenVideoRenderer
import com.oplus.gallery.business.renderer.brighten.HdrImageRenderer
import com.oplus.gallery.business.renderer.olive.OLiveRenderer
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photopager.renderer.DrawableRenderer
import com.oplus.gallery.photopager.renderer.SkImageRenderer

/**
 * 使用工厂模式可以将对象的创建和使用分离；Factory Method：在父类中提供一个用于创建对象的接口，让子类决定将哪个类实例化。
 */
open class RendererFactory {

    /**
     * Reads the HDR brighten feature flag from config. It serves as the lazy initializer, so the
     * lookup runs only on the first access of isHdrBrightenSupported and the value is then kept
     * for this factory's lifetime.
     */
    private object HdrBrightenSupplier : () -> Boolean {
        override fun invoke(): Boolean =
            ConfigAbilityWrapper.getBoolean("feature_is_support_hdr_vision_brighten")
    }

    private val isHdrBrightenSupported by lazy(HdrBrightenSupplier)

    val rendererTypeGenerator = RendererTypeGenerator()

    /**
     * 创建任意一个假设实现
     */
    open fun onGuessRenderer(
        context: Context,
        contentRequirement: ContentType = ContentType.Image,
        presentRequirement: PresentType = PresentType.Unspecified,
        layerMultiplexing: LayerType = LayerType.Unspecified
    ): DrawableRenderer<View, Drawable>? = null

    /**
     * Create the renderer for [contentRequirement]; [parentContentRequirement] is the enclosing type, if any.
     */
    fun createRendererForType(
        context: Context,
        contentRequirement: ContentType? = ContentType.Image,
        parentContentRequirement: ContentType? = null
    ): DrawableRenderer<View, Drawable>? =
        (
            when {
                // A null type can come from an OLivePhoto part and yields no renderer; the
                // OLivePhoto branch then logs and returns null as well.
                contentRequirement == null -> {
                    GLog.e(TAG) { NullContentTypeLog() }
                    null
                }
                contentRequirement == ContentType.ShareVideo -> {
                    AVPlayerSfVideoRenderer(context)
                }
                // Preview deliberately gets null here instead of falling through to the image
                // renderer in the else branch.
                contentRequirement == ContentType.Preview -> {
                    GLog.w(TAG) { PreviewTypeLog() }
                    null
                }
                contentRequirement == ContentType.Video ||
                    contentRequirement == ContentType.HdrVideo -> {
                    // The video part of an OLivePhoto always gets the plain AV player renderer,
                    // even when brightening is supported. For example, OLivePhoto() with defaults
                    // gives video type Video with parent OLivePhoto, so the result is
                    // AVPlayerSfVideoRenderer.
                    if (isHdrBrightenSupported &&
                        parentContentRequirement !is ContentType.OLivePhoto
                    ) {
                        BrightenVideoRenderer(context, false)
                    } else {
                        AVPlayerSfVideoRenderer(context)
                    }
                }
                // Dolby video always gets the brightening renderer, with true as the second
                // argument, whatever the feature flag says.
                contentRequirement == ContentType.DolbyVideo -> {
                    BrightenVideoRenderer(context, true)
                }
                contentRequirement == ContentType.TiledImage -> {
                    TiledImageRenderer(context)
                }
                // The HDR variants wrap the matching non-HDR renderer: the tiled renderer here,
                // then the SF renderer for 10-bit and the Sk renderer for plain HDR images.
                contentRequirement == ContentType.HdrTiledImage -> {
                    HdrImageRenderer(TiledImageRenderer(context))
                }
                contentRequirement == ContentType.TenBitImage -> {
                    SfImageRenderer(context)
                }
                contentRequirement == ContentType.HdrTenBitImage -> {
                    HdrImageRenderer(SfImageRenderer(context))
                }
                contentRequirement == ContentType.HdrImage -> {
                    HdrImageRenderer(SkImageRenderer(context))
                }
                contentRequirement is ContentType.OLivePhoto -> {
                    // The cover is built with no parent, so it follows the same rules as a
                    // standalone image. A null cover aborts the whole OLive renderer before the
                    // video part is built.
                    val coverRenderer = createRendererForType(context, contentRequirement.imageType)
                    if (coverRenderer == null) {
                        GLog.e(TAG) { NullCoverRendererLog() }
                        null
                    } else {
                        // Passing the OLivePhoto as parent is what keeps the video part off the
                        // brightening renderer in the Video branch.
                        val videoRenderer = createRendererForType(
                            context,
                            contentRequirement.videoType,
                            contentRequirement
                        )
                        if (videoRenderer == null) {
                            GLog.e(TAG) { NullVideoRendererLog() }
                            null
                        } else {
                            OLiveRenderer(
                                context,
                                coverRenderer,
                                videoRenderer
                            )
                        }
                    }
                }
                else -> {
                    // Image and AnimatedImage, the only types not matched above, get
                    // SkImageRenderer.
                    SkImageRenderer(context)
                }
            }
            ) as? DrawableRenderer<View, Drawable>

    /**
     * Validation runs before any renderer is built, so an unsupported combination throws instead
     * of returning null. The subclass hook wins whenever it returns non-null, and the fallback is
     * called without a parent type.
     */
    fun createRenderer(
        context: Context,
        contentRequirement: ContentType = ContentType.Image,
        presentRequirement: PresentType = PresentType.Unspecified,
        layerMultiplexing: LayerType = LayerType.Unspecified
    ): DrawableRenderer<View, Drawable>? =
        RequirementValidator(
            presentRequirement = presentRequirement,
            layerMultiplexing = layerMultiplexing,
            contentRequirement = contentRequirement
        ).invoke().let {
            onGuessRenderer(context, contentRequirement, presentRequirement, layerMultiplexing)
                ?: createRendererForType(context, contentRequirement)
        }

    /**
     * Throws UnsupportedOperationException for present and layer combinations that have no
     * renderer, and returns normally otherwise.
     */
    private class RequirementValidator(
        private val presentRequirement: PresentType,
        private val layerMultiplexing: LayerType,
        private val contentRequirement: ContentType
    ) {
        operator fun invoke() {
            // OpenGL and Vulkan always throw, and the layer type only changes which view name
            // appears in the message. Unspecified and every other present type pass.
            when (presentRequirement) {
                PresentType.OpenGL -> {
                    throw UnsupportedOperationException(
                        "Unsupported present requirement: OpenGL (missing GlImageRenderer(${if (layerMultiplexing == LayerType.IndependentLayer) {
                            "GLSurfaceView"
                        } else {
                            "TextureView"
                        }}))"
                    )
                }
                PresentType.Vulkan -> {
                    throw UnsupportedOperationException(
                        "Unsupported present requirement: Vulkan (missing VkImageRenderer(${if (layerMultiplexing == LayerType.IndependentLayer) {
                            "GLSurfaceView"
                        } else {
                            "TextureView"
                        }}))"
                    )
                }
                else -> Unit
            }
            when {
                // Only ContentType.Video is checked here: Video with MultiplexingLayer throws,
                // while HdrVideo or DolbyVideo in the same layer pass.
                contentRequirement == ContentType.Video &&
                    layerMultiplexing == LayerType.MultiplexingLayer -> {
                    throw UnsupportedOperationException("Unsupported present requirement: Video in MultiplexingLayer (missing SkVideoRenderer(TextureView))")
                }
                else -> Unit
            }
        }
    }

    /**
     * 打印信息
     */
    companion object {
        private const val TAG = "RendererFactory"

        /**
         * Message suppliers handed to GLog, kept as singleton objects, and each one returns a
         * fixed string.
         */
        private object NullContentTypeLog : () -> String? {
            override fun invoke(): String? = "[onGuessRenderer] contentRequirement is null"
        }

        private object PreviewTypeLog : () -> String? {
            override fun invoke(): String? = "[onGuessRenderer] contentRequirement is ContentType.Preview ,return null"
        }

        private object NullCoverRendererLog : () -> String? {
            override fun invoke(): String? =
                "[onGuessRenderer] Unknown types not supported" +
                    " - LivePhotoRenderer(coverRenderer) is null"
        }

        private object NullVideoRendererLog : () -> String? {
            override fun invoke(): String? =
                "[onGuessRenderer] Unknown types not supported" +
                    " - LivePhotoRenderer(videoRenderer) is null"
        }
    }
}
