/*
 * Registers the filter plugin for Java ServiceLoader discovery through the AutoService annotation,
 * and reports a fixed plugin name plus an asset path for the filter config XML.
 */
package com.oplus.tbluniformeditor.plugins.filter.provider;

import androidx.annotation.NonNull;

import com.google.auto.service.AutoService;
import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.tbluniformeditor.plugins.pool.export.register.IPluginInfo;
import com.oplus.tbluniformeditor.plugins.pool.export.register.IPluginMetaProvider;

import java.io.File;

/**
 * 用于提供插件元数据信息的接口。
 * ServiceLoad 加载器运行时加载插件元数据提供者
 */
@AutoService(IPluginMetaProvider.class)
public class FilterPluginMetaProvider implements IPluginMetaProvider {
    private static final String PLUGIN_NAME = "filter_plugin";
    /**
     * Built once when the class loads, by helper calls on the module prefix, two platform
     * separators, "plugin" and the config file name.
     */
    private static final String ASSET_PATH = CommonUtils2.appendFourStrings(
        LogTextBuilderUtils.newLogBuilder("tbluniformeditor"),
        File.separator, "plugin", File.separator, "plugin_filter_config.xml");

    @NonNull
    @Override
    public IPluginInfo getPluginInfo() {
        // Each call creates a new anonymous instance, but both getters return the static
        // constants, so every instance reports identical values.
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
