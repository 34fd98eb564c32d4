/*
 * Incoming data is buffered in a QueueComponent, whose worker hands each item to the wrapped obj,
 * and obj's output is forwarded as this component's own output. Lifecycle calls fan out to both
 * parts in a fixed order. Start and stop go to obj and then to the queue. Pause and resume go to
 * the queue and then to obj, but only when obj implements IActionPause. Release goes to obj and
 * then to the queue. After start and stop, obj's status is checked, and a warning is logged if it
 * did not reach the expected state.
 */
package com.ai.slp.library.impl.component

import com.sybetro.library.common.log.Logs

import com.ai.slp.library.base.STATE
import com.ai.slp.library.base.action.IActionPause
import com.ai.slp.library.base.action.IContext
import com.ai.slp.library.base.component.IComponentInAction
import com.ai.slp.library.utils.Queue

/**
 *  在接收到数据后先缓冲一下
 * （ 适用于接收到的数据快，处理速度慢 ）
 */
class BufferedComponent<IN, OUT>(
    ctx: IContext? = null,
    bufferSize: Int = 100,
    autoClear: Boolean,
    val obj: BaseLinkeComponent<IN, OUT>
) : DefaultStateLinkePauseComponent<IN, OUT>(ctx) {


    private val queueComponent: QueueComponent<IN>

    init {
        // obj takes this component as its context only when it has none of its own, so an
        // explicitly supplied context is kept.
        if (obj.context == null) {
            obj.context = this
        }
        obj.linke(object :
            IComponentInAction<OUT> {
            override fun actionIn(outData: OUT) {
                actionOut(outData)
            }
        })
        // bufferSize becomes the Queue capacity, and autoClear makes a full queue drop its oldest
        // item instead of relying on put alone.
        queueComponent = QueueComponent<IN>(this, autoClear, Queue(bufferSize))
        queueComponent.linke(object :
            IComponentInAction<IN> {
            override fun actionIn(outData: IN) {
                obj.actionIn(outData)
            }
        })
    }

    /**
     * The secondary constructors fill in the defaults: a buffer size of 100 and autoClear false.
     */
    constructor(
        ctx: IContext? = null, bufferSize: Int = 100, obj: BaseLinkeComponent<IN, OUT>
    ) : this(ctx, bufferSize, false, obj)

    constructor(
        ctx: IContext? = null, autoClear: Boolean, obj: BaseLinkeComponent<IN, OUT>
    ) : this(ctx, 100, autoClear, obj)

    constructor(
        ctx: IContext? = null,
        obj: BaseLinkeComponent<IN, OUT>
    ) : this(ctx, 100, false, obj)


    /**
     * Only enqueues the data; obj receives it later from the queue's worker, so a slow obj does
     * not hold up the caller.
     */
    override fun actionInEx(inData: IN) {
        queueComponent.actionIn(inData)
    }

    override fun pauseComponent(): STATE {
        queueComponent.pause()
        if (obj is IActionPause) {
            obj.pause()
        }
        return super.pauseComponent()
    }

    override fun releaseComponent() {
        obj.release()
        queueComponent.release()
    }

    override fun resumeComponent(): STATE {
        queueComponent.resume()
        if (obj is IActionPause) {
            obj.resume()
        }
        return super.resumeComponent()
    }

    override fun startComponent(): STATE {
        obj.start()
        queueComponent.start()
        val st = obj.status
        // A status other than STATE_START is only logged; this component still goes on to its own
        // start.
        if (st != STATE.STATE_START) {
            Logs.WARNS.log("${_object(obj)} start error")
        }
        return super.startComponent()
    }

    override fun stopComponent(): STATE {
        obj.stop()
        queueComponent.stop()
        val st = obj.status
        if (st != STATE.STATE_STOP) {
            Logs.WARNS.log("${_object(obj)} stop error")
        }
        return super.stopComponent()
    }

}
