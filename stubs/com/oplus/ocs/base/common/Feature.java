// Stand-in for the capability service SDK's feature descriptor: a name and version.
package com.oplus.ocs.base.common;

public class Feature {
    private final String name;
    private final int version;

    public Feature(String name, int version) {
        this.name = name;
        this.version = version;
    }

    public String getName() { return name; }
    public int getVersion() { return version; }
}
