// Stand-in for the phone's nearby-share record of a device found nearby.
package com.oplus.oshare;

public class OplusOshareDevice {
    private String headIconUrl;
    private String name;
    private int progress;
    private OplusOshareState state = OplusOshareState.READY;
    private int vender;

    public String getHeadIconUrl() {
        return headIconUrl;
    }

    public String getName() {
        return name;
    }

    public int getProgress() {
        return progress;
    }

    public OplusOshareState getState() {
        return state;
    }

    public int getVender() {
        return vender;
    }
}
