package com.oplus.gallery.framework.editingability.algo;

import com.oplus.gallery.framework.abilities.editing.algo.IAvAlgoInfo;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginFuncDelegate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The delegate is nullable and replaced through setInstance, while getInfo and getName never
 * return null.
 */
public interface IAvAlgo {
    @Nullable
    public abstract IPluginFuncDelegate getInstance();

    public abstract void setInstance(@Nullable IPluginFuncDelegate p0);

    @NotNull
    public abstract IAvAlgoInfo getInfo();

    @NotNull
    public abstract String getName();
}
