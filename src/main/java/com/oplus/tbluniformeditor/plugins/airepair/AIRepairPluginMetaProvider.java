/*
 * Publishes the AI repair plugin's name and config asset path as an IPluginMetaProvider service,
 * registered through the entry that @AutoService generates.
 */
package com.oplus.tbluniformeditor.plugins.airepair;

import androidx.annotation.NonNull;

import com.google.auto.service.AutoService;
import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.tbluniformeditor.plugins.pool.export.register.IPluginInfo;
import com.oplus.tbluniformeditor.plugins.pool.export.register.IPluginMetaProvider;

import java.io.File;

@AutoService(IPluginMetaProvider.class)
public class AIRepairPluginMetaProvider implements IPluginMetaProvider {

    private static final String PLUGIN_NAME = "ai_repair_plugin";
    /**
     * Built once at class load from the segments tbluniformeditor, plugin and
     * plugin_airepair_config.xml, with the platform's File.separator placed between them.
     */
    private static final String ASSET_PATH = CommonUtils2.appendToString(LogMessageBuilder.newLogBuilder("tbluniformeditor"), File.separator, "plugin", File.separator, "plugin_airepair_config.xml");

    @NonNull
    @Override
    public IPluginInfo getPluginInfo() {
        // Each call creates a new stateless object that returns only the two static constants.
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
