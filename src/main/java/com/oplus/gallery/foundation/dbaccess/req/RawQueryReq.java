/*
 * Wraps a hand-written SQL statement, its arguments and a Cursor-to-Result converter into an
 * immutable request produced by the nested Builder. exec() passes the request to
 * DataAccess.getAccess().rawQuery. buildUpon() refills a fresh Builder from the stored dao type,
 * table type, SQL, arguments and converter. Unlike the query and update requests, it has no
 * ContentProviderOperation form.
 */
package com.oplus.gallery.foundation.dbaccess.req;

import android.content.ContentProviderOperation;
import android.database.Cursor;

import com.oplus.gallery.foundation.dbaccess.DataAccess;
import com.oplus.gallery.foundation.dbaccess.convert.IConvert;
import com.oplus.gallery.foundation.dbaccess.dao.IDao;

import java.util.LinkedHashMap;

/**
 * Raw query sql request.
 */
public final class RawQueryReq<Result> extends DataReq<Result> {
    public final String querySql;
    /**
     * Arguments that go with querySql; this is the caller's own array, not a copy.
     */
    public final String[] sqlArgs;
    public final IConvert<Cursor, Result> convert;

    /**
     * Each field is taken from the builder by reference, so sqlArgs stays shared with whoever
     * filled the builder.
     */
    private RawQueryReq(final Builder<Result> builder) {
        super(builder);
        querySql = builder.querySql;
        sqlArgs = builder.sqlArgs;
        convert = builder.convert;
    }

    @Override
    public Result exec() {
        return DataAccess.getAccess().rawQuery(this);
    }

    public IConvert<Cursor, Result> getConvert() {
        return convert;
    }

    public String getQuerySql() {
        return querySql;
    }

    public String[] getSqlArgs() {
        return sqlArgs;
    }

    @Override
    public Builder<Result> buildUpon() {
        return new Builder<Result>()
                .setDaoType(getDaoType())
                .setTableType(getTableType())
                .setQuerySql(getQuerySql())
                .setSqlArgs(getSqlArgs())
                .setConvert(getConvert());
    }

    /**
     * A raw SQL statement cannot be expressed as a provider operation, so any attempt to batch
     * this request ends in UnsupportedOperationException.
     */
    @Override
    public ContentProviderOperation convert(final IDao providerDao) {
        throw new UnsupportedOperationException();
    }

    public static final class Builder<T> extends DataReq.DataReqBuilder<T> {
        public String querySql;
        public String[] sqlArgs;
        public IConvert<Cursor, T> convert;

        public Builder() {
            super(3);
        }

        @Override
        public RawQueryReq<T> build() {
            return new RawQueryReq<T>(this);
        }

        /**
         * Narrows the return type so a chain can continue with setQuerySql, setSqlArgs or
         * setConvert.
         */
        @Override
        public Builder<T> setDaoType(int daoType) {
            return (Builder<T>) super.setDaoType(daoType);
        }

        @Override
        public Builder<T> setTableType(int tableType) {
            return (Builder<T>) super.setTableType(tableType);
        }

        public Builder<T> setConvert(final IConvert<Cursor, T> convert) {
            this.convert = convert;
            return this;
        }

        public Builder<T> setQuerySql(final String querySql) {
            this.querySql = querySql;
            return this;
        }

        public Builder<T> setSqlArgs(final String[] sqlArgs) {
            this.sqlArgs = sqlArgs;
            return this;
        }

        @Override
        public Builder<T> addUriParameter(final String key, final String value) {
            return (Builder<T>) super.addUriParameter(key, value);
        }

        @Override
        public Builder<T> addUriParameters(final LinkedHashMap<String, String> parameters) {
            return (Builder<T>) super.addUriParameters(parameters);
        }
    }
}
