// Stand-in for the speech framework SDK (outside code that no registry serves): only what the app calls.
package com.ai.slp.library.base.config;

/** Key of a configuration value; its own value is the default. */
public interface IParamsKey<T> extends IParams<T> {
}
