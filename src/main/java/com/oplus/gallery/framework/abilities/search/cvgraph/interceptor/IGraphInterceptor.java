package com.oplus.gallery.framework.abilities.search.cvgraph.interceptor;

import com.oplus.gallery.framework.abilities.search.cvgraph.bean.LabelBean;
import com.oplus.gallery.framework.abilities.search.cvgraph.bean.LabelQueryEntry;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 图技术的后处理拦截器接口
 */
public interface IGraphInterceptor {
    /**
     * 拦截器方法
     *
     * @param fromWhere 表示该方法从统计搜索推荐的哪个入口调用
     * @param oriRecs 原始的推荐结果
     * @return 返回处理后的推荐结果
     */
    @NotNull
    List<LabelBean> interceptor(@NotNull LabelQueryEntry.QueryType fromWhere, @NotNull List<LabelBean> oriRecs);
}
