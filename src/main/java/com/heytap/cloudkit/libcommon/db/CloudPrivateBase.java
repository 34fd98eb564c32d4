/*
 * Room database for private data, holding four entities at DB_PRIVATE_CURRENT_VERSION without
 * exporting its schema. Room generates the implementations of the abstract DAO getters inherited
 * from CloudDataBase.
 */
package com.heytap.cloudkit.libcommon.db;

import androidx.room.Database;

import com.heytap.cloudkit.libcommon.db.io.CloudSliceFile;
import com.heytap.cloudkit.libcommon.db.io.CloudTransferRecordEntity;
import com.heytap.cloudkit.libcommon.db.kv.CloudKeyValue;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

@Database(entities = {CloudIOFile.class, CloudKeyValue.class, CloudSliceFile.class, CloudTransferRecordEntity.class},
        version = CloudDbVersion.DB_PRIVATE_CURRENT_VERSION, exportSchema = false)
public abstract class CloudPrivateBase extends CloudDataBase {
}
