// Stand-in for the uniform editor SDK's effect asset entry: an effect's index, key and package path.
package com.oplus.tbluniformeditor.meicam.bean.asset;

public class NveAssetJsonItem {
    private final String fxIndex;
    private final String fxKey;
    private final String fxPath;

    public NveAssetJsonItem(String fxIndex, String fxKey, String fxPath) {
        this.fxIndex = fxIndex;
        this.fxKey = fxKey;
        this.fxPath = fxPath;
    }

    public String getFxIndex() { return fxIndex; }
    public String getFxKey() { return fxKey; }
    public String getFxPath() { return fxPath; }
}
