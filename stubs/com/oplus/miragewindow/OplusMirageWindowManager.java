// Stand-in for the phone's screen-cast window manager. A plain Android phone reports no casts of
// this kind, so the list is empty.
package com.oplus.miragewindow;

import java.util.ArrayList;
import java.util.List;

public class OplusMirageWindowManager {
    private static final OplusMirageWindowManager INSTANCE = new OplusMirageWindowManager();

    public static OplusMirageWindowManager getInstance() {
        return INSTANCE;
    }

    public List<OplusCastScreenState> getCastScreenStateList() {
        return new ArrayList<>();
    }
}
