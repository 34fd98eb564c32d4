/*
 * The PreHandleFaceInfo produced by detect feeds clustering, and its result is what
 * optimizeExpression takes as faceFeatures, along with the base bitmap and any extra bitmaps keyed
 * by string. Results go to an ExpressionResultCallback, and work can be stopped through the
 * GPCanceller or cancelOptimizeExpression.
 */
package com.oplus.gallery.framework.abilities.groupphoto.engine.face

import android.content.Context
import android.graphics.Bitmap
import com.oplus.gallery.framework.abilities.groupphoto.ExpressionResultCallback
import com.oplus.gallery.framework.abilities.groupphoto.GPCanceller
import com.oplus.gallery.framework.abilities.groupphoto.PreHandleFaceInfo

/**
 * 合照表情优化引擎：检测每帧人脸、聚类同一个人，再为每人挑最好的表情
 */
interface IGPExpressionOptEngine {
    fun initBestFaceClient(appContext: Context)

    suspend fun detect(bitmap: Bitmap, bitmapTag: String, groupId: String, bitmapRotation: Int): PreHandleFaceInfo?

    suspend fun clustering(detectResultList: PreHandleFaceInfo): PreHandleFaceInfo?

    suspend fun optimizeExpression(
        baseBitmap: Bitmap,
        extraBitmaps: Map<String, Bitmap?>?,
        faceFeatures: PreHandleFaceInfo?,
        callback: ExpressionResultCallback,
        canceller: GPCanceller
    )

    suspend fun cancelOptimizeExpression()

    /**
     * Suspending like the other steps except initBestFaceClient, so it has to be called from a
     * coroutine.
     */
    suspend fun release()
}
