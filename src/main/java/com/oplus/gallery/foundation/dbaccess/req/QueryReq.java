/*
 * Holds one immutable query: projection, selection, grouping, ordering, limit and a
 * Cursor-to-Result converter. Builder collects these through chained setters, and build() freezes
 * them. The private constructor passes the converter to DbAccessCheck.checkNotNull, then copies
 * each builder field by reference, so arrays handed to setProjection or setWhereArgs stay shared
 * with the caller. exec() hands the whole request to DataAccess.getAccess().query. buildUpon()
 * turns the request back into a new Builder for editing, and convert(IDao) turns it into a batch
 * operation.
 */
package com.oplus.gallery.foundation.dbaccess.req;

import android.content.ContentProviderOperation;
import android.database.Cursor;

import com.oplus.gallery.foundation.dbaccess.DataAccess;
import com.oplus.gallery.foundation.dbaccess.convert.IConvert;
import com.oplus.gallery.foundation.dbaccess.dao.IDao;
import com.oplus.gallery.foundation.dbaccess.util.DbAccessCheck;

import java.util.LinkedHashMap;

/**
 * Query request.
 */
public final class QueryReq<Result> extends DataReq<Result> {
    /**
     * Column list, stored as the same array the builder held rather than a copy.
     */
    public final String[] projection;

    /**
     * The selection and its arguments below are the only parts of this request that convert(IDao)
     * reuses.
     */
    public final String where;

    public final String[] whereArgs;

    public final String groupBy;

    public final String having;

    public final String orderBy;

    /**
     * The limit is held as text, for example "20", and is never parsed in this class.
     */
    public final String limit;

    public final IConvert<Cursor, Result> convert;

    private QueryReq(final Builder<Result> builder) {
        super(builder);
        // The converter check runs after super(builder) and before any query field is assigned.
        DbAccessCheck.checkNotNull(builder.convert, "mConvert must not be null");
        projection = builder.projection;
        where = builder.where;
        whereArgs = builder.whereArgs;
        groupBy = builder.groupBy;
        having = builder.having;
        orderBy = builder.orderBy;
        limit = builder.limit;
        convert = builder.convert;
    }

    @Override
    public Result exec() {
        // Dispatch goes through the shared DataAccess instance; the converter carried by this
        // request decides what Result the caller receives.
        return DataAccess.getAccess().query(this);
    }

    public IConvert<Cursor, Result> getConvert() {
        return convert;
    }

    public String getGroupBy() {
        return groupBy;
    }

    public String getHaving() {
        return having;
    }

    public String getLimit() {
        return limit;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public String[] getProjection() {
        return projection;
    }

    public String getWhere() {
        return where;
    }

    public String[] getWhereArgs() {
        return whereArgs;
    }

    @Override
    public Builder<Result> buildUpon() {
        // Copies dao type, table type, volume name, URI parameters, every query clause and the
        // converter. A caller can change one setter and call build() to get a variant that keeps
        // everything else. The arrays are passed along, not cloned.
        return new Builder<Result>()
                .setDaoType(getDaoType())
                .setTableType(getTableType())
                .setVolumeName(getVolumeName())
                .addUriParameters(getParameters())
                .setProjection(getProjection())
                .setWhere(getWhere())
                .setWhereArgs(getWhereArgs())
                .setGroupBy(getGroupBy())
                .setHaving(getHaving())
                .setOrderBy(getOrderBy())
                .setLimit(getLimit())
                .setConvert(getConvert());
    }

    @Override
    public ContentProviderOperation convert(final IDao dao) {
        // Only where and whereArgs go into the assert-query operation. Projection, groupBy,
        // having, orderBy, limit and the converter play no part in it. The target URI comes from
        // the dao, which is given this request.
        return ContentProviderOperation
                .newAssertQuery(dao.getDaoUri(this))
                .withSelection(where, whereArgs)
                .build();
    }

    public static final class Builder<Result> extends DataReq.DataReqBuilder<Result> {
        public String[] projection;

        public String where;

        public String[] whereArgs;

        public String groupBy;

        public String having;

        public String orderBy;

        public String limit;

        public IConvert<Cursor, Result> convert;

        public Builder() {
            super(3);
        }

        @Override
        public QueryReq<Result> build() {
            return new QueryReq<Result>(this);
        }

        /**
         * Overridden only to narrow the return type, so a chain can go on to query-specific
         * setters such as setWhere.
         */
        @Override
        public Builder<Result> setDaoType(int daoType) {
            return (Builder<Result>) super.setDaoType(daoType);
        }

        @Override
        public Builder<Result> setTableType(int tableType) {
            return (Builder<Result>) super.setTableType(tableType);
        }

        public Builder<Result> setConvert(final IConvert<Cursor, Result> convert) {
            this.convert = convert;
            return this;
        }

        public Builder<Result> setGroupBy(final String groupBy) {
            this.groupBy = groupBy;
            return this;
        }

        public Builder<Result> setHaving(final String having) {
            this.having = having;
            return this;
        }

        public Builder<Result> setLimit(final String limit) {
            this.limit = limit;
            return this;
        }

        public Builder<Result> setOrderBy(final String orderBy) {
            this.orderBy = orderBy;
            return this;
        }

        public Builder<Result> setProjection(final String[] projection) {
            this.projection = projection;
            return this;
        }

        public Builder<Result> setWhere(final String where) {
            this.where = where;
            return this;
        }

        public Builder<Result> setWhereArgs(final String[] whereArgs) {
            this.whereArgs = whereArgs;
            return this;
        }

        @Override
        public Builder<Result> setVolumeName(final String volumeName) {
            return (Builder<Result>) super.setVolumeName(volumeName);
        }

        @Override
        public Builder<Result> addUriParameter(final String key, final String value) {
            return (Builder<Result>) super.addUriParameter(key, value);
        }

        @Override
        public Builder<Result> addUriParameters(final LinkedHashMap<String, String> parameters) {
            return (Builder<Result>) super.addUriParameters(parameters);
        }
    }
}
