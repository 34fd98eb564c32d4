/*
 * Adapts a PluginConfig to IPluginMetaDelegate by forwarding every query to the config's meta.
 * Nothing is cached: each method calls getMeta() again, so the answers follow whatever the config
 * returns at the time of the call.
 */
package com.oplus.tbluniformeditor.plugins.pool.meta.delegate;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.oplus.tbluniformeditor.plugins.pool.export.meta.IPluginMetaDelegate;
import com.oplus.tbluniformeditor.plugins.pool.meta.profile.PluginConfig;

import java.util.List;

public class PluginMetaDelegate implements IPluginMetaDelegate {
    /**
     * Set once in the constructor. The config itself is held, not its meta, which is why each
     * method goes through getMeta().
     */
    private final PluginConfig mDelegate;

    public PluginMetaDelegate(@NonNull PluginConfig delegate) {
        mDelegate = delegate;
    }

    /**
     * Returns the meta's toString, which for a PluginMeta is its multi-line plugin summary.
     */
    @VisibleForTesting
    public String dumpMeta() {
        return mDelegate.getMeta().toString();
    }

    @Override
    public String getCopyright() {
        return mDelegate.getMeta().getCopyright();
    }

    @Override
    public String getCreator() {
        return mDelegate.getMeta().getCreator();
    }

    @Override
    public String getDescription() {
        return mDelegate.getMeta().getDescription();
    }

    /**
     * The lists come back exactly as the meta returns them; nothing here copies them.
     */
    @Override
    public List<String> getHDREditSchemes() {
        return mDelegate.getMeta().getHDREditSchemes();
    }

    @Override
    public List<String> getHDRSchemes() {
        return mDelegate.getMeta().getHDRSchemes();
    }

    @NonNull
    @Override
    public String getIdentifier() {
        return mDelegate.getMeta().getIdentifier();
    }

    @NonNull
    @Override
    public String getName() {
        return mDelegate.getMeta().getName();
    }

    @Override
    public <T> Parameter<T> getParameter(@NonNull String id, @Nullable Parameter<T> defValue) {
        // Passes id and defValue through unchanged, so the lookup and fallback rules are those of
        // the meta's own getParameter.
        return mDelegate.getMeta().getParameter(id, defValue);
    }

    @Override
    public List<Parameter<?>> getParameters() {
        return mDelegate.getMeta().getParameters();
    }

    @Override
    public long getVersion() {
        return mDelegate.getMeta().getVersion();
    }

    @Override
    public boolean supportHDR() {
        return mDelegate.getMeta().supportHDR();
    }
}
