/*
 * Routes each database request to one of five DAOs, picked by an integer dao type that is both the
 * request's getDaoType value and the index into the daos array. The array is filled once in the
 * constructor. Every operation first calls getDao, which range-checks the type against the array
 * bounds before indexing, then passes the request to that DAO and returns its result. Notification
 * registration takes the dao type as a separate argument rather than from a request.
 */
package com.oplus.gallery.foundation.dbaccess;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.oplus.gallery.foundation.dbaccess.bean.BatchResult;
import com.oplus.gallery.foundation.dbaccess.dao.CacheDbDao;
import com.oplus.gallery.foundation.dbaccess.dao.CloudDbDao;
import com.oplus.gallery.foundation.dbaccess.dao.ConfigDbDao;
import com.oplus.gallery.foundation.dbaccess.dao.DaoObserver;
import com.oplus.gallery.foundation.dbaccess.dao.GalleryDbDao;
import com.oplus.gallery.foundation.dbaccess.dao.IDao;
import com.oplus.gallery.foundation.dbaccess.dao.MediaStoreDbDao;
import com.oplus.gallery.foundation.dbaccess.req.BatchReq;
import com.oplus.gallery.foundation.dbaccess.req.BulkInsertReq;
import com.oplus.gallery.foundation.dbaccess.req.DeleteReq;
import com.oplus.gallery.foundation.dbaccess.req.InsertReq;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq;
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq;
import com.oplus.gallery.foundation.dbaccess.util.DbAccessCheck;

/**
 * The real data accessor, dispatching each request to the dao of its type.
 */
public class RealDataAccess implements IDataAccess {
    public final IDao[] daos;

    public RealDataAccess(Context context) {
        // Each DAO's slot is its dao type: 0 gallery, 1 cloud, 2 config, 3 media store, 4 cache;
        // reordering these lines changes which database every caller's type reaches.
        this.daos = new IDao[5];
        daos[0] = new GalleryDbDao(context);
        daos[1] = new CloudDbDao(context);
        daos[2] = new ConfigDbDao(context);
        daos[3] = new MediaStoreDbDao(context);
        daos[4] = new CacheDbDao(context);
    }

    /**
     * The upper bound is daos.length - 1, so with five DAOs the accepted range is 0 to 4; a type
     * of 5 or -1 goes to checkArgumentInRange before any indexing, labelled "mDbType".
     */
    public final IDao getDao(int daoType) {
        DbAccessCheck.checkArgumentInRange(daoType, 0, daos.length - 1, "mDbType");
        return daos[daoType];
    }

    @Override
    public BatchResult[] applyBatch(BatchReq request) {
        return getDao(request.getDaoType()).applyBatch(request);
    }

    @Override
    public int bulkInsert(BulkInsertReq request) {
        return getDao(request.getDaoType()).bulkInsert(request);
    }

    @Override
    public int delete(DeleteReq request) {
        return getDao(request.getDaoType()).delete(request);
    }

    @Override
    public Uri insert(InsertReq request) {
        return getDao(request.getDaoType()).insert(request);
    }

    @Override
    public <Result> Result query(QueryReq<Result> request) {
        return getDao(request.getDaoType()).query(request);
    }

    @Override
    public <Result> Result rawQuery(RawQueryReq<Result> request) {
        return getDao(request.getDaoType()).rawQuery(request);
    }

    @Override
    public void registerNotify(@Nullable String volumeName, int daoType, int tableTypeFlag, boolean notifySelf,
            DaoObserver daoObserver) {
        // daoType only selects the DAO and is not forwarded; the other arguments pass through
        // unchanged.
        getDao(daoType).registerNotify(volumeName, tableTypeFlag, notifySelf, daoObserver);
    }

    @Override
    public void unregisterNotify(int daoType, DaoObserver daoObserver) {
        // Only the DAO for this daoType is asked to unregister, so the observer must be removed
        // with the same type it was registered under.
        getDao(daoType).unregisterNotify(daoObserver);
    }

    @Override
    public int update(UpdateReq request) {
        return getDao(request.getDaoType()).update(request);
    }
}
