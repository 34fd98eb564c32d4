// Stand-in for the open multi-window SDK's listener for changes of an activity's allowance.
package com.itgsa.opensdk.wm;

public abstract class ActivityMultiWindowAllowanceObserver {
    public abstract void onMultiWindowAllowanceChanged(ActivityMultiWindowAllowance allowance);
}
