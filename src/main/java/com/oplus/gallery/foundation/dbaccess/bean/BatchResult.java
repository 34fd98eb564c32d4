/*
 * Wraps the uri and count of each ContentProviderResult in a BatchResult, so callers of the data
 * layer receive results without handling platform types. getAll maps a whole result array through
 * get, keeping its order. getResultDesc folds an array into a one-line summary. Instances cannot
 * change once built.
 */
package com.oplus.gallery.foundation.dbaccess.bean;

import android.content.ContentProviderResult;
import android.net.Uri;

/**
 * 批处理结果实体类
 *
 */
public class BatchResult {
    public final Uri mUri;
    public final Integer mCount;

    /**
     * 构造函数
     *
     * @param uri   {@link Uri}
     * @param count {@link Integer}
     */
    public BatchResult(Uri uri, Integer count) {
        mUri = uri;
        mCount = count;
    }

    /**
     * ContentProviderResult 映射ContentProviderResult对象
     *
     * @param contentProviderResult {@link ContentProviderResult}
     * @return BatchResult 数据接口层定义的返回参数
     */
    public static BatchResult get(ContentProviderResult contentProviderResult) {
        return new BatchResult(contentProviderResult.uri, contentProviderResult.count);
    }

    /**
     * 使用下层返回作为参数 构建返回结果
     *
     * @param contentProviderResults {@link ContentProviderResult[]}
     * @return {@link BatchResult[]}
     */
    public static BatchResult[] getAll(ContentProviderResult[] contentProviderResults) {
        // The output has the same length and order as the input, so index i of the platform
        // results maps to index i here.
        BatchResult[] batchResults = new BatchResult[contentProviderResults.length];
        for (int index = 0; index < contentProviderResults.length; index++) {
            batchResults[index] = get(contentProviderResults[index]);
        }
        return batchResults;
    }

    /**
     * 获取结果描述信息
     *
     * @param results 执行结果
     * @return String
     */
    public static String getResultDesc(BatchResult[] results) {
        if (results == null) {
            return null;
        }
        // Null entries are skipped. For example, the entries [uri=a, count=null], [uri=null,
        // count=3] and null give "Result[uriCount=1, modifiedCount=3]".
        int modifyCount = 0;
        int uriCount = 0;
        for (BatchResult result : results) {
            if (result == null) {
                continue;
            }
            if (result.getUri() != null) {
                uriCount++;
            }
            Integer count = result.getCount();
            if (count != null) {
                modifyCount += count;
            }
        }
        return "Result[uriCount=" + uriCount + ", modifiedCount=" + modifyCount + "]";
    }

    public Integer getCount() {
        return mCount;
    }

    public Uri getUri() {
        return mUri;
    }

    @Override
    public String toString() {
        return "BatchResult{" + "mUri=" + mUri + ", mCount=" + mCount + '}';
    }
}
