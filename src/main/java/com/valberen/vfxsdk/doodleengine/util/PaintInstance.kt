/*
 * Connects a drawing view to a native paint engine through NativePaint and a native handle;
 * initRenderThread obtains the handle and exit sets it back to 0. Touch input is packed into a
 * shared float buffer, six values per sample, and sent to the native side with the action, a
 * timestamp and pointer counts; during single-pointer strokes a timer also asks the native side
 * for shape regularization. The native side calls back into the on* methods, which pass events on
 * to the registered view, save, scroll, zoom and lifecycle listeners. mCurrentStatus and mPaint
 * hold the current tool and decide which color, size and eraser setters take effect. mTouching
 * blocks undo, redo, clear, reset, moving and content updates during a stroke, and holds back
 * stylus vibration changes until the stroke ends.
 */
package com.valberen.vfxsdk.doodleengine.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Build
import android.os.IBinder
import android.os.Parcel
import android.os.RemoteException
import android.util.Log
import android.view.MotionEvent
import android.view.Surface
import androidx.annotation.RequiresApi
import com.oplus.orms.OplusResourceManager
import com.oplus.orms.info.OrmsSaParam
import com.oplus.osense.OsenseResClient
import com.oplus.osense.info.OsenseSaRequest
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.PaintView.CanvasExtendType
import com.valberen.vfxsdk.doodleengine.PaintView.FileCode
import com.valberen.vfxsdk.doodleengine.PaintView.LassoOperation
import com.valberen.vfxsdk.doodleengine.PaintView.MenuType
import com.valberen.vfxsdk.doodleengine.stylus.StylusManager
import com.valberen.vfxsdk.doodleengine.toolkit.internal.EraserType
import com.valberen.vfxsdk.doodleengine.track.TrackEngine
import java.io.File
import java.lang.reflect.InvocationTargetException
import java.util.Timer
import java.util.TimerTask

/**
 * Expected call order: setImageSize and setVectorDraw come before initRenderThread, because the
 * image size and canvas type reach the native side only there. surfaceCreated comes afterwards and
 * delivers the one-time initialized() callback. exit comes last; after it the handle is 0 and the
 * context is null, so touchEvent and initRenderThread return early.
 */
class PaintInstance {

    /**
     * Shared sample buffer of POINT_COUNT (120) floats. Each sample takes six slots: x, y,
     * pressure, tilt, a fifth axis value, and the time since the stroke started. The buffer has
     * room for 20 samples, but touchEvent fills at most two per call and reuses the same array for
     * every native call.
     */
    private val mPoints: FloatArray
    /**
     * True from a single-pointer ACTION_DOWN until its up, cancel or pointer-up; multi-pointer
     * events set it false. While true it blocks undo, redo, clear, reset, moveBy and
     * updateContent, and it makes the tool setters postpone their vibration change.
     */
    private var mTouching = false
    /**
     * Reset only on ACTION_DOWN and used only in log lines; it never indexes mPoints.
     */
    private var mPointIdx = 0
    /**
     * Set on each single-pointer event from the first pointer's tool type. When true, the sample
     * packers store real pressure and tilt instead of the finger defaults.
     */
    private var mIsStylus = false
    /**
     * Stroke start in milliseconds, taken from System.nanoTime() at ACTION_DOWN. Moves do not
     * update it, so every sample's time slot is measured from the start of the stroke.
     */
    private var mPreviousTime = 0L
    /**
     * Copy of the stroke start, used by the ten-second long-touch check on up.
     */
    private var mStartTime = 0L

    /**
     * A new timer is created on each single-pointer down when shape regularization is enabled. It
     * is cancelled on pointer-down, up and cancel.
     */
    private var mShapeRegularTimer: Timer? = null
    /**
     * Set when a second pointer goes down and cleared on up or cancel; this class only writes it.
     */
    private var mTouchPointerDown = false

    /**
     * Null when no activity answers the stylus settings intent, which is why every stylus call
     * uses ?.
     */
    private var mStyleManager: StylusManager? = null

    /**
     * Last display refresh rate sent to the native side. Any change is sent again on the next
     * single-pointer event, and since it starts at 0 the first such event sends it unless the
     * display reports 0.
     */
    private var mRefreshRate = 0F
    private var mContext: Context? = null
    /**
     * Native engine handle: 0 until initRenderThread succeeds and 0 again after exit. Every
     * NativePaint call passes it without checking it.
     */
    private var mNativeHandle = 0L
    /**
     * One-shot flag. It is set when initRenderThread gets a nonzero handle, and the next
     * surfaceCreated clears it while firing initialized() once.
     */
    private var mInitialized = false

    /**
     * Translation and scale read from a view Matrix value array. Only MSCALE_X is read, so the
     * scale is treated as the same on both axes.
     */
    private var mTx = 0F
    private var mTy = 0F
    private var mCurScale = 1F

    /**
     * Zoom bounds. initCanvas pushes them to the native side, and so do setMinScale and
     * setMaxScale whenever they change a value.
     */
    private var mMinScale = 1F
    private var mMaxScale = 6F

    /**
     * Canvas size set by setImageSize. It is passed to initRenderThread, initCanvas and
     * readCanvasData, and it sizes the bitmap built by getCanvasBitmap.
     */
    private var mImageWidth = 0
    private var mImageHeight = 0

    /**
     * Kept so the save callbacks can report the paths the native side was asked to write to.
     */
    private var mPreviewImagePath: String? = null
    private var mDrawingsPath: String? = null

    /**
     * Last eraser size, clamped to 0..1.
     */
    private var mEraserSize = 0.0F
    private var mOnlyStylus = false

    /**
     * add, remove and every fan-out loop lock on this instance. Duplicates are allowed, so a
     * listener added twice gets every callback twice.
     */
    private val mPaintViewListener = ArrayList<PaintView.PaintViewListener>()
    private var mLifeCycleListener: PaintView.LifeCycleListener? = null
    private var mSaveListener: PaintView.SaveListener? = null
    private var mScrollListener: PaintView.ScrollListener? = null
    private var mZoomListener: PaintView.ZoomingListener? = null

    private var mDisplayUtils: DisplayUtils? = null
    private var mLatencyReduceUtils: LatencyReduceUtils? = null

    /**
     * Capture buffer, allocated in onSelectorSaved at mCaptureWidth x mCaptureHeight and recycled
     * after each save.
     */
    private var mCanvasBitmap: Bitmap? = null
    private var mCaptureBitmap: Bitmap? = null
    private var mCaptureWidth = 0
    private var mCaptureHeight = 0

    /**
     * Active tool. Its ordinal range decides which setters apply: 0..6 are drawing tools, 7..9 are
     * erasers and 10 is selection.
     */
    private var mCurrentStatus : Operation = Operation.PENCIL
    /**
     * Master copy of the paint. getCurrentPaint hands out copies, and the color, alpha and size
     * setters change it only while a drawing tool is active.
     */
    private val mPaint = Paint(Paint.Type.PENCIL, Paint.Stroke.TYPE3.ordinal, 0.0F, 0.0F, 0.0F, 1.0F)

    /**
     * Handle returned when the fallback resource manager sets the stylus action; the later clear
     * call uses it.
     */
    private var mOrmHandle: Long? = 0L
    private var mOsenseHandle: Long? = 0L

    private var mOrmsManager: OplusResourceManager? = null
    private var mOsenseClient: OsenseResClient? = null

    private var mUploadDataRealTime = false
    /**
     * Read on ACTION_DOWN, so a change takes effect from the next stroke.
     */
    private var mEnableShapeRegular = true
    /**
     * Vibration type chosen by the last tool setter. If that setter ran during a stroke,
     * mVibrationTypeChanged is set and the type is applied on up or cancel instead.
     */
    private var mVibrationType = StylusManager.VibrationType.NONE
    private var mVibrationTypeChanged = false

    // 0: raster canvas, 1: vector canvas
    private var mCanvasType: Int = 0

    private var mTrackEngine: TrackEngine? = null

    /**
     * With a null context the stylus manager is never created, and touchEvent and initRenderThread
     * later do nothing because mContext is null.
     */
    constructor(context: Context?) {
        Log.d(TAG, "PaintInstance constructor: $VERSION_2")
        mPoints = FloatArray(POINT_COUNT)
        mContext = context
        if (checkActionIsSupport(context)) {
            mStyleManager = StylusManager(context!!)
            mStyleManager!!.start()
        }
        mTrackEngine = TrackEngine(VERSION_2)
        mDisplayUtils = DisplayUtils(mContext)
        mLatencyReduceUtils = LatencyReduceUtils(mContext)
    }

    /**
     * Returns true only if some activity resolves the stylus settings intent. Any exception during
     * the lookup is logged and treated as unsupported.
     */
    private fun checkActionIsSupport(context: Context?): Boolean {
        if (context == null) {
            Log.e("PAINT:Toolkit", "checkActionIsSupport input param error!")
            return false;
        }
        var isSupport = false
        try {
            with(context.applicationContext.packageManager) {
                val intent = Intent(ACTION_TURN_TO_STYLUS_SETTINGS)
                isSupport = intent.resolveActivity(this) != null
            }
        } catch (e: Exception) {
            Log.e("PAINT:Toolkit", "checkActionIsSupport failed: $e")
        }
        return isSupport
    }

    /**
     * Packs one pointer's current values into mPoints starting at index and returns index + 6.
     * Fingers get pressure 1, tilt 0 and the constant 10; styluses get real pressure and tilt plus
     * the constant 10. For example, with two pointers touchEvent calls it with 0 and gets 6, then
     * fills slots 6..11 and gets 12. If index is already at or past POINT_COUNT, nothing is
     * written and index comes back unchanged.
     */
    private fun getTouchEvent(event: MotionEvent, actionIndex: Int, index: Int): Int {
        if (index >= POINT_COUNT) {
            return index
        }
        var pointerIndex = index
        mPoints[pointerIndex++] = event.getX(actionIndex)
        mPoints[pointerIndex++] = event.getY(actionIndex)
        if (mIsStylus) {
            mPoints[pointerIndex++] = event.getPressure(actionIndex)
            mPoints[pointerIndex++] = event.getAxisValue(MotionEvent.AXIS_TILT, actionIndex)
            mPoints[pointerIndex++] = 10.0F
        } else {
            mPoints[pointerIndex++] = 1.0F
            mPoints[pointerIndex++] = 0.0F
            mPoints[pointerIndex++] = 10.0F
        }
        // Time slot: the event time minus the stroke start, as float milliseconds.
        mPoints[pointerIndex++] = (event.eventTime - mPreviousTime).toFloat()
        return pointerIndex
    }

    /**
     * Same six-slot layout as getTouchEvent, but read from the batched history. Here actionIndex
     * is passed as the history position to the single-argument getHistorical* overloads, which
     * read the first pointer. For a stylus the fifth slot holds the orientation instead of 10.
     */
    private fun getTouchHistoryEvent(event: MotionEvent, actionIndex: Int, index: Int): Int {
        if (index >= POINT_COUNT) {
            return index
        }
        var pointerIndex = index
        mPoints[pointerIndex++] = event.getHistoricalX(actionIndex)
        mPoints[pointerIndex++] = event.getHistoricalY(actionIndex)
        if (mIsStylus) {
            mPoints[pointerIndex++] = event.getHistoricalPressure(actionIndex)
            mPoints[pointerIndex++] =
                event.getHistoricalAxisValue(MotionEvent.AXIS_TILT, actionIndex)
            mPoints[pointerIndex++] = event.getHistoricalOrientation(actionIndex)
        } else {
            mPoints[pointerIndex++] = 1.0F
            mPoints[pointerIndex++] = 0.0F
            mPoints[pointerIndex++] = 10.0F
        }
        mPoints[pointerIndex++] = (event.getHistoricalEventTime(actionIndex) - mPreviousTime).toFloat()
        return pointerIndex
    }

    @SuppressLint("PrivateApi")
    private fun getVrrService(): IBinder? {
        var service: IBinder? = null
        try {
            val clazz = Class.forName("android.os.ServiceManager")
            val method = clazz.getMethod("getService", String::class.java)
            service = method.invoke(null, "oplus_vrr_service") as IBinder?
            if (service != null) {
                Log.i(TAG, "reflect ServiceManager method success.")
            }
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
            Log.w(TAG, "reflect ServiceManager method error: $e")
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
            Log.w(TAG, "reflect ServiceManager method error: $e")
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
            Log.w(TAG, "reflect ServiceManager method error: $e")
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
            Log.w(TAG, "reflect ServiceManager method error: $e")
        }
        return service
    }

    /**
     * Call after the view's matrix changes. It caches translation and scale from the
     * Matrix.getValues array, then sends them to the native side.
     */
    fun updateDisplayRect(values: FloatArray) {
        setImageViewTrans(values)
        NativePaint.setImageViewTrans(mNativeHandle, mTx, mTy, mCurScale)
    }

    /**
     * values must be a nine-float Matrix value array, because it is indexed with the Matrix
     * constants.
     */
    private fun setImageViewTrans(values: FloatArray) {
        mCurScale = values[Matrix.MSCALE_X]
        mTx = values[Matrix.MTRANS_X]
        mTy = values[Matrix.MTRANS_Y]
    }

    /**
     * Sets (on down) or clears (on up/cancel) the stylus scene action via OSense,
     * falling back to ORMS when OSense is not available.
     */
    private fun startORMS(code: Int) {
        if (MotionEvent.ACTION_DOWN == code) {
            try {
                // The client is fetched once and reused across strokes.
                if (mOsenseClient == null) {
                    mOsenseClient = OsenseResClient.get(PaintInstance::class.java)
                }
                mOsenseClient?.osenseSetSceneAction(
                    OsenseSaRequest("", "OSENSE_ACTION_STYLUS_OPERATE", 10000)
                )
                Log.i(TAG, "OSense SetSceneAction OSENSE_ACTION_STYLUS_OPERATE")
            } catch (ncdfE: NoClassDefFoundError) {
                try {
                    mOrmsManager = OplusResourceManager.getInstance(PaintInstance::class.java)
                    mOrmHandle = mOrmsManager?.ormsSetSceneAction(
                        OrmsSaParam(
                            "", "ORMS_ACTION_STYLUS_OPERATE", 10000
                        )
                    )
                    Log.i(TAG, "Orms SetSceneAction ORMS_ACTION_STYLUS_OPERATE")
                } catch (ncdfE: NoClassDefFoundError) {
                    Log.e(TAG, "ORMS NoClassDefFoundError Exception")
                } catch (e: Exception) {
                    Log.e(TAG, "ORMS Exception")
                }
            } catch (e: Exception) {
                Log.e(TAG, "Osense Exception")
            }
        } else if ((MotionEvent.ACTION_UP == code) || (MotionEvent.ACTION_CANCEL == code)) {
            // Clears through whichever service the down path reached; if neither was obtained,
            // nothing happens.
            if (mOsenseClient != null) {
                mOsenseClient?.osenseClrSceneAction(mOsenseHandle!!)
                Log.i(TAG, "OSense clsSceneAction OSENSE_ACTION_STYLUS_OPERATE")
            } else if (mOrmsManager != null) {
                mOrmsManager?.ormsClrSceneAction(mOrmHandle!!)
            }
        }
    }


    /**
     * Null listeners are ignored.
     */
    fun addListener(listener: PaintView.PaintViewListener?) {
        listener?.let {
            synchronized(this) {
                mPaintViewListener.add(listener)
            }
        }
    }

    /**
     * Skipped during a stroke but still logged; the full-clear erase is tracked only when the
     * clear actually ran.
     */
    fun clear() {
        if (!mTouching) {
            NativePaint.clear(mNativeHandle)
            mTrackEngine?.trackEraserInfo(EraserType.ClearEraser)
        }
        Log.d(TAG, "Clear")
    }

    fun destroyRenderThread() {
        NativePaint.destroyRenderThread(mNativeHandle)
    }

    fun destroySurface() {
        NativePaint.surfaceDestroyed(mNativeHandle)
    }

    fun destroySurfaceWithSurface(surface: Surface) {
        NativePaint.surfaceDestroyedWithSurface(mNativeHandle,surface)
    }

    fun drawSizePoint(progress: Float){
        NativePaint.drawSizePoint(mNativeHandle, progress)
    }

    fun enableOverlay() {
        NativePaint.enableOverlay(mNativeHandle)
    }

    fun enableShapeRegular(enable: Boolean) {
        mEnableShapeRegular = enable
    }

    /**
     * Does nothing once exit has dropped the context or when there is no stylus manager.
     */
    fun enableVibration() {
        mContext?.let {
            mStyleManager?.enableVibration(it)
        }
    }

    /**
     * Order matters here. Stylus events end and tracking is committed while the handle is still
     * valid, then the native side is torn down. Zeroing the handle and dropping the context makes
     * later touch and render-thread init return early.
     */
    fun exit() {
        Log.d(TAG, "destroy instance mNativeHandle: $mNativeHandle")
        mStyleManager?.destroyEvent()
        mTrackEngine?.commit()
        NativePaint.exit(mNativeHandle)
        mNativeHandle = 0
        mContext = null
    }

    fun extendCanvas(dy: Float) {
        NativePaint.extendCanvas(mNativeHandle, dy)
    }

    fun getCanvaHeight(): Int {
        return NativePaint.getCanvasHeight(mNativeHandle)
    }

    /**
     * Allocates a new ARGB_8888 bitmap at the setImageSize size on every call and has the native
     * side draw the canvas into it. With a zero width or height Bitmap.createBitmap throws, so
     * setImageSize must be called first.
     */
    fun getCanvasBitmap(): Bitmap? {
        mCanvasBitmap = Bitmap.createBitmap(mImageWidth, mImageHeight, Bitmap.Config.ARGB_8888)
        NativePaint.getCanvasBitmap(mNativeHandle, mCanvasBitmap!!)
        if(mCanvasBitmap == null){
            Log.e(TAG,"mCanvasBitmap is Empty")
        }
        return mCanvasBitmap
    }

    fun getContentOffsetX(): Float {
        return NativePaint.getContentOffsetX(mNativeHandle)
    }

    fun getContentOffsetY(): Float {
        return NativePaint.getContentOffsetY(mNativeHandle)
    }

    fun getContentScale(): Float {
        return NativePaint.getContentScale(mNativeHandle)
    }

    /**
     * Returns a copy, so callers cannot change mPaint without going through the setters that
     * update the native side.
     */
    fun getCurrentPaint(): Paint {
        val paint = Paint()
        paint.setValue(mPaint)
        return paint
    }

    fun getDiaplayHeight(): Int {
        return NativePaint.getDisplayHeight(mNativeHandle)
    }

    fun getLoadedStatus(): FileCode {
        return FileCode.getValue(NativePaint.getLoadedStatus(mNativeHandle))
    }

    fun getMaxPaintHeight(): Int {
        return NativePaint.getMaxPaintHeight(mNativeHandle)
    }

    fun getMenuHeightValue(): Int {
        return NativePaint.menuHeightValue(mNativeHandle).toInt()
    }

    fun getMenuPositionX(): Float {
        return NativePaint.menuPositionX(mNativeHandle)
    }

    fun getMenuPositionY(): Float {
        return NativePaint.menuPositionY(mNativeHandle)
    }

    fun getMenuRotateValue(): Int {
        return NativePaint.menuRotateValue(mNativeHandle).toInt()
    }

    fun getMenuType(): Int {
        return NativePaint.menuType(mNativeHandle)
    }

    fun getMenuWidthValue(): Int {
        return NativePaint.menuWidthValue(mNativeHandle).toInt()
    }

    fun getOnlyStylus(): Boolean {
        return mOnlyStylus
    }

    fun getPaintFileSize(): Long {
        return NativePaint.getPaintFileSize(mNativeHandle)
    }

    fun getPaintHeight(): Int {
        return NativePaint.getPaintHeight(mNativeHandle)
    }

    fun getRedoStatus(): Boolean {
        return NativePaint.getRedoStatus(mNativeHandle)
    }

    fun getRotateIconPositionX(): Float {
        return NativePaint.rotateIconPositionX(mNativeHandle)
    }

    fun getRotateIconPositionY(): Float {
        return NativePaint.rotateIconPositionY(mNativeHandle)
    }

    fun getSavedStatus(): FileCode {
        return FileCode.getValue(NativePaint.getSavedStatus(mNativeHandle))
    }

    fun getTopBlank(): Float {
        return NativePaint.getTopBlank(mNativeHandle)
    }

    fun getUndoStatus(): Boolean {
        return NativePaint.getUndoStatus(mNativeHandle)
    }

    /**
     * Must run after setImageSize and initRenderThread. It caches the matrix transform, pushes the
     * scale bounds and the canvas size, and only then sends the initial transform.
     */
    fun initCanvas(values: FloatArray) {
        setImageViewTrans(values)
        NativePaint.setMinScaleFactor(mNativeHandle, mMinScale)
        NativePaint.setMaxScaleFactor(mNativeHandle, mMaxScale)
        NativePaint.setCanvasRect(mNativeHandle, mImageWidth, mImageHeight)
        NativePaint.initImageViewTrans(mNativeHandle, mTx, mTy, mCurScale)
    }

    fun initContent(tx: Float, ty: Float, scale: Float) {
        NativePaint.initContentTrans(mNativeHandle, tx, ty, scale)
    }

    /**
     * Needs a context with assets; without one it returns and leaves the handle unchanged. It
     * passes the current handle (0 on the first call) together with display size, density, dpi,
     * refresh rate, image size and canvas type. A nonzero result arms the one-shot initialized()
     * callback and attaches the tracking engine to the handle.
     */
    fun initRenderThread(async: Boolean = false) {
        if (mContext == null || mContext!!.assets == null) {
            Log.e(TAG, "initRenderThread, context or AssetsManager is null, do nothing")
            return
        }
        mDisplayUtils!!.getDisplaySize()
        val density = mContext!!.resources.displayMetrics.density
        val xdpi = mContext!!.resources.displayMetrics.xdpi
        val ydpi = mContext!!.resources.displayMetrics.ydpi
        mNativeHandle = NativePaint.initRenderThread(
            mNativeHandle, this, mContext!!.assets, mContext!!.filesDir.absolutePath,
            mDisplayUtils!!.mDeviceWidth, mDisplayUtils!!.mDeviceHeight, density, xdpi, ydpi,
            mDisplayUtils!!.mRefreshRate, mImageWidth, mImageHeight, mCanvasType, async
        )
        if (mNativeHandle != 0L) {
            mInitialized = true
            mTrackEngine?.initEnd()
            mTrackEngine?.setContext(mContext!!.applicationContext)
            mTrackEngine?.setNativeHandle(mNativeHandle)
        }
        // Sends mOnlyStylus again, so a value set through setStylus before a handle existed
        // reaches the new handle.
        NativePaint.setOnlyStylusDrawing(mNativeHandle, mOnlyStylus)
        Log.d(
            TAG,
            "initRenderThread, instance: " + this.hashCode() + ", native: " + mNativeHandle
        )
    }

    internal fun invalidate() {
        NativePaint.invalidate(mNativeHandle)
    }

    fun isChanged(): Boolean {
        return NativePaint.isChanged(mNativeHandle)
    }

    fun isStrokeEmpty(): Boolean {
        return NativePaint.isStrokeEmpty(mNativeHandle)
    }

    /**
     * Logs only file names. Each path is cut after its last separator, or kept whole when it has
     * none, since lastIndexOf gives -1 and the substring starts at 0. A null imagePath is allowed
     * and logs as null. Load tracking starts here and onLoaded ends it.
     */
    fun load(imagePath: String?, dataPath: String): FileCode {
        Log.d(
            TAG, "load, Request Load, imagePath: "
                    + imagePath?.substring(imagePath.lastIndexOf(File.separatorChar) + 1)
                    + ", dataPath: "
                    + dataPath.substring(dataPath.lastIndexOf(File.separatorChar) + 1)
        )
        mTrackEngine?.loadBegin()
        return FileCode.getValue(NativePaint.load(mNativeHandle, imagePath, dataPath))
    }

    /**
     * Ignored during a stroke; that case is logged as an error.
     */
    fun moveBy(dx: Float, dy: Float) {
        if (!mTouching) {
            NativePaint.moveBy(mNativeHandle, dx, dy)
        } else {
            Log.e(TAG, "error moveby, is touching or not intialized")
        }
    }

    /**
     * Native callback. Listeners run while the lock is held, so addListener and removeListener
     * calls from other threads wait until the loop finishes.
     */
    fun onAddedNode() {
        Log.d(
            TAG, "onAddedNode, mPaintViewListener.size(): "
                    + mPaintViewListener.size
        )
        synchronized(this) {
            for (i in 0 until mPaintViewListener.size) {
                mPaintViewListener[i].onAddedNode()
            }
        }
    }

    fun onAdsorption() {
        Log.d(
            TAG, "onAdsorption, mPaintViewListener.size(): "
                    + mPaintViewListener.size
        )
        synchronized(this) {
            for (i in 0 until mPaintViewListener.size) {
                mPaintViewListener[i].onAdsorption()
            }
        }
    }

    /**
     * code indexes CanvasExtendType.values() directly. A code outside that range throws
     * ArrayIndexOutOfBoundsException while the log message is built, before any listener runs.
     */
    fun onCanvasExtended(code: Int, dy: Float) {
        Log.d(
            TAG,
            "onCanvasExtended, mPaintViewListener.size(): "
                    + mPaintViewListener.size
                    + ", code: " + CanvasExtendType.values()[code]
                    + ", + dy: " + dy
        )
        synchronized(this) {
            for (i in 0 until mPaintViewListener.size) {
                mPaintViewListener[i].onCanvasExtended(CanvasExtendType.values()[code], dy)
            }
        }
    }

    fun onCreateBackGroundError(code: Int) {
        Log.d(TAG, "onCreateBackGroundError, code: $code")
        synchronized(this) {
            for (i in 0 until mPaintViewListener.size) {
                mPaintViewListener[i].onCreateBackGroundError(code)
            }
        }
    }

    /**
     * Data truncation is reported only to the save listener.
     */
    fun onDataTruncation() {
        Log.d(TAG, "onDataTruncation")
        if (mSaveListener != null) {
            mSaveListener!!.onDataTruncation()
        }
    }

    /**
     * Builds one path per page: the saveDrawings path plus "_<i>.png". For path /a/b and count 3
     * this gives /a/b_0.png, /a/b_1.png and /a/b_2.png; count 0 gives an empty list.
     */
    fun onDrawingsSaved(code: Int, count: Int) {
        Log.d(TAG, "onDrawingsSaved, code: $code, page count: $count")
        val list = ArrayList<String?>(count)
        for (i in 0 until count) {
            list.add("$mDrawingsPath" + "_" + i + ".png")
        }
        mSaveListener?.onDrawingsSaved(FileCode.getValue(code), list)
    }

    /**
     * When a stroke is recognized as geometry, pencil loses its pencil event and pencil, ballpen
     * and pen pause vibration; onUncheckGeometryStroke undoes this. Other tools are left
     * unchanged.
     */
    fun onGeometryStrokeChecked() {
        Log.d(TAG, "onGeometryStrokeChecked")
        when (mCurrentStatus) {
            Operation.PENCIL -> {
                mStyleManager?.setPencilEvent(false, 0F)
                mStyleManager?.pauseVibration(true)
            }
            Operation.BALLPEN,
            Operation.PEN -> {
                mStyleManager?.pauseVibration(true)
            }

            else -> {}
        }
    }

    fun onImageGenerate() {
        Log.d(TAG, "onImageGenerate")
        synchronized(this) {
            for (i in 0 until mPaintViewListener.size) {
                mPaintViewListener[i].onGenerateImage()
            }
        }
    }

    /**
     * Scroll callbacks go only to the single scroll listener; when none is set, the skip is
     * logged.
     */
    fun onLeaped(x: Float, y: Float, dx: Float, dy: Float, scale: Float) {
        if (mScrollListener != null) {
            mScrollListener!!.onLeaped(x, y, dx, dy, scale)
            Log.d(
                TAG,
                "scroll onLeaped x: " + x + ", y: " + y + ", dx: " + dx + ", dy: " + dy + ", scale: " + scale
            )
        } else {
            Log.d(TAG, "onLeaped, mScrollListener == null")
        }
    }

    fun onLoaded() {
        mTrackEngine?.loadEnd()
        Log.d(
            TAG, "onLoaded, mPaintViewListener.size(): "
                    + mPaintViewListener.size
        )
        synchronized(this) {
            for (i in 0 until mPaintViewListener.size) {
                mPaintViewListener[i].onLoaded()
            }
        }
    }

    /**
     * getMenuType is queried from the native side once for the log and again for each listener. A
     * type outside MenuType's range throws.
     */
    fun onMenuChanged() {
        Log.d(
            TAG, "onMenuChanged, mPaintViewListener.size(): "
                    + mPaintViewListener.size
                    + ", menu type: " + MenuType.values()[getMenuType()]
        )
        synchronized(this) {
            for (i in 0 until mPaintViewListener.size) {
                mPaintViewListener[i].onMenuChanged(MenuType.values()[getMenuType()])
            }
        }
    }

    /**
     * Reports the path last given to savePreview.
     */
    fun onPreviewSaved(code: Int) {
        Log.d(TAG, "onPreviewSaved, code: $code")
        if (mSaveListener != null) {
            mSaveListener!!.onPreviewSaved(FileCode.getValue(code), mPreviewImagePath)
        }
    }

    fun onRedone() {
        Log.d(
            TAG, "onRedone, mPaintViewListener.size(): "
                    + mPaintViewListener.size
        )
        synchronized(this) {
            for (i in 0 until mPaintViewListener.size) {
                mPaintViewListener[i].onRedone()
            }
        }
    }

    /**
     * save also calls this directly when the instance is invalid, so tracking still records the
     * save end and the listener still hears onSaved.
     */
    fun onSaved() {
        mTrackEngine?.saveEnd()
        mSaveListener?.onSaved()
        Log.d(TAG, "onSaved")
    }

    fun onScrollEnd() {
        if (mScrollListener != null) {
            mScrollListener!!.onScrollEnd()
            Log.d(TAG, "onScrollEnd")
        } else {
            Log.d(TAG, "onScrollEnd, mScrollListener == null")
        }
    }

    fun onScrollRestricted() {
        if (mScrollListener != null) {
            mScrollListener!!.onScrollRestricted()
            Log.d(TAG, "onScrollRestricted")
        } else {
            Log.d(TAG, "onScrollRestricted, mScrollListener == null")
        }
    }

    fun onScrollScale(x: Float, y: Float, dx: Float, dy: Float, scale: Float) {
        if (mScrollListener != null) {
            mScrollListener!!.onScrollScale(x, y, dx, dy, scale)
            Log.d(
                TAG,
                "onScrollScale: x: " + x + ", y: " + y + ", dx: " + dx + ", dy: " + dy + ", scale: " + scale
            )
        } else {
            Log.d(TAG, "onScrollScale, mScrollListener == null")
        }
    }

    fun onScrollStart() {
        if (mScrollListener != null) {
            mScrollListener!!.onScrollStart()
            Log.d(TAG, "onScrollStart")
        } else {
            Log.d(TAG, "onScrollStart, mScrollListener == null")
        }
    }

    fun onSelectorCopied() {
        Log.d(
            TAG, "onSelectorCopied,  mPaintViewListener.size(): "
                    + mPaintViewListener.size
        )
        synchronized(this) {
            for (i in 0 until mPaintViewListener.size) {
                mPaintViewListener[i].onLassoOperationEnd(LassoOperation.Copy, 0)
            }
        }
    }

    fun onSelectorCut() {
        Log.d(
            TAG, "onSelectorCut,  mPaintViewListener.size(): "
                    + mPaintViewListener.size
        )
        synchronized(this) {
            for (i in 0 until mPaintViewListener.size) {
                mPaintViewListener[i].onLassoOperationEnd(LassoOperation.Cut, 0)
            }
        }
    }

    fun onSelectorDeleted() {
        Log.d(
            TAG, "onSelectorDeleted,  mPaintViewListener.size(): "
                    + mPaintViewListener.size
        )
        synchronized(this) {
            for (i in 0 until mPaintViewListener.size) {
                mPaintViewListener[i].onLassoOperationEnd(LassoOperation.Delete, 0)
            }
        }
    }

    fun onSelectorPaste() {
        Log.d(
            TAG, "onSelectorPaste,  mPaintViewListener.size(): "
                    + mPaintViewListener.size
        )
        synchronized(this) {
            for (i in 0 until mPaintViewListener.size) {
                mPaintViewListener[i].onLassoOperationEnd(LassoOperation.Paste, 0)
            }
        }
    }

    /**
     * Only code 0 captures an image. The capture bitmap is reused if it exists, is not recycled
     * and has the capture size, and is recreated otherwise. The native side fills it, MediaUtils
     * writes it out, and it is then recycled, so no buffer is held after a save. Every code, 0 or
     * not, is reported to listeners as the end of a Save lasso operation.
     */
    fun onSelectorSaved(code: Int) {
        if (mContext == null) {
            Log.e(TAG, "selector saved: context is null, do nothing")
            return
        }
        if (code == 0) {
            if (mCaptureBitmap == null || mCaptureBitmap!!.isRecycled) {
                Log.d(
                    TAG,
                    "onSelectorSaved, displayWidth: " + mCaptureWidth + ", displayHeight: " + mCaptureHeight
                )
                mCaptureBitmap = Bitmap.createBitmap(
                    mCaptureWidth, mCaptureHeight,
                    Bitmap.Config.ARGB_8888
                )
            } else if (mCaptureBitmap!!.width != mCaptureWidth || mCaptureBitmap!!.height != mCaptureHeight) {
                mCaptureBitmap!!.recycle()
                mCaptureBitmap = null
                mCaptureBitmap = Bitmap.createBitmap(
                    mCaptureWidth, mCaptureHeight,
                    Bitmap.Config.ARGB_8888
                )
            }
            NativePaint.getCaptureBitmap(mNativeHandle, mCaptureBitmap!!)
            MediaUtils.saveImage(mContext!!, mCaptureBitmap!!)
            mCaptureBitmap!!.recycle()
            mCaptureBitmap = null
        }
        Log.d(
            TAG, "onSelectorSaved, code: " + code + ",  mPaintViewListener.size(): "
                    + mPaintViewListener.size
        )
        synchronized(this) {
            for (i in 0 until mPaintViewListener.size) {
                mPaintViewListener[i].onLassoOperationEnd(LassoOperation.Save, code)
            }
        }
    }

    /**
     * Maps the native shape code with clamping: -1 becomes NONE_SHAPE and 42 becomes SHAPE_NUMBER.
     */
    fun onShapeRegulared(type: Int) {
        mTrackEngine?.trackShapeInfo(ShapeType.getValue(type))
    }

    fun onSurfaceRendered() {
        Log.d(TAG, "onSurfaceRendered")
        if(mLifeCycleListener != null){
            mLifeCycleListener!!.onSurfaceRendered()
        }
    }

    /**
     * A down outside the canvas cancels the stylus manager's current event.
     */
    fun onTouchDownOutOfCanvas() {
        mStyleManager?.cancel()
    }

    /**
     * Reverses onGeometryStrokeChecked. Pencil gets its pencil event back with the current size
     * and restarts its sound, and pencil, ballpen and pen resume vibration.
     */
    fun onUncheckGeometryStroke() {
        Log.d(TAG, "onUncheckGeometryStroke")
        when (mCurrentStatus) {
            Operation.PENCIL -> {
                mStyleManager?.setPencilEvent(true, mPaint.mSize)
                mStyleManager?.startPlaySound()
                mStyleManager?.pauseVibration(false)
            }
            Operation.BALLPEN,
            Operation.PEN -> {
                mStyleManager?.pauseVibration(false)
            }

            else -> {}
        }
    }

    fun onUndid() {
        Log.d(
            TAG, "onUndid, mPaintViewListener.size(): "
                    + mPaintViewListener.size
        )
        synchronized(this) {
            for (i in 0 until mPaintViewListener.size) {
                mPaintViewListener[i].onUndid()
            }
        }
    }

    fun onZoomEnd() {
        if (mZoomListener != null) {
            mZoomListener!!.onZoomEnd()
            Log.d(TAG, "onZoomEnd")
        } else {
            Log.d(TAG, "onZoomEnd, mZoomListener == null")
        }
    }

    fun onZoomStart() {
        if (mZoomListener != null) {
            mZoomListener!!.onZoomStart()
            Log.d(TAG, "onZoomStart")
        } else {
            Log.d(TAG, "onZoomStart, mZoomListener == null")
        }
    }

    /**
     * Reports a fixed center of 0,0 and state 1, with the scale as a truncated whole percent: 1.25
     * gives 125 and 0.999 gives 99.
     */
    fun onZooming(scale: Float) {
        if (mZoomListener != null) {
            mZoomListener!!.onZooming(0F, 0F, 1F, (scale * 100).toInt())
            Log.d(TAG, "onZooming")
        } else {
            Log.d(TAG, "onZooming, mZoomListener == null")
        }
    }

    fun readCanvasData() {
        NativePaint.readCanvasData(mNativeHandle, mImageWidth, mImageHeight)
    }

    /**
     * Like undo, reset and clear, the native call is skipped during a stroke while the log line is
     * still written.
     */
    fun redo() {
        if (!mTouching) {
            NativePaint.redo(mNativeHandle)
        }
        Log.d(TAG, "Redo")
    }

    fun refreshScreen() {
        NativePaint.refreshScreen(mNativeHandle)
    }

    /**
     * Releases the native global reference held for the background.
     */
    fun releaseGlobalRef() {
        NativePaint.releaseBackGroundGlobalRef(mNativeHandle)
    }

    fun releasePencilManager() {
        mStyleManager?.releasePencilManager()
    }

    fun removeListener(listener: PaintView.PaintViewListener?) {
        synchronized(this) {
            mPaintViewListener.remove(listener)
        }
    }

    /**
     * Builds the request parcel in this order: interface token, disable flag, max rate, min rate,
     * caller package name. It sends the transaction with flag 1, which is IBinder.FLAG_ONEWAY, so
     * the reply parcel is never filled. Both parcels are recycled in finally, whether or not
     * transact throws.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    fun requestVrrVsyncOffset(disable: Int, maxRate: Float, minRate: Float) {
        val service = getVrrService()
        if (service != null) {
            val data = Parcel.obtain()
            val reply = Parcel.obtain()
            data.writeInterfaceToken("com.oplus.vrr.IOPlusRefreshRate")
            data.writeInt(disable)
            data.writeFloat(maxRate)
            data.writeFloat(minRate)
            data.writeString(mContext?.opPackageName)
            try {
                service.transact(9, data, reply, 1)
                Log.w(TAG, "transact oplus_vrr_service service success.")
            } catch (e: RemoteException) {
                e.printStackTrace()
                Log.w(TAG, "transact oplus_vrr_service service error: $e")
            } finally {
                data.recycle()
                reply.recycle()
            }
        } else {
            Log.w(TAG, "can not get oplus_vrr_service service!")
        }
    }

    fun reset() {
        if (!mTouching) {
            NativePaint.reset(mNativeHandle)
        }
        Log.d(TAG, "reset")
    }

    fun rollEnd() {
        NativePaint.rollEnd(mNativeHandle)
    }

    fun rollStart() {
        NativePaint.rollStart(mNativeHandle)
    }

    fun rolling(y: Float, rolling: Boolean) {
        NativePaint.rolling(mNativeHandle, y, rolling)
    }

    /**
     * Starts save tracking and maps the native result to FileCode. When the result is
     * InvalidInstance, onSaved runs here, so the saveBegin is matched by a saveEnd on that path
     * too.
     */
    fun save(imagePath: String?, dataPath: String, format: Int, timeStamp: Long): FileCode {
        Log.d(
            TAG, "Request Save, imagePath: " + imagePath?.substring(imagePath.lastIndexOf(File.separatorChar) + 1) +
                    ", dataPath: " +
                    dataPath.substring(dataPath.lastIndexOf(File.separatorChar) + 1) +
                    "type: " + format
        )
        mTrackEngine?.saveBegin()
        val code: FileCode = FileCode.getValue(
            NativePaint.save(
                mNativeHandle,
                imagePath,
                dataPath,
                format,
                timeStamp
            )
        )
        if (code == FileCode.InvalidInstance) {
            onSaved()
        }
        return code
    }

    /**
     * Stores the path for onDrawingsSaved before the native call. A null path throws at !! after
     * it has been stored.
     */
    fun saveDrawings(drawingsPath: String?) {
        Log.d(TAG, "saveDrawings")
        mDrawingsPath = drawingsPath
        NativePaint.saveDrawings(mNativeHandle, drawingsPath!!)
    }

    /**
     * Stores the path for onPreviewSaved; a null path throws at !!.
     */
    fun savePreview(previewImagePath: String?) {
        Log.d(TAG, "savePreview")
        mPreviewImagePath = previewImagePath
        NativePaint.savePreview(mNativeHandle, previewImagePath!!)
    }

    fun setBackground(background: Bitmap?) {
        NativePaint.setBackground(mNativeHandle, background!!)
    }

    /**
     * Both values must be positive before a Save lasso operation; they also size the capture
     * bitmap.
     */
    fun setCaptureSize(width: Int, height: Int) {
        Log.d(TAG, "Capture Size, width: $width, height: $height")
        mCaptureWidth = width
        mCaptureHeight = height
    }

    /**
     * Page counts outside 2..75 fall back to 8: 1 or 80 gives 8, while 40 stays 40.
     */
    fun setDrawablePages(pageCount: Int) {
        if (pageCount < 2 || pageCount > 75) {
            NativePaint.setDrawablePages(mNativeHandle, 8)
        } else {
            NativePaint.setDrawablePages(mNativeHandle, pageCount)
        }
    }

    /**
     * Switches to eraser mode and clamps the size, so -0.2 becomes 0 and 1.5 becomes 1. It turns
     * off pencil events and selects the erase vibration, held until stroke end if a stroke is in
     * progress. A null type throws at !! after mCurrentStatus has already changed. POINT is
     * tracked as a point eraser and every other type as a line eraser.
     */
    fun setEraser(type: Paint.EraserType?, size: Float) {
        mEraserSize = size.coerceAtLeast(0.0f).coerceAtMost(1.0f)
        mCurrentStatus = Operation.PointErase
        NativePaint.setEraser(mNativeHandle, type!!.ordinal, mEraserSize)
        mStyleManager?.setPencilEvent(false, 0F)
        mVibrationType = StylusManager.VibrationType.ERASE
        if (mTouching) {
            mVibrationTypeChanged = true;
        } else {
            mStyleManager?.setVibrationType(StylusManager.VibrationType.ERASE)
        }
        if (type == Paint.EraserType.POINT) {
            mTrackEngine?.trackEraserInfo(EraserType.PointEraser)
        } else {
            mTrackEngine?.trackEraserInfo(EraserType.LineEraser)
        }
        Log.d(TAG, "setEraser, type: " + type + ", mEraserSize: " + mEraserSize)
    }

    /**
     * Applies only while an eraser is active (ordinals 7..9); otherwise it only logs. A radius of
     * 1.4 becomes 1.0.
     */
    fun setEraserRadius(radius: Float) {
        val index = mCurrentStatus.ordinal
        if (index in Operation.PointErase.ordinal..Operation.PixelErase.ordinal) {
            mEraserSize = radius.coerceAtLeast(0.0f).coerceAtMost(1.0f)
            NativePaint.setSize(mNativeHandle, mEraserSize)
        }
        Log.d(
            TAG, "setEraserRadius, index: "
                    + index + ", mEraserSize: "
                    + mEraserSize
        )
    }

    fun setImageSize(width: Int, height: Int) {
        mImageWidth = width
        mImageHeight = height
        Log.d(TAG, "setImageSize: ($width,$height)")
    }

    fun setLifeCycleListener(listener: PaintView.LifeCycleListener?) {
        mLifeCycleListener = listener
    }

    /**
     * Sends the value to the native side only when it changes; initCanvas sends both bounds
     * regardless.
     */
    fun setMaxScale(scale: Float) {
        Log.d(TAG, "set scale: $scale, mMaxScale = $mMaxScale")
        if (mMaxScale != scale) {
            mMaxScale = scale
            NativePaint.setMaxScaleFactor(mNativeHandle, mMaxScale)
        }
    }

    fun setMinScale(scale: Float) {
        Log.d(TAG, "set scale: $scale, mMinScale = $mMinScale")
        if (mMinScale != scale) {
            mMinScale = scale
            NativePaint.setMinScaleFactor(mNativeHandle, mMinScale)
        }
    }

    /**
     * Maps Paint.Type to Operation by ordinal through Operation.getValue, clamped to 0..10, so the
     * two enums are matched by position. The method copies the paint, sends all its fields to the
     * native side, tracks the type and updates pencil events. It then picks the vibration type:
     * pencil, pen and ballpen each have their own, everything else gets none. During a stroke the
     * vibration change waits for up.
     */
    fun setPaint(paint: Paint) {
        mCurrentStatus = Operation.getValue(paint.mType.ordinal)
        mPaint.setValue(paint)
        NativePaint.setPaintType(mNativeHandle, mPaint.mType.ordinal, mPaint.mSize,
                mPaint.mRed, mPaint.mGreen, mPaint.mBlue, mPaint.mAlpha, mPaint.mGeometryType.ordinal)
        mTrackEngine?.trackPaintInfo(mPaint.mType)
        Log.d(
            TAG, "setPaint info, type: " + mPaint.mType + ", size: " + mPaint.mSize +
                    ", red: " + mPaint.mRed + ", green: " + mPaint.mGreen + ", blue: " + mPaint.mBlue +
                    ", alpha: " + mPaint.mAlpha
        )
        mStyleManager?.setPencilEvent(mPaint.mType == Paint.Type.PENCIL, mPaint.mSize)
        mVibrationType = when (mPaint.mType) {
            Paint.Type.PENCIL -> {
                StylusManager.VibrationType.PENCIL
            }
            Paint.Type.PEN -> {
                StylusManager.VibrationType.PEN
            }
            Paint.Type.BALLPEN -> {
                StylusManager.VibrationType.BALL
            }
            else -> {
                StylusManager.VibrationType.NONE
            }
        }
        if (mTouching) {
            mVibrationTypeChanged = true
            Log.d(TAG, "setPaint during touch action")
        } else {
            mStyleManager?.setVibrationType(mVibrationType)
        }
    }

    /**
     * The alpha, color and size setters apply only to drawing tools (ordinal <= GEOMETRY, which is
     * 6). In eraser or selection mode the clamped value is only logged; neither mPaint nor the
     * native side changes.
     */
    fun setPaintAlpha(alpha: Float) {
        val alphaVal = alpha.coerceAtLeast(0.0f).coerceAtMost(1.0f)
        val index = mCurrentStatus.ordinal
        if (index <= Operation.GEOMETRY.ordinal) {
            mPaint.mAlpha = alphaVal
            NativePaint.setAlpha(mNativeHandle, alphaVal)
        }
        Log.d(
            TAG, "setPaintAlpha, alpha: "
                    + alphaVal + ", index: " + index
        )
    }

    fun setPaintColor(red: Float, green: Float, blue: Float) {
        val _red = red.coerceAtLeast(0.0f).coerceAtMost(1.0f)
        val _green = green.coerceAtLeast(0.0f).coerceAtMost(1.0f)
        val _blue = blue.coerceAtLeast(0.0f).coerceAtMost(1.0f)
        val index = mCurrentStatus.ordinal
        if (index <= Operation.GEOMETRY.ordinal) {
            mPaint.mRed = _red
            mPaint.mGreen = _green
            mPaint.mBlue = _blue
            NativePaint.setColor(mNativeHandle, _red, _green, _blue)
        }
        Log.d(
            TAG, "setPaintColor, red: "
                    + _red + ", green: " + _green + ", blue: " + _blue + ", index: " + index
        )
    }

    fun setPaintSize(size: Float) {
        val _size = size.coerceAtLeast(0.0f).coerceAtMost(1.0f)
        val index = mCurrentStatus.ordinal
        if (index <= Operation.GEOMETRY.ordinal) {
            mPaint.mSize = _size
            NativePaint.setSize(mNativeHandle, _size)
        }
        Log.d(
            TAG, "setPaintSize, size: " + _size + ", status: " + index)
        // Runs in every mode and refreshes pencil events from the stored paint, even when the size
        // was not applied.
        mStyleManager?.setPencilEvent(mPaint.mType == Paint.Type.PENCIL, mPaint.mSize)
    }

    fun setPaintViewSize(width: Int, height: Int) {
        Log.d(TAG, "setPaintViewSize, " + mNativeHandle)
        NativePaint.setPaintViewSize(mNativeHandle, width, height)
    }

    /**
     * Each of these setters holds a single listener that replaces the previous one; passing null
     * unsets it.
     */
    fun setSaveListener(listener: PaintView.SaveListener?) {
        mSaveListener = listener
    }

    fun setScrollListener(listener: PaintView.ScrollListener?) {
        mScrollListener = listener
    }

    fun setSelector() {
        mCurrentStatus = Operation.Selection
        NativePaint.setSelector(mNativeHandle)
        mStyleManager?.setPencilEvent(false, 0F)
        mVibrationType = StylusManager.VibrationType.NONE
        if (mTouching) {
            mVibrationTypeChanged = true;
        } else {
            mStyleManager?.setVibrationType(StylusManager.VibrationType.NONE)
        }
        Log.d(TAG, "setSelector, Use selector")
    }

    /**
     * Applies only in Selection mode. It writes the same mPaint color fields that drawing tools
     * use; the next setPaint overwrites them.
     */
    fun setSelectorColor(red: Float, green: Float, blue: Float) {
        val _red = red.coerceAtLeast(0.0f).coerceAtMost(1.0f)
        val _green = green.coerceAtLeast(0.0f).coerceAtMost(1.0f)
        val _blue = blue.coerceAtLeast(0.0f).coerceAtMost(1.0f)
        val index = mCurrentStatus.ordinal
        if (index == Operation.Selection.ordinal) {
            mPaint.mRed = _red
            mPaint.mGreen = _green
            mPaint.mBlue = _blue
            NativePaint.setColor(mNativeHandle, _red, _green, _blue)
        }
        Log.d(
            TAG, "setSelectorColor, red: "
                    + _red + ", green: " + _green + ", blue: " + _blue + ", index: " + index
        )
    }

    /**
     * Outside Selection mode it only logs. For Save, a non-positive capture size returns before
     * the native call, before tracking and before listeners hear onLassoOperationBegin. Otherwise
     * the capture size is sent to the native side before the operation. A null op throws at !!.
     */
    fun setSelectorOperation(op: LassoOperation?) {
        if (mCurrentStatus.ordinal == Operation.Selection.ordinal) {
            if (op == LassoOperation.Save) {
                if (mCaptureWidth <= 0 || mCaptureHeight <= 0) {
                    Log.e(TAG, "Fail to get the display size")
                    return
                } else {
                    Log.d(
                        TAG,
                        "start to capture, captureSize: width: " + mCaptureWidth + ", height: " + mCaptureHeight
                    )
                    NativePaint.setCaptureSize(mNativeHandle, mCaptureWidth, mCaptureHeight)
                }
            }
            NativePaint.setSelectorOperation(mNativeHandle, op!!.ordinal)
            mTrackEngine?.trackLassoInfo(op)
            synchronized(this) {
                for (i in 0 until mPaintViewListener.size) {
                    mPaintViewListener[i].onLassoOperationBegin(op)
                }
            }
        }
        Log.d(TAG, "setSelectorOperation, op: ${op}, mCurrentStatus: ${mCurrentStatus}")
    }

    /**
     * Sent right away and again by initRenderThread, so it may be called before a handle exists.
     */
    fun setStylus(only: Boolean) {
        mOnlyStylus = only
        NativePaint.setOnlyStylusDrawing(mNativeHandle, mOnlyStylus)
        val stringBuilder = StringBuilder().append("mOnlyStylus: ").append(mOnlyStylus)
        Log.d(TAG, stringBuilder.toString())
    }

    fun setTopBlank(blank: Float) {
        NativePaint.setTopBlank(mNativeHandle, blank)
    }

    fun setUnlimitedScale(unlimited: Boolean) {
        NativePaint.setUnlimitedScale(mNativeHandle, unlimited)
    }

    /**
     * Only initRenderThread reads this, so a change made afterwards has no effect until the next
     * init.
     */
    fun setVectorDraw(vector: Boolean) {
        mCanvasType = if (vector) {
            1
        } else {
            0
        }
    }

    fun setZoomListener(listener: PaintView.ZoomingListener?) {
        mZoomListener = listener
    }

    fun showCanvasBounds(show: Boolean) {
        NativePaint.showCanvasBounds(mNativeHandle, show)
    }

    /**
     * The sound switch goes to both the stylus manager and tracking.
     */
    fun soundSwitch(enable: Boolean) {
        mStyleManager?.soundSwitchEvent(enable)
        mTrackEngine?.soundSwitch(enable)
    }

    fun startFunctionVibration() {
        mStyleManager?.startFunctionVibration()
    }

    fun surfaceChanged(surface: Surface, async: Boolean = true) {
        if (async) {
            NativePaint.surfaceChanged(mNativeHandle, surface)
        } else {
            NativePaint.surfaceChangedNoWait(mNativeHandle, surface)
        }
    }

    /**
     * After the native surface call, listeners get initialized() once per successful
     * initRenderThread, because the flag is cleared here.
     */
    fun surfaceCreated(surface: Surface, async: Boolean = true) {
        if (async) {
            NativePaint.surfaceCreated(mNativeHandle, surface)
        } else {
            NativePaint.surfaceCreatedNoWait(mNativeHandle, surface)
        }
        if (mInitialized) {
            mInitialized = false
            Log.d(
                TAG, "surfaceCreated, mPaintViewListener count: "
                        + mPaintViewListener.size
            )
            synchronized(this) {
                for (i in 0 until mPaintViewListener.size) {
                    mPaintViewListener[i].initialized()
                }
            }
        }
    }

    internal fun touchEvent(event: MotionEvent) {
        if (mContext == null) {
            Log.e(TAG, "touchEvent: context is null, do nothing")
            return
        }
        val count = event.pointerCount
        val action = event.actionMasked
        val timeStamp = System.nanoTime()
        // A second finger stops shape regularization for the current stroke.
        if (MotionEvent.ACTION_POINTER_DOWN == action) {
            mShapeRegularTimer?.cancel()
            mShapeRegularTimer?.purge()
            mTouchPointerDown = true
        }
        if (MotionEvent.ACTION_CANCEL == action) {
            mTouchPointerDown = false
            mTouching = false
        }
        // On SDK levels above 34 and the four listed models, the latency helper takes the startUah
        // path; elsewhere it takes startORMS. Both receive the masked action on every event.
        val model = Build.MODEL
        if (Build.VERSION.SDK_INT > 34 || model == "OPD2401" || model == "OPD2402"
            || model == "OPD2403" || model == "OPD2404"
        ) {
            mLatencyReduceUtils?.startUah(action)
        } else {
            mLatencyReduceUtils?.startORMS(action)
        }
        // Three or more pointers: only the action, a pointer count of 3 and a sample count of 0 go
        // to the native side. mPoints keeps whatever it held, and the event does not count as a
        // stroke.
        if (count > 2) {
            NativePaint.touchEvent(
                mNativeHandle, action, timeStamp, 3,
                0, mPoints
            )
            mTouching = false
            return
        } else if (2 == count) {
            getTouchEvent(event, 1, getTouchEvent(event, 0, 0))
            NativePaint.touchEvent(
                mNativeHandle, action, timeStamp,
                2, 2, mPoints
            )
            mTouching = false
            return
        }
        // Only single-pointer events get this far.
        mIsStylus = (event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS)
        // Context.getDisplay needs API 30 and a context tied to a display. The rate is sent again
        // only when it has changed.
        if (mContext!!.display!!.refreshRate != mRefreshRate) {
            mRefreshRate = mContext!!.display!!.refreshRate
            NativePaint.setRefreshRate(mNativeHandle, mRefreshRate)
        }
        // Down: requests the vsync offset on SDK levels above 30 and records the stroke start in
        // ms (5,000,000,000 ns gives 5000 ms). It then sends the first sample along with the input
        // type and starts the regularization timer. It returns with mTouching set, so the final
        // assignment is skipped.
        if (action == MotionEvent.ACTION_DOWN) {
            mPointIdx = 0
            if (Build.VERSION.SDK_INT > 30) {
                mLatencyReduceUtils?.requestVrrVsyncOffset(1, -2.0f, 2.0f)
            }
            mPreviousTime = timeStamp / 1000000
            mStartTime = mPreviousTime
            getTouchEvent(event, 0, 0)
            Log.d(
                TAG, "PointID " + mPointIdx
                        + " X " + event.x
                        + " Y " + event.y
                        + " T " + (event.eventTime - mPreviousTime)
                        + " P " + event.pressure
                        + " A " + event.getAxisValue(MotionEvent.AXIS_TILT)
            )
            Log.d(
                TAG, "action down, current time: "
                        + (System.nanoTime() / 1000000 - mPreviousTime)
            )
            NativePaint.setInputType(mNativeHandle, mIsStylus)
            NativePaint.touchEvent(
                mNativeHandle, action, timeStamp, 1, 1, mPoints
            )
            if (mEnableShapeRegular) {
                // A new Timer per stroke. The task first runs after 350 ms and then every 100 ms
                // on the timer's own thread, until up, cancel or a second pointer cancels it.
                mShapeRegularTimer = Timer()
                // periodically ask the native side to regularize the current stroke into a shape
                mShapeRegularTimer?.schedule(object : TimerTask() {
                    override fun run() {
                        NativePaint.shapeRegular(mNativeHandle)
                    }
                }, 350L, 100L)
            }
            mTouching = true
            return
        } else if (MotionEvent.ACTION_MOVE == action) {
            getTouchEvent(event, 0, 0)
            NativePaint.touchEvent(
                mNativeHandle, action, timeStamp, 1, 1, mPoints
            )
        }
        var up = false
        // Up or cancel: stops the timer, sends the final sample and applies any vibration type a
        // setter held back during the stroke. Strokes longer than 10,000 ms are tracked: a down at
        // 5000 ms and an up at 16000 ms give 11000, which is tracked.
        if (MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action) {
            mShapeRegularTimer?.cancel()
            mShapeRegularTimer?.purge()
            Log.d(
                TAG, "PointID " + mPointIdx
                        + " X " + event.x
                        + " Y " + event.y
                        + " T " + (event.eventTime - mPreviousTime)
                        + " P " + event.pressure
                        + " A " + event.getAxisValue(MotionEvent.AXIS_TILT)
            )
            Log.d(
                TAG, "action up, current time: "
                        + (System.nanoTime() / 1000000 - mPreviousTime)
            )
            getTouchEvent(event, 0, 0)
            mTouchPointerDown = false
            NativePaint.touchEvent(mNativeHandle, action, timeStamp, 1, 1, mPoints)
            if (mVibrationTypeChanged) {
                mStyleManager?.setVibrationType(mVibrationType)
                mVibrationTypeChanged = false
            }
            if (timeStamp / 1000000 - mStartTime > 10 * 1000) {
                mTrackEngine?.trackLongTouchInfo()
            }
            up = true
        }
        // After a move this leaves mTouching true; up, cancel and pointer-up clear it.
        mTouching =
            !(up || MotionEvent.ACTION_CANCEL == action || MotionEvent.ACTION_POINTER_UP == action)
    }

    /**
     * The raw event goes to the stylus manager for sound; nothing happens without one.
     */
    internal fun touchEventSound(event: MotionEvent) {
        mStyleManager?.addTouchEventEvent(event)
    }

    fun trackColorPickerUseTime(time: Int) {
        mTrackEngine?.trackColorPickerInfo(time)
    }

    fun trackOverlay() {
        mTrackEngine?.trackOverlayInfo()
    }

    /**
     * Forwards center, state and the scale as a truncated percent; logs when no zoom listener is
     * set.
     */
    fun onZooming(centerX: Float, centerY: Float, state: Float, scale: Float) {
        mZoomListener?.onZooming(centerX, centerY, state, (scale * 100).toInt())
        ?: Log.d(TAG, "onZooming,mZoomListener == null")
    }

    fun undo() {
        if (!mTouching) {
            NativePaint.undo(mNativeHandle)
        }
        Log.d(TAG, "Undo")
    }

    fun upLoadDataInRealTime() {
        mTrackEngine?.uploadDataInRealTime()
    }

    /**
     * Ignored during a stroke, and that case is logged as an error.
     */
    fun updateContent(tx: Float, ty: Float, scale: Float) {
        if (!mTouching) {
            NativePaint.setContentTrans(mNativeHandle, tx, ty, scale)
        } else {
            Log.e(TAG, "Cannot updateContent while touching")
        }
    }

    fun windowFocusChanged(hasWindowFocus: Boolean) {
        mStyleManager?.windowFocusChange(hasWindowFocus)
    }

    /**
     * The order matters. The setters check ordinal ranges: up to GEOMETRY for drawing tools,
     * PointErase..PixelErase for erasers, and Selection last. setPaint also matches Paint.Type to
     * these values by position.
     */
    enum class Operation {
        PENCIL,
        MARK,
        BALLPEN,
        PEN,
        CRAYON,
        BRUSH,
        GEOMETRY,
        PointErase,
        LineErase,
        PixelErase,
        Selection;

        companion object {
            /**
             * Clamps out-of-range indexes: -3 gives PENCIL and 15 gives Selection.
             */
            fun getValue(index: Int): Operation {
                return values()[Selection.ordinal.coerceAtMost(index.coerceAtLeast(0))]
            }
        }
    }

    enum class SelectionStatus {
        Invalid,
        Selected,
        Cut;

        companion object {
            /**
             * Clamps to Invalid..Cut, so 5 gives Cut and -1 gives Invalid.
             */
            fun getValue(status: Int): SelectionStatus {
                return values()[Cut.ordinal.coerceAtMost(status.coerceAtLeast(0))]
            }
        }
    }

    enum class ShapeType {
        NONE_SHAPE, LINE_SHAPE, CURVE_SHAPE, CIRCLE_SHAPE, TRIANGLE_SHAPE,
        RECTANGLE_SHAPE,
        /**
         * SHAPE_NUMBER is the ceiling that ShapeType.getValue clamps unknown codes to.
         */
        HEART_SHAPE, PENTAGON_SHAPE, STAR_SHAPE, CLOUD_SHAPE, SHAPE_NUMBER;

        companion object {
            fun getValue(type: Int): ShapeType {
                return values()[SHAPE_NUMBER.ordinal.coerceAtMost(type.coerceAtLeast(0))]
            }
        }
    }

    companion object {
        private const val TAG = "PAINT:PaintInstance"

        /**
         * Intent action checked by checkActionIsSupport; the stylus manager is created only when
         * some activity handles it.
         */
        private const val ACTION_TURN_TO_STYLUS_SETTINGS =
            "com.oplus.ipemanager.action.pencil_setting_from_notes"

        /**
         * Logged by the constructor and passed to TrackEngine.
         */
        private const val VERSION_2 = "VERSION_5.0.6"

        /**
         * 40 * 3 = 120 floats, which is 20 samples of six floats.
         */
        private const val POINT_COUNT = 40 * 3
    }

}
