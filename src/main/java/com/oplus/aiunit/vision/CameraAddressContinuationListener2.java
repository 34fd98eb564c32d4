/*
 * Bridges the callback-based camera address resolver into a coroutine. When the resolver reports
 * an address, the listener converts it to a watermark address bean and resumes the held
 * continuation with that bean paired with the location text.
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

public final class CameraAddressContinuationListener2 implements CameraAddressResolver.CameraAddressResolvingListener {

    public final CancellableContinuation<Pair<? extends WatermarkAddressBean, String>> continuation;

    public CameraAddressContinuationListener2(CancellableContinuation<? super Pair<? extends WatermarkAddressBean, String>> cancellableContinuation) {
        // The double cast through the raw type turns the wildcard parameter into the exact Pair
        // type the field declares; it is unchecked and adds no runtime check.
        this.continuation = (CancellableContinuation<Pair<? extends WatermarkAddressBean, String>>) (CancellableContinuation) cancellableContinuation;
    }

    @Override
    public void onAddressAvailable(final CameraAddress address, final String locationInfo) {
        // A continuation that was cancelled or already resumed is no longer active, so skipping it
        // avoids a second resume, which kotlinx.coroutines rejects with an exception.
        if (continuation.isActive()) {
            final WatermarkAddressBean watermarkAddressBean = WatermarkLocationParser.convertToWatermarkAddressBean(address);
            continuation.resumeWith(TuplesKt.to(watermarkAddressBean, locationInfo));
        }
    }
}
