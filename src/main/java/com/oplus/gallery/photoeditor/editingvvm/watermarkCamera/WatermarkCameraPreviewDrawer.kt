/*
 * Applies a watermark effect to one bitmap through an editing session and passes each rendered
 * bitmap to the callback. Setup happens in init, which opens the session, adds a video track,
 * registers the input bitmap as an asset and installs a bitmap sink of the same size as the
 * default sink. doWatermarkEffect creates the clip on first use and then adds or modifies a single
 * effect usage in one rendering pass. removeWatermarkEffect drops that usage, and closeDrawer
 * should come last because it closes the session and recycles the bitmap.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkCamera

import android.app.Application
import android.graphics.Bitmap
import com.oplus.gallery.framework.abilities.editing.IEditingAbility
import com.oplus.gallery.framework.abilities.editing.asset.IAvAsset
import com.oplus.gallery.framework.abilities.editing.bootstrap.IAlgoBootstrapConfig
import com.oplus.gallery.framework.abilities.editing.bootstrap.IAlgoConst
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.framework.abilities.editing.session.IEditingSession
import com.oplus.gallery.framework.abilities.editing.sink.DefaultBitmapSink
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink
import com.oplus.gallery.framework.abilities.editing.track.IAvClip
import com.oplus.gallery.framework.abilities.editing.track.IAvTrack
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsageScope
import com.oplus.gallery.framework.abilities.watermark.masterstyle.WatermarkMasterStyle
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.common.Config
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord
import com.oplus.gallery.standard_lib.util.os.ContextGetter

class WatermarkCameraPreviewDrawer(
    val app: Application,
    var inputBitmap: Bitmap,
    private val onAddWatermarkCallback: (Bitmap) -> Unit
) {
    /**
     * Stays null if the application context is not a GalleryApplication or no editing ability is
     * returned; then the effect methods do nothing, while closeDrawer still recycles the bitmap.
     */
    private var session: IEditingSession? = null
    private var watermarkTrack: IAvTrack? = null
    /**
     * Created on the first doWatermarkEffect from the track and asset, then reused by later calls.
     */
    private var clip: IAvClip? = null
    private var asset: IAvAsset? = null
    /**
     * When null, the next doWatermarkEffect adds a new effect; otherwise it modifies this usage.
     */
    private var effectUsage: IAvEffectUsage? = null
    /**
     * Its sinkDescriptionKey tags every rendering pass, so the result reaches this sink's
     * callback.
     */
    private var sink: DefaultBitmapSink? = null

    init {
        val ability = (app.applicationContext as? GalleryApplication)?.getAppAbility(IEditingAbility::class.java)
        val session = ability?.createSession(
            config = WatermarkCameraAlgoBootstrapConfig()
        ) {
            setForeground(true)
            setLongPhotoMinRatio(4.0f)
            setPhotoMaxLength(Config.Render.getMaxTextureSize())
        }
        session?.let {
            this.session = it
            watermarkTrack = it.editor.addTrack("watermarkTrack", IAvTrack.AvTrackType.VIDEO)
            it.effectManager.supportedVideoEffects()
            // The asset is built from the bitmap held at construction time.
            asset = it.editor.addAsset(inputBitmap)
            // The sink size comes from the input bitmap; only the received bitmap is forwarded,
            // and the other three callback values are ignored.
            val bitmapSink = DefaultBitmapSink(
                width = inputBitmap.width,
                height = inputBitmap.height,
                onBitmapReceive = { receivedBitmap, _, _, _ ->
                    onAddWatermarkCallback(receivedBitmap)
                }
            )
            sink = bitmapSink
            it.config.sinkConfig.addAsDefaultSink(IAvSink.AvSinkType.BITMAP, bitmapSink)
        }
    }

    fun closeDrawer() {
        session?.let {
            val ability = (ContextGetter.context.applicationContext as? GalleryApplication)?.getAppAbility(
                IEditingAbility::class.java
            )
            ability?.closeSession(it.sessionId)
        }
        // Runs whether or not a session existed, so the held bitmap must not be used after this.
        inputBitmap.recycle()

    }

    fun doWatermarkEffect(record: OperatingRecord, size: WatermarkMasterStyle.FrameSize? = null, frameShadowColor: Int? = null) {
        val session = session ?: return
        val editor = session.editor
        // Clip creation and effect setup run inside one block, so a single rendering pass follows.
        editor.withRenderingOnce(renderingTag = sink?.sinkDescriptionKey ?: "") {
            if (clip == null) {
                clip = watermarkTrack?.let {
                    asset?.let { clipAsset ->
                        editor.addClip(it, clipAsset)
                    }
                }
            }
            clip?.let { clip ->
                val effect = AvEffect.getEffect(record.effectName) ?: return@withRenderingOnce
                // The same block is used both to add and to modify, so the algorithm gets the same
                // arguments either way.
                val effectUpdateBlock: (IAvEffectUsageScope.() -> Unit) = {
                    record.argumentsForAlgo().forEach { (key, value) ->
                        setArg(key, value)
                        // This is set once per record argument, so it is not set at all when the
                        // record has no arguments.
                        setArg("should_cached_for_user", false)
                    }
                }
                effectUsage?.let {
                    editor.modifyEffect(
                        usage = it,
                        usageScope = effectUpdateBlock
                    )
                } ?: run {
                    effectUsage = editor.addEffect(
                        clip = clip,
                        effect = effect,
                        usageScope = effectUpdateBlock
                    )
                }
            }
        }
    }

    fun removeWatermarkEffect() {
        session?.editor?.let { editor ->
            editor.withRenderingOnce(renderingTag = sink?.sinkDescriptionKey ?: "") {
                val clip = clip ?: return@withRenderingOnce
                val effectUsage = effectUsage ?: return@withRenderingOnce
                editor.removeEffect(clip, effectUsage, true)
                // The qualified name is needed because the local val shadows the field; clearing
                // it makes the next doWatermarkEffect add a fresh usage on the kept clip.
                this@WatermarkCameraPreviewDrawer.effectUsage = null
            }
        }
    }

    /**
     * Only replaces the field; the asset and sink made in init keep the earlier bitmap and size,
     * and closeDrawer recycles whichever bitmap is held then.
     */
    fun updateBitmap(bitmap: Bitmap) {
        this.inputBitmap = bitmap
    }

    companion object

    class WatermarkCameraAlgoBootstrapConfig : IAlgoBootstrapConfig, IAlgoConst {

        /**
         * Registers only WatermarkEffect with its plugin info key; nothing is removed or updated.
         */
        override fun onSetupAdd(): Map<AvEffect, String> {
            return mapOf(
                AvEffect.WatermarkEffect to formatAlgoInfoKey(
                    "oppo",
                    "watermark_plugin",
                    1L,
                    "cpu",
                    "com.oplus.tbluniformeditor.plugins.watermark.provider.WatermarkPluginMetaProvider"
                )
            )
        }

        override fun onSetupRemove(): Set<AvEffect> {
            return emptySet()
        }

        override fun onSetupUpdate(): Map<AvEffect, String> {
            return emptyMap()
        }
    }
}
