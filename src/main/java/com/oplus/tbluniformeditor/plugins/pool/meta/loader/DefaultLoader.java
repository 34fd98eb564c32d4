/*
 * Opens a file from the app's assets through the Context kept in ContextHolder, serving as the
 * ILoader that PluginConfig uses for plugin config files.
 */
package com.oplus.tbluniformeditor.plugins.pool.meta.loader;

import androidx.annotation.NonNull;

import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.common.env.ContextHolder;

import java.io.IOException;
import java.io.InputStream;

public class DefaultLoader implements ILoader {
    private static final String TAG = LogTags.getPluginPoolTag(DefaultLoader.class.getSimpleName());

    @Override
    public InputStream load(@NonNull String path) {
        InputStream inputStream = null;
        try {
            inputStream = ContextHolder.INSTANCE.getContext().getAssets().open(path);
        } catch (IOException e) {
            // An IOException, such as a missing asset, is logged and yields null, which callers
            // must check.
            LogUtil.e(TAG, "load config file failed!", e);
        }
        return inputStream;
    }
}
