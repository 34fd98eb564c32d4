// Stand-in for the older tracking SDK's stored crash (the same SDK under its former package): the
// current SDK's record under the old name.
package com.heytap.nearx.track.internal.db;

public class ExceptionEntity extends com.oplus.nearx.track.internal.db.ExceptionEntity {
}
