// Stand-in for the open multi-window SDK's record of what an activity may switch to.
package com.itgsa.opensdk.wm;

public class ActivityMultiWindowAllowance {
    public boolean allowSelfSplitToSplitScreen;
    public boolean allowSwitchToFullScreen;
    public boolean allowSwitchToSplitScreen;
}
