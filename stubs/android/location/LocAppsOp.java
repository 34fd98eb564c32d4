// Stand-in for the phone's hidden per-app location settings record (absent from plain Android):
// a level and a package-to-mode map, kept in this object.
package android.location;

import java.util.HashMap;

public class LocAppsOp {
    private final HashMap<String, Integer> appsOp = new HashMap<>();
    private int opLevel;

    public HashMap<String, Integer> getAppsOp() {
        return appsOp;
    }

    public int getOpLevel() {
        return opLevel;
    }

    public void setAppOp(String packageName, int mode) {
        appsOp.put(packageName, mode);
    }

    public void setAppsOp(HashMap<String, Integer> map) {
        appsOp.clear();
        if (map != null) {
            appsOp.putAll(map);
        }
    }

    public void setOpLevel(int level) {
        opLevel = level;
    }
}
