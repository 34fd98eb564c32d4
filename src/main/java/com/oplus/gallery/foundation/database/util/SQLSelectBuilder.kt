package com.oplus.gallery.foundation.database.util

import com.oplus.gallery.foundation.util.ext.bracket

/**
 * SQL查询构造器
 */
class SQLSelectBuilder {
    /**
     * Clauses are appended in call order with no checks, so callers must call them in valid SQL
     * order. The buffer is created on first use, and toString on a new builder gives "".
     */
    @JvmField
    val bufferLazy = lazy {
        StringBuilder()
    }

    /**
     * 构建语句缓存
     */
    fun getBuffer() = bufferLazy.value

    /**
     * 别名
     *
     * @param alias 要使用的别名
     */
    fun alias(alias: String) = apply {
        // The alias is appended right after whatever came before, so call this immediately after
        // the expression it names.
        getBuffer().append(SQLGrammar.AS + alias)
    }

    /**
     * 增加内容
     *
     * @param content 内容
     */
    fun append(content: String) = apply {
        getBuffer().append(content)
    }

    /**
     * 增加内容且加上括号
     *
     * @param content 内容
     */
    fun appendBracket(content: String) = apply {
        getBuffer().append(content.bracket())
    }

    /**
     * from 子句
     *
     * @param table 表名
     */
    fun from(table: String) = apply {
        getBuffer().append(SQLGrammar.FROM).append(table)
    }

    /**
     * from 子句
     *
     * @param mainTable 主表名
     * @param tableJoinFunc 涉及到的join表内容
     */
    fun from(mainTable: String, tableJoinFunc: (SQLSelectBuilder) -> Unit) = apply {
        // The main table goes in before the lambda runs, so joins added inside it follow the FROM
        // clause.
        getBuffer().append(SQLGrammar.FROM).append(mainTable)
        tableJoinFunc(this)
    }

    /**
     * group by 子句
     *
     * @param groupBy 分组依据
     */
    fun groupBy(groupBy: String) = apply {
        getBuffer().append(SQLGrammar.GROUP_BY).append(groupBy)
    }

    /**
     * having 子句
     *
     * @param where 过滤条件
     */
    fun having(where: String) = apply {
        getBuffer().append(SQLGrammar.HAVING).append(where)
    }

    /**
     * left join 子句
     *
     * @param table 表名
     */
    fun leftJoin(table: String) = apply {
        getBuffer().append(SQLGrammar.LEFT_JOIN).append(table)
    }

    /**
     * Only the keyword is appended here, and the table must be appended next.
     */
    fun leftJoin() = apply {
        getBuffer().append(SQLGrammar.LEFT_JOIN)
    }

    /**
     * limit 子句
     *
     * @param limit 查询时结果数量
     */
    fun limit(limit: String) = apply {
        getBuffer().append(SQLGrammar.LIMIT).append(limit)
    }

    fun on(where: String) = apply {
        getBuffer().append(SQLGrammar.ON).append(where)
    }

    /**
     * order by 子句
     *
     * @param orderBy 排序依据
     */
    fun orderBy(orderBy: String) = apply {
        getBuffer().append(SQLGrammar.ORDER_BY).append(orderBy)
    }

    /**
     * select 子句
     *
     * @param projection 列名
     */
    fun select(projection: String) = apply {
        getBuffer().append(SQLGrammar.SELECT).append(projection)
    }

    /**
     * select 子句，列名为[List]
     *
     * @param pro 列名列表
     */
    fun select(pro: List<String>) = apply {
        // An empty list appends nothing, not even SELECT.
        if (pro.isEmpty()) {
            return@apply
        }
        getBuffer().append(SQLGrammar.SELECT)
        for (key in pro) {
            getBuffer().append(key).append(SQLGrammar.COMMA)
        }
        // This drops the trailing comma, so ["a", "b"] gives " SELECT a,b".
        getBuffer().deleteCharAt(getBuffer().length - 1)
    }

    override fun toString() = getBuffer().toString()

    /**
     * where 子句
     *
     * @param where 过滤条件
     */
    fun where(where: String) = apply {
        getBuffer().append(SQLGrammar.WHERE).append(where)
    }

    companion object {
        /**
         * Each call returns a new, empty builder.
         */
        fun build() = SQLSelectBuilder()
    }
}
