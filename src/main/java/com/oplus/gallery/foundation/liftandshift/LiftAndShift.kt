/*
 * Implements ILnS as a thin wrapper: the callback passed to the constructor goes into one
 * LiftAndShiftImpl, and every method forwards its arguments unchanged and returns that object's
 * result. The suspend methods are marked for worker threads and launchLnsResultPage for the main
 * thread, but nothing here switches threads, so callers must already be on the right one.
 */
package com.oplus.gallery.foundation.liftandshift

import android.content.Context
import android.util.Size
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import com.oplus.gallery.foundation.liftandshift.common.ILnS
import com.oplus.gallery.foundation.liftandshift.common.ILnSCallBack
import com.oplus.gallery.foundation.liftandshift.common.ThumbImageType
import com.oplus.gallery.foundation.liftandshift.data.LaunchParams
import com.oplus.gallery.foundation.liftandshift.data.LnSDetectContext
import com.oplus.gallery.foundation.liftandshift.data.LnSDetectResult
import com.oplus.gallery.foundation.liftandshift.data.LnSDetectStatus
import com.oplus.gallery.foundation.liftandshift.data.LnSResultItem

/**
 * LnS接口实现，所有调用委托给 LiftAndShiftImpl
 */
class LiftAndShift(lnSCallBack: ILnSCallBack) : ILnS {

    /**
     * Created once with the callback and never replaced, so every call on this wrapper reaches the
     * same LiftAndShiftImpl instance.
     */
    private val impl = LiftAndShiftImpl(lnSCallBack)

    @WorkerThread
    override suspend fun init(context: Context) = impl.init(context)

    @WorkerThread
    override suspend fun reset() = impl.reset()

    @WorkerThread
    override suspend fun recycle() = impl.recycle()

    @WorkerThread
    override suspend fun supportLnS(context: Context) = impl.supportLnS(context)

    @WorkerThread
    override suspend fun detect(context: LnSDetectContext) = impl.detect(context)

    /**
     * This override repeats no defaults, yet Kotlin still applies the interface's null defaults
     * for memorySize and result when a caller omits them.
     */
    override fun packedResultData(
        lnSDetectStatus: LnSDetectStatus,
        memorySize: Size?,
        result: List<LnSResultItem>?
    ): LnSDetectResult {
        return impl.packedResultData(lnSDetectStatus, memorySize, result)
    }

    @MainThread
    override fun launchLnsResultPage(launchParams: LaunchParams) {
        impl.launchLnsResultPage(launchParams)
    }

    /**
     * These two getters are not declared in ILnS itself, so they come from the parent interface
     * ILnSFeature.
     */
    override fun getContentThumbImageType(): ThumbImageType {
        return impl.getContentThumbImageType()
    }

    override fun getRenderThumbImageType(): ThumbImageType {
        return impl.getRenderThumbImageType()
    }

}
