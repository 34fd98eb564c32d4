/*
 * Registers the blur plugin with the plugin pool. AutoService generates a ServiceLoader entry for
 * IPluginMetaProvider, and getPluginInfo returns an object reporting the fixed plugin name and the
 * asset path of its XML configuration.
 */
package com.oplus.tbluniformeditor.plugins.blur.provider;

import androidx.annotation.NonNull;

import com.google.auto.service.AutoService;
import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.tbluniformeditor.plugins.pool.export.register.IPluginInfo;
import com.oplus.tbluniformeditor.plugins.pool.export.register.IPluginMetaProvider;

import java.io.File;

/**
 * blur plugin's meta provider, config from tbluniformeditor/plugin/plugin_blur_config.xml.
 */
@AutoService(IPluginMetaProvider.class)
public class BlurPluginMetaProvider implements IPluginMetaProvider {

    private static final String PLUGIN_NAME = "blur_plugin";

    /**
     * Built once at class load from a log builder seeded with tbluniformeditor, plus two
     * separators, the plugin folder name and the config file name.
     */
    private static final String ASSET_PATH = CommonUtils2.appendFourStrings(
            LogTextBuilderUtils.newLogBuilder("tbluniformeditor"),
            File.separator, "plugin", File.separator, "plugin_blur_config.xml");


    @Override
    @NonNull
    public IPluginInfo getPluginInfo() {
        // Each call returns a new anonymous instance whose methods only return the two constants.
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
