// Stand-in for the speech framework SDK (outside code that no registry serves): only what the app calls.
package com.ai.slp.library.base.listener;

import com.ai.slp.library.base.exception.ErrorInfo;

/** Hears the error an engine stopped on. */
public interface IErrorListener {
    void onError(ErrorInfo info);
}
