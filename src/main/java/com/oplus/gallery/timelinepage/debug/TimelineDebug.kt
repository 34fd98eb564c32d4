/*
 * Builds debug dialogs for the timeline page. Two functions take a position in the current
 * presentation and resolve the item's Path to a MediaItem on Dispatchers.IO in AppScope. They then
 * gather crop and face rectangles or selection scores from the scan DM, and switch to
 * Dispatchers.UI to show the result in a ConfirmDialog. A third function inflates a form of
 * animation and filter parameters, fills each EditText from SPUtils preferences, and writes parsed
 * values back when the save button is pressed. The shared Paint and color table are used only by
 * the crop drawing.
 */
package com.oplus.gallery.timelinepage.debug

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.oplus.gallery.basebiz.imagerequest.ImageRequester
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.autocrop.CropRectSet
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.seniorpicked.SeniorMediaInfo
import com.oplus.gallery.business_lib.timeline.data.TimeViewData
import com.oplus.gallery.business_lib.timeline.view.TimelineView
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.cvimageprocess.autocrop.CropRatio
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog
import com.oplus.gallery.foundation.util.display.ScreenUtils
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.codec.ImageData
import com.oplus.gallery.standard_lib.scheduler.JobContextStub
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession
import com.oplus.gallery.timelinepage.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.oplus.gallery.basebiz.R as BasebizR
import com.oplus.gallery.business_lib.R as BR

/**
 * Holds no state apart from the lazy Paint; each entry point gets its context or TimelineView from
 * the caller.
 */
object TimelineDebug {

    /**
     * Draws the item's crop rectangles onto its full-size thumbnail and adds a marker text when
     * any crop counts as reversed. It then outlines detected faces in white and shows the image in
     * a dialog. Returns without action when no active data exists at pos.
     */
    fun showCropRect(timelineView: TimelineView, session: WorkerSession, pos: Int) {
        val data: TimeViewData = (
            timelineView.curPresentation().timelineInfo.getActiveData(pos)
                ?: return
            )

        // The thumbnail request and the face scan run off the main thread; only building the
        // dialog is moved to the UI dispatcher.
        AppScope.launch(Dispatchers.IO) {
            val path: Path = Path.fromString(data.id)
            val cropMedia = path.`object` as MediaItem
            val job = ImageRequester.requestImage(
                session,
                cropMedia,
                ResourceGetOptions(ThumbnailSizeUtils.getFullThumbnailKey())
            ) ?: return@launch
            // The job is called synchronously with JobContextStub inside this coroutine; a missing
            // job, result or bitmap ends the coroutine with no dialog.
            val bitmap = (job.call(JobContextStub) as ImageData?)?.bitmap ?: return@launch

            // The Canvas draws onto the returned bitmap itself, so Android requires that bitmap to
            // be mutable, and the dialog later shows this same annotated bitmap.
            val canvas = Canvas(bitmap)
            val cropRectSet = cropMedia.cropRectSet
            val cropRectMap = CropRectSet.getCropRectMap(cropRectSet)
            val rectList = mutableListOf<Rect>()
            // Each crop rect is scaled to the bitmap's pixel size; entries for which getRect
            // returns null are skipped, so rectList may be shorter than the map.
            for ((_, cropRect) in cropRectMap) {
                cropRect.getRect(bitmap.width, bitmap.height, 0)?.let {
                    rectList.add(it)
                }
            }

            // The flag starts false and is only ever OR-ed, so one rect for which isReverseRatio
            // returns true is enough to set it. For a 4000x3000 bitmap srcAr is 1.333; a 900x1600
            // rect gives dstAr 0.5625, and both values go to isReverseRatio.
            var reversedCrop = false
            val srcAr: Float = bitmap.width.toFloat() / bitmap.height.toFloat()
            // Rects take their colors from BOX_COLORS by their index in rectList, so the first
            // rect is green, the second red, and so on.
            rectList.forEachIndexed { index, rect ->

                cropPaint.value.color = BOX_COLORS[index]
                cropPaint.value.strokeWidth = 5f
                canvas.drawRect(rect, cropPaint.value)

                val dstAr: Float = rect.width().toFloat() / rect.height().toFloat()
                reversedCrop = reversedCrop or CropRatio.isReverseRatio(srcAr, dstAr)
            }

            // The marker text is centered on the bitmap because cropPaint uses Align.CENTER; it is
            // drawn in black, which overwrites the last box color set on the paint.
            if (reversedCrop) {
                cropPaint.value.color = Color.BLACK
                canvas.drawText("反比例裁剪", bitmap.width / 2.0f, bitmap.height / 2.0f, cropPaint.value)
            }

            // 人脸框
            ApiDmManager.getScanDM().scanFace(bitmap)?.let {
                // Face boxes are drawn after the crops, so they sit on top of them; color and
                // width are set again for each rect because cropPaint is shared state.
                for (rect in it) {
                    cropPaint.value.color = Color.WHITE
                    cropPaint.value.strokeWidth = 3f
                    canvas.drawRect(rect, cropPaint.value)
                }
            }

            // Views must be created on the main thread, hence this context switch before the
            // dialog is built from the timelineView's context.
            withContext(Dispatchers.UI) {
                val builder = ConfirmDialog.Builder(timelineView.context)
                    .setView(
                        ImageView(timelineView.context).apply {
                            setImageBitmap(bitmap)
                            setPadding(40, 40, 40, 40)
                        }
                    )
                    .setCancelable(true)
                    .build() as ConfirmDialog
                builder.show()
            }
        }
    }

    /**
     * Created on first use and reused for every later draw; each caller sets color and stroke
     * width before drawing because earlier calls leave their values on it.
     */
    private val cropPaint: Lazy<Paint> = lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            textAlign = Paint.Align.CENTER
            textSize = 30F
        }
    }

    /**
     * Five colors, picked by the position of a crop rect in rectList.
     */
    private val BOX_COLORS = arrayOf(Color.GREEN, Color.RED, Color.BLUE, Color.YELLOW, Color.BLACK)

    /**
     * Shows a text dialog that summarises the senior-selection scan result of the item at pos,
     * followed by its scan label string. Returns without action when no active data exists at pos.
     */
    fun showSeniorSelectResult(timelineView: TimelineView, pos: Int) {
        val data: TimeViewData = (
            timelineView.curPresentation().timelineInfo.getActiveData(pos)
                ?: return
            )

        AppScope.launch(Dispatchers.IO) {
            val path: Path = Path.fromString(data.id)
            val selectMedia = path.`object` as MediaItem
            // A result that is not a SeniorMediaInfo is handled the same way as a null result.
            val seniorMediaInfo =
                ApiDmManager.getScanDM().querySeniorResultAsSeniorMediaInfo(selectMedia) as? SeniorMediaInfo
            val builder = StringBuilder()
            if (seniorMediaInfo == null) {
                builder.append("优选结果：未扫描或不满足基本条件")
            } else {
                val result = seniorMediaInfo.seniorResult
                val resultVersion = seniorMediaInfo.seniorResultVersion
                val iqaScore = seniorMediaInfo.seniorScore
                val ssaScore = seniorMediaInfo.ssaQualityScore
                val groupId = seniorMediaInfo.similarGroupId
                val version = seniorMediaInfo.version
                // The branch is chosen by seniorResult: null means old data, 1 is a positive
                // result on new data, and any other value is a negative one.
                when (result) {
                    null -> {
                        if (iqaScore == null) {
                            builder.append("优选结果：未扫描")
                            if (version == 2) {
                                builder.append("\n加分策略：加分")
                            }
                        } else {
                            // The old-data verdict uses the truncated score: 3.7 becomes 3 and
                            // counts as yes, while 2.9 becomes 2 and counts as no.
                            builder.append(
                                "优选结果：${if (iqaScore.toInt() >= 3f) "是" else "否"}(旧数据)"
                            ).append("\niqaQualityScore=$iqaScore")
                        }
                        builder.append("\nsimilarGroupId=$groupId")
                    }
                    1 -> {
                        builder.append("优选结果：是(新数据)")
                        builder.append("\niqaQualityScore=$iqaScore")
                        builder.append("\nssaQualityScore=$ssaScore")
                        builder.append("\nsimilarGroupId=$groupId")
                        if (version == 2) {
                            builder.append("\n加分策略：加分")
                        }
                        // Both new-data branches add a rescan hint when resultVersion is null or
                        // empty.
                        if (TextUtils.isEmpty(resultVersion)) {
                            builder.append("\nseniorResultVersion null需要重新扫描")
                        }
                    }
                    else -> {
                        builder.append("优选结果：否(新数据)")
                        builder.append("\niqaQualityScore=$iqaScore")
                        builder.append("\nssaQualityScore=$ssaScore")
                        builder.append("\nsimilarGroupId=$groupId")
                        if (version == 2) {
                            builder.append("\n加分策略：加分")
                        }
                        if (TextUtils.isEmpty(resultVersion)) {
                            builder.append("\nseniorResultVersion null需要重新扫描")
                        }
                    }
                }
            }

            // The label is queried on the UI dispatcher because it needs the view's context, and
            // it is appended after the score lines.
            withContext(Dispatchers.UI) {
                val scanLabel = ApiDmManager.getScanDM().queryLabelString(timelineView.context, selectMedia)
                val dialog = ConfirmDialog.Builder(timelineView.context)
                    .setView(
                        TextView(timelineView.context).apply {
                            text = builder.append(scanLabel)
                            isSingleLine = false
                            setPadding(40, 40, 40, 40)
                            // Asks for the full screen width and half the screen height for the
                            // text view.
                            layoutParams = ViewGroup.MarginLayoutParams(
                                ScreenUtils.screenWidth,
                                ScreenUtils.screenHeight / 2
                            )
                        }
                    )
                    .setCancelable(true)
                    .build() as ConfirmDialog
                dialog.show()
            }
        }
    }

    /**
     * Shows a dialog of editable tuning values that cannot be cancelled by touching outside it.
     * Fling, zoom and overscroll fields default to the app's resource values, the interpolator
     * fields to fixed constants, and the two personal filter fields to -1. A default is used only
     * when no value has been stored yet.
     */
    fun showDebugAnimationConfigDialog(context: Context) {
        val layout: View = LayoutInflater.from(context)
            .inflate(com.oplus.gallery.timelinepage.R.layout.timeline_debug_animation_config, null)

        // Gets one entry for each EditText found in the layout; the save handler walks this list,
        // so fields missing from the layout are neither shown nor saved.
        val listConfigEdit = mutableListOf<ConfigEditView>()

        val resource = layout.context.resources
        // 用户手势 fling
        bindFloatField(layout, R.id.animation_fling_velocity_factor, "FLING_VELOCITY_FACTOR", resource.getFloat(BR.dimen.fling_velocity_factor), listConfigEdit)
        bindFloatField(layout, R.id.animation_fling_velocity_min, "FLING_VELOCITY_MIN", resource.getInteger(BR.integer.fling_velocity_min).toFloat(), listConfigEdit)
        bindFloatField(layout, R.id.animation_fling_velocity_max, "FLING_VELOCITY_MAX", resource.getInteger(BR.integer.fling_velocity_max).toFloat(), listConfigEdit)
        bindFloatField(layout, R.id.animation_fling_friction, "FLING_FRICTION", resource.getFloat(BR.dimen.fling_friction), listConfigEdit)
        bindFloatField(layout, R.id.animation_fling_duration_min, "FLING_DURATION_MIN", resource.getFloat(BR.dimen.fling_duration_min), listConfigEdit)
        bindFloatField(layout, R.id.animation_fling_duration_max, "FLING_DURATION_MAX", resource.getFloat(BR.dimen.fling_duration_max), listConfigEdit)
        // 动画速度曲线
        bindFloatField(layout, R.id.animation_interpolator_x1, "INTERPOLATOR_X1", defValue = 0.17f, listConfigEdit)
        bindFloatField(layout, R.id.animation_interpolator_x2, "INTERPOLATOR_X2", defValue = 0.10f, listConfigEdit)
        bindFloatField(layout, R.id.animation_interpolator_y1, "INTERPOLATOR_Y1", defValue = 0.17f, listConfigEdit)
        bindFloatField(layout, R.id.animation_interpolator_y2, "INTERPOLATOR_Y2", defValue = 1.0f, listConfigEdit)
        // 捏合缩放
        val resource2 = layout.context.resources
        bindFloatField(layout, R.id.animation_zoom_distance_factor, "ZOOM_DISTANCE_FACTOR", resource2.getFloat(BR.dimen.zoom_distance_factor), listConfigEdit)
        bindFloatField(layout, R.id.animation_zoom_out_acceleration_max, "ZOOM_OUT_ACCELERATION_MAX", resource2.getFloat(BR.dimen.zoom_out_acceleration_max), listConfigEdit)
        bindFloatField(layout, R.id.animation_zoom_in_acceleration_max, "ZOOM_IN_ACCELERATION_MAX", resource2.getFloat(BR.dimen.zoom_in_acceleration_max), listConfigEdit)
        // 回弹
        val resource3 = layout.context.resources
        bindFloatField(layout, R.id.animation_over_max_scale_factor, "OVER_MAX_SCALE_FACTOR", resource3.getFloat(BR.dimen.over_max_scale_factor), listConfigEdit)
        bindFloatField(layout, R.id.animation_over_min_scale_factor, "OVER_MIN_SCALE_FACTOR", resource3.getFloat(BR.dimen.over_min_scale_factor), listConfigEdit)

        // These two integer fields use a preference file separate from the one holding the
        // animation values.
        bindIntField(layout, R.id.personal_filter_year, "debug.personal.filter.config", "debug.personal.filter.year", -1, listConfigEdit)
        bindIntField(layout, R.id.personal_filter_type, "debug.personal.filter.config", "debug.personal.filter.type", -1, listConfigEdit)

        val builder = ConfirmDialog.Builder(context)
            .setPositiveButton(BasebizR.string.common_save) { _, _ ->
                // 保存输入的参数
                listConfigEdit.forEach { configEdit ->
                    val input = configEdit.view.text.toString()
                    // Entries with valueType 0 are parsed as floats, all others as ints. Input
                    // that fails to parse, such as "abc" or an empty field, writes nothing, so the
                    // previously stored value stays. "1.5" in an int field also fails and is
                    // skipped.
                    if (configEdit.valueType == 0) {
                        input.toFloatOrNull()?.let {
                            SPUtils.setFloat(context, configEdit.spKey, configEdit.abilityKey, it)
                        }
                    } else {
                        input.toIntOrNull()?.let {
                            SPUtils.setInt(context, configEdit.spKey, configEdit.abilityKey, it)
                        }
                    }
                }
            }
            .setNegativeButton(BasebizR.string.base_cancel) { _, _ -> }
            .setView(layout)
            .setCancelable(false)
            .setTitle("参数配置")
            .build() as ConfirmDialog
        builder.show()
    }

    /**
     * Fills the EditText with the id given by key from the float stored under spKey in the
     * animation debug preference file, falling back to defValue. It then registers the field to be
     * saved as a float. A missing view is skipped silently.
     */
    private fun bindFloatField(layout: View, key: Int, spKey: String, @Suppress("SameParameterValue") defValue: Float, configEdits: MutableList<ConfigEditView>) {
        layout.findViewById<EditText>(key)?.also {
            val value = SPUtils.getFloat(layout.context, "pref_timeline_animation_debug", spKey, defValue)
            it.setText(value.toString())
            // The preference file name goes in the spKey slot and the preference key in
            // abilityKey, matching the order in which the save handler passes them to SPUtils.
            configEdits.add(ConfigEditView("pref_timeline_animation_debug", it, spKey, 0))
        }
    }

    /**
     * Works like bindFloatField but reads an int from the preference file named by pref and
     * registers the field with valueType 1.
     */
    private fun bindIntField(layout: View, key: Int, pref: String, spKey: String, @Suppress("SameParameterValue") defVal: Int, configEdits: MutableList<ConfigEditView>) {
        layout.findViewById<EditText>(key)?.also {
            val value = SPUtils.getInt(layout.context, pref, spKey, defVal)
            it.setText(value.toString())
            configEdits.add(ConfigEditView(pref, it, spKey, 1))
        }
    }

    /**
     * Links an EditText to where its value is saved: spKey holds the preference file name,
     * abilityKey the key inside it, and valueType selects float parsing for 0 and int parsing for
     * any other value.
     */
    internal data class ConfigEditView(
        val spKey: String,
        val view: EditText,
        val abilityKey: String,
        val valueType: Int
    )
}
