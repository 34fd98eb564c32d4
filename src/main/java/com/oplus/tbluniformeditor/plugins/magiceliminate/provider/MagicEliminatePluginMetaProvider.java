/*
 * Registers the plugin through AutoService so ServiceLoader can find it as an IPluginMetaProvider,
 * exposing the plugin name and the path of its XML config asset.
 */
package com.oplus.tbluniformeditor.plugins.magiceliminate.provider;

import androidx.annotation.NonNull;

import com.google.auto.service.AutoService;
import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.tbluniformeditor.plugins.pool.export.register.IPluginInfo;
import com.oplus.tbluniformeditor.plugins.pool.export.register.IPluginMetaProvider;

import java.io.File;

/**
 * 消除插件宣告类
 */
@AutoService(IPluginMetaProvider.class)
public class MagicEliminatePluginMetaProvider implements IPluginMetaProvider {
    private static final String PLUGIN_NAME = "magic_eliminate_plugin";
    /**
     * Built once when the class loads, from a log builder seeded with "tbluniformeditor" plus the
     * separator-delimited "plugin" and config file name pieces.
     */
    private static final String ASSET_PATH = CommonUtils2.appendFourStrings(LogTextBuilderUtils.newLogBuilder("tbluniformeditor"),
            File.separator, "plugin", File.separator, "plugin_magiceliminate_config.xml");

    @Override
    @NonNull
    public IPluginInfo getPluginInfo() {
        // Each call returns a new anonymous IPluginInfo whose getters just return the two static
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
