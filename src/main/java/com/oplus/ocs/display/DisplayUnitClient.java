/*
 * A process-wide display capability client. It registers with the base API framework, records
 * whether authorisation passed and reports whether the HDR or Dolby vision EDR features exist.
 * Static EdrUtils helpers read EDR feature versions and set EDR flags on a view's surface without
 * needing an instance.
 */
package com.oplus.ocs.display;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceControl;
import android.view.SurfaceView;
import android.view.View;

import com.oplus.aiunit.vision.DisplayClientBuilder;
import com.oplus.aiunit.vision.VisionLogHelper;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.ocs.base.common.CapabilityInfo;
import com.oplus.ocs.base.common.Feature;
import com.oplus.ocs.base.common.api.Api;
import com.oplus.ocs.base.common.api.OplusApi;
import com.oplus.ocs.base.internal.ClientSettings;
import com.oplus.view.OplusEdrUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DisplayUnitClient extends OplusApi<Api.ApiOptions.NoOptions, DisplayUnitClient> {

    public static final String FEATURE_HDR_VISION = "HDR_VISION";
    public static final String FEATURE_DOLBY_VISION = "DOLBY_VISION";
    /**
     * Empty here. It is passed to ClientSettings in the constructor, and because it is static and
     * mutable, anything added to it affects clients built afterwards.
     */
    public static final List<Feature> featureList = new ArrayList<>();
    public static final Api<Api.ApiOptions.NoOptions> API =
            new Api<>("DisplayClient.API", new DisplayClientBuilder(), new Api.ClientKey<>());
    @SuppressLint("StaticFieldLeak")
    public static DisplayUnitClient instance = null;
    /**
     * Stays false until checkAuthResult runs.
     */
    public boolean authPassed = false;

    @TargetApi(Build.VERSION_CODES.M)
    public DisplayUnitClient(Context context) {
        // The version 100000 passed to ClientSettings matches the value getVersion returns.
        super(context, API, null,
                new ClientSettings(context.getPackageName(),
                        100000, featureList));
        Log.i("DisplayUnitClient", "new DisplayUnitClient");
        checkCapability();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static synchronized DisplayUnitClient initialize(Context context) {
        Log.i("DisplayUnitClient", "DisplayUnitClient.initialize");
        if (null != instance) {
            instance.addThis2Cache();
        } else {
            instance = new DisplayUnitClient(context);
        }
        return instance;
    }

    @Override
    public void init() {

    }

    @Override
    public int getVersion() {
        return 100000;
    }

    @Override
    public void checkAuthResult(CapabilityInfo capabilityInfo) {
        super.checkAuthResult(capabilityInfo);
        // The base class handles the info first; authPassed then becomes true only when the error
        // code equals 1001, and any other code sets it false.
        authPassed = (capabilityInfo.getAuthResult().getErrrorCode() == 1001);
        VisionLogHelper.appendBoolAndLog(LogTextBuilderUtils.newLogBuilder("checkAuthResult: "), this.authPassed, "DisplayUnitClient");
    }

    @Override
    public boolean hasFeature(String feature) {
        // A null name throws NullPointerException, and names other than the two constants return
        // false. A feature counts as present when its EDR version is above 0.
        Objects.requireNonNull(feature);
        boolean hasFeature = false;
        switch (feature) {
            case FEATURE_HDR_VISION:
                hasFeature = OplusEdrUtils.getEdrFeatureVersion(5) > 0;
                break;
            case FEATURE_DOLBY_VISION:
                hasFeature = OplusEdrUtils.getEdrFeatureVersion(1) > 0;
                break;
            default:
                break;
        }
        return hasFeature;
    }


    public static final class EdrUtils {

        /**
         * Dolby vision.
         */
        public static final int DOLBY_VISION = 2;

        /**
         * Hdr vision.
         */
        public static final int HDR_VISION = 5;

        /**
         * Gets HDR vision version.
         *
         * @return the HDR vision version
         */
        public static int getHdrVisionVersion() {
            return OplusEdrUtils.getEdrFeatureVersion(5);
        }

        /**
         * Gets dolby vision version.
         *
         * @return the dolby vision version
         */
        public static int getDolbyVisionVersion() {
            return OplusEdrUtils.getEdrFeatureVersion(1);
        }

        /**
         * Sets edr.
         *
         * @param view        the view
         * @param t           the data, a series of transactions
         * @param edrType     the edr type
         * @param full        the full
         * @param applyStaion the apply staion
         */
        public static void setEdr(View view, SurfaceControl.Transaction t, int edrType, boolean full, boolean applyStaion) {
            // Packs the type into bits 16 and up, full into bit 8 and the apply flag into bit 0.
            // For example, type 5 with full true and apply false gives 327680 + 256 = 327936.
            OplusEdrUtils
                    .setEdrFlags(OplusEdrUtils.getSurfaceControl(view), t,
                            (edrType << 16) + ((full ? 1 : 0) << 8) + (applyStaion ? 1 : 0));
        }

        /**
         * Sets edr.
         *
         * @param sfu         the surface view
         * @param t           the data, a series of transactions
         * @param edrType     the edr type
         * @param full        the full .
         * @param applyStaion the apply staion.
         */
        public static void setEdr(SurfaceView sfu, SurfaceControl.Transaction t, int edrType, boolean full, boolean applyStaion) {
            // Uses the same packing, but on the SurfaceView's blast surface control. A SurfaceView
            // passed with static type View picks the View overload instead.
            OplusEdrUtils
                    .setEdrFlags(OplusEdrUtils.getBlastSurfaceControl(sfu), t,
                            (edrType << 16) + ((full ? 1 : 0) << 8) + (applyStaion ? 1 : 0));
        }
    }
}
