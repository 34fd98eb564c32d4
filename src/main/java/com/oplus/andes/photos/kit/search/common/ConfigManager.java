/*
 * Shared holder of the search configuration: callers read settings through getConfigProvider,
 * which returns the injected configProvider or the built-in DefaultConfigProvider.
 */
package com.oplus.andes.photos.kit.search.common;

import com.oplus.andes.photos.kit.search.component.IConfigProvider;

public class ConfigManager {

    public static final ConfigManager INSTANCE = Holder.INSTANCE;

    public IConfigProvider configProvider;

    public final IConfigProvider defaultConfigProvider;

    public ConfigManager() {
        defaultConfigProvider = new DefaultConfigProvider();
    }

    public IConfigProvider getConfigProvider() {
        // A null configProvider falls back to the defaults, so this never returns null.
        return configProvider == null ? defaultConfigProvider : configProvider;
    }

    public static class Holder {
        public static final ConfigManager INSTANCE = new ConfigManager();
    }

}
