/*
 * Mapping stage that passes each input through conver on the calling thread and sends the returned
 * value on with actionOut. Output order therefore matches input order.
 */
package com.ai.slp.library.impl.component;

import com.ai.slp.library.base.action.IContext;

import org.jetbrains.annotations.Nullable;

/**
 * 数据转换数据组件，对数据进行一次转换，输出相应的数据
 *
 * 注意，重载conver的时候，不要进行耗时操作，否则会阻塞整个数据流
 * @param <IN>
 * @param <OUT>
 */
public abstract class DataConverComponent<IN,OUT> extends DefaultStateLinkeComponent<IN,OUT> {

    public DataConverComponent(@Nullable IContext ctx) {
        super(ctx);
    }

    @Override
    public void actionInEx(IN data) {
        actionOut(conver(data));
    }

    /**
     * 对数据进行一次转换，输出一个数据
     */
    public abstract OUT conver(IN data);

    @Override
    public void releaseComponent() {

    }
}
