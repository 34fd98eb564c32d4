// Stand-in for the speech framework SDK (outside code that no registry serves): only what the app calls.
package com.ai.slp.library.base.action;

/** A value that makes copies of itself. */
public interface IClone<T> {
    T clones();
}
