/*
 * Wraps two static AIConnector entry points as a Runnable so either can be posted for later
 * execution on the wrapped connector.
 */
package com.oplus.aiunit.vision;

import com.oplus.aiunit.core.AIConnector;

/**
 * Runs one of two static AIConnector actions, selected by {@code mAction}.
 */
public final class AIConnectorTask implements Runnable {
    public final AIConnector mConnector;
    public final int mAction;

    public AIConnectorTask(AIConnector connector, int action) {
        this.mAction = action;
        this.mConnector = connector;
    }

    @Override // Runnable
    public final void run() {
        // Only action 0 selects handleQueuedTask; every other value, including negatives, falls
        // through to handleQueuedCallback.
        switch (mAction) {
            case 0:
                AIConnector.handleQueuedTask(mConnector);
                return;
            default:
                AIConnector.handleQueuedCallback(mConnector);
                return;
        }
    }
}
