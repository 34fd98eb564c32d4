/*
 * Provides the AI graffiti plugin's name and config asset path to IPluginMetaProvider lookups.
 * AutoService generates the ServiceLoader entry that lets service lookup find this class.
 * getPluginInfo returns an IPluginInfo whose getters read two static constants.
 */
package com.oplus.tbluniformeditor.plugins.aigraffiti.provider;

import androidx.annotation.NonNull;

import com.google.auto.service.AutoService;
import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.tbluniformeditor.plugins.pool.export.register.IPluginInfo;
import com.oplus.tbluniformeditor.plugins.pool.export.register.IPluginMetaProvider;

import java.io.File;

/**
 * AI graffiti plugin info provider.
 */
@AutoService(IPluginMetaProvider.class)
public class AIGraffitiPluginMetaProvider implements IPluginMetaProvider {
    private static final String PLUGIN_NAME = "ai_graffiti_plugin";
    /**
     * Computed once when the class is initialized through CommonUtils2.appendAll, then shared by
     * every IPluginInfo this provider returns.
     */
    private static final String ASSET_PATH = CommonUtils2.appendAll(LogTextBuilderUtils.newLogBuilder("tbluniformeditor"),
            File.separator, "plugin", File.separator, "plugin_ai_graffiti_config.xml");

    @NonNull
    @Override
    public IPluginInfo getPluginInfo() {
        // Each call builds a new anonymous IPluginInfo, but because both getters return static
        // constants, every instance reports identical values.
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
