// Stand-in for the capability service SDK's client settings: package, version, features.
package com.oplus.ocs.base.internal;

import com.oplus.ocs.base.common.Feature;

import java.util.List;

public class ClientSettings {
    private final String packageName;
    private final int version;
    private final List<Feature> features;

    public ClientSettings(String packageName, int version, List<Feature> features) {
        this.packageName = packageName;
        this.version = version;
        this.features = features;
    }

    public String getPackageName() { return packageName; }
    public int getVersion() { return version; }
    public List<Feature> getFeatures() { return features; }
}
