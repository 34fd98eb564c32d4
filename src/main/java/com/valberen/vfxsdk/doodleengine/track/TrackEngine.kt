/*
 * Collects drawing-tool usage counters and load, save and startup timings, and reports them
 * through OplusTrack when commit runs. Callers raise in-memory counters with the track* methods
 * and stamp times with initEnd, loadBegin, loadEnd, saveBegin and saveEnd. setContext and
 * setNativeHandle must be called before commit, because commit needs the context and updateDcsInfo
 * reads native track info through the handle. commit opens the "DoodleEngineDCS" preferences and
 * runs updateDcsInfo, which sends timing events at once and merges counters with persisted totals.
 * Those totals are sent when more than 24 hours have passed since the recorded time, or in
 * real-time mode, and are stored back otherwise.
 */
package com.valberen.vfxsdk.doodleengine.track

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Log
import com.oplus.statistics.OTrackConfig
import com.oplus.statistics.OplusTrack
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.toolkit.internal.EraserType
import com.valberen.vfxsdk.doodleengine.util.NativePaint
import com.valberen.vfxsdk.doodleengine.util.PaintInstance
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

/**
 * version becomes sdkVersion, which tags the persisted totals: addCount only adds stored counts to
 * new ones while the stored sdk_version matches it.
 */
internal class TrackEngine(version: String) {

    companion object {
        private const val TAG = "PAINT:TrackEngine"
    }

    /**
     * Session counters hold only the events since the last commit; updateDcsInfo adds them to the
     * stored totals and then sets them back to zero.
     */
    private var pencilSelectedCount = 0
    private var penSelectedCount = 0
    private var ballpenSelectedCount = 0
    private var markSelectedCount = 0
    private var lassoCopyCount = 0
    private var lassoCutCount = 0
    private var lassoPasteCount = 0
    private var lassoDeleteCount = 0
    private var lassoSaveCount = 0
    private var overlayCount = 0

    /**
     * These are never incremented here; each commit overwrites them with the values read from the
     * native track info.
     */
    private var geometryLineCount: Int = 0 //直线
    private var geometryRectangleCount: Int = 0 //矩形
    private var geometryCircleCount: Int = 0 //组合圆形
    private var geometryArrowCount: Int = 0 //箭头
    private var geometryCount: Int = 0 //几何数量
    private var sdkVersion: String = ""
    private var soundOn = true
    private var pointEraserCount = 0 // 点擦
    private var lineEraserCount = 0 // 线擦
    private var clearEraserCount = 0 // 整体擦除
    private var lineShapeCount = 0
    private var circleShapeCount = 0
    private var triangleShapeCount = 0
    private var rectangleShapeCount = 0
    private var heartShapeCount = 0
    private var starShapeCount = 0
    private var curveShapeCount = 0

    private var colorPickerCount = 0
    private var longTimeDrawCount = 0

    /**
     * Set by uploadDataInRealTime and never cleared, so every later commit with a stored record
     * time uploads the totals even within 24 hours.
     */
    private var uploadInRealTime = false
    /**
     * Recomputed in each commit before any addCount call, because addCount uses it to choose
     * between adding a total to trackValues and persisting it.
     */
    private var shouldUpload = false

    /**
     * Both are created by commit; updateDcsInfo and addCount dereference them with !!, so they are
     * only reached through commit.
     */
    private var preferences: SharedPreferences? = null
    private var editor: SharedPreferences.Editor? = null
    private var context: Context? = null

    private var nativeHandle: Long = 0
    /**
     * Parsed from the JSON string that NativePaint.getTrackInfo returns for nativeHandle.
     */
    private var trackInfo: JSONObject? = null
    /**
     * Payload for the main counter upload; it is emptied at the end of each commit.
     */
    private var trackValues: MutableMap<String, String>? = null

    /**
     * Wall-clock milliseconds; for example, created at 1000 and initEnd at 1350 gives init_cost
     * "350".
     */
    private var createTime: Long = 0
    private var initEndTime: Long = 0
    private var loadBeginTime: Long = 0
    private var loadEndTime: Long = 0
    private var saveBeginTime: Long = 0
    private var saveEndTime: Long = 0

    init {
        sdkVersion = version
        soundOn = true
        trackValues = HashMap()
        createTime = System.currentTimeMillis()
    }

    private fun updateDcsInfo() {
        // A malformed string, or a later getInt/getLong on a missing key, throws JSONException.
        // commit catches it, so the rest of this method is skipped, including the counter reset
        // and editor.apply.
        trackInfo = JSONObject(NativePaint.getTrackInfo(nativeHandle))
        OplusTrack.init(context!!, OTrackConfig.Builder().build())

        // The pencil sound event is sent only when some activity resolves this action.
        val isSupportPencil = checkActionIsSupport(context, "com.oplus.ipemanager.action.pencil_setting_from_notes")
        if (isSupportPencil) {
            Log.d(TAG, "mPencilSound: $soundOn")
            val pencilValue = HashMap<String, String>()
            pencilValue["pencil_sound"] = soundOn.toString()
            OplusTrack.onCommon(
                context!!,
                "30384",
                "display",
                "22013",
                pencilValue
            )
        }

        val initCostTime = initEndTime - createTime
        val initCostValues = HashMap<String, String>()
        initCostValues["init_cost"] = initCostTime.toString()
        OplusTrack.onCommon(
            context!!,
            "30384",
            "display",
            "22013",
            initCostValues
        )

        if (trackInfo != null) {
            // The load event is sent only when loadEnd is later than loadBegin and the native info
            // has load_type. The timestamps are kept, so a later commit with no new load sends the
            // same load cost again.
            val loadTime = loadEndTime - loadBeginTime
            if (loadTime > 0) {
                val dcsLoadValues = HashMap<String, String>()

                // Once load_type is present, every other load_* key must exist as well, or the get
                // call throws.
                if (trackInfo!!.has("load_type")) {
                    dcsLoadValues["load_type"] = trackInfo!!.getInt("load_type").toString()
                    dcsLoadValues["load_cost"] = loadTime.toString()
                    dcsLoadValues["load_data_cost"] = trackInfo!!.getInt("load_data_cost").toString()
                    dcsLoadValues["load_redraw_cost"] = trackInfo!!.getInt("load_redraw_cost").toString()
                    dcsLoadValues["load_stroke_count"] = trackInfo!!.getLong("load_stroke_count").toString()
                    dcsLoadValues["load_file_size"] = trackInfo!!.getLong("load_file_size").toString()

                    OplusTrack.onCommon(
                        context!!,
                        "30384",
                        "display",
                        "22013",
                        dcsLoadValues
                    )
                } else {
                    Log.d(TAG, "Don't have load info");
                }
            } else {
                Log.d(TAG, "costTime: $loadTime, mLoadBeginTime: $loadBeginTime, mLoadEndTime: $loadEndTime");
            }
        } else {
            Log.e(TAG, "TrackInfo is null!")
        }

        if (trackInfo != null) {
            // This follows the same rules as the load block: positive save time, save_type
            // present, and all save_* keys required.
            val saveTime = saveEndTime - saveBeginTime
            if (saveTime > 0) {
                val dcsSaveValues = HashMap<String, String>()

                if (trackInfo!!.has("save_type")) {
                    dcsSaveValues["save_type"] = trackInfo!!.getInt("save_type").toString()
                    dcsSaveValues["save_stroke_count"] = trackInfo!!.getLong("save_stroke_count").toString()
                    dcsSaveValues["save_file_size"] = trackInfo!!.getInt("save_file_size").toString()
                    dcsSaveValues["save_cost"] = saveTime.toString()
                    dcsSaveValues["save_data_cost"] = trackInfo!!.getLong("save_data_cost").toString()
                    dcsSaveValues["save_image_cost"] = trackInfo!!.getLong("save_image_cost").toString()
                    dcsSaveValues["save_image_width"] = trackInfo!!.getLong("save_image_width").toString()
                    dcsSaveValues["save_image_height"] = trackInfo!!.getLong("save_image_height").toString()
                    dcsSaveValues["save_canvas_width"] = trackInfo!!.getLong("save_canvas_width").toString()
                    dcsSaveValues["save_canvas_height"] = trackInfo!!.getLong("save_canvas_height").toString()

                    OplusTrack.onCommon(
                        context!!,
                        "30384",
                        "display",
                        "22013",
                        dcsSaveValues
                    )
                } else {
                    Log.d(TAG, "Don't have save info");
                }
            } else {
                Log.d(TAG, "costTime: $saveTime, mSaveBeginTime: $saveBeginTime, mSaveEndTime: $saveEndTime");
            }
        } else {
            Log.e(TAG, "TrackInfo is null!")
        }

        // If the stored version differs from the current one, every stored counter is uploaded in
        // one event under the old version and the editor is cleared. If no version is stored, the
        // current one is recorded.
        if (preferences?.contains("sdk_version") == true) {
            if(preferences!!.getString("sdk_version", "") != sdkVersion) {
                val mapValue = HashMap<String, String>()
                for (key in preferences!!.all.keys) {
                    // Only the listed keys are copied, so geometry_* totals and dcs_record_time
                    // are not part of this upload.
                    when (key) {
                        "sdk_version" -> mapValue[key] = preferences!!.getString(key, "")!!
                        "pencil_selected_count",
                        "pen_selected_count",
                        "ballpen_selected_count",
                        "mark_selected_count",
                        "lasso_copy_count",
                        "lasso_cut_count",
                        "lasso_paste_count",
                        "lasso_delete_count",
                        "lasso_save_count",
                        "overlay_count",
                        "point_eraser_count",
                        "line_eraser_count",
                        "clear_eraser_count",
                        "line_shape_count",
                        "circle_shape_count",
                        "triangle_shape_count",
                        "rectangle_shape_count",
                        "heart_shape_count",
                        "star_shape_count",
                        "curve_shape_count",
                        "color_picker_count",
                        "long_time_draw" -> mapValue[key] = preferences!!.getInt(key, 0).toString()
                    }
                }

                uploadTrackData(mapValue)
                // The clear only takes effect at editor.apply, so addCount below still reads the
                // old sdk_version and does not add the old totals to the new counts.
                editor?.clear()
            }
        } else {
            editor?.putString("sdk_version", sdkVersion)
        }

        shouldUpload = false
        if (preferences!!.contains("dcs_record_time")) {
            val lastRecordTime = preferences!!.getLong("dcs_record_time", 0)
            val currentTime = Date().time
            // Milliseconds become hours; for example, 90,000,000 ms gives 25.0, which is above 24,
            // so the totals are uploaded.
            val elapsedTime : Float = (currentTime - lastRecordTime) / 1000.0f / 60.0f / 60.0f
            if (elapsedTime > 24.0f) {
                shouldUpload = true
                Log.d(TAG, "The duration is $elapsedTime > 24.0f, upload the data!");
            } else {
                if (uploadInRealTime) {
                    shouldUpload = true
                    Log.d(TAG, "in test mode, upload data realTime");
                } else {
                    Log.d(TAG, "The duration is $elapsedTime < 24.0f, not upload the data!");
                }
            }
        } else {
            // On the first commit with no record time, only the time is stored and shouldUpload
            // stays false, even in real-time mode.
            editor?.putLong("dcs_record_time", Date().time)
        }

        if (trackInfo != null) {
            if (trackInfo!!.has("canvas_count")) {
                // canvas_count goes into trackValues whether or not the totals are uploaded this
                // time.
                trackValues?.put("canvas_count", trackInfo!!.getInt("canvas_count").toString())
            }
        } else {
            Log.e(TAG, "TrackInfo is null!")
        }

        addCount("pencil_selected_count", pencilSelectedCount)
        addCount("pen_selected_count", penSelectedCount)
        addCount("ballpen_selected_count", ballpenSelectedCount)
        addCount("mark_selected_count", markSelectedCount)
        addCount("lasso_copy_count", lassoCopyCount)
        addCount("lasso_cut_count", lassoCutCount)
        addCount("lasso_paste_count", lassoPasteCount)
        addCount("lasso_delete_count", lassoDeleteCount)
        addCount("lasso_save_count", lassoSaveCount)
        addCount("overlay_count", overlayCount)

        if (trackInfo != null) {
            // Each key is required; a missing one throws JSONException and ends the commit here.
            geometryLineCount = trackInfo!!.getInt("geometry_line_count")
            geometryRectangleCount = trackInfo!!.getInt("geometry_rectangle_count")
            geometryCircleCount = trackInfo!!.getInt("geometry_circle_count")
            geometryArrowCount = trackInfo!!.getInt("geometry_arrow_count")
            // For example, 2 lines, 1 rectangle, 0 circles and 3 arrows give geometry_count 6.
            geometryCount = geometryLineCount + geometryRectangleCount + geometryCircleCount + geometryArrowCount

            addCount("geometry_line_count", geometryLineCount)
            addCount("geometry_rectangle_count", geometryRectangleCount)
            addCount("geometry_circle_count", geometryCircleCount)
            addCount("geometry_arrow_count", geometryArrowCount)
            addCount("geometry_count", geometryCount)
        } else {
            Log.e(TAG, "TrackInfo is null!")
        }

        addCount("point_eraser_count", pointEraserCount)
        addCount("line_eraser_count", lineEraserCount)
        addCount("clear_eraser_count", clearEraserCount)

        addCount("line_shape_count", lineShapeCount)
        addCount("circle_shape_count", circleShapeCount)
        addCount("triangle_shape_count", triangleShapeCount)
        addCount("rectangle_shape_count", rectangleShapeCount)
        addCount("heart_shape_count", heartShapeCount)
        addCount("star_shape_count", starShapeCount)
        addCount("curve_shape_count", curveShapeCount)

        addCount("color_picker_count", colorPickerCount)

        addCount("long_time_draw", longTimeDrawCount)

        trackValues?.put("sdk_version", sdkVersion)

        // This upload happens on every commit; when shouldUpload is false, the map holds only
        // canvas_count (if present), sdk_version and programid.
        uploadTrackData(trackValues)

        // After an upload, the stored totals are dropped and the version and a new record time are
        // written back, so the next 24-hour window starts now.
        if (shouldUpload) {
            editor?.clear()
            editor?.putString("sdk_version", sdkVersion)
            editor?.putLong("dcs_record_time", Date().time)
            Log.d(TAG, "upload dcs data to server!")
        }

        // Every put and clear queued in this commit is written together, asynchronously.
        editor?.apply()
        // Session counters go back to zero so the next commit adds only new events to the stored
        // totals; geometry counters are left as they are because they are overwritten each time.
        pencilSelectedCount = 0; penSelectedCount = 0; ballpenSelectedCount = 0; markSelectedCount = 0
        lassoCopyCount = 0; lassoCutCount = 0; lassoPasteCount = 0; lassoDeleteCount = 0; lassoSaveCount = 0
        overlayCount = 0
        pointEraserCount = 0; lineEraserCount = 0; clearEraserCount = 0
        lineShapeCount = 0; circleShapeCount = 0; triangleShapeCount = 0; rectangleShapeCount = 0
        heartShapeCount = 0; starShapeCount = 0; curveShapeCount = 0
        colorPickerCount = 0
        longTimeDrawCount = 0
        trackValues?.clear()
        Log.d(TAG, "DCS info update")
    }

    /**
     * The session count is added to the stored total when the stored version matches; for example,
     * 3 now plus 5 stored gives 8. The result is sent if shouldUpload is set and persisted
     * otherwise, and a total of zero is neither sent nor stored.
     */
    private fun addCount(key: String, currentCount: Int) {
        var count = currentCount
        // If no version is stored, the default sdkVersion makes this comparison pass.
        if (preferences!!.contains(key) && preferences!!.getString("sdk_version", sdkVersion) == sdkVersion) {
            count += preferences!!.getInt(key, 0)
        }

        if (count > 0) {
            if(shouldUpload){
                trackValues?.put(key, count.toString())
                Log.d(TAG, "key: $key, mapValue\uFF1A $count")
            } else {
                editor?.putInt(key, count)
            }
        }
    }

    /**
     * OplusTrack is initialized again before each send, and programid (the package name) is
     * written into the caller's map.
     */
    private fun uploadTrackData(trackValues : MutableMap<String, String>?){
        OplusTrack.init(context!!, OTrackConfig.Builder().build())
        trackValues?.put("programid", context!!.packageName)
        OplusTrack.onCommon(
            context!!,
            "30384",
            "display",
            "22013",
            trackValues
        )
    }

    /**
     * Returns true only when an activity resolves the action; a null context, an empty action or
     * any exception during resolution gives false.
     */
    private fun checkActionIsSupport(context: Context?, action: String?): Boolean {
        if (context == null || TextUtils.isEmpty(action)) {
            Log.e(TAG, "checkActionIsSupport input param error!")
            return false
        }

        try {
            val packageManager = context.applicationContext.packageManager
            val targetIntent = Intent(action)
            val actionTarget = targetIntent.resolveActivity(packageManager)
            return actionTarget != null
        } catch (e: Exception) {
            Log.e(TAG, "checkActionIsSupport failed: $e")
        }

        return false
    }

    /**
     * setContext must have been called first. Only JSONException is caught, so any other exception
     * from updateDcsInfo reaches the caller.
     */
    fun commit() {
        if (context == null) {
            Log.e(TAG, "mContext is null")
            return
        }

        // The persisted totals live in this private preferences file, so they carry over between
        // instances until they are uploaded.
        preferences = context!!.getSharedPreferences("DoodleEngineDCS", Context.MODE_PRIVATE)
        if (preferences == null) {
            Log.e(TAG, "SharedPreferences is null")
            return
        }

        editor = preferences!!.edit()
        if (editor == null) {
            Log.e(TAG, "SharedPreferences or editor is null")
            return
        }
    
        try {
            updateDcsInfo()
        } catch (exception: JSONException){
            exception.printStackTrace()
        }
    }

    fun initEnd(){
        initEndTime = System.currentTimeMillis()
    }

    /**
     * loadBegin must come before loadEnd in the same commit cycle; otherwise the load time is not
     * positive and no load event is sent.
     */
    fun loadBegin(){
        loadBeginTime = System.currentTimeMillis()
    }

    fun loadEnd(){
        loadEndTime = System.currentTimeMillis()
    }

    fun saveBegin(){
        saveBeginTime = System.currentTimeMillis()
    }

    fun saveEnd(){
        saveEndTime = System.currentTimeMillis()
    }

    /**
     * Track paint
     *
     * @param paintType The PaintType.
     */
    fun trackPaintInfo(paintType: Paint.Type) {
        // Any other paint type is not counted.
        when (paintType) {
            Paint.Type.PENCIL -> pencilSelectedCount++
            Paint.Type.PEN -> penSelectedCount++
            Paint.Type.BALLPEN -> ballpenSelectedCount++
            Paint.Type.MARK -> markSelectedCount++
            else -> {}
        }
    }

    /**
     * Track lasso
     *
     * @param lassoOperation The Operation.
     */
    fun trackLassoInfo(lassoOperation: PaintView.LassoOperation?) {
        // A null or unlisted operation is not counted.
        when (lassoOperation) {
            PaintView.LassoOperation.Copy -> lassoCopyCount++
            PaintView.LassoOperation.Cut -> lassoCutCount++
            PaintView.LassoOperation.Paste -> lassoPasteCount++
            PaintView.LassoOperation.Delete -> lassoDeleteCount++
            PaintView.LassoOperation.Save -> lassoSaveCount++
            else -> {}
        }
    }

    /**
     * Track overlay
     */
    fun trackOverlayInfo() {
        overlayCount++
    }

    fun setNativeHandle(handle: Long) {
        nativeHandle = handle
    }

    /**
     * Only the first non-null context is kept; later calls have no effect once it is set.
     */
    fun setContext(ctx: Context?) {
        if (context == null) {
            context = ctx
        }
    }

    fun uploadDataInRealTime(){
        uploadInRealTime = true
        Log.d(TAG, "set upload data in realTime");
    }

    /**
     * Switch pencil sound
     *
     * @param switch The switch value
     */
    fun soundSwitch(switch: Boolean){
        // This value is reported only at commit, and only when the pencil setting action resolves.
        soundOn = switch
        Log.d(TAG, "soundSwitch: $soundOn")
    }

    /**
     * Track eraser
     *
     * @param type The Type.
     */
    fun trackEraserInfo(type: EraserType) {
        // Any other eraser type is not counted.
        when (type) {
            EraserType.PointEraser -> pointEraserCount++
            EraserType.LineEraser -> lineEraserCount++
            EraserType.ClearEraser -> clearEraserCount++
            else -> {}
        }
    }

    /**
     * Track shape
     *
     * @param type The Type.
     */
    fun trackShapeInfo(type: PaintInstance.ShapeType) {
        // Any other shape type is not counted, but it is still logged below.
        when (type) {
            PaintInstance.ShapeType.LINE_SHAPE -> lineShapeCount++
            PaintInstance.ShapeType.CIRCLE_SHAPE -> circleShapeCount++
            PaintInstance.ShapeType.TRIANGLE_SHAPE -> triangleShapeCount++
            PaintInstance.ShapeType.RECTANGLE_SHAPE -> rectangleShapeCount++
            PaintInstance.ShapeType.HEART_SHAPE -> heartShapeCount++
            PaintInstance.ShapeType.STAR_SHAPE -> starShapeCount++
            PaintInstance.ShapeType.CURVE_SHAPE -> curveShapeCount++
            else -> {}
        }
        Log.d(TAG, "trackShapeInfo-type: $type")
    }

    /**
     * Track color picker
     *
     * @param count The Count.
     */
    fun trackColorPickerInfo(count: Int) {
        // The given count is added as a whole, so a caller can report several picks at once.
        colorPickerCount = colorPickerCount + count
    }

    /**
     * Track long touch info
     *
     */
    fun trackLongTouchInfo() {
        longTimeDrawCount = longTimeDrawCount + 1
    }
}
