package com.ai.slp.library.base.action;

/** An action that can be cancelled. */
public interface IActionCancel {
    void cancel();
}
