/*
 * Exposes the adjustment plugin to a service-loader-based registry: the provider hands out plugin
 * info that reports a fixed name and an asset path computed once when the class loads.
 */
package com.oplus.tbluniformeditor.plugins.adjustment.provider;

import androidx.annotation.NonNull;

import com.google.auto.service.AutoService;
import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.tbluniformeditor.plugins.pool.export.register.IPluginInfo;
import com.oplus.tbluniformeditor.plugins.pool.export.register.IPluginMetaProvider;

import java.io.File;

/**
 * AutoService generates the META-INF/services entry, letting ServiceLoader discover this class as
 * an IPluginMetaProvider.
 */
@AutoService(IPluginMetaProvider.class)
public class AdjustmentPluginMetaProvider implements IPluginMetaProvider {

    private static final String PLUGIN_NAME = "adjustment_plugin";
    private static final String ASSET_PATH;

    static {
        // Asset path: tbluniformeditor/plugin/plugin_adjustment_config.xml
        StringBuilder builder = LogTextBuilderUtils.newLogBuilder("tbluniformeditor");
        String separator = File.separator;
        // File.separator is passed between each path segment.
        ASSET_PATH = CommonUtils2.concat(builder, separator, "plugin", separator, "plugin_adjustment_config.xml");
    }

    @NonNull
    @Override
    public IPluginInfo getPluginInfo() {
        // Each call creates a new anonymous object, but every one returns the same static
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
