/*
 * Bridges CameraAddressResolver's callback to a suspended coroutine. When an address arrives,
 * WatermarkLocationParser converts it into a WatermarkAddressBean, which is paired with the
 * accompanying string and used to resume the waiting continuation.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.business_lib.model.data.location.camera.CameraAddressResolver;
import com.oplus.ocs.camera.ipuapi.process.watermark.WatermarkLocationParser;
import com.oplus.ocs.camera.ipuapi.process.watermark.entity.WatermarkAddressBean;
import com.oplus.ocs.ipu.location.CameraAddress;

import kotlin.Pair;
import kotlin.Result;
import kotlin.TuplesKt;

import kotlinx.coroutines.CancellableContinuation;

public final class CameraAddressContinuationListener implements CameraAddressResolver.CameraAddressResolvingListener {
    public final CancellableContinuation<Pair<? extends WatermarkAddressBean, String>> continuation;

    public CameraAddressContinuationListener(CancellableContinuation<? super Pair<? extends WatermarkAddressBean, String>> cancellableContinuation) {
        // The continuation arrives with a wildcard type and is cast so resumeWith can take the
        // concrete Pair; the cast is unchecked and costs nothing at runtime.
        this.continuation = (CancellableContinuation<Pair<? extends WatermarkAddressBean, String>>) (CancellableContinuation) cancellableContinuation;
    }

    @Override // com.oplus.gallery.business_lib.model.data.location.camera.CameraAddressResolver.CameraAddressResolvingListener
    public final void onAddressAvailable(CameraAddress cameraAddress, String str) {
        // Resuming only while active skips a continuation that was cancelled or already resumed;
        // kotlinx.coroutines throws IllegalStateException when a continuation is resumed twice.
        if (this.continuation.isActive()) {
            Pair pair = TuplesKt.to(WatermarkLocationParser.convertToWatermarkAddressBean(cameraAddress), str);
            CancellableContinuation<Pair<? extends WatermarkAddressBean, String>> cancellableContinuation = this.continuation;
            Result.Companion companion = Result.Companion;
            // Passing the Pair straight to resumeWith resumes with a successful result, because
            // Kotlin's Result stores a success value as the value itself.
            cancellableContinuation.resumeWith(pair);
        }
    }
}
