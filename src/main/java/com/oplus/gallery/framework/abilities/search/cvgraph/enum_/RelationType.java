/*
 * Lists the relation kinds a graph rule can express, each constant carrying its int code from
 * RelationTypeValue, read back through getValue. Codes follow declaration order from 0 to 7, so
 * ordinal() and getValue() agree; reordering the constants would separate them.
 */
package com.oplus.gallery.framework.abilities.search.cvgraph.enum_;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 图规则的关系类型
 */
public enum RelationType {
    SYNONYM_TYPE(RelationTypeValue.SYNONYM_VALUE),

    // 校正
    CORRECTING_TYPE(RelationTypeValue.CORRECTING_VALUE),
    // 补全
    COMPLETION_TYPE(RelationTypeValue.COMPLETION_VALUE),
    // 相近
    NEAR_TYPE(RelationTypeValue.NEAR_VALUE),
    // 上位
    UP_TYPE(RelationTypeValue.UP_VALUE),
    // 下位
    DOWN_TYPE(RelationTypeValue.DOWN_VALUE),
    //可能性
    POSSIBLE_TYPE(RelationTypeValue.POSSIBLE_VALUE),
    // 非正式同义词
    INFORMALITY_SYNONYM_TYPE(RelationTypeValue.INFORMALITY_SYNONYM_VALUE),
    ;

    /**
     * Built once from values(); getEntries returns this same shared list, in declaration order.
     */
    private static final EnumEntries<RelationType> ENTRIES = EnumEntriesKt.enumEntries(values());

    final private int value;

    public final int getValue() {
        return this.value;
    }

    RelationType(int value) {
        this.value = value;
    }

    @NotNull
    public static EnumEntries<RelationType> getEntries() {
        return ENTRIES;
    }
}
