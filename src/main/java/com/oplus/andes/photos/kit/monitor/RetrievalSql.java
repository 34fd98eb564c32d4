/*
 * SQL recall search step built from 7680 and RETRIEVAL_SQL; SqliteRetrieval reports all its
 * outcomes under it.
 */
package com.oplus.andes.photos.kit.monitor;

/**
 * 检索-SQL召回
 */
public final class RetrievalSql extends SearchStep {

    @org.jetbrains.annotations.NotNull
    public static final RetrievalSql INSTANCE = new RetrievalSql();

    public RetrievalSql() {
        super(7680, "RETRIEVAL_SQL");
    }

}
