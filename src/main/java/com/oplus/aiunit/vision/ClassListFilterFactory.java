/*
 * Turns a comma-separated list of class names from the filter arguments into Class objects. It
 * then hands them to the subclass, which builds the actual test filter.
 */
package com.oplus.aiunit.vision;

import java.util.ArrayList;
import java.util.List;

import org.junit.internal.Classes;
import org.junit.runner.FilterFactory;
import org.junit.runner.FilterFactoryParams;
import org.junit.runner.manipulation.Filter;

/**
 * 实现用于根据参数中提供的测试类列表筛选测试运行器。
 */
public abstract class ClassListFilterFactory implements FilterFactory {
    /**
     * 创建筛选器
     * @param params 参数
     * @return 筛选器
     * @throws FilterNotCreatedException 创建失败抛出异常
     */
    @Override
    public Filter createFilter(FilterFactoryParams params) throws FilterNotCreatedException {
        try {
            String args = params.getArgs();
            List<Class<?>> classes = new ArrayList<Class<?>>();
            // Names are split on commas without trimming, so they must be listed without
            // surrounding spaces. The first name that cannot be loaded aborts the whole filter.
            for (String arg : args.split(",")) {
                classes.add(Classes.getClass(arg, getClass()));
            }

            return createFilter(classes);
        } catch (ClassNotFoundException e) {
            // A missing class is rethrown as FilterNotCreatedException with the original exception
            // as its cause.
            throw new FilterNotCreatedException(e);
        }
    }

    /**
     * 创建筛选器
     * @param classes 参数
     * @return 筛选器
     */
    public abstract Filter createFilter(List<Class<?>> classes);
}
