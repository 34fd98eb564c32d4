// Stand-in for the uniform editor SDK's plugin meta registry contract; the pool's
// PluginMetaManagerImpl is the instance handed out.
package com.oplus.tbluniformeditor.plugins.pool.export.meta;

import android.content.Context;

import com.oplus.tbluniformeditor.plugins.pool.export.register.IPluginInfo;
import com.oplus.tbluniformeditor.plugins.pool.meta.impl.PluginMetaManagerImpl;

import java.util.List;

public abstract class PluginMetaManager {
    public static PluginMetaManager getInstance(Context context) { return PluginMetaManagerImpl.getInstance(context); }

    public abstract boolean registerPlugin(String pluginName);

    public abstract boolean registerPlugin(IPluginInfo info);

    public abstract boolean forceLoadPluginMetaByName(String pluginName);

    public abstract List<IPluginMetaDelegate> getAllPluginMeta();

    public abstract IPluginMetaDelegate getPluginMetaByName(String name);

    public abstract boolean hasPluginMetaLoaded(String name);

    public abstract boolean loadPluginMetaByName(String name);
}
