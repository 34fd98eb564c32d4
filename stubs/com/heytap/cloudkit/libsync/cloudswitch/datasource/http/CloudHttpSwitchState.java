// Stand-in for one switch in the cloud server's switch upload.
package com.heytap.cloudkit.libsync.cloudswitch.datasource.http;

public class CloudHttpSwitchState {
    private int switchState;
    private String switchName;
    private long switchUpdateTime;

    public int getSwitchState() {
        return switchState;
    }

    public void setSwitchState(int switchState) {
        this.switchState = switchState;
    }

    public String getSwitchName() {
        return switchName;
    }

    public void setSwitchName(String switchName) {
        this.switchName = switchName;
    }

    public long getSwitchUpdateTime() {
        return switchUpdateTime;
    }

    public void setSwitchUpdateTime(long switchUpdateTime) {
        this.switchUpdateTime = switchUpdateTime;
    }
}
