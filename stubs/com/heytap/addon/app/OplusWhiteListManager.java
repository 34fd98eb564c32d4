// Stand-in for the system add-on library's background-protection list: a plain Android phone has
// no such list service, so adding and removing do nothing and lookups find nothing.
package com.heytap.addon.app;

import android.content.Context;

import java.util.ArrayList;

public class OplusWhiteListManager {
    public OplusWhiteListManager(Context context) {
    }

    public void addStageProtectInfo(String packageName, long timeout) {
    }

    public ArrayList<String> getStageProtectListFromPkg(String packageName, int userId) {
        return new ArrayList<>();
    }

    public void removeStageProtectInfo(String packageName) {
    }
}
