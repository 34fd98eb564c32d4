/*
 * Registers the image replace plugin for service lookup: AutoService lists the class as an
 * IPluginMetaProvider, and the provider reports the plugin's name and the asset path of its
 * configuration file.
 */
package com.oplus.tbluniformeditor.plugins.imagereplace.provider;

import androidx.annotation.NonNull;

import com.google.auto.service.AutoService;
import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.tbluniformeditor.plugins.pool.export.register.IPluginInfo;
import com.oplus.tbluniformeditor.plugins.pool.export.register.IPluginMetaProvider;

import java.io.File;

/**
 * The image replace algorithm plugin meta provider
 *
 */
@AutoService(IPluginMetaProvider.class)
public class ImageReplacePluginMetaProvider implements IPluginMetaProvider {
    private static final String PLUGIN_NAME = "image_replace_plugin";

    /**
     * Built once when the class loads, from the parts tbluniformeditor, plugin and
     * plugin_imagereplace_config.xml handed to the helpers with the platform file separator
     * between them.
     */
    private static final String ASSET_PATH =
        CommonUtils2.appendAndBuild(LogTextBuilderUtils.newLogBuilder("tbluniformeditor"),
            File.separator, "plugin", File.separator, "plugin_imagereplace_config.xml");

    @NonNull
    @Override
    public IPluginInfo getPluginInfo() {
        // A new anonymous instance is made per call, but it only returns the two constants, so
        // every instance reports the same values.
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
