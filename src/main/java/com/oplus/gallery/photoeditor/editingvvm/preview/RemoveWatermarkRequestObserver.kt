/*
 * Tracks the request code of the latest request that removes a watermark, so that rendered
 * textures can be matched to it. onEffectRequestChanged stores the code, and isTargetTexture
 * compares a pipeline texture's code with it and also requires the current image pack to report a
 * watermark. The code stays -1 until the first matching request arrives.
 */
package com.oplus.gallery.photoeditor.editingvvm.preview

import com.oplus.gallery.foundation.archv2.bus.IViewModelBus
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.operating.EditingImagePack
import com.oplus.gallery.photoeditor.editingvvm.operating.EffectRequestData
import com.oplus.gallery.photoeditor.gl.texure.EditingPipelineTexture
import com.oplus.gallery.photoeditor.gl.texure.Texture

/**
 * 去水印请求观察者，记录去水印操作的 requestCode，用于判断纹理是否为该操作的渲染结果。
 */
class RemoveWatermarkRequestObserver(private val viewModelBus: IViewModelBus?) : IEffectRequestObserver {
    /**
     * 去水印操作的 requestCode，初始值是-1。
     */
    private var removeWatermarkRequestCode = -1

    /**
     * 判断纹理是否为去水印操作的渲染结果，且当前图片是否存在水印。
     *
     * @param texture
     * @return true:当前图片存在水印且纹理的 requestCode 与去水印操作一致。false:其他情况。
     */
    override fun isTargetTexture(texture: Texture): Boolean {
        // Only pipeline textures carry a requestCode, so any other texture is never a match.
        if (texture !is EditingPipelineTexture) {
            return false
        }
        val requestCode = texture.requestCode
        GLog.i("PreviewVM", "isRemoveWatermarkTexture requestCode=$requestCode removeWatermarkRequestCode=$removeWatermarkRequestCode")
        // A null bus or a missing image pack leaves hasWatermark false, which makes the result
        // false.
        val defValue: EditingImagePack? = viewModelBus?.get<EditingImagePack>("OperatingVM/ImagePack")
        // 获取当前图片的水印数据。
        val watermarkInfo = defValue?.watermarkInfo
        // 是否存在水印。
        val hasWatermark = watermarkInfo?.hasWatermark() ?: false
        // 是否为去水印操作。
        return hasWatermark && requestCode == removeWatermarkRequestCode
    }

    override fun onEffectRequestChanged(effectRequestData: EffectRequestData): Boolean {
        // 两种情况下将 requestCode 记录下来：
        // 1.isRemoveEffect=true 且命令为添加，为加入去水印的操作
        // 2.isRemoveEffect=false 且命令为移除，为撤销添加水印的操作
        if (effectRequestData.effectName == AvEffect.WatermarkEffect.name) {
            if ((effectRequestData.isRemoveEffect && effectRequestData.command == "cmd_add")
                || (!effectRequestData.isRemoveEffect && effectRequestData.command == "cmd_remove")
            ) {
                // A true result means this request's code was recorded.
                removeWatermarkRequestCode = effectRequestData.requestCode
                return true
            }
        }
        // Other effects or commands keep the previous code and return false.
        return false
    }
}
