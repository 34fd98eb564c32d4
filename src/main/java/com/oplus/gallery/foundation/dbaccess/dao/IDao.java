package com.oplus.gallery.foundation.dbaccess.dao;

import android.database.ContentObserver;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.oplus.gallery.foundation.dbaccess.bean.BatchResult;
import com.oplus.gallery.foundation.dbaccess.req.BatchReq;
import com.oplus.gallery.foundation.dbaccess.req.BulkInsertReq;
import com.oplus.gallery.foundation.dbaccess.req.DataReq;
import com.oplus.gallery.foundation.dbaccess.req.DeleteReq;
import com.oplus.gallery.foundation.dbaccess.req.InsertReq;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq;
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 对数据库操作能力的包装
 *
 */
@WorkerThread
public interface IDao {
    /**
     * 批量标识
     */
    String STR_LIMIT = "limit";
    /**
     * 未指定的id
     */
    int ID_NONE = -1;
    /**
     * 批量大小
     */
    int BATCH_SIZE = 500;
    /**
     * content
     */
    String STR_CONTENT = "content";

    /**
     * 获取该Dao的Uri生成器
     *
     * @return {@link android.net.Uri.Builder}
     */
    @NonNull
    Uri.Builder getUriBuilder();

    /**
     * 获取Uri 供DataReqInter的子类的convert内部调用
     *
     * @param dataReq 入参
     * @return {@link Uri}
     */
    @NonNull
    <Result> Uri getDaoUri(@NonNull DataReq<Result> dataReq);

    /**
     * 获取Uri 供DataReqInter的子类的convert内部调用
     *
     * @param volumeName 卷名
     * @param tableType  表类型
     * @return {@link Uri}
     */
    @NonNull
    Uri getDaoUri(@Nullable String volumeName, int tableType);

    /**
     * 向数据库插入数据
     *
     * @param req {@link InsertReq}
     * @return 返回被插入的数据的Uri
     */
    @Nullable
    @WorkerThread
    Uri insert(InsertReq req);

    /**
     * 批量插入
     *
     * @param req {@link BulkInsertReq}
     * @return 成功插入的数量
     */
    @WorkerThread
    int bulkInsert(BulkInsertReq req);

    /**
     * 批量操作
     *
     * @param req {@link BatchReq}
     * @return 成功处理的Key数据
     */
    @WorkerThread
    BatchResult[] applyBatch(BatchReq req);

    /**
     * 向数据库更新数据
     *
     * @param req {@link UpdateReq}
     * @return 成功更新的行数
     */
    @WorkerThread
    int update(UpdateReq req);

    /**
     * 向数据库删除对应的数据
     *
     * @param req {@link DeleteReq}
     * @return 成功删除的数量
     */
    @WorkerThread
    int delete(DeleteReq req);

    /**
     * 数据库的查询操作
     *
     * @param req      {@link QueryReq}
     * @param <Result> 查询返回值的类型
     * @return 数据
     */
    @Nullable
    @WorkerThread
    <Result> Result query(QueryReq<Result> req);

    /**
     * 返回查询的游标
     *
     * @param req      {@link RawQueryReq}
     * @param <Result> 返回类型，如果是Cursor类型就返回Cursor 如果是其它类型是使用转换器处理后的结果
     * @return 数据
     */
    <Result> Result rawQuery(RawQueryReq<Result> req);

    /**
     * 注册观察者回调
     *
     * @param volumeName        准备产生变化的卷
     * @param tableType         表的类型
     * @param notifyDescendants 是否监听子Uri
     * @param observer          观察者
     */
    @WorkerThread
    void registerNotify(@Nullable String volumeName, int tableType, boolean notifyDescendants, DaoObserver observer);

    /**
     * 取消监听观察者回调
     *
     * @param observer 注册过的观察者
     */
    @WorkerThread
    void unregisterNotify(ContentObserver observer);

    /**
     * 检测是否支持table
     *
     * @param tableType the table type to check
     * @return true is the table is supported
     */
    boolean containsTable(int tableType);

    /**
     * DataAccess支持的多种种Dao类型
     *
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface DaoType {
        /**
         * These DAO kinds are carried in DataReq.daoType and DaoObserver.daoType. SOURCE retention
         * means nothing checks them at runtime, so any int is accepted and each value here must
         * stay unique. They are compile-time constants inlined into callers, so changing a value
         * needs every user recompiled. An unset daoType is 0, which equals GALLERY. Unlike ID_NONE
         * and ReqType.NONE, which are -1, these start at 0.
         */
        int GALLERY = 0;
        int CLOUD = 1;
        int CONFIG = 2;
        int MEDIA_STORE = 3;
        int CACHE = 4;
    }
}
