/*
 * Registers the empty plugin through AutoService, which lists this class as an IPluginMetaProvider
 * so that a ServiceLoader lookup can find it. Each call to getPluginInfo returns a new anonymous
 * IPluginInfo that reports the fixed name "empty_plugin" and the path of its XML config asset.
 */
package com.oplus.tbluniformeditor.plugins.empty.provider;

import androidx.annotation.NonNull;

import com.google.auto.service.AutoService;
import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.tbluniformeditor.plugins.pool.export.register.IPluginInfo;
import com.oplus.tbluniformeditor.plugins.pool.export.register.IPluginMetaProvider;

import java.io.File;

@AutoService(IPluginMetaProvider.class)
public class EmptyPluginMetaProvider implements IPluginMetaProvider {

    /**
     * Built once at class load by passing "tbluniformeditor", "plugin", "plugin_empty_config.xml"
     * and File.separator to a helper.
     */
    private static final String ASSET_PATH = CommonUtils2.appendFourStrings(LogTextBuilderUtils.newLogBuilder("tbluniformeditor"),
            File.separator, "plugin", File.separator, "plugin_empty_config.xml");

    private static final String PLUGIN_NAME = "empty_plugin";

    @NonNull
    @Override
    public IPluginInfo getPluginInfo() {
        return new IPluginInfo() {
            @Override
            public String getPluginAssetPath() {
                return ASSET_PATH;
            }

            @Override
            public String getPluginName() {
                return PLUGIN_NAME;
            }
        };
    }
}
