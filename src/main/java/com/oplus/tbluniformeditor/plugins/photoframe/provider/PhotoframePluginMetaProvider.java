/*
 * Exposes the photoframe plugin's name and an asset path string built once at class load, as an
 * IPluginMetaProvider that AutoService lists in META-INF/services so ServiceLoader can discover it
 * without explicit registration.
 */
package com.oplus.tbluniformeditor.plugins.photoframe.provider;

import androidx.annotation.NonNull;

import com.google.auto.service.AutoService;
import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.tbluniformeditor.plugins.pool.export.register.IPluginInfo;
import com.oplus.tbluniformeditor.plugins.pool.export.register.IPluginMetaProvider;

import java.io.File;

@AutoService(IPluginMetaProvider.class)
public class PhotoframePluginMetaProvider implements IPluginMetaProvider {

    private static final String PLUGIN_NAME = "photoframe_plugin";

    private static final String ASSET_PATH;

    static {
        ASSET_PATH = CommonUtils2.appendFourStrings(LogTextBuilderUtils.newLogBuilder("tbluniformeditor"),
                File.separator,
                "plugin",
                File.separator,
                "plugin_photoframe_config.xml");
    }
    @Override
    @NonNull
    public IPluginInfo getPluginInfo() {
        // Each call builds a new anonymous IPluginInfo, but both getters return static values, so
        // every instance reports the same name and path.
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
