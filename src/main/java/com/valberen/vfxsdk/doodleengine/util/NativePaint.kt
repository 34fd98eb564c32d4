/*
 * Exposes a native drawing engine to Kotlin as JNI static methods on NativePaint, backed by the
 * library loaded under the name "paint". The companion's init block loads that library when the
 * companion is first initialized, which comes before any of these external functions can run.
 * Every function except isThereMore takes a Long head as its first argument, alongside plain
 * numbers, strings, bitmaps, surfaces or a PaintInstance. initRenderThread is the only function
 * that takes the PaintInstance, the AssetManager and the view and viewport sizes, and it returns a
 * Long.
 */
package com.valberen.vfxsdk.doodleengine.util

import android.content.res.AssetManager
import android.graphics.Bitmap
import android.view.Surface

/**
 * The Kotlin side keeps no fields; each call passes the head and its other arguments straight
 * through to native code.
 */
class NativePaint {
    companion object {
        /**
         * On Android, System.loadLibrary("paint") looks for libpaint.so; if the library is missing
         * it throws UnsatisfiedLinkError from class initialization, and any later use of the class
         * then fails with NoClassDefFoundError.
         */
        init {
            System.loadLibrary("paint")
        }

        @JvmStatic
        external fun undo(head: Long)

        @JvmStatic
        external fun redo(head: Long)

        @JvmStatic
        external fun clear(head: Long)

        @JvmStatic
        external fun reset(head: Long)

        @JvmStatic
        external fun setBackground(head: Long, bitmap: Bitmap)

        @JvmStatic
        external fun getUndoStatus(head: Long): Boolean

        @JvmStatic
        external fun getRedoStatus(head: Long): Boolean

        @JvmStatic
        external fun setSize(head: Long, size: Float)

        @JvmStatic
        external fun setAlpha(head: Long, alpha: Float)

        @JvmStatic
        external fun moveBy(head: Long, x: Float, y: Float)

        @JvmStatic
        external fun shapeRegular(head: Long)

        @JvmStatic
        external fun drawSizePoint(head: Long, paintSize: Float)

        /**
         * The four generic float values, aspectRatio and tipTag are forwarded unchanged; nothing
         * on the Kotlin side gives them meaning or checks their ranges.
         */
        @JvmStatic
        external fun setPaintType(
            head: Long,
            paintType: Int,
            firstValue: Float,
            secondValue: Float,
            thirdValue: Float,
            fourthValue: Float,
            aspectRatio: Float,
            tipTag: Int
        )

        /**
         * The color is passed as three float channels with no alpha; alpha is set by the separate
         * setAlpha call.
         */
        @JvmStatic
        external fun setColor(head: Long, r: Float, g: Float, b: Float)

        @JvmStatic
        external fun setEraser(head: Long, type: Int, size: Float)

        @JvmStatic
        external fun isChanged(head: Long): Boolean

        /**
         * Returns an Int status. A null filePath reaches native code as a null jstring, so the
         * native side has to handle that case.
         */
        @JvmStatic
        external fun load(head: Long, filePath: String?, tempDir: String): Int

        /**
         * As in load, a null outputPathName is passed through as a null jstring; paintId and
         * reportSDK are forwarded without any Kotlin-side checks.
         */
        @JvmStatic
        external fun save(
            head: Long,
            outputPathName: String?,
            tempDir: String,
            paintId: Int,
            reportSDK: Long
        ): Int

        @JvmStatic
        external fun exit(head: Long)

        @JvmStatic
        external fun surfaceChanged(head: Long, surface: Surface)

        @JvmStatic
        external fun surfaceDestroyed(head: Long)

        @JvmStatic
        external fun surfaceCreated(head: Long, surface: Surface)

        @JvmStatic
        external fun showCanvasBounds(head: Long, isShowing: Boolean)

        @JvmStatic
        external fun surfaceDestroyedWithSurface(head: Long, surface: Surface)

        @JvmStatic
        external fun setOnlyStylusDrawing(head: Long, only: Boolean)

        @JvmStatic
        external fun setMaxScaleFactor(head: Long, scale: Float)

        @JvmStatic
        external fun setMinScaleFactor(head: Long, scale: Float)

        /**
         * This is the only entry point that receives the PaintInstance object and the
         * AssetManager; the other calls pass only the Long head with primitive, String, Bitmap or
         * Surface values.
         */
        @JvmStatic
        external fun initRenderThread(
            head: Long,
            instance: PaintInstance,
            assets: AssetManager,
            tempDir: String,
            viewWidth: Int,
            viewHeight: Int,
            inputFactor: Float,
            vpX: Float,
            vpY: Float,
            topBlank: Float,
            drawWidth: Int,
            drawHeight: Int,
            maxHeight: Int,
            ignoreViewport: Boolean
        ): Long

        @JvmStatic
        external fun destroyRenderThread(head: Long)

        @JvmStatic
        external fun setRefreshRate(head: Long, refreshRate: Float)

        @JvmStatic
        external fun getMaxPaintHeight(head: Long): Int

        @JvmStatic
        external fun setPaintViewSize(head: Long, viewWidth: Int, viewHeight: Int)

        @JvmStatic
        external fun setCanvasRect(head: Long, imageRatioW: Int, imageRatioH: Int)

        @JvmStatic
        external fun initImageViewTrans(head: Long, imageScale: Float, imageX: Float, imageY: Float)

        @JvmStatic
        external fun setImageViewTrans(head: Long, scale: Float, x: Float, y: Float)

        @JvmStatic
        external fun initContentTrans(head: Long, scale: Float, x: Float, y: Float)

        @JvmStatic
        external fun setContentTrans(head: Long, scale: Float, x: Float, y: Float)

        @JvmStatic
        external fun isStrokeEmpty(head: Long): Boolean

        @JvmStatic
        external fun setTopBlank(head: Long, topBlank: Float)

        @JvmStatic
        external fun getTopBlank(head: Long): Float

        @JvmStatic
        external fun getContentOffsetX(head: Long): Float

        @JvmStatic
        external fun getContentOffsetY(head: Long): Float

        @JvmStatic
        external fun getContentScale(head: Long): Float

        @JvmStatic
        external fun getDisplayHeight(head: Long): Int

        @JvmStatic
        external fun getCanvasHeight(head: Long): Int

        @JvmStatic
        external fun setUnlimitedScale(head: Long, unlimited: Boolean)

        @JvmStatic
        external fun getPaintHeight(head: Long): Int

        /**
         * This has the same signature as surfaceCreated, and surfaceChangedNoWait matches
         * surfaceChanged, so any difference in behavior lies entirely in native code.
         */
        @JvmStatic
        external fun surfaceCreatedNoWait(head: Long, surface: Surface)

        @JvmStatic
        external fun surfaceChangedNoWait(head: Long, surface: Surface)

        /**
         * Pointer data arrives flattened into a single FloatArray with pointerCount and pointIndex
         * beside it; its layout is not described here, so callers must build it in the form the
         * native code reads.
         */
        @JvmStatic
        external fun touchEvent(head: Long, action: Int, eventTime: Long, pointerCount: Int, pointIndex: Int, pointers: FloatArray)

        @JvmStatic
        external fun rolling(head: Long, scale: Float, shift: Boolean)

        @JvmStatic
        external fun rollStart(head: Long)

        @JvmStatic
        external fun rollEnd(head: Long)

        @JvmStatic
        external fun enableOverlay(head: Long)

        @JvmStatic
        external fun setSelector(head: Long)

        @JvmStatic
        external fun setSelectorOperation(head: Long, op: Int)

        @JvmStatic
        external fun readCanvasData(head: Long, width: Int, height: Int)

        @JvmStatic
        external fun setCaptureSize(head: Long, width: Int, height: Int)

        @JvmStatic
        external fun getPaintFileSize(head: Long): Long

        /**
         * Returns nothing, so the caller supplies the Bitmap; getCaptureBitmap follows the same
         * pattern.
         */
        @JvmStatic
        external fun getCanvasBitmap(head: Long, bitmap: Bitmap)

        @JvmStatic
        external fun getCaptureBitmap(head: Long, bitmap: Bitmap)

        @JvmStatic
        external fun rotateIconPositionX(head: Long): Float

        @JvmStatic
        external fun rotateIconPositionY(head: Long): Float

        @JvmStatic
        external fun menuPositionX(head: Long): Float

        @JvmStatic
        external fun menuPositionY(head: Long): Float

        @JvmStatic
        external fun getTrackInfo(head: Long): String

        @JvmStatic
        external fun setInputType(head: Long, input: Boolean)

        @JvmStatic
        external fun menuWidthValue(head: Long): Float

        @JvmStatic
        external fun menuHeightValue(head: Long): Float

        @JvmStatic
        external fun menuRotateValue(head: Long): Float

        @JvmStatic
        external fun menuType(head: Long): Int

        @JvmStatic
        external fun setDrawablePages(head: Long, num: Int)

        @JvmStatic
        external fun saveDrawings(head: Long, savePath: String)

        @JvmStatic
        external fun extendCanvas(head: Long, offset: Float)

        @JvmStatic
        external fun savePreview(head: Long, savePath: String)

        @JvmStatic
        external fun refreshScreen(head: Long)

        @JvmStatic
        external fun getSavedStatus(head: Long): Int

        @JvmStatic
        external fun getLoadedStatus(head: Long): Int

        @JvmStatic
        external fun releaseBackGroundGlobalRef(head: Long)

        @JvmStatic
        external fun invalidate(head: Long)

        /**
         * This is the only function without a head argument, so it works only from the view size
         * and the xmlPath it is given.
         */
        @JvmStatic
        external fun isThereMore(viewWidth : Int, viewHeight : Int, xmlPath : String): Int
    }
}
