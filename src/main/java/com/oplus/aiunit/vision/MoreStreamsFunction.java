/*
 * Function that hands each apply call to one of two MoreStreams helpers, passing both stored
 * functions and the input; type 0 picks a and any other type picks b.
 */
package com.oplus.aiunit.vision;

import com.google.auto.common.MoreStreams;

import java.util.function.Function;

/**
 * 支持链接流函数
 */
public final class MoreStreamsFunction implements Function {
    public final int type;
    /**
     * Both functions are passed on in the order first, second; this class never calls them itself.
     */
    public final Function first;
    public final Function second;

    /**
     * 构造函数
     *
     * @param first  第一个函数
     * @param second 第二个函数
     */
    public MoreStreamsFunction(Function first, Function second,int type) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    /**
     * 应用函数
     *
     * @param it 流对象
     * @return 应用结果
     */
    @Override
    public final Object apply(Object it) {
        switch (this.type) {
            case 0: {
                return MoreStreams.a(this.first, this.second, it);
            }
            default: {
                return MoreStreams.b(this.first, this.second, it);
            }
        }
    }
}
