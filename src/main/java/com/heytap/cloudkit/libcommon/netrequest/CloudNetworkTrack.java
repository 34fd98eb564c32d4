/*
 * Records a tracking event when a request is blocked locally because a switch is closed. The event
 * carries the current switch name and the blocked URL.
 */
package com.heytap.cloudkit.libcommon.netrequest;

import com.heytap.cloudkit.libcommon.cloudswitch.SwitchDataAgentManager;
import com.heytap.cloudkit.libcommon.track.CloudTrackEvent;
import com.heytap.cloudkit.libcommon.track.CloudTrackManager;

public class CloudNetworkTrack {

    public static void trackLocalIntercept(String url) {
        CloudTrackEvent cloudTrackEvent = new CloudTrackEvent.Builder("development",
                "switch_close_net_intercept")
                .add("switch_name", SwitchDataAgentManager.getInstance().getSwitchName())
                .add("intercept_url", url)
                .build();
        CloudTrackManager.getInstance().add(cloudTrackEvent);
    }
}
