/*
 * Describes an insert whose row values come from a converter. exec passes the request to
 * DataAccess.getAccess().insert and returns the new row's uri. convert builds a
 * ContentProviderOperation insert on the dao's uri for use inside a BatchReq. The constructor runs
 * DbAccessCheck.checkNotNull on the converter first, and buildUpon copies every field into a new
 * INSERT builder.
 */
package com.oplus.gallery.foundation.dbaccess.req;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.net.Uri;

import com.oplus.gallery.foundation.dbaccess.DataAccess;
import com.oplus.gallery.foundation.dbaccess.convert.IConvert;
import com.oplus.gallery.foundation.dbaccess.dao.IDao;
import com.oplus.gallery.foundation.dbaccess.util.DbAccessCheck;

import java.util.LinkedHashMap;

/**
 * InsertReq的构建类
 *
 */
public final class InsertReq extends DataReq<Uri> {
    public final IConvert<Void, ContentValues> convert;

    private InsertReq(Builder builder) {
        super(builder);
        // The check runs at build time, before the field is assigned, so the converter is checked
        // before convert or exec can use it.
        DbAccessCheck.checkNotNull(builder.convert, "mConvert must not be null");
        convert = builder.convert;
    }

    public IConvert<Void, ContentValues> getConvert() {
        return convert;
    }

    @Override
    public Builder buildUpon() {
        return new Builder()
                .setDaoType(getDaoType())
                .setTableType(getTableType())
                .setVolumeName(getVolumeName())
                .addUriParameters(getParameters())
                .setConvert(getConvert());
    }

    @Override
    public ContentProviderOperation convert(IDao dao) {
        // The converter is called with null, the only value of Void, each time an operation is
        // built. With a ContentValuesConvert, every call returns the same ContentValues.
        Uri uri = dao.getDaoUri(this);
        return ContentProviderOperation.newInsert(uri)
                .withValues(convert.convert(null))
                .build();
    }

    @Override
    public Uri exec() {
        return DataAccess.getAccess().insert(this);
    }

    /**
     * InsertReq的构建类
     *
     */
    public static final class Builder extends DataReqBuilder<Uri> {
        public IConvert<Void, ContentValues> convert;


        public Builder() {
            // Every insert builder starts with ReqType.INSERT, and nothing here changes it.
            super(DataReq.ReqType.INSERT);
        }

        @Override
        public Builder setDaoType(int daoType) {
            // The cast holds because the parent setter returns this, and it keeps chained calls
            // typed as this Builder so setConvert can follow.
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
         * A ContentValuesConvert fits here, wrapping one prepared row.
         */
        public Builder setConvert(IConvert<Void, ContentValues> convert) {
            this.convert = convert;
            return this;
        }

        @Override
        public InsertReq build() {
            return new InsertReq(this);
        }
    }
}
