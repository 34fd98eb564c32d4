/*
 * Registers a meta provider for the texture blend plugin through AutoService, whose generated
 * service entry lists this class under IPluginMetaProvider. getPluginInfo hands back the plugin's
 * fixed name and asset path.
 */
package com.oplus.tbluniformeditor.plugins.textureblend.provider;

import androidx.annotation.NonNull;

import com.google.auto.service.AutoService;
import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.tbluniformeditor.plugins.pool.export.register.IPluginInfo;
import com.oplus.tbluniformeditor.plugins.pool.export.register.IPluginMetaProvider;

import java.io.File;

/**
 * The texture blend algorithm plugin meta provider
 */
@AutoService(IPluginMetaProvider.class)
public class TextureBlendPluginMetaProvider implements IPluginMetaProvider {
    private static final String PLUGIN_NAME = "texture_blend_plugin";

    /**
     * Built once at class load by CommonUtils2.appendAndBuild from a builder started with
     * "tbluniformeditor" and the parts plugin and plugin_textureblend_config.xml, with
     * File.separator passed between them.
     */
    private static final String ASSET_PATH =
        CommonUtils2.appendAndBuild(LogTextBuilderUtils.newLogBuilder("tbluniformeditor"),
            File.separator, "plugin", File.separator, "plugin_textureblend_config.xml");

    @NonNull
    @Override
    public IPluginInfo getPluginInfo() {
        // Each call returns a new anonymous IPluginInfo that reports the same two constants.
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
