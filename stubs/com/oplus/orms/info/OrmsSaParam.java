// Stand-in for the phone's older resource-manager scene request: a scene, an action and a timeout.
package com.oplus.orms.info;

public class OrmsSaParam {
    public final String scene;
    public final String action;
    public final int timeout;

    public OrmsSaParam(String scene, String action, int timeout) {
        this.scene = scene;
        this.action = action;
        this.timeout = timeout;
    }
}
