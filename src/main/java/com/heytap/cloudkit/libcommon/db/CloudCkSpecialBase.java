/*
 * Declares a Room database over four entity tables at schema version 2, without an exported schema
 * file; CloudCkSpecialBase_Impl supplies its concrete behaviour.
 */
package com.heytap.cloudkit.libcommon.db;

import androidx.room.Database;

import com.heytap.cloudkit.libcommon.db.io.CloudSliceFile;
import com.heytap.cloudkit.libcommon.db.io.CloudTransferRecordEntity;
import com.heytap.cloudkit.libcommon.db.kv.CloudKeyValue;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

@Database(entities = {CloudIOFile.class, CloudKeyValue.class, CloudSliceFile.class, CloudTransferRecordEntity.class}, version = 2, exportSchema = false)
public abstract class CloudCkSpecialBase extends CloudDataBase {
}
