package com.ai.slp.library.base.listener;

import com.ai.slp.library.base.STATE;

/** Hears an engine's new state. */
public interface IStateChangeListener {
    void onChangeState(STATE state);
}
