package com.oplus.gallery.foundation.dbaccess.convert;

/**
 * 定义标准转换功能
 *
 */
public interface IConvert<Original, Result> {
    /**
     * 转换Original类型到Result类型的相应数据
     *
     * @param input 被转换的数据
     * @return Result 可直接使用的数据
     */
    Result convert(Original input);
}
