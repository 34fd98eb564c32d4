// Stand-in for the speech framework SDK (outside code that no registry serves): only what the app calls.
package com.ai.slp.library.base;

/** Run state of a component or engine. */
public enum STATE {
    STATE_START,
    STATE_PAUSE,
    STATE_STOP,
    STATE_ERROR
}
