/*
 * Declares the LnS engine contract that LiftAndShift fulfils: init, reset, recycle, supportLnS and
 * detect are suspend calls meant for worker threads, packedResultData builds an LnSDetectResult
 * from a status with optional size and items, and launchLnsResultPage must run on the main thread.
 */
package com.oplus.gallery.foundation.liftandshift.common

import android.content.Context
import android.util.Size
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import com.oplus.gallery.foundation.liftandshift.data.LaunchParams
import com.oplus.gallery.foundation.liftandshift.data.LnSDetectContext
import com.oplus.gallery.foundation.liftandshift.data.LnSDetectResult
import com.oplus.gallery.foundation.liftandshift.data.LnSDetectStatus
import com.oplus.gallery.foundation.liftandshift.data.LnSResultItem

/**
 * Extending ILnSFeature means implementers must also provide that interface's members, such as the
 * two thumbnail type getters in LiftAndShift. In packedResultData, memorySize and result default
 * to null, so a caller may pass only the status.
 */
interface ILnS : ILnSFeature {

    /**
     * 初始化LnS引擎
     */
    @WorkerThread
    suspend fun init(context: Context): Boolean

    /**
     * 重置LnS
     */
    @WorkerThread
    suspend fun reset()

    /**
     * 回收LnS所有资源
     */
    @WorkerThread
    suspend fun recycle()

    /**
     * 查询是否支持LnS
     */
    @WorkerThread
    suspend fun supportLnS(context: Context): Boolean


    /**
     * 执行检测逻辑
     */
    @WorkerThread
    suspend fun detect(context: LnSDetectContext): LnSDetectResult

    /**
     * 将结果数据进行打包
     */
    fun packedResultData(
        detectState: LnSDetectStatus,
        memorySize: Size? = null,
        result: List<LnSResultItem>? = null
    ): LnSDetectResult

    /**
     * 跳转结果页
     */
    @MainThread
    fun launchLnsResultPage(launchParams: LaunchParams)

}
