/*
 * Registers the beauty plugin's metadata as an IPluginMetaProvider through @AutoService, which
 * generates the service-loader entry. The provider reports a fixed plugin name and a path to the
 * plugin's XML config asset.
 */
package com.oplus.tbluniformeditor.plugins.beauty.provider;

import androidx.annotation.NonNull;

import com.google.auto.service.AutoService;
import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.tbluniformeditor.plugins.pool.export.register.IPluginInfo;
import com.oplus.tbluniformeditor.plugins.pool.export.register.IPluginMetaProvider;

import java.io.File;

@AutoService(IPluginMetaProvider.class)
public class BeautyPluginMetaProvider implements IPluginMetaProvider {
    private static final String PLUGIN_NAME = "beauty_plugin";
    /**
     * Built once when the class loads, from the fixed directory and file names joined with
     * File.separator.
     */
    private static final String ASSET_PATH = CommonUtils2
            .appendFourStrings(LogTextBuilderUtils.newLogBuilder("tbluniformeditor"), File.separator, "plugin",
                    File.separator, "plugin_beauty_config.xml");
    public BeautyPluginMetaProvider() {}

    @NonNull
    @Override
    public IPluginInfo getPluginInfo() {
        // Each call returns a new anonymous IPluginInfo whose getters return the two static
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
