/*
 * Takes audio chunks that callers push through feed and puts them on a queue. The running loop in
 * startRuning takes them off the queue and hands each one to actionOut. Starting resets the queue
 * and the copy tracker. Stopping makes the queue exit, then waits on "WAIT_QUEUE_EXIT" until the
 * loop has left and notifies.
 */
package com.ai.slp.library.component

import com.ai.slp.library.VoiceBytes
import com.ai.slp.library.base.STATE
import com.ai.slp.library.base.action.IContext
import com.ai.slp.library.impl.component.SourceInComponent
import com.ai.slp.library.utils.Queue

/**
 * 手动输入音频数据的组件
 */
internal class ManualComponent : SourceInComponent<ByteArray> {
    constructor(ctx: IContext?) : super(ctx) {}

    private val queue by lazy { Queue<ByteArray>(100) }

    private val voiceBytes by lazy { VoiceBytes() };

    override fun releaseComponent() {
        voiceBytes.init();
        queue.init()
    }

    override fun startComponent(): STATE {
        releaseComponent()
        return super.startComponent()
    }

    override fun stopComponent(): STATE {
        if (!queue.isExit) {
            queue.exit();
            _waits("WAIT_QUEUE_EXIT")
        }
        return super.stopComponent()
    }

    @Throws(InterruptedException::class)
    fun feed(byteArray: ByteArray) {
        // Chunks fed while the component is not started are dropped without error.
        if (status != STATE.STATE_START) {
            return
        }
        queue.put(voiceBytes.getBytes(byteArray));
    }

    @Throws(InterruptedException::class)
    fun feed(byteArray: ByteArray, offset: Int, len: Int) {
        // The slice is copied first, so each call passes a fresh array. VoiceBytes then forwards
        // it without a second copy, except on the first call after a reset.
        feed(byteArray.copyOfRange(offset, offset + len))
    }

    override fun startRuning() {
        while (!queue.isExit) {
            // A null from get just restarts the loop, which checks isExit again.
            val poll = queue.get() ?: continue
            actionOut(poll)
        }
        // This wakes the stopComponent call that is waiting for the loop to finish.
        _notifys("WAIT_QUEUE_EXIT")
    }
}
