// Stand-in for the privacy pixelate SDK's list of chat screens it may read. The list ships with the
// SDK's service and is not known here: no screen is on it.
package com.oplus.stdmpp.pixelatesdk.biz;

import com.oplus.stdmpp.pixelatesdk.util.TrackHelper;

public final class WhiteList {
    private WhiteList() {
    }

    public static boolean isTarget(String packageName, String activityName, TrackHelper tracker) { return false; }
}
