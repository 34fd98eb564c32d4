// Stand-in for the push SDK's message service: the push service would bind to it and hand it
// messages; there is none here.
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import com.heytap.msp.push.mode.DataMessage;

public class DataMessageCallbackService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void processMessage(Context context, DataMessage dataMessage) {
        Log.d("DataMessageCallbackService", "processMessage " + dataMessage);
    }
}
