// Stand-in for the system's inner wrapper of the per-app location settings: hands on to LocAppsOp.
package com.calvofen.inner.location;

import android.location.LocAppsOp;

import java.util.HashMap;

public class LocAppsOpWrapper {
    private final LocAppsOp op = new LocAppsOp();

    public HashMap<String, Integer> getAppsOp() {
        return op.getAppsOp();
    }

    public int getOpLevel() {
        return op.getOpLevel();
    }

    public void setAppOp(String packageName, int mode) {
        op.setAppOp(packageName, mode);
    }

    public void setAppsOp(HashMap<String, Integer> map) {
        op.setAppsOp(map);
    }

    public void setOpLevel(int level) {
        op.setOpLevel(level);
    }
}
