/*
 * Chooses the address converter per call: a config with mbIsNewBehavior set gives RegionConverter,
 * while a null config or the flag unset gives OldDeviceConverter. The choice is handed to
 * Logger.v, a fresh converter is built each time so nothing is cached, and the address is passed
 * to it unchanged.
 */
package com.oplus.ocs.ipu.location.converter;

import android.content.Context;

import com.oplus.aiunit.vision.ConvertBehaviorSupplier;
import com.oplus.ocs.ipu.location.CameraAddress;
import com.oplus.ocs.ipu.location.tools.AreaConfig;
import com.oplus.ocs.ipu.location.tools.Scalpel;
import com.oplus.ocs.ipu.watermark.helper.Logger;

public class RegionDecisionConverter implements Scalpel.Convertor<CameraAddress , String> {

    public final AreaConfig config;
    public final Context context;

    public RegionDecisionConverter(Context context , AreaConfig config) {
        this.config = config;
        this.context = context;
    }

    @Override
    public String convert(CameraAddress params) {
        boolean isNew = config != null && config.mbIsNewBehavior;
        Logger.v("RegionDecisionConverter", new ConvertBehaviorSupplier(isNew));
        RegionConverter addressTransform = isNew ? new RegionConverter(context , config) :
                new OldDeviceConverter(context , config);
        return addressTransform.convert(params);
    }
}
