// Stand-in for the uniform editor SDK's mask: its regions. The engine-side form handed to effects
// is the same list (the effect stand-in keeps it as given).
package com.oplus.tbluniformeditor.meicam.bean.mask;

import java.util.ArrayList;
import java.util.List;

public class NveMaskRegionInfo {
    private final List<NveRegionInfo> regions = new ArrayList<>();

    public void addRegionInfo(NveRegionInfo region) {
        if (region != null) {
            regions.add(region);
        }
    }

    public List<NveRegionInfo> getRegionInfos() { return regions; }

    public Object getNvsMaskRegionInfo() { return new ArrayList<>(regions); }
}
