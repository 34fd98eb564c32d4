// Stand-in for the speech framework SDK (outside code that no registry serves): only what the app calls.
package com.ai.slp.library.base.action;

/** An action that can be cancelled. */
public interface IActionCancel {
    void cancel();
}
