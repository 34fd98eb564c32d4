// Stand-in for the system add-on library's feature list: answers from the framework
// PackageManager's system features, so vendor-only features read as off.
package com.heytap.addon.content;

import android.content.Context;

public class OplusFeatureConfigManager {
    private final Context context;

    private OplusFeatureConfigManager(Context context) {
        this.context = context;
    }

    public static OplusFeatureConfigManager getInstance(Context context) {
        return new OplusFeatureConfigManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public boolean hasFeature(String feature) {
        return context.getPackageManager().hasSystemFeature(feature);
    }
}
