/*
 * Builds the proxy objects that HDR image rendering substitutes for the normal ones, and shares
 * one adapter and scene across every proxy it creates.
 */
package com.oplus.gallery.pictureeditorpage.hdrimage.render

import com.oplus.gallery.pictureeditorpage.app.rotateclip.ImageClipAndRotate
import com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter
import com.oplus.gallery.pictureeditorpage.scene.HdrImageEditScene

/**
 * 生成 hdrimage 代理render所需的一系列代理对象
 */
class HdrImageRenderProxyFactory(
    private val adapter: EditorPhotoDataAdapter,
    private val hdrImageEditScene: HdrImageEditScene,
) {
    /**
     * Each call returns a new proxy, whose frame-only watermark check is fixed when it is created.
     */
    fun createClipAndRotateProxy(subject: ImageClipAndRotate): ImageClipAndRotate {
        return HdrImageClipAndRotateProxy(adapter, hdrImageEditScene, subject)
    }
}
