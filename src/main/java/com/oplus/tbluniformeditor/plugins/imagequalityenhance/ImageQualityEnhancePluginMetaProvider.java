/*
 * Registers the image quality enhance plugin as an IPluginMetaProvider through AutoService and
 * hands back its name and the asset path of its config file.
 */
package com.oplus.tbluniformeditor.plugins.imagequalityenhance;

import androidx.annotation.NonNull;

import com.google.auto.service.AutoService;
import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.tbluniformeditor.plugins.pool.export.register.IPluginInfo;
import com.oplus.tbluniformeditor.plugins.pool.export.register.IPluginMetaProvider;

import java.io.File;

@AutoService(IPluginMetaProvider.class)
public class ImageQualityEnhancePluginMetaProvider implements IPluginMetaProvider {
    private static final String PLUGIN_NAME = "image_quality_enhance_plugin";
    /**
     * Built once when the class loads, from the builder's text, File.separator, the plugin folder
     * and the config file name; later calls reuse this same string.
     */
    private static final String ASSET_PATH = CommonUtils2.appendFourStrings(
            LogTextBuilderUtils.newLogBuilder("tbluniformeditor"),
            File.separator,
            "plugin",
            File.separator,
            "plugin_image_quality_enhance_config.xml");

    @NonNull
    @Override
    public IPluginInfo getPluginInfo() {
        // Each call creates a new anonymous IPluginInfo, but both of its getters return the same
        // static values, so all returned objects report the same plugin.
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
