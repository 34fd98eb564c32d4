// Stand-in for the speech framework SDK (outside code that no registry serves): only what the app calls.
package com.ai.slp.library.base.listener;

import com.ai.slp.library.base.STATE;

/** Hears an engine's new state. */
public interface IStateChangeListener {
    void onChangeState(STATE state);
}
