/*
 * Exposes one process-wide accessor that passes every database request, unchanged, to a
 * RealDataAccess built from the application context. The static instance is created when the class
 * is first initialized, so ContextGetter.context must already be non-null by then, as the
 * constructor hands it to DbAccessCheck.checkNotNull. Callers reach it through getAccess, and each
 * IDataAccess method returns exactly what the delegate returns.
 */
package com.oplus.gallery.foundation.dbaccess;

import android.content.Context;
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
import com.oplus.gallery.foundation.dbaccess.util.DbAccessCheck;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

/**
 * The accessor of the databases.
 */
public final class DataAccess implements IDataAccess {
    /**
     * Built eagerly at class initialization, so the first use of DataAccess, including getAccess,
     * runs the constructor; being public and not final, it can be reassigned, and getAccess
     * returns whatever it holds at that moment.
     */
    public static DataAccess instance = new DataAccess();

    /**
     * All request handling happens in the delegate; this class adds no logic of its own.
     */
    public final IDataAccess delegate;

    /**
     * The context is read once here, so later changes to ContextGetter.context do not reach the
     * delegate.
     */
    public DataAccess() {
        Context context = ContextGetter.context;
        DbAccessCheck.checkNotNull(context, "context must not be null");
        this.delegate = new RealDataAccess(context);
    }

    /**
     * Gets the accessor instance.
     *
     * @return Returns the accessor instance.
     */
    public static DataAccess getAccess() {
        return instance;
    }

    @Override
    public BatchResult[] applyBatch(BatchReq request) {
        return delegate.applyBatch(request);
    }

    @Override
    public int bulkInsert(BulkInsertReq request) {
        return delegate.bulkInsert(request);
    }

    @Override
    public int delete(DeleteReq request) {
        return delegate.delete(request);
    }

    @Override
    public Uri insert(InsertReq request) {
        return delegate.insert(request);
    }

    @Override
    public <Result> Result query(QueryReq<Result> request) {
        return delegate.query(request);
    }

    @Override
    public <Result> Result rawQuery(RawQueryReq<Result> request) {
        return delegate.rawQuery(request);
    }

    /**
     * Arguments are forwarded by position, so uriStr arrives as the interface's volumeName and
     * notifyDescendants as its notifySelf.
     */
    @Override
    public void registerNotify(@Nullable String uriStr, int daoType, int tableType, boolean notifyDescendants,
            DaoObserver observer) {
        delegate.registerNotify(uriStr, daoType, tableType, notifyDescendants, observer);
    }

    @Override
    public void unregisterNotify(int daoType, DaoObserver observer) {
        delegate.unregisterNotify(daoType, observer);
    }

    @Override
    public int update(UpdateReq request) {
        return delegate.update(request);
    }
}
