// Stand-in for the speech framework SDK (outside code that no registry serves): only what the app calls.
package com.ai.slp.library.base.config;

/** A configuration value held for a key. */
public interface IParamsValue<T> extends IParams<T> {
}
