/*
 * Provides the AI eliminate plugin's name and config asset path to IPluginMetaProvider lookups.
 * AutoService writes a ServiceLoader entry for IPluginMetaProvider, so service lookup finds the
 * class without any direct reference. getPluginInfo wraps two static constants in an IPluginInfo.
 */
package com.oplus.tbluniformeditor.plugins.aieliminate.provider;

import androidx.annotation.NonNull;

import com.google.auto.service.AutoService;
import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.tbluniformeditor.plugins.pool.export.register.IPluginInfo;
import com.oplus.tbluniformeditor.plugins.pool.export.register.IPluginMetaProvider;

import java.io.File;

/**
 * AI eliminate plugin info provider.
 */
@AutoService(IPluginMetaProvider.class)
public class AIEliminatePluginMetaProvider implements IPluginMetaProvider {
    private static final String PLUGIN_NAME = "ai_eliminate_plugin";
    /**
     * Built once at class initialization through CommonUtils2.appendAll, so every returned
     * IPluginInfo reads this same string.
     */
    private static final String ASSET_PATH = CommonUtils2.appendAll(LogTextBuilderUtils.newLogBuilder("tbluniformeditor"),
            File.separator, "plugin", File.separator, "plugin_aieliminate_config.xml");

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
