package com.oplus.aiunit.vision;

import com.oplus.anim.parser.moshi.JsonReader;

import java.io.IOException;

/**
 * 值解析器接口
 *
 * @param <V> 类型参数V
 */
public interface ValueParser<V> {
    /**
     * 解析方法
     *
     * @param reader json来源
     * @param scale 比例
     * @return 泛型对象
     * @throws IOException io异常
     */
    V parse(JsonReader reader, float scale) throws IOException;
}
