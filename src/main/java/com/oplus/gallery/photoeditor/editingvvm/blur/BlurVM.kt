/*
 * Keeps the state of the photo editor's blur tool and answers requests on the editing VM bus. The
 * "BlurVM/InitData" request must run first: it publishes the blur menu items and fills
 * blurEntries, which the UI-state, update and current-entry handlers then read by position 0 and
 * 1. UI-state requests are merged into the BlurUiBean currently held under "BlurVM/UiState" and
 * published again only when a value really changes. Update requests write geometry into the
 * selected entry and turn it into a BlurRecord passed to emitRecord. onCreate registers every
 * channel and onDestroy releases them under the same keys.
 */
package com.oplus.gallery.photoeditor.editingvvm.blur

import android.graphics.Matrix
import android.graphics.PointF
import com.oplus.aiunit.vision.BlurRecord
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.foundation.archv2.bus.PublisherChannel
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.EditingSubVM
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.EmptyArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.SingleArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.unregisterDuplexT
import com.oplus.gallery.photoeditor.editingvvm.unregisterT
import kotlin.math.pow
import kotlin.math.sqrt

class BlurVM(editingVM: EditingVM) : EditingSubVM(editingVM) {

    companion object {
        const val TAG = "BlurVM"

        /**
         * These values are stored in BlurUiBean.selectedIndex and are also used directly as
         * positions in blurEntries.
         */
        const val INDEX_CIRCLE = 0
        const val INDEX_LINEAR = 1

        const val BLUR_KEY_RADIUS = "key_radius"
        const val BLUR_KEY_CENTER = "key_center"
        const val BLUR_KEY_FEATHER = "key_feather"
        const val BLUR_KEY_ELLIPSE = "key_ellipse"
        const val BLUR_KEY_POINTS = "key_points"

        const val BLUR_VAL_FEATHER = 30.0f
        const val BLUR_VAL_BLUR_CMD_CIRCLE = "cmd_circle"
        const val BLUR_VAL_BLUR_CMD_LINE = "cmd_line"
    }

    /**
     * Empty until the init-data reply runs; that reply then replaces it with one entry per
     * recognized menu item, in menu order.
     */
    private var blurEntries: List<BlurEntry> = emptyList()

    private var uiStateChannel: PublisherChannel<BlurUiBean>? = null
    /**
     * The request's id decides which one of its fields is read; the other fields of the request
     * are ignored. Each branch starts from the bean currently on the bus, or a new default bean if
     * none is there, so fields the branch does not touch keep their published values.
     */
    private val uiStateReplier = object : SingleArgReplierChannel<BlurUiBean, Unit>() {
        override fun onSingleReply(arg: BlurUiBean) {
            when (arg.id) {
                BlurBeanId.SELECTED_INDEX -> {
                    val selectedIndex = arg.selectedIndex
                    GLog.d(TAG, 3) { "[notifyChangeSelectedIndex] index: $selectedIndex" }
                    val currentUiBean = vmBus?.get<BlurUiBean>("BlurVM/UiState") ?: BlurUiBean()
                    // Returning early here means listeners are not notified again when the same
                    // index is requested twice.
                    if (currentUiBean.selectedIndex == selectedIndex) {
                        GLog.w(TAG, 3) { "[notifyChangeSelectedIndex] index not changed" }
                        return
                    }

                    currentUiBean.id = BlurBeanId.SELECTED_INDEX
                    currentUiBean.selectedIndex = selectedIndex
                    uiStateChannel?.publish(currentUiBean)
                }

                BlurBeanId.CIRCLE_PROGRESS -> {
                    val blurProgress = arg.circleProgress
                    val currentUiBean = vmBus?.get<BlurUiBean>("BlurVM/UiState") ?: BlurUiBean()
                    if (currentUiBean.circleProgress == blurProgress) {
                        GLog.w(TAG, 3) { "[notifyChangeCircleProgress] progress not changed" }
                        return
                    }
                    // The progress is also kept on the entry, because the blur update reads
                    // currentProgress from the entry when building the record.
                    blurEntries[0].currentProgress = blurProgress
                    currentUiBean.id = BlurBeanId.CIRCLE_PROGRESS
                    currentUiBean.circleProgress = blurProgress
                    // The load progress is the slider value as a share of the span from default to
                    // max. For example, max 100, default 0 and progress 40 give 0.4. The divisor
                    // is zero when max equals default.
                    currentUiBean.circleLoadProgress =
                        blurProgress.toFloat() / (blurEntries[0].maxProgress - blurEntries[0].defaultProgress)
                    uiStateChannel?.publish(currentUiBean)
                }

                BlurBeanId.LINEAR_PROGRESS -> {
                    val blurProgress = arg.linearProgress
                    GLog.d(TAG, 3) { "[notifyChangeLinearProgress] progress: $blurProgress" }
                    val currentUiBean = vmBus?.get<BlurUiBean>("BlurVM/UiState") ?: BlurUiBean()
                    if (currentUiBean.linearProgress == blurProgress) {
                        GLog.w(TAG, 3) { "[notifyChangeLinearProgress] progress not changed" }
                        return
                    }
                    blurEntries[1].currentProgress = blurProgress
                    currentUiBean.id = BlurBeanId.LINEAR_PROGRESS
                    currentUiBean.linearProgress = blurProgress
                    currentUiBean.linearLoadProgress =
                        blurProgress.toFloat() / (blurEntries[1].maxProgress - blurEntries[1].defaultProgress)
                    uiStateChannel?.publish(currentUiBean)
                }

                BlurBeanId.SET_DEFAULT -> {
                    GLog.d(TAG, 3) { "[setDefaultValue]" }
                    // Both circle and linear progress start from the circle entry's default
                    // progress, and the selection returns to the circle mode.
                    val defaultProgress = blurEntries[0].defaultProgress
                    val blurUiBean = BlurUiBean(
                        selectedIndex = INDEX_CIRCLE,
                        circleProgress = defaultProgress,
                        linearProgress = defaultProgress,
                    )
                    // A new bean is built here instead of editing the one on the bus, so every
                    // field not passed above takes the constructor's default.
                    blurUiBean.id = BlurBeanId.SET_DEFAULT

                    GLog.d(TAG, 3) { "[setDefaultValue] bean: $blurUiBean" }
                    uiStateChannel?.publish(blurUiBean)
                }

                else -> {
                    // Ids with no branch are only logged; nothing is published.
                    GLog.w(TAG, 3) { "[blurUiBeanReq] do nothing. id: ${arg.id}" }
                }
            }
        }
    }

    private var menuItemListChannel: PublisherChannel<List<EditorMenuItemViewData>>? = null

    /**
     * The menu list is published before the entries are built. Every entry gets the same min, max
     * and default values from resources. Menu items whose view id is neither the circular nor the
     * linear one are skipped, so the list can end up with fewer than two entries.
     */
    private val initDataReplier = object : EmptyArgReplierChannel<Unit>() {
        override fun onEmptyReply() {
            GLog.d(TAG, 3) { "[notifyInitData]" }

            val menuDataList = EditorUIConfig.initEditorMenuAdapterData(
                this@BlurVM.editingVM.application,
                R.array.picture3d_editor_array_blurring_state_id_array,
                R.array.picture3d_editor_array_blurring_state_icon_array,
                R.array.picture3d_editor_array_blurring_state_text_array
            )
            menuItemListChannel?.publish(menuDataList)

            val effectEntries = mutableListOf<BlurEntry>()
            val minValue = this@BlurVM.editingVM.application.resources
                .getInteger(R.integer.picture3d_rule_scroller_view_default_start_value)
            val maxValue = this@BlurVM.editingVM.application.resources
                .getInteger(R.integer.picture3d_rule_scroller_view_default_end_value)
            val default = this@BlurVM.editingVM.application.resources
                .getInteger(R.integer.picture3d_rule_scroller_view_blurring_default_value)

            menuDataList.forEach {
                val blurAttr: BlurEntry.BlurAttr? = when (it.viewId) {
                    R.id.picture3d_editor_id_blurring_circular -> BlurEntry.BlurAttr.RADIAL
                    R.id.picture3d_editor_id_blurring_linear -> BlurEntry.BlurAttr.GRADIENT
                    else
                    -> {
                        GLog.w(TAG, 3) { "[notifyInitData] unknown menu item id" }
                        null
                    }
                }

                blurAttr?.let { attr ->
                    effectEntries.add(
                        BlurEntry(
                            attr,
                            minValue,
                            maxValue,
                            default
                        )
                    )
                }
            }
            // The whole list is swapped in at once, so calling init again does not add duplicate
            // entries.
            blurEntries = effectEntries
        }
    }

    /**
     * Matrix.setRotate takes degrees and rotates around cp. For example, p (1, 0) around (0, 0) by
     * 90 degrees maps to roughly (0, 1).
     */
    private fun rotatePoint(p: PointF, cp: PointF, angle: Float): PointF {
        val point = floatArrayOf(p.x, p.y)
        val matrix = Matrix()
        matrix.setRotate(angle, cp.x, cp.y)
        matrix.mapPoints(point)
        return PointF(point[0], point[1])
    }

    /**
     * Expects p relative to the image center and divides by half the size, so the image edges land
     * on ±1. With width 200, x = 100 becomes 1.0 and x = -50 becomes -0.5. Points past the edges
     * fall outside [-1, 1].
     */
    private fun normalizePoint(p: PointF, width: Float, height: Float): PointF {
        val halWidth = width / 2.0F
        val halfHeight = height / 2.0F
        val x = p.x / halWidth
        val y = p.y / halfHeight
        return PointF(x, y)
    }

    /**
     * Stores the request's geometry and the selected mode's slider value in the current entry. It
     * then reads the values back from the entry to build the BlurRecord.
     */
    @Suppress("LongMethod")
    private val updateBlurReplier = object : SingleArgReplierChannel<BlurParams, Unit>() {
        override fun onSingleReply(arg: BlurParams) {
            val currentUiBean: BlurUiBean = vmBus?.get<BlurUiBean>("BlurVM/UiState") ?: BlurUiBean()
            val currentEntry = blurEntries[currentUiBean.selectedIndex]
            val currentProgress = if (currentUiBean.selectedIndex == 1) {
                currentUiBean.linearProgress
            } else {
                currentUiBean.circleProgress
            }
            GLog.d(TAG, 3) { "[notifyUpdateBlur] params: $arg, progress: $currentProgress" }
            // After this call the branches below use only the entry's fields (center, width,
            // angle, imageRect, currentProgress), not the request's fields.
            currentEntry.setParam(
                arg.radius,
                arg.centerX,
                arg.centerY,
                arg.angle,
                arg.imageRect,
                currentProgress
            )

            val blurUiBean = vmBus?.get<BlurUiBean>("BlurVM/UiState") ?: BlurUiBean()
            // Circle example: center (0.5, 0.25) maps to (0, -0.5). Width 0.3 on a 400×200 image
            // gives a size of (0.3, 0.6), so the vertical extent is scaled by the aspect ratio.
            val effect = if (INDEX_LINEAR == blurUiBean.selectedIndex) {
                val imageWidth = currentEntry.imageRect.width()
                val imageHeight = currentEntry.imageRect.height()
                // 原内容矩形的对角线长度
                val diagLen: Float = sqrt(
                    imageWidth.toDouble().pow(2).toFloat() + imageHeight.toDouble().pow(2).toFloat()
                )

                // 模糊中心相对于原内容矩形中心的坐标
                val leftCenterX = (currentEntry.centerX * imageWidth) - (imageWidth / 2.0F)
                val leftCenterY = (currentEntry.centerY * imageHeight) - (imageHeight / 2.0F)

                // Half the band's thickness in pixels; the entry's width is read as a share of the
                // image width.
                val boxHalfWidth = (currentEntry.width * currentEntry.imageRect.width()) / 2.0F

                // The band reaches a full diagonal to each side of the center, so after any
                // rotation it still crosses the whole image. A 300×400 image gives diagLen 500.
                val aX = leftCenterX - diagLen
                val aY = leftCenterY - boxHalfWidth
                val bX = leftCenterX + diagLen
                val bY = leftCenterY + boxHalfWidth
                val center = PointF(leftCenterX, leftCenterY)
                GLog.d(TAG, 3) { "[notifyUpdateBlur] rect: ($aX, $aY, $bX, $bY), center: $center" }

                // Strength is a quarter of the progress, so 40 gives 10. The four corners are
                // rotated around the blur center by the entry's angle and then normalized, in the
                // order top-left, top-right, bottom-right, bottom-left.
                BlurRecord(
                    blurUiBean.selectedIndex,
                    (currentEntry.currentProgress) * 0.25f,
                    points = arrayListOf(
                        normalizePoint(rotatePoint(PointF(aX, aY), center, currentEntry.angle), imageWidth, imageHeight),
                        normalizePoint(rotatePoint(PointF(bX, aY), center, currentEntry.angle), imageWidth, imageHeight),
                        normalizePoint(rotatePoint(PointF(bX, bY), center, currentEntry.angle), imageWidth, imageHeight),
                        normalizePoint(rotatePoint(PointF(aX, bY), center, currentEntry.angle), imageWidth, imageHeight)
                    )
                )
            } else {
                // 中心点映射到 [-1, 1]，尺寸按图片宽高比换算
                BlurRecord(
                    blurUiBean.selectedIndex,
                    0.25f * (currentEntry.currentProgress),
                    PointF(currentEntry.centerX * 2.0F - 1.0F, currentEntry.centerY * 2.0F - 1.0F),
                    PointF(
                        currentEntry.width,
                        currentEntry.width * currentEntry.imageRect.width() / currentEntry.imageRect.height()
                    )
                )
            }
            // The record leaves only through emitRecord; the reply itself returns Unit.
            emitRecord(effect)
        }
    }

    /**
     * Hands back the entry object for the selected index, not a copy built here, so callers see
     * later setParam and progress changes.
     */
    private val currentEntryReplier = object : EmptyArgReplierChannel<BlurEntry>() {
        override fun onEmptyReply(): BlurEntry {
            val currentUiBean: BlurUiBean = vmBus?.get<BlurUiBean>("BlurVM/UiState") ?: BlurUiBean()
            return blurEntries[currentUiBean.selectedIndex]
        }
    }

    override fun onCreate() {
        super.onCreate()
        vmBus?.let {
            // A duplex registration: the same key both publishes the bean and receives the change
            // requests handled by uiStateReplier.
            uiStateChannel = it.registerDuplex("BlurVM/UiState", uiStateReplier)
            menuItemListChannel = it.register("BlurVM/MenuItemList")
            it.register("BlurVM/InitData", initDataReplier)
            it.register("BlurVM/UpdateBlur", updateBlurReplier)
            it.register("BlurVM/GetCurrentEntry", currentEntryReplier)
        }
    }

    /**
     * Releases the same keys and repliers that onCreate registered, so a destroyed VM no longer
     * answers bus requests.
     */
    override fun onDestroy() {
        super.onDestroy()
        vmBus?.let {
            it.unregisterDuplexT("BlurVM/UiState", uiStateReplier, uiStateChannel)
            it.unregisterT("BlurVM/MenuItemList", menuItemListChannel)
            it.unregister("BlurVM/InitData", initDataReplier)
            it.unregister("BlurVM/UpdateBlur", updateBlurReplier)
            it.unregister("BlurVM/GetCurrentEntry", currentEntryReplier)
        }
    }

}
