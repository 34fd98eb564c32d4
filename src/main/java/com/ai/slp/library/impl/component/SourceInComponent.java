/*
 * Source stage that produces its own data and ignores input: actionInEx only logs a warning. Each
 * transition from STOP to START runs startRuning on the thread that delivers the state change, so
 * that call blocks until the source finishes. A completion message is then logged unless the run
 * status is STOP.
 */
package com.ai.slp.library.impl.component;

import com.sybetro.library.common.log.Logs;

import com.ai.slp.library.base.STATE;
import com.ai.slp.library.base.action.IContext;

import org.jetbrains.annotations.Nullable;

/**
 * 发起源
 *
 * 内部的数据是自行处理，从一个固定源转换出去，不使用输入
 *
 * 注：
 * 1. 每次从停止到启动都会重新运行一次
 *
 */
public abstract class SourceInComponent<Out> extends DefaultStateLinkeComponent<Object ,Out> {

    public SourceInComponent(@Nullable IContext ctx) {
        super(ctx);
    }

    @kotlin.Deprecated(message = "Not action IN")
    @Override
    final public void actionInEx(Object data) {
        Logs.WARNS.log("SourceInComponent Not use input");
    }



    @Override
    public void onChangeState(STATE before, STATE state) {
        if(before == STATE.STATE_STOP && state == STATE.STATE_START){
            startRuning();
            if(getRunStatus() != STATE.STATE_STOP){
                Logs.INFOS.log("Source Runing Done!");
            }
        }
    }


    /**
     * 启动的时候，执行资源的发布
     */
    public abstract void startRuning();

}
