// Stand-in for the doodle engine's drawing view. The engine's native renderer is not rebuilt: this view keeps
// what it is given (canvas size, background, matrix, paint, listeners, life-cycle state) and draws nothing, so
// there are no strokes, nothing to undo or redo, no lasso selection and an empty (transparent) canvas bitmap.
package com.valberen.vfxsdk.doodleengine

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.FrameLayout
import com.valberen.vfxsdk.doodleengine.toolkit.Toolkit
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitPopupWindow

class PaintView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    interface PaintViewListener {
        fun initialized() {}
        fun onAddedNode() {}
        fun onAdsorption() {}
        fun onCanvasExtended(type: CanvasExtendType, dy: Float) {}
        fun onCreateBackGroundError(code: Int) {}
        fun onGenerateImage() {}
        fun onLoaded() {}
        fun onMenuChanged(type: MenuType) {}
        fun onRedone() {}
        fun onUndid() {}
        fun onLassoOperationBegin(operation: LassoOperation?) {}
        fun onLassoOperationEnd(operation: LassoOperation, code: Int) {}
    }

    interface ZoomingListener {
        fun onZoomStart() {}
        fun onZoomEnd() {}
        fun onZooming(focusX: Float, focusY: Float, currScale: Float, zoomType: Int) {}
    }

    interface ScrollListener {
        fun onScrollStart() {}
        fun onScrollEnd() {}
        fun onScrollRestricted() {}
        fun onScrollScale(x: Float, y: Float, dx: Float, dy: Float, scale: Float) {}
        fun onLeaped(x: Float, y: Float, dx: Float, dy: Float, scale: Float) {}
    }

    interface SaveListener {
        fun onSaved() {}
        fun onDataTruncation() {}
        fun onDrawingsSaved(code: FileCode, paths: ArrayList<String?>) {}
        fun onPreviewSaved(code: FileCode, path: String?) {}
    }

    interface LifeCycleListener {
        fun onSurfaceRendered() {}
    }

    enum class LassoOperation { Copy, Cut, Delete, Paste, Save }

    enum class MenuType { Cancel, Delete_Copy_Cut, Paste, Scale_Value, Rotate_Value }

    enum class CanvasExtendType { Extended, ReachedLimit }

    enum class FileCode {
        Success, InvalidInstance, InvalidPath, ReadFailed, WriteFailed, UnknownError;

        companion object {
            /** The code of a native status; out-of-range values are UnknownError. */
            @JvmStatic
            fun getValue(code: Int): FileCode = values().getOrElse(code) { UnknownError }
        }
    }

    private val listeners = ArrayList<PaintViewListener>()
    private var zoomListener: ZoomingListener? = null
    var toolkit: Toolkit? = null
    private var popupWindow: ToolkitPopupWindow? = null

    /** The current pen. */
    val currentPaint = Paint()
    var canvasWidth = 0
        private set
    var canvasHeight = 0
        private set
    var wideColorGamut = false
        private set
    var backgroundBitmap: Bitmap? = null
        private set
    /** The image-to-view matrix values last handed in (initCanvas / updateCanvas). */
    var canvasMatrix: FloatArray? = null
        private set
    var unlimitedScale = false
        private set
    var vibrationEnabled = false
        private set
    var lifeState = "created"
        private set
    var zoomState = false
        private set

    /** This view keeps no strokes, so it is always empty. */
    fun isStrokeEmpty(): Boolean = true

    var colorExtracting = false
        private set
    private var blankCanvas: Bitmap? = null

    val undoStatus: Boolean get() = false
    val redoStatus: Boolean get() = false
    val menuPositionX: Float get() = 0f
    val menuPositionY: Float get() = 0f
    val rotateIconPositionX: Float get() = 0f
    val rotateIconPositionY: Float get() = 0f
    val menuWidthValue: Int get() = 0
    val menuHeightValue: Int get() = 0
    val menuRotateValue: Int get() = 0

    /** The drawing layer: nothing is drawn, so a transparent bitmap of the canvas size (null before onCreate). */
    val canvasBitmap: Bitmap?
        get() {
            if (canvasWidth <= 0 || canvasHeight <= 0) {
                return null
            }
            val bitmap = blankCanvas
            if (bitmap == null || bitmap.isRecycled || bitmap.width != canvasWidth || bitmap.height != canvasHeight) {
                blankCanvas = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888)
            }
            return blankCanvas
        }

    fun onCreate(width: Int, height: Int, wideColorGamut: Boolean) {
        canvasWidth = width
        canvasHeight = height
        this.wideColorGamut = wideColorGamut
        lifeState = "created"
    }

    fun onStart() {
        lifeState = "started"
    }

    fun onResume() {
        lifeState = "resumed"
    }

    fun onPause() {
        lifeState = "paused"
    }

    fun onStop() {
        lifeState = "stopped"
    }

    fun onDestroy() {
        lifeState = "destroyed"
        listeners.clear()
        zoomListener = null
        blankCanvas = null
        backgroundBitmap = null
    }

    /** The content translation and scale last handed in (tx, ty, scale). */
    var contentTransform: FloatArray? = null
        private set

    fun updateContent(tx: Float, ty: Float, scale: Float) {
        contentTransform = floatArrayOf(tx, ty, scale)
    }

    companion object {
        /** The engine's posted render step; this view renders nothing, so nothing is pending. */
        fun runPostedTask(view: PaintView) {
        }
    }

    fun initCanvas(matrixValues: FloatArray?) {
        canvasMatrix = matrixValues?.copyOf()
    }

    fun updateCanvas(matrixValues: FloatArray?) {
        canvasMatrix = matrixValues?.copyOf()
    }

    fun setBackground(bitmap: Bitmap?) {
        backgroundBitmap = bitmap
    }

    fun setPaint(paint: Paint) {
        currentPaint.setValue(paint)
    }

    fun setUnlimitedScale(unlimited: Boolean) {
        unlimitedScale = unlimited
    }

    fun enableVibration() {
        vibrationEnabled = true
    }

    /** There are no strokes, so there is nothing to undo or redo. */
    fun undo() {}

    fun redo() {}

    /** The engine keeps no canvas data here, so there is nothing to read back. */
    fun readCanvasData() {}

    /** With no selection, a lasso operation has nothing to act on. */
    fun setLassoOperation(operation: LassoOperation?) {}

    fun enterColorExtractorMode() {
        colorExtracting = true
    }

    fun setToolkitPopupWindow(window: ToolkitPopupWindow?) {
        popupWindow = window
    }

    fun zoomStart() {
        zoomState = true
    }

    fun zooming() {}

    fun zoomEnd() {
        zoomState = false
    }

    fun addListener(listener: PaintViewListener?) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: PaintViewListener?) {
        listeners.remove(listener)
    }

    fun setZoomListener(listener: ZoomingListener?) {
        zoomListener = listener
    }

    fun removeZoomListener() {
        zoomListener = null
    }
}
