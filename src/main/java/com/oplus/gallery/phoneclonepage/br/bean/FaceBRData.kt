/*
 * Carries one face-analysis row for transfer. initByCursor copies each face column into a nullable
 * field whose Gson name equals the column name. getContentValues writes the same columns back. The
 * feature blob is held as text in the bracketed, comma-separated form of contentToString and is
 * parsed back into bytes on output. If that parse fails, the blob is dropped and model_version is
 * written as 0. Path, time and length come from the base class.
 */
package com.oplus.gallery.phoneclonepage.br.bean

import android.annotation.SuppressLint
import android.content.ContentValues
import android.database.Cursor

import com.google.gson.annotations.SerializedName
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * initByCursor uses getColumnIndex results without checking for -1, so the cursor must contain
 * every column it reads.
 */
@SuppressLint("Range")
class FaceBRData : BaseAIBRData() {

    @SerializedName("rect_left")
    var left: Int? = null

    @SerializedName("rect_top")
    var top: Int? = null

    @SerializedName("rect_right")
    var right: Int? = null

    @SerializedName("rect_bottom")
    var bottom: Int? = null

    @SerializedName("best_score")
    var bestScore: Float? = null

    @SerializedName("is_chosen")
    var isChosen: Int? = null

    @SerializedName("is_default_cover")
    var isCover: Int? = null

    @SerializedName("is_small_face")
    var isSmallFace: Int? = null

    @SerializedName("is_single_face")
    var isSingleFace: Int? = null

    @SerializedName("face_scan_date")
    var scanDate: Long? = null

    @SerializedName("group_date")
    var groupData: Long? = null

    @SerializedName("is_manual")
    var isManual: Int? = null

    @SerializedName("manual_date")
    var manualData: Long? = null

    @SerializedName("model_version")
    var modelVersion: Int? = null

    @SerializedName("is_group_on_cloud")
    var isGroupOnCloud: Int? = null

    @SerializedName("face_visible")
    var faceVisible: Int? = null

    @SerializedName("face_removable")
    var faceRemovable: Int? = null

    @SerializedName("handle_state")
    var handleState: Int? = null

    @SerializedName("group_name")
    var groupName: String? = null

    @SerializedName("group_visible")
    var groupVisible: Int? = null

    @SerializedName("has_big_face")
    var hasBigFace: Int? = null

    @SerializedName("feature")
    var feature: String? = null

    @SerializedName("score")
    var score: Float? = null

    @SerializedName("yaw")
    var yaw: Float? = null

    @SerializedName("pitch")
    var pitch: Float? = null

    @SerializedName("roll")
    var roll: Float? = null

    @SerializedName("eye_dist")
    var eyeDist: Float? = null

    @SerializedName("age")
    var age: Int? = null

    @SerializedName("sex")
    var sex: Int? = null

    @SerializedName("race")
    var race: Int? = null

    @SerializedName("skin")
    var skin: Int? = null

    @SerializedName("luminance")
    var luminance: Float? = null

    /**
     * These fields start at "" or 0, while the fields above start at null until initByCursor or
     * deserialization sets them.
     */
    @SerializedName("_data")
    var data: String? = ""

    @SerializedName("media_type")
    var mediaType: Int? = 0

    @SerializedName("invalid")
    var invalid: Int? = 0

    @SerializedName("is_recycled")
    var isRecycled: Int? = 0

    @SerializedName("no_face")
    var noFace: Int? = 0

    @SerializedName("thumb_width")
    var thumbW: Int? = 0

    @SerializedName("thumb_height")
    var thumbH: Int? = 0

    @SerializedName("group_id")
    var groupId: Long? = 0

    /**
     * Every field is put, including nulls, so the result always names the same set of columns.
     */
    override fun getContentValues(): ContentValues {
        val contentValues = ContentValues()
        contentValues.put("_data", data)
        contentValues.put("media_type", mediaType)
        contentValues.put("invalid", invalid)
        contentValues.put("is_recycled", isRecycled)
        contentValues.put("no_face", noFace)
        contentValues.put("thumb_width", thumbW)
        contentValues.put("thumb_height", thumbH)
        contentValues.put("group_id", groupId)
        contentValues.put("group_name", groupName)
        contentValues.put("group_visible", groupVisible)
        contentValues.put("has_big_face", hasBigFace)
        contentValues.put("score", score)
        contentValues.put("yaw", yaw)
        contentValues.put("pitch", pitch)
        contentValues.put("roll", roll)
        contentValues.put("eye_dist", eyeDist)
        contentValues.put("age", age)
        contentValues.put("sex", sex)
        contentValues.put("race", race)
        contentValues.put("skin", skin)
        contentValues.put("luminance", luminance)
        contentValues.put("rect_left", left)
        contentValues.put("rect_top", top)
        contentValues.put("rect_right", right)
        contentValues.put("rect_bottom", bottom)
        contentValues.put("best_score", bestScore)
        contentValues.put("is_chosen", isChosen)
        contentValues.put("is_default_cover", isCover)
        contentValues.put("is_small_face", isSmallFace)
        contentValues.put("is_single_face", isSingleFace)
        contentValues.put("face_scan_date", scanDate)
        contentValues.put("group_date", groupData)
        contentValues.put("is_manual", isManual)
        contentValues.put("manual_date", manualData)
        contentValues.put("is_group_on_cloud", isGroupOnCloud)
        contentValues.put("face_visible", faceVisible)
        contentValues.put("face_removable", faceRemovable)
        contentValues.put("handle_state", handleState)
        // Reverses the text form built in initByCursor: "[12, -3, 7]" loses its brackets, splits
        // on ", " into "12", "-3" and "7", and becomes the bytes 12, -3, 7.
        feature?.run {
            val feature = replace("[", "").replace("]", "").split(", ")
            // One byte per token, so each token's index is also its byte index.
            val bytes = ByteArray(feature.size)
            // The feature string is the Arrays.toString form of the blob; a parse failure drops it
            val byteArray: ByteArray? = kotlin.runCatching {
                for (index in feature.indices) {
                    // toByte keeps only the low eight bits, so a token such as "200" is stored as
                    // -56 rather than rejected; a non-numeric token throws instead.
                    bytes[index] = feature[index].toInt().toByte()
                }
                bytes
            }.getOrElse {
                GLog.e(TAG, "arrayStringToByteArray, parse fail, feature String is $this, ", it)
                null
            }
            contentValues.put("feature", byteArray)
            // The stored model version is kept only when feature bytes were written; a dropped
            // feature gets 0 so the version never claims a feature that is absent.
            if (byteArray != null) {
                contentValues.put("model_version", modelVersion)
            } else {
                contentValues.put("model_version", 0)
            }
        } ?: run {
            contentValues.put("feature", feature)
            contentValues.put("model_version", modelVersion)
        }

        return contentValues
    }

    /**
     * Reads every column by name; only feature is checked with isNull, and the other columns are
     * read with the plain typed getters.
     */
    override fun initByCursor(cursor: Cursor) {
        data = cursor.getString(cursor.getColumnIndex("_data"))
        mediaType = cursor.getInt(cursor.getColumnIndex("media_type"))
        invalid = cursor.getInt(cursor.getColumnIndex("invalid"))
        isRecycled = cursor.getInt(cursor.getColumnIndex("is_recycled"))
        noFace = cursor.getInt(cursor.getColumnIndex("no_face"))
        thumbW = cursor.getInt(cursor.getColumnIndex("thumb_width"))
        thumbH = cursor.getInt(cursor.getColumnIndex("thumb_height"))
        groupId = cursor.getLong(cursor.getColumnIndex("group_id"))
        groupName = cursor.getString(cursor.getColumnIndex("group_name"))
        groupVisible = cursor.getInt(cursor.getColumnIndex("group_visible"))
        hasBigFace = cursor.getInt(cursor.getColumnIndex("has_big_face"))
        val idx = cursor.getColumnIndex("feature")
        // A NULL blob stays null rather than becoming text, which sends getContentValues down its
        // null branch.
        val featureBytes = if (cursor.isNull(idx)) null else cursor.getBlob(idx)
        // Bytes {12, -3, 7} become "[12, -3, 7]", the exact form getContentValues splits on ", ".
        feature = featureBytes?.contentToString()
        score = cursor.getFloat(cursor.getColumnIndex("score"))
        yaw = cursor.getFloat(cursor.getColumnIndex("yaw"))
        pitch = cursor.getFloat(cursor.getColumnIndex("pitch"))
        roll = cursor.getFloat(cursor.getColumnIndex("roll"))
        eyeDist = cursor.getFloat(cursor.getColumnIndex("eye_dist"))
        age = cursor.getInt(cursor.getColumnIndex("age"))
        sex = cursor.getInt(cursor.getColumnIndex("sex"))
        race = cursor.getInt(cursor.getColumnIndex("race"))
        skin = cursor.getInt(cursor.getColumnIndex("skin"))
        luminance = cursor.getFloat(cursor.getColumnIndex("luminance"))
        left = cursor.getInt(cursor.getColumnIndex("rect_left"))
        top = cursor.getInt(cursor.getColumnIndex("rect_top"))
        right = cursor.getInt(cursor.getColumnIndex("rect_right"))
        bottom = cursor.getInt(cursor.getColumnIndex("rect_bottom"))
        bestScore = cursor.getFloat(cursor.getColumnIndex("best_score"))
        isChosen = cursor.getInt(cursor.getColumnIndex("is_chosen"))
        isCover = cursor.getInt(cursor.getColumnIndex("is_default_cover"))
        isSmallFace = cursor.getInt(cursor.getColumnIndex("is_small_face"))
        isSingleFace = cursor.getInt(cursor.getColumnIndex("is_single_face"))
        scanDate = cursor.getLong(cursor.getColumnIndex("face_scan_date"))
        groupData = cursor.getLong(cursor.getColumnIndex("group_date"))
        isManual = cursor.getInt(cursor.getColumnIndex("is_manual"))
        manualData = cursor.getLong(cursor.getColumnIndex("manual_date"))
        // The version is read separately from the feature, so it can be non-zero even when the
        // feature is null.
        modelVersion = cursor.getInt(cursor.getColumnIndex("model_version"))
        isGroupOnCloud = cursor.getInt(cursor.getColumnIndex("is_group_on_cloud"))
        faceVisible = cursor.getInt(cursor.getColumnIndex("face_visible"))
        faceRemovable = cursor.getInt(cursor.getColumnIndex("face_removable"))
        handleState = cursor.getInt(cursor.getColumnIndex("handle_state"))
    }

    companion object {
        private const val TAG = "FaceBRData"
    }
}
