/*
 * Describes an update of the rows matched by a selection. The new column values come from an
 * IConvert<Void, ContentValues> that is called with null. Builder gathers the selection, its
 * arguments, the converter and the base addressing fields. The constructor checks the converter
 * with DbAccessCheck.checkNotNull before storing them. exec() sends the request to
 * DataAccess.getAccess().update and returns its Integer, while convert(IDao) packs it into an
 * update ContentProviderOperation for a batch.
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
 * Update request.
 */
public final class UpdateReq extends DataReq<Integer> {
    /**
     * Produces the ContentValues on demand and takes no input, so each call to convert(IDao) asks
     * it again for values.
     */
    public final IConvert<Void, ContentValues> convert;

    public final String where;

    public final String[] whereArgs;

    private UpdateReq(final Builder builder) {
        super(builder);
        DbAccessCheck.checkNotNull(builder.convert, "mConvert must not be null");
        convert = builder.convert;
        where = builder.where;
        whereArgs = builder.whereArgs;
    }

    public IConvert<Void, ContentValues> getConvert() {
        return convert;
    }

    /**
     * Spelled getWhareArgs; buildUpon and the builder's setWhareArgs use the same spelling.
     */
    public String[] getWhareArgs() {
        return whereArgs;
    }

    public String getWhere() {
        return where;
    }

    @Override
    public Builder buildUpon() {
        // Rebuilds a Builder with the same addressing, selection, argument array and converter, so
        // one field can be changed before building a new request.
        return new Builder()
                .setDaoType(getDaoType())
                .setTableType(getTableType())
                .setVolumeName(getVolumeName())
                .addUriParameters(getParameters())
                .setWhere(getWhere())
                .setWhareArgs(getWhareArgs())
                .setConvert(getConvert());
    }

    @Override
    public ContentProviderOperation convert(final IDao dao) {
        // The values are computed here, at conversion time, by calling the converter with null. A
        // converter that reads mutable state sees that state as of this call, not as of build().
        return ContentProviderOperation
                .newUpdate(dao.getDaoUri(this))
                .withSelection(where, whereArgs)
                .withValues(convert.convert(null))
                .build();
    }

    @Override
    public Integer exec() {
        return DataAccess.getAccess().update(this);
    }

    public final static class Builder extends DataReq.DataReqBuilder<Integer> {
        public IConvert<Void, ContentValues> convert;
        public String where;
        public String[] whereArgs;

        public Builder() {
            super(2);
        }

        @Override
        public UpdateReq build() {
            return new UpdateReq(this);
        }

        @Override
        public Builder setDaoType(int daoType) {
            return (Builder) super.setDaoType(daoType);
        }

        @Override
        public Builder setTableType(int tableType) {
            return (Builder) super.setTableType(tableType);
        }

        @Override
        public Builder setVolumeName(final String volumeName) {
            return (Builder) super.setVolumeName(volumeName);
        }

        @Override
        public Builder addUriParameter(final String key, final String value) {
            return (Builder) super.addUriParameter(key, value);
        }

        @Override
        public Builder addUriParameters(final LinkedHashMap<String, String> parameters) {
            return (Builder) super.addUriParameters(parameters);
        }

        public Builder setConvert(final IConvert<Void, ContentValues> convert) {
            this.convert = convert;
            return this;
        }

        public Builder setWhareArgs(final String[] whereArgs) {
            this.whereArgs = whereArgs;
            return this;
        }

        public Builder setWhere(final String where) {
            this.where = where;
            return this;
        }
    }
}
