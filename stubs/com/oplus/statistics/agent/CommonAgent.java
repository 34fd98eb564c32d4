// Stand-in for the tracking SDK's common event recorder: logs locally.
package com.oplus.statistics.agent;

import android.content.Context;
import android.util.Log;

import com.oplus.statistics.data.CommonBean;

public final class CommonAgent {
    private CommonAgent() {
    }

    public static void recordCommon(Context context, CommonBean bean) {
        Log.d("CommonAgent", "recordCommon " + bean);
    }
}
