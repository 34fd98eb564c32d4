// Stand-in for the phone's confine-mode service (child, drive and focus modes). A plain Android
// phone has no such modes: it is always in the normal mode, mode and permit-list changes are
// refused, and observers are never called.
package com.oplus.confinemode;

import android.content.Context;

import java.util.List;

public class OplusConfineModeManager {
    public static final int OPLUS_CONFINE_MODE_NORMAL = 0;

    private static final OplusConfineModeManager INSTANCE = new OplusConfineModeManager();

    public abstract static class ConfineModeObserver {
        public abstract void onChange(int confineMode, int oldState, int newState);
    }

    public static OplusConfineModeManager getInstance() {
        return INSTANCE;
    }

    public int getConfineMode() {
        return OPLUS_CONFINE_MODE_NORMAL;
    }

    public void setConfineMode(int confineMode, boolean enabled) {
    }

    public void setPermitList(int confineMode, int type, List<String> list, boolean enabled) {
    }

    public boolean registerConfineModeObserver(Context context, ConfineModeObserver observer) {
        return false;
    }

    public boolean unregisterConfineModeObserver(Context context, ConfineModeObserver observer) {
        return false;
    }
}
