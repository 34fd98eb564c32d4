// Stand-in for the phone's flexible (floating) activity window manager. A plain Android phone has
// no flexible activity windows: no activity is one, and launch options get no extras.
package com.oplus.flexiblewindow;

import android.app.ActivityOptions;
import android.content.res.Configuration;
import android.os.Bundle;

public class FlexibleWindowManager {
    private static final FlexibleWindowManager INSTANCE = new FlexibleWindowManager();

    public static FlexibleWindowManager getInstance() {
        return INSTANCE;
    }

    public static boolean isFlexibleActivity(Configuration config) {
        return false;
    }

    public static boolean isFlexibleActivitySuitable(Configuration config) {
        return false;
    }

    /** Gives the bundle back as it was: there are no flexible window extras to add. */
    public Bundle setExtraBundle(ActivityOptions options, Bundle bundle) {
        return bundle;
    }
}
