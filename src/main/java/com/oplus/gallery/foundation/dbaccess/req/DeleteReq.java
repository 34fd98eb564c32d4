/*
 * Describes a delete by dao type, table, volume, uri parameters and a where clause with its
 * arguments. exec sends the request to DataAccess.getAccess().delete and returns the deleted row
 * count. convert builds the same delete as a ContentProviderOperation so it can run inside a
 * BatchReq. buildUpon copies every field, uri parameters included, into a new builder.
 */
package com.oplus.gallery.foundation.dbaccess.req;

import android.content.ContentProviderOperation;
import android.net.Uri;

import com.oplus.gallery.foundation.dbaccess.DataAccess;
import com.oplus.gallery.foundation.dbaccess.dao.IDao;

import java.util.LinkedHashMap;

/**
 * DeleteReq的构建类
 *
 */
public final class DeleteReq extends DataReq<Integer> {
    public final String where;
    public final String[] whereArgs;

    private DeleteReq(Builder builder) {
        super(builder);
        where = builder.where;
        // The clause and its arguments are taken from the builder as given, and stay null when
        // never set.
        whereArgs = builder.whereArgs;
    }

    public String[] getWhareArgs() {
        return whereArgs;
    }

    public String getWhere() {
        return where;
    }

    @Override
    public Builder buildUpon() {
        // Rebuilds a DELETE builder with every field of this request, so changing the copy and
        // building again leaves this request as it is.
        return new Builder()
                .setDaoType(getDaoType())
                .setTableType(getTableType())
                .setVolumeName(getVolumeName())
                .addUriParameters(getParameters())
                .setWhere(getWhere())
                .setWhereArgs(getWhareArgs());
    }

    @Override
    public ContentProviderOperation convert(IDao dao) {
        // The dao builds the target uri from this request, and the where clause with its arguments
        // becomes the operation's selection.
        Uri uri = dao.getDaoUri(this);
        return ContentProviderOperation.newDelete(uri)
                .withSelection(where, whereArgs)
                .build();
    }

    @Override
    public Integer exec() {
        return DataAccess.getAccess().delete(this);
    }

    /**
     * DeleteReq的构建类
     *
     */
    public static final class Builder extends DataReqBuilder<Integer> {
        public String where;
        public String[] whereArgs;

        public Builder() {
            // Every delete builder starts with ReqType.DELETE, and nothing here changes it.
            super(ReqType.DELETE);
        }

        @Override
        public Builder setDaoType(int daoType) {
            // The cast holds because the parent setter returns this, and it keeps chained calls
            // typed as this Builder so setWhere and setWhereArgs can follow.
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

        public Builder setWhere(String where) {
            this.where = where;
            return this;
        }

        /**
         * The arguments fill the where clause's placeholders in order: "_id = ?" with {"7"}
         * selects the row whose _id is 7.
         */
        public Builder setWhereArgs(String[] whereArgs) {
            this.whereArgs = whereArgs;
            return this;
        }

        @Override
        public DeleteReq build() {
            return new DeleteReq(this);
        }
    }
}
