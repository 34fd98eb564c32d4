// Stand-in for the uniform editor SDK's plugin provider contract (found by ServiceLoader).
package com.oplus.tbluniformeditor.plugins.pool.export.register;

public interface IPluginMetaProvider {
    IPluginInfo getPluginInfo();
}
