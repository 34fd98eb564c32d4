/*
 * Registers the watermark plugin as an IPluginMetaProvider through AutoService, exposing the
 * plugin's name and the asset path of its XML config.
 */
package com.oplus.tbluniformeditor.plugins.aiwatermark.provider;

import androidx.annotation.NonNull;

import com.google.auto.service.AutoService;
import com.oplus.aiunit.vision.ArrayListSizeAppender;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.tbluniformeditor.plugins.pool.export.register.IPluginInfo;
import com.oplus.tbluniformeditor.plugins.pool.export.register.IPluginMetaProvider;

import java.io.File;

@AutoService(IPluginMetaProvider.class)
public class AIWatermarkPluginMetaProvider implements IPluginMetaProvider {
    /**
     * Built once at class load: the builder starts with tbluniformeditor, and File.separator,
     * plugin, File.separator and the config file name are appended to it.
     */
    private static final String ASSET_PATH = ArrayListSizeAppender.appendFourStrings(
            LogMessageBuilder.newLogBuilder("tbluniformeditor"), File.separator, "plugin",
            File.separator, "plugin_aiwatermark_config.xml");
    private static final String PLUGIN_NAME = "ai_watermark_plugin";

    @Override
    @NonNull
    public IPluginInfo getPluginInfo() {
        // Each call returns a new anonymous IPluginInfo, but both values come from the static
        // constants, so every instance reports the same name and path.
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
