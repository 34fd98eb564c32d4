// Stand-in for the speech framework SDK (outside code that no registry serves): only what the app calls.
package com.ai.slp.library.base.action;

/** Something that holds resources until released. */
public interface IRelease {
    void release();
}
