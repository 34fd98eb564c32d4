package com.ai.slp.library.base.action;

/** An action that can be paused and resumed. */
public interface IActionPause {
    void pause();

    void resume();
}
