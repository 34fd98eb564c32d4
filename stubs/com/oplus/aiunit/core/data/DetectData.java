// Stand-in for the on-device AI service SDK's report on one AI unit. No unit is installed here, so
// every report says: not supported, not available.
package com.oplus.aiunit.core.data;

public class DetectData {
    private final String detectName;

    public DetectData(String detectName) {
        this.detectName = detectName;
    }

    public String getDetectName() { return detectName; }
    public boolean isSupport() { return false; }
    public boolean isAvailable() { return false; }
    /** The unit's state code; 0 while no unit is known. */
    public int getState() { return 0; }
    /** 0 runs on the device, 1 in the cloud; -1 while no unit is known. */
    public int getRunType() { return -1; }

    @Override
    public String toString() {
        return "DetectData[" + detectName + ", support=false, available=false]";
    }
}
