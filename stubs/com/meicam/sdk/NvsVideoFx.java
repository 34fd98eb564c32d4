// Stand-in for the video engine SDK's clip effect: a builtin effect by name or a package by id.
package com.meicam.sdk;

public class NvsVideoFx extends NvsFx {
    public static final int VIDEOFX_TYPE_BUILTIN = 0;
    public static final int VIDEOFX_TYPE_PACKAGE = 1;

    private final String builtinName;
    private final String packageId;

    NvsVideoFx(String builtinName, String packageId) {
        this.builtinName = builtinName;
        this.packageId = packageId;
    }

    public String getBuiltinVideoFxName() { return builtinName; }

    public String getVideoFxPackageId() { return packageId; }

    public int getVideoFxType() { return packageId != null ? VIDEOFX_TYPE_PACKAGE : VIDEOFX_TYPE_BUILTIN; }
}
