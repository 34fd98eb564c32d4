/*
 * Fetches upgrade activity info for one module on a worker thread through CloudUpgradeRepository
 * and returns its data payload, or null when the configured region is unsupported.
 */
package com.heytap.cloudkit.libpay.upgrade;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.cta.CloudCtaUtil;
import com.heytap.cloudkit.libcommon.utils.CloudDeviceInfoUtil;
import com.heytap.cloudkit.libpay.upgrade.http.CloudUpgradeRepository;
import com.heytap.cloudkit.libpay.upgrade.http.request.CloudGetUpgradeActivityRequest;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudGetUpgradeResponse;

public class CloudUpgradeAgent {

    /**
     * Get configurations for group purchase.
     */
    @Nullable
    @WorkerThread
    public CloudGetUpgradeResponse getUpgradeInfo(@NonNull final CloudGetUpgradeActivityRequest request) {
        // An unsupported region returns before the CTA mark is set and before any request is made.
        if (!CloudDeviceInfoUtil.isRegionSupport(CloudAppContext.getCloudConfig())) {
            return null;
        }
        // The CTA mark is set before the module check, so it stays set even when that check
        // throws.
        CloudCtaUtil.setAcceptCtaMark(true);
        if (TextUtils.isEmpty(request.getModule())) {
            throw new IllegalArgumentException("module must not be mull");
        }
        CloudBaseResponse<CloudGetUpgradeResponse> response = CloudUpgradeRepository.getUpgradeInfo(request);
        // The data field is returned as is, so null can also mean the response carried no data.
        return response.data;
    }

}
