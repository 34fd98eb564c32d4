/*
 * Creates the preview page's sections and forwards every lifecycle, edit and undo/redo event to
 * each of them in a fixed order. Watermark, mosaic and pre-check sections always exist. An HDR
 * section is added only when the scene set holds an HdrImageEditScene for HDR_IMAGE, and an Olive
 * section only when it holds an OliveImageScene for OLIVE_IMAGE.
 */
package com.oplus.gallery.pictureeditorpage.app.preview.section

import androidx.lifecycle.LifecycleOwner
import com.oplus.gallery.photoeditor.base.PhotoEditorView
import com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.data.ResultState
import com.oplus.gallery.pictureeditorpage.scene.HdrImageEditScene
import com.oplus.gallery.pictureeditorpage.scene.OliveImageScene
import com.oplus.gallery.pictureeditorpage.scene.PhotoEditSceneSet
import com.oplus.gallery.pictureeditorpage.scene.Scene

/**
 * 预览页的部分组件集合
 * 包括：水印，马赛克，预检测，以及按场景可选的 HDR 和实况（Olive）。
 */
class PreviewSheetSectionSet(
    adapter: EditorPhotoDataAdapter,
    photoEditorView: PhotoEditorView,
    lifecycleOwner: LifecycleOwner,
    scenes: PhotoEditSceneSet,
) {
    val watermark = PreviewWatermarkSection(lifecycleOwner, adapter, photoEditorView)

    /**
     * The mosaic section receives this set while preCheck, previewOlive and sections are still
     * unassigned, since properties initialize in declaration order.
     */
    val mosaic = PreviewMosaicSection(lifecycleOwner, this, adapter, photoEditorView)

    val preCheck = PreviewPreCheckSection(lifecycleOwner, adapter)

    val previewOlive = (scenes.getScene(Scene.OLIVE_IMAGE) as? OliveImageScene)
        ?.let {
            // The Olive section gets a lookup lambda rather than a scene, so each call asks the
            // scene set for whichever id it is given.
            PreviewOliveSection(
                lifecycleOwner,
                adapter,
            ) { sceneId ->
                scenes.getScene(sceneId)
            }
        }

    /**
     * The order here is the dispatch order of every fire method: watermark, mosaic, pre-check,
     * then HDR and Olive when present. The HDR section is reachable only through this list.
     */
    private val sections = buildList<BasePreviewSheetSection> {
        add(watermark)
        add(mosaic)
        add(preCheck)
        (scenes.getScene(Scene.HDR_IMAGE) as? HdrImageEditScene)
            ?.let {
                PreviewHdrImageSection(
                    lifecycleOwner,
                    adapter,
                    it,
                )
            }
            ?.also { add(it) }
        previewOlive?.also { add(it) }
    }

    fun fireCreateEvent() {
        sections.forEach {
            it.onCreate()
        }
    }

    fun fireInitDataEvent() {
        sections.forEach {
            it.onInitData()
        }
    }

    fun fireRefreshMenuItemIfNeed() {
        sections.forEach {
            it.refreshMenuItemIfNeed()
        }
    }

    fun fireSaveEvent() {
        sections.forEach {
            it.onSave()
        }
    }

    fun fireResumeEvent() {
        sections.forEach {
            it.onResume()
        }
    }

    fun firePauseEvent() {
        sections.forEach {
            it.onPause()
        }
    }

    fun fireTextureChangedEvent() {
        sections.forEach {
            it.onTextureChanged()
        }
    }

    fun fireDestroyEvent() {
        sections.forEach {
            it.onDestroy()
        }
    }

    /**
     * The same totalState reaches each section. The pre-check section uses it to restore face
     * flags for that state's tag.
     */
    fun fireUndoEvent(totalState: ResultState?) {
        sections.forEach {
            it.onUndo(totalState)
        }
    }

    fun fireRedoEvent(totalState: ResultState?) {
        sections.forEach {
            it.onRedo(totalState)
        }
    }

    fun <T : EditorBaseState> fireBeforeChangeStateEvent(nextState: Class<T>) {
        sections.forEach { it.beforeChangeState(nextState) }
    }
}
