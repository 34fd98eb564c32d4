/*
 * Base class for every request. Its builder collects dao type, table type, volume name, uri
 * parameters and a fixed request type, and the constructor copies them into final fields. Each
 * subclass here adds its own payload, an exec that calls DataAccess, and a convert that builds a
 * ContentProviderOperation with the dao resolving the uri. buildUpon goes the other way and
 * returns a builder preloaded from an existing request, so it can be changed and rebuilt.
 */
package com.oplus.gallery.foundation.dbaccess.req;

import android.content.ContentProviderOperation;

import com.oplus.gallery.foundation.dbaccess.convert.IConvert;
import com.oplus.gallery.foundation.dbaccess.dao.IDao;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.LinkedHashMap;

/**
 * 定义访问DataReq的基类
 *
 */
public abstract class DataReq<T> implements IConvert<IDao, ContentProviderOperation> {
    public final int daoType;
    public final int reqType;
    public final int tableType;
    public final String volumeName;
    public final LinkedHashMap<String, String> parameters;

    /**
     * Subclass constructors call this first through super(builder), then read their own builder
     * fields.
     */
    public DataReq(DataReqBuilder<T> builder) {
        daoType = builder.daoType;
        reqType = builder.reqType;
        tableType = builder.tableType;
        volumeName = builder.volumeName;
        parameters = builder.parameters;
    }

    public int getDaoType() {
        return daoType;
    }

    public LinkedHashMap<String, String> getParameters() {
        return parameters;
    }

    public int getReqType() {
        return reqType;
    }

    public int getTableType() {
        return tableType;
    }

    public String getVolumeName() {
        return volumeName;
    }

    /**
     * 基于当前请求创建构建器
     */
    public abstract DataReqBuilder buildUpon();

    /**
     * 执行操作Dao的请求，返回成功结果
     *
     * @return {@link T}
     */
    public abstract T exec();

    /**
     * Builder 定义统一参数
     */
    public abstract static class DataReqBuilder<T> {
        /**
         * Insertion-ordered: putting an existing key again replaces its value but keeps its place.
         * For example, a=1, then b=2, then a=3 gives a=3, b=2.
         */
        public LinkedHashMap<String, String> parameters = new LinkedHashMap<>();
        /**
         * Ints left unset stay 0, which for daoType equals IDao.DaoType.GALLERY.
         */
        public int daoType;
        public int reqType;
        public int tableType;
        public String volumeName;

        /**
         * Each subclass builder fixes the request type in its constructor, and there is no setter
         * for it.
         */
        public DataReqBuilder(int reqType) {
            this.reqType = reqType;
        }

        public DataReqBuilder<T> addUriParameter(String key, String value) {
            parameters.put(key, value);
            return this;
        }

        public DataReqBuilder<T> addUriParameters(LinkedHashMap<String, String> parameters) {
            this.parameters.putAll(parameters);
            return this;
        }

        public DataReqBuilder<T> setDaoType(int daoType) {
            this.daoType = daoType;
            return this;
        }

        public DataReqBuilder<T> setTableType(int tableType) {
            this.tableType = tableType;
            return this;
        }

        public DataReqBuilder<T> setVolumeName(String volumeName) {
            this.volumeName = volumeName;
            return this;
        }

        public abstract DataReq<T> build();
    }

    /**
     * Dao的请求类型
     *
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ReqType {
        int INSERT = 0;
        int DELETE = 1;
        int UPDATE = 2;
        int QUERY = 3;
        int NONE = -1;
    }
}
