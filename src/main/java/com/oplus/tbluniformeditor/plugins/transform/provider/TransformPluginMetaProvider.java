/*
 * Supplies the plugin pool with this transform plugin's registration data: a fixed plugin name and
 * the asset path of its XML config. @AutoService generates the ServiceLoader entry for
 * IPluginMetaProvider, so the pool can find this provider without referencing the class directly.
 */
package com.oplus.tbluniformeditor.plugins.transform.provider;

import androidx.annotation.NonNull;

import com.google.auto.service.AutoService;
import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.tbluniformeditor.plugins.pool.export.register.IPluginInfo;
import com.oplus.tbluniformeditor.plugins.pool.export.register.IPluginMetaProvider;

import java.io.File;

/**
 * TransformPlugin meta data provider
 */
@AutoService(IPluginMetaProvider.class)
public class TransformPluginMetaProvider implements IPluginMetaProvider {

    private static final String PLUGIN_NAME = "transform_plugin";
    /**
     * Built once in the static block below, so every IPluginInfo handed out returns the same path
     * string.
     */
    private static final String ASSET_PATH;

    static {
        StringBuilder builder = LogTextBuilderUtils.newLogBuilder("tbluniformeditor");
        // File.separator puts the platform's separator between the tbluniformeditor, plugin and
        // file-name parts of the path.
        String separator = File.separator;
        ASSET_PATH = CommonUtils2.appendAllToString(builder, separator, "plugin", separator,
                "plugin_transform_config.xml");
    }

    @NonNull
    @Override
    public IPluginInfo getPluginInfo() {
        return new IPluginInfo() {
            @Override
            public String getPluginName() {
                return PLUGIN_NAME;
            }

            @Override
            public String getPluginAssetPath() {
                return ASSET_PATH;
            }
        };
    }
}
