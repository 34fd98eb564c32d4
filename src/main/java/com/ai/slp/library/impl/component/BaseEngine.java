/*
 * Top-level engine that owns a context component, serializes its lifecycle calls, and turns errors
 * into listener callbacks followed by a stop. Its start, pause, resume, stop and release methods
 * are final and synchronized, so subclasses cannot replace them and only one runs at a time per
 * engine. Errors reach onThrowErrorEx, which reports them and then stops. cancel raises a
 * SlpCancelException through the same path, and onChangeState hides the transitions this causes
 * from the state listener, except the final ERROR to STOP. Component values set as parameters are
 * attached to this engine's context.
 */
package com.ai.slp.library.impl.component;

import com.sybetro.library.common.log.Logs;

import com.ai.slp.library.base.STATE;
import com.ai.slp.library.base.action.IActionCancel;
import com.ai.slp.library.base.action.IContext;
import com.ai.slp.library.base.config.IConfigtorAction;
import com.ai.slp.library.base.config.IParamsKey;
import com.ai.slp.library.base.exception.BASE_ERRORS;
import com.ai.slp.library.base.exception.ErrorInfo;
import com.ai.slp.library.base.exception.SlpCancelException;
import com.ai.slp.library.base.exception.SlpRuntimeException;
import com.ai.slp.library.base.listener.IErrorListener;
import com.ai.slp.library.base.listener.IStateChangeListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract public class BaseEngine  extends DefaultStateComponent implements IActionCancel {

    /**
     * Created in the constructor through buildComponent, so it already has this engine as its
     * configtor.
     */
    public final ContextComponent ctxComponent;

    public IErrorListener errorListener = null;
    public IStateChangeListener stateChangeListener = null;

    public BaseEngine(@Nullable IContext ctx) {
        super(ctx);
        ctxComponent = buildComponent(new ContextComponent(this));
    }

    @NotNull
    public <T extends  BaseComponent> T buildComponent(T component){
        component.setConfigtor(this);
        return component;
    }

    /**
     * 取消任务，收到取消，则抛出取消异常
     */
    @Override
    public void  cancel(){
        STATE status = getStatus();
        if(status == STATE.STATE_ERROR){
            //异常中，则执行停止
            stop();
        }else if(status != STATE.STATE_STOP){
            //停止状态则无需处理
            //非停止状态，则执行异常抛出，子类可以针对这个异常进行判断，从而取消任务
            throwError(new SlpCancelException());
        }
    }

    /**
     * 启动引擎
     */
    @Override
    final synchronized public void start(){
        super.start();
    }

    /**
     * 暂停引擎
     */
    @Override
    public final synchronized void _pause(){
        super._pause();
    }

    /**
     * 恢复引擎
     */
    @Override
    public final synchronized void _resume(){
        super._resume();
    }

    @Override
    final synchronized public void stop(){
        super.stop();
    }

    /**
     * 停止并且等待整个链路停止
     */
    public void stopWait(long timeout){
        /**
         * 已完成且空闲的，就不用执行
         */
        if(getActionStatus() == null && getStatus() == STATE.STATE_STOP){
            return;
        }
        // Stop is run through exec with this engine, and the caller then blocks until STOP is
        // reached or the timeout elapses.
        exec(this,new Runnable() {
            @Override
            public void run() {
                /**
                 * 发送停止，确保链路执行到尾部
                 */
                BaseEngine.this.stop();
            }
        });
        try {
            // Waits up to timeout for STOP; on timeout it falls back to cancel. An interrupt is
            // printed, cancel is called, and then the interrupt flag is restored.
            boolean waitOk = BaseEngine.this._waitsState(STATE.STATE_STOP, BaseEngine.this, "STOP_WAIT_ENGINE", timeout);
            if(!waitOk){
                //超时，则执行中断
                cancel();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            cancel();
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public final synchronized void release(){
        super.release();
    }

    public void setErrorListener(IErrorListener l){
        errorListener = l;
    }

    @Override
    public void onChangeState(STATE before, STATE state) {
        if(before != state){
            // While the pending error is a cancel, every transition except ERROR to STOP returns
            // here. Those transitions reach neither the listener nor super.onChangeState.
            if(throwableState instanceof  SlpCancelException){
                //抛出的异常是取消异常时，仅在错误转为停止时向外通知状态改变
                if(before == STATE.STATE_ERROR && state == STATE.STATE_STOP){
                }else {
                    Logs.DEBUG.log("cancel not change State");
                    return;
                }

            }
            if(stateChangeListener != null){
                stateChangeListener.onChangeState(state);
            }
        }
        super.onChangeState(before, state);
    }

    @Override
    public void onThrowErrorEx(Throwable throwable) {
        // The parent's handling runs first. The finally block always calls stop, even when the
        // listener throws; that throwable is logged and rethrown.
        super.onThrowErrorEx(throwable);
        try{
            if(throwable instanceof SlpCancelException){
                //取消异常不回调错误
            }else{
                ErrorInfo info = null;
                // Runtime errors keep their own ErrorInfo; any other throwable is wrapped with
                // BASE_ERRORS.ERROR.
                if(throwable instanceof SlpRuntimeException){
                    info  = ((SlpRuntimeException)throwable).getErrorInfo();
                }else{
                    info = new ErrorInfo(BASE_ERRORS.ERROR,throwable);
                }
                Logs.ERROR.logException(throwable);
                if(errorListener != null){
                    errorListener.onError(info);
                }
            }
        }catch (Throwable t){
            Logs.ERROR.logException(t);
            throw t;
        }finally {
            stop();
        }
    }

    public void setStateChangeListener(IStateChangeListener l){
        stateChangeListener = l;
    }

    @NotNull
    @Override
    public <V> IConfigtorAction setParamsValue(@NotNull IParamsKey<V> key, V value) {
        // A component passed as a parameter value is bound to this engine's context before it is
        // stored.
        if(value instanceof BaseComponent){
            //自动绑定上下文
            BaseComponent cpt = (BaseComponent) value;
            cpt.attachCtx(cpt,this);
        }
        return super.setParamsValue(key, value);
    }
}
