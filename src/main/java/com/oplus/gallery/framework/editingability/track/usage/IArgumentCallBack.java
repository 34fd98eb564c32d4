/*
 * Declares one callback that receives a string-keyed ArrayMap of argument values.
 */
package com.oplus.gallery.framework.editingability.track.usage;

import android.util.ArrayMap;

import org.jetbrains.annotations.NotNull;

public interface IArgumentCallBack {

    /**
     * @param exportable
     */
    void storeableArgCallBack(@NotNull ArrayMap<String, Object> exportable);
}
