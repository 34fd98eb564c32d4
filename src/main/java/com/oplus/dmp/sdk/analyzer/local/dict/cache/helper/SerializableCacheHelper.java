/*
 * Stores one object per file with Java serialization and reads it back, layering file, buffered
 * and object streams in try-with-resources blocks so every stream is closed on exit. getCache
 * turns any read failure into a logged null result, and putCache reports success as a boolean,
 * returning false for a null value or any exception. The two methods share no state besides the
 * log tag.
 */
package com.oplus.dmp.sdk.analyzer.local.dict.cache.helper;

import com.oplus.dmp.sdk.common.log.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 文件序列化方法辅助类
 *
 * @param <T> 序列化对象类型，必须实现Serializable接口
 */
public class SerializableCacheHelper<T> implements ICacheObjectHelper<T> {
    private static final String TAG = "SerializableCacheHelper";

    @Override
    public T getCache(String filePath) {
        T object = null;
        try (
          FileInputStream fileInputStream = new FileInputStream(filePath);
          BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream);
          ObjectInputStream objectInputStream = new ObjectInputStream(bufferedInputStream)
        ) {
            // The cast is unchecked because of type erasure, so a file holding a different type is
            // not caught here; the mismatch only shows up where the caller uses the result.
            object = (T) objectInputStream.readObject();
        } catch (FileNotFoundException e) {
            Logger.e(TAG, "get cache from cache failure because FileNotFoundException");
        } catch (IOException e) {
            Logger.e(TAG, "get cache from cache failure because IOException");
        } catch (ClassNotFoundException e) {
            Logger.e(TAG, "get cache from cache failure because ClassNotFoundException");
        }
        // Null means a missing or unreadable file, an unknown class, or a file that actually
        // stored null.
        return object;
    }

    @Override
    public boolean putCache(String filePath, T value) {
        // Returning before the stream is opened leaves any existing file at this path untouched,
        // since FileOutputStream would otherwise truncate it.
        if (value == null) {
            return false;
        }

        boolean isCache = false;
        try (
          FileOutputStream fileOutputStream = new FileOutputStream(filePath);
          BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
          ObjectOutputStream objectOutputStream = new ObjectOutputStream(bufferedOutputStream);
        ) {
            objectOutputStream.writeObject(value);
            isCache = true;
        } catch (Exception e) {
            // a failure while closing the streams also counts as a failed write
            isCache = false;
            e.printStackTrace();
            // The value cannot be null here because of the early return, so getClass does not
            // throw inside the handler.
            Logger.e(TAG, "put " + value.getClass() + " to cache failure,e:" + e.getMessage());
        }
        return isCache;
    }
}
