/*
 * Adapts ContentObserver callbacks into NotifyData, which carries the daoType and tableType stored
 * on the observer, so listeners learn which dao and table changed rather than which uri.
 * Subclasses implement onChange(NotifyData), and the final two-argument override routes uri-based
 * callbacks there. Both fields are read when a change arrives, so they must hold their values by
 * then.
 */
package com.oplus.gallery.foundation.dbaccess.dao;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

/**
 * 定义监听的Dao变化
 *
 */
public abstract class DaoObserver extends ContentObserver {

    /**
     * Creates a content observer.
     *
     */
    public DaoObserver(Handler handler) {
        super(handler);
    }

    /**
     * 必填 被监听的daoType
     */
    public int daoType;

    /**
     * 必填 被监听的tableType
     */
    public int tableType;

    /**
     * 数据变化时回调
     */
    public abstract void onChange(NotifyData notifyData);

    @Override
    public final void onChange(boolean selfChange, Uri uri) {
        // selfChange and uri are dropped, and a fresh NotifyData is built for each callback.
        onChange(new NotifyData(daoType, tableType));
    }

    /**
     * 定义通知信息
     *
     */
    public static class NotifyData {
        public int daoType;
        public int tableType;

        public int getDaoType() {
            return daoType;
        }

        public int getTableType() {
            return tableType;
        }

        public NotifyData(int daoType, int tableType) {
            this.daoType = daoType;
            this.tableType = tableType;
        }
    }
}
