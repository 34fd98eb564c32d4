/*
 * Declares a Room database over six entity tables at schema version 3, with schema export turned
 * off. It extends CloudDataBase and adds abstract getters for the slice-rule and track DAOs, whose
 * implementations Room provides.
 */
package com.heytap.cloudkit.libcommon.db;

import androidx.room.Database;

import com.heytap.cloudkit.libcommon.db.io.CloudSliceFile;
import com.heytap.cloudkit.libcommon.db.io.CloudSliceRule;
import com.heytap.cloudkit.libcommon.db.io.CloudSliceRuleDao;
import com.heytap.cloudkit.libcommon.db.io.CloudTransferRecordEntity;
import com.heytap.cloudkit.libcommon.db.kv.CloudKeyValue;
import com.heytap.cloudkit.libcommon.db.track.CloudTrackDao;
import com.heytap.cloudkit.libcommon.db.track.CloudTrackEntity;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

@Database(entities = {CloudIOFile.class, CloudSliceRule.class, CloudKeyValue.class,
        CloudSliceFile.class, CloudTransferRecordEntity.class, CloudTrackEntity.class},
        version = 3, exportSchema = false)
public abstract class CloudPublicBase extends CloudDataBase {

    public abstract CloudSliceRuleDao getCloudSliceRuleDao();

    public abstract CloudTrackDao getCloudTrackDao();
}
