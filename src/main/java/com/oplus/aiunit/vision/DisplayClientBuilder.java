/*
 * Creates the DisplayClient for the OCS client API and logs each build. Only the context and
 * looper reach the client; the client settings and the extra options object are ignored.
 */
package com.oplus.aiunit.vision;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.oplus.ocs.base.common.api.Api;
import com.oplus.ocs.base.internal.ClientSettings;

public class DisplayClientBuilder extends Api.AbstractClientBuilder {
    @Override // com.oplus.ocs.base.common.api.Api.AbstractClientBuilder
    public Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object obj) {
        Log.d("DisplayClientBuilder", "buildClient");
        return new DisplayClient(context, looper);
    }
}
