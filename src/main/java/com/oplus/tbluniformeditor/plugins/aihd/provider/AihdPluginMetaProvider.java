/*
 * Publishes the AIHD plugin's name and config asset path through the IPluginMetaProvider service
 * interface. @AutoService generates the service registration that lets a ServiceLoader lookup find
 * this class.
 */
package com.oplus.tbluniformeditor.plugins.aihd.provider;

import androidx.annotation.NonNull;

import com.google.auto.service.AutoService;
import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.tbluniformeditor.plugins.pool.export.register.IPluginInfo;
import com.oplus.tbluniformeditor.plugins.pool.export.register.IPluginMetaProvider;

import java.io.File;

@AutoService(IPluginMetaProvider.class)
public class AihdPluginMetaProvider implements IPluginMetaProvider {
    private static final String PLUGIN_NAME = "aihd_plugin";
    private static final String ASSET_PATH = CommonUtils2.appendToString(LogMessageBuilder.newLogBuilder("tbluniformeditor"), File.separator, "plugin", File.separator, "plugin_aihd_config.xml");

    @NonNull
    @Override
    public IPluginInfo getPluginInfo() {
        // Each call creates a new stateless object whose getters only return the two static
        // constants, so repeated calls give equal values.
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
