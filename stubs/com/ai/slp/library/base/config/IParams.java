// Stand-in for the speech framework SDK (outside code that no registry serves): only what the app calls.
package com.ai.slp.library.base.config;

/** A typed value that can be read and written. */
public interface IParams<T> {
    T get();

    void set(T val);
}
