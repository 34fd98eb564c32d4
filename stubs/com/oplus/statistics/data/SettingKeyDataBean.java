// Stand-in for the tracking SDK's setting key event record.
package com.oplus.statistics.data;

import android.content.Context;

import java.util.Map;

public class SettingKeyDataBean extends CommonBean {
    public SettingKeyDataBean(Context context, String appId, String logTag, String eventID, Map<String, String> logMap) {
        super(context, appId, logTag, eventID, logMap);
    }
}
