/*
 * Declares a Room database over four entities at schema version 1, with schema export turned off;
 * it adds no members beyond its CloudDataBase parent.
 */
package com.heytap.cloudkit.libcommon.db;

import androidx.room.Database;

import com.heytap.cloudkit.libcommon.db.io.CloudSliceFile;
import com.heytap.cloudkit.libcommon.db.io.CloudTransferRecordEntity;
import com.heytap.cloudkit.libcommon.db.kv.CloudKeyValue;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

@Database(entities = {CloudIOFile.class, CloudKeyValue.class, CloudSliceFile.class, CloudTransferRecordEntity.class}, version = 1, exportSchema = false)
public abstract class CloudShareBase extends CloudDataBase {

}
