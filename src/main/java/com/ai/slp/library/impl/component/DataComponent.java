/*
 * Pass-through stage that hands every input to onData and then forwards it unchanged as output.
 * onData therefore finishes before the next component sees the data.
 */
package com.ai.slp.library.impl.component;

import com.ai.slp.library.base.action.IContext;

import org.jetbrains.annotations.Nullable;

/**
 * 基本的数据处理组件，对输入的数据进行处理。
 *
 * 只需要关注到数据到来之后，做相应的处理即可
 *
 */
public abstract class DataComponent<IN> extends DefaultStateLinkeComponent<IN,IN> {

    public DataComponent(@Nullable IContext ctx) {
        super(ctx);
    }

    @Override
    public void actionInEx(IN data) {
        onData(data);
        actionOut(data);
    }

    /**
     * 数据到来
     */
    public abstract void onData(IN data);


    @Override
    public void releaseComponent() {

    }
}
