/*
 * Registers the mosaic plugin's metadata through AutoService, so a ServiceLoader lookup of
 * IPluginMetaProvider can find this class. getPluginInfo returns a new anonymous IPluginInfo that
 * reports a fixed plugin name and the relative path of the plugin's XML config asset.
 */
package com.oplus.tbluniformeditor.plugins.mosaic.provider;

import androidx.annotation.NonNull;

import com.google.auto.service.AutoService;
import com.oplus.tbluniformeditor.plugins.pool.export.register.IPluginInfo;
import com.oplus.tbluniformeditor.plugins.pool.export.register.IPluginMetaProvider;

import java.io.File;

/**
 * 插件元信息提供器
 */
@AutoService(IPluginMetaProvider.class)
public class MosaicPluginMetaProvider implements IPluginMetaProvider {
    /**
     * Built with File.separator, so on Android it reads
     * tbluniformeditor/plugin/plugin_mosaic_config.xml.
     */
    private static final String ASSET_PATH = "tbluniformeditor"
            + File.separator
            + "plugin"
            + File.separator
            + "plugin_mosaic_config.xml";

    @NonNull
    @Override
    public IPluginInfo getPluginInfo() {
        return new IPluginInfo() {
            @Override
            public String getPluginName() {
                return "mosaic_plugin";
            }

            @Override
            public String getPluginAssetPath() {
                return ASSET_PATH;
            }
        };
    }
}
