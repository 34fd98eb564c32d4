package com.oplus.gallery.foundation.archv2.compositepage;

import com.oplus.gallery.foundation.archv2.section.SectionSpec;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A page composition strategy: its level, a unique ID, and the non-null list of section specs it
 * must include.
 */
public interface ICompositeStrategy {

    /**
     * 返回该对象对应组合策略的级别。
     */
    int getPageLevel();

    /**
     * 返回该对象对应组合策略的唯一ID。
     */
    int getStrategyID();

    /**
     * 该对象对应组合策略所需要包括的 [SectionSpec]。
     */
    @NotNull
    List<SectionSpec> getSectionSpecs();
}
