package com.ai.slp.library.base.config;

/** A configuration value held for a key. */
public interface IParamsValue<T> extends IParams<T> {
}
