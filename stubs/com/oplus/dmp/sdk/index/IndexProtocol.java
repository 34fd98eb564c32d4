// Stand-in for the search SDK's index protocol constants: field names the service keeps for itself.
package com.oplus.dmp.sdk.index;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class IndexProtocol {
    public static final List<String> CONFIG_RESERVED_FIELDS =
            Collections.unmodifiableList(Arrays.asList("_id", "_version", "_checksum", "_score"));

    private IndexProtocol() {
    }
}
