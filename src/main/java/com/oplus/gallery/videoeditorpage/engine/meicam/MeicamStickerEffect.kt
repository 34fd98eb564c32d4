/*
 * Sticker effect that keeps a file path, a loop mode, a size and an offset, serializes them under
 * fixed JSON keys and writes them into the engine effect as a storyboard description. It is built
 * as type 1, named Storyboard, so MeicamTimeline.addEffectToTimeline adds it with
 * addBuiltinTimelineVideoFx and stores the result in nvsTimelineVideoFx. Only after that does it
 * call syncPropertyToNvs with the timeline's video size. The setters change only the fields, so a
 * later edit reaches the engine only through another sync.
 */
package com.oplus.gallery.videoeditorpage.engine.meicam

import com.google.gson.annotations.SerializedName
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.file.File

class MeicamStickerEffect(filePath: String?) : MeicamTimelineEffect("Storyboard", 1) {
    companion object {
        private const val TAG = "MeicamStickerEffect"
    }

    @SerializedName("class_type")
    private val mClassType = "sticker"

    @SerializedName("file")
    private var mFilePath: String? = filePath

    @SerializedName("repeat")
    private var mRepeatType = 0

    @SerializedName("trans_x")
    private var mTransX = 0f

    @SerializedName("trans_y")
    private var mTransY = 0f

    @SerializedName("height")
    private var mStickerHeight = 0

    @SerializedName("width")
    private var mStickerWidth = 0

    fun setRepeatType(repeatType: Int) {
        mRepeatType = repeatType
    }

    fun setSize(width: Int, height: Int) {
        mStickerWidth = width
        mStickerHeight = height
    }

    fun setTransition(x: Float, y: Float) {
        mTransX = x
        mTransY = y
    }

    fun syncPropertyToNvs(videoWidth: Int, videoHeight: Int) {
        val nvsTimelineVideoFx = nvsTimelineVideoFx
        if (nvsTimelineVideoFx == null) {
            GLog.e(TAG, "syncPropertyToNvs, nvsVideoFx is null")
            return
        }
        val filePath = mFilePath
        if (filePath == null) {
            GLog.e(TAG, "syncPropertyToNvs, filePath is null")
            return
        }
        // For /a/b.webp the last separator is at index 2, which gives directory /a and source
        // b.webp. A path is rejected when the separator is at index 0, at the end, or missing.
        val lastIndexOf = filePath.lastIndexOf(File.separator)
        if (lastIndexOf <= 0 || lastIndexOf >= filePath.length - 1) {
            GLog.e(TAG, "syncPropertyToNvs, mFilePath illegal")
            return
        }
        val substring = filePath.substring(0, lastIndexOf)
        val substring2 = filePath.substring(lastIndexOf + 1)
        val duration = outTime - inTime
        // Each value begins with a quote that closes the source attribute, which the template
        // leaves open. Repeat type 0, or any unknown value, adds only that quote.
        val str = when (mRepeatType) {
            1 -> """" cafLoopMode="repeat""""
            2 -> """" cafLoopMode="repeatLastFrame""""
            else -> """""""
        }
        nvsTimelineVideoFx.setStringVal("Resource Dir", substring)
        nvsTimelineVideoFx.setStringVal("Description String", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>        <storyboard sceneWidth=\"$videoWidth\" sceneHeight=\"$videoHeight\">   " +
            "        <track source=\"$substring2$str width=\"$mStickerWidth\" height=\"$mStickerHeight\" clipStart=\"0\" clipDuration=\"$duration\">" +
            "<effect name=\"transform\"><param name=\"opacity\" value=\"1\"/><param name=\"transX\" value=\"0\"/>" +
            "<param name=\"transY\" value=\"0\"/></effect></track></storyboard>")
        nvsTimelineVideoFx.setBooleanVal("Is Animated Sticker", true)
        // The offsets are applied through these parameters, because the storyboard transform keeps
        // transX and transY at 0. The Y offset is sent negated.
        nvsTimelineVideoFx.setFloatVal("Sticker TransX", mTransX.toDouble())
        nvsTimelineVideoFx.setFloatVal("Sticker TransY", -mTransY.toDouble())
    }
}
