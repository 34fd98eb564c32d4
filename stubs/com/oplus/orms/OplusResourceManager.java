// Stand-in for the phone's older resource manager. A plain Android phone has no such scheduler:
// a scene request is granted no handle (0) and clearing one does nothing.
package com.oplus.orms;

import com.oplus.orms.info.OrmsSaParam;

public class OplusResourceManager {
    private OplusResourceManager() {
    }

    public static OplusResourceManager getInstance(Class<?> caller) {
        return new OplusResourceManager();
    }

    public long ormsSetSceneAction(OrmsSaParam param) {
        return 0L;
    }

    public void ormsClrSceneAction(long handle) {
    }
}
