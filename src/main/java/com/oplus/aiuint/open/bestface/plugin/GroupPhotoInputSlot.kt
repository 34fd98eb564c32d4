/*
 * Prepares the plugin input for one request. Each public method writes an action name under a
 * shared parameter key, then attaches that action's payload. Detection sends the image as the
 * slot's bitmap value, and clustering sends a Gson JSON string through jsonSource. Best-face
 * selection sends both: bitmaps registered under indexed tags and a JSON list that refers to those
 * tags.
 */
package com.oplus.aiuint.open.bestface.plugin

import android.graphics.Bitmap
import android.util.Log
import com.google.gson.Gson
import com.oplus.aiuint.open.bestface.GroupPhotoOrientation
import com.oplus.aiunit.core.base.AIContext
import com.oplus.aiunit.core.base.BitmapInputSlot
import com.oplus.aiunit.core.data.IBitmap

class GroupPhotoInputSlot(aiContext: AIContext) : BitmapInputSlot(aiContext) {

    companion object {
        private const val TAG = "GroupPhotoInputSlot"
    }

    /**
     * Every action is stored under the one key face_feature_plugin_param_name. The action string
     * is what tells the requests apart.
     */
    private fun putActionEvent(action: String) {
        putParam("face_feature_plugin_param_name", action)
    }

    private fun putParam(paramName: String, param: String) {
        Log.d(TAG, "[putParam] AI SDK, paramName: $paramName param: $param")
        setCustomParam(paramName, param)
    }

    /**
     * Registers each face's destination and source bitmaps under indexed tags, for example
     * "dst_face_list[2]" for the third face, and stores each tag on the face. A face with a null
     * bitmap gets no tag set here.
     */
    private fun setTargetMultiBitmap(list: List<GroupPhotoFace>) {
        list.forEachIndexed { index, groupPhotoFace ->
            groupPhotoFace.dstImage?.also { targetBitmap ->
                groupPhotoFace.dstBitmapTag = "dst_face_list[$index]"
                // The stub captures the local targetBitmap, so clearing dstImage below does not
                // change what getBitmap returns.
                customParam.setParam(groupPhotoFace.dstBitmapTag, object : IBitmap.Stub() {
                    override fun getBitmap(): Bitmap {
                        return targetBitmap
                    }
                })
                // Clearing the field keeps the bitmap out of the Gson JSON, leaving only its tag
                // there.
                groupPhotoFace.dstImage = null
            }
            groupPhotoFace.srcImage?.also { srcBitmap ->
                groupPhotoFace.srcBitmapTag = "src_face_list[$index]"
                customParam.setParam(groupPhotoFace.srcBitmapTag, object : IBitmap.Stub() {
                    override fun getBitmap(): Bitmap {
                        return srcBitmap
                    }
                })
                groupPhotoFace.srcImage = null
            }
        }
    }


    /**
     * All parameters go as strings. The orientation is sent as the text of its numeric value, and
     * the image is sent as the slot's bitmap value.
     */
    fun detect(bitmap: Bitmap, isBaseImage: String, imageTag: String, orientation: GroupPhotoOrientation) {
        putActionEvent("face_feature_plugin_face_detector")
        putParam("face_feature_plugin_face_detector_param_is_base", isBaseImage)
        putParam("face_feature_plugin_face_detector_param_img_tag", imageTag)
        putParam("face_feature_plugin_face_detector_param_orientation", orientation.value.toString())
        setValue(bitmap, false)
    }

    /**
     * The debug flag is sent as "true" or "false". The feature list, including nested best faces
     * and feature arrays, travels as JSON.
     */
    fun cluster(faceFeatureList: List<GroupPhotoFeature>, isDebug: Boolean = false) {
        putActionEvent("face_feature_plugin_face_cluster")
        putParam("face_feature_plugin_face_cluster_param_debug", isDebug.toString())
        jsonSource = Gson().toJson(faceFeatureList)
        Log.d(TAG, "[cluster] AI SDK, jsonSource.length: ${jsonSource.length}")
    }

    fun takeBestFace(groupPhotoFaceList: List<GroupPhotoFace>) {
        putActionEvent("face_feature_plugin_face_best_take")
        // Must run before serialization: it writes the bitmap tags into each face and clears its
        // bitmaps, and the JSON carries the tags so faces can be paired with their bitmaps.
        setTargetMultiBitmap(groupPhotoFaceList)
        jsonSource = Gson().toJson(groupPhotoFaceList)
        Log.d(TAG, "[takeBestFace] AI SDK, jsonSource.length: ${jsonSource.length}")
    }

    /**
     * Sets only the action and no payload. The result is read back by
     * GroupPhotoOutputSlot.getVersionCode.
     */
    fun getVersionCode() {
        putActionEvent("face_feature_plugin_action_get_version_code")
    }
}
