// Stand-in for the cloud SDK's key-value table DAO (Room; the generated code is in the first
// commit and stubs/).
package com.heytap.cloudkit.libcommon.db.kv;

import java.util.List;

public interface CloudKeyValueDao {
    void setValue(CloudKeyValue cloudKeyValue);
    int delete(String key);
    int deleteByPrefix(String prefix);
    int deleteAll();
    String getValue(String key);
    List<CloudKeyValue> getAll();
}
