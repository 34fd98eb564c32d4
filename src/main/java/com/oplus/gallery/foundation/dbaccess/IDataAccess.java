package com.oplus.gallery.foundation.dbaccess;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.oplus.gallery.foundation.dbaccess.bean.BatchResult;
import com.oplus.gallery.foundation.dbaccess.dao.DaoObserver;
import com.oplus.gallery.foundation.dbaccess.req.BatchReq;
import com.oplus.gallery.foundation.dbaccess.req.BulkInsertReq;
import com.oplus.gallery.foundation.dbaccess.req.DeleteReq;
import com.oplus.gallery.foundation.dbaccess.req.InsertReq;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq;
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq;

/**
 * Interface of IDataAccess.
 */
public interface IDataAccess {
    /**
     * Apply the batch operation.
     *
     * @param request the batch request
     * @return operation result
     */
    BatchResult[] applyBatch(BatchReq request);

    /**
     * Bulk insert the data.
     *
     * @param request the batch request
     * @return count of inserted records
     */
    int bulkInsert(BulkInsertReq request);

    /**
     * Delete the data.
     *
     * @param request the delete request
     * @return count of Deleted records
     */
    int delete(DeleteReq request);

    /**
     * Insert the data.
     *
     * @param request the insert request
     * @return the element's uri after inserted
     */
    Uri insert(InsertReq request);

    /**
     * Query the data.
     *
     * @param request the query request
     * @param <Result> the data that should be returned by this operation
     * @return the queried data
     */
    <Result> Result query(QueryReq<Result> request);

    /**
     * Execute sql to query the data.
     *
     * @param request the query request
     * @param <Result> the data that should be returned by this operation
     * @return the queried data
     */
    <Result> Result rawQuery(RawQueryReq<Result> request);

    /**
     * Register data change notification.
     *
     * @param volumeName the volume name to be observed
     * @param daoType the dao type
     * @param tableTypeFlag the table type to be observed
     * @param notifySelf whether or not notify self
     * @param daoObserver the notify observer
     */
    void registerNotify(@Nullable String volumeName, int daoType, int tableTypeFlag, boolean notifySelf,
            DaoObserver daoObserver);

    /**
     * Unregister data change notification listening.
     *
     * @param daoType the dao type
     * @param daoObserver the registered observer
     */
    void unregisterNotify(int daoType, DaoObserver daoObserver);

    /**
     * Update the data.
     *
     * @param request the update data
     * @return count of updated records
     */
    int update(UpdateReq request);
}
