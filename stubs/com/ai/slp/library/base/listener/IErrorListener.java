package com.ai.slp.library.base.listener;

import com.ai.slp.library.base.exception.ErrorInfo;

/** Hears the error an engine stopped on. */
public interface IErrorListener {
    void onError(ErrorInfo info);
}
