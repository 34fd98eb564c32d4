/*
 * Builds a plugin's function delegate from a PluginContext. createPlugin rejects a context that
 * has no app context, or whose meta lacks a non-empty identifier and name. Only then does
 * createInstance build the object reflectively from the meta identifier. Each rejection logs a
 * message and returns null, so callers must null-check the result.
 */
package com.oplus.tbluniformeditor.plugins.pool.inst;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.common.ReflectUtils;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginFuncDelegate;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.PluginContext;
import com.oplus.tbluniformeditor.plugins.pool.export.meta.IPluginMetaDelegate;

public class PluginHelper {
    private static final String TAG = LogTags.getPluginPoolTag("PluginHelper");

    /**
     * Passes the meta identifier to ReflectUtils.constructInstance, with PluginContext as the
     * constructor parameter type and the context itself as the argument. A null result is logged
     * with the identifier and still returned to the caller.
     */
    private static IPluginFuncDelegate createInstance(@NonNull PluginContext context) {
        IPluginFuncDelegate instance = (IPluginFuncDelegate) ReflectUtils.constructInstance(context.getMeta()
            .getIdentifier(), PluginContext.class, context);
        if (instance == null) {
            LogUtil.e(TAG, new StringBuilder("Create plugin instance failed for ")
                .append(context.getMeta().getIdentifier()).toString());
        }
        return instance;
    }

    public static IPluginFuncDelegate createPlugin(@NonNull PluginContext context) {
        // The checks run in this order, so a missing app context is reported before any meta
        // problem. createInstance is reached only after both pass, which lets it call
        // getMeta().getIdentifier() without meeting a null meta.
        if (context.getContext() == null) {
            LogUtil.w(TAG, "Create plugin instance failed for invalid app context.");
            return null;
        }
        if (!pluginMetaValid(context.getMeta())) {
            LogUtil.w(TAG, "Create plugin instance failed for invalid plugin meta.");
            return null;
        }
        return createInstance(context);
    }

    /**
     * A meta passes only when it is non-null and both its identifier and name are non-empty.
     * TextUtils.isEmpty treats null and an empty string alike, so either one fails the check.
     */
    private static boolean pluginMetaValid(IPluginMetaDelegate plugin) {
        if (plugin == null) {
            return false;
        }

        if (TextUtils.isEmpty(plugin.getIdentifier())) {
            LogUtil.e(TAG, "Invalid plugin identifier found!");
            return false;
        }
        if (TextUtils.isEmpty(plugin.getName())) {
            LogUtil.e(TAG, "Invalid plugin name found!");
            return false;
        }
        return true;
    }
}
