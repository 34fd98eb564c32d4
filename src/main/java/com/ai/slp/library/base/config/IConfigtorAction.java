/*
 * Declares a typed parameter store keyed by IParamsKey: getParams yields an IParamsValue holder
 * and getParamsValue a plain value, transforms map one key to another, and setConfigtor links
 * another configurator; it is also releasable through IRelease.
 */
package com.ai.slp.library.base.config;

import com.ai.slp.library.base.action.IRelease;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IConfigtorAction extends IRelease {

    public <T> IConfigtorAction addParamsTransform(@NotNull IParamsKey<T> base, @NotNull IParamsKey<T> set);

    public <T> IParamsValue<T> getParams(@NotNull IParamsKey<T> params);

    @NotNull
    public Map<IParamsKey<?>, IParamsValue<?>> getParamsMap();

    @Nullable
    public <T> IParamsKey<T> getParamsTransform(@NotNull IParamsKey<T> base);

    public <T> T getParamsValue(@NotNull IParamsKey<T> params);

    @NotNull
    public IConfigtorAction setConfigtor(@Nullable IConfigtorAction configtor);

    @NotNull
    public <T> IConfigtorAction setParamsValue(@NotNull IParamsKey<T> params, @Nullable T val);

}
