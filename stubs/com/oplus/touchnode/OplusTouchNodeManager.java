// Stand-in for the phone's touch-panel node writer. A plain Android phone exposes no touch-panel
// nodes to apps, so a write reaches nothing and reports failure.
package com.oplus.touchnode;

public class OplusTouchNodeManager {
    private static final OplusTouchNodeManager INSTANCE = new OplusTouchNodeManager();

    public static OplusTouchNodeManager getInstance() {
        return INSTANCE;
    }

    public boolean writeNodeFile(int node, String value) {
        return false;
    }
}
