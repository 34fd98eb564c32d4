// Stand-in for the tracking SDK's atom event recorder: logs locally.
package com.oplus.statistics.agent;

import android.content.Context;
import android.util.Log;

import com.oplus.statistics.data.CommonBean;

public final class AtomAgent {
    private AtomAgent() {
    }

    public static void recordAtomCommon(Context context, CommonBean bean) {
        Log.d("AtomAgent", "recordAtomCommon " + bean);
    }
}
