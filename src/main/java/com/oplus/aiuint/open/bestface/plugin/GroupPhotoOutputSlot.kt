/*
 * Reads the plugin's reply. Detect and cluster replies are JSON lists parsed into
 * GroupPhotoFeature. Best-face replies are parsed into response objects, and each one is joined
 * with the bitmap registered under its destination tag. The version code is read from a string
 * parameter. All three list getters read the same jsonResult, so the caller must use the one that
 * matches the action it sent.
 */
package com.oplus.aiuint.open.bestface.plugin

import android.graphics.Bitmap
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.oplus.aiunit.core.base.AIContext
import com.oplus.aiunit.core.base.FrameOutputSlot
import com.oplus.aiunit.core.data.IBitmap
import com.oplus.aiunit.core.utils.AILog
import java.lang.reflect.Type

class GroupPhotoOutputSlot(context: AIContext?) : FrameOutputSlot(context) {

    companion object {
        private const val TAG = "GroupPhotoOutputSlot"
    }


    /**
     * Looks up the value stored under the tag and reads its bitmap through IBitmap. A tag with
     * nothing stored gives null.
     */
    private fun getFaceBitmap(tag: String): Bitmap? {
        val resultBitmap = ((framePackage.paramPackage.getParamCallback(tag)) as IBitmap?)?.bitmap
        AILog.d(
            TAG, "[getFaceBitmap] AI SDK, tag: $tag resultBitmap: ${resultBitmap?.width} ${resultBitmap?.height}"
        )
        return resultBitmap
    }

    //获取detect输出
    fun getDetectResult(): List<GroupPhotoFeature> {
        val result = jsonResult
        if (result == null) {
            return arrayListOf()
        } else {
            AILog.d(TAG, "[getDetectResult] AI SDK, result: $result")
            val resultType: Type = object : TypeToken<List<GroupPhotoFeature?>?>() {}.type
            // Gson can return null for empty input. The elvis operator turns that into an empty
            // list.
            return Gson().fromJson(result as String?, resultType) ?: arrayListOf()
        }
    }

    //获取cluster输出
    fun getClusterResult(): List<GroupPhotoFeature> {
        val result = jsonResult
        if (result == null) {
            return arrayListOf()
        } else {
            AILog.d(TAG, "[getClusterResult] AI SDK, result: $result")
            val resultType: Type = object : TypeToken<List<GroupPhotoFeature?>?>() {}.type
            // Parses the same way as getDetectResult and differs only in its log tag.
            return Gson().fromJson(result as String?, resultType) ?: arrayListOf()
        }
    }

    //获取take best face输出
    fun getBestFaceResult(): List<GroupPhotoBestFace> {
        val result = jsonResult ?: return arrayListOf()
        AILog.d(TAG, "[getBestFaceResult] AI SDK, result: $result")
        val resultType: Type = object : TypeToken<List<GroupPhotoFaceResponse?>?>() {}.type
        // Each response becomes a GroupPhotoBestFace whose bitmap is fetched by dstImgTag. An
        // unmatched tag yields a null bitmap.
        return (Gson().fromJson(result as String?, resultType) as List<GroupPhotoFaceResponse>?)?.map {
            GroupPhotoBestFace(it.groupId, it.rect, getFaceBitmap(it.dstImgTag), it.error)
        } ?: arrayListOf()
    }

    //获取 version code
    fun getVersionCode(): Int {
        // A missing parameter gives null, and a non-numeric string throws inside runCatching. Both
        // cases fall back to 1000, while "1203" gives 1203.
        val versionCode = runCatching {
            framePackage.getParamStr("custom::face_feature_plugin_version_code")?.toInt()
        }.getOrNull()
        return versionCode ?: 1000
    }

}
