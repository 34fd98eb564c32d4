package com.oplus.tbluniformeditor.plugins.pool.export.inst;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * class: IPluginArgumentsAccessor
 * description: Plugin Arguments Accessor
 */
public interface IPluginArgumentsAccessor {
    /**
     * set creature temporary argument
     *
     * @param identifier arg identifier
     * @param arg        arg
     * @param <T>        arg type
     */
    <T> void setTemporaryArg(@NonNull String identifier, @NonNull T arg);

    /**
     * set creature store able argument
     *
     * @param identifier arg identifier
     * @param arg        arg
     * @param <T>        arg type
     */
    <T> void setStoreAbleArg(@NonNull String identifier, @NonNull T arg);

    /**
     * set immediately argument
     *
     * @param identifier arg identifier
     * @param arg        arg
     * @param <T>        arg type
     */
    <T> void setImmediateArg(@NonNull String identifier, @NonNull T arg);

    /**
     * get argument
     *
     * @param identifier  arg identifier
     * @param defaultArg  default arg if not find arg
     * @param <T>         arg type
     * @return T
     */
    <T> T getArg(@NonNull String identifier, @Nullable T defaultArg);
}
