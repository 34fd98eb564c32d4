/*
 * Registers metadata for the plugin named "ipu_filter_plugin" through the service entry
 * AutoService generates for IPluginMetaProvider. Each getPluginInfo call returns a new anonymous
 * IPluginInfo that reports the fixed name and a config asset path computed once, when the class
 * loads.
 */
package com.oplus.tbluniformeditor.plugins.ipufilter.provider;

import androidx.annotation.NonNull;

import com.google.auto.service.AutoService;
import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.tbluniformeditor.plugins.pool.export.register.IPluginInfo;
import com.oplus.tbluniformeditor.plugins.pool.export.register.IPluginMetaProvider;

import java.io.File;

@AutoService(value = IPluginMetaProvider.class)
public class IpuFilterPluginMetaProvider implements IPluginMetaProvider {

    private static final String PLUGIN_NAME = "ipu_filter_plugin";

    /**
     * Built once, at class load, from a builder started with "tbluniformeditor", then the pieces
     * "plugin" and "plugin_ipu_filter_config.xml", each preceded by the platform File.separator.
     */
    private static final String ASSET_PATH = CommonUtils2.appendFourStrings(LogTextBuilderUtils.newLogBuilder("tbluniformeditor"), File.separator, "plugin", File.separator, "plugin_ipu_filter_config.xml");

    @Override
    @NonNull
    public IPluginInfo getPluginInfo() {
        return new IPluginInfo() {
            @Override
            public String getPluginName() {
                return PLUGIN_NAME;
            }

            @Override
            public String getPluginAssetPath() {
                return ASSET_PATH;
            }
        };
    }
}
