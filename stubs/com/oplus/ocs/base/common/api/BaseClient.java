// Stand-in for the capability service SDK's client base.
package com.oplus.ocs.base.common.api;

import android.content.Context;
import android.os.Looper;

public abstract class BaseClient implements Api.Client {
    protected final Context context;
    protected final Looper looper;

    public BaseClient(Context context, Looper looper) {
        this.context = context;
        this.looper = looper;
    }
}
