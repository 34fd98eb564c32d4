// Stand-in for the uniform editor SDK's plugin factory: hands on to the pool's PluginHelper.
package com.oplus.tbluniformeditor.plugins.pool.export.inst;

import com.oplus.tbluniformeditor.plugins.pool.inst.PluginHelper;

public final class PluginInstanceManager {
    public static final PluginInstanceManager CREATOR = new PluginInstanceManager();

    private PluginInstanceManager() {
    }

    /** A new instance of the plugin that [context] describes, null when it can't be made. */
    public IPluginFuncDelegate createPlugin(PluginContext context) { return PluginHelper.createPlugin(context); }
}
