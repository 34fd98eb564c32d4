/*
 * Groups several requests into one batch; exec hands the whole request to
 * DataAccess.getAccess().applyBatch and returns its BatchResult array. The builder gathers
 * sub-requests in the order they are added, and the built request keeps the builder's list. A
 * batch has no ContentProviderOperation form of its own, so it cannot be nested inside another
 * batch through DataReqConvert.
 */
package com.oplus.gallery.foundation.dbaccess.req;

import android.content.ContentProviderOperation;

import com.oplus.gallery.foundation.dbaccess.DataAccess;
import com.oplus.gallery.foundation.dbaccess.bean.BatchResult;
import com.oplus.gallery.foundation.dbaccess.dao.IDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 定义BatchReq类
 *
 */
public final class BatchReq extends DataReq<BatchResult[]> {

    public final List<DataReq<?>> dataReqs;

    private BatchReq(Builder builder) {
        super(builder);
        dataReqs = builder.dataReqs;
    }

    @SuppressWarnings("WeakerAccess")
    public List<DataReq<?>> getDataReqs() {
        return dataReqs;
    }

    /**
     * Rebuilds with the same dao type, table type and sub-requests. The sub-requests are copied
     * into the new builder's own list, so adding to that list leaves this request unchanged.
     */
    @Override
    public Builder buildUpon() {
        return new Builder().setDaoType(getDaoType()).setTableType(getTableType())

                .addDataReqs(getDataReqs());
    }

    @Override
    public ContentProviderOperation convert(IDao dao) {
        // 不支持
        throw new UnsupportedOperationException();
    }

    @Override
    public BatchResult[] exec() {
        return DataAccess.getAccess().applyBatch(this);
    }

    /**
     * 批量处理构造类
     */
    public static final class Builder extends DataReqBuilder<BatchResult[]> {
        public List<DataReq<?>> dataReqs = new ArrayList<>();

        /**
         * A batch has no single request type of its own, so it uses ReqType.NONE.
         */
        public Builder() {
            super(ReqType.NONE);
        }

        /**
         * 添加一个数据库操作
         *
         * @param dataReq {@link DataReq}
         * @return {@link Builder}
         */
        public Builder addDataReq(DataReq<?> dataReq) {
            dataReqs.add(dataReq);
            return this;
        }

        /**
         * 添加一组数据库操作
         *
         * @param dataReqs {@link List<DataReq<?>>}
         * @return {@link Builder}
         */
        @SuppressWarnings("WeakerAccess")
        public Builder addDataReqs(List<? extends DataReq<?>> dataReqs) {
            this.dataReqs.addAll(dataReqs);
            return this;
        }

        /**
         * The cast holds because the parent setter returns this, and it keeps chained calls typed
         * as this Builder.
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
        public BatchReq build() {
            return new BatchReq(this);
        }
    }
}
