/*
 * Sends collage-page analytics events. Each public method creates a single track under one shared
 * group code with its own event code, fills in properties and saves it. A remembered template type
 * is set by setCurrentType and cleared by clearType. That type is attached to the gesture and
 * adjustment events, so it should be set before those events are reported.
 */
package com.oplus.gallery.collagepage

import android.annotation.SuppressLint
import androidx.annotation.WorkerThread
import com.oplus.gallery.collagepage.cobox.dataset.CollageSolution
import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.tracing.track.SingleTrack
import java.util.Locale

internal object CollageTrackHelper {

    @SuppressLint("SupportAnnotationUsage")
    private fun createTrack(name: String, @WorkerThread onSave: (track: SingleTrack) -> Unit) {
        Tracker.trackStore.createSingleTrack(name, "2006005") { onSave(it) }
    }

    @JvmStatic
    fun trackEnterCollage(photoCount: Int, pathStr: String?, currentPage: String?) {
        createTrack("2006005001") {
            it.putProperty("collage_photo_count", photoCount)
            it.putProperty("current_page", currentPage)
            it.putProperty("collage_photo_path", pathStr)
            it.save()
        }
    }

    @JvmStatic
    fun trackClickTemplateTab(position: String?) {
        createTrack("2006005002") {
            it.putProperty("solution_item_id", position)
            it.save()
        }
    }

    @JvmStatic
    fun trackClickPosterTab(position: String?) {
        createTrack("2006005003") {
            it.putProperty("solution_item_id", position)
            it.save()
        }
    }

    @JvmStatic
    fun trackClickJointTab(position: String?) {
        createTrack("2006005004") {
            it.putProperty("solution_item_id", position)
            it.save()
        }
    }

    @JvmStatic
    fun trackClickBackButton(solutionName: String?) {
        createTrack("2006005006") {
            it.putProperty("collage_solution_name", solutionName)
            it.save()
        }
    }

    @JvmStatic
    fun trackSaveCollage(photoCount: Int, solutionType: CollageSolution.Type?, solutionName: String) {
        createTrack("2006005007") {
            it.putProperty("collage_photo_count", photoCount)
            // A null type records a null property. Otherwise the type's toString is lowercased in
            // the default locale.
            val solutionTypeName = solutionType?.toString()?.lowercase(Locale.getDefault())
            it.putProperty("collage_solution_type", solutionTypeName)
            it.putProperty("collage_solution_name", solutionName)
            it.save()
        }
    }

    @JvmStatic
    fun trackUserOperation(trackAdjustAlpha: Boolean, trackAdjustAngle: Boolean, trackAdjustRadius: Boolean, trackUpdateSpacing: Boolean) {
        if (trackAdjustAlpha) {
            sendTrackByCurType("2006005014")
        }
        // Angle and radius are exclusive: when both flags are true, only the angle event is sent.
        // Alpha and spacing are reported independently, so one call can send up to three events.
        if (trackAdjustAngle) {
            sendTrackByCurType("2006005009")
        } else if (trackAdjustRadius) {
            sendTrackByCurType("2006005010")
        }
        if (trackUpdateSpacing) {
            sendTrackByCurType("2006005011")
        }
    }

    @JvmStatic
    fun trackLongClickPhoto() {
        sendTrackByCurType("2006005013")
    }

    @JvmStatic
    fun trackDoubleClickPhoto() {
        sendTrackByCurType("2006005012")
    }

    /**
     * Unlike the gesture events, this takes the type as an argument instead of using the
     * remembered type.
     */
    @JvmStatic
    fun trackSwappedPhoto(solutionType: CollageSolution.Type?) {
        createTrack("2006005008") {
            val solutionTypeName = solutionType?.toString()?.lowercase(Locale.getDefault())
            it.putProperty("collage_solution_type", solutionTypeName)
            it.save()
        }
    }

    // 利用属性保存当前模板类型，用于属性追踪
    private var currentType: String? = null
    @JvmStatic
    fun setCurrentType(type: String) {
        currentType = type
    }

    @JvmStatic
    fun clearType() {
        currentType = null
    }

    private fun sendTrackByCurType(trackCode: String) {
        // The type is read before the callback is built. This records the value at call time even
        // if the callback runs after setCurrentType or clearType changes it.
        val type = currentType
        createTrack(trackCode) {
            it.putProperty("collage_solution_type", type)
            it.save()
        }
    }
}
