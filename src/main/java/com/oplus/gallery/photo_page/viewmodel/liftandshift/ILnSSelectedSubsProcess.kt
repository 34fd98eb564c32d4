package com.oplus.gallery.photo_page.viewmodel.liftandshift

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.annotation.WorkerThread
import com.oplus.gallery.standard_lib.file.UriType

/**
 * Works on the chosen subject drawables: computes their combined bounds, merges them into one
 * Bitmap and saves it. Compose and save are WorkerThread calls, so keep them off the main thread.
 * saveComposedBitmap is a suspending function, and its callback also suspends and receives
 * a LnSSaveResultCode.
 */
interface ILnSSelectedSubsProcess {

    /**
     * 计算拖影集合的整体约束
     */
    fun calculateCombinedConstraintRect(selectedSubjects: List<Drawable>): Rect

    /**
     * 合并拖影为一张bitmap
     */
    @WorkerThread
    fun composeSelectedSubjects(
        selectedConstraintSubjects: List<Drawable>,
        onComposeListener: (composeResultCode: ComposeResultCode, errorMsg: String?, composedBitmap: Bitmap?) -> Unit
    )

    /**
     * 保存拖影为图片
     */
    @WorkerThread
    suspend fun saveComposedBitmap(
        bitmap: Bitmap,
        exportDirectory: String,
        exportFileName: String,
        isRecordUriFirst: Boolean,
        type: UriType,
        onResult: suspend (saveResultCode: LnSSaveResultCode, errorMsg: String, mediaUri: Uri?) -> Unit,
    )
}
