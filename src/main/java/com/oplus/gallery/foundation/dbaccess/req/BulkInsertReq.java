/*
 * Carries a converter that supplies an array of ContentValues for a bulk insert. exec passes the
 * request to DataAccess.getAccess().bulkInsert and returns the count it gives back. The
 * constructor passes the converter through DbAccessCheck.checkNotNull before storing it. Like
 * BatchReq, this request has no ContentProviderOperation form, so it cannot run inside a batch.
 */
package com.oplus.gallery.foundation.dbaccess.req;

import android.content.ContentProviderOperation;
import android.content.ContentValues;

import com.oplus.gallery.foundation.dbaccess.DataAccess;
import com.oplus.gallery.foundation.dbaccess.convert.IConvert;
import com.oplus.gallery.foundation.dbaccess.dao.IDao;
import com.oplus.gallery.foundation.dbaccess.util.DbAccessCheck;

import java.util.LinkedHashMap;

/**
 * 定义BulkInsertReq的构建类
 *
 */
public final class BulkInsertReq extends DataReq<Integer> {
    public final IConvert<Void, ContentValues[]> convert;

    private BulkInsertReq(Builder builder) {
        super(builder);
        // The check runs at build time, before the field is assigned, rather than when exec runs.
        DbAccessCheck.checkNotNull(builder.convert, "mConvert must not be null");
        convert = builder.convert;
    }

    /**
     * Carries over dao type, table type, volume name and converter to a fresh builder of type
     * NONE.
     */
    @Override
    public DataReqBuilder buildUpon() {
        return new Builder()
                .setDaoType(getDaoType())
                .setTableType(getTableType())
                .setVolumeName(getVolumeName())
                .setConvert(getConvert());
    }

    @SuppressWarnings("WeakerAccess")
    public IConvert<Void, ContentValues[]> getConvert() {
        return convert;
    }

    @Override
    public ContentProviderOperation convert(IDao dao) {
        // 不支持
        throw new UnsupportedOperationException();
    }

    @Override
    public Integer exec() {
        return DataAccess.getAccess().bulkInsert(this);
    }

    /**
     * 批量插入构建类
     *
     */
    public static final class Builder extends DataReqBuilder<Integer> {
        public IConvert<Void, ContentValues[]> convert;

        public Builder() {
            super(ReqType.NONE);
        }

        /**
         * The cast holds because the parent setter returns this, and it keeps the chain typed as
         * this Builder so setConvert can follow.
         */
        @Override
        public Builder setDaoType(int daoType) {
            return (Builder) super.setDaoType(daoType);
        }

        @Override
        public Builder setTableType(int tableType) {
            return (Builder) super.setTableType(tableType);
        }

        @Override
        public Builder setVolumeName(String volumeName) {
            return (Builder) super.setVolumeName(volumeName);
        }

        @Override
        public Builder addUriParameter(String key, String value) {
            return (Builder) super.addUriParameter(key, value);
        }

        @Override
        public Builder addUriParameters(LinkedHashMap<String, String> parameters) {
            return (Builder) super.addUriParameters(parameters);
        }

        /**
         * Set this before build. With a Void input, the converter can only receive null, so its
         * rows must come from state it holds itself.
         */
        public Builder setConvert(IConvert<Void, ContentValues[]> convert) {
            this.convert = convert;
            return this;
        }

        @Override
        public BulkInsertReq build() {
            return new BulkInsertReq(this);
        }
    }
}
