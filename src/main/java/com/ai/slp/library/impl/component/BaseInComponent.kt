/*
 * Base class for input components of an action. The lifecycle overrides are final and only
 * delegate to BaseComponent. actionIn screens each input before passing it to the subclass's
 * actionInEx, and any throwable from actionInEx goes to throwError.
 */
package com.ai.slp.library.impl.component

import com.sybetro.library.common.log.Logs

import com.ai.slp.library.base.STATE
import com.ai.slp.library.base.action.IContext
import com.ai.slp.library.base.component.IComponentInAction

abstract class BaseInComponent<IN>(
        ctx: IContext? // 所属Action
) : BaseComponent(
        ctx
), IComponentInAction<IN> {
    /**
     * Marked final so subclasses cannot change the lifecycle inherited from BaseComponent.
     */
    final override fun start() {
        super.start()
    }

    final override fun stop() {
        super.stop()
    }

    final override fun release() {
        super.release()
    }

    final override fun _pause() {
        super._pause()
    }

    final override fun _resume() {
        super._resume()
    }

    @Throws(InterruptedException::class)
    abstract fun actionInEx(inData: IN)

    final override fun actionIn(inData: IN) {
        // Only stop and error block input here; any other status goes on to the isThrowError
        // check.
        val status = getRunStatus()
        if (status == STATE.STATE_STOP
                || status == STATE.STATE_ERROR
        ) {
            Logs.WARNS.logf(_this() + " actionIn [%s] Faild:: status not runing [%s]", inData, status.name)
            return
        }
        // While isThrowError is set, inputs are logged and dropped without reaching actionInEx.
        if (isThrowError) {
            Logs.WARNS.log(_this() + " Throw Error " + inData)
            return
        }
        try {
            actionInEx(inData)
        } catch (throwable: Throwable) {
            // Throwable is caught, so errors as well as exceptions reach throwError instead of the
            // caller.
            throwError(throwable)
        }
    }
}
