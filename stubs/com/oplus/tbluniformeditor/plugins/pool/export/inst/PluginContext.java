// Stand-in for the uniform editor SDK's plugin context: the app context and the plugin's meta.
package com.oplus.tbluniformeditor.plugins.pool.export.inst;

import android.content.Context;

import com.oplus.tbluniformeditor.plugins.pool.export.meta.IPluginMetaDelegate;

public class PluginContext {
    private final Context context;
    private final IPluginMetaDelegate meta;

    private PluginContext(Builder builder) {
        this.context = builder.context;
        this.meta = builder.meta;
    }

    public Context getContext() { return context; }

    public IPluginMetaDelegate getMeta() { return meta; }

    public static class Builder {
        private Context context;
        private IPluginMetaDelegate meta;

        public Builder setApplicationContext(Context context) { this.context = context; return this; }

        public Builder setPluginMetaDelegate(IPluginMetaDelegate meta) { this.meta = meta; return this; }

        public PluginContext build() { return new PluginContext(this); }
    }
}
