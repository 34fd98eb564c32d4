/*
 * Producers call actionInEx to put data into the Queue, while startComponent launches a loop
 * through exec that takes items and passes each one to actionOut. Pausing is cooperative: the loop
 * checks runStatus before and after each get and waits on lock. onChangeState wakes that wait when
 * the state leaves pause. The running flag is changed only under synchronized(this) and is
 * signalled with QUEUE_START and QUEUE_STOP, so start and release can wait for the loop to come up
 * or finish.
 */
package com.ai.slp.library.impl.component

import com.sybetro.library.common.log.Logs

import com.ai.slp.library.base.STATE
import com.ai.slp.library.base.action.IContext
import com.ai.slp.library.utils.Queue

/**
 * 队列组件
 *     将接收到的数据放入队列，然后另一个线程处理队列当中的数据
 */
open class QueueComponent<IN>(
    ctx: IContext? = null,
    private val autoClear: Boolean = false,
    private val queue: Queue<IN>
) : DefaultStateLinkePauseComponent<IN, IN>(ctx) {

    constructor(ctx: IContext?, queue: Queue<IN>) : this(ctx, false, queue)

    override fun actionInEx(inData: IN) {
        if (autoClear) {
            // With autoClear, a full queue loses its oldest item first; for example, with cacheMax
            // 100 and 100 items queued, one item is dropped and the size stays at 100 after the
            // put.
            if (queue.size() >= queue.cacheMax) {
                Logs.WARNS.log("queue full !! out first data...")
                queue.get()
            }
        }
        queue.put(inData)
    }

    fun clear() {
        clear(false)
    }

    private val lock = Any()

    var running = false

    override fun onChangeState(oldState: STATE?, newState: STATE?) {
        super.onChangeState(oldState, newState)
        // Any transition out of STATE_PAUSE notifies lock, which releases the loop if it is
        // blocked in either pause wait.
        if (oldState == STATE.STATE_PAUSE) {
            _notifys(lock, "QUEUE_RESUME")
        }
    }

    fun putFinal(data: IN){
        queue.putFinal(data)
    }

    override fun releaseComponent() {
        synchronized(this){
            // A paused loop sits in an unbounded wait on lock, so it must be woken before it can
            // notice the exit.
            if(STATE.STATE_PAUSE == status){
                _notifys(lock, "QUEUE_RESUME")
            }
            val nowStop = this.getParamsValue(IBaseActionParams.ACTION_STOP_NOW)
            Logs.INFOS.log("QUEUE STOP NOW $nowStop")
            // On an immediate stop or an empty queue, the queue is exited at once. Otherwise the
            // loop gets one wait of 1000 to drain the remaining items, and the queue is forced to
            // exit only if that wait fails and the loop has not already finished.
            if(nowStop || queue.size() <= 0){
                queue.exit()
                clear()
                if(running){
                    _waits("QUEUE_STOP_A", 1000)
                }
            }else{
                if(running){
                    if(!_waits("QUEUE_STOP_B", 1000)){
                        if(!running && queue.isExit) {
                            return
                        }
                        queue.exit()
                        clear()
                        if(running) {
                            _waits("QUEUE_STOP_C", 1000)
                        }
                    }
                }
            }
        }
    }

    fun size(): Int {
        return queue.size()
    }

    override fun startComponent(): STATE {
        // A second start while the loop is alive only clears the queue with clearAll false and
        // reports STATE_START, without launching another loop.
        if (running) {
            clear(false)
            return STATE.STATE_START
        }
        queue.init()
        this.exec(this) {
            synchronized(this@QueueComponent) {
                running = true
                _notifys("QUEUE_START")
            }
            while (true) {
                if (this.runStatus == STATE.STATE_PAUSE) {
                    _waits(lock, "QUEUE_PAUSE_ING_1", -1)
                }
                // A null from get is the only way the loop ends.
                val t = queue.get() ?: break
                if (this.runStatus == STATE.STATE_PAUSE) {
                    _waits(lock, "QUEUE_PAUSE_ING_2", -1)
                }
                actionOut(t)
            }
            // The queue is exited and cleared before running is reset, so a waiter released by
            // QUEUE_STOP sees a finished queue.
            if (!queue.isExit) {
                queue.exit()
            }
            clear()
            synchronized(this@QueueComponent) {
                running = false
                _notifys("QUEUE_STOP")
            }
        }
        // The start waits with a timeout of 200 for QUEUE_START, so that running is normally true
        // before super.startComponent runs.
        synchronized(this) {
            if (!running) {
                _waits("QUEUE_START", 200)
            }
        }
        return super.startComponent()
    }

    override fun stopComponent(): STATE {
        // Stop clears with clearAll true, whereas the no-argument clear and a repeated start pass
        // false.
        clear(true)
        return super.stopComponent()
    }

    fun clear(clearAll: Boolean) {
        queue.clear(clearAll)
    }

}
