/*
 * Turns a list of requests into ContentProviderOperations in list order, each built by the
 * request's own convert with the held dao resolving its uri.
 */
package com.oplus.gallery.foundation.dbaccess.convert;

import android.content.ContentProviderOperation;

import androidx.annotation.NonNull;

import com.oplus.gallery.foundation.dbaccess.dao.IDao;
import com.oplus.gallery.foundation.dbaccess.req.DataReq;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用转换器
 *
 */
public class DataReqConvert implements IConvert<List<DataReq<?>>, List<ContentProviderOperation>> {

    public final IDao mDao;

    public DataReqConvert(@NonNull IDao dao) {
        mDao = dao;
    }

    @SuppressWarnings("unchecked")
    @Override
    public ArrayList<ContentProviderOperation> convert(List<DataReq<?>> input) {
        ArrayList<ContentProviderOperation> result = new ArrayList<>();
        // The raw DataReq type lets the loop call convert without a wildcard capture. BatchReq and
        // BulkInsertReq throw UnsupportedOperationException from convert, so neither can be in the
        // list.
        for (DataReq dataReq : input) {
            result.add((ContentProviderOperation) dataReq.convert(mDao));
        }
        return result;
    }
}
