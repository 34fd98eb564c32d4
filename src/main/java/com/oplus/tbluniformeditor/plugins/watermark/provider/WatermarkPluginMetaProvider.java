/*
 * Registers the watermark plugin for discovery through AutoService, which lists this class as an
 * IPluginMetaProvider service. It reports the plugin's name and the asset path of its
 * configuration file, and that path is built once when the class loads.
 */
package com.oplus.tbluniformeditor.plugins.watermark.provider;

import androidx.annotation.NonNull;

import com.google.auto.service.AutoService;
import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.tbluniformeditor.plugins.pool.export.register.IPluginInfo;
import com.oplus.tbluniformeditor.plugins.pool.export.register.IPluginMetaProvider;

import java.io.File;

@AutoService(IPluginMetaProvider.class)
public class WatermarkPluginMetaProvider implements IPluginMetaProvider {
    private static final String PLUGIN_NAME = "watermark_plugin";
    private static final String ASSET_PATH;

    static {
        // Builds the path from "tbluniformeditor", "plugin" and "plugin_watermark_config.xml"
        // through helper calls, passing the platform File.separator between the segments.
        StringBuilder builder = LogTextBuilderUtils.connectString("tbluniformeditor");
        String separator = File.separator;
        ASSET_PATH = CommonUtils2.appendStrings(builder, separator, "plugin", separator, "plugin_watermark_config.xml");
    }

    @NonNull
    @Override
    public IPluginInfo getPluginInfo() {
        // Each call returns a new anonymous IPluginInfo, but both of its getters return the same
        // constants.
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
