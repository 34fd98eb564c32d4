// Stand-in for the uniform editor SDK's plugin registration record.
package com.oplus.tbluniformeditor.plugins.pool.export.register;

public interface IPluginInfo {
    String getPluginName();

    String getPluginAssetPath();
}
