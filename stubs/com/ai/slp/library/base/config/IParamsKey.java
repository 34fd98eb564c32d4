package com.ai.slp.library.base.config;

/** Key of a configuration value; its own value is the default. */
public interface IParamsKey<T> extends IParams<T> {
}
