// Stand-in for the uniform editor SDK's process context holder.
package com.oplus.tbluniformeditor.common.env;

import android.content.Context;

public final class ContextHolder {
    public static final ContextHolder INSTANCE = new ContextHolder();

    private volatile Context context;

    private ContextHolder() {
    }

    public Context getContext() { return context; }

    public void setContext(Context context) {
        this.context = context == null ? null : (context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
