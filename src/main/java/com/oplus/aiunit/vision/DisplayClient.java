/*
 * A minimal BaseClient built from a Context and Looper. Its only addition is reporting
 * "DISPLAY_CLIENT" as its client name.
 */
package com.oplus.aiunit.vision;

import android.content.Context;
import android.os.Looper;

import com.oplus.ocs.base.common.api.BaseClient;

public class DisplayClient extends BaseClient {
    public DisplayClient(Context context, Looper looper) {
        super(context, looper);
    }

    @Override
    public String getClientName() {
        return "DISPLAY_CLIENT";
    }
}
