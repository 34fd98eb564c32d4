// Stand-in for the cloud app SDK's stream service connection callback.
package com.heytap.cloud.sdk.stream;

import android.content.ComponentName;
import android.os.IBinder;

public interface IConnectionCallback {
    void onServiceConnected(ComponentName name, IBinder service);
    void onServiceDisconnected(ComponentName name);
}
