/*
 * Holds the int codes 0 to 7 that RelationType wraps one to one, with no gaps. The private
 * constructor leaves INSTANCE as the only object of this class, and it carries no state.
 */
package com.oplus.gallery.framework.abilities.search.cvgraph.enum_;

import org.jetbrains.annotations.NotNull;

/**
 * 图规则的关系类型
 */
public final class RelationTypeValue {

    @NotNull
    public static final RelationTypeValue INSTANCE = new RelationTypeValue();

    private RelationTypeValue() {}

    public final static int SYNONYM_VALUE = 0;

    // 校正
    public final static int CORRECTING_VALUE = 1;

    // 补全
    public final static int COMPLETION_VALUE = 2;

    // 相近
    public final static int NEAR_VALUE = 3;

    // 上位
    public final static int UP_VALUE = 4;

    // 下位
    public final static int DOWN_VALUE = 5;

    //可能性
    public final static int POSSIBLE_VALUE = 6;

    // 非正式同义词
    public final static int INFORMALITY_SYNONYM_VALUE = 7;
}
