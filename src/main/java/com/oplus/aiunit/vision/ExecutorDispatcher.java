/*
 * Executor that routes each Runnable according to kind. Kind 0 hands it, with the SimpleBasePlayer
 * target, to SimpleBasePlayer.g. Kind 1 posts it to an Android Handler, and any other value posts
 * it through a HandlerWrapper.
 */
package com.oplus.aiunit.vision;

import android.os.Handler;

import androidx.media3.common.SimpleBasePlayer;

import com.oplus.tbl.exoplayer2.util.HandlerWrapper;

import java.util.concurrent.Executor;

public final class ExecutorDispatcher implements Executor {
    public final int kind;

    /**
     * Its runtime type must match kind, because execute casts it without a check.
     */
    public final Object outerClass;

    public ExecutorDispatcher(Object instance, int kind) {
        this.kind = kind;
        this.outerClass = instance;

    }

    @Override
    public final void execute(Runnable runnable) {
        switch(this.kind) {
            case 0: {
                SimpleBasePlayer.g((SimpleBasePlayer) this.outerClass, runnable);
                break;
            }
            case 1: {
                Handler handler = (Handler)this.outerClass;
                handler.post(runnable);
                break;
            }
            default: {
                HandlerWrapper handlerWrapper = (HandlerWrapper)this.outerClass;
                handlerWrapper.post(runnable);
            }
        }
    }
}
